package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A tabbed panel whose per-frame input handling is in reset() and which can also show a two-sided
 * trade view. On wide screens a second instance shows the partner's side.
 */
public final class InfoPanel implements ScreenLayer, ActionHandler {
    public boolean active;
    public int boundX;
    public int boundWidth;
    public int boundHeight;
    private int rowHeight;
    private int columnWidth;
    public int scrollTarget;
    public int scrollY;
    private int scrollStep;
    private int scrollMax;
    private int[] tabScrollPositions;
    private int detailIndex;
    public int detailScroll;
    private int cameraX;
    private int cameraY;
    private int cameraMaxX;
    private int cameraMaxY;
    private int listScroll;
    public static Image handImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
    public ChatPanel chatPanel;
    public NamedVector buyList = new NamedVector("vItemCombine");
    private int myOfferMoney;
    public int partnerOfferMoney;
    private boolean selfLocked;
    public boolean partnerLocked;
    private boolean accepted;
    public String caption;
    public PanelModel panelModel;
    public static Image frameImage;
    public static Image tabImage;
    private MenuItem senderField = new MenuItem(Strings.inputTitle, 0);
    public int tabIndex;
    public int selectedIndex3;
    public int contentX;
    private int[] rowSelections;
    private String[][] rowLabels;
    private int[] normalLabels;
    public String[][] tabLabels;
    public String[] textLines;
    public static String[] defaultLabels;
    public int[] extraValues;
    private static String[][] tradeTabLabels;
    public String[][][] labelTable;
    public int rowCount;
    private int[] entryOffsets;
    private ItemGroup detailItem;
    public NamedVector primaryItems;
    public NamedVector myTradeItems;
    public NamedVector partnerTradeItems;
    public NamedVector extraItems;
    public NamedVector moreItems;
    public NamedVector otherItems;
    public MenuItem popupItem;
    public static int baseCount;
    public GameChar tradeTarget;
    public int anchorX;
    public int anchorY;
    public int panelWidth;
    public int viewHeight;
    public int selectedIndex;
    private int detailFlag1;
    private boolean tabSwitchLocked;
    public boolean conditionFlag;
    private boolean dragging;
    private int actionDelay;
    private int flingVelocity;
    private int dragAnchorX;
    private int dragAnchorY;
    private boolean cursorMoved;
    private int lastSelectedIndex;
    private int lastPanelHeight;
    private int helpAction;
    private int lastUpdate;
    private int highlightIndex;
    private String[][] subLabels;
    private TextScroller infoScroller;
    private int dragStartX;
    private int dragStartY;
    public String[] infoLines;
    private static int[] normalColors;
    private static int[] selectedColors;
    private Image moneyIcon;
    private int lineCount;
    private int cursorX;
    private int cursorY;
    public static boolean ready;
    private boolean quantityBox;
    public boolean busy;

