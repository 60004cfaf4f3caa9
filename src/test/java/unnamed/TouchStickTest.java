package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The on-screen stick (AutoTarget), turned on and off on the options tab in touch mode. */
public class TouchStickTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** Options tab (19), the menu's 7th entry without a pet; its row 1 turns the stick on or off. */
    private static void toggleStick() {
        // Without a pet, options is entry 6. The flag is put back in finally.
        boolean pet = GameSession.current().hasPet;
        GameSession.current().hasPet = false;
        try {
            Menus.openSystemTab();
            Menus.choose(6);
            assertEquals(19, GameCanvas.panel.tabIndex);
            Menus.choose(1);
        } finally {
            GameSession.current().hasPet = pet;
            Menus.close();
        }
    }

    /** Drags the stick by (dx, dy) from the zone's middle: whether the down key and the side key are then held. */
    private static boolean dragHolds(AutoTarget stick, int dx, int dy, int side) {
        // Clears held keys so the result reflects only this drag.
        GameCanvas.clearKeyHold();
        int y = (stick.zoneTop + stick.zoneBottom) / 2;
        GameCanvas.gameScreen.pointerPressed(60, y);
        Game.frames();
        GameCanvas.gameScreen.pointerDragged(60 + dx, y + dy);
        // A large step on both axes blocks the keys until the pointer's trail has caught up.
        Game.frames();
        Game.frames();
        // held[8] is the down key, and side is 4 for left or 6 for right.
        boolean held = GameCanvas.held[8] && GameCanvas.held[side];
        GameCanvas.gameScreen.pointerReleased(60 + dx, y + dy);
        Game.frames();
        return held;
    }

    /**
     * A press in the stick's zone and a drag to the right hold the right key, and open no menu.
     * The option is kept: a restarted program starts with the stick on.
     */
    @Test
    public void dragSetsDirectionKeys() throws Exception {
        assertTrue(GameCanvas.touchMode);
        toggleStick();
        try {
            assertEquals(1, ColorPalette.stickMode);
            // A restarted program reads the saved option, so the stick comes back on.
            assertEquals(1, Menus.restarted("unnamed.ColorPalette").getField("stickMode").getInt(null));
            AutoTarget stick = GameCanvas.autoTarget;
            assertNotNull(stick);
            int y = (stick.zoneTop + stick.zoneBottom) / 2;
            GameCanvas.gameScreen.pointerPressed(60, y);
            Game.frames();
            // A 50 pixel drag to the right on the same row.
            GameCanvas.gameScreen.pointerDragged(110, y);
            Game.frames();
            assertTrue(stick.isActive());
            assertTrue(GameCanvas.held[6]);
            // Only the right key may be held for a flat drag.
            assertFalse(GameCanvas.held[4] || GameCanvas.held[2] || GameCanvas.held[8]);
            GameCanvas.gameScreen.pointerReleased(110, y);
            Game.frames();
            assertFalse(stick.isActive());
            assertFalse(GameCanvas.panel.active);
            // The lower diagonals, near 55 and 112 degrees, hold the down key with the side key.
            assertTrue(dragHolds(stick, 20, 28, 6));
            assertTrue(dragHolds(stick, -10, 25, 4));
        } finally {
            // The second toggle turns the stick off again, and the stick object is dropped.
            toggleStick();
        }
        assertEquals(0, ColorPalette.stickMode);
        assertNull(GameCanvas.autoTarget);
    }
}
