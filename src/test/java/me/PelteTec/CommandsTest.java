/*
 * Drives the protect, remove and near subcommands through typed server lines, then checks the
 * printed replies and the rows left in the SQLite file; each test starts its own server in a fresh
 * folder.
 */
package me.PelteTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void removeNeedsProtectedEntityAndDeletesRow() throws Exception {
        start(dir, "spawn stand1 ARMOR_STAND 3 64 3", "spawn stand2 ARMOR_STAND 5 64 5");
        // The tick after protecting lets the row reach storage first, so the empty table at the
        // end shows a deletion rather than a row that was never written.
        run("join Alice 0 64 0 entityprotect.create", "Alice /entityprotect protect", "rightclick Alice stand1", "tick 100");
        assertEquals("[Alice] You do not have permission to do that.\n", run("Alice /entityprotect remove"));

        // Bob's first click lands on unprotected stand2 and is refused, yet his next click on
        // stand1 still removes, so a refused remove leaves him waiting for another click.
        String out = run("join Bob 0 64 0 entityprotect.break", "Bob /entityprotect remove", "rightclick Bob stand2", "rightclick Bob stand1");
        assertTrue(out.contains("[Bob] This entity is not protected."), out);
        assertTrue(out.contains("[Bob] Removed the protection of this ARMOR_STAND."), out);
        run("tick 100");
        assertEquals(List.of(), sqliteRows());
    }

    @Test
    void nearListsProtectedEntitiesWithin15Blocks() throws Exception {
        // Only stand1 is expected: it lies 15 blocks off on z from Alice at 0 64 0 and is listed,
        // while stand2 at x 16 is one block too far; the cow is never protected.
        start(dir, "spawn stand1 ARMOR_STAND 3 64 -15", "spawn stand2 ARMOR_STAND 16 64 0", "spawn cow COW 1 64 1");
        run("join Alice 0 64 0 entityprotect.create entityprotect.near", "Alice /entityprotect protect", "rightclick Alice stand1",
                "Alice /entityprotect protect", "rightclick Alice stand2");
        assertEquals("[Alice] ARMOR_STAND is protected by Alice at 3.0 64.0 -15.0\n", run("Alice /entityprotect near"));
    }
}