    /**
     * Per-frame input handling, despite the name. Input goes to the first layer that wants it: an
     * open chat dialog, then the quantity box (which blocks everything), then the popup menu, then
     * this panel's keys, tabs and tab content.
     */
    public final void reset() {
        // Nothing is handled unless the main panel is busy. This holds even when this instance is
        // the second panel.
        if (!GameCanvas.panel.busy) {
            return;
        }
        if (ResourceCleaner.isRunning) {
            return;
        }
        if (this.chatPanel != null && this.chatPanel.isShow) {
            // the open dialog takes all input
            ChatPanel chat;
            if ((chat = this.chatPanel).leftCommand != null
                    && (GameCanvas.keyPressed[12] || TouchHelper.isPressed(chat.leftCommand))) {
                chat.leftCommand.perform();
            }
            if (chat.rightCommand != null
                    && (GameCanvas.keyPressed[13] || TouchHelper.isPressed(chat.rightCommand))) {
                chat.rightCommand.perform();
            }
            if (!chat.inputMode) {
                if (ChatPanel.scroll == null) {
                    return;
                }
                if (GameCanvas.isTouch) {
                    ChatPanel.scroll.update();
                    chat.selected = ChatPanel.scroll.selectedItem;
                }
                if (GameCanvas.keyPressed[2]) {
                    GameCanvas.keyPressed[2] = false;
                    // Up and down wrap around the dialog list, and the scroller moves so the new
                    // row stays in view.
                    chat.selected--;
                    if (chat.selected < 0) {
                        chat.selected = chat.itemCount - 1;
                    }
                    ChatPanel.scroll.moveTo(chat.selected * ChatPanel.scroll.itemHeight);
                }
                if (GameCanvas.keyPressed[8]) {
                    GameCanvas.keyPressed[8] = false;
                    chat.selected++;
                    if (chat.selected > chat.itemCount - 1) {
                        chat.selected = 0;
                    }
                    ChatPanel.scroll.moveTo(chat.selected * ChatPanel.scroll.itemHeight);
                }
                // Only a real selection is remembered; -1 means nothing is selected.
                if (chat.selected != -1) {
                    chat.lastSelected = chat.selected;
                }
            }
            // Clearing all pressed and held keys after the dialog runs stops the panel underneath
            // from acting on the same input in this frame.
            GameCanvas.clearKeyPressed();
            GameCanvas.clearKeyHold();
            return;
        }
        if (quantityBox) {
            return;
        }
        if (!active) {
            return;
        }
        if (popupItem.isShowing()) {
            popupItem.update();
            return;
        }
        // Key 13 closes the panel except in the map view. There it leaves the map, rewinds the
        // detail view and lets the frame go on.
        if (GameCanvas.keyPressed[13]) {
            if (tabIndex != 4) {
                hide();
                return;
            }
            exitMapView();
            detailIndex = 0;
            detailScroll = 0;
        }
        // With no action bound to the input field, only a two-frame delay is armed.
        if (GameCanvas.keyPressed[12] || GameCanvas.keyPressed[5]) {
            if (senderField.actionId > 0) {
                performAction(senderField.actionId, senderField.text);
            } else {
                actionDelay = 2;
            }
        }
        // a click outside the panel closes it
        if (equals(GameCanvas.panel) && GameCanvas.panel2 == null && GameCanvas.isPointerClick
                && !GameCanvas.isPointerHoldIn(boundX, 0, boundWidth, boundHeight) && !dragging) {
            hide();
            return;
        }
        if (!tabSwitchLocked) {
            // Tabs stay put while the info text or the map is being dragged.
            if ((infoScroller == null || !this.infoScroller.isDragging) && !this.dragging) {
                int previousTab = this.selectedIndex3;
                if (GameCanvas.keyPressed[6]) {
                    this.selectedIndex3++;
                    if (this.selectedIndex3 >= this.rowLabels.length) {
                        this.selectedIndex3 = 0;
                    }
                    // Each tab starts its selection at its own entry offset, and rowSelections
                    // keeps the chosen tab per tabIndex.
                    this.selectedIndex = this.entryOffsets[this.selectedIndex3];
                    this.rowSelections[this.tabIndex] = this.selectedIndex3;
                }
                if (GameCanvas.keyPressed[4]) {
                    this.selectedIndex3--;
                    if (this.selectedIndex3 < 0) {
                        this.selectedIndex3 = this.rowLabels.length - 1;
                    }
                    this.selectedIndex = this.entryOffsets[this.selectedIndex3];
                    this.rowSelections[this.tabIndex] = this.selectedIndex3;
                }
                this.highlightIndex = -1;
                for (int tab = 0; tab < this.rowLabels.length; tab++) {
                    // Tab hit boxes are 25 px tall at y 52 and one pixel narrower than a column,
                    // which leaves a gap between tabs.
                    if (GameCanvas.isPointerHoldIn(this.contentX + tab * this.columnWidth, 52, this.columnWidth - 1, 25)) {
                        this.highlightIndex = tab;
                        if (GameCanvas.isPointerClick) {
                            this.selectedIndex3 = tab;
                            this.rowSelections[this.tabIndex] = tab;
                            // The click is consumed here so the list below the strip doesn't also
                            // react to it.
                            GameCanvas.isPointerClick = false;
                            this.selectedIndex = this.entryOffsets[this.selectedIndex3];
                            // clicking the current tab again scrolls back to the top
                            if (previousTab == this.selectedIndex3 && this.flingVelocity == 0) {
                                this.scrollTarget = 0;
                                // On touch screens -1 leaves nothing selected; with keys the first
                                // row is selected.
                                this.selectedIndex = GameCanvas.isTouch ? -1 : 0;
                            }
                            break;
                        }
                    }
                }
                // Content for the new tab is rebuilt before the selection is reset. The init calls
                // may set selectedIndex themselves, and the entry offset must win.
                if (previousTab != this.selectedIndex3) {
                    GameMenu.click();
                    switch (this.tabIndex) {
                        case 0:
                            if (this.selectedIndex3 == 0) {
                                this.listScroll = 0;
                            }
                            if (this.selectedIndex3 == 1) {
                                this.initCombinedScroll();
                            }
                            if (this.selectedIndex3 == 2) {
                                this.initRecipeScroll();
                            }
                            if (this.selectedIndex3 == 3) {
                                // With more than four tab labels the fourth tab opens through
                                // enter(); otherwise it is a plain entry list.
                                if (this.tabLabels.length > 4) {
                                    this.enter();
                                } else {
                                    this.initEntryScroll();
                                }
                            }
                            if (this.selectedIndex3 == 4) {
                                this.initEntryScroll();
                            }
                            break;
                        case 1:
                            this.initSkillScroll();
                            break;
                        case 2:
                            if (this.selectedIndex3 == 0) {
                                this.initTaskScroll();
                            }
                            if (this.selectedIndex3 == 1) {
                                this.initCombinedScroll();
                            }
                            break;
                        case 3:
                            this.initStatScroll();
                            break;
                        case 12:
                            if (this.selectedIndex3 == 0) {
                                this.vFriendForListMarket();
                            }
                            if (this.selectedIndex3 == 1) {
                                this.initCombinedScroll();
                            }
                            break;
                        case 13:
                            if (this.selectedIndex3 == 0) {
                                if (this.equals(GameCanvas.panel)) {
                                    this.initCombinedScroll();
                                } else if (this.equals(GameCanvas.panel2)) {
                                    this.resetLayout(false);
                                }
                            }
                            if (this.selectedIndex3 == 1) {
                                this.resetLayout(true);
                            }
                            if (this.selectedIndex3 == 2) {
                                this.resetLayout(false);
                            }
                            break;
                        case 21:
                            if (this.selectedIndex3 == 0) {
                                this.initStoreScroll();
                            }
                            if (this.selectedIndex3 == 1) {
                                this.initOptionScroll();
                            }
                            if (this.selectedIndex3 == 2) {
                                this.initCombinedScroll();
                            }
                            break;
                        case 25:
                            this.initPageList();
                            break;
                        default:
                            break;
                    }
                    this.selectedIndex = this.entryOffsets[this.selectedIndex3];
                }
            }
        }
        switch (tabIndex) {
            case 0:
                if (this.selectedIndex3 == 0) {
                    // Held keys scroll the text by 5 px per frame. The limit is the text height at
                    // 12 px a line minus the view height less 60. For example, 30 lines in a 200
                    // px view give 360 - 140 = 220.
                    if (GameCanvas.keyHold[2]) {
                        this.listScroll -= 5;
                    }
                    if (GameCanvas.keyHold[8]) {
                        this.listScroll += 5;
                    }
                    if (this.listScroll < 0) {
                        this.listScroll = 0;
                    }
                    int maxScroll;
                    if ((maxScroll = this.lineCount * 12 - (this.viewHeight - 60)) < 0) {
                        maxScroll = 0;
                    }
                    if (this.listScroll > maxScroll) {
                        this.listScroll = maxScroll;
                    }
                    // On touch screens the scroller keeps its own position; with keys it is set
                    // from listScroll each frame.
                    if (this.infoScroller != null) {
                        if (!GameCanvas.isTouch) {
                            this.infoScroller.scrollY = this.listScroll;
                        }
                        this.infoScroller.update();
                    }
                    // The action button is 70 by 30 px and centred horizontally. It sits 15 px
                    // plus a bottom margin above the view's bottom edge; the margin is 20 px on
                    // screens taller than 300 px, otherwise 15 px.
                    int buttonX = this.anchorX + this.panelWidth / 2 - 35;
                    int margin = GameCanvas.screenHeight > 300 ? 20 : 15;
                    int buttonY = this.anchorY + this.viewHeight - margin - 15;
                    int pointerX = GameCanvas.pointerX;
                    int pointerY = GameCanvas.pointerY;
                    // lastUpdate is 1 only while the pointer is over the button, and -1 otherwise.
                    this.lastUpdate = -1;
                    if (ready) {
                        ScreenManager.checkState();
                        if (!ScreenManager.isDialogShowing() && pointerX >= buttonX && pointerX <= buttonX + 70
                                && pointerY >= buttonY && pointerY <= buttonY + 30
                                && (this.infoScroller == null || !this.infoScroller.isDragging)) {
                            this.lastUpdate = 1;
                            if (GameCanvas.isPointerClick) {
                                GameMenu.click();
                                // A click on the button arms the same two-frame delay as the
                                // confirm keys, and the click is consumed.
                                this.actionDelay = 2;
                                GameCanvas.clearPointerClick();
                            }
                        }
                    }
                    // This path returns after clearing only held keys, so pressed keys stay set
                    // past this method.
                    GameCanvas.clearKeyHold();
                    return;
                }
                if (this.selectedIndex3 == 1) {
                    checkTaskBars();
                }
                if (this.selectedIndex3 == 2) {
                    checkTaskBars();
                }
                if (this.selectedIndex3 == 3) {
                    if (tabLabels.length == 4) {
                        checkTaskBars();
                    } else {
                        checkTaskBars();
                        if (this.normalLabels != null) {
                            // Left and right step detailFlag1 through the labels when the first
                            // row is selected. For rows past the second, when conditionFlag is
                            // set, they step through the selected item's entries. Both wrap at
                            // either end.
                            if (GameCanvas.keyPressed[4]) {
                                this.detailItem = this.getSelectedItem();
                                this.detailFlag1--;
                                if (this.selectedIndex == 0 && this.detailFlag1 < 0) {
                                    this.detailFlag1 = this.normalLabels.length - 1;
                                }
                                if (this.selectedIndex > 1 && this.conditionFlag && this.detailItem.entries != null
                                        && this.detailFlag1 < 0) {
                                    this.detailFlag1 = this.detailItem.entries.length - 1;
                                }
                            } else if (GameCanvas.keyPressed[6]) {
                                this.detailItem = this.getSelectedItem();
                                this.detailFlag1++;
                                if (this.selectedIndex == 0 && this.detailFlag1 > this.normalLabels.length - 1) {
                                    this.detailFlag1 = 0;
                                }
                                if (this.selectedIndex > 1 && this.conditionFlag && this.detailItem.entries != null
                                        && this.detailFlag1 > this.detailItem.entries.length - 1) {
                                    this.detailFlag1 = 0;
                                }
                            }
                        }
                    }
                }
                if (this.selectedIndex3 == 4) {
                    checkTaskBars();
                }
                break;
            case 1:
            case 17:
            case 25:
                checkTaskBars();
                break;
            case 2:
                checkTaskBars();
                break;
            case 3:
                checkTaskBars();
                break;
            case 4:
                // map view: move the cursor with the keys, drag the camera with the pointer
                if (GameCanvas.keyHold[2]) {
                    this.cursorY -= 5;
                    this.cameraY = this.cursorY - (this.anchorY + this.viewHeight / 2);
                    if (this.cursorY < this.anchorY) {
                        this.cursorY = this.anchorY;
                    }
                }
                if (GameCanvas.keyHold[8]) {
                    this.cursorY += 5;
                    this.cameraY = this.cursorY - (this.anchorY + this.viewHeight / 2);
                    // The cursor stays within anchorY to anchorY + 200 vertically and 16 to 250
                    // horizontally.
                    if (this.cursorY > this.anchorY + 200) {
                        this.cursorY = this.anchorY + 200;
                    }
                }
                if (GameCanvas.keyHold[4]) {
                    this.cursorX -= 5;
                    this.cameraX = this.cursorX - this.panelWidth / 2;
                    if (this.cursorX < 16) {
                        this.cursorX = 16;
                    }
                }
                if (GameCanvas.keyHold[6]) {
                    this.cursorX += 5;
                    this.cameraX = this.cursorX - this.panelWidth / 2;
                    if (this.cursorX > 250) {
                        this.cursorX = 250;
                    }
                }
                if (GameCanvas.isPointerDown) {
                    this.dragging = true;
                    // The camera position is captured once when a drag starts, and later frames
                    // offset from it. Moving the pointer left moves the camera right, so the map
                    // follows the finger.
                    if (!this.cursorMoved) {
                        this.dragAnchorX = this.cameraX;
                        this.dragAnchorY = this.cameraY;
                        this.cursorMoved = true;
                    }
                    this.cameraX = this.dragAnchorX + (GameCanvas.pointerLastX - GameCanvas.pointerX);
                    this.cameraY = this.dragAnchorY + (GameCanvas.pointerLastY - GameCanvas.pointerY);
                }
                // A click ends the drag capture and makes the current pointer the next drag
                // origin. It also records the click in map coordinates by adding the camera
                // offset.
                if (GameCanvas.isPointerClick) {
                    this.cursorMoved = false;
                    GameCanvas.pointerLastX = GameCanvas.pointerX;
                    GameCanvas.pointerLastY = GameCanvas.pointerY;
                    this.lastSelectedIndex = GameCanvas.pointerLastX + this.cameraX;
                    this.lastPanelHeight = GameCanvas.pointerLastY + this.cameraY;
                }
                if (GameCanvas.isPointerRelease) {
                    this.dragging = false;
                }
                // The camera is clamped last, so key moves and drags can both overshoot before
                // this step.
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.cameraMaxX) {
                    this.cameraX = this.cameraMaxX;
                }
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.cameraMaxY) {
                    this.cameraY = this.cameraMaxY;
                }
                // Like the text tab, this path leaves pressed keys set.
                GameCanvas.clearKeyHold();
                return;
            case 7:
                checkTaskBars();
                break;
            case 8:
                checkTaskBars();
                break;
            case 9:
                checkTaskBars();
                break;
            case 10:
                checkTaskBars();
                break;
            case 11:
            case 16:
                checkTaskBars();
                break;
            case 12:
                if (this.selectedIndex3 == 0) {
                    this.checkTaskBars();
                    this.helpAction = -1;
                    // The row just past the last buy entry acts as a button. The release is
                    // consumed so it fires once.
                    if (this.selectedIndex == this.buyList.size() && GameCanvas.isPointerRelease) {
                        GameCanvas.isPointerRelease = false;
                        this.helpAction = 1;
                    }
                }
                if (this.selectedIndex3 == 1) {
                    this.checkTaskBars();
                }
                break;
            case 13:
                if (this.selectedIndex3 == 0) {
                    if (this.equals(GameCanvas.panel)) {
                        this.checkTaskBars();
                    }
                    if (this.equals(GameCanvas.panel2)) {
                        this.checkTaskBars();
                    }
                }
                if (this.selectedIndex3 != 1 && this.selectedIndex3 != 2) {
                    break;
                }
                this.checkTaskBars();
                break;
            case 14:
                checkTaskBars();
                break;
            case 15:
                checkTaskBars();
                break;
            case 18:
                checkTaskBars();
                break;
            case 19:
                checkTaskBars();
                break;
            case 20:
                checkTaskBars();
                break;
            case 21:
                if (this.selectedIndex3 == 0) {
                    checkTaskBars();
                }
                if (this.selectedIndex3 == 1) {
                    checkTaskBars();
                }
                if (this.selectedIndex3 == 2) {
                    checkTaskBars();
                }
                break;
            case 23:
            case 24:
                checkTaskBars();
                break;
            default:
                break;
        }
        // All other paths end with every key state cleared.
        GameCanvas.clearKeyPressed();
        GameCanvas.clearKeyHold();
    }

    /**
     * Rebuilds one side's trade list: the own offer when own is true, otherwise the partner's
     * offer.
     */
    public final void resetLayout(boolean own) {
        // item rows plus money, lock and accept rows
        rowCount = own ? myTradeItems.size() + 3 : partnerTradeItems.size() + 3;
        rowHeight = 24;
        selectedIndex = GameCanvas.isTouch ? -1 : 0;
        // With 24 px rows, 5 items give 8 rows and 192 px. In a 150 px view that makes the scroll
        // limit 42; it is 0 when everything fits.
        scrollMax = rowCount * rowHeight - viewHeight;
        if (scrollMax < 0) {
            scrollMax = 0;
        }
        // The scroll position saved for the current tab is restored, then clamped to 0..scrollMax
        // because the list may have shrunk.
        scrollY = scrollTarget = tabScrollPositions[selectedIndex3];
        if (scrollY < 0) {
            scrollTarget = 0;
            scrollY = 0;
        }
        if (scrollY > scrollMax) {
            scrollY = scrollTarget = scrollMax;
        }
    }

    /**
     * Starts a trade with the given character on tab 13. Both offers, both money amounts and the
     * lock and accept states are cleared first.
     */
    public final void openTrade(GameChar character) {
        tabIndex = 13;
        // When this is the main panel on a wide screen, this is overwritten below with two tabs,
        // because the partner's offer moves to the second panel.
        labelTable[tabIndex] = tradeTabLabels;
        accepted = false;
        selfLocked = false;
        partnerLocked = false;
        myTradeItems.removeAllElements();
        partnerTradeItems.removeAllElements();
        myOfferMoney = 0;
        partnerOfferMoney = 0;
        // wide screens show the partner's offer in a second panel
        if (GameCanvas.screenWidth > 2 * baseCount) {
            (GameCanvas.panel2 = new InfoPanel()).tabIndex = 13;
            GameCanvas.panel2.labelTable[tabIndex] = new String[][]{Strings.tradePartnerTab};
            GameCanvas.panel2.setupLayout(1);
            GameCanvas.panel2.resetLayout(false);
            GameCanvas.panel.labelTable[tabIndex] = new String[][]{Strings.tradeInventoryTab, Strings.tradeOfferTab};
            GameCanvas.panel2.show();
            GameCanvas.panel2.tradeTarget = character;
        }
        // Layout is set up here only when this is the main panel.
        if (equals(GameCanvas.panel)) {
            setupLayout(0);
        }
        // Content follows the tab already selected: 0 is the inventory list, 1 the own offer, 2
        // the partner's offer.
        if (selectedIndex3 == 0) {
            initCombinedScroll();
        }
        if (selectedIndex3 == 1) {
            resetLayout(true);
        }
        if (selectedIndex3 == 2) {
            resetLayout(false);
        }
        tradeTarget = character;
    }

    /**
     * Draws one side's trade list. Item rows come first, and the last three rows are money, lock
     * and accept, matching the three extra rows counted in resetLayout.
     */
    private void paintTradeItems(Painter g, boolean own) {
        g.setColor(16711680);
        // The clip is set before the translate, so it is given in unscrolled panel coordinates
        // while rows are drawn in scrolled ones.
        g.setClip(anchorX, anchorY, panelWidth, viewHeight);
        g.translate(0, -scrollY);
        Vector items = own ? myTradeItems : partnerTradeItems;
        for (int row = 0; row < rowCount; row++) {
            int textX = anchorX + 36;
            int rowY = anchorY + row * rowHeight;
            int textWidth = panelWidth - 36;
            int rowH = rowHeight - 1;
            int iconX = anchorX;
            int iconY = anchorY + row * rowHeight;
            int iconH = rowHeight - 1;
            // Only rows at least partly inside the view are drawn. A row is kept until it is a
            // full row height above the top.
            if (rowY - scrollY <= anchorY + viewHeight && rowY - scrollY >= anchorY - rowHeight) {
                if (row == rowCount - 1) {
                    // accept row
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(iconX, rowY, panelWidth, rowH);
                        if (!selfLocked) {
                            if (!partnerLocked) {
                                GameFont.titleFont.drawString(g, Strings.tradeConfirmText + Strings.notReadySuffix,
                                        anchorX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                            } else {
                                GameFont.titleFont.drawString(g, Strings.tradeConfirmText + Strings.readySuffix,
                                        anchorX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                            }
                        } else if (partnerLocked) {
                            g.setColor(15196114);
                            g.fillRect(iconX, rowY, panelWidth, rowH);
                            g.drawImage(row == selectedIndex ? ScreenManager.buttonFocusImage : ScreenManager.buttonImage,
                                    anchorX + panelWidth - 5, rowY + 2, Anchor.buttonAnchor);
                            (row == selectedIndex ? GameFont.buttonFocusFont : GameFont.buttonFont).drawString(g,
                                    Strings.tradeButton, anchorX + panelWidth - 22, rowY + 7, 2);
                            GameFont.titleFont.drawString(g, Strings.tradeConfirmText + Strings.readySuffix,
                                    anchorX + 5, rowY + rowH / 2 - 4, 0);
                        } else {
                            GameFont.titleFont.drawString(g, Strings.tradeConfirmText + Strings.notReadySuffix,
                                    anchorX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                } else if (row == rowCount - 2) {
                    // lock row
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(iconX, rowY, panelWidth, rowH);
                        // Once accepted, the lock row shows only its background. Before that it
                        // offers lock or unlock, depending on selfLocked.
                        if (!accepted) {
                            if (!selfLocked) {
                                g.drawImage(row == selectedIndex ? ScreenManager.buttonFocusImage : ScreenManager.buttonImage,
                                        anchorX + panelWidth - 5, rowY + 2, Anchor.buttonAnchor);
                                (row == selectedIndex ? GameFont.buttonFocusFont : GameFont.buttonFont).drawString(g,
                                        Strings.lockButton, anchorX + panelWidth - 22, rowY + 7, 2);
                                GameFont.titleFont.drawString(g, Strings.lockText + Strings.notReadySuffix,
                                        anchorX + 5, rowY + rowH / 2 - 4, 0);
                            } else {
                                g.drawImage(row == selectedIndex ? ScreenManager.buttonFocusImage : ScreenManager.buttonImage,
                                        anchorX + panelWidth - 5, rowY + 2, Anchor.buttonAnchor);
                                (row == selectedIndex ? GameFont.buttonFocusFont : GameFont.buttonFont).drawString(g,
                                        Strings.unlockButton, anchorX + panelWidth - 22, rowY + 7, 2);
                                GameFont.titleFont.drawString(g, Strings.lockText + Strings.readySuffix,
                                        anchorX + 5, rowY + rowH / 2 - 4, 0);
                            }
                        }
                    } else if (!partnerLocked) {
                        GameFont.buttonFont.drawString(g, Strings.partnerNotLocked, anchorX + panelWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    } else {
                        GameFont.buttonFont.drawString(g, Strings.partnerLocked, anchorX + panelWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    }
                } else if (row == rowCount - 3) {
                    // money row
                    g.setColor(selfLocked ? 13748667 : (row == selectedIndex ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(selfLocked ? 13748667 : (row == selectedIndex ? 7300181 : 9993045));
                    g.fillRect(iconX, iconY, 34, iconH);
                    g.drawImage(moneyIcon, iconX + 17, iconY + iconH / 2, 3);
                    GameFont.nameFont.drawString(g,
                            TextUtil.formatNumber((long) (own ? myOfferMoney : partnerOfferMoney)) + " "
                                    + Strings.currencyUnit, textX + 5, rowY + 11, 0);
                    GameFont.labelFont.drawString(g, Strings.moneyLabel, textX + 5, rowY, 0);
                } else {
                    if (items.size() == 0) {
                        return;
                    }
                    g.setColor(selfLocked ? 13748667 : (row == selectedIndex ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(selfLocked ? 13748667 : (row == selectedIndex ? 9541120 : 9993045));
                    Item item;
                    if ((item = (Item) items.elementAt(row)) != null) {
                        // Options 34, 35 and 36 pick the icon cell colour from the paired normal
                        // and selected colour tables, and the first match wins.
                        if (item.hasOption(34)) {
                            g.setColor(row == selectedIndex ? selectedColors[0] : normalColors[0]);
                        } else if (item.hasOption(35)) {
                            g.setColor(row == selectedIndex ? selectedColors[1] : normalColors[1]);
                        } else if (item.hasOption(36)) {
                            g.setColor(row == selectedIndex ? selectedColors[2] : normalColors[2]);
                        }
                    }
                    g.fillRect(iconX, iconY, 34, iconH);
                    if (item != null) {
                        String upgrade = "";
                        if (item.options != null) {
                            for (int k = 0; k < item.options.length; k++) {
                                // Option 72 adds an upgrade suffix to the name. If it occurs more
                                // than once, the last one is shown.
                                if (item.options[k].template.id == 72) {
                                    upgrade = " [+" + item.options[k].param + "]";
                                }
                            }
                        }
                        GameFont.nameFont.drawString(g, item.template.name + upgrade, textX + 5, rowY + 1, 0);
                        String optionText = "";
                        if (item.options != null) {
                            // The first option is listed as it is. Later ones are comma-joined,
                            // skipping options 102 and 107.
                            if (item.options.length > 0 && item.options[0] != null) {
                                optionText = optionText + item.options[0].getText();
                            }
                            GameFont optionFont = GameFont.optionFont;
                            // Items with a negative status use the warning font, except template
                            // type 5.
                            if (item.status < 0 && item.template.type != 5) {
                                optionFont = GameFont.warningFont;
                            }
                            if (item.options.length > 1) {
                                for (int k = 1; k < item.options.length; k++) {
                                    if (item.options[k] != null && item.options[k].template.id != 102
                                            && item.options[k].template.id != 107) {
                                        optionText = optionText + "," + item.options[k].getText();
                                    }
                                }
                            }
                            optionFont.drawString(g, optionText, textX + 5, rowY + 11, 0);
                        }
                        // For a stack, the icon moves 8 px left to make room for the count.
                        IconDrawer.drawIcon(g, item.template.iconId, iconX + 17 - (item.quantity > 1 ? 8 : 0),
                                iconY + iconH / 2, 0, 3);
                        if (item.quantity > 1) {
                            GameFont.countFont.drawString(g, "x" + item.quantity, iconX + 34 - 15, iconY + 6, 0);
                        }
                    }
                }
            }
        }
        finishPaint(g);
    }
}
