package com.elrorio.collections;

import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.functional.BiPredicate;
import com.elrorio.functional.Predicate;
import com.elrorio.functional.Transformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionsTest {

    private static final Predicate<String> LONG = new Predicate<String>() {
        public boolean test(String value) {
            return value.length() > 3;
        }
    };

    @Test
    void ringBuffersKeepTheNewestValuesOldestFirst() {
        RingBuffer<String> items = new RingBuffer<String>(3);
        IntRingBuffer ints = new IntRingBuffer(3);
        LongRingBuffer longs = new LongRingBuffer(3);
        for (int i = 1; i <= 5; i++) {
            items.add("v" + i);
            ints.add(i);
            longs.add(i * 10L);
        }
        List<String> seen = new ArrayList<String>();
        for (String item : items) {
            seen.add(item);
        }
        assertEquals(Arrays.asList("v3", "v4", "v5"), seen);
        IntCursor intCursor = ints.iterator();
        LongCursor longCursor = longs.iterator();
        for (int i = 3; i <= 5; i++) {
            assertEquals(i, intCursor.next());
            assertEquals(i * 10L, longCursor.next());
        }
        assertFalse(intCursor.hasNext() || longCursor.hasNext());
        ints.clear();
        ints.add(9);
        assertEquals(1, ints.size());
        assertEquals(9, ints.iterator().next());

        RingBuffer2<String> list = new RingBuffer2<String>(2);
        list.add("a");
        list.add("b");
        assertThrows(IllegalStateException.class, () -> list.add("c"));
        list.remove(0);
        list.add("c");
        assertEquals(Arrays.asList("b", "c"), list);
    }

    @Test
    void filtersCountsAndMaps() {
        String[] words = {"one", "three", "four", "six", "seven"};
        assertEquals(Arrays.asList("three", "four", "seven"), CollectionUtil.filter(words, LONG));
        assertEquals(2, CollectionUtil.count(words, Predicate.not(LONG)));
        assertEquals("three", CollectionUtil.findFirst(words, LONG));
        assertNull(CollectionUtil.findFirst(new String[] {"a"}, LONG));
        assertArrayEquals(words, CollectionUtil.toArray(Arrays.asList(words), String.class));
        Iterator<Integer> lengths = MappingIterator.of(words, new Transformer<String, Integer>() {
            public Integer apply(String input) {
                return input.length();
            }
        });
        assertEquals(Arrays.asList(3, 5, 4, 3, 5), CollectionUtil.toList(lengths));

        BiPredicate<String, Integer> hasLength = new BiPredicate<String, Integer>() {
            public boolean test(String word, Integer length) {
                return word.length() == length;
            }
        };
        assertEquals(Arrays.asList("one", "six", "seven", "three"),
                new ArrayList<String>(CollectionUtil.selectMatching(Arrays.asList("one", "six", "seven", "three", "four"), Arrays.asList(3, 5), hasLength)));
        assertEquals(Arrays.asList("four"),
                new ArrayList<String>(CollectionUtil.retainMatching(Arrays.asList("one", "four"), Arrays.asList(3), hasLength)));

        Iterator<String> filtered = FilterIterator.filter(words, LONG);
        assertThrows(IllegalStateException.class, filtered::remove);
    }
}
