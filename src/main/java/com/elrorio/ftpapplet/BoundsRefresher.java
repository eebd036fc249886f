/*
 * Runs as a Runnable that loads the column data into the column view, sets fixed width proportions
 * and refreshes the owning ColumnConfig's layout.
 */
package com.elrorio.ftpapplet;

/**
 * Reapplies the column setup and fixed column proportions.
 */
class BoundsRefresher implements Runnable {
   final ColumnConfig owner;

   BoundsRefresher(ColumnConfig owner) {
      super();

      this.owner = owner;
   }

   public void run() {
      ColumnConfig.getColumnView(owner).setRows(ColumnConfig.getColumnData(owner));
      // The four proportions add up to 100, so the second column gets 48 of 100 parts.
      owner.setColumnWidths(new double[] {8D, 48D, 19D, 25D});
      owner.refreshLayout();
   }
}
