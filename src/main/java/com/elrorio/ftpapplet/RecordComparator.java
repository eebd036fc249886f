/*
 * Orders TransferItem objects for sorting: key 2 sorts by size, key 3 by date, and any other key
 * falls back to the items' own compareTo. The result is negated for descending order. For size and
 * date, a null value sorts before a non-null one when ascending.
 */
package com.elrorio.ftpapplet;

import java.util.Comparator;
import java.util.Date;

class RecordComparator implements Comparator {
    protected boolean ascending;
    protected int sortKey = 0;

    public RecordComparator( boolean ascending, int sortKey ) {
        this.ascending = ascending;
        this.sortKey = sortKey;
    }

    public int compare( Object first, Object second ) {
        // Both arguments must be TransferItem, or a ClassCastException is thrown.
        TransferItem item1 = (TransferItem)first;
        TransferItem item2 = (TransferItem)second;
        int comparison;

        // sort key 2 orders by size, 3 by date, any other by natural order
        if ( this.sortKey == 2 ) {
            comparison = compareSizes(item1, item2);
        } else if ( this.sortKey == 3 ) {
            comparison = compareDates(item1, item2);
        } else {
            // Requires the items to implement Comparable; otherwise this cast throws
            // ClassCastException.
            comparison = ((Comparable)first).compareTo(second);
        }

        // Negation reverses every case, including the null rules, so a null size comes last when
        // descending.
        if ( !ascending ) comparison = -comparison;
        return comparison;
    }

    private int compareSizes(TransferItem item1, TransferItem item2) {
        Long size1 = item1.getSize(), size2 = item2.getSize();
        if ( size1 == null || size2 == null ) {
            // Reached only when at least one value is null, so this reference test is true only
            // when both are null.
            if ( size1 == size2 )
                return 0;
            // Example: a null size against 5 returns -1, so the item without a size sorts first.
            return size1 == null ? -1 : 1;
        }
        return size1.compareTo(size2);
    }

    private int compareDates( TransferItem item1, TransferItem item2 ) {
        Date date1 = item1.getDate(), date2 = item2.getDate();
        if ( date1 != null )
            if ( date2 != null )
                return date1.compareTo(date2);

        // Reached when either date is null; both null is equal, and otherwise the null date sorts
        // first.
        if ( date1 == date2 )
            return 0;
        if ( date1 == null )
            return -1;
        return 1;
    }

    @Override
    public boolean equals( Object obj ) {
        if (obj instanceof RecordComparator) {
            return ((RecordComparator)obj).ascending == ascending;
        }

        return false;
    }
}
