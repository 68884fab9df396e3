/*
 * Checks that a CompositeSet built over a primary set refuses elements already held there. It also
 * checks that size and iteration each count every element exactly once.
 */
package com.galtanor.obfuscated;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompositeSetTest {

    @Test
    public void anElementOfThePrimarySetIsHeldOnce() {
        CompositeSet set = new CompositeSet(new HashSet<>(Arrays.asList("a", "b")));
        assertFalse(set.add("a"));
        assertTrue(set.add("c"));
        // Returns true because "d" is new, even though "b" is already in the primary set.
        assertTrue(set.addAll(Arrays.asList("b", "d")));

        List<Object> iterated = new ArrayList<>();
        set.iterator().forEachRemaining(iterated::add);
        assertEquals(4, set.size());
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c", "d")), new HashSet<>(iterated));
        // Four iterated items, with four distinct values, show the iterator yields no duplicates.
        assertEquals(4, iterated.size());
    }
}
