package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileComparatorTest {

    /** Listed entries sort by date or by name; an entry without one comes first. */
    @Test
    void entriesWithoutDateOrNameSortFirst() {
        List<RemoteFileEntry> entries = new ArrayList<RemoteFileEntry>(Arrays.asList(
                new RemoteFileEntry("b", 1, new Date(2000), false),
                new RemoteFileEntry(null, 1, null, false),
                new RemoteFileEntry("a", 1, new Date(1000), false)));
        entries.sort(new DateComparator());
        assertEquals(Arrays.asList(null, "a", "b"), names(entries));
        entries.sort(new NameComparator());
        assertEquals(Arrays.asList(null, "a", "b"), names(entries));
    }

    private static List<String> names(List<RemoteFileEntry> entries) {
        List<String> names = new ArrayList<String>();
        for (RemoteFileEntry entry : entries) {
            names.add(entry.getFilename());
        }
        return names;
    }
}
