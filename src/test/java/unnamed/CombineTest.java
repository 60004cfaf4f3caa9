package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Combining at the smith (tab 12): the list, the combine request and the result's animation. */
public class CombineTest {

    /**
     * Key code that moves the selection left to the action row.
     */
    private static final int LEFT = -3;

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /**
     * A weapon and a stone are added (the weapon twice is refused) and combined: the weapon goes
     * up, and the smith says the start and success lines. With too few stones it fails.
     */
    @Test
    public void combineSucceedsThenFails() {
        server.GameServer.Item sword = Shop.give(0, 1);
        server.GameServer.Item stone = Shop.give(10, 1);
        Shop.open(4, 12);
        InfoPanel p = GameCanvas.panel;
        int equipped = GameSession.current().equipment.length;
        // On tab 12 the bag rows come after the equipment rows, so a bag item's row is the
        // equipment count plus its bag slot.
        Shop.pick(1, equipped + Shop.bagSlot(sword.uid));
        Shop.pick(1, equipped + Shop.bagSlot(sword.uid));
        Game.waitFor(() -> Strings.itemAlreadyAdded.equals(Shop.message()));
        // FIRE closes the refusal message before the stone is picked.
        Game.key(Game.FIRE);
        Shop.pick(1, equipped + Shop.bagSlot(stone.uid));
        assertEquals(2, p.combineList.size());

        ChatPanel2 smith = smith(p.combineNpcId);
        // LEFT then row 2 runs the combine request.
        Game.key(LEFT);
        Shop.choose(2);
        // combineResult is 1 while the success animation plays and -1 once it has ended.
        Game.waitFor(() -> p.combineResult == 1 && Strings.effectLabel.equals(smith.speech));
        Game.waitFor(() -> Strings.successMessage.equals(smith.speech));
        assertEquals(1, sword.plus);
        Game.waitFor(() -> p.combineResult == -1 && p.idle);

        // The used stone is taken off the list (6001); one new stone is too few for +2.
        server.GameServer.Item more = Shop.give(10, 1);
        Shop.pick(0, 1);
        assertEquals(1, p.combineList.size());
        Shop.pick(1, equipped + Shop.bagSlot(more.uid));
        Game.key(LEFT);
        Shop.choose(2);
        Game.waitFor(() -> Strings.failMessage.equals(smith.speech));
        assertEquals(1, sword.plus);
        // The single stone is used up even though the combine fails.
        assertEquals(0, more.quantity);
        Game.waitFor(() -> p.combineResult == -1);
        Game.closeAll();
    }

    /**
     * Finds the smith among the scene's actors by template id; the test fails if none matches.
     */
    private static ChatPanel2 smith(int id) {
        for (int i = 0; i < ChatPanel.actors.size(); i++) {
            ChatPanel2 npc = (ChatPanel2) ChatPanel.actors.elementAt(i);
            if (npc.template.id == id) {
                return npc;
            }
        }
        throw new AssertionError("no smith in the scene");
    }
}
