/*
 * Checks which damage, right-click and hanging-break events the plug-in cancels, and that placing
 * a hanging entity protects it when the player may create protections. Each event line prints
 * allowed or cancelled, which the tests compare.
 */
package me.PelteTec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class EventsTest extends ServerTest {

    @Test
    void onlyOwnerOrBreakPermissionMayDamageOrUse() throws Exception {
        start(dir, "spawn stand1 ARMOR_STAND 3 64 3", "spawn stand2 ARMOR_STAND 5 64 5", "spawn zombie ZOMBIE 4 64 4");
        run("join Alice 0 64 0 entityprotect.create", "join Bob 0 64 0", "join Carol 0 64 0 entityprotect.break",
                "Alice /entityprotect protect", "rightclick Alice stand1");
        // Owner Alice and Carol, who holds entityprotect.break, pass; Bob, a zombie and fire
        // damage are cancelled on stand1, while unprotected stand2 is open to all.
        assertEquals("allowed\n", run("damage Alice stand1"));
        assertEquals("cancelled\n", run("damage Bob stand1"));
        assertEquals("allowed\n", run("damage Carol stand1"));
        assertEquals("cancelled\n", run("damage zombie stand1"));
        assertEquals("cancelled\n", run("damage FIRE stand1"));
        assertEquals("allowed\n", run("damage Bob stand2"));
        assertEquals("cancelled\n", run("rightclick Bob stand1"));
        assertEquals("allowed\n", run("rightclick Carol stand1"));
    }

    @Test
    void placedHangingIsProtectedAndOnlyOwnerBreaksIt() throws Exception {
        start(dir);
        assertEquals("[Alice] Protected this ITEM_FRAME.\nallowed\n",
                run("join Alice 0 64 0 entityprotect.create", "place Alice frame1 ITEM_FRAME 1 64 1"));
        // Bob lacks entityprotect.create, so frame2 stays unprotected and fire may damage it.
        run("join Bob 0 64 0", "place Bob frame2 ITEM_FRAME 2 64 2");
        assertEquals("allowed\n", run("damage FIRE frame2"));

        assertEquals("cancelled\n", run("break Bob frame1"));
        // An explosion is refused like Bob; only the owner's break removes the protection and,
        // after the tick, its row.
        assertEquals("cancelled\n", run("break EXPLOSION frame1"));
        assertEquals("[Alice] Removed the protection of this ITEM_FRAME.\nallowed\n", run("break Alice frame1"));
        run("tick 100");
        assertEquals(List.of(), sqliteRows());
    }
}
