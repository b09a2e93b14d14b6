/*
 * Checks the TransactionIds contract through its static methods. initId stores a new 22-character
 * id that getId returns only on the calling thread, and clearId removes it. formatForDb joins a
 * name and an id with an underscore, and parseIdFromDbFormat reverses that join. tearDown clears
 * the id so no test inherits another's state.
 */
package com.elverel.db.txnid.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class TransactionIdsTest {
    /**
     * Has the 22-character length of a generated id, so each rejected input below differs from a
     * valid one only in its prefix.
     */
    private static final String ID = "AAAAAAAAAAAAAAAAAAAAAA";

    @After
    public void tearDown() {
        TransactionIds.clearId();
    }

    @Test
    public void initIdGivesEachThreadItsOwnId() throws InterruptedException {
        TransactionIds.initId();
        final String first = TransactionIds.getId();
        assertEquals(22, first.length());
        TransactionIds.initId();
        assertNotEquals(first, TransactionIds.getId());

        // Slot 0 starts non-null, so the later null check proves the other thread really read
        // getId.
        final String[] seen = {"not read", null};
        final Thread other = new Thread(() -> {
            seen[0] = TransactionIds.getId();
            TransactionIds.initId();
            seen[1] = TransactionIds.getId();
        });
        other.start();
        other.join();
        // A new thread sees no id, even though this thread set one.
        assertNull(seen[0]);
        assertEquals(22, seen[1].length());
    }

    @Test
    public void clearIdDropsTheId() {
        TransactionIds.initId();
        TransactionIds.clearId();
        assertNull(TransactionIds.getId());
    }

    @Test
    public void formatForDbJoinsNameAndId() {
        TransactionIds.initId();
        final String id = TransactionIds.getId();
        assertEquals("orders_" + id, TransactionIds.formatForDb("orders", id));
        assertEquals("unset_" + id, TransactionIds.formatForDb(null, id));
        TransactionIds.clearId();
        // The id is passed in rather than read from the thread, so formatting still works after
        // clearId.
        assertEquals("audit_" + id, TransactionIds.formatForDb("audit", id));
    }

    @Test
    public void parseIdFromDbFormatReturnsTheFormattedId() {
        TransactionIds.initId();
        final String id = TransactionIds.getId();
        assertEquals(id, TransactionIds.parseIdFromDbFormat(TransactionIds.formatForDb("app", id)));
        // The name itself contains an underscore, yet the id still comes back intact.
        assertEquals(id, TransactionIds.parseIdFromDbFormat(
                TransactionIds.formatForDb("my_app", id)));
    }

    @Test
    public void parseIdFromDbFormatRejectsInvalidInput() {
        assertNull(TransactionIds.parseIdFromDbFormat(null));
        assertNull(TransactionIds.parseIdFromDbFormat(""));
        assertNull(TransactionIds.parseIdFromDbFormat("   "));
        // An empty name before the underscore gives null, and so does a hyphen in place of the
        // underscore.
        assertNull(TransactionIds.parseIdFromDbFormat("_" + ID));
        assertNull(TransactionIds.parseIdFromDbFormat("app-" + ID));
    }
}
