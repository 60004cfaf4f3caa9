package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The quest page (tab 0, sub-tab 0) and its world map (tab 4). */
public class QuestMapTest {

    /**
     * Key code of the left arrow, next to DOWN (-2) and RIGHT (-4) in the helpers.
     */
    private static final int LEFT = -3;

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /**
     * The page shows the stand-in's quest; its button opens the map with the player's mark and the
     * quest's hand-in place; a drag and the arrows move it, a tap names the place under it, back
     * returns to the page, and the map opens again in the same group.
     */
    @Test
    public void questPageAndMap() {
        Screens.clean();
        TaskInfo task = GameSession.current().currentTask;
        assertEquals(Game.server.questStep, task.step);
        assertEquals(Game.server.questProgress, task.progress);
        assertTrue(task.titleLines.length > 0 && task.steps.length > task.step);
        Game.key(Game.LEFT_SOFT);
        InfoPanel p = GameCanvas.panel;
        Game.waitFor(() -> p.active && p.tabIndex == 0);
        // Key '4' steps the sub-tab to the left until it reaches the quest page; the loop has no
        // bound.
        while (p.selectedIndex != 0) {
            Game.key('4');
        }
        // The quest's button is centred and 20 pixels above the bottom of the view.
        Game.tap(p.panelX + p.panelWidth / 2, p.panelY + p.viewHeight - 20);
        Game.waitFor(() -> p.tabIndex == 4);
        assertNotNull(Menus.field(p, "mapImage"));
        int[] ids = ((int[][]) Menus.field(p, "mapIdTable"))[MapInfo.mapGroup];
        int[] xs = ((int[][]) Menus.field(p, "mapXs"))[MapInfo.mapGroup];
        int[] ys = ((int[][]) Menus.field(p, "mapYs"))[MapInfo.mapGroup];
        // The player's mark is the current map's x in the group plus the panel's left edge.
        assertEquals(xs[indexOf(ids, MapInfo.mapId)] + p.panelX, Menus.field(p, "markerX"));
        int quest = indexOf(ids, ChatPanel.getTargetLocation());
        assertTrue(quest >= 0);
        Screens.draw(p);

        // A drag from x 150 to x 110 moves the view 40 pixels to the right, so cameraX grows; a
        // frame after each event lets the panel handle it.
        GameCanvas.gameScreen.pointerPressed(150, 200);
        Game.frames();
        GameCanvas.gameScreen.pointerDragged(110, 200);
        Game.frames();
        GameCanvas.gameScreen.pointerReleased(110, 200);
        Game.frames();
        int dragged = (Integer) Menus.field(p, "cameraX");
        assertTrue(dragged > 0);
        int cameraY = (Integer) Menus.field(p, "cameraY");
        // On screen, a place is at the panel origin plus its map coordinate minus the camera
        // offset, so this taps the quest's place.
        Game.tap(p.panelX + xs[quest] - dragged, p.panelY + ys[quest] - cameraY);
        assertEquals(dragged, Menus.field(p, "cameraX"));
        // The tap is kept in panel coordinates without the camera offset.
        assertEquals(p.panelX + xs[quest], Menus.field(p, "tapX"));
        assertEquals(p.panelY + ys[quest], Menus.field(p, "tapY"));
        assertTrue(MapInfo.locationNames[ids[quest]].length() > 0);
        Game.key(LEFT);
        assertEquals(0, Menus.field(p, "cameraX"));

        // Back returns to the page with sub-tab 0 still selected, so FIRE opens the map again.
        Game.key(Game.RIGHT_SOFT);
        assertEquals(0, p.tabIndex);
        assertEquals(0, p.selectedIndex);
        Game.key(Game.FIRE);
        Game.waitFor(() -> p.tabIndex == 4);
        assertNotNull(Menus.field(p, "mapImage"));
        Menus.close();
    }

    /**
     * With no server, the map still has the player's glyph to draw: a restarted program's table
     * holds every character class (0 to 2).
     */
    @Test
    public void mapGlyphWithoutServer() throws Exception {
        Object[] glyphs = (Object[]) Menus.restarted("unnamed.ChatPanel").getField("glyphs").get(null);
        // More than 2 entries means classes 0, 1 and 2 all have a glyph.
        assertTrue(glyphs.length > 2);
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        // -1 means the id is not in the group, which the caller's quest >= 0 check rejects.
        return -1;
    }
}
