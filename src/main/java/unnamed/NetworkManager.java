package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The game client's connection to the game server. Every request the panel makes is one message on
 * a socket: a command byte (one CMD_ constant per request), then the request's fields written
 * through DataOutputStream, then a flush. A reader thread reads the server's messages the same way
 * (a command byte, one MSG_ constant per message, then its fields) and hands each to
 * handleMessage, which applies it to the client's data and refreshes the panel through the panel's
 * own methods.
 *
 * The server is taken from the settings game.host and game.port (System.getProperty); without them
 * the client connects to this machine on DEFAULT_PORT. The canvas calls connect() when its frame
 * loop starts and the session's log out calls close(). A request sent while not connected is
 * dropped with a log line. On connecting, the server sends the player first (MSG_PLAYER, MSG_MONEY,
 * MSG_STATS, MSG_EQUIPMENT, MSG_BAG, MSG_STORAGE, MSG_UPGRADES, MSG_SKILLS), so no sign-in is made.
 *
 * Wire format, the one reference for both sides (b byte, s short, i int, l long, z boolean, u UTF;
 * messages carry no length, so each side must read exactly these fields):
 *
 * Requests (client to server), CMD_ byte then:
 *   1 TRADE b op, i targetId, b slot, i count      21 MOVE i targetId
 *   2 EVENT_REQUEST u text                           22 FRIEND_REQUEST b op, i userId
 *   3 TEAM_REQUEST b op, b teamId, u text            23 CHAT_INVITE i userId
 *   4 REQUEST i op, u text, i id                     24 FRIEND_REPLY b op, i userId
 *   5 ITEM_OPERATION b op, i uid, b currency, i price, i count
 *   6 ZONE_SELECTION i row                           25 PRIVATE_MESSAGE u text, i userId
 *   7 LIST_SELECTION u title, b row                  26 ITEM_MOVE b op, b index
 *   8 SECONDARY_SELECTION i row                      27 EQUIP b op, b source, b index, s extra
 *   9 CLOSE i row                                    28 MALL_ITEM b op, i templateId, i count
 *  10 CLAIM i row                                    29 MALL_SLOT b op, b group, s slot
 *  11 UPGRADE b kind                                 30 ITEM_INFO i itemId
 *  12 LEAVE (no fields)                              31 GROUP i groupId
 *  13 JOIN i groupId                                 32 CHARACTER_ACTION i characterId, b action
 *  14 APPROVAL i groupId, b accept                   33 BUY i row, i count
 *  15 OPTION b row                                   34 SLOT_SELECT b op, b row
 *  16 COMBINE b op, s count, count times i uid       35 WORLD_CHAT u text
 *  17 COMMAND i code                                 36 SAFE_PASSWORD i password
 *  18 REFRESH (no fields)                            37 TEXT u text
 *  19 OPEN_REQUEST b kind, b sub                     38 LIST b kind, i page
 *  20 CHECK (no fields)                              39 DETAILS b kind, i id
 * What each op means is on the send method. ITEM_MOVE op: 0 storage to bag (index in storage),
 * 1 bag to storage (bag index), 3 equipment to storage (slot), 4 wear (bag index), 5 take off
 * (slot), 6 export (bag index), 7 from the companion's equipment. EQUIP op: 0 use, 1 drop, 2 and 3
 * confirm the server's question (MSG_CONFIRM_BYTES of kind other than 0 / of kind 0); source 0 is
 * the equipment, 1 the bag, 2 the storage; extra is -1.
 *
 * Messages (server to client), MSG_ byte then:
 *   1 PLAYER i id, u name, i level, b class, s avatarId, l power, u statusText, i progress,
 *     i maxProgress
 *   2 BAG itemList                        3 EQUIPMENT itemList (one entry per equipment slot)
 *   4 MONEY l money, l diamonds           5 NOTICE u text (shown in a message box)
 *   6 CONFIRM_BYTES b kind, u text, b subType, b index (yes sends panel action 2004)
 *   7 CONFIRM_SHORT b kind, u text, s index (yes sends panel action 3003)
 *   8 COMBINE_RESULT b result (1 success, 0 failure), b mode (startCombineEffect's layout)
 *   9 ITEM_NAMES s count, count times (u name, u label) (opens tab 14)
 *  10 TRADE_OFFER b side (0 own, 1 partner), itemList
 *  11 TRADE_STATE i partnerMoney, z partnerLocked
 *  12 STATS i hp, i maxHp, i mp, i maxMp, i damage, i armor, i chance
 *  13 STORAGE itemList (one entry per storage slot)
 *  14 UPGRADES five times (i level, i gain) for the five stat upgrades, i priceFactor
 *  15 SKILLS s count, then per learnable skill: s id, u name, s iconId, u effectTemplate,
 *     u description, b valueType, b levelCount, levelCount times (i effectValue, i bonus,
 *     i duration, l cost, u sender, u text: the learn or upgrade message), b learned level (0 not
 *     learned)
 *  16 TEXT_PROMPT u message (asks for a text: the input dialog, whose OK sends TEXT)
 *  17 NOTICE_PENDING u text (a notice offered by the "Thông báo" entry once the panel closes)
 *  40 CANDIDATES s count, per team i id, s catalogId, s iconId, u name, u description, i rank,
 *     i power, i progress (members), i goal (most members), i time (tab 0 sub-tab 3 without team)
 *  41 MEMBERS i teamId, memberList (the team's members; another team's go to primaryList)
 *  42 TEAM i teamId (-1 none, then nothing follows), u name, b role, b pendingCount, memberList,
 *     groupList (the player's team, its members and the group list)
 *  43 CONTACTS b open, slotList (tab 8)    44 FRIENDS b open, slotList (tab 11)
 *  45 REQUESTS b open, slotList (tab 16); open 1 opens the tab, 0 only refreshes it when shown
 *  46 TOP_LIST u title, b flag (openTopList), s count, per row i ownerId, u name, i rank,
 *     i level, u info, u description, s headGlyph, s bodyGlyph, s legsGlyph (tab 15)
 *  47 PLAYER_MENU i id, u name, s glyphId, s count, per entry u label, i action (tab 10; the
 *     entry runs panel action `action` on that player, 9999 moves to them)
 *  48 CHAT b channel (0 world, shown while server chat is on; 1 private, shown while tab 8's
 *     chat row is on; 2 team), u from, u text (the notice line)
 * memberList: s count, per member i id, u name, b category (0 leader, 1 member, 2 waiting),
 * i level, i primaryStat, i extraStat, b firstRate, b secondRate, s head, s body, s legs glyphs.
 * groupList: s count, per group i id, u name, i ownerId, b category, i memberId, b state,
 * i progress, i goal, i timeLeft, b lineCount, lines times u, b buttonCount, labels times u; a
 * category 2 group is the request of the member memberId. slotList: s count, per player i id,
 * u name, s glyphId, i level, z online, z flagged, u detail (tab 8 shows its third '|' field).
 *  60 QUEST i taskId (-1 none, then z allDone), i step, i progress, s count times u title,
 *     s count times (u step, "" for one not shown yet; i target), s count times u reward,
 *     i handInMapId, b handInNpc
 *  61 MAP i mapId, b group, b area, b zone, u name, u description, s count times u detail,
 *     b detailIndex, i actionPoints (zone and list choices are sent only while above 0),
 *     s count times (s mapId, u place name)
 *  62 ZONES s count, per zone b crowd (0..2), i score (-1 none), i players, i capacity,
 *     u best ("" none), i bestRank, u second, i secondRank (tab 3)
 *  63 REWARDS s count, per slot z unlocked, z claimed, u title, u description, i price (tab 9)
 *  64 MAIL s count, per mail i id, u title, u text (tabs 23 and 24)
 *  65 COMPANION z has (false: nothing follows), b accountType (1 adds the sixth order), u name,
 *     i level, s avatarId, l power, u statusText, i hp, i maxHp, i mp, i maxMp, i damage,
 *     i armor, b state, i progress, i maxProgress, itemList equipment, s count times u skill
 *  66 PAGES b groupCount, per group s count, per page s iconId, u label (tab 25)
 *  67 OPEN b tab (2 storage, 3 zones, 9 rewards, 21 companion): opens it through its opener
 *  68 FREE_LINE u text, s iconId (tab 0 sub-tab 2, row 5)
 *  80 SHOP b tab (1 shop or market, 17 box), b filter (openTabPanel), s keeper iconId, u hint,
 *     b tabCount, per tab b lines, lines times u; b groupCount, per group the SHOP_PAGE fields
 *     after the group byte
 *  81 SHOP_PAGE b group, s page, s pageCount, shopList (shopTabs[group], one page)
 *  82 TRADE_OPEN i id, u name, s avatarId, l power, u statusText, i maxMoney (the most money the
 *     player may offer)
 *  83 COMBINE_OPEN i npcId, u npcName, s avatarId, s x, s y (where the NPC stands in the scene),
 *     b lineCount, lines times u (the tab's header), b hintCount, hints times u (shown while
 *     the list is empty)
 *  84 OFFERS itemList (tab 18, the offered items)
 *  85 SERVICES i npcId, u name, s avatarId, u statusText, b count, per entry u label (a second
 *     line after a line break), b kind: an NPC's menu on tab 10; the chosen entry sends
 *     OPEN_REQUEST kind (see onAction). The system list's OPEN_REQUEST 0 gets it.
 * shopList: an itemList, then for each of its non-empty entries in order i price, i altPrice,
 * l fixedPrice, b saleState, z isNew (price or altPrice -1 on the market: not sold for it).
 * itemList: s count, then per entry i uid; uid -1 is an empty slot and ends the entry; else the
 * template (s id, u name, u description, b type, s iconId, b class, i requiredLevel), i quantity,
 * b option count, then per option s optionId, u key ("#" stands for the value), b equipment slot,
 * i value. An entry's slot is its index in the list. Types below ItemTemplate.EQUIPMENT_TYPES are
 * worn; a worn item's first option names its equipment slot.
 *
 * To add a request: a CMD_ constant, a send method, and its line above; to add a message: a MSG_
 * constant, a case in handleMessage, and its line above. The stand-in (stubs/server/GameServer.java)
 * keeps the same numbers.
 */
public final class NetworkManager implements Runnable, ActionListener {

    /** Port used when the game.port setting is missing or not a number. */
    public static final int DEFAULT_PORT = 19128;

    // Requests (client to server). Each request has its own command byte.
    public static final byte CMD_TRADE = 1;
    /**
     * Every value is the command byte on the wire and must equal the server's number; a mismatch
     * makes the server read the wrong fields.
     */
    public static final byte CMD_EVENT_REQUEST = 2;
    public static final byte CMD_TEAM_REQUEST = 3;
    public static final byte CMD_REQUEST = 4;
    public static final byte CMD_ITEM_OPERATION = 5;
    public static final byte CMD_ZONE_SELECTION = 6;
    public static final byte CMD_LIST_SELECTION = 7;
    public static final byte CMD_SECONDARY_SELECTION = 8;
    public static final byte CMD_CLOSE = 9;
    public static final byte CMD_CLAIM = 10;
    public static final byte CMD_UPGRADE = 11;
    public static final byte CMD_LEAVE = 12;
    public static final byte CMD_JOIN = 13;
    public static final byte CMD_APPROVAL = 14;
    public static final byte CMD_OPTION = 15;
    public static final byte CMD_COMBINE = 16;
    public static final byte CMD_COMMAND = 17;
    public static final byte CMD_REFRESH = 18;
    public static final byte CMD_OPEN_REQUEST = 19;
    public static final byte CMD_CHECK = 20;
    public static final byte CMD_MOVE = 21;
    public static final byte CMD_FRIEND_REQUEST = 22;
    public static final byte CMD_CHAT_INVITE = 23;
    public static final byte CMD_FRIEND_REPLY = 24;
    public static final byte CMD_PRIVATE_MESSAGE = 25;
    public static final byte CMD_ITEM_MOVE = 26;
    public static final byte CMD_EQUIP = 27;
    public static final byte CMD_MALL_ITEM = 28;
    public static final byte CMD_MALL_SLOT = 29;
    public static final byte CMD_ITEM_INFO = 30;
    public static final byte CMD_GROUP = 31;
    public static final byte CMD_CHARACTER_ACTION = 32;
    public static final byte CMD_BUY = 33;
    public static final byte CMD_SLOT_SELECT = 34;
    public static final byte CMD_WORLD_CHAT = 35;
    public static final byte CMD_SAFE_PASSWORD = 36;
    public static final byte CMD_TEXT = 37;
    public static final byte CMD_LIST = 38;
    /**
     * The last request number; a new request takes the next free byte and its line in the class
     * comment.
     */
    public static final byte CMD_DETAILS = 39;

    // Messages (server to client). Their fields are listed in the class comment.
    /** The player, sent first on connection. */
    public static final int MSG_PLAYER = 1;
    /** The player's bag. */
    public static final int MSG_BAG = 2;
    /** The player's equipment, one entry per slot. */
    public static final int MSG_EQUIPMENT = 3;
    /** The player's money and diamonds after a change. */
    public static final int MSG_MONEY = 4;
    /** A notice, for example why a request was refused. */
    public static final int MSG_NOTICE = 5;
    /** A question answered by panel action 2004. */
    public static final int MSG_CONFIRM_BYTES = 6;
    /** A question answered by panel action 3003. */
    public static final int MSG_CONFIRM_SHORT = 7;
    /** The combine result. */
    public static final int MSG_COMBINE_RESULT = 8;
    /** The name list of tab 14. */
    public static final int MSG_ITEM_NAMES = 9;
    /** One side of the trade offer. */
    public static final int MSG_TRADE_OFFER = 10;
    /** The partner's trade state. */
    public static final int MSG_TRADE_STATE = 11;
    /** The player's health, mana and fighting stats. */
    public static final int MSG_STATS = 12;
    /** The storage box, one entry per slot. */
    public static final int MSG_STORAGE = 13;
    /** The five stat upgrades bought with money. */
    public static final int MSG_UPGRADES = 14;
    /** The learnable skills and the learned levels. */
    public static final int MSG_SKILLS = 15;
    /** The server asks for a text (the free text prompt). */
    public static final int MSG_TEXT_PROMPT = 16;
    /** A notice that waits for the panel to close. */
    public static final int MSG_NOTICE_PENDING = 17;
    /** Quest, map, zones, rewards, mail, companion, info pages, tab opening, free line (60 to 68). */
    public static final int MSG_QUEST = 60;
    /**
     * Dispatched in handleMessage; each number must equal the server's, or its fields are read as
     * another message's.
     */
    public static final int MSG_MAP = 61;
    public static final int MSG_ZONES = 62;
    public static final int MSG_REWARDS = 63;
    public static final int MSG_MAIL = 64;
    public static final int MSG_COMPANION = 65;
    public static final int MSG_PAGES = 66;
    public static final int MSG_OPEN = 67;
    public static final int MSG_FREE_LINE = 68;
    /** Team page, contacts, friends, requests, top list, player menu, chat (40 to 48). */
    public static final int MSG_CANDIDATES = 40;
    public static final int MSG_MEMBERS = 41;
    public static final int MSG_TEAM = 42;
    public static final int MSG_CONTACTS = 43;
    public static final int MSG_FRIENDS = 44;
    public static final int MSG_REQUESTS = 45;
    public static final int MSG_TOP_LIST = 46;
    public static final int MSG_PLAYER_MENU = 47;
    public static final int MSG_CHAT = 48;
    /** Opens the shop, the market or the box (tab 1 or 17) with its lists. */
    public static final int MSG_SHOP = 80;
    /** One page of one shop list, after a page fetch or a change of the list. */
    public static final int MSG_SHOP_PAGE = 81;
    /** The other player trades with the player: opens tab 13. */
    public static final int MSG_TRADE_OPEN = 82;
    /** Opens the combine tab at its NPC. */
    public static final int MSG_COMBINE_OPEN = 83;
    /** The offer list of tab 18. */
    public static final int MSG_OFFERS = 84;
    /** An NPC's menu of screens (tab 10). */
    public static final int MSG_SERVICES = 85;

    /**
     * The one shared manager, created on the first getInstance() call.
     */
    private static NetworkManager instance;

    /**
     * connection, out and in are set together in connect() and nulled together in close(); all
     * three are null while not connected.
     */
    private StreamConnection connection;
    private DataOutputStream out;
    private DataInputStream in;
    /** Counts connections, so a reader of an older connection never closes a newer one. */
    private int generation;
    /** Item templates received so far, by id (Integer to ItemTemplate). */
    private final Hashtable itemTemplates = new Hashtable();
    /** Option templates received so far, by id (Integer to ItemOptionTemplate). */
    private final Hashtable optionTemplates = new Hashtable();

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkManager() {
    }

    // ------------------------------------------------------------------ connection

    /**
     * Opens the socket to the game server and starts the reader thread. Returns false, after a
     * log line, when the server cannot be reached.
     */
    public synchronized boolean connect() {
        // Already connected: the open socket is kept and no second reader thread starts.
        if (connection != null) {
            return true;
        }
        String url = new StringBuffer("socket://").append(getHost()).append(':').append(getPort())
                .toString();
        try {
            connection = (StreamConnection) Connector.open(url);
            out = connection.openDataOutputStream();
            in = connection.openDataInputStream();
        } catch (IOException e) {
            log("cannot connect to " + url + ": " + e);
            // Closes whatever had opened, so a failed attempt leaves all three fields null and the
            // next connect() tries afresh.
            close();
            return false;
        }
        // The new reader reads in and generation under this same lock, so it waits until connect()
        // returns and then sees this connection's values.
        generation++;
        Thread reader = new Thread(this);
        reader.start();
        log("connected to " + url);
        return true;
    }

    /** Closes the socket. The reader thread ends on its next read. */
    public synchronized void close() {
        // Each stream is closed in its own try, so a failure on one still lets the others close.
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            // already closed
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            // already closed
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            // already closed
        }
        // With out null, later requests are logged and dropped instead of written to a closed
        // stream.
        out = null;
        in = null;
        connection = null;
    }

    private static String getHost() {
        String host = System.getProperty("game.host");
        // An unset or empty setting falls back to this machine.
        if (host == null || host.length() == 0) {
            return "localhost";
        }
        return host;
    }

    private static int getPort() {
        String port = System.getProperty("game.port");
        if (port != null) {
            try {
                // Spaces around the number are allowed (" 19128 " reads as 19128); a value that is
                // not a number logs a line and falls back to DEFAULT_PORT.
                return Integer.parseInt(port.trim());
            } catch (NumberFormatException e) {
                log("bad game.port " + port);
            }
        }
        return DEFAULT_PORT;
    }

    private static void log(String text) {
        System.out.println("NetworkManager: " + text);
    }

    // ------------------------------------------------------------------ sending

    /**
     * Starts a request: returns the stream to write the fields to, with the command byte already
     * written, or null (after a log line) when there is no connection. The caller holds the lock
     * from begin to send.
     */
    private DataOutputStream begin(byte cmd) throws IOException {
        // No socket: the request is dropped, never queued; every caller tests for null and then
        // writes nothing.
        if (out == null) {
            log("not connected, request " + cmd + " dropped");
            return null;
        }
        // The command byte goes first; the server picks which fields to read from it.
        out.writeByte(cmd);
        return out;
    }

    /** Ends a request: flushes it. */
    private void send() throws IOException {
        // Nothing reaches the server before this flush; since every sender is synchronized,
        // requests from different threads never interleave their fields.
        out.flush();
    }

    /** A write failed: the connection is gone. */
    private void failed(byte cmd, IOException e) {
        log("request " + cmd + " failed: " + e);
        // Any write failure drops the whole connection; the reader ends on its next read, and
        // later requests are dropped until connect() runs again.
        close();
    }

    /**
     * Trade request. op 2 offers a bag slot and count, or money as count when slot is -1; 3
     * cancels the trade; 4 takes an offered slot back; 5 locks the own offer; 7 confirms.
     * Unused fields are -1.
     */
    public synchronized void sendTrade(byte op, int targetId, byte slot, int count) {
        try {
            DataOutputStream o = begin(CMD_TRADE);
            if (o == null) {
                return;
            }
            // Field order is the TRADE line of the class comment: 1 + 4 + 1 + 4 = 10 bytes after
            // the command byte.
            o.writeByte(op);
            o.writeInt(targetId);
            o.writeByte(slot);
            o.writeInt(count);
            send();
        } catch (IOException e) {
            failed(CMD_TRADE, e);
        }
    }

    /** Asks for the event candidates (tab 0 sub 3 without a team); text is empty there. */
    public synchronized void sendEventRequest(String text) {
        // The text goes out as writeUTF: a two-byte length, then the bytes.
        sendString(CMD_EVENT_REQUEST, text);
    }

    /**
     * Team request: op 1 searches, 3 leaves or disbands, 4 sends text as a message to team teamId.
     */
    public synchronized void sendTeamRequest(byte op, byte teamId, String text) {
        try {
            DataOutputStream o = begin(CMD_TEAM_REQUEST);
            if (o == null) {
                return;
            }
            o.writeByte(op);
            o.writeByte(teamId);
            writeText(o, text);
            send();
        } catch (IOException e) {
            failed(CMD_TEAM_REQUEST, e);
        }
    }

    /**
     * Group request: op 0 creates one named text, 1 asks for the group list, 2 joins event or
     * group id.
     */
    public synchronized void sendRequest(int op, String text, int id) {
        try {
            DataOutputStream o = begin(CMD_REQUEST);
            if (o == null) {
                return;
            }
            // Unlike the other requests, op goes out as a four-byte int here.
            o.writeInt(op);
            writeText(o, text);
            o.writeInt(id);
            send();
        } catch (IOException e) {
            failed(CMD_REQUEST, e);
        }
    }

    /**
     * Market request on item uid: op 0 puts it up with price in currency (0 or 1) for count, 1
     * takes a listing off sale, 2 collects a sold listing's price, 3 buys it at price in currency,
     * 4 fetches page of sub-list currency (uid -1), 5 renews a listing. Unused fields are -1.
     */
    public synchronized void sendItemOperation(byte op, int uid, byte currency, int price,
            int count) {
        try {
            DataOutputStream o = begin(CMD_ITEM_OPERATION);
            if (o == null) {
                return;
            }
            // Field order is the ITEM_OPERATION line: 1 + 4 + 1 + 4 + 4 = 14 bytes after the
            // command byte.
            o.writeByte(op);
            o.writeInt(uid);
            o.writeByte(currency);
            o.writeInt(price);
            o.writeInt(count);
            send();
        } catch (IOException e) {
            failed(CMD_ITEM_OPERATION, e);
        }
    }

    /** Tab 3: the chosen zone row; the server moves the player there. */
    public synchronized void sendSelection(int row) {
        sendInt(CMD_ZONE_SELECTION, row);
    }

    /** Tab 15 with extras: the chosen row of the server-titled list. */
    public synchronized void sendSelection(String title, byte row) {
        try {
            DataOutputStream o = begin(CMD_LIST_SELECTION);
            if (o == null) {
                return;
            }
            writeText(o, title);
            // row goes out as one signed byte, so it must lie in -128..127.
            o.writeByte(row);
            send();
        } catch (IOException e) {
            failed(CMD_LIST_SELECTION, e);
        }
    }

    /** Tab 14: the chosen row. */
    public synchronized void sendSecondarySelection(int row) {
        sendInt(CMD_SECONDARY_SELECTION, row);
    }

    /** Tab 15 closed; row is -1 when nothing was chosen. */
    public synchronized void sendClose(int row) {
        sendInt(CMD_CLOSE, row);
    }

    /** Tab 9: claims reward slot row. */
    public synchronized void sendClaim(int row) {
        sendInt(CMD_CLAIM, row);
    }

    /** Tab 0 sub 2: upgrade kind. */
    public synchronized void sendUpgrade(byte kind) {
        sendByte(CMD_UPGRADE, kind);
    }

    /** Leaves the player's team. */
    public synchronized void sendLeave() {
        sendEmpty(CMD_LEAVE);
    }

    /** Asks to join group groupId. */
    public synchronized void sendJoin(int groupId) {
        sendInt(CMD_JOIN, groupId);
    }

    /** Answers a pending group: accept 1 approves, 0 refuses. */
    public synchronized void sendApproval(int groupId, byte accept) {
        try {
            DataOutputStream o = begin(CMD_APPROVAL);
            if (o == null) {
                return;
            }
            o.writeInt(groupId);
            o.writeByte(accept);
            send();
        } catch (IOException e) {
            failed(CMD_APPROVAL, e);
        }
    }

    /** Tab 21 sub 1: option row. */
    public synchronized void sendOption(byte row) {
        sendByte(CMD_OPTION, row);
    }

    /** Tab 12: combines the listed bag items (their uids). */
    public synchronized void sendCombine(byte op, ItemList items) {
        try {
            DataOutputStream o = begin(CMD_COMBINE);
            if (o == null) {
                return;
            }
            o.writeByte(op);
            // A null list sends count 0, and a null entry goes out as uid -1; the count is a
            // short, so it must stay below 32768.
            int count = items == null ? 0 : items.size();
            o.writeShort(count);
            for (int i = 0; i < count; i++) {
                ItemEntry2 item = (ItemEntry2) items.elementAt(i);
                o.writeInt(item == null ? -1 : item.uid);
            }
            send();
        } catch (IOException e) {
            failed(CMD_COMBINE, e);
        }
    }

    /** A numbered command without fields (54: system list entry 0). */
    public synchronized void sendCommand(int code) {
        sendInt(CMD_COMMAND, code);
    }

    /** System list: asks the server to resend the current state. */
    public synchronized void sendRefresh() {
        sendEmpty(CMD_REFRESH);
    }

    /** System list: asks the server to open screen kind (sub -1 for none). */
    public synchronized void sendOpenRequest(byte kind, byte sub) {
        try {
            DataOutputStream o = begin(CMD_OPEN_REQUEST);
            if (o == null) {
                return;
            }
            o.writeByte(kind);
            o.writeByte(sub);
            send();
        } catch (IOException e) {
            failed(CMD_OPEN_REQUEST, e);
        }
    }

    /** System list: the check entry. */
    public synchronized void sendCheck() {
        sendEmpty(CMD_CHECK);
    }

    /** Top list: moves to the entry's target. */
    public synchronized void sendMove(int targetId) {
        sendInt(CMD_MOVE, targetId);
    }

    /** Friend list request on userId: op 1 deletes the chat contact (tab 8), 2 adds a friend. */
    public synchronized void sendFriendRequest(byte op, int userId) {
        sendByteInt(CMD_FRIEND_REQUEST, op, userId);
    }

    /** Invites (tab 11 third entry) userId. */
    public synchronized void sendChatInvite(int userId) {
        sendInt(CMD_CHAT_INVITE, userId);
    }

    /** Answers a friend request from userId: op 1 accepts, 2 refuses. */
    public synchronized void sendFriendReply(byte op, int userId) {
        sendByteInt(CMD_FRIEND_REPLY, op, userId);
    }

    /** Private message text to userId. */
    public synchronized void sendPrivateMessage(String text, int userId) {
        try {
            DataOutputStream o = begin(CMD_PRIVATE_MESSAGE);
            if (o == null) {
                return;
            }
            writeText(o, text);
            o.writeInt(userId);
            send();
        } catch (IOException e) {
            failed(CMD_PRIVATE_MESSAGE, e);
        }
    }

    /**
     * Moves an item: op 0 storage to bag, 1 bag to storage, 3 equipment to storage, 4 bag to
     * equipment (wear), 5 equipment to bag (take off), 6 export from the bag, 7 from the other
     * character's equipment. index is the slot in the source list.
     */
    public synchronized void sendItemMove(byte op, byte index) {
        try {
            DataOutputStream o = begin(CMD_ITEM_MOVE);
            if (o == null) {
                return;
            }
            o.writeByte(op);
            // index is one signed byte: source slots must lie in -128..127.
            o.writeByte(index);
            send();
        } catch (IOException e) {
            failed(CMD_ITEM_MOVE, e);
        }
    }

    /**
     * Uses an item: op 0 uses, 1 drops, 2/3 confirm a server question. source 0 is the
     * equipment, 1 the bag, 2 the storage; index is the slot there.
     */
    public synchronized void sendEquip(byte op, byte source, byte index, short extra) {
        try {
            DataOutputStream o = begin(CMD_EQUIP);
            if (o == null) {
                return;
            }
            o.writeByte(op);
            o.writeByte(source);
            o.writeByte(index);
            // extra is two bytes; callers pass -1 (see the class comment).
            o.writeShort(extra);
            send();
        } catch (IOException e) {
            failed(CMD_EQUIP, e);
        }
    }

    /** Mall purchase of template templateId: op 0 coin price, 1 yen price, 3 fixed price. */
    public synchronized void sendMallItem(byte op, int templateId, int count) {
        try {
            DataOutputStream o = begin(CMD_MALL_ITEM);
            if (o == null) {
                return;
            }
            o.writeByte(op);
            o.writeInt(templateId);
            o.writeInt(count);
            send();
        } catch (IOException e) {
            failed(CMD_MALL_ITEM, e);
        }
    }

    /** Mall sale of group (0 equipment, 1 bag) slot: op 0 asks, 1 confirms. */
    public synchronized void sendMallSlot(byte op, byte group, short slot) {
        try {
            DataOutputStream o = begin(CMD_MALL_SLOT);
            if (o == null) {
                return;
            }
            o.writeByte(op);
            o.writeByte(group);
            // slot goes out as a short, unlike the byte slots of ITEM_MOVE and EQUIP.
            o.writeShort(slot);
            send();
        } catch (IOException e) {
            failed(CMD_MALL_SLOT, e);
        }
    }

    /** Asks for the information of event or item itemId. */
    public synchronized void requestItemInfo(int itemId) {
        sendInt(CMD_ITEM_INFO, itemId);
    }

    /** Asks for group groupId. */
    public synchronized void requestGroup(int groupId) {
        sendInt(CMD_GROUP, groupId);
    }

    /** Team member action on characterId: 0 remove, 1 approve, 2 promote, -1 report. */
    public synchronized void sendCharacterAction(int characterId, byte action) {
        try {
            DataOutputStream o = begin(CMD_CHARACTER_ACTION);
            if (o == null) {
                return;
            }
            o.writeInt(characterId);
            o.writeByte(action);
            send();
        } catch (IOException e) {
            failed(CMD_CHARACTER_ACTION, e);
        }
    }

    /** Buys count of upgrade row row. */
    public synchronized void sendBuy(int row, int count) {
        try {
            DataOutputStream o = begin(CMD_BUY);
            if (o == null) {
                return;
            }
            o.writeInt(row);
            o.writeInt(count);
            send();
        } catch (IOException e) {
            failed(CMD_BUY, e);
        }
    }

    /** Tab 18: op 1 accepts flag row. */
    public synchronized void sendSlotSelect(byte op, byte row) {
        try {
            DataOutputStream o = begin(CMD_SLOT_SELECT);
            if (o == null) {
                return;
            }
            o.writeByte(op);
            o.writeByte(row);
            send();
        } catch (IOException e) {
            failed(CMD_SLOT_SELECT, e);
        }
    }

    /** World chat line. */
    public synchronized void sendWorldChat(String text) {
        sendString(CMD_WORLD_CHAT, text);
    }

    /** The 6-digit safe password. */
    public synchronized void sendSafePassword(int password) {
        sendInt(CMD_SAFE_PASSWORD, password);
    }

    /** The text of the text prompt. */
    public synchronized void sendText(String text) {
        sendString(CMD_TEXT, text);
    }

    /** Tab 20 row 1: asks for list kind (page -1 for the first). */
    public synchronized void requestList(byte kind, int page) {
        sendByteInt(CMD_LIST, kind, page);
    }

    /** Tab 20 row 2: asks for details kind (id -1 for the player's own). */
    public synchronized void requestDetails(byte kind, int id) {
        sendByteInt(CMD_DETAILS, kind, id);
    }

    // Shapes shared by several requests. Callers hold the lock.

    private void sendEmpty(byte cmd) {
        try {
            // A request with no fields is the command byte alone.
            if (begin(cmd) != null) {
                send();
            }
        } catch (IOException e) {
            failed(cmd, e);
        }
    }

    private void sendByte(byte cmd, byte value) {
        try {
            DataOutputStream o = begin(cmd);
            if (o == null) {
                return;
            }
            o.writeByte(value);
            send();
        } catch (IOException e) {
            failed(cmd, e);
        }
    }

    private void sendInt(byte cmd, int value) {
        try {
            DataOutputStream o = begin(cmd);
            if (o == null) {
                return;
            }
            o.writeInt(value);
            send();
        } catch (IOException e) {
            failed(cmd, e);
        }
    }

    private void sendByteInt(byte cmd, byte first, int second) {
        try {
            DataOutputStream o = begin(cmd);
            if (o == null) {
                return;
            }
            o.writeByte(first);
            o.writeInt(second);
            send();
        } catch (IOException e) {
            failed(cmd, e);
        }
    }

    private void sendString(byte cmd, String text) {
        try {
            DataOutputStream o = begin(cmd);
            if (o == null) {
                return;
            }
            writeText(o, text);
            send();
        } catch (IOException e) {
            failed(cmd, e);
        }
    }

    /** writeUTF cannot take null: a missing text goes out as "". */
    private static void writeText(DataOutputStream o, String text) throws IOException {
        o.writeUTF(text == null ? "" : text);
    }

    // ------------------------------------------------------------------ receiving

    /** The reader thread: reads one message after another until the connection ends. */
    public void run() {
        DataInputStream input;
        int myGeneration;
        // Takes the stream and generation of the connection that started this thread; the lock
        // makes it wait until connect() has set both.
        synchronized (this) {
            input = in;
            myGeneration = generation;
        }
        // close() ran before the thread got here: there is nothing to read.
        if (input == null) {
            return;
        }
        try {
            while (true) {
                // read() blocks until the next command byte; -1 means the server ended the stream.
                int cmd = input.read();
                if (cmd < 0) {
                    log("server closed the connection");
                    break;
                }
                // Each message is applied whole while holding GameCanvas.lock, so code taking the
                // same lock sees the data before or after a message, never halfway.
                synchronized (GameCanvas.lock) {
                    handleMessage(cmd, input);
                }
            }
        } catch (IOException e) {
            log("connection lost: " + e);
        } catch (RuntimeException e) {
            log("bad message: " + e);
            e.printStackTrace();
        }
        synchronized (this) {
            // Only the reader of the current connection closes it; a reader left from a replaced
            // connection must not close the newer one. A second close() after an outside close()
            // finds every field null already.
            if (myGeneration == generation) {
                close();
            }
        }
    }

    /**
     * Applies one server message, whose command byte cmd has been read, to the client's data and
     * refreshes the panel that shows it. An unknown command cannot be skipped (messages carry no
     * length), so it ends the connection.
     */
    public void handleMessage(int cmd, DataInputStream in) throws IOException {
        // Messages about the player are written into the current session.
        GameSession player = GameSession.current();
        // panel may be null; every case reads all its fields before it tests the panel, so the
        // stream stays in step either way.
        InfoPanel panel = GameCanvas.panel;
        switch (cmd) {
        case MSG_PLAYER:
            player.id = in.readInt();
            player.name = in.readUTF();
            player.level = in.readInt();
            player.characterClass = in.readByte();
            player.avatarId = in.readShort();
            player.power = in.readLong();
            player.statusText = in.readUTF();
            player.progress = in.readInt();
            player.maxProgress = in.readInt();
            break;
        case MSG_BAG:
            // The new list replaces the old one before the views are re-laid, so they read the new
            // length.
            player.bag = readItems(in);
            refreshItemViews(panel);
            break;
        case MSG_EQUIPMENT:
            player.equipment = readItems(in);
            refreshItemViews(panel);
            break;
        case MSG_MONEY:
            player.money = in.readLong();
            player.diamonds = in.readLong();
            break;
        case MSG_STATS:
            player.hp = in.readInt();
            player.maxHp = in.readInt();
            player.mp = in.readInt();
            player.maxMp = in.readInt();
            player.damage = in.readInt();
            player.armor = in.readInt();
            player.chance = in.readInt();
            break;
        case MSG_STORAGE: {
            ItemEntry2[] storage = readItems(in);
            // Counts filled slots only: 20 entries with 3 items give used 3.
            int used = 0;
            for (int i = 0; i < storage.length; i++) {
                if (storage[i] != null) {
                    used++;
                }
            }
            player.storageItems = storage;
            if (panel != null) {
                // The storage tab's header shows used / all slots.
                panel.itemTotal = used;
            }
            refreshItemViews(panel);
            break;
        }
        case MSG_UPGRADES:
            player.firstUpgradeLevel = in.readInt();
            player.firstUpgradeGain = in.readInt();
            player.secondUpgradeLevel = in.readInt();
            player.secondUpgradeGain = in.readInt();
            player.thirdUpgradeLevel = in.readInt();
            player.thirdUpgradeGain = in.readInt();
            player.fourthUpgradeLevel = in.readInt();
            player.fourthUpgradeGain = in.readInt();
            player.fifthUpgradeLevel = in.readInt();
            player.fifthUpgradeGain = in.readInt();
            // priceFactor is the last field; the five level and gain pairs come first in this
            // fixed order.
            player.priceFactor = in.readInt();
            // The answer to a purchase (actions 9000, 9006, 9007) ends its wait.
            ResourceCleaner.endWait();
            break;
        case MSG_SKILLS:
            readSkills(player, in);
            break;
        // handlePanelMessage reads any message it has no case for as MSG_FREE_LINE, so only these
        // nine may be routed there.
        case MSG_QUEST:
        case MSG_MAP:
        case MSG_ZONES:
        case MSG_REWARDS:
        case MSG_MAIL:
        case MSG_COMPANION:
        case MSG_PAGES:
        case MSG_OPEN:
        case MSG_FREE_LINE:
            handlePanelMessage(cmd, in, player, panel);
            break;
        // handleSocialMessage's default reads nothing, so a message routed there without a case
        // would leave its fields unread.
        case MSG_CANDIDATES:
        case MSG_MEMBERS:
        case MSG_TEAM:
        case MSG_CONTACTS:
        case MSG_FRIENDS:
        case MSG_REQUESTS:
        case MSG_TOP_LIST:
        case MSG_PLAYER_MENU:
        case MSG_CHAT:
            handleSocialMessage(cmd, in, player, panel);
            break;
        // handleShopMessage reads any message it has no case for as MSG_OFFERS, so only these six
        // may be routed there.
        case MSG_SHOP:
        case MSG_SHOP_PAGE:
        case MSG_TRADE_OPEN:
        case MSG_COMBINE_OPEN:
        case MSG_OFFERS:
        case MSG_SERVICES:
            handleShopMessage(cmd, in, player, panel);
            break;
        case MSG_TEXT_PROMPT: {
            String message = in.readUTF();
            if (panel != null) {
                panel.openPrompt(Strings.textPrompt, message);
            }
            break;
        }
        case MSG_NOTICE_PENDING:
            // The text is stored and the delay restarts at 0; the notice is not shown here but
            // offered later.
            ChatPanel.noticeText = in.readUTF();
            player.noticePending = true;
            player.noticeDelay = 0;
            break;
        case MSG_NOTICE:
            // Shown at once, unlike MSG_NOTICE_PENDING.
            GameCanvas.showMessage(in.readUTF());
            // A refusal answers the request too: its loading wait is over.
            ResourceCleaner.endWait();
            break;
        case MSG_CONFIRM_BYTES: {
            byte type = in.readByte();
            String text = in.readUTF();
            byte subType = in.readByte();
            byte index = in.readByte();
            if (panel != null) {
                panel.showConfirmBytes(type, text, subType, index);
            }
            break;
        }
        case MSG_CONFIRM_SHORT: {
            byte type = in.readByte();
            String text = in.readUTF();
            short index = in.readShort();
            if (panel != null) {
                panel.showConfirmShort(type, text, index);
            }
            break;
        }
        case MSG_COMBINE_RESULT: {
            byte result = in.readByte();
            byte mode = in.readByte();
            // A result arriving after the combine tab was left is read and dropped.
            if (panel != null && panel.tabIndex == 12) {
                panel.combineResult = result;
                panel.startCombineEffect(mode);
            }
            break;
        }
        case MSG_ITEM_NAMES: {
            // Two parallel arrays of one length: labels[i] belongs to names[i].
            String[] names = new String[in.readShort()];
            String[] labels = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = in.readUTF();
                labels[i] = in.readUTF();
            }
            if (panel != null) {
                panel.itemNames = names;
                panel.itemLabels = labels;
                panel.openItemNames();
                panel.reset();
            }
            break;
        }
        case MSG_TRADE_OFFER: {
            // Side byte 0 is the own offer; any other value is the partner's.
            boolean own = in.readByte() == 0;
            ItemEntry2[] items = readItems(in);
            InfoPanel view = tradeView(panel, own);
            if (view != null) {
                ItemList list = own ? view.tradeList : view.partnerTradeList;
                // Rebuilt from scratch: each offer message replaces that whole side.
                list.removeAllElements();
                for (int i = 0; i < items.length; i++) {
                    // The own offer comes one entry per bag slot, so each keeps its bag slot.
                    if (items[i] != null) {
                        list.addElement(items[i]);
                    }
                }
                // Only a view that lists this side now re-lays its scroll.
                if (showsOffer(view, own)) {
                    view.initTradeScroll(own);
                }
            }
            break;
        }
        case MSG_TRADE_STATE: {
            int partnerMoney = in.readInt();
            boolean partnerLocked = in.readBoolean();
            // The partner state always goes to the partner side's view, the side panel on wide
            // screens.
            InfoPanel view = tradeView(panel, false);
            if (view != null) {
                view.partnerTradeMoney = partnerMoney;
                // The own side's accept row reads it too.
                view.partnerTradeLocked = partnerLocked;
                panel.partnerTradeLocked = partnerLocked;
                if (showsOffer(view, false)) {
                    view.initTradeScroll(false);
                }
            }
            break;
        }
        default:
            // Throwing ends the read loop in run(); the rest of the stream cannot be parsed, so
            // the connection is closed.
            throw new IOException("unknown message " + cmd);
        }
    }

    /**
     * The quest, map, zone, reward, mail, companion, info page, tab and free line messages
     * (MSG_QUEST to MSG_FREE_LINE): fills what the tabs draw; MSG_OPEN opens a tab through its
     * opener and shows the panel.
     */
    private void handlePanelMessage(int cmd, DataInputStream in, GameSession player, InfoPanel panel)
            throws IOException {
        switch (cmd) {
        case MSG_QUEST: {
            int taskId = in.readInt();
            // A negative id means no quest: only the allDone flag follows.
            if (taskId < 0) {
                player.currentTask = null;
                ChatPanel.tasksFinished = in.readBoolean();
                break;
            }
            TaskInfo task = new TaskInfo();
            task.taskId = taskId;
            task.step = in.readInt();
            task.progress = in.readInt();
            task.titleLines = readTexts(in);
            task.steps = new String[in.readShort()];
            task.stepTargets = new int[task.steps.length];
            for (int i = 0; i < task.steps.length; i++) {
                String step = in.readUTF();
                // An empty step text is stored as null: a step not shown yet.
                task.steps[i] = step.length() == 0 ? null : step;
                task.stepTargets[i] = in.readInt();
            }
            task.rewardLines = readTexts(in);
            // The hand-in map and NPC tables are indexed by quest id.
            int[] maps = new int[Math.max(taskId + 1, ChatPanel.taskMapIds.length)];
            byte[] npcs = new byte[Math.max(taskId + 1, ChatPanel.taskNpcIds.length)];
            System.arraycopy(ChatPanel.taskMapIds, 0, maps, 0, ChatPanel.taskMapIds.length);
            System.arraycopy(ChatPanel.taskNpcIds, 0, npcs, 0, ChatPanel.taskNpcIds.length);
            // The hand-in map and NPC are the last two fields, after the reward lines.
            maps[taskId] = in.readInt();
            npcs[taskId] = in.readByte();
            ChatPanel.taskMapIds = maps;
            ChatPanel.taskNpcIds = npcs;
            player.currentTask = task;
            break;
        }
        case MSG_MAP:
            MapInfo.mapId = in.readInt();
            MapInfo.mapGroup = in.readByte();
            MapInfo.areaIndex = in.readByte();
            MapInfo.zone = in.readByte();
            MapInfo.mapName = in.readUTF();
            MapInfo.description = in.readUTF();
            MapInfo.details = readTexts(in);
            // The answer to a zone or place choice ends its wait.
            ResourceCleaner.endWait();
            // The detail index follows the detail lines; the wait has already ended above, but all
            // fields are still read.
            ChatPanel.detailIndex = in.readByte();
            player.actionPoints = in.readInt();
            // Only the listed places change; others keep their names. A map id outside 0..255
            // (MAP_COUNT) throws and ends the connection.
            for (int i = in.readShort(); i > 0; i--) {
                int id = in.readShort();
                MapInfo.locationNames[id] = in.readUTF();
            }
            break;
        case MSG_ZONES: {
            ChatPanel zones = ChatPanel.getInstance();
            int count = in.readShort();
            // All eight arrays are replaced together, so they always share the length count.
            zones.ranks = new int[count];
            zones.scores = new int[count];
            zones.counts = new int[count];
            zones.totals = new int[count];
            zones.nameA = new String[count];
            zones.rankA = new int[count];
            zones.nameB = new String[count];
            zones.rankB = new int[count];
            for (int i = 0; i < count; i++) {
                zones.ranks[i] = in.readByte();
                zones.scores[i] = in.readInt();
                zones.counts[i] = in.readInt();
                zones.totals[i] = in.readInt();
                String best = in.readUTF();
                // An empty best name is stored as null (no best player); the second name is kept
                // as sent.
                zones.nameA[i] = best.length() == 0 ? null : best;
                zones.rankA[i] = in.readInt();
                zones.nameB[i] = in.readUTF();
                zones.rankB[i] = in.readInt();
            }
            break;
        }
        case MSG_REWARDS: {
            SlotEntry[] slots = new SlotEntry[in.readShort()];
            for (int i = 0; i < slots.length; i++) {
                SlotEntry slot = new SlotEntry();
                slot.unlocked = in.readBoolean();
                slot.claimed = in.readBoolean();
                slot.title = in.readUTF();
                slot.description = in.readUTF();
                slot.price = in.readInt();
                slots[i] = slot;
            }
            player.rewardSlots = slots;
            break;
        }
        case MSG_MAIL:
            // The mail list is emptied first; each Mail restores its read flag from the settings
            // in its constructor.
            InfoPanel.chatItems.removeAllElements();
            for (int i = in.readShort(); i > 0; i--) {
                int id = in.readInt();
                String title = in.readUTF();
                // Java evaluates arguments left to right, so the text is read after id and title,
                // as the wire order asks.
                InfoPanel.chatItems.addElement(new Mail(id, title, in.readUTF()));
            }
            break;
        case MSG_COMPANION:
            // has false: nothing follows, so the companion is dropped and no more is read.
            if (!in.readBoolean()) {
                player.companion = null;
                player.hasPet = false;
                break;
            }
            // accountType belongs to the player and is read before the companion's fields.
            player.accountType = in.readByte();
            // An existing companion object is reused and overwritten; a new one is made only when
            // there is none.
            GameSession companion = player.companion != null ? player.companion : new GameSession();
            companion.name = in.readUTF();
            companion.level = in.readInt();
            companion.avatarId = in.readShort();
            companion.power = in.readLong();
            companion.statusText = in.readUTF();
            companion.hp = in.readInt();
            companion.maxHp = in.readInt();
            companion.mp = in.readInt();
            companion.maxMp = in.readInt();
            companion.damage = in.readInt();
            companion.armor = in.readInt();
            companion.state = in.readByte();
            companion.progress = in.readInt();
            companion.maxProgress = in.readInt();
            companion.equipment = readItems(in);
            // The companion's skills are known by their text only (no template).
            String[] skills = readTexts(in);
            companion.skills = new ChatEvent[skills.length];
            for (int i = 0; i < skills.length; i++) {
                companion.skills[i] = new ChatEvent();
                companion.skills[i].description = skills[i];
            }
            player.companion = companion;
            player.hasPet = true;
            break;
        case MSG_PAGES: {
            int groups = in.readByte();
            // Both tables are replaced whole; in each group the icon and label rows share one
            // length.
            player.menuIcons = new int[groups][];
            player.menuLabels = new String[groups][];
            for (int g = 0; g < groups; g++) {
                player.menuIcons[g] = new int[in.readShort()];
                player.menuLabels[g] = new String[player.menuIcons[g].length];
                for (int i = 0; i < player.menuIcons[g].length; i++) {
                    player.menuIcons[g][i] = in.readShort();
                    player.menuLabels[g][i] = in.readUTF();
                }
            }
            break;
        }
        case MSG_OPEN: {
            // The tab byte is read before the panel test, so the stream stays in step.
            int tab = in.readByte();
            if (panel == null) {
                break;
            }
            // Only tabs 2, 3, 9 and 21 are opened; any other number is read and ignored, with no
            // reset().
            if (tab == 2) {
                panel.openLog();
            } else if (tab == 3) {
                panel.openStats();
            } else if (tab == 9) {
                panel.openBag();
            } else if (tab == 21) {
                // openOptions keeps the panel's layout (setupPanel mode 2): the main menu, which
                // tab 21 returns to, lays the panel out first.
                panel.openMainMenu();
                panel.openOptions();
            } else {
                break;
            }
            panel.reset();
            break;
        }
        // The only message left for this switch (see handleMessage's routing).
        default: // MSG_FREE_LINE
            InfoPanel.sharedText = in.readUTF();
            InfoPanel.sharedIconId = in.readShort();
            break;
        }
    }

    /** A short count, then that many texts. */
    private static String[] readTexts(DataInputStream in) throws IOException {
        String[] texts = new String[in.readShort()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = in.readUTF();
        }
        return texts;
    }

    /**
     * Reads the learnable skills into the player's skill table, and the learned ones (the level
     * entry of each learned level) into the player's skills.
     */
    private static void readSkills(GameSession player, DataInputStream in) throws IOException {
        // The learnable skills are rebuilt whole on each message; nothing from an earlier one is
        // kept.
        ItemEntry[] learnable = new ItemEntry[in.readShort()];
        java.util.Vector learned = new java.util.Vector();
        for (int i = 0; i < learnable.length; i++) {
            ItemEntry skill = new ItemEntry();
            skill.id = in.readShort();
            skill.name = in.readUTF();
            skill.iconId = in.readShort();
            skill.effectTemplate = in.readUTF();
            // The single description text becomes a one-line array.
            skill.descriptionLines = new String[] { in.readUTF() };
            skill.valueType = in.readByte();
            // The level count is one byte; level k + 1 sits at index k.
            skill.levels = new ChatEvent[in.readByte()];
            skill.maxLevel = skill.levels.length;
            for (int k = 0; k < skill.levels.length; k++) {
                ChatEvent level = new ChatEvent();
                level.template = skill;
                level.level = k + 1;
                level.effectValue = in.readInt();
                level.bonus = in.readInt();
                level.duration = in.readInt();
                level.cost = in.readLong();
                level.senderName = in.readUTF();
                level.description = in.readUTF();
                skill.levels[k] = level;
            }
            int level = in.readByte();
            // Level 0 means not learned, and a level beyond the level count is ignored: level 2 of
            // 5 adds levels[1].
            if (level > 0 && level <= skill.levels.length) {
                learned.addElement(skill.levels[level - 1]);
            }
            learnable[i] = skill;
        }
        // Learned entries keep the order of the learnable list.
        ChatEvent[] skills = new ChatEvent[learned.size()];
        learned.copyInto(skills);
        player.skillTable.learnableSkills = learnable;
        player.skills = skills;
    }

    /**
     * Reads an item list: a short count, then the items; uid -1 is an empty slot (null). Each
     * item's slot is its index in the list. Templates are shared by id and updated from the latest
     * message.
     */
    private ItemEntry2[] readItems(DataInputStream in) throws IOException {
        ItemEntry2[] items = new ItemEntry2[in.readShort()];
        for (int i = 0; i < items.length; i++) {
            int uid = in.readInt();
            // uid -1 leaves a null slot and no further fields for it.
            if (uid == -1) {
                continue;
            }
            ItemEntry2 item = new ItemEntry2();
            item.uid = uid;
            // The template comes before the quantity and the options, as the wire order asks.
            item.template = readTemplate(in);
            item.quantity = in.readInt();
            ItemOption[] options = new ItemOption[in.readByte()];
            for (int k = 0; k < options.length; k++) {
                // Java evaluates arguments left to right, so the option template is read before
                // its value, matching the wire order.
                options[k] = new ItemOption(readOptionTemplate(in), in.readInt());
            }
            item.options = options;
            // An item's slot is its index in the list, null slots included: in [item, null, item]
            // the last item has slot 2.
            item.slot = i;
            items[i] = item;
        }
        return items;
    }

    private ItemTemplate readTemplate(DataInputStream in) throws IOException {
        Integer id = new Integer(in.readShort());
        ItemTemplate template = (ItemTemplate) itemTemplates.get(id);
        // First sight of an id makes the shared template; later messages overwrite its fields, so
        // every item holding it shows the latest values.
        if (template == null) {
            template = new ItemTemplate();
            template.id = id.intValue();
            itemTemplates.put(id, template);
        }
        template.name = in.readUTF();
        template.description = in.readUTF();
        template.type = in.readByte();
        template.iconId = in.readShort();
        template.characterClass = in.readByte();
        template.requiredLevel = in.readInt();
        return template;
    }

    private ItemOptionTemplate readOptionTemplate(DataInputStream in) throws IOException {
        Integer id = new Integer(in.readShort());
        ItemOptionTemplate template = (ItemOptionTemplate) optionTemplates.get(id);
        // Same sharing as item templates: one option template object per id, updated in place.
        if (template == null) {
            template = new ItemOptionTemplate();
            template.id = id.intValue();
            optionTemplates.put(id, template);
        }
        template.key = in.readUTF();
        template.slot = in.readByte();
        return template;
    }

    /**
     * The shop, trade, combine, offer and services messages (MSG_SHOP to MSG_SERVICES): fills
     * what the tab draws and opens it on the main panel through its own open method.
     */
    private void handleShopMessage(int cmd, DataInputStream in, GameSession player, InfoPanel panel)
            throws IOException {
        switch (cmd) {
        case MSG_SHOP: {
            int tab = in.readByte();
            int filter = in.readByte();
            ItemEntry keeper = new ItemEntry();
            keeper.iconId = in.readShort();
            String hint = in.readUTF();
            // One label array per tab, each with its own line count.
            String[][] labels = new String[in.readByte()][];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = new String[in.readByte()];
                for (int k = 0; k < labels[i].length; k++) {
                    labels[i][k] = in.readUTF();
                }
            }
            // Pages are read and stored in shopTabs even with no panel, so the stream stays in
            // step.
            for (int groups = in.readByte(); groups > 0; groups--) {
                readShopPage(in, player, panel);
            }
            if (panel == null) {
                break;
            }
            player.selection = keeper;
            InfoPanel.hintText = hint;
            // Tab 17 opens the box; any other tab number opens the shop with the filter.
            if (tab == 17) {
                panel.openBox();
            } else {
                // The constructor leaves the shop's tab labels empty: the shop fills them.
                panel.labelTable[1] = labels;
                panel.openTabPanel(filter);
            }
            panel.reset();
            break;
        }
        case MSG_SHOP_PAGE: {
            int group = readShopPage(in, player, panel);
            if (panel != null && panel.active) {
                // Only a page on screen re-lays its scroll: the shop tab's selected group, or
                // group 4 on the box tab.
                if (panel.tabIndex == 1 && panel.selectedIndex == group) {
                    panel.initTabScroll();
                } else if (panel.tabIndex == 17 && group == 4) {
                    panel.updateBoxScroll();
                }
            }
            // The wait ends even when nothing is shown.
            ResourceCleaner.endWait();
            break;
        }
        case MSG_TRADE_OPEN: {
            GameSession partner = new GameSession();
            partner.id = in.readInt();
            partner.name = in.readUTF();
            partner.avatarId = in.readShort();
            partner.power = in.readLong();
            partner.statusText = in.readUTF();
            // The partner goes into a new session object; only the money limit is stored on the
            // player.
            player.maxTradeMoney = in.readInt();
            if (panel != null) {
                // Any open menu is closed before the trade tab opens.
                GameCanvas.closeMenu();
                panel.openTrade(partner);
                panel.reset();
            }
            break;
        }
        case MSG_COMBINE_OPEN: {
            int npcId = in.readInt();
            String name = in.readUTF();
            int avatar = in.readShort();
            int x = in.readShort();
            int y = in.readShort();
            String[] lines = new String[in.readByte()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = in.readUTF();
            }
            String[] hints = new String[in.readByte()];
            for (int i = 0; i < hints.length; i++) {
                hints[i] = in.readUTF();
            }
            if (panel == null) {
                break;
            }
            // The NPC is added to the scene before the tab opens, once per template id.
            placeNpc(npcId, name, avatar, x, y);
            // The result animation centres on the NPC, who says the combine's lines.
            panel.combineNpcId = npcId;
            panel.centerX = x;
            panel.centerY = y;
            panel.rightTexts = lines;
            panel.leftTexts = hints;
            panel.openCombine();
            panel.reset();
            break;
        }
        case MSG_SERVICES: {
            GameSession npc = new GameSession();
            npc.id = in.readInt();
            npc.name = in.readUTF();
            npc.avatarId = in.readShort();
            npc.statusText = in.readUTF();
            ItemList entries = new ItemList("");
            for (int i = in.readByte(); i > 0; i--) {
                String label = in.readUTF();
                // This manager is the listener: choosing an entry calls onAction with the kind
                // byte as the action id. A line break in the label splits off a sub-label.
                entries.addElement(new MenuItem(label, this, in.readByte(), null));
            }
            if (panel == null) {
                break;
            }
            // The panel's menu entries are replaced, not added to.
            panel.messageList.removeAllElements();
            for (int i = 0; i < entries.size(); i++) {
                panel.messageList.addElement(entries.elementAt(i));
            }
            panel.openPlayerMenu(npc);
            panel.reset();
            break;
        }
        // MSG_OFFERS is the only message that reaches this default.
        default: {
            ItemEntry2[] offers = readItems(in);
            if (panel == null) {
                break;
            }
            panel.flagList.removeAllElements();
            for (int i = 0; i < offers.length; i++) {
                // Empty slots are added as null, so list positions equal slot numbers.
                panel.flagList.addElement(offers[i]);
            }
            panel.openFlagList();
            panel.reset();
            break;
        }
        }
    }

    /** An entry of an NPC's menu (MSG_SERVICES) was chosen: asks for screen kind. */
    public void onAction(int kind, Object param) {
        // The wait starts before the request is sent; a reply that calls
        // ResourceCleaner.endWait(), such as MSG_NOTICE, ends it.
        ResourceCleaner.startWait();
        // kind came from a byte on the wire, so the cast loses nothing; sub -1 means none.
        sendOpenRequest((byte) kind, (byte) -1);
    }

    /** Reads a SHOP_PAGE's fields into the shop list and the main panel's page counts; returns the group. */
    private int readShopPage(DataInputStream in, GameSession player, InfoPanel panel) throws IOException {
        int group = in.readByte();
        int page = in.readShort();
        int pages = in.readShort();
        ItemEntry2[] items = readItems(in);
        // The price fields follow the whole item list, only for its non-null entries, in list
        // order.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].price = in.readInt();
                items[i].altPrice = in.readInt();
                items[i].fixedPrice = in.readLong();
                items[i].saleState = in.readByte();
                items[i].isNew = in.readBoolean();
            }
        }
        // group indexes shopTabs; a group outside its length throws and ends the connection.
        player.shopTabs[group] = items;
        if (panel != null) {
            // Both tables are made on first use, with one entry per shop group.
            if (panel.rowValues == null) {
                panel.rowValues = new int[player.shopTabs.length];
                panel.rowFlags = new int[player.shopTabs.length];
            }
            // The current page goes to rowFlags and the page count to rowValues, by group: page 0
            // of 3 in group 1 sets rowFlags[1] 0 and rowValues[1] 3.
            panel.rowFlags[group] = page;
            panel.rowValues[group] = pages;
        }
        return group;
    }

    /** Puts the NPC of template npcId in the scene at (x, y), once. */
    private static void placeNpc(int npcId, String name, int avatar, int x, int y) {
        // An NPC whose template id is already among the actors is left as it is: its name and
        // position are not updated.
        for (int i = 0; i < ChatPanel.actors.size(); i++) {
            if (((ChatPanel2) ChatPanel.actors.elementAt(i)).template.id == npcId) {
                return;
            }
        }
        ChatPanel2 npc = new ChatPanel2();
        npc.template = new ChatPanel2();
        npc.template.id = npcId;
        npc.id = npcId;
        npc.name = name;
        npc.template.name = name;
        npc.avatarId = avatar;
        npc.x = x;
        npc.y = y;
        ChatPanel.actors.addElement(npc);
    }

    /**
     * The team, player list, top list, player menu and chat messages (MSG_CANDIDATES to
     * MSG_CHAT): fills what the tab draws and opens or refreshes it through the panel's own
     * methods. A list reply also ends the loading wait that its request started.
     */
    private void handleSocialMessage(int cmd, DataInputStream in, GameSession player, InfoPanel panel)
            throws IOException {
        switch (cmd) {
        case MSG_CANDIDATES: {
            ItemEvent[] candidates = new ItemEvent[in.readShort()];
            for (int i = 0; i < candidates.length; i++) {
                ItemEvent e = new ItemEvent();
                e.itemId = in.readInt();
                e.catalogId = in.readShort();
                // The icon id is stored on the catalog entry for catalogId, not on the candidate.
                ItemCatalog icon = ItemCatalog.lookup((byte) e.catalogId);
                icon.icons = new int[] { in.readShort() };
                e.name = in.readUTF();
                e.description = in.readUTF();
                e.rank = in.readInt();
                e.power = in.readInt();
                e.progress = in.readInt();
                e.goal = in.readInt();
                e.time = in.readInt();
                candidates[i] = e;
            }
            if (panel != null) {
                panel.itemEvents = candidates;
                // The menu is rebuilt only while the team page shows its no-team view.
                if (onTeamPage(panel) && panel.noTeamView) {
                    panel.rebuildMenu();
                }
            }
            ResourceCleaner.endWait();
            break;
        }
        case MSG_MEMBERS: {
            int teamId = in.readInt();
            ItemList members = readMembers(in);
            if (panel == null) {
                break;
            }
            // Members of the player's own team replace secondaryList and clear primaryList.
            if (player.team != null && player.team.itemId == teamId) {
                panel.secondaryList = members;
                panel.primaryList = null;
            } else {
                // Another team's members (its info): shown in place of the own ones.
                panel.primaryList = members;
            }
            // Switches the team page to its team view, whichever view was shown.
            if (onTeamPage(panel)) {
                panel.noTeamView = false;
                panel.teamView = true;
                panel.teamListView = false;
                panel.rebuildMenu();
            }
            ResourceCleaner.endWait();
            break;
        }
        case MSG_TEAM: {
            int teamId = in.readInt();
            // Starts empty, so a no-team message also clears the member list on the panel.
            ItemList members = new ItemList("");
            // A negative id means no team: nothing more follows, and the group list is emptied.
            if (teamId < 0) {
                player.team = null;
                player.teamRole = 0;
                player.pendingCount = 0;
                ItemGroup.groups.removeAllElements();
            } else {
                ItemEvent team = new ItemEvent();
                team.itemId = teamId;
                team.name = in.readUTF();
                player.team = team;
                player.teamRole = in.readByte();
                player.pendingCount = in.readByte();
                members = readMembers(in);
                readGroups(in, members);
            }
            if (panel != null) {
                panel.secondaryList = members;
                panel.primaryList = null;
                if (onTeamPage(panel)) {
                    // The detail card described the lists that have just changed.
                    panel.detailBox = null;
                    panel.enter();
                }
            }
            ResourceCleaner.endWait();
            break;
        }
        case MSG_CONTACTS:
        case MSG_FRIENDS:
        case MSG_REQUESTS: {
            // open 1 opens the tab; any other value only refreshes it when that tab is already
            // shown.
            boolean open = in.readByte() == 1;
            ItemList slots = readSlots(in);
            if (panel == null) {
                break;
            }
            // CONTACTS shows on tab 8, FRIENDS on tab 11, REQUESTS on tab 16.
            int tab = cmd == MSG_CONTACTS ? 8 : cmd == MSG_FRIENDS ? 11 : 16;
            ItemList list = tab == 8 ? panel.logChatList : tab == 11 ? panel.friendList : panel.enemyList;
            list.removeAllElements();
            for (int i = 0; i < slots.size(); i++) {
                list.addElement(slots.elementAt(i));
            }
            if (open || (panel.active && panel.tabIndex == tab)) {
                if (tab == 8) {
                    panel.openTaskPanel();
                } else if (tab == 11) {
                    panel.openFriendList();
                } else {
                    panel.openEnemyList();
                }
                panel.reset();
            }
            ResourceCleaner.endWait();
            break;
        }
        case MSG_TOP_LIST: {
            String title = in.readUTF();
            // The flag is passed to openTopList unchanged.
            byte flag = in.readByte();
            MoveEvent[] rows = new MoveEvent[in.readShort()];
            for (int i = 0; i < rows.length; i++) {
                MoveEvent row = new MoveEvent();
                row.ownerId = in.readInt();
                row.name = in.readUTF();
                row.rank = in.readInt();
                row.level = in.readInt();
                row.info = in.readUTF();
                row.description = in.readUTF();
                row.headGlyph = in.readShort();
                row.bodyGlyph = in.readShort();
                row.legsGlyph = in.readShort();
                rows[i] = row;
            }
            if (panel != null) {
                panel.title = title;
                panel.topList.removeAllElements();
                for (int i = 0; i < rows.length; i++) {
                    panel.topList.addElement(rows[i]);
                }
                panel.openTopList(flag);
                panel.reset();
            }
            break;
        }
        case MSG_PLAYER_MENU: {
            GameSession other = new GameSession();
            other.id = in.readInt();
            other.name = in.readUTF();
            other.glyphId = in.readShort();
            CharacterSlot slot = new CharacterSlot();
            slot.character = other;
            // A player offered in a menu counts as online.
            slot.online = true;
            MoveEvent target = new MoveEvent();
            target.ownerId = other.id;
            target.name = other.name;
            ItemList entries = new ItemList("");
            for (int i = in.readShort(); i > 0; i--) {
                String label = in.readUTF();
                int action = in.readInt();
                // Action 9999 gets the MoveEvent (moving to the player); every other action gets
                // the CharacterSlot. With no panel the entries are built only to keep reading,
                // then dropped.
                entries.addElement(new MenuItem(label, panel, action, action == 9999 ? (Object) target : slot));
            }
            if (panel != null) {
                GameCanvas.closeMenu();
                panel.messageList.removeAllElements();
                for (int i = 0; i < entries.size(); i++) {
                    panel.messageList.addElement(entries.elementAt(i));
                }
                panel.openPlayerMenu(other);
                panel.reset();
            }
            break;
        }
        case MSG_CHAT: {
            int channel = in.readByte();
            String from = in.readUTF();
            String text = in.readUTF();
            // Channel 0 shows while server chat is on; channel 1 while there is no panel or its
            // chat is visible; any other channel always shows.
            boolean shown = channel == 0 ? ChatPanel.serverChatEnabled
                    : channel != 1 || panel == null || panel.chatVisible;
            if (shown) {
                ChatPanel.notifier.show(from + ": " + text, 0);
            }
            // Ends the wait whether or not the line is shown.
            ResourceCleaner.endWait();
            break;
        }
        default:
            // No fields are read here, so a message routed here without a case of its own would
            // leave its fields unread.
            break;
        }
    }

    /** The team page (tab 0, sub-tab 3 of the five-tab main menu) is shown. */
    private static boolean onTeamPage(InfoPanel panel) {
        // The five-option test tells the main menu apart from other menus on tab 0.
        return panel.active && panel.tabIndex == 0 && panel.selectedIndex == 3
                && panel.menuOptions != null && panel.menuOptions.length == 5;
    }

    /** A memberList (see the class comment) as CharacterEvents. */
    private static ItemList readMembers(DataInputStream in) throws IOException {
        ItemList members = new ItemList("");
        for (int i = in.readShort(); i > 0; i--) {
            CharacterEvent m = new CharacterEvent();
            m.id = in.readInt();
            m.name = in.readUTF();
            m.category = in.readByte();
            // The first int after the category, the level in the wire list, is stored as
            // secondaryStat.
            m.secondaryStat = in.readInt();
            m.primaryStat = in.readInt();
            m.extraStat = in.readInt();
            m.firstRate = in.readByte();
            m.secondRate = in.readByte();
            m.headGlyph = in.readShort();
            m.bodyGlyph = in.readShort();
            m.legsGlyph = in.readShort();
            members.addElement(m);
        }
        return members;
    }

    /** A groupList into ItemGroup.groups; a request's target is its member among members. */
    private static void readGroups(DataInputStream in, ItemList members) throws IOException {
        // The group list is replaced whole on each team message.
        ItemGroup.groups.removeAllElements();
        for (int i = in.readShort(); i > 0; i--) {
            ItemGroup g = new ItemGroup();
            g.id = in.readInt();
            g.name = in.readUTF();
            g.ownerId = in.readInt();
            g.category = in.readByte();
            g.memberId = in.readInt();
            g.state = in.readByte();
            g.progress = in.readInt();
            g.goal = in.readInt();
            g.timeLeft = in.readInt();
            g.descriptionLines = new String[in.readByte()];
            for (int k = 0; k < g.descriptionLines.length; k++) {
                g.descriptionLines[k] = in.readUTF();
            }
            int buttons = in.readByte();
            // buttonLabels stays unset when the count is 0 or below.
            if (buttons > 0) {
                g.buttonLabels = new String[buttons];
                for (int k = 0; k < buttons; k++) {
                    g.buttonLabels[k] = in.readUTF();
                }
            }
            // Only category 2 groups get a target; a memberId missing from members leaves the
            // target unset.
            for (int k = 0; k < members.size(); k++) {
                CharacterEvent m = (CharacterEvent) members.elementAt(k);
                if (g.category == 2 && m.id == g.memberId) {
                    g.target = m;
                }
            }
            ItemGroup.groups.addElement(g);
        }
    }

    /** A slotList (see the class comment) as CharacterSlots. */
    private static ItemList readSlots(DataInputStream in) throws IOException {
        ItemList slots = new ItemList("");
        for (int i = in.readShort(); i > 0; i--) {
            CharacterSlot slot = new CharacterSlot();
            slot.character = new GameSession();
            slot.character.id = in.readInt();
            slot.character.name = in.readUTF();
            slot.character.glyphId = in.readShort();
            slot.character.level = in.readInt();
            slot.online = in.readBoolean();
            slot.flagged = in.readBoolean();
            slot.detail = in.readUTF();
            slots.addElement(slot);
        }
        return slots;
    }

    /**
     * The panel that shows one side of an open trade: the side panel for the partner's offer on
     * wide screens, else the main panel. Null when no trade is shown.
     */
    private static InfoPanel tradeView(InfoPanel panel, boolean own) {
        if (panel == null || panel.tabIndex != 13) {
            return null;
        }
        // The partner side goes to the side panel only when it also shows the trade tab.
        if (!own && GameCanvas.sidePanel != null && GameCanvas.sidePanel.tabIndex == 13) {
            return GameCanvas.sidePanel;
        }
        return panel;
    }

    /** Whether view lists that side's offer now (the main panel also shows the bag on sub-tab 0). */
    private static boolean showsOffer(InfoPanel view, boolean own) {
        // A view other than the main panel always shows its side; the main panel shows the own
        // offer on sub-tab 1 and the partner's on sub-tab 2.
        return view != GameCanvas.panel || view.selectedIndex == (own ? 1 : 2);
    }

    /**
     * After a bag, equipment or storage message: the main and the side panel, where they show one
     * of these lists, are laid out again. The rows are read afresh at each paint, so only a list
     * whose length changed (the first lists after connecting) is opened again by its tab's own
     * method, with the panel left where it stands; the own trade offer and the combine list are
     * laid out again.
     */
    private static void refreshItemViews(InfoPanel panel) {
        refreshItemView(panel);
        refreshItemView(GameCanvas.sidePanel);
    }

    private static void refreshItemView(InfoPanel panel) {
        if (panel == null || !panel.active) {
            return;
        }
        GameSession player = GameSession.current();
        // All equipment slots plus all bag slots, empty ones included: 10 and 30 give 40 rows.
        int rows = player.equipment.length + player.bag.length;
        // The slide offset is put back after any re-open below, so the panel keeps its position.
        int frame = panel.slideOffset;
        switch (panel.tabIndex) {
        case 0:
            if (panel.selectedIndex == 1 && panel.itemCount != rows) {
                panel.openMainMenu();
            }
            break;
        case 2:
            // The storage sub-tab 0 compares with the storage length; the other sub-tabs with the
            // equipment and bag rows.
            if (panel.itemCount != (panel.selectedIndex == 0 ? player.storageItems.length : rows)) {
                panel.openLog();
            }
            break;
        case 7:
            if (panel.itemCount != rows) {
                panel.openSideTab();
            }
            break;
        case 21:
            if (panel.selectedIndex == 2 && panel.itemCount != rows) {
                panel.openOptions();
            }
            break;
        case 13:
            // The own offer is re-laid only while sub-tab 1 shows it.
            if (panel.selectedIndex == 1) {
                panel.initTradeScroll(true);
            }
            break;
        case 12:
            if (panel.selectedIndex == 0) {
                panel.updateCombineScroll();
            }
            break;
        default:
            break;
        }
        panel.slideOffset = frame;
    }
}
