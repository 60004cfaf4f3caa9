/*
 * STAND-IN for the game server: not the real server. It exists so that the client can be run
 * and tested without one. It keeps one player (and a second one for trade, friends and the player
 * menu) in memory, applies each request the client sends to that state and answers with the
 * changed state, computed from the request and the state; it refuses what the state cannot allow
 * with a notice that the client shows.
 *
 * Run: java stubs/server/GameServer.java [port]      (port 19128 when not given)
 * Tests start it in-process: new GameServer(0).start(), then getPort().
 */
package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The game server's stand-in. The wire format is the client's: see the table in the class comment
 * of unnamed.NetworkManager (src/main/java/unnamed/NetworkManager.java); the CMD_ and MSG_ numbers
 * here are the same. Each connection is served by its own thread: on connecting it sends the
 * player (sendAll), then reads one request after another. handle() is the dispatch switch on the
 * command byte, one method per request; all of them run under the server's lock, so the state
 * changes one request at a time.
 *
 * Done here: ITEM_MOVE (storage 1000/1001/1002, wear 2000, take off 2002) and EQUIP (use 2001,
 * drop 2003 with its question, confirmed by 2004); OPEN_REQUEST (the system list's open entry:
 * the town's menu of the shop, market, box, combine, offers and a trade with the other player),
 * MALL_ITEM, MALL_SLOT, ITEM_OPERATION, TRADE, COMBINE and SLOT_SELECT (section "shop and
 * trade"); ZONE_SELECTION, SECONDARY_SELECTION (places), CLAIM, UPGRADE, BUY, OPTION and
 * ITEM_MOVE 6/7 (the companion), with the storage, rewards, zones, companion and places entries
 * of the town's menu (section "map, rewards, upgrades and companion"); the team page, the player
 * lists, the top list, the player menu, the chats and the system menu's other requests (section
 * "team, players and chat", social()).
 *
 * To add a request: a CMD_ constant, a case in handle() calling a new method that reads the
 * request's fields (in the order of the client's table), checks them against the state (a refusal is
 * notice(out, text) and nothing else), changes the state, and sends the messages of what changed
 * (sendItems, sendStats …); new messages get a MSG_ constant and a send method here
 * and a case in the client's handleMessage.
 */
public final class GameServer {

    public static final int DEFAULT_PORT = 19128;

    // Requests (client to server): the client's CMD_ numbers.
    static final int CMD_ITEM_MOVE = 26;
    static final int CMD_EQUIP = 27;
    // Team page, player lists, top list, chats and the system menu (section "team, players and
    // chat"); handled by social().
    static final int CMD_EVENT_REQUEST = 2;
    static final int CMD_TEAM_REQUEST = 3;
    static final int CMD_REQUEST = 4;
    static final int CMD_LIST_SELECTION = 7;
    static final int CMD_CLOSE = 9;
    static final int CMD_LEAVE = 12;
    static final int CMD_JOIN = 13;
    static final int CMD_APPROVAL = 14;
    static final int CMD_COMMAND = 17;
    static final int CMD_REFRESH = 18;
    static final int CMD_CHECK = 20;
    static final int CMD_MOVE = 21;
    static final int CMD_FRIEND_REQUEST = 22;
    static final int CMD_CHAT_INVITE = 23;
    static final int CMD_FRIEND_REPLY = 24;
    static final int CMD_PRIVATE_MESSAGE = 25;
    static final int CMD_ITEM_INFO = 30;
    static final int CMD_GROUP = 31;
    static final int CMD_CHARACTER_ACTION = 32;
    static final int CMD_WORLD_CHAT = 35;
    static final int CMD_SAFE_PASSWORD = 36;
    static final int CMD_TEXT = 37;
    static final int CMD_LIST = 38;
    static final int CMD_DETAILS = 39;
    // Shop, market, consignment, trade, combine and offers (see the section "shop and trade").
    static final int CMD_TRADE = 1;
    static final int CMD_ITEM_OPERATION = 5;
    static final int CMD_COMBINE = 16;
    static final int CMD_OPEN_REQUEST = 19;
    static final int CMD_MALL_ITEM = 28;
    static final int CMD_MALL_SLOT = 29;
    static final int CMD_SLOT_SELECT = 34;
    // Zones, places, rewards, stat upgrades and the companion (section "map, rewards, upgrades
    // and companion").
    static final int CMD_ZONE_SELECTION = 6;
    static final int CMD_SECONDARY_SELECTION = 8;
    static final int CMD_CLAIM = 10;
    static final int CMD_UPGRADE = 11;
    static final int CMD_OPTION = 15;
    static final int CMD_BUY = 33;

    // Messages (server to client): the client's MSG_ numbers.
    static final int MSG_PLAYER = 1;
    static final int MSG_BAG = 2;
    static final int MSG_EQUIPMENT = 3;
    static final int MSG_MONEY = 4;
    static final int MSG_NOTICE = 5;
    static final int MSG_CONFIRM_BYTES = 6;
    static final int MSG_STATS = 12;
    static final int MSG_STORAGE = 13;
    static final int MSG_UPGRADES = 14;
    static final int MSG_SKILLS = 15;
    static final int MSG_TEXT_PROMPT = 16;
    static final int MSG_NOTICE_PENDING = 17;
    static final int MSG_CANDIDATES = 40;
    static final int MSG_MEMBERS = 41;
    static final int MSG_TEAM = 42;
    static final int MSG_CONTACTS = 43;
    static final int MSG_FRIENDS = 44;
    static final int MSG_REQUESTS = 45;
    static final int MSG_TOP_LIST = 46;
    static final int MSG_PLAYER_MENU = 47;
    static final int MSG_CHAT = 48;
    static final int MSG_CONFIRM_SHORT = 7;
    static final int MSG_COMBINE_RESULT = 8;
    static final int MSG_TRADE_OFFER = 10;
    static final int MSG_TRADE_STATE = 11;
    static final int MSG_SHOP = 80;
    static final int MSG_SHOP_PAGE = 81;
    static final int MSG_TRADE_OPEN = 82;
    static final int MSG_COMBINE_OPEN = 83;
    static final int MSG_OFFERS = 84;
    static final int MSG_SERVICES = 85;
    static final int MSG_ITEM_NAMES = 9;
    static final int MSG_QUEST = 60;
    static final int MSG_MAP = 61;
    static final int MSG_ZONES = 62;
    static final int MSG_REWARDS = 63;
    static final int MSG_MAIL = 64;
    static final int MSG_COMPANION = 65;
    static final int MSG_PAGES = 66;
    static final int MSG_OPEN = 67;
    static final int MSG_FREE_LINE = 68;

    /** Equipment slots: 0 weapon, 1 armour, 2 trousers, 3 gloves, 4 ring. */
    public static final int EQUIPMENT_SLOTS = 5;
    public static final int BAG_SLOTS = 20;
    public static final int STORAGE_SLOTS = 20;

    // Option kinds: id, text ("#" is the value), the equipment slot of items whose first option
    // it is. Kinds 0 to 4 add to a stat of Player.stat (STAT_OPTIONS gives the kind of each stat).
    static final String[] OPTION_KEYS = {
        "Sức đánh +#", "Giáp +#", "HP +#", "MP +#", "Chí mạng +#%", "Hồi # HP", "Hồi # MP",
    };
    static final int[] OPTION_SLOTS = { 0, 1, 2, 3, 4, 0, 0 };
    /** The option kind that adds to stat k (0 HP, 1 MP, 2 damage, 3 armour, 4 chance). */
    static final int[] STAT_OPTIONS = { 2, 3, 0, 1, 4 };
    static final int OPTION_HEAL_HP = 5;
    static final int OPTION_HEAL_MP = 6;
    /** Item types below this are worn, in the slot of that number (the client's rule too). */
    static final int WEARABLE_TYPES = 10;
    static final int TYPE_POTION = 11;

    /** One kind of item. */
    public static final class Template {
        public final int id;
        public final String name;
        public final String description;
        public final int type;
        public final int icon;
        public final int characterClass;
        public final int requiredLevel;
        /** Pairs of option kind and value. */
        public final int[] options;

        Template(int id, String name, String description, int type, int icon, int characterClass,
                int requiredLevel, int... options) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.type = type;
            this.icon = icon;
            this.characterClass = characterClass;
            this.requiredLevel = requiredLevel;
            this.options = options;
        }

