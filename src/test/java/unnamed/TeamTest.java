package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The team page (tab 0, sub-tab 3): the stand-in's teams, their members and the leader's actions. */
public class TeamTest {

    @Before
    public void start() {
        // Each test starts from the server's starting teams and friends.
        Social.reset();
    }

    @After
    public void close() {
        Social.closeAll();
    }

    /**
     * Gives the member with this id on the member list, or null.
     */
    private static CharacterEvent member(int id) {
        ItemList members = GameCanvas.panel.secondaryList;
        for (int i = 0; i < members.size(); i++) {
            if (((CharacterEvent) members.elementAt(i)).id == id) {
                return (CharacterEvent) members.elementAt(i);
            }
        }
        return null;
    }

    /**
     * The leader approves the request on the group list with its first button, then, on the
     * member list, promotes the new member: the other player leads and the player is a member.
     */
    @Test
    public void leaderApprovesAndPromotes() {
        server.GameServer.Player other = Game.server.other;
        Social.openMenuTab(3);
        InfoPanel p = GameCanvas.panel;
        assertTrue(p.teamListView);
        assertEquals(2, ItemGroup.groups.size());
        assertEquals(2, ((ItemGroup) ItemGroup.groups.elementAt(1)).category);
        // Row 3 is the request; its "Duyệt" button is the first of two at the right.
        Social.tapRow(3, p.panelX + p.panelWidth - 2 - 80 + 20);
        // Category 1 is a member, so the request has been approved.
        Game.waitFor(() -> member(other.id) != null && member(other.id).category == 1);
        assertEquals(1, other.category);
        // A tap 47 pixels right of the middle switches from the group list to the member list.
        Social.tapRow(0, p.panelX + p.panelWidth / 2 + 47);
        assertTrue(p.teamView);
        Social.tapRow(3, 100);
        Social.pick(5003);
        // Role 1 means the player now ranks as a member and the other player leads.
        Game.waitFor(() -> GameSession.current().teamRole == 1);
        assertEquals(0, other.category);
        assertEquals(0, member(other.id).category);
    }

    /**
     * The leader's member actions go by rank: a report needs a higher rank, the approval a request,
     * and only the leader removes; each refusal is the stand-in's notice.
     */
    @Test
    public void memberActionsFollowTheRank() {
        InfoPanel p = GameCanvas.panel;
        server.GameServer.Player other = Game.server.other;
        // Calls the action directly, without opening a popup.
        Social.act(5004, member(other.id));
        Game.waitFor(() -> Social.message() != null);
        assertTrue(Social.message().startsWith("Đã tố cáo"));
        Game.key(Game.FIRE);
        Social.act(5002, member(other.id));
        Game.waitFor(() -> member(other.id) != null && member(other.id).category == 1);
        // Removal takes the other player out of the list and out of the server's team.
        Social.act(5001, member(other.id));
        Game.waitFor(() -> member(other.id) == null);
        assertNull(other.team);
        // Under the server's lock this puts the other player back as leader (category 0) and makes
        // the player a member, so removal must be refused.
        synchronized (Game.server) {
            other.team = Game.server.player.team;
            other.category = 0;
            Game.server.player.category = 1;
        }
        // Without the refresh the client would still show the old ranks.
        Social.refresh();
        Social.act(5001, member(other.id));
        Game.waitFor(() -> Social.message() != null);
        assertEquals("Chỉ bang chủ mới làm được việc này.", Social.message());
        assertSame(Game.server.player.team, other.team);
    }

