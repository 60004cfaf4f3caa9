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
 * drop 2003 with its question, confirmed by 2004). A request not done yet is read past by its
 * layout in FIELDS and answered with a notice.
 *
 * To add a request: a CMD_ constant, a case in handle() calling a new method that reads the
 * request's fields (in the order of FIELDS), checks them against the state (a refusal is
 * notice(out, text) and nothing else), changes the state, and sends the messages of what changed
 * (sendBag, sendEquipment, sendStats …); new messages get a MSG_ constant and a send method here
 * and a case in the client's handleMessage.
 */
public final class GameServer {

    public static final int DEFAULT_PORT = 19128;

    // Requests (client to server): the client's CMD_ numbers.
    static final int CMD_ITEM_MOVE = 26;
    static final int CMD_EQUIP = 27;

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

    /**
     * The fields of every request, by command byte: b byte, s short, i int, u UTF, n a short
     * count followed by that many ints. Used to read past the requests not done here yet.
     */
    static final String[] FIELDS = {
        null, "bibi", "u", "bbu", "iui", "bibii", "i", "ub", "i", "i", "i",
        "b", "", "i", "ib", "b", "bn", "i", "", "bb", "",
        "i", "bi", "i", "bi", "ui", "bb", "bbbs", "bii", "bbs", "i",
        "i", "ib", "ii", "bb", "u", "i", "u", "bi", "bi",
    };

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

    public void stop() throws IOException {
        running = false;
        serverSocket.close();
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
        default:
            if (cmd >= FIELDS.length || FIELDS[cmd] == null) {
                // Messages carry no length: an unknown one cannot be read past.
                throw new IOException("unknown request " + cmd);
            }
            skip(FIELDS[cmd], in);
            log("request " + cmd + " is not done by the stand-in");
            notice(out, "Máy chủ thử chưa làm yêu cầu này (" + cmd + ").");
            break;
        }
    }

    private static void skip(String fields, DataInputStream in) throws IOException {
        for (int i = 0; i < fields.length(); i++) {
            switch (fields.charAt(i)) {
            case 'b':
                in.readByte();
                break;
            case 's':
                in.readShort();
                break;
            case 'i':
                in.readInt();
                break;
            case 'u':
                in.readUTF();
                break;
            case 'n':
                for (int k = in.readShort(); k > 0; k--) {
                    in.readInt();
                }
                break;
            default:
                throw new IOException("bad layout " + fields);
            }
        }
    }

    /**
     * ITEM_MOVE b op, b index: 0 storage to bag, 1 bag to storage, 3 equipment to storage, 4 wear
     * a bag item, 5 take off into the bag. An empty source slot, a full destination, or an item
     * the player may not wear is refused.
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
     * EQUIP b op, b source, b index, s extra (source 0 equipment, 1 bag): 0 uses a potion, 1 asks
     * whether to drop, 3 drops after the question (2, the answer to other questions, is never
     * asked here).
     */
    private void equip(DataInputStream in, DataOutputStream out) throws IOException {
        int op = in.readByte();
        int source = in.readByte();
        int index = in.readByte();
        in.readShort();
        Item[] list = source == 0 ? player.equipment : player.bag;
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

    // ------------------------------------------------------------------ messages

    /** The player's whole state, sent on connecting. */
    void sendAll(DataOutputStream out) throws IOException {
        sendPlayer(out);
        sendMoney(out);
        sendStats(out);
        sendItems(out, MSG_EQUIPMENT, player.equipment);
        sendItems(out, MSG_BAG, player.bag);
        sendItems(out, MSG_STORAGE, player.storage);
        sendUpgrades(out);
        sendSkills(out);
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
            out.writeByte(0);
            out.writeByte(skill.values.length);
            for (int k = 0; k < skill.values.length; k++) {
                out.writeInt(skill.values[k]);
                out.writeInt(0);
                out.writeInt(0);
                out.writeLong(skill.cost(k + 1));
            }
            out.writeByte(player.skillLevels[i]);
        }
    }

    /** An item list: one entry per slot, uid -1 for an empty one. */
    void sendItems(DataOutputStream out, int msg, Item[] list) throws IOException {
        out.writeByte(msg);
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
            out.writeByte(t.options.length / 2);
            for (int i = 0; i < t.options.length; i += 2) {
                int kind = t.options[i];
                out.writeShort(kind);
                out.writeUTF(OPTION_KEYS[kind]);
                out.writeByte(OPTION_SLOTS[kind]);
                out.writeInt(t.options[i + 1]);
            }
        }
    }
}
