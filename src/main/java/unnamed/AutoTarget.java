/*
 * A virtual on-screen analog stick. The constructor picks a touch zone from the screen size.
 * update reads the current touch: it anchors a base where a touch starts inside that zone, moves a
 * knob toward the pointer within a square around the base, and turns the pointer's angle into
 * direction keys in GameCanvas.pressed and GameCanvas.held. draw paints the base and knob at the
 * positions update leaves. A ColorPalette.stickMode of 0 turns off update, draw and isActive.
 */
package unnamed;

public final class AutoTarget {

    /**
     * True while a touch that began inside the zone goes on; when no touch is down, update clears
     * it and puts the stick back at its rest position.
     */
    private boolean touchActive;
    private int touchX;
    private int touchY;
    private int baseX;
    private int baseY;
    private int knobX;
    private int knobY;
    /**
     * Last knob position that landed inside the stick square, reused when a new position falls
     * outside it or cannot be computed.
     */
    private int lastValidX;
    private int lastValidY;
    /**
     * Half the side of the square the knob is kept in, in pixels.
     */
    private int stickRadius;
    private int dx;
    private int dy;
    private int distanceSquared;
    private int distance;
    /**
     * Set from NumberFormat.atan2(dx, dy) and compared against ranges between 0 and 360 to choose
     * keys.
     */
    private int angle;
    private int zoneLeft;

    public AutoTarget() {
        this.touchActive = false;
        this.stickRadius = 28;
        // The three size bands do not overlap, so exactly one of the zone flags ends up true, e.g.
        // a screenSize of 380 sets midZone.
        if (GameCanvas.screenSize < 300) {
            this.lowZone = true;
            this.midZone = false;
            this.highZone = false;
        }
        if ((GameCanvas.screenSize >= 300) && (GameCanvas.screenSize <= 380)) {
            this.lowZone = false;
            this.midZone = true;
            this.highZone = false;
        }
        if (GameCanvas.screenSize > 380) {
            this.lowZone = false;
            this.midZone = false;
            this.highZone = true;
        }

        // The top is always half the height. With highZone the right edge becomes three quarters
        // of the width minus 20 (width 480 gives 340) and the bottom is bottomY; otherwise the
        // zone spans the full width and stops 80 above bottomY.
        if (!this.highZone) {
            this.zoneLeft = 0;
            this.zoneRight = GameCanvas.width;
            this.zoneTop = GameCanvas.height >> 1;
            this.zoneBottom = GameCanvas.bottomY - 80;
        } else {
            this.zoneLeft = 0;
            this.zoneRight = (GameCanvas.width / 4) * 3 - 20;
            this.zoneTop = GameCanvas.height >> 1;
            this.zoneBottom = GameCanvas.bottomY;
        }
    }

