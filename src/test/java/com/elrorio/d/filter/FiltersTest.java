package com.elrorio.d.filter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FiltersTest {

    @Test
    void filtersNamesByWildcardAndRegex(@TempDir Path dir) throws Exception {
        NameFilter glob = new WildcardFilterFactory().create("*.t?t");
        assertTrue(glob.accepts("notes.txt"));
        assertTrue(glob.accepts(".tat"));
        assertFalse(glob.accepts("notes.text"));
        assertFalse(glob.accepts("notes_txt"));

        NameFilter regex = new PatternFilterFactory().ignoreCase().create("img\\d+\\.png");
        assertTrue(regex.accepts("IMG12.png"));
        assertFalse(regex.accepts("img.png"));
        assertThrows(FilterException.class, () -> new PatternFilterFactory().create("(unclosed"));

        assertTrue(dir.resolve("sub.txt").toFile().mkdir());
        assertTrue(dir.resolve("a.txt").toFile().createNewFile());
        assertTrue(dir.resolve("b.doc").toFile().createNewFile());
        File[] files = dir.toFile().listFiles(new RegularFileFilter(glob));
        assertEquals(Arrays.asList(new File(dir.toFile(), "a.txt")), Arrays.asList(files));
        assertEquals(1, dir.toFile().listFiles(new DirectoryFilter(new AcceptAllFilter())).length);
        assertEquals(0, dir.toFile().listFiles(new RegularFileFilter(new RejectAllFilter())).length);
    }
}
