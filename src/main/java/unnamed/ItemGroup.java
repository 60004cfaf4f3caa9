package unnamed;

/**
 * A team (group) in the team list: its name, owner, category (0 shown for information, 1 open to
 * join, 2 waiting for approval), the event it takes part in with its progress, description lines,
 * the labels of its member buttons, and the time left on its event, counted down each frame.
 */
public final class ItemGroup {

    /** The groups listed by the server. */
    public static ItemList groups = new ItemList("");

    public int id;
    public String name = "";
    public int ownerId;
    public int category;
    /** Id of the team member (CharacterEvent.id) whose stats the detail shows. */
    public int memberId;
    /** 1 while the event runs: the progress is shown. */
    public int state;
    public int progress;
    public int goal;
    public String[] descriptionLines = new String[0];
    /** Labels of the buttons drawn at the right of the row, or null for none. */
    public String[] buttonLabels;
    /** The request waiting for approval (category 2). */
    public Object target;
    /** Seconds left on the event; 0 when none is running. */
    public int timeLeft;
    private long lastSecond;

    public ItemGroup() {
    }

    /** Counts timeLeft down, one second per second of real time. */
    public void update() {
        long now = System.currentTimeMillis();
        // With nothing left, the clock follows now, so a later timeLeft does not count the time
        // spent at 0.
        if (timeLeft <= 0) {
            lastSecond = now;
            return;
        }
        // First update: counting starts from now rather than from time 0.
        if (lastSecond == 0) {
            lastSecond = now;
        }
        // Only whole seconds are taken and the rest is carried: after 2500 ms, 2 seconds go and
        // lastSecond keeps the 500 ms.
        while (now - lastSecond >= 1000 && timeLeft > 0) {
            lastSecond += 1000;
            timeLeft--;
        }
    }

    /** Draws the name, then the event's progress or time left, to the right of the icon cell at (x, y). */
    public void drawHeader(GameGraphics g, int x, int y) {
        // x + 29 leaves room for the icon cell; the second line is drawn 11 px below the name.
        Fonts.highlightFont.drawString(g, name, x + 29, y, 0);
        String line;
        if (timeLeft > 0) {
            line = ItemEvent.formatTime(timeLeft);
        } else if (state == 1) {
            line = progress + "/" + goal;
        } else {
            line = descriptionLines.length > 0 ? descriptionLines[0] : "";
        }
        Fonts.detail.drawString(g, line, x + 29, y + 11, 0);
    }
}