    /**
     * Without a team the page lists the stand-in's teams; their info shows the members, and
     * joining through the title row's question makes the player a member.
     */
    @Test
    public void candidatesInfoAndJoin() {
        synchronized (Game.server) {
            // The player is left without a team and the other player leads the remaining one.
            Game.server.other.category = 0;
            Game.server.player.team = null;
        }
        Social.refresh();
        Social.openMenuTab(3);
        InfoPanel p = GameCanvas.panel;
        // One team gives three rows, and the team is at row 2, which is tapped below.
        Game.waitFor(() -> p.itemEvents != null && p.itemEvents.length == 1 && p.itemCount == 3);
        assertEquals("Hiệp Khách", p.itemEvents[0].name);
        Social.tapRow(2, 100);
        Social.pick(4001);
        Game.waitFor(() -> p.teamView && p.primaryList != null);
        assertEquals(Game.server.other.id, ((CharacterEvent) p.primaryList.elementAt(0)).id);
        Social.tapRow(1, 100);
        Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "confirmText") != null);
        Game.key(Game.FIRE);
        Game.waitFor(() -> GameSession.current().team != null);
        assertEquals("Hiệp Khách", GameSession.current().team.name);
        assertEquals(1, GameSession.current().teamRole);
        // The server also records the player as a member.
        assertEquals(1, Game.server.player.category);
    }

    /** The stand-in without teams. */
    private static void noTeams() {
        // Clears the teams under the server's lock, then refreshes so the client sees no team.
        synchronized (Game.server) {
            Game.server.teams.clear();
            Game.server.player.team = null;
            Game.server.other.team = null;
        }
        Social.refresh();
    }

    /** The create column asks for the name; the stand-in takes the price, or refuses without the money. */
    @Test
    public void createWithAName() {
        server.GameServer.Player me = Game.server.player;
        long money = me.money;
        noTeams();
        try {
            Social.openMenuTab(3);
            InfoPanel p = GameCanvas.panel;
            // 20 pixels left of the middle is the create column, and 20 right of it is the search
            // column.
            Social.tapRow(0, p.panelX + p.panelWidth / 2 - 20);
            assertEquals(Strings.teamPromptText, p.inputDialog.title);
            Social.submit("Rồng Lửa");
            Game.waitFor(() -> GameSession.current().team != null);
            assertEquals("Rồng Lửa", GameSession.current().team.name);
            assertEquals(0, GameSession.current().teamRole);
            // The server charges 10000 for a new team.
            assertEquals(money - 10000, GameSession.current().money);
            Game.waitFor(() -> Social.message() != null);
            Game.key(Game.FIRE);
            // 500 is below the 10000 price, so the second creation is refused.
            me.money = 500;
            noTeams();
            Social.tapRow(0, p.panelX + p.panelWidth / 2 - 20);
            Social.submit("Rồng Lửa 2");
            Game.waitFor(() -> Social.message() != null);
            assertEquals("Lập bang cần 10000 vàng, bạn có 500.", Social.message());
            assertNull(GameSession.current().team);
        } finally {
            // Puts the server's money back under its lock even when an assertion fails.
            synchronized (Game.server) {
                me.money = money;
            }
        }
    }

    /** The search column sends the typed name: the stand-in lists the teams whose name holds it. */
    @Test
    public void searchByName() {
        synchronized (Game.server) {
            Game.server.player.team = null;
            Game.server.other.category = 0;
        }
        Social.refresh();
        Social.openMenuTab(3);
        InfoPanel p = GameCanvas.panel;
        Social.tapRow(0, p.panelX + p.panelWidth / 2 + 20);
        assertEquals(Strings.teamSearchText, p.inputDialog.title);
        // Lower-case text still finds "Hiệp Khách".
        Social.submit("khách");
        Game.waitFor(() -> !ResourceCleaner.waiting);
        assertEquals(1, p.itemEvents.length);
        assertEquals("Hiệp Khách", p.itemEvents[0].name);
        Social.tapRow(0, p.panelX + p.panelWidth / 2 + 20);
        Social.submit("Rồng");
        // No team name holds this text, so the list becomes empty.
        Game.waitFor(() -> p.itemEvents.length == 0);
    }

    /**
     * The group list's message column sends the typed text to the team (an empty one sends
     * nothing), and a group's members are asked for by its id (4006).
     */
    @Test
    public void teamMessageAndGroupMembers() {
        Social.openMenuTab(3);
        InfoPanel p = GameCanvas.panel;
        Social.tapRow(0, p.panelX + p.panelWidth / 2 - 47);
        assertEquals(Strings.teamMessagePrompt, p.inputDialog.title);
        // Empty text sends nothing and only closes the dialog.
        Social.submit("");
        assertTrue(!p.inputDialog.visible);
        Social.tapRow(0, p.panelX + p.panelWidth / 2 - 47);
        Social.submit("Họp bang tối nay");
        // The server stores each team message as "name: text".
        Game.waitFor(() -> Game.server.player.team.said.contains("Hiệp Sĩ: Họp bang tối nay"));
        assertTrue(p.teamListView);
        Social.act(4006, ItemGroup.groups.elementAt(0));
        Game.waitFor(() -> p.teamView);
        // The two rows that are not members are left out of the count.
        assertEquals(2, p.itemCount - 2);
    }
}