        boolean wearable() {
            return type < WEARABLE_TYPES;
        }
    }

    /** The item catalogue. Classes: 0 warrior, 1 mage, 2 archer. */
    public static final Template[] TEMPLATES = {
        new Template(0, "Kiếm gỗ", "Thanh kiếm tập luyện.", 0, 40, 0, 1, 0, 5),
        new Template(1, "Kiếm sắt", "Kiếm rèn bằng sắt tốt.", 0, 41, 0, 5, 0, 12, 4, 2),
        new Template(2, "Kiếm rồng", "Kiếm của người đã lên cấp 30.", 0, 42, 0, 30, 0, 60),
        new Template(3, "Áo vải", "Áo vải mỏng.", 1, 50, 0, 1, 1, 3),
        new Template(4, "Áo giáp da", "Áo giáp làm bằng da thú.", 1, 51, 0, 8, 1, 9, 2, 40),
        new Template(5, "Quần vải", "Quần vải thường.", 2, 60, 0, 1, 2, 30),
        new Template(6, "Găng pháp sư", "Găng tay của hệ Pháp sư.", 3, 70, 1, 1, 3, 25),
        new Template(7, "Nhẫn bạc", "Nhẫn bạc sáng.", 4, 80, 0, 3, 4, 2),
        new Template(8, "Bình máu", "Hồi lại HP.", TYPE_POTION, 90, 0, 1, OPTION_HEAL_HP, 100),
        new Template(9, "Bình năng lượng", "Hồi lại MP.", TYPE_POTION, 91, 0, 1, OPTION_HEAL_MP, 80),
        new Template(10, "Đá cường hóa", "Dùng để nâng cấp trang bị.", 12, 95, 0, 1),
    };

    /** One item stack. */
    public static final class Item {
        public final int uid;
        public final Template template;
        public int quantity;
        /** Upgrade level from combining ([+N] on the client, option 72). */
        public int plus;

        Item(int uid, Template template, int quantity) {
            this.uid = uid;
            this.template = template;
            this.quantity = quantity;
        }
    }

    /** A learnable skill: its levels' effect values and costs. */
    static final class Skill {
        final int id;
        final String name;
        final int icon;
        final String effect;
        final int[] values;

        Skill(int id, String name, int icon, String effect, int... values) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.effect = effect;
            this.values = values;
        }

        long cost(int level) {
            return 1000L * level * level;
        }
    }

    static final Skill[] SKILLS = {
        new Skill(0, "Chém mạnh", 100, "Gây thêm # sát thương", 10, 20, 35, 50, 70),
        new Skill(1, "Hồi phục", 101, "Hồi # HP mỗi giây", 5, 8, 12),
        new Skill(2, "Khiên năng lượng", 102, "Giảm # sát thương nhận", 3, 6, 9, 12),
    };

    /** A player's state. */
    public static final class Player {
        public final int id;
        public String name;
        public int level;
        public int characterClass;
        public int avatar;
        public long power;
        public String status = "";
        public int progress;
        public int maxProgress = 100;
        public long money;
        public long diamonds;
        public int hp;
        public int mp;
        /**
         * The five stats bought with money (the upgrades): HP, MP, damage, armour, critical
         * chance; each purchase adds its gain.
         */
        public final int[] base = new int[5];
        public final int[] gain = new int[5];
        public int priceFactor = 100;
        /** Learned level of each skill of SKILLS, 0 when not learned. */
        public final int[] skillLevels = new int[SKILLS.length];
        public final Item[] equipment = new Item[EQUIPMENT_SLOTS];
        public final Item[] bag = new Item[BAG_SLOTS];
        public final Item[] storage = new Item[STORAGE_SLOTS];
        /** The team, or null; category 0 leader, 1 member, 2 asked to join and waiting. */
        public Team team;
        public int category;
        public boolean online = true;
        public final java.util.List<Player> friends = new java.util.ArrayList<>();
        /** Players who asked to be this player's friend (tab 16). */
        public final java.util.List<Player> requests = new java.util.ArrayList<>();
        /** The chat contacts (tab 8), each with the last line said. */
        public final java.util.Map<Player, String> contacts = new java.util.LinkedHashMap<>();
        /** The safe password, -1 while none is set. */
        public int safePassword = -1;
        public boolean safeOpen;

        Player(int id, String name, int level, int characterClass) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.characterClass = characterClass;
        }

        /** Stat k (0 HP, 1 MP, 2 damage, 3 armour, 4 chance): the bought base plus what is worn. */
        public int stat(int k) {
            int total = base[k];
            for (Item item : equipment) {
                if (item != null) {
                    int[] options = item.template.options;
                    for (int i = 0; i < options.length; i += 2) {
                        if (options[i] == STAT_OPTIONS[k]) {
                            total += options[i + 1];
                        }
                    }
                }
            }
            return total;
        }

        /** Health and mana stay within their maximums after the equipment changed. */
        void clamp() {
            hp = Math.min(hp, stat(0));
            mp = Math.min(mp, stat(1));
        }
    }

    private final int requestedPort;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private volatile boolean running;
    private int nextUid = 1;

    /** The player that every connection plays. */
    public final Player player;
    /** The second player: trade partner, friend, the player menu's other player. */
    public final Player other;
    /** The teams; a team's members are the players whose team it is. */
    public final java.util.List<Team> teams = new java.util.ArrayList<>();
    private int nextTeamId = 1;
    /** Title of the selection list the client shows (tab 15), null when none is open. */
    private String openList;

    /** A stand-in with its starting state; port 0 picks a free port at start(). */
    public GameServer(int port) {
        requestedPort = port;
        player = new Player(1, "Hiệp Sĩ", 12, 0);
        player.avatar = 10;
        player.power = 125000;
        player.status = "Tân thủ";
        player.progress = 40;
        player.money = 50000;
        player.diamonds = 20;
        int[] bases = { 400, 300, 40, 5, 1 };
        int[] gains = { 20, 20, 1, 1, 1 };
        System.arraycopy(bases, 0, player.base, 0, 5);
        System.arraycopy(gains, 0, player.gain, 0, 5);
        player.skillLevels[0] = 1;
        player.equipment[0] = newItem(0, 1);
        player.equipment[2] = newItem(5, 1);
        player.bag[0] = newItem(1, 1);
        player.bag[1] = newItem(3, 1);
        player.bag[2] = newItem(8, 5);
        player.bag[3] = newItem(2, 1);
        player.bag[4] = newItem(6, 1);
        player.bag[5] = newItem(9, 2);
        player.storage[0] = newItem(4, 1);
        player.storage[1] = newItem(7, 1);
        player.storage[2] = newItem(10, 3);
        player.hp = 320;
        player.mp = player.stat(1);

        other = new Player(2, "Minh Anh", 15, 1);
        other.avatar = 11;
        other.power = 180000;
        other.money = 80000;
        System.arraycopy(bases, 0, other.base, 0, 5);
        other.equipment[3] = newItem(6, 1);
        other.bag[0] = newItem(4, 1);
        other.bag[1] = newItem(9, 4);
        other.hp = other.stat(0);
        other.mp = other.stat(1);
        resetSocial();
    }

    /**
     * The starting team and friends: the player leads a team that the other player asked to
     * join; the other player also asked to be the player's friend and has said hello.
     */
    public synchronized void resetSocial() {
        teams.clear();
        for (Player p : players()) {
            p.team = null;
            p.friends.clear();
            p.requests.clear();
            p.contacts.clear();
        }
        openList = null;
        Team team = new Team(nextTeamId++, "Hiệp Khách");
        teams.add(team);
        player.team = team;
        player.category = 0;
        other.team = team;
        other.category = 2;
        player.requests.add(other);
        player.contacts.put(other, other.name + ": Chào bạn!");
    }

    /** A new stack of template id with its own uid. */
    public synchronized Item newItem(int templateId, int quantity) {
        return new Item(nextUid++, TEMPLATES[templateId], quantity);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GameServer server = new GameServer(port);
        server.start();
        System.out.println("Game server stand-in listening on port " + server.getPort());
        server.acceptThread.join();
    }

    /** Opens the port and starts accepting connections. */
    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        serverSocket = new ServerSocket(requestedPort);
        running = true;
        acceptThread = new Thread(this::acceptLoop, "GameServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** The port listened on. */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "GameServer connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    /** One connection: the player first, then one request after another. */
    private void serve(Socket socket) {
        log("client connected");
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            synchronized (this) {
                sendAll(out);
            }
            out.flush();
            while (true) {
                int cmd = in.read();
                if (cmd < 0) {
                    break;
                }
                synchronized (this) {
                    handle(cmd, in, out);
                }
                out.flush();
            }
        } catch (EOFException e) {
            // the client went away in the middle of a request
        } catch (IOException e) {
            log("connection ended: " + e);
        }
        log("client disconnected");
    }

    private static void log(String text) {
        System.out.println("GameServer: " + text);
    }

    // ------------------------------------------------------------------ requests

    /** The dispatch: one method per request. */
    void handle(int cmd, DataInputStream in, DataOutputStream out) throws IOException {
        switch (cmd) {
        case CMD_ITEM_MOVE:
            itemMove(in, out);
            break;
        case CMD_EQUIP:
            equip(in, out);
            break;
        case CMD_EVENT_REQUEST:
        case CMD_TEAM_REQUEST:
        case CMD_REQUEST:
        case CMD_LIST_SELECTION:
        case CMD_CLOSE:
        case CMD_LEAVE:
        case CMD_JOIN:
        case CMD_APPROVAL:
        case CMD_COMMAND:
        case CMD_REFRESH:
        case CMD_CHECK:
        case CMD_MOVE:
        case CMD_FRIEND_REQUEST:
        case CMD_CHAT_INVITE:
        case CMD_FRIEND_REPLY:
        case CMD_PRIVATE_MESSAGE:
        case CMD_ITEM_INFO:
        case CMD_GROUP:
        case CMD_CHARACTER_ACTION:
        case CMD_WORLD_CHAT:
        case CMD_SAFE_PASSWORD:
        case CMD_TEXT:
        case CMD_LIST:
        case CMD_DETAILS:
            social(cmd, in, out);
            break;
        case CMD_OPEN_REQUEST:
            openRequest(in, out);
            break;
        case CMD_MALL_ITEM:
            mallItem(in, out);
            break;
        case CMD_MALL_SLOT:
            mallSlot(in, out);
            break;
        case CMD_ITEM_OPERATION:
            itemOperation(in, out);
            break;
        case CMD_TRADE:
            trade(in, out);
            break;
        case CMD_COMBINE:
            combine(in, out);
            break;
        case CMD_SLOT_SELECT:
            slotSelect(in, out);
            break;
        case CMD_ZONE_SELECTION:
            selectZone(in.readInt(), out);
            break;
        case CMD_SECONDARY_SELECTION:
            selectPlace(in.readInt(), out);
            break;
        case CMD_CLAIM:
            claim(in.readInt(), out);
            break;
        case CMD_UPGRADE:
            freeUpgrade(in.readByte(), out);
            break;
        case CMD_OPTION:
            companionOrder(in.readByte(), out);
            break;
        case CMD_BUY:
            buy(in.readInt(), in.readInt(), out);
            break;
        default:
            // Messages carry no length: an unknown one cannot be read past.
            throw new IOException("unknown request " + cmd);
        }
    }

    /**
     * ITEM_MOVE b op, b index: 0 storage to bag, 1 bag to storage, 3 equipment to storage, 4 wear
     * a bag item, 5 take off into the bag, 6 give a bag item to the companion to wear, 7 take the
     * companion's item into the bag. An empty source slot, a full destination, or an item the
     * wearer may not wear is refused.
     */
    private void itemMove(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int index = in.readByte();
        Player p = player;
        switch (op) {
        case 0:
            move(out, p.storage, index, p.bag, "Hành trang đã đầy.");
            break;
        case 1:
            move(out, p.bag, index, p.storage, "Rương đồ đã đầy.");
            break;
        case 3:
            move(out, p.equipment, index, p.storage, "Rương đồ đã đầy.");
            break;
        case 4:
            wear(out, index);
            break;
        case 5:
            move(out, p.equipment, index, p.bag, "Hành trang đã đầy.");
            break;
        case 6:
            export(out, index);
            break;
        case 7:
            takeFromCompanion(out, index);
            break;
        default:
            notice(out, "Máy chủ thử chưa làm việc chuyển đồ này (" + op + ").");
            break;
        }
    }

    /** Moves the item at index of from into the first free slot of to. */
    private void move(DataOutputStream out, Item[] from, int index, Item[] to, String full)
            throws IOException {
        Item item = at(from, index);
        if (item == null) {
            notice(out, "Ô này không có vật phẩm.");
            return;
        }
        int free = freeSlot(to);
        if (free < 0) {
            notice(out, full);
            return;
        }
        to[free] = item;
        from[index] = null;
        sendChanged(out, from);
        sendChanged(out, to);
    }

    /** Wears bag item index in its slot; what was worn there goes to the item's bag slot. */
    private void wear(DataOutputStream out, int index) throws IOException {
        Player p = player;
        Item item = at(p.bag, index);
        if (item == null) {
            notice(out, "Ô này không có vật phẩm.");
            return;
        }
        Template t = item.template;
        if (!t.wearable() || t.type >= EQUIPMENT_SLOTS) {
            notice(out, t.name + " không mặc được.");
            return;
        }
        if (t.characterClass != p.characterClass) {
            notice(out, t.name + " là đồ của hệ khác.");
            return;
        }
        if (t.requiredLevel > p.level) {
            notice(out, "Cần cấp " + t.requiredLevel + " để mặc " + t.name + ".");
            return;
        }
        p.bag[index] = p.equipment[t.type];
        p.equipment[t.type] = item;
        sendChanged(out, p.equipment);
        sendChanged(out, p.bag);
    }

    /**
     * EQUIP b op, b source, b index, s extra (source 0 equipment, 1 bag, 2 storage): 0 uses a
     * potion, 1 asks whether to drop, 3 drops after the question (2, the answer to other
     * questions, is never asked here).
     */
    private void equip(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int source = in.readByte();
        int index = in.readByte();
        in.readShort();
        Item[] list = source == 0 ? player.equipment : source == 2 ? player.storage : player.bag;
        Item item = at(list, index);
        if (item == null) {
            notice(out, "Ô này không có vật phẩm.");
            return;
        }
        switch (op) {
        case 0:
            use(out, list, index);
            break;
        case 1:
            out.writeByte(MSG_CONFIRM_BYTES);
            out.writeByte(0);
            out.writeUTF("Vứt bỏ " + item.template.name
                    + (item.quantity > 1 ? " x" + item.quantity : "") + "?");
            out.writeByte(source);
            out.writeByte(index);
            break;
        case 3:
            list[index] = null;
            sendChanged(out, list);
            break;
        default:
            notice(out, "Không có câu hỏi nào đang chờ trả lời.");
            break;
        }
    }

    /** Uses one of the stack at index: a potion heals, unless that stat is already full. */
    private void use(DataOutputStream out, Item[] list, int index) throws IOException {
        Player p = player;
        Item item = list[index];
        int[] options = item.template.options;
        int kind = options.length > 0 ? options[0] : -1;
        if (kind != OPTION_HEAL_HP && kind != OPTION_HEAL_MP) {
            notice(out, item.template.name + " không dùng được.");
            return;
        }
        boolean health = kind == OPTION_HEAL_HP;
        int now = health ? p.hp : p.mp;
        int max = p.stat(health ? 0 : 1);
        if (now >= max) {
            notice(out, (health ? "HP" : "MP") + " đã đầy.");
            return;
        }
        now = Math.min(max, now + options[1]);
        if (health) {
            p.hp = now;
        } else {
            p.mp = now;
        }
        if (--item.quantity == 0) {
            list[index] = null;
        }
        sendChanged(out, list);
        sendStats(out);
    }

    private static Item at(Item[] list, int index) {
        return index >= 0 && index < list.length ? list[index] : null;
    }

    private static int freeSlot(Item[] list) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ shop and trade

    // Shop, market, consignment box, trade, combine and offers, opened by OPEN_REQUEST (see
    // openScreen); the screens' requests are MALL_ITEM and MALL_SLOT (shop), ITEM_OPERATION
    // (market and consignment), TRADE, COMBINE and SLOT_SELECT (offers).

    static final int OPTION_PLUS = 72;
    static final int OPTION_DIAMOND_SALE = 87;
    /** The town's menu (OPEN_REQUEST 0): entry k opens screen k + 1; the last is the trade with other. */
    static final String[] SCREENS = { "Cửa hàng\nMua và bán vật phẩm", "Chợ\nMua đồ người khác bán",
        "Ký gửi\nBán đồ của bạn trên chợ", "Thợ rèn\nGhép đồ với đá cường hóa", "Quà tặng\nNhận quà được tặng",
        "trade" };
    static final int SERVICES_NPC = 31;

    /**
     * One thing the shop sells: for price in money, altPrice in diamonds or fixedPrice in money
     * (the exchange entry); with none of them it is a gift, given once.
     */
    static final class Ware {
        final Template template;
        final int price;
        final int altPrice;
        final long fixedPrice;

        Ware(int templateId, int price, int altPrice, long fixedPrice) {
            this.template = TEMPLATES[templateId];
            this.price = price;
            this.altPrice = altPrice;
            this.fixedPrice = fixedPrice;
        }
    }

    /** The shop's tabs (two label lines each); the last one lists the player's own items, for selling. */
    static final String[][] SHOP_TABS = { { "Vũ", "khí" }, { "Trang", "bị" }, { "Vật", "phẩm" }, { "Bán", "" } };
    static final Ware[][] SHOP = {
        { new Ware(1, 3000, 0, 0), new Ware(2, 0, 50, 0) },
        { new Ware(4, 2500, 0, 0), new Ware(6, 1800, 0, 0), new Ware(7, 0, 15, 0) },
        { new Ware(8, 100, 0, 0), new Ware(9, 0, 0, 0), new Ware(10, 0, 0, 500) },
    };
    /** The market's categories (by item type, see category()) and, last, the consignment list. */
    static final String[][] MARKET_TABS = { { "Vũ", "khí" }, { "Trang", "phục" }, { "Trang", "sức" }, { "Khác", "" },
        { "Ký", "gửi" } };
    static final int MARKET_PAGE = 5;
    static final int MAX_LISTINGS = 5;
    static final int SHOP_ICON = 1400;
    static final int COMBINE_NPC = 30;
    static final int STONE = 10;

    /** An item up for sale on the market, at price in money or altPrice in diamonds (-1 for the other). */
    public static final class Listing {
        public final Item item;
        public final int sellerId;
        public final int price;
        public final int altPrice;
        public boolean sold;

        Listing(Item item, int sellerId, int price, int altPrice) {
            this.item = item;
            this.sellerId = sellerId;
            this.price = price;
            this.altPrice = altPrice;
        }
    }

    /** The market: other sellers' listings, then the player's. */
    public final java.util.List<Listing> listings = new java.util.ArrayList<>();
    /** The page of each market category last sent. */
    private final int[] marketPage = new int[4];
    /** The shop's gift has been taken. */
    public boolean giftTaken;
    /** The offer list (tab 18): items the player may accept one by one. */
    public final java.util.List<Item> offers = new java.util.ArrayList<>();

    /** The open trade with other: counts offered per bag slot, money, locks. */
    public boolean trading;
    public final int[] myOffer = new int[BAG_SLOTS];
    public final int[] partnerOffer = new int[BAG_SLOTS];
    public int myMoney;
    public int partnerMoney;
    public boolean myLocked;
    public boolean partnerLocked;

    {
        int seller = 3;
        int[][] stock = { { 0, 1, 300, -1 }, { 1, 1, 2500, -1 }, { 1, 1, 2700, -1 }, { 2, 1, -1, 40 },
            { 0, 1, 250, -1 }, { 1, 1, 2600, -1 }, { 2, 1, -1, 45 }, { 3, 1, 200, -1 }, { 4, 1, 2000, -1 },
            { 5, 1, 150, -1 }, { 6, 1, 1500, -1 }, { 7, 1, -1, 12 }, { 8, 5, 400, -1 }, { 10, 2, 900, -1 },
            { 9, 3, 200, -1 } };
        for (int[] s : stock) {
            listings.add(new Listing(newItem(s[0], s[1]), seller++, s[2], s[3]));
        }
        offers.add(newItem(8, 3));
        offers.add(newItem(9, 3));
        offers.add(newItem(STONE, 2));
    }

    /**
     * OPEN_REQUEST b kind, b sub: opens screen kind. The client's system list sends 0, which
     * gets the town's menu of the other screens (SERVICES on tab 10, its entries ask for kinds 1
     * to 6).
     */
    private void openRequest(DataInputStream in, DataOutputStream out) throws IOException {
        int kind = in.readByte();
        in.readByte();
        openScreen(out, kind);
    }

    void openScreen(DataOutputStream out, int kind) throws IOException {
        switch (kind) {
        case 0:
            out.writeByte(MSG_SERVICES);
            out.writeInt(SERVICES_NPC);
            out.writeUTF("Quản gia");
            out.writeShort(SHOP_ICON);
            out.writeUTF("Dịch vụ trong thành");
            out.writeByte(SCREENS.length + PANEL_SCREENS.length);
            for (int k = 0; k < SCREENS.length; k++) {
                out.writeUTF(k == SCREENS.length - 1 ? other.name + "\nGiao dịch với " + other.name : SCREENS[k]);
                out.writeByte(k + 1);
            }
            for (int k = 0; k < PANEL_SCREENS.length; k++) {
                out.writeUTF(PANEL_SCREENS[k]);
                out.writeByte(PANEL_KIND + k);
            }
            break;
        case 1:
            out.writeByte(MSG_SHOP);
            out.writeByte(1);
            out.writeByte(0);
            out.writeShort(SHOP_ICON);
            out.writeUTF("Chọn món để mua");
            writeLabels(out, SHOP_TABS);
            out.writeByte(SHOP.length);
            for (int g = 0; g < SHOP.length; g++) {
                writeShopPage(out, g, true);
            }
            break;
        case 2:
            out.writeByte(MSG_SHOP);
            out.writeByte(1);
            out.writeByte(2);
            out.writeShort(SHOP_ICON + 1);
            out.writeUTF("Kéo để sang trang");
            writeLabels(out, MARKET_TABS);
            out.writeByte(5);
            for (int g = 0; g < 5; g++) {
                writeShopPage(out, g, false);
            }
            break;
        case 3:
            out.writeByte(MSG_SHOP);
            out.writeByte(17);
            out.writeByte(2);
            out.writeShort(SHOP_ICON + 1);
            out.writeUTF("");
            out.writeByte(0);
            out.writeByte(1);
            writeShopPage(out, 4, false);
            break;
        case 4:
            out.writeByte(MSG_COMBINE_OPEN);
            out.writeInt(COMBINE_NPC);
            out.writeUTF("Thợ rèn");
            out.writeShort(1410);
            out.writeShort(125);
            out.writeShort(140);
            String[] lines = { "Thợ rèn", "Lên cấp +N cần N đá,", "thiếu đá thì mất đá." };
            out.writeByte(lines.length);
            for (String line : lines) {
                out.writeUTF(line);
            }
            String[] hints = { "Chọn một trang bị", "và đá cường hóa", "ở Hành trang" };
            out.writeByte(hints.length);
            for (String hint : hints) {
                out.writeUTF(hint);
            }
            break;
        case 5:
            sendOffers(out);
            break;
        case 6:
            startTrade(out);
            break;
        default:
            if (!openPanelScreen(out, kind)) {
                notice(out, "Không có màn hình " + kind + ".");
            }
            break;
        }
    }

    private static void writeLabels(DataOutputStream out, String[][] labels) throws IOException {
        out.writeByte(labels.length);
        for (String[] label : labels) {
            out.writeByte(label.length);
            for (String line : label) {
                out.writeUTF(line);
            }
        }
    }

    /** SHOP_PAGE b group, s page, s pageCount, shopList: a market list. */
    void sendShopPage(DataOutputStream out, int group) throws IOException {
        out.writeByte(MSG_SHOP_PAGE);
        writeShopPage(out, group, false);
    }

    /**
     * Group g: the shop's groups 0 to 2 are its wares; for the market, 0 to 3 are the listings of a category (one page of MARKET_PAGE), 4
     * is the consignment list: the bag (not for sale yet) and then the player's listings.
     */
    private void writeShopPage(DataOutputStream out, int group, boolean shop) throws IOException {
        java.util.List<Item> items = new java.util.ArrayList<>();
        java.util.List<int[]> prices = new java.util.ArrayList<>();
        int page = 0;
        int pages = 1;
        if (shop) {
            for (Ware w : SHOP[group]) {
                items.add(new Item(100000 + w.template.id, w.template, 1));
                prices.add(new int[] { w.price, w.altPrice, (int) w.fixedPrice, 0, w.altPrice > 0 ? 1 : 0 });
            }
        } else if (group < 4) {
            java.util.List<Listing> shown = onSale(group);
            pages = Math.max(1, (shown.size() + MARKET_PAGE - 1) / MARKET_PAGE);
            page = Math.min(marketPage[group], pages - 1);
            marketPage[group] = page;
            for (int i = page * MARKET_PAGE; i < shown.size() && i < (page + 1) * MARKET_PAGE; i++) {
                Listing l = shown.get(i);
                items.add(l.item);
                prices.add(new int[] { l.price, l.altPrice, 0, 1, l.sellerId == player.id ? 1 : 0 });
            }
        } else {
            for (Item item : player.bag) {
                if (item != null) {
                    items.add(item);
                    prices.add(new int[] { -1, -1, 0, 0, 0 });
                }
            }
            for (Listing l : listings) {
                if (l.sellerId == player.id) {
                    items.add(l.item);
                    prices.add(new int[] { l.price, l.altPrice, 0, l.sold ? 2 : 1, 0 });
                }
            }
        }
        out.writeByte(group);
        out.writeShort(page);
        out.writeShort(pages);
        writeItems(out, items.toArray(new Item[0]));
        for (int[] p : prices) {
            out.writeInt(p[0]);
            out.writeInt(p[1]);
            out.writeLong(p[2]);
            out.writeByte(p[3]);
            out.writeBoolean(p[4] != 0);
        }
    }

    /** The listings on sale in market category c, in order. */
    private java.util.List<Listing> onSale(int c) {
        java.util.List<Listing> shown = new java.util.ArrayList<>();
        for (Listing l : listings) {
            if (!l.sold && category(l.item.template) == c) {
                shown.add(l);
            }
        }
        return shown;
    }

    /** Market category of an item: 0 weapons, 1 clothes, 2 jewellery, 3 the rest. */
    static int category(Template t) {
        if (t.type == 0) {
            return 0;
        }
        if (t.type <= 3) {
            return 1;
        }
        return t.wearable() ? 2 : 3;
    }

    static Ware ware(int templateId) {
        for (Ware[] tab : SHOP) {
            for (Ware w : tab) {
                if (w.template.id == templateId) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The shop sells it for diamonds, so it is put up for diamonds (option 87). */
    static boolean soldForDiamonds(Template t) {
        Ware w = ware(t.id);
        return w != null && w.altPrice > 0;
    }

    /** What one of the item is worth in money: its shop price, else by its level. */
    static int worth(Template t) {
        Ware w = ware(t.id);
        if (w != null && (w.price > 0 || w.fixedPrice > 0)) {
            return w.price > 0 ? w.price : (int) w.fixedPrice;
        }
        if (w != null && w.altPrice > 0) {
            return w.altPrice * 100;
        }
        return t.wearable() ? 100 + 200 * t.requiredLevel : 50;
    }

    /** Whether list can take item: onto a stack of the same kind, or into a free slot. */
    static boolean canAdd(Item[] list, Item item) {
        return stackFor(list, item) != null || freeSlot(list) >= 0;
    }

    /** Adds item to list (canAdd must hold): stacked onto its kind, or in the first free slot. */
    static void add(Item[] list, Item item) {
        Item stack = stackFor(list, item);
        if (stack != null) {
            stack.quantity += item.quantity;
        } else {
            list[freeSlot(list)] = item;
        }
    }

    private static Item stackFor(Item[] list, Item item) {
        if (item.template.wearable()) {
            return null;
        }
        for (Item other : list) {
            if (other != null && other != item && other.template == item.template) {
                return other;
            }
        }
        return null;
    }

    private int bagIndex(int uid) {
        for (int i = 0; i < player.bag.length; i++) {
            if (player.bag[i] != null && player.bag[i].uid == uid) {
                return i;
            }
        }
        return -1;
    }

    /** Takes count of the stack at bag index (all of it when count is its quantity). */
    private Item take(Item[] bag, int index, int count) {
        Item stack = bag[index];
        if (count >= stack.quantity) {
            bag[index] = null;
            return stack;
        }
        stack.quantity -= count;
        Item part = newItem(stack.template.id, count);
        part.plus = stack.plus;
        return part;
    }

    /**
     * MALL_ITEM b op, i templateId, i count (0 is one): buys from the shop at the price (op 0, or
     * the gift when the ware has no price), the diamond price (1) or the exchange price (3).
     */
    private void mallItem(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int templateId = in.readInt();
        int count = Math.max(1, in.readInt());
        Ware w = ware(templateId);
        if (w == null) {
            notice(out, "Cửa hàng không bán món này.");
            return;
        }
        boolean gift = w.price == 0 && w.altPrice == 0 && w.fixedPrice == 0;
        long cost;
        if (op == 0 && (w.price > 0 || gift)) {
            cost = (long) w.price * count;
        } else if (op == 1 && w.altPrice > 0) {
            cost = (long) w.altPrice * count;
        } else if (op == 3 && w.fixedPrice > 0) {
            cost = w.fixedPrice * count;
        } else {
            notice(out, w.template.name + " không bán theo giá này.");
            return;
        }
        Player p = player;
        if (gift && giftTaken) {
            notice(out, "Bạn đã nhận " + w.template.name + " rồi.");
            return;
        }
        if ((op == 1 ? p.diamonds : p.money) < cost) {
            notice(out, op == 1 ? "Không đủ ngọc." : "Không đủ vàng.");
            return;
        }
        Item item = newItem(templateId, gift ? 1 : count);
        if (!canAdd(p.bag, item)) {
            notice(out, "Hành trang đã đầy.");
            return;
        }
        if (op == 1) {
            p.diamonds -= cost;
        } else {
            p.money -= cost;
        }
        giftTaken |= gift;
        add(p.bag, item);
        sendMoney(out);
        sendChanged(out, p.bag);
    }

    /**
     * MALL_SLOT b op, b group, s slot (group 0 equipment, 1 bag): op 0 asks whether to sell the
     * item for half its worth (CONFIRM_SHORT, whose yes sends op 1), op 1 sells it.
     */
    private void mallSlot(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int group = in.readByte();
        int slot = in.readShort();
        Item[] list = group == 0 ? player.equipment : player.bag;
        Item item = at(list, slot);
        if (item == null) {
            notice(out, "Ô này không có vật phẩm.");
            return;
        }
        long price = (long) worth(item.template) / 2 * item.quantity;
        if (op == 0) {
            out.writeByte(MSG_CONFIRM_SHORT);
            out.writeByte(group);
            out.writeUTF("Bán " + item.template.name + (item.quantity > 1 ? " x" + item.quantity : "")
                    + " lấy " + price + " vàng?");
            out.writeShort(slot);
            return;
        }
        list[slot] = null;
        player.money += price;
        sendChanged(out, list);
        sendMoney(out);
    }

    /**
     * ITEM_OPERATION b op, i uid, b currency, i price, i count. op 0 puts count of bag item uid up
     * for price in currency (0 money, 1 diamonds); 1 takes a listing back; 2 collects a sold
     * listing's price; 3 buys listing uid at price in currency; 4 sends page price of category
     * currency; 5 renews a listing for a tenth of its price.
     */
    private void itemOperation(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int uid = in.readInt();
        int currency = in.readByte();
        int price = in.readInt();
        int count = in.readInt();
        if (op == 4) {
            if (currency < 0 || currency > 3) {
                notice(out, "Không có mục chợ này.");
                return;
            }
            marketPage[currency] = Math.max(0, price);
            sendShopPage(out, currency);
            return;
        }
        if (op == 0) {
            putUp(out, uid, currency, price, count);
            return;
        }
        Listing l = null;
        for (Listing each : listings) {
            if (each.item.uid == uid) {
                l = each;
            }
        }
        if (l == null) {
            notice(out, "Món hàng này không còn trên chợ.");
            return;
        }
        Player p = player;
        boolean own = l.sellerId == p.id;
        boolean gems = l.price < 0;
        int amount = gems ? l.altPrice : l.price;
        if (op == 3) {
            if (l.sold) {
                notice(out, "Món hàng này đã được bán.");
            } else if (own) {
                notice(out, "Không thể mua hàng của chính mình.");
            } else if (currency != (gems ? 1 : 0) || price != amount) {
                notice(out, "Giá của món hàng đã thay đổi.");
            } else if ((gems ? p.diamonds : p.money) < amount) {
                notice(out, gems ? "Không đủ ngọc." : "Không đủ vàng.");
            } else if (!canAdd(p.bag, l.item)) {
                notice(out, "Hành trang đã đầy.");
            } else {
                if (gems) {
                    p.diamonds -= amount;
                } else {
                    p.money -= amount;
                }
                listings.remove(l);
                add(p.bag, l.item);
                sendMoney(out);
                sendChanged(out, p.bag);
                sendShopPage(out, category(l.item.template));
                sendShopPage(out, 4);
            }
            return;
        }
        if (!own) {
            notice(out, "Đây không phải hàng của bạn.");
            return;
        }
        if (op == 1 || op == 5) {
            if (l.sold) {
                notice(out, "Món hàng này đã được bán.");
                return;
            }
            if (op == 1) {
                if (!canAdd(p.bag, l.item)) {
                    notice(out, "Hành trang đã đầy.");
                    return;
                }
                listings.remove(l);
                add(p.bag, l.item);
                sendChanged(out, p.bag);
            } else {
                int fee = Math.max(1, amount / 10);
                if ((gems ? p.diamonds : p.money) < fee) {
                    notice(out, gems ? "Không đủ ngọc để gia hạn." : "Không đủ vàng để gia hạn.");
                    return;
                }
                if (gems) {
                    p.diamonds -= fee;
                } else {
                    p.money -= fee;
                }
                sendMoney(out);
                notice(out, "Đã gia hạn " + l.item.template.name + " (phí " + fee + (gems ? " ngọc)." : " vàng)."));
            }
        } else if (op == 2) {
            if (!l.sold) {
                notice(out, "Món hàng này chưa bán được.");
                return;
            }
            if (gems) {
                p.diamonds += amount;
            } else {
                p.money += amount;
            }
            listings.remove(l);
            sendMoney(out);
        } else {
            notice(out, "Không có thao tác chợ " + op + ".");
            return;
        }
        sendShopPage(out, 4);
    }

    /**
     * Puts count of bag item uid up for sale. The other player buys it at once when the price is
     * at most its worth and she can pay; otherwise it stays on sale.
     */
    private void putUp(DataOutputStream out, int uid, int currency, int price, int count) throws IOException {
        Player p = player;
        int index = bagIndex(uid);
        int mine = 0;
        for (Listing l : listings) {
            mine += l.sellerId == p.id ? 1 : 0;
        }
        if (index < 0) {
            notice(out, "Vật phẩm không còn trong hành trang.");
        } else if (count < 1 || count > p.bag[index].quantity) {
            notice(out, "Số lượng không hợp lệ.");
        } else if (price <= 0) {
            notice(out, "Giá bán phải lớn hơn 0.");
        } else if (mine >= MAX_LISTINGS) {
            notice(out, "Chỉ được ký gửi " + MAX_LISTINGS + " món.");
        } else {
            Item item = take(p.bag, index, count);
            Listing l = new Listing(item, p.id, currency == 1 ? -1 : price, currency == 1 ? price : -1);
            listings.add(l);
            int worth = worth(item.template) * count;
            boolean gems = currency == 1;
            if (price <= (gems ? Math.max(1, worth / 100) : worth) && (gems ? other.diamonds : other.money) >= price
                    && canAdd(other.bag, item)) {
                if (gems) {
                    other.diamonds -= price;
                } else {
                    other.money -= price;
                }
                add(other.bag, item);
                l.sold = true;
            }
            sendChanged(out, p.bag);
            sendShopPage(out, category(item.template));
            notice(out, l.sold ? other.name + " đã mua " + item.template.name + " với giá " + price
                    + (gems ? " ngọc." : " vàng.") : "Đã đưa " + item.template.name + " lên chợ.");
        }
        sendShopPage(out, 4);
    }

    /** The other player trades with the player: she offers her first item and some money. */
    void startTrade(DataOutputStream out) throws IOException {
        trading = true;
        java.util.Arrays.fill(myOffer, 0);
        java.util.Arrays.fill(partnerOffer, 0);
        myMoney = 0;
        myLocked = false;
        partnerLocked = false;
        for (int i = 0; i < other.bag.length; i++) {
            if (other.bag[i] != null) {
                partnerOffer[i] = other.bag[i].quantity;
                break;
            }
        }
        partnerMoney = (int) Math.min(other.money, 1000);
        out.writeByte(MSG_TRADE_OPEN);
        out.writeInt(other.id);
        out.writeUTF(other.name);
        out.writeShort(other.avatar);
        out.writeLong(other.power);
        out.writeUTF(other.status);
        out.writeInt((int) Math.min(Integer.MAX_VALUE, player.money));
        sendTradeOffer(out, true);
        sendTradeOffer(out, false);
        sendTradeState(out);
    }

    /** TRADE_OFFER b side (0 own, 1 partner), one entry per bag slot: the offered count of each. */
    private void sendTradeOffer(DataOutputStream out, boolean own) throws IOException {
        Item[] bag = own ? player.bag : other.bag;
        int[] offer = own ? myOffer : partnerOffer;
        Item[] shown = new Item[bag.length];
        for (int i = 0; i < bag.length; i++) {
            if (offer[i] > 0 && bag[i] != null) {
                shown[i] = new Item(bag[i].uid, bag[i].template, offer[i]);
                shown[i].plus = bag[i].plus;
            }
        }
        out.writeByte(MSG_TRADE_OFFER);
        out.writeByte(own ? 0 : 1);
        writeItems(out, shown);
    }

    private void sendTradeState(DataOutputStream out) throws IOException {
        out.writeByte(MSG_TRADE_STATE);
        out.writeInt(partnerMoney);
        out.writeBoolean(partnerLocked);
    }

    /**
     * TRADE b op, i targetId, b slot, i count, in a trade (OPEN_REQUEST 6 starts one): 2 offers
     * count of bag slot, or count money when slot is -1; 4 takes slot back; 5 locks the offer (the other player locks too); 7 accepts (both must have locked;
     * the items and money change hands); 3 cancels.
     */
    private void trade(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        in.readInt();
        int slot = in.readByte();
        int count = in.readInt();
        Player p = player;
        if (!trading) {
            if (op != 3) {
                notice(out, "Không có giao dịch nào.");
            }
            return;
        }
        switch (op) {
        case 2:
            if (myLocked) {
                notice(out, "Đã khóa, không thể thay đổi.");
            } else if (slot == -1) {
                if (count < 0 || count > p.money) {
                    notice(out, "Không đủ vàng.");
                } else {
                    myMoney = count;
                }
            } else if (at(p.bag, slot) == null || count < 1 || count > p.bag[slot].quantity) {
                notice(out, "Số lượng không hợp lệ.");
                sendTradeOffer(out, true);
            } else {
                myOffer[slot] = count;
                sendTradeOffer(out, true);
            }
            break;
        case 4:
            if (!myLocked && slot >= 0 && slot < myOffer.length) {
                myOffer[slot] = 0;
            }
            sendTradeOffer(out, true);
            break;
        case 5:
            myLocked = true;
            partnerLocked = true;
            sendTradeState(out);
            break;
        case 7:
            finishTrade(out);
            break;
        case 3:
            trading = false;
            notice(out, "Giao dịch đã hủy.");
            break;
        default:
            notice(out, "Không có thao tác giao dịch " + op + ".");
            break;
        }
    }

    /** Both sides locked: each side's offered items go to the other's bag, and the money too. */
    private void finishTrade(DataOutputStream out) throws IOException {
        Player p = player;
        if (!myLocked || !partnerLocked) {
            notice(out, "Hai bên phải khóa trước khi đồng ý.");
            return;
        }
        if (p.money < myMoney || other.money < partnerMoney) {
            trading = false;
            notice(out, "Không đủ vàng, giao dịch đã hủy.");
            return;
        }
        // Worked out on copies, so that a trade that does not fit changes nothing.
        Item[] mine = copy(p.bag);
        Item[] hers = copy(other.bag);
        java.util.List<Item> toHer = new java.util.ArrayList<>();
        java.util.List<Item> toMe = new java.util.ArrayList<>();
        for (int i = 0; i < mine.length; i++) {
            if (myOffer[i] > 0 && mine[i] != null) {
                toHer.add(take(mine, i, Math.min(myOffer[i], mine[i].quantity)));
            }
            if (partnerOffer[i] > 0 && hers[i] != null) {
                toMe.add(take(hers, i, Math.min(partnerOffer[i], hers[i].quantity)));
            }
        }
        for (Item item : toMe) {
            if (!canAdd(mine, item)) {
                trading = false;
                notice(out, "Hành trang đã đầy, giao dịch đã hủy.");
                return;
            }
            add(mine, item);
        }
        for (Item item : toHer) {
            if (!canAdd(hers, item)) {
                trading = false;
                notice(out, other.name + " không còn chỗ, giao dịch đã hủy.");
                return;
            }
            add(hers, item);
        }
        System.arraycopy(mine, 0, p.bag, 0, mine.length);
        System.arraycopy(hers, 0, other.bag, 0, hers.length);
        p.money += partnerMoney - myMoney;
        other.money += myMoney - partnerMoney;
        trading = false;
        sendChanged(out, p.bag);
        sendMoney(out);
        notice(out, "Giao dịch với " + other.name + " thành công.");
    }

    private static Item[] copy(Item[] list) {
        Item[] copy = new Item[list.length];
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                copy[i] = new Item(list[i].uid, list[i].template, list[i].quantity);
                copy[i].plus = list[i].plus;
            }
        }
        return copy;
    }

    /**
     * COMBINE b op, n uids: op 1 upgrades the listed wearable bag item with the listed stack of
     * upgrade stones. Going to level +N takes N stones: with enough the item goes up (result 1),
     * with fewer the stones are used up and nothing is gained (result 0).
     */
    private void combine(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int n = in.readShort();
        Item gear = null;
        Item stones = null;
        boolean extra = false;
        for (int i = 0; i < n; i++) {
            int index = bagIndex(in.readInt());
            Item item = index < 0 ? null : player.bag[index];
            if (item != null && item.template.wearable() && gear == null) {
                gear = item;
            } else if (item != null && item.template.id == STONE && stones == null) {
                stones = item;
            } else {
                extra = true;
            }
        }
        if (op != 1) {
            notice(out, "Không có thao tác ghép " + op + ".");
            return;
        }
        if (gear == null || stones == null || extra) {
            notice(out, "Cần đúng một trang bị và một chồng đá cường hóa trong hành trang.");
            return;
        }
        int need = gear.plus + 1;
        boolean success = stones.quantity >= need;
        stones.quantity -= success ? need : stones.quantity;
        if (stones.quantity == 0) {
            player.bag[bagIndex(stones.uid)] = null;
        }
        if (success) {
            gear.plus++;
        }
        sendChanged(out, player.bag);
        out.writeByte(MSG_COMBINE_RESULT);
        out.writeByte(success ? 1 : 0);
        out.writeByte(1);
    }

    /** OFFERS: the offer list. */
    private void sendOffers(DataOutputStream out) throws IOException {
        out.writeByte(MSG_OFFERS);
        writeItems(out, offers.toArray(new Item[0]));
    }

    /** SLOT_SELECT b op, b row: op 1 accepts offer row: the item goes to the bag. */
    private void slotSelect(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int row = in.readByte();
        if (op != 1 || row < 0 || row >= offers.size()) {
            notice(out, "Không có đề nghị này.");
        } else if (!canAdd(player.bag, offers.get(row))) {
            notice(out, "Hành trang đã đầy.");
        } else {
            add(player.bag, offers.remove(row));
            sendChanged(out, player.bag);
        }
        sendOffers(out);
    }

    // ------------------------------------------------------------------ team, players and chat

    /** A team; its members are the players whose team it is. */
    public static final class Team {
        public final int id;
        public final String name;
        /** The team chat so far, "name: text" per line. */
        public final java.util.List<String> said = new java.util.ArrayList<>();

        Team(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final int TEAM_SIZE = 5;
    static final long TEAM_PRICE = 10000;
    static final String LIST_TITLE = "Danh sách";
    static final String TOP_TITLE = "Bảng xếp hạng";

    Player[] players() {
        return new Player[] { player, other };
    }

    Player find(int id) {
        for (Player p : players()) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Team findTeam(int id) {
        for (Team t : teams) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** The team's players, the leader first, then the members, then those waiting. */
    java.util.List<Player> members(Team t) {
        java.util.List<Player> list = new java.util.ArrayList<>();
        for (int category = 0; category < 3; category++) {
            for (Player p : players()) {
                if (p.team == t && p.category == category) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /** The team's leader and members, without those waiting. */
    int size(Team t) {
        int n = 0;
        for (Player p : members(t)) {
            n += p.category < 2 ? 1 : 0;
        }
        return n;
    }

    /** The player's team, when the player is in it (not only waiting to join). */
    Team ownTeam() {
        return player.team != null && player.category < 2 ? player.team : null;
    }

    /** The team-page, list, chat and system-menu requests: one case per request. */
    private void social(int cmd, DataInputStream in, DataOutputStream out) throws IOException {
        Player p = player;
        switch (cmd) {
        case CMD_EVENT_REQUEST:
            in.readUTF();
            sendCandidates(out, "");
            break;
        case CMD_TEAM_REQUEST: {
            int op = in.readByte();
            int teamId = in.readByte();
            String text = in.readUTF();
            if (op == 1) {
                sendCandidates(out, text);
            } else if (op == 3) {
                leave(out, ownTeam() != null && p.category == 0);
            } else if (op == 4) {
                teamMessage(out, teamId, text);
            } else {
                notice(out, "Yêu cầu bang không có (" + op + ").");
            }
            break;
        }
        case CMD_REQUEST: {
            int op = in.readInt();
            String text = in.readUTF();
            int id = in.readInt();
            if (op == 0) {
                createTeam(out, text.trim());
            } else if (op == 1) {
                sendTeam(out);
            } else if (op == 2) {
                join(out, id);
            } else {
                notice(out, "Yêu cầu bang không có (" + op + ").");
            }
            break;
        }
        case CMD_LEAVE:
            leave(out, false);
            break;
        case CMD_JOIN:
            join(out, in.readInt());
            break;
        case CMD_APPROVAL: {
            int id = in.readInt();
            int accept = in.readByte();
            Player target = find(id);
            if (ownTeam() == null || p.category != 0 || target == null || target.team != p.team
                    || target.category != 2) {
                notice(out, "Không có yêu cầu vào bang này.");
                return;
            }
            answerRequest(target, accept == 1);
            sendTeam(out);
            break;
        }
        case CMD_ITEM_INFO:
        case CMD_GROUP: {
            Team t = findTeam(in.readInt());
            if (t == null) {
                notice(out, "Bang này không còn.");
                return;
            }
            out.writeByte(MSG_MEMBERS);
            out.writeInt(t.id);
            writeMembers(out, t);
            break;
        }
        case CMD_CHARACTER_ACTION:
            memberAction(out, in.readInt(), in.readByte());
            break;
        case CMD_FRIEND_REQUEST:
            friendRequest(out, in.readByte(), find(in.readInt()));
            break;
        case CMD_CHAT_INVITE: {
            Player target = find(in.readInt());
            if (!reachable(out, target)) {
                return;
            }
            if (p.contacts.containsKey(target)) {
                notice(out, target.name + " đã có trong danh sách trò chuyện.");
                return;
            }
            p.contacts.put(target, "Bạn đã mời " + target.name + " trò chuyện");
            sendSlots(out, MSG_CONTACTS, false);
            notice(out, "Đã mời " + target.name + " trò chuyện.");
            break;
        }
        case CMD_FRIEND_REPLY: {
            int op = in.readByte();
            Player from = find(in.readInt());
            if (from == null || !p.requests.remove(from)) {
                notice(out, "Không có lời mời kết bạn này.");
                return;
            }
            if (op == 1) {
                befriend(from);
                sendSlots(out, MSG_FRIENDS, false);
            }
            sendSlots(out, MSG_REQUESTS, false);
            notice(out, op == 1 ? "Bạn và " + from.name + " đã là bạn bè." : "Đã từ chối " + from.name + ".");
            break;
        }
        case CMD_PRIVATE_MESSAGE: {
            String text = in.readUTF();
            Player target = find(in.readInt());
            if (!reachable(out, target)) {
                return;
            }
            if (text.trim().length() == 0) {
                notice(out, "Bạn chưa nhập nội dung.");
                return;
            }
            p.contacts.remove(target);
            p.contacts.put(target, "Bạn: " + text);
            sendSlots(out, MSG_CONTACTS, false);
            chat(out, 1, "Tới " + target.name, text);
            break;
        }
        case CMD_WORLD_CHAT: {
            String text = in.readUTF();
            if (p.level < 5) {
                notice(out, "Cần đạt cấp 5 để chat thế giới.");
            } else if (text.trim().length() == 0) {
                notice(out, "Bạn chưa nhập nội dung.");
            } else {
                chat(out, 0, p.name, text);
            }
            break;
        }
        case CMD_SAFE_PASSWORD: {
            int password = in.readInt();
            if (password < 0 || password > 999999) {
                notice(out, "Mật khẩu rương phải có 6 chữ số.");
            } else if (p.safePassword < 0) {
                p.safePassword = password;
                notice(out, "Đã đặt mật khẩu rương.");
            } else if (p.safePassword == password) {
                p.safeOpen = true;
                notice(out, "Rương đã mở khóa.");
            } else {
                notice(out, "Sai mật khẩu rương.");
            }
            break;
        }
        case CMD_TEXT: {
            String text = in.readUTF().trim();
            if (text.length() == 0 || text.length() > 30) {
                notice(out, "Dòng trạng thái phải có từ 1 đến 30 ký tự.");
                return;
            }
            p.status = text;
            sendPlayer(out);
            break;
        }
        case CMD_LIST: {
            int kind = in.readByte();
            in.readInt();
            if (kind != 0) {
                notice(out, "Danh sách này không có (" + kind + ").");
                return;
            }
            openList = LIST_TITLE;
            String[] rows = { "Bạn bè", "Lời mời kết bạn", "Trò chuyện" };
            int[] counts = { p.friends.size(), p.requests.size(), p.contacts.size() };
            out.writeByte(MSG_TOP_LIST);
            out.writeUTF(LIST_TITLE);
            out.writeByte(1);
            out.writeShort(rows.length);
            for (int i = 0; i < rows.length; i++) {
                out.writeInt(-1);
                out.writeUTF(rows[i]);
                out.writeInt(i + 1);
                out.writeInt(0);
                out.writeUTF(String.valueOf(counts[i]));
                out.writeUTF("");
                writeGlyphs(out, p);
            }
            break;
        }
        case CMD_LIST_SELECTION: {
            String title = in.readUTF();
            int row = in.readByte();
            int[] lists = { MSG_FRIENDS, MSG_REQUESTS, MSG_CONTACTS };
            if (!title.equals(openList) || row < 0 || row >= lists.length) {
                notice(out, "Danh sách này đã đóng.");
                return;
            }
            sendSlots(out, lists[row], true);
            break;
        }
        case CMD_CLOSE:
            in.readInt();
            openList = null;
            break;
        case CMD_DETAILS: {
            int kind = in.readByte();
            in.readInt();
            if (kind != 0) {
                notice(out, "Thông tin này không có (" + kind + ").");
                return;
            }
            sendTopList(out);
            break;
        }
        case CMD_COMMAND: {
            int code = in.readInt();
            if (code != 54) {
                notice(out, "Lệnh này không có (" + code + ").");
                return;
            }
            Team t = ownTeam();
            notice(out, p.name + " - cấp " + p.level + "\nSức mạnh: " + p.power + "\nVàng: " + p.money
                    + "\nBang: " + (t == null ? "chưa có" : t.name));
            break;
        }
        case CMD_REFRESH:
            sendAll(out);
            break;
        case CMD_CHECK:
            if (!other.online) {
                notice(out, "Không có ai quanh đây.");
                return;
            }
            sendPlayerMenu(out, other);
            break;
        case CMD_MOVE: {
            Player target = find(in.readInt());
            if (target == p) {
                notice(out, "Bạn đang ở đây.");
            } else if (reachable(out, target)) {
                sendPlayerMenu(out, target);
            }
            break;
        }
        default:
            break;
        }
    }

    /** False, after a notice, for a player that is unknown, the player itself or offline. */
    private boolean reachable(DataOutputStream out, Player target) throws IOException {
        if (target == null || target == player) {
            notice(out, "Không tìm thấy người chơi này.");
            return false;
        }
        if (!target.online) {
            notice(out, target.name + " đang ngoại tuyến.");
            return false;
        }
        return true;
    }

    private void befriend(Player other) {
        player.friends.add(other);
        other.friends.add(player);
        player.requests.remove(other);
    }

    /** FRIEND_REQUEST: op 1 deletes the chat contact (tab 8), op 2 adds a friend. */
    private void friendRequest(DataOutputStream out, int op, Player target) throws IOException {
        Player p = player;
        if (op == 1) {
            if (target == null || p.contacts.remove(target) == null) {
                notice(out, "Người này không có trong danh sách trò chuyện.");
                return;
            }
            sendSlots(out, MSG_CONTACTS, false);
        } else if (op == 2) {
            if (!reachable(out, target)) {
                return;
            }
            if (p.friends.contains(target)) {
                notice(out, target.name + " đã là bạn của bạn.");
                return;
            }
            befriend(target);
            sendSlots(out, MSG_FRIENDS, false);
            sendSlots(out, MSG_REQUESTS, false);
            notice(out, "Bạn và " + target.name + " đã là bạn bè.");
        } else {
            notice(out, "Yêu cầu bạn bè không có (" + op + ").");
        }
    }

    private void createTeam(DataOutputStream out, String name) throws IOException {
        Player p = player;
        if (ownTeam() != null) {
            notice(out, "Bạn đã có bang.");
            return;
        }
        if (name.length() == 0 || name.length() > 16) {
            notice(out, "Tên bang phải có từ 1 đến 16 ký tự.");
            return;
        }
        for (Team t : teams) {
            if (t.name.equalsIgnoreCase(name)) {
                notice(out, "Đã có bang tên " + t.name + ".");
                return;
            }
        }
        if (p.money < TEAM_PRICE) {
            notice(out, "Lập bang cần " + TEAM_PRICE + " vàng, bạn có " + p.money + ".");
            return;
        }
        p.money -= TEAM_PRICE;
        Team t = new Team(nextTeamId++, name);
        teams.add(t);
        p.team = t;
        p.category = 0;
        sendMoney(out);
        sendTeam(out);
        notice(out, "Đã lập bang " + name + ".");
    }

    /** Joins team id; its leader (the other player, played here) takes the player at once. */
    private void join(DataOutputStream out, int id) throws IOException {
        Player p = player;
        Team t = findTeam(id);
        if (ownTeam() != null) {
            notice(out, "Bạn đã có bang.");
        } else if (t == null) {
            notice(out, "Bang này không còn.");
        } else if (size(t) >= TEAM_SIZE) {
            notice(out, "Bang " + t.name + " đã đủ người.");
        } else {
            p.team = t;
            p.category = 1;
            sendTeam(out);
            notice(out, "Bạn đã vào bang " + t.name + ".");
        }
    }

    /**
     * Leaves the team, or disbands it (everyone leaves). A leader who leaves hands the team to
     * the next member; a team left with no member is disbanded.
     */
    private void leave(DataOutputStream out, boolean disband) throws IOException {
        Player p = player;
        Team t = ownTeam();
        if (t == null) {
            notice(out, "Bạn chưa có bang.");
            return;
        }
        boolean leader = p.category == 0;
        p.team = null;
        if (leader && !disband) {
            for (Player m : members(t)) {
                if (m.category == 1) {
                    m.category = 0;
                    break;
                }
            }
        }
        if (disband || size(t) == 0) {
            for (Player m : members(t)) {
                m.team = null;
            }
            teams.remove(t);
        }
        sendTeam(out);
        notice(out, (disband ? "Đã giải tán bang " : "Bạn đã rời bang ") + t.name + ".");
    }

    private void teamMessage(DataOutputStream out, int teamId, String text) throws IOException {
        Team t = ownTeam();
        if (t == null || (byte) t.id != teamId) {
            notice(out, "Bạn không ở trong bang này.");
        } else if (text.trim().length() == 0) {
            notice(out, "Bạn chưa nhập nội dung.");
        } else {
            t.said.add(player.name + ": " + text);
            chat(out, 2, "[" + t.name + "] " + player.name, text);
        }
    }

    /** Accepts (a member from now on) or refuses (out of the team) a player waiting to join. */
    private void answerRequest(Player target, boolean accept) {
        if (accept) {
            target.category = 1;
        } else {
            target.team = null;
        }
    }

    /** CHARACTER_ACTION: 0 remove, 1 approve, 2 promote to leader (the player steps down), -1 report. */
    private void memberAction(DataOutputStream out, int id, int action) throws IOException {
        Player p = player;
        Player target = find(id);
        Team t = ownTeam();
        if (t == null || target == null || target == p || target.team != t) {
            notice(out, "Người này không ở trong bang của bạn.");
            return;
        }
        if (action == -1) {
            if (p.category >= target.category) {
                notice(out, "Bạn không thể tố cáo " + target.name + ".");
            } else {
                notice(out, "Đã tố cáo " + target.name + " với bang chủ.");
            }
            return;
        }
        if (p.category != 0) {
            notice(out, "Chỉ bang chủ mới làm được việc này.");
            return;
        }
        if (action == 0) {
            target.team = null;
        } else if (action == 1 && target.category == 2) {
            answerRequest(target, true);
        } else if (action == 2 && target.category == 1) {
            target.category = 0;
            p.category = 1;
        } else {
            notice(out, "Không thể làm việc này với " + target.name + ".");
            return;
        }
        sendTeam(out);
    }

    /** Teams the player is not in whose name holds search, for joining (tab 0, sub-tab 3 without a team). */
    void sendCandidates(DataOutputStream out, String search) throws IOException {
        java.util.List<Team> list = new java.util.ArrayList<>();
        for (Team t : teams) {
            if (t != ownTeam() && t.name.toLowerCase().contains(search.toLowerCase())) {
                list.add(t);
            }
        }
        out.writeByte(MSG_CANDIDATES);
        out.writeShort(list.size());
        for (int i = 0; i < list.size(); i++) {
            Team t = list.get(i);
            Player leader = members(t).get(0);
            long power = 0;
            for (Player m : members(t)) {
                power += m.category < 2 ? m.power : 0;
            }
            out.writeInt(t.id);
            out.writeShort(t.id);
            out.writeShort(60 + t.id);
            out.writeUTF(t.name);
            out.writeUTF("Bang chủ " + leader.name + ", cấp " + leader.level);
            out.writeInt(i + 1);
            out.writeInt((int) power);
            out.writeInt(size(t));
            out.writeInt(TEAM_SIZE);
            out.writeInt(0);
        }
    }

    /** The player's team with its members and groups, or -1 for none. */
    void sendTeam(DataOutputStream out) throws IOException {
        Player p = player;
        Team own = ownTeam();
        out.writeByte(MSG_TEAM);
        if (own == null) {
            out.writeInt(-1);
            return;
        }
        java.util.List<Player> waiting = new java.util.ArrayList<>();
        for (Player m : members(own)) {
            if (m.category == 2 && p.category == 0) {
                waiting.add(m);
            }
        }
        out.writeInt(own.id);
        out.writeUTF(own.name);
        out.writeByte(p.category);
        out.writeByte(waiting.size());
        writeMembers(out, own);
        // The groups: every team to look at (category 0), then each request to join the own team
        // that the leader answers with its two buttons (category 2).
        out.writeShort(teams.size() + waiting.size());
        for (Team t : teams) {
            Player leader = members(t).get(0);
            out.writeInt(t.id);
            out.writeUTF(t.name);
            out.writeInt(leader.id);
            out.writeByte(0);
            out.writeInt(leader.id);
            out.writeByte(1);
            out.writeInt(size(t));
            out.writeInt(TEAM_SIZE);
            out.writeInt(0);
            out.writeByte(1);
            out.writeUTF("Bang chủ: " + leader.name);
            out.writeByte(0);
        }
        for (Player m : waiting) {
            out.writeInt(m.id);
            out.writeUTF("Xin vào: " + m.name);
            out.writeInt(m.id);
            out.writeByte(2);
            out.writeInt(m.id);
            out.writeByte(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(1);
            out.writeUTF("Cấp " + m.level + ", sức mạnh " + m.power);
            out.writeByte(2);
            out.writeUTF("Duyệt");
            out.writeUTF("Từ chối");
        }
    }

    void writeMembers(DataOutputStream out, Team t) throws IOException {
        java.util.List<Player> list = members(t);
        out.writeShort(list.size());
        for (Player m : list) {
            out.writeInt(m.id);
            out.writeUTF(m.name);
            out.writeByte(m.category);
            out.writeInt(m.level);
            out.writeInt(m.stat(2));
            out.writeInt(m.stat(3));
            out.writeByte(m.stat(4));
            out.writeByte(0);
            writeGlyphs(out, m);
        }
    }

    /** The head, body and legs glyphs of a player's figure, by class. */
    static void writeGlyphs(DataOutputStream out, Player p) throws IOException {
        out.writeShort(10 + p.characterClass);
        out.writeShort(20 + p.characterClass);
        out.writeShort(30 + p.characterClass);
    }

    /** The friends, the friend requests or the chat contacts; open shows the tab. */
    void sendSlots(DataOutputStream out, int msg, boolean open) throws IOException {
        Player p = player;
        java.util.List<Player> list = new java.util.ArrayList<>(
                msg == MSG_FRIENDS ? p.friends : msg == MSG_REQUESTS ? p.requests : p.contacts.keySet());
        out.writeByte(msg);
        out.writeByte(open ? 1 : 0);
        out.writeShort(list.size());
        for (Player m : list) {
            out.writeInt(m.id);
            out.writeUTF(m.name);
            out.writeShort(10 + m.characterClass);
            out.writeInt(m.level);
            out.writeBoolean(m.online);
            out.writeBoolean(false);
            String about = "Cấp " + m.level + ", sức mạnh " + m.power;
            out.writeUTF(msg == MSG_CONTACTS ? m.level + "|" + m.power + "|" + p.contacts.get(m) : about);
        }
    }

    /** The players by power (tab 15). */
    void sendTopList(DataOutputStream out) throws IOException {
        Player[] list = players();
        java.util.Arrays.sort(list, (a, b) -> Long.compare(b.power, a.power));
        out.writeByte(MSG_TOP_LIST);
        out.writeUTF(TOP_TITLE);
        out.writeByte(0);
        out.writeShort(list.length);
        for (int i = 0; i < list.length; i++) {
            Player m = list[i];
            out.writeInt(m.id);
            out.writeUTF(m.name);
            out.writeInt(i + 1);
            out.writeInt(m.level);
            out.writeUTF("Cấp " + m.level);
            out.writeUTF("Sức mạnh " + m.power);
            writeGlyphs(out, m);
        }
    }

    /** What the player can do with target (tab 10), each entry a panel action on target. */
    void sendPlayerMenu(DataOutputStream out, Player target) throws IOException {
        Player p = player;
        java.util.List<String> labels = new java.util.ArrayList<>();
        java.util.List<Integer> actions = new java.util.ArrayList<>();
        if (p.requests.contains(target)) {
            labels.add("Đồng ý kết bạn");
            actions.add(10000);
        } else if (!p.friends.contains(target)) {
            labels.add("Kết bạn");
            actions.add(8002);
        }
        if (p.contacts.containsKey(target)) {
            labels.add("Xóa trò chuyện");
            actions.add(8003);
        } else {
            labels.add("Mời trò chuyện");
            actions.add(8004);
        }
        out.writeByte(MSG_PLAYER_MENU);
        out.writeInt(target.id);
        out.writeUTF(target.name);
        out.writeShort(10 + target.characterClass);
        out.writeShort(labels.size());
        for (int i = 0; i < labels.size(); i++) {
            out.writeUTF(labels.get(i));
            out.writeInt(actions.get(i));
        }
    }

    void chat(DataOutputStream out, int channel, String from, String text) throws IOException {
        out.writeByte(MSG_CHAT);
        out.writeByte(channel);
        out.writeUTF(from);
        out.writeUTF(text);
    }

    // ------------------------------------------------------------------ map, rewards, upgrades and companion

    // The player's map and zone, the places of the three world map groups (the client's map
    // tables), the quest, the reward slots, the mail, the info pages, the stat upgrades with the
    // free one, and the companion. The town's menu (OPEN_REQUEST 0) lists PANEL_SCREENS too:
    // entry k asks for kind PANEL_KIND + k (openPanelScreen).

    static final int PANEL_KIND = 60;
    static final String[] PANEL_SCREENS = { "Thủ kho\nCất và lấy đồ trong rương",
        "Quà cấp độ\nNhận quà khi lên cấp", "Đổi khu\nCác khu của bản đồ này",
        "Đệ tử\nTrang bị và mệnh lệnh", "Dịch chuyển\nĐi tới nơi khác", "Trạng thái\nĐổi dòng trạng thái" };
    /** Map ids of each world map group, in the order of the client's tables, and their names. */
    static final int[][] PLACE_IDS = { { 21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30, 42, 47, 46 },
        { 22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43 },
        { 23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44 } };
    static final String[][] PLACE_NAMES = { { "Làng Đông", "Đồi Cỏ", "Suối Bạc", "Cánh Đồng Lúa",
        "Rừng Tre", "Làng Tây", "Bến Sông", "Thung Lũng Gió", "Đầm Sen", "Đồi Thông", "Hang Dơi",
        "Vườn Đào", "Cầu Đá", "Miếu Cổ", "Chợ Làng", "Bãi Cát Trắng" }, { "Chân Núi", "Đèo Mây",
        "Vách Đá", "Hang Băng", "Đỉnh Tuyết", "Thác Trắng", "Rừng Thông Già", "Động Rồng",
        "Trạm Gác", "Làng Núi", "Hồ Trên Núi", "Dốc Đá", "Mỏ Sắt", "Đền Núi" }, { "Ốc Đảo",
        "Cồn Cát", "Thành Cổ", "Giếng Sa Mạc", "Hẻm Đá Đỏ", "Lăng Mộ", "Trạm Lạc Đà", "Tháp Cát",
        "Chợ Sa Mạc", "Đồi Xương", "Hồ Muối", "Đền Mặt Trời", "Mỏ Vàng", "Cổng Sa Mạc" } };
    static final String[] GROUP_DETAILS = { "Heo rừng và sói xám", "Người tuyết và đại bàng",
        "Bọ cạp và rắn cát" };
    static final int ZONES = 5;
    static final int ZONE_CAPACITY = 15;
    static final String[] ZONE_BEST = { "Long Vân", "Bạch Hổ", "Thanh Phong", "Tiểu Mai", "Hắc Ưng" };
    /** The quest: its texts, the count of each step, its hand-in map and NPC. */
    static final int QUEST_ID = 2;
    static final String[] QUEST_TITLE = { "Nhiệm vụ 3: Diệt heo rừng" };
    static final String[] QUEST_STEPS = { "Gặp trưởng làng", "Diệt heo rừng ở Đồi Thông",
        "Về báo cho trưởng làng" };
    static final int[] QUEST_TARGETS = { -1, 5, 1 };
    static final String[] QUEST_REWARDS = { "Thưởng: 2000 vàng", "Kinh nghiệm: 500" };
    static final int QUEST_MAP = 27;
    /** Reward slots: level needed, price, template given, count given. */
    static final String[] REWARD_TITLES = { "Quà tân thủ", "Quà cấp 10", "Quà cấp 20" };
    static final int[][] REWARDS = { { 1, 0, 8, 3 }, { 10, 1000, 7, 1 }, { 20, 5000, 2, 1 } };
    static final int[] MAIL_IDS = { 9101, 9102, 9103 };
    static final String[] MAIL_TITLES = { "Chào mừng", "Quà tân thủ", "Bảo trì máy chủ" };
    static final String[] MAIL_TEXTS = {
        "Chào mừng bạn đến với trò chơi. Hãy làm nhiệm vụ của trưởng làng để làm quen.",
        "Quà tân thủ đang chờ bạn ở Quà cấp độ trong thành. Nhớ nhận trước khi lên cấp 20.",
        "Máy chủ sẽ bảo trì vào sáng thứ hai. Mong bạn thông cảm." };
    static final int[] PAGE_ICONS = { 600, 601, 602, 603 };
    static final String[] PAGE_LABELS = { "Mở bảng: phím Menu hoặc chạm vào màn hình",
        "Đổi thẻ: phím 4 và 6, hoặc chạm vào thẻ", "Chọn dòng: phím 2 và 8, rồi phím OK",
        "Đóng bảng: phím Trở lại hoặc chạm ra ngoài" };
    /** Price of the next critical chance percent by level (the client's table). */
    static final long[] CHANCE_COSTS = { 50000000L, 250000000L, 1250000000L, 5000000000L,
        15000000000L, 45000000000L, 90000000000L, 180000000000L };
    static final String[] SKILL_TEXTS = { "Một nhát chém dồn sức.", "Hồi máu dần theo thời gian.",
        "Tấm khiên giảm sát thương nhận vào." };
    static final String TEACHER = "Sư phụ";
    static final String[] COMPANION_SKILLS = { "Chém mạnh cấp 2", "Hồi phục cấp 1",
        "Kỹ năng 3: mở ở cấp 20" };

    /** The player's map (an id of PLACE_IDS) and zone. */
    public int mapId = 3;
    public int zone = 1;
    /** Moves left: each trip to another place uses one; the client sends choices only above 0. */
    public int actionPoints = 10;
    public int questStep = 1;
    public int questProgress = 3;
    public final boolean[] rewardClaimed = new boolean[REWARDS.length];
    /** The free stat upgrade (stat row 5) has been taken. */
    public boolean freeTaken;
    /** The companion, or null once released; its order (0 to 4) and the account type. */
    public Player companion = makeCompanion();
    public int companionState;
    public int accountType = 1;

    private Player makeCompanion() {
        Player c = new Player(3, "Đệ tử", 12, 0);
        c.avatar = 12;
        c.power = 40000;
        c.status = "Đệ tử trung thành";
        c.progress = 30;
        int[] bases = { 300, 200, 25, 3, 1 };
        System.arraycopy(bases, 0, c.base, 0, 5);
        c.equipment[0] = newItem(0, 1);
        c.equipment[1] = newItem(3, 1);
        c.hp = c.stat(0);
        c.mp = c.stat(1);
        return c;
    }

    /** What the client shows on the panel's tabs, sent on connecting. */
    void sendPanelState(DataOutputStream out) throws IOException {
        sendQuest(out);
        sendMap(out);
        sendRewards(out);
        sendCompanion(out);
        out.writeByte(MSG_MAIL);
        out.writeShort(MAIL_IDS.length);
        for (int i = 0; i < MAIL_IDS.length; i++) {
            out.writeInt(MAIL_IDS[i]);
            out.writeUTF(MAIL_TITLES[i]);
            out.writeUTF(MAIL_TEXTS[i]);
        }
        out.writeByte(MSG_PAGES);
        out.writeByte(1);
        out.writeShort(PAGE_LABELS.length);
        for (int i = 0; i < PAGE_LABELS.length; i++) {
            out.writeShort(PAGE_ICONS[i]);
            out.writeUTF(PAGE_LABELS[i]);
        }
        sendFreeLine(out);
    }

    /** Opens screen PANEL_KIND + k of the town's menu; false for a kind that is not one of them. */
    boolean openPanelScreen(DataOutputStream out, int kind) throws IOException {
        switch (kind - PANEL_KIND) {
        case 0:
            sendItems(out, MSG_STORAGE, player.storage);
            open(out, 2);
            return true;
        case 1:
            sendRewards(out);
            open(out, 9);
            return true;
        case 2:
            sendZones(out);
            open(out, 3);
            return true;
        case 3:
            if (companion == null) {
                notice(out, "Bạn không có đệ tử.");
            } else {
                sendCompanion(out);
                open(out, 21);
            }
            return true;
        case 4:
            // The places of this map's group (tab 14); the choice comes as SECONDARY_SELECTION.
            int group = group(mapId);
            out.writeByte(MSG_ITEM_NAMES);
            out.writeShort(PLACE_IDS[group].length);
            for (int i = 0; i < PLACE_IDS[group].length; i++) {
                out.writeUTF(PLACE_NAMES[group][i]);
                out.writeUTF(PLACE_IDS[group][i] == mapId ? "Bạn đang ở đây" : "Đi tới: 1 lượt di chuyển");
            }
            return true;
        case 5:
            // Asks for the status line; the answer comes as TEXT.
            out.writeByte(MSG_TEXT_PROMPT);
            out.writeUTF("Trạng thái bây giờ: " + player.status);
            return true;
        default:
            return false;
        }
    }

    private static void open(DataOutputStream out, int tab) throws IOException {
        out.writeByte(MSG_OPEN);
        out.writeByte(tab);
    }

    static int group(int map) {
        for (int g = 0; g < PLACE_IDS.length; g++) {
            for (int id : PLACE_IDS[g]) {
                if (id == map) {
                    return g;
                }
            }
        }
        return 0;
    }

    /** Players in zone z of the current map, the player included in the own zone. */
    int zonePlayers(int z) {
        return Math.min(ZONE_CAPACITY, (mapId * 7 + z * 5) % (ZONE_CAPACITY + 1) + (z == zone ? 1 : 0));
    }

    void sendQuest(DataOutputStream out) throws IOException {
        out.writeByte(MSG_QUEST);
        out.writeInt(QUEST_ID);
        out.writeInt(questStep);
        out.writeInt(questProgress);
        writeTexts(out, QUEST_TITLE);
        out.writeShort(QUEST_STEPS.length);
        for (int i = 0; i < QUEST_STEPS.length; i++) {
            out.writeUTF(QUEST_STEPS[i]);
            out.writeInt(QUEST_TARGETS[i]);
        }
        writeTexts(out, QUEST_REWARDS);
        out.writeInt(QUEST_MAP);
        out.writeByte(0);
    }

    void sendMap(DataOutputStream out) throws IOException {
        int group = group(mapId);
        out.writeByte(MSG_MAP);
        out.writeInt(mapId);
        out.writeByte(group);
        out.writeByte(group);
        out.writeByte(zone);
        String name = "";
        int places = 0;
        for (int g = 0; g < PLACE_IDS.length; g++) {
            for (int i = 0; i < PLACE_IDS[g].length; i++) {
                places++;
                if (PLACE_IDS[g][i] == mapId) {
                    name = PLACE_NAMES[g][i];
                }
            }
        }
        out.writeUTF(name);
        out.writeUTF("Khu " + zone + ": " + zonePlayers(zone) + " người");
        writeTexts(out, new String[] { GROUP_DETAILS[group] });
        out.writeByte(0);
        out.writeInt(actionPoints);
        out.writeShort(places);
        for (int g = 0; g < PLACE_IDS.length; g++) {
            for (int i = 0; i < PLACE_IDS[g].length; i++) {
                out.writeShort(PLACE_IDS[g][i]);
                out.writeUTF(PLACE_NAMES[g][i]);
            }
        }
    }

    void sendZones(DataOutputStream out) throws IOException {
        out.writeByte(MSG_ZONES);
        out.writeShort(ZONES);
        for (int z = 0; z < ZONES; z++) {
            int players = zonePlayers(z);
            out.writeByte(players * 3 / (ZONE_CAPACITY + 1));
            out.writeInt(z);
            out.writeInt(players);
            out.writeInt(ZONE_CAPACITY);
            out.writeUTF(players > 1 ? ZONE_BEST[z] : "");
            out.writeInt(z * 2 + 1);
            out.writeUTF(ZONE_BEST[(z + 3) % ZONE_BEST.length]);
            out.writeInt(z * 2 + 2);
        }
    }

    /** ZONE_SELECTION: moves the player to zone row of this map, unless it is full. */
    private void selectZone(int row, DataOutputStream out) throws IOException {
        if (row < 0 || row >= ZONES) {
            notice(out, "Không có khu này.");
        } else if (row == zone) {
            notice(out, "Bạn đang ở khu " + row + ".");
        } else if (zonePlayers(row) >= ZONE_CAPACITY) {
            notice(out, "Khu " + row + " đã đầy.");
        } else {
            zone = row;
            sendMap(out);
            notice(out, "Đã sang khu " + row + ".");
        }
    }

    /** SECONDARY_SELECTION: the place chosen on the places list (tab 14); the trip uses a move. */
    private void selectPlace(int row, DataOutputStream out) throws IOException {
        int[] ids = PLACE_IDS[group(mapId)];
        if (row < 0 || row >= ids.length) {
            notice(out, "Không có nơi này.");
        } else if (ids[row] == mapId) {
            notice(out, "Bạn đang ở đây.");
        } else if (actionPoints <= 0) {
            notice(out, "Bạn đã hết lượt di chuyển.");
        } else {
            mapId = ids[row];
            zone = 0;
            actionPoints--;
            sendMap(out);
        }
    }

    void sendRewards(DataOutputStream out) throws IOException {
        out.writeByte(MSG_REWARDS);
        out.writeShort(REWARDS.length);
        for (int i = 0; i < REWARDS.length; i++) {
            int[] r = REWARDS[i];
            boolean unlocked = player.level >= r[0];
            out.writeBoolean(unlocked);
            out.writeBoolean(rewardClaimed[i]);
            out.writeUTF(REWARD_TITLES[i]);
            out.writeUTF(!unlocked ? "Cần đạt cấp " + r[0]
                    : (rewardClaimed[i] ? "Đã nhận " : "") + r[3] + " " + TEMPLATES[r[2]].name);
            out.writeInt(r[1]);
        }
    }

    /** CLAIM: pays the slot's price and puts its reward in the bag, once, from its level on. */
    private void claim(int row, DataOutputStream out) throws IOException {
        Player p = player;
        if (row < 0 || row >= REWARDS.length) {
            notice(out, "Không có phần quà này.");
        } else if (p.level < REWARDS[row][0]) {
            notice(out, "Cần đạt cấp " + REWARDS[row][0] + ".");
        } else if (rewardClaimed[row]) {
            notice(out, "Bạn đã nhận phần quà này.");
        } else if (p.money < REWARDS[row][1]) {
            notice(out, "Không đủ vàng: cần " + REWARDS[row][1] + ".");
        } else if (freeSlot(p.bag) < 0) {
            notice(out, "Hành trang đã đầy.");
        } else {
            p.money -= REWARDS[row][1];
            p.bag[freeSlot(p.bag)] = newItem(REWARDS[row][2], REWARDS[row][3]);
            rewardClaimed[row] = true;
            sendRewards(out);
            sendMoney(out);
            sendChanged(out, p.bag);
        }
    }

    /** Price of one purchase of stat row at level: the client's formulas. */
    long price(int row, int level) {
        switch (row) {
        case 0:
        case 1:
            return level + 1000;
        case 2:
            return (long) level * player.priceFactor;
        case 3:
            return (level + 5) * 100000L;
        default:
            return CHANCE_COSTS[Math.min(level, CHANCE_COSTS.length - 1)];
        }
    }

    /** BUY: count purchases (1, or 10 and 100 for the first three stats) of stat row. */
    private void buy(int row, int count, DataOutputStream out) throws IOException {
        Player p = player;
        if (row < 0 || row > 4 || (count != 1 && (row > 2 || (count != 10 && count != 100)))) {
            notice(out, "Không mua được chỉ số này.");
            return;
        }
        long cost = 0;
        for (int i = 0; i < count; i++) {
            cost += price(row, p.base[row] + i * p.gain[row]);
        }
        if (p.money < cost) {
            notice(out, "Không đủ vàng: cần " + cost + ".");
            return;
        }
        p.money -= cost;
        p.base[row] += count * p.gain[row];
        sendUpgrades(out);
        sendMoney(out);
        sendStats(out);
    }

    void sendFreeLine(DataOutputStream out) throws IOException {
        out.writeByte(MSG_FREE_LINE);
        out.writeUTF(freeTaken ? "Đã nhận phần miễn phí" : "Miễn phí: +" + player.gain[0] + " HP gốc");
        out.writeShort(567);
    }

    /** UPGRADE kind 0: the free line, once: one HP purchase for nothing. */
    private void freeUpgrade(int kind, DataOutputStream out) throws IOException {
        if (kind != 0) {
            notice(out, "Không có nâng cấp này.");
        } else if (freeTaken) {
            notice(out, "Bạn đã nhận phần miễn phí.");
        } else {
            freeTaken = true;
            player.base[0] += player.gain[0];
            sendFreeLine(out);
            sendUpgrades(out);
            sendStats(out);
        }
    }

    void sendCompanion(DataOutputStream out) throws IOException {
        Player c = companion;
        out.writeByte(MSG_COMPANION);
        out.writeBoolean(c != null);
        if (c == null) {
            return;
        }
        c.clamp();
        out.writeByte(accountType);
        out.writeUTF(c.name);
        out.writeInt(c.level);
        out.writeShort(c.avatar);
        out.writeLong(c.power);
        out.writeUTF(c.status);
        out.writeInt(c.hp);
        out.writeInt(c.stat(0));
        out.writeInt(c.mp);
        out.writeInt(c.stat(1));
        out.writeInt(c.stat(2));
        out.writeInt(c.stat(3));
        out.writeByte(companionState);
        out.writeInt(c.progress);
        out.writeInt(c.maxProgress);
        writeItems(out, c.equipment);
        writeTexts(out, COMPANION_SKILLS);
    }

    /**
     * OPTION: the companion's order row (0 follow, 1 protect, 2 attack, 3 go home, 4 rest, which
     * heals it); 5, for account type 1, releases it: what it wears goes to the bag where there
     * is room.
     */
    private void companionOrder(int row, DataOutputStream out) throws IOException {
        Player c = companion;
        if (c == null) {
            notice(out, "Bạn không có đệ tử.");
        } else if (row < 0 || row > 5 || (row == 5 && accountType != 1)) {
            notice(out, "Không có mệnh lệnh này.");
        } else if (row == 5) {
            for (int i = 0; i < c.equipment.length; i++) {
                if (c.equipment[i] != null && freeSlot(player.bag) >= 0) {
                    player.bag[freeSlot(player.bag)] = c.equipment[i];
                    c.equipment[i] = null;
                }
            }
            companion = null;
            sendChanged(out, player.bag);
            sendCompanion(out);
            notice(out, c.name + " đã được giải phóng.");
        } else {
            companionState = row;
            if (row == 4) {
                c.hp = c.stat(0);
                c.mp = c.stat(1);
            }
            sendCompanion(out);
        }
    }

    /** ITEM_MOVE 6: the companion wears bag item index; what it wore goes to that bag slot. */
    private void export(DataOutputStream out, int index) throws IOException {
        Player c = companion;
        Item item = at(player.bag, index);
        if (c == null) {
            notice(out, "Bạn không có đệ tử.");
            return;
        }
        if (item == null) {
            notice(out, "Ô này không có vật phẩm.");
            return;
        }
        Template t = item.template;
        if (!t.wearable() || t.type >= EQUIPMENT_SLOTS) {
            notice(out, t.name + " không mặc được.");
        } else if (t.characterClass != c.characterClass) {
            notice(out, t.name + " là đồ của hệ khác.");
        } else if (t.requiredLevel > c.level) {
            notice(out, c.name + " cần cấp " + t.requiredLevel + " để mặc " + t.name + ".");
        } else {
            player.bag[index] = c.equipment[t.type];
            c.equipment[t.type] = item;
            sendChanged(out, player.bag);
            sendCompanion(out);
        }
    }

    /** ITEM_MOVE 7: the companion's item in slot index goes to the bag. */
    private void takeFromCompanion(DataOutputStream out, int index) throws IOException {
        Item item = companion == null ? null : at(companion.equipment, index);
        if (item == null) {
            notice(out, "Ô này không có vật phẩm.");
        } else if (freeSlot(player.bag) < 0) {
            notice(out, "Hành trang đã đầy.");
        } else {
            player.bag[freeSlot(player.bag)] = item;
            companion.equipment[index] = null;
            sendChanged(out, player.bag);
            sendCompanion(out);
        }
    }

    private static void writeTexts(DataOutputStream out, String[] texts) throws IOException {
        out.writeShort(texts.length);
        for (String text : texts) {
            out.writeUTF(text);
        }
    }

    // ------------------------------------------------------------------ messages

    /** The player's whole state, sent on connecting. */
    void sendAll(DataOutputStream out) throws IOException {
        sendTeam(out);
        sendPlayer(out);
        sendMoney(out);
        sendStats(out);
        sendItems(out, MSG_EQUIPMENT, player.equipment);
        sendItems(out, MSG_BAG, player.bag);
        sendItems(out, MSG_STORAGE, player.storage);
        sendUpgrades(out);
        sendPanelState(out);
        sendSkills(out);
        out.writeByte(MSG_NOTICE_PENDING);
        out.writeUTF("Chào " + player.name + ", hộp thư có " + MAIL_IDS.length + " thư.");
    }

    /** Sends the list that changed; a change of the equipment also changes the stats. */
    void sendChanged(DataOutputStream out, Item[] list) throws IOException {
        Player p = player;
        if (list == p.equipment) {
            p.clamp();
            sendItems(out, MSG_EQUIPMENT, list);
            sendStats(out);
        } else if (list == p.bag) {
            sendItems(out, MSG_BAG, list);
        } else if (list == p.storage) {
            sendItems(out, MSG_STORAGE, list);
        }
    }

    void notice(DataOutputStream out, String text) throws IOException {
        out.writeByte(MSG_NOTICE);
        out.writeUTF(text);
    }

    void sendPlayer(DataOutputStream out) throws IOException {
        Player p = player;
        out.writeByte(MSG_PLAYER);
        out.writeInt(p.id);
        out.writeUTF(p.name);
        out.writeInt(p.level);
        out.writeByte(p.characterClass);
        out.writeShort(p.avatar);
        out.writeLong(p.power);
        out.writeUTF(p.status);
        out.writeInt(p.progress);
        out.writeInt(p.maxProgress);
    }

    void sendMoney(DataOutputStream out) throws IOException {
        out.writeByte(MSG_MONEY);
        out.writeLong(player.money);
        out.writeLong(player.diamonds);
    }

    void sendStats(DataOutputStream out) throws IOException {
        Player p = player;
        out.writeByte(MSG_STATS);
        out.writeInt(p.hp);
        out.writeInt(p.stat(0));
        out.writeInt(p.mp);
        out.writeInt(p.stat(1));
        out.writeInt(p.stat(2));
        out.writeInt(p.stat(3));
        out.writeInt(p.stat(4));
    }

    void sendUpgrades(DataOutputStream out) throws IOException {
        out.writeByte(MSG_UPGRADES);
        for (int k = 0; k < 5; k++) {
            out.writeInt(player.base[k]);
            out.writeInt(player.gain[k]);
        }
        out.writeInt(player.priceFactor);
    }

    void sendSkills(DataOutputStream out) throws IOException {
        out.writeByte(MSG_SKILLS);
        out.writeShort(SKILLS.length);
        for (int i = 0; i < SKILLS.length; i++) {
            Skill skill = SKILLS[i];
            out.writeShort(skill.id);
            out.writeUTF(skill.name);
            out.writeShort(skill.icon);
            out.writeUTF(skill.effect);
            out.writeUTF(SKILL_TEXTS[i]);
            out.writeByte(0);
            out.writeByte(skill.values.length);
            for (int k = 0; k < skill.values.length; k++) {
                out.writeInt(skill.values[k]);
                out.writeInt(0);
                out.writeInt(0);
                out.writeLong(skill.cost(k + 1));
                out.writeUTF(TEACHER);
                out.writeUTF("Mang " + skill.cost(k + 1) + " vàng đến gặp ta, ta sẽ dạy con "
                        + skill.name + " cấp " + (k + 1) + ".");
            }
            out.writeByte(player.skillLevels[i]);
        }
    }

    /** An item list: one entry per slot, uid -1 for an empty one. */
    void sendItems(DataOutputStream out, int msg, Item[] list) throws IOException {
        out.writeByte(msg);
        writeItems(out, list);
    }

    /**
     * The itemList fields. Besides the template's options, an upgraded item has option 72 (its
     * level, the client's [+N]) and an item bought with diamonds option 87 (sold for diamonds).
     */
    void writeItems(DataOutputStream out, Item[] list) throws IOException {
        out.writeShort(list.length);
        for (Item item : list) {
            if (item == null) {
                out.writeInt(-1);
                continue;
            }
            Template t = item.template;
            out.writeInt(item.uid);
            out.writeShort(t.id);
            out.writeUTF(t.name);
            out.writeUTF(t.description);
            out.writeByte(t.type);
            out.writeShort(t.icon);
            out.writeByte(t.characterClass);
            out.writeInt(t.requiredLevel);
            out.writeInt(item.quantity);
            boolean diamonds = soldForDiamonds(t);
            out.writeByte(t.options.length / 2 + (item.plus > 0 ? 1 : 0) + (diamonds ? 1 : 0));
            for (int i = 0; i < t.options.length; i += 2) {
                int kind = t.options[i];
                out.writeShort(kind);
                out.writeUTF(OPTION_KEYS[kind]);
                out.writeByte(OPTION_SLOTS[kind]);
                out.writeInt(t.options[i + 1]);
            }
            if (item.plus > 0) {
                out.writeShort(OPTION_PLUS);
                out.writeUTF("Cấp +#");
                out.writeByte(0);
                out.writeInt(item.plus);
            }
            if (diamonds) {
                out.writeShort(OPTION_DIAMOND_SALE);
                out.writeUTF("Chỉ ký gửi lấy ngọc");
                out.writeByte(0);
                out.writeInt(1);
            }
        }
    }
}
