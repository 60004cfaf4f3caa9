package unnamed;

/**
 * Scrolls a column of equal rows (text lines or list entries) inside a view box. Dragging the
 * pointer in the box moves offset between 0 and maxOffset and a quick release keeps it gliding;
 * in list mode a tap without a drag picks the row under it as selectedItem. Keys set offset
 * directly, or moveTo() brings a row into view.
 */
public final class DetailScrollBar {

    /** List mode: a tap selects a row. */
    public static final int MODE_LIST = 0;
    /** Text mode: rows are only scrolled. */
    public static final int MODE_TEXT = 1;

    public boolean isDragging;
    public int offset;
    public int maxOffset;
    public int itemHeight = 12;
    public int selectedItem = -1;

    private int itemCount;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean dragEnabled = true;
    private int mode = MODE_TEXT;

    private boolean tracking;
    private int startPointerY;
    private int startOffset;
    private int lastPointerX;
    private int lastPointerY;
    private int velocity;

    /**
     * Sets the rows and the view box. count rows of itemHeight pixels are shown in the box
     * (x, y, width, height); dragEnabled lets the pointer scroll; mode is MODE_LIST or MODE_TEXT.
     */
    public void init(int count, int itemHeight, int x, int y, int width, int height, boolean dragEnabled, int mode) {
        this.itemCount = count;
        // A row height of 0 or less is taken as 1, so the tap row division in update() never
        // divides by zero.
        this.itemHeight = itemHeight > 0 ? itemHeight : 1;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.dragEnabled = dragEnabled;
        this.mode = mode;
        // Example: 10 rows of 12 px in an 80 px box give maxOffset 40. When all rows fit it is 0,
        // which disables scrolling and the bar.
        this.maxOffset = count * this.itemHeight - height;
        if (this.maxOffset < 0) {
            this.maxOffset = 0;
        }
        // A new content resets scroll, any glide, a drag in progress and the selection.
        this.offset = 0;
        this.velocity = 0;
        this.tracking = false;
        this.isDragging = false;
        this.selectedItem = -1;
    }

    /**
     * Keeps offset within 0..maxOffset. init() never leaves maxOffset below 0.
     */
    private int clamp(int value) {
        if (value > this.maxOffset) {
            return this.maxOffset;
        }
        if (value < 0) {
            return 0;
        }
        return value;
    }

    /** Scrolls the least needed so that the row starting at rowTop is fully in view. */
    public void moveTo(int rowTop) {
        // Stops any glide, or it would carry the row back out of view.
        this.velocity = 0;
        if (rowTop < this.offset) {
            this.offset = rowTop;
        } else if (rowTop + this.itemHeight > this.offset + this.height) {
            this.offset = rowTop + this.itemHeight - this.height;
        }
        this.offset = clamp(this.offset);
    }

    /** Once a frame: follows a drag, finishes a tap or a fling, and keeps offset in range. */
    public void update() {
        if (this.dragEnabled && GameCanvas.touchDown) {
            int px = GameCanvas.pointerX;
            int py = GameCanvas.pointerY;
            if (!this.tracking) {
                // Tracking starts on the first held frame with the pointer inside the box, even if
                // the press began outside it.
                if (px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height) {
                    this.tracking = true;
                    this.isDragging = false;
                    this.startPointerY = py;
                    this.startOffset = this.offset;
                    this.velocity = 0;
                }
            } else {
                int moved = py - this.startPointerY;
                // Movement within 5 px counts as a tap, so small jitter does not scroll.
                if (moved > 5 || moved < -5) {
                    this.isDragging = true;
                }
                if (this.isDragging) {
                    // Glide speed is the last frame's movement. A pointer moving up gives a
                    // positive value, which scrolls toward the end.
                    this.velocity = this.lastPointerY - py;
                    // The offset follows the total movement from the press, so holding past an end
                    // and coming back does not drift.
                    this.offset = clamp(this.startOffset - moved);
                }
            }
            // The last held position is kept because the release frame uses it for the tap.
            this.lastPointerX = px;
            this.lastPointerY = py;
            return;
        }
        if (this.tracking) {
            this.tracking = false;
            if (!this.isDragging && this.mode == MODE_LIST) {
                // Example: box y 50, offset 24, rows of 12, last pointer y 70 gives row (70 - 50 +
                // 24) / 12 = 3.
                int row = (this.lastPointerY - this.y + this.offset) / this.itemHeight;
                if (this.lastPointerX >= this.x && this.lastPointerX < this.x + this.width
                        && row >= 0 && row < this.itemCount) {
                    // Only a tap in list mode sets selectedItem here; init() is the only place in
                    // this class that resets it.
                    this.selectedItem = row;
                }
            }
            this.isDragging = false;
            // The release frame moves nothing; the glide starts on the next frame.
            return;
        }
        if (this.velocity != 0) {
            this.offset = clamp(this.offset + this.velocity);
            // The glide loses a tenth per frame and stops on its own, because integer division
            // drops small speeds: 20, 18, 16, 14, ... 1, 0.
            this.velocity = this.velocity * 9 / 10;
        }
        // Clamps offsets that keys set directly.
        this.offset = clamp(this.offset);
    }

    /** Draws a thin bar at the right edge of the view when the rows do not all fit. */
    public void paint(GameGraphics g) {
        // maxOffset > 0 means total > height, so the divisions below never divide by zero.
        if (this.maxOffset <= 0) {
            return;
        }
        int total = this.itemCount * this.itemHeight;
        // Bar length follows the part in view. Example: height 60, total 120 gives 30, never less
        // than 8.
        int barHeight = this.height * this.height / total;
        if (barHeight < 8) {
            barHeight = 8;
        }
        // Example: height 60, bar 30, offset 30 of maxOffset 60 puts the bar at y + 15.
        int barY = this.y + (this.height - barHeight) * this.offset / this.maxOffset;
        g.setColor(0x6b5a3a);
        g.fillRect(this.x + this.width - 4, this.y, 3, this.height);
        g.setColor(0xf9ff4a);
        g.fillRect(this.x + this.width - 4, barY, 3, barHeight);
    }
}