    public final void update() {
        if (ColorPalette.stickMode == 0) {
            return;
        }
        if ((GameCanvas.touchDown) && (!GameCanvas.touchHandled)) {
            this.touchX = GameCanvas.touchX;
            this.touchY = GameCanvas.touchY;
            // The left test uses 0 directly; zoneLeft is not read.
            if ((this.touchX >= 0) && (this.touchX <= this.zoneRight) && (this.touchY >= this.zoneTop) && (this.touchY <= this.zoneBottom)) {
                // The base is set only on the first frame of a touch, so later frames measure from
                // where the finger first landed.
                if (!this.touchActive) {
                    this.baseX = (this.knobX = this.touchX);
                    this.baseY = (this.knobY = this.touchY);
                }
                this.touchActive = true;
                // The offset is taken from pointerX/pointerY, not from the touchX/touchY that
                // anchored the base.
                this.dx = (GameCanvas.pointerX - this.baseX);
                this.dy = (GameCanvas.pointerY - this.baseY);
                this.distanceSquared = NumberFormat.power(this.dx, 2) + NumberFormat.power(this.dy, 2);
                this.distance = NumberFormat.sqrt(this.distanceSquared);
                // A dead zone: when neither axis is more than 4 pixels from the base, the angle,
                // knob and keys keep their old values and the touch is not cleared.
                if ((NumberFormat.abs(this.dx) > 4) || (NumberFormat.abs(this.dy) > 4)) {
                    this.angle = NumberFormat.atan2(this.dx, this.dy);
                    // Outside the stick radius the knob is clamped to its edge
                    if (!GameCanvas.inRect(this.baseX - this.stickRadius, this.baseY - this.stickRadius, 2 * this.stickRadius, 2 * this.stickRadius)) {
                        if (this.distance != 0) {
                            // Scales the offset to the stick radius with integer division, e.g. dx
                            // 30, dy 40, distance 50 gives a knob offset of (16, 22).
                            this.knobY = (this.dy * this.stickRadius / this.distance);
                            this.knobX = (this.dx * this.stickRadius / this.distance);
                            this.knobX += this.baseX;
                            this.knobY += this.baseY;
                            // Rounding can leave the scaled point outside the square; then the
                            // last valid position is kept instead.
                            if (!NumberFormat.inside(this.baseX - this.stickRadius, this.baseY - this.stickRadius, 2 * this.stickRadius, 2 * this.stickRadius, this.knobX, this.knobY)) {
                                this.knobX = this.lastValidX;
                                this.knobY = this.lastValidY;
                            } else {
                                this.lastValidX = this.knobX;
                                this.lastValidY = this.knobY;
                            }
                        } else {
                            // A zero distance would divide by zero, so the last valid position is
                            // reused.
                            this.knobX = this.lastValidX;
                            this.knobY = this.lastValidY;
                        }
                    } else {
                        // Inside the square the knob follows the pointer exactly.
                        this.knobX = GameCanvas.pointerX;
                        this.knobY = GameCanvas.pointerY;
                    }
                    GameCanvas.clearTouch();
                    boolean canMove = false;
                    if (ColorPalette.stickMode == 0) {
                        canMove = false;
                    } else if (GameSession.current().state == 3) {
                        canMove = true;
                    } else {
                        // A trail moving diagonally in large steps blocks the move
                        canMove = true;
                        // Compares trail[2] with trail[1], then trail[1] with trail[0]. A step
                        // blocks only when both axes moved more than 2 pixels: a step of (3, 3)
                        // blocks, a step of (3, 2) does not.
                        for (int index = 2; index > 0; index--) {
                            int stepX = GameCanvas.trail[index].pointX - GameCanvas.trail[(index - 1)].pointX;
                            int stepY = GameCanvas.trail[index].pointY - GameCanvas.trail[(index - 1)].pointY;
                            if ((NumberFormat.abs(stepX) <= 2) || (NumberFormat.abs(stepY) <= 2)) {
                                continue;
                            }
                            canMove = false;
                            break;
                        }
                    }
                    // A blocked move presses no keys, and the touch is cleared a second time
                    // before returning.
                    if (!canMove) {
                        GameCanvas.clearTouch();
                        return;
                    }
                    // The stick angle selects the direction keys to press
                    if (((this.angle >= 340) && (this.angle <= 360)) || ((this.angle >= 0) && (this.angle <= 20))) {
                        GameCanvas.pressed[6] = true;
                        GameCanvas.held[6] = true;
                    } else if ((this.angle > 40) && (this.angle < 70)) {
                        GameCanvas.pressed[8] = true;
                        GameCanvas.held[8] = true;
                        GameCanvas.pressed[6] = true;
                        GameCanvas.held[6] = true;
                    } else if ((this.angle >= 70) && (this.angle <= 110)) {
                        GameCanvas.pressed[8] = true;
                        GameCanvas.held[8] = true;
                    } else if ((this.angle > 110) && (this.angle < 120)) {
                        GameCanvas.pressed[8] = true;
                        GameCanvas.held[8] = true;
                        GameCanvas.pressed[4] = true;
                        GameCanvas.held[4] = true;
                    } else if ((this.angle >= 120) && (this.angle <= 200)) {
                        GameCanvas.pressed[4] = true;
                        GameCanvas.held[4] = true;
                    } else if ((this.angle > 200) && (this.angle < 250)) {
                        GameCanvas.pressed[2] = true;
                        GameCanvas.held[2] = true;
                        GameCanvas.pressed[4] = true;
                        GameCanvas.held[4] = true;
                    } else if ((this.angle >= 250) && (this.angle <= 290)) {
                        GameCanvas.pressed[2] = true;
                        GameCanvas.held[2] = true;
                    } else if ((this.angle > 290) && (this.angle < 340)) {
                        GameCanvas.pressed[2] = true;
                        GameCanvas.held[2] = true;
                        GameCanvas.pressed[6] = true;
                        GameCanvas.held[6] = true;
                    }
                }
            }
        } else {
            // With no new touch the stick returns to rest at x 45, and 90 above bottomY (45 when
            // highZone).
            this.baseX = (this.knobX = 45);
            if (!this.highZone) {
                this.baseY = (this.knobY = GameCanvas.bottomY - 90);
            } else {
                this.baseY = (this.knobY = GameCanvas.bottomY - 45);
            }
            this.touchActive = false;
            GameCanvas.clearTouch();
        }
    }

    public final void draw(GameGraphics g) {
        if (ColorPalette.stickMode == 0) {
            return;
        }
        g.drawImage(ColorPalette.stickBaseImage, this.baseX, this.baseY, Anchors.center);
        g.drawImage(ColorPalette.stickKnobImage, this.knobX, this.knobY, Anchors.center);
    }

    /**
     * Always false when ColorPalette.stickMode is 0, whatever the touch state.
     */
    public final boolean isActive() {
        if (ColorPalette.stickMode == 0) {
            return false;
        }
        return this.touchActive;
    }

    /**
     * After the constructor exactly one of these three flags is true.
     */
    public boolean lowZone;
    public boolean midZone;
    public boolean highZone;
    /**
     * Zone bounds in screen pixels, used by update's hit test.
     */
    public int zoneTop;
    public int zoneRight;
    public int zoneBottom;
}
