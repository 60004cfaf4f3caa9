package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Every list drawer here follows the same order. It clips to the panel, translates by
 * -scrollOffset, draws only the visible rows, then calls drawScrollArrows, which resets the
 * translation. Drawing anything else in panel coordinates before that call would be shifted by the
 * scroll.
 */
public final class InfoPanel implements ActionListener, AutomationHook {
    public static Image backgroundImage2 = ImageLoader.load("/mainImage/myTexture2dbantay.png");
    public static String label;
    public static short cursorFrame;
    private static Image blinkImage;
    public static ItemList chatItems;
    private int lineHeight;
    public int tabSelectedIndex;
    public int panelX;
    public int panelY;
    public int viewHeight;
    public int selectedIndex;
    public int scrollTarget;
    public int scrollOffset;
    public int frameIndex;
    public int areaHeight;
    public String[] helpLines;
    public ChatInput chatInput;
    private int maxScroll;
    private int lastRow;
    private String[][] rowLabels;
    public short columnCount;
    public int[] columnsA;
    private String[] bottomLabels;
    private static int[] normalColors;
    private static int[] selectedColors;
    private int selectedIndex2;
    public int itemCount;
    private int filterMode;
    private int chosenIndex;
    private boolean cancelPending;
    private static String[] emptyLabels;
    public static String[] entryNames;
    private static int[] mapYsA;
    public int panelWidth;
    public int selectedIndex3;

    /**
     * Draws the bag rows, or bag 4 in filterMode 2. Each row shows the name, first option, prices,
     * sale state and icon. selectedIndex3 must be a valid index into bags.
     */
    private void drawItemTab(Graphics graphics) {
        // Tab 1 with the last row label selected, no sub-panel and filterMode other than 2 is
        // delegated entirely. It returns before any clip or translate is set here.
        if ((this.tabSelectedIndex == 1) && (this.selectedIndex3 == this.rowLabels.length - 1) && (GameCanvas.subPanel == null) && (this.filterMode != 2)) {
            drawSpecialTab(graphics);
            return;
        }
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        if ((this.filterMode == 2) && (equals(GameCanvas.mainPanel))) {
            if ((this.selectedIndex3 <= 3)
                    && (GameCanvas.pagingEnabled)) {
                // Overscroll feedback is drawn before the translate, so it stays in panel
                // coordinates. Pulling more than 50 px past either end shows the loading icon. A
                // smaller pull shows the hint text. The bottom case needs maxScroll >= 0.
                if (this.scrollOffset < -50) {
                    GameCanvas.drawLoadingIcon(this.panelX + this.panelWidth / 2, this.panelY + 30, graphics);
                } else if (this.scrollOffset < 0) {
                    Fonts.hintFont.drawString(graphics, Strings.scrollUpHint, this.panelX + this.panelWidth / 2, this.panelY + 15, 2);
                } else if (this.maxScroll >= 0) {
                    if (this.scrollOffset > this.maxScroll + 50) {
                        GameCanvas.drawLoadingIcon(this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight - 30, graphics);
                    } else if (this.scrollOffset > this.maxScroll) {
                        Fonts.hintFont.drawString(graphics, Strings.scrollDownHint, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight - 25, 2);
                    }
                }
            }
            // An empty bag returns before the translate and before drawScrollArrows, so no arrows
            // are drawn. Tab 17 is exempt because it reads bags[4] below instead.
            if ((GameSession.getInstance().bags[this.selectedIndex3].length == 0) && (this.tabSelectedIndex != 17)) {
                Fonts.hintFont.drawString(graphics, Strings.emptyList, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - 10, 2);
                return;
            }
        }
        graphics.translate(0, -this.scrollOffset);
        ItemEntry[] entries = GameSession.getInstance().bags[this.selectedIndex3];
        // In filterMode 2, bag 4 is listed whenever either the selected bag is 4 or tab 17 is
        // active, whatever selectedIndex3 holds.
        if ((this.filterMode == 2) && ((this.selectedIndex3 == 4) || (this.tabSelectedIndex == 17))) {
            entries = GameSession.getInstance().bags[4];
            if (entries.length == 0) {
                Fonts.hintFont.drawString(graphics, Strings.emptyList, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - 10, 2);
                return;
            }
        }
        int count = entries.length;
        for (int row = 0; row < count; row++) {
            int textX = this.panelX + 26;
            int rowY = this.panelY + row * this.lineHeight;
            int textWidth = this.panelWidth - 26;
            int rowHeight = this.lineHeight - 1;
            int iconX = this.panelX;
            int iconY = this.panelY + row * this.lineHeight;
            int iconHeight = this.lineHeight - 1;
            // rowY - scrollOffset is the row's screen y after the translate. A row is drawn only
            // if it lies between one line above the panel and its bottom edge. For example, with
            // panelY 40, lineHeight 25, viewHeight 200 and scrollOffset 100, row 2 gives 90 - 100
            // = -10, which is below 15, so it is skipped. Row 3 gives 15 and is drawn, partly
            // clipped.
            if ((rowY - this.scrollOffset <= this.panelY + this.viewHeight) && (rowY - this.scrollOffset >= this.panelY - this.lineHeight)) {
                graphics.setColor(row == this.selectedIndex ? 16383818 : 15196114);
                graphics.fillRect(textX, rowY, textWidth, rowHeight);
                graphics.setColor(row == this.selectedIndex ? 9541120 : 9993045);
                graphics.fillRect(iconX, iconY, 24, iconHeight);
                ItemEntry entry;
                if ((entry = entries[row]) != null) {
                    String upgradeText = "";
                    if (entry.options != null) {
                        for (int k = 0; k < entry.options.length; k++) {
                            // Option id 72 supplies the " [+N]" suffix. If several match, the last
                            // one wins.
                            if (entry.options[k].template.id == 72) {
                                upgradeText = " [+" + entry.options[k].param + "]";
                            }
                        }
                    }
                    if ((entry.highlightFlag != 0) && (this.filterMode == 2) && (this.selectedIndex3 <= 3) && (!equals(GameCanvas.subPanel))) {
                        Fonts.highlightFont.drawString(graphics, entry.template.name + upgradeText, textX + 5, rowY + 1, 0);
                    } else {
                        Fonts.normalFont.drawString(graphics, entry.template.name + upgradeText, textX + 5, rowY + 1, 0);
                    }
                    String optionText = "";
                    if ((entry.options != null) && (entry.options.length > 0)) {
                        // A first option with id 102 or 107 adds no text, but the second line is
                        // still drawn, empty.
                        if ((entry.options[0] != null) && (entry.options[0].template.id != 102) && (entry.options[0].template.id != 107)) {
                            optionText = optionText + entry.options[0].describe();
                        }
                        Fonts optionFont = Fonts.infoFont;
                        // A negative timeLeft switches the option line to the alert font, except
                        // for template type 5.
                        if ((entry.timeLeft < 0)
                                && (entry.template.type != 5)) {
                            optionFont = Fonts.alertFont;
                        }
                        if ((this.filterMode == 2) && (entry.options.length > 1) && (entry.saleState != -1)) {
                            optionText = optionText + "";
                        }
                        // In filterMode 2, the option line is shown only while saleState is at
                        // most 1.
                        if ((this.filterMode != 2) || ((this.filterMode == 2) && (entry.saleState <= 1))) {
                            optionFont.drawString(graphics, optionText, textX + 5, rowY + 11, 0);
                        }
                    }
                    if ((entry.price != 0) || (entry.altPrice != 0)) {
                        // Outside filterMode 2, prices show only when expireTime is 0. Price and
                        // altPrice are both right-aligned at the same point.
                        if ((this.filterMode != 2) && (entry.expireTime == 0L)) {
                            if (entry.price > 0) {
                                Fonts.priceFont.drawString(graphics, Logger.formatAmount(entry.price) + " " + Strings.priceUnit, textX + textWidth - 2, rowY + 1, 1);
                            }
                            if (entry.altPrice > 0) {
                                Fonts.priceFont.drawString(graphics, Logger.formatAmount(entry.altPrice) + " " + Strings.altPriceUnit, textX + textWidth - 2, rowY + 1, 1);
                            }
                        }
                        if ((this.filterMode == 2) && (this.selectedIndex3 <= 3) && (!equals(GameCanvas.subPanel))) {
                            if (entry.price > 0) {
                                Fonts.priceFont.drawString(graphics, Logger.formatNumber(entry.price), textX + textWidth - 2, rowY + 1, 1);
                            }
                            if (entry.altPrice > 0) {
                                Fonts.highlightFont.drawString(graphics, Logger.formatNumber(entry.altPrice) + Strings.altPriceUnit, textX + textWidth - 2, rowY + 1, 1);
                            }
                        }
                    }
                    // With a stack, the icon moves 8 px left to make room for the "x" count drawn
                    // 9 px from the box's left edge. Here the icon centre goes from iconX+12 to
                    // iconX+4.
                    ImageDrawer2.drawIcon(graphics, entry.template.iconId, iconX + 12 - (entry.quantity > 1 ? 8 : 0), iconY + iconHeight / 2, 0, 3);
                    if (entry.quantity > 1) {
                        Fonts.smallFont.drawString(graphics, "x" + entry.quantity, iconX + 24 - 15, iconY + 6, 0);
                    }
                    // The marker is visible only while frameCounter % 10 is 6 to 9, so 4 frames
                    // out of every 10.
                    if ((entry.isNew) && (GameCanvas.frameCounter % 10 > 5)) {
                        graphics.drawImage(blinkImage, iconX + 12, rowY + 19, 3);
                    }
                }
                // Sale labels need a non-null entry. A price of -1 counts as absent and falls back
                // to altPrice.
                if ((this.filterMode == 2) && ((equals(GameCanvas.subPanel)) || (this.selectedIndex3 == 4)) && (entry != null) && (entry.saleState != 0)) {
                    if (entry.saleState == 1) {
                        Fonts.priceFont.drawString(graphics, Strings.sellingLabel, textX + textWidth - 5, rowY + 1, 1);
                        if (entry.price != -1) {
                            Fonts.priceFont.drawString(graphics, Logger.formatNumber(entry.price) + " " + Strings.priceUnit, textX + textWidth - 5, rowY + 13, 1);
                        } else if (entry.altPrice != -1) {
                            Fonts.priceFont.drawString(graphics, Logger.formatNumber(entry.altPrice) + " " + Strings.altPriceUnit, textX + textWidth - 5, rowY + 11, 1);
                        }
                    } else if (entry.saleState == 2) {
                        Fonts.titleFont.drawString(graphics, Strings.soldLabel, textX + textWidth - 5, rowY + 1, 1);
                        if (entry.price != -1) {
                            Fonts.titleFont.drawString(graphics, Logger.formatNumber(entry.price) + " " + Strings.priceUnit, textX + textWidth - 5, rowY + 11, 1);
                        } else if (entry.altPrice != -1) {
                            Fonts.titleFont.drawString(graphics, Logger.formatNumber(entry.altPrice) + " " + Strings.altPriceUnit, textX + textWidth - 5, rowY + 11, 1);
                        }
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * Draws bottomLabels as centred rounded rows, using the same culling and arrows as the other
     * lists.
     */
    private void drawNameRows(Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < this.bottomLabels.length; i++) {
            int x = this.panelX;
            int y = this.panelY + i * this.lineHeight;
            int width = this.panelWidth - 1;
            int height = this.lineHeight - 1;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.lineHeight)) {
                graphics.setColor(i == this.selectedIndex ? 16383818 : 15196114);
                graphics.fillRoundRect(x, y, width, height);
                Fonts.menuFont.drawString(graphics, this.bottomLabels[i], this.panelX + this.panelWidth / 2, y + 6, 2);
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * Draws the target's items followed by its skills, each row with its own icon box colour.
     */
    private void drawEquipmentRows(Graphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        ItemEntry[] items = GameSession.getTarget().items;
        ChatEvent[] skills = GameSession.getTarget().skills;
        // Items come first, then skills in one scrolling list. For example, with 10 items, row 12
        // is skills[2].
        for (int row = 0; row < items.length + skills.length; row++) {
            boolean isItem = row < items.length;
            int itemIndex = row;
            int skillIndex = row - items.length;
            int textX = this.panelX + 36;
            int rowY = this.panelY + row * this.lineHeight;
            int textWidth = this.panelWidth - 36;
            int rowHeight = this.lineHeight - 1;
            int iconX = this.panelX;
            int iconY = this.panelY + row * this.lineHeight;
            int iconHeight = this.lineHeight - 1;
            if ((rowY - this.scrollOffset <= this.panelY + this.viewHeight) && (rowY - this.scrollOffset >= this.panelY - this.lineHeight)) {
                ItemEntry entry = isItem ? items[itemIndex] : null;
                graphics.setColor(row == this.selectedIndex ? 16383818 : isItem ? 15196114 : 15723751);
                graphics.fillRect(textX, rowY, textWidth, rowHeight);
                graphics.setColor(row == this.selectedIndex ? 9541120 : isItem ? 9993045 : 11837316);
                if (entry != null) {
                    // Options 34, 35 and 36 recolour the icon box from normalColors or
                    // selectedColors at index 0, 1 and 2. The first match wins, so both arrays
                    // need at least three entries.
                    if (entry.hasOption(34)) {
                        graphics.setColor(row == this.selectedIndex ? selectedColors[0] : normalColors[0]);
                    } else if (entry.hasOption(35)) {
                        graphics.setColor(row == this.selectedIndex ? selectedColors[1] : normalColors[1]);
                    } else if (entry.hasOption(36)) {
                        graphics.setColor(row == this.selectedIndex ? selectedColors[2] : normalColors[2]);
                    }
                }
                graphics.fillRect(iconX, iconY, 34, iconHeight);
                // The marked overlay depends on the main panel's tab, even when this panel is
                // another one.
                if ((entry != null) && (entry.marked) && (GameCanvas.mainPanel.tabSelectedIndex == 12)) {
                    graphics.setColor(row == this.selectedIndex ? 7040779 : 6047789);
                    graphics.fillRect(iconX, iconY, 34, iconHeight);
                }
                if (entry != null) {
                    String upgradeText = "";
                    if (entry.options != null) {
                        for (int k = 0; k < entry.options.length; k++) {
                            if (entry.options[k].template.id == 72) {
                                upgradeText = " [+" + entry.options[k].param + "]";
                            }
                        }
                    }
                    Fonts.normalFont.drawString(graphics, upgradeText + entry.template.name + upgradeText, textX + 5, rowY + 1, 0);
                    String optionText = "";
                    if (entry.options != null) {
                        if ((entry.options.length > 0) && (entry.options[0] != null) && (entry.options[0].template.id != 102) && (entry.options[0].template.id != 107)) {
                            optionText = optionText + entry.options[0].describe();
                        }
                        Fonts optionFont = Fonts.infoFont;
                        if ((entry.timeLeft < 0)
                                && (entry.template.type != 5)) {
                            optionFont = Fonts.alertFont;
                        }
                        if (entry.options.length > 1) {
                            // Only options[1] is appended after options[0]. Any further options
                            // are not listed.
                            for (int k = 1; k < 2; k++) {
                                if ((entry.options[k] != null) && (entry.options[k].template.id != 102) && (entry.options[k].template.id != 107)) {
                                    optionText = optionText + "," + entry.options[k].describe();
                                }
                            }
                        }
                        optionFont.drawString(graphics, optionText, textX + 5, rowY + 11, 0);
                    }
                    // The box is 34 px wide here, so the icon centre moves from iconX+17 to
                    // iconX+9 when a count is shown.
                    ImageDrawer2.drawIcon(graphics, entry.template.iconId, iconX + 17 - (entry.quantity > 1 ? 8 : 0), iconY + iconHeight / 2, 0, 3);
                    if (entry.quantity > 1) {
                        Fonts.smallFont.drawString(graphics, "x" + entry.quantity, iconX + 34 - 15, iconY + 6, 0);
                    }
                } else if (!isItem) {
                    ChatEvent skill = skills[skillIndex];
                    // A skill without a template shows its description instead, with the first
                    // frame of ChatPanel.templates[98] as its icon.
                    if (skill.template != null) {
                        Fonts.infoFont.drawString(graphics, skill.template.name, textX + 5, rowY + 1, 0);
                        Fonts.normalFont.drawString(graphics, Strings.levelLabel + ": " + skill.level, textX + 5, rowY + 11, 0);
                        ImageDrawer2.drawIcon(graphics, skill.template.iconId, iconX + 17, iconY + iconHeight / 2, 0, 3);
                    } else {
                        Fonts.normalFont.drawString(graphics, skill.description, textX + 5, rowY + 5, 0);
                        ImageDrawer2.drawIcon(graphics, ChatPanel.templates[98].frames[0].imageId, iconX + 17, iconY + iconHeight / 2, 0, 3);
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }

    private void drawScrollArrows(Graphics graphics) {
        // Undoes every translation, including the -scrollOffset that each caller applies, so the
        // arrows sit at fixed panel positions whatever the scroll. The caller's clip stays in
        // force.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // Both arrows are always drawn for the main panel in filterMode 2 when the current bag has
        // more than one column. This reads columnsA[selectedIndex3], so that index must exist in
        // that mode. Otherwise the up arrow needs an offset above 24 and at least one item.
        if (((this.scrollOffset > 24) && (this.itemCount > 0)) || ((equals(GameCanvas.mainPanel)) && (this.filterMode == 2) && (this.columnsA[this.selectedIndex3] > 1))) {
            graphics.drawRegion(Monster.arrowImage, 0, 0, 9, 6, 1, this.panelX + this.panelWidth - 12, this.panelY + 3, 0);
        }
        if (((this.scrollOffset < this.maxScroll) && (this.itemCount > 0)) || ((equals(GameCanvas.mainPanel)) && (this.filterMode == 2) && (this.columnsA[this.selectedIndex3] > 1))) {
            graphics.drawRegion(Monster.arrowImage, 0, 0, 9, 6, 0, this.panelX + this.panelWidth - 12, this.panelY + this.viewHeight - 8, 0);
        }
    }

    /**
     * Draws entryNames. Row 1 also blinks while chatItems holds an unread Mail, so every element
     * of chatItems must be a Mail.
     */
    private void drawLabelList(Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < entryNames.length; i++) {
            int x = this.panelX;
            int y = this.panelY + i * this.lineHeight;
            int width = this.panelWidth - 1;
            int height = this.lineHeight - 1;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.lineHeight)) {
                graphics.setColor(i == this.selectedIndex ? 16383818 : 15196114);
                graphics.fillRoundRect(x, y, width, height);
                Fonts.menuFont.drawString(graphics, entryNames[i], this.panelX + this.panelWidth / 2, y + 6, 2);
                if (i == 1) {
                    // Blink a marker on this row while any mail is unread
                    for (int k = 0; k < chatItems.size(); k++) {
                        Mail mail = (Mail) chatItems.elementAt(k);
                        if (!mail.read) {
                            // Visible while frameCounter % 20 is 11 to 19, so 9 frames out of
                            // every 20. The break keeps it to one marker however many mails are
                            // unread.
                            if (GameCanvas.frameCounter % 20 > 10) {
                                graphics.drawImage(blinkImage, x + 10, y + 10, 3);
                            }
                            break;
                        }
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }

    private void drawHeaders(Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < emptyLabels.length; i++) {
            // Rows step by a fixed 15 px, but the visibility test still uses lineHeight as its
            // margin.
            int y = this.panelY + i * 15;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.lineHeight)) {
                Fonts.menuFont.drawString(graphics, emptyLabels[i], this.panelX + 5, y + 6, 0);
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * Lists chatItems by title and blinks unread ones. Every element must be a Mail.
     */
    private void drawEntryList(Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < chatItems.size(); i++) {
            Mail mail = (Mail) chatItems.elementAt(i);
            int x = this.panelX;
            int y = this.panelY + i * this.lineHeight;
            int width = this.panelWidth - 1;
            int height = this.lineHeight - 1;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.lineHeight)) {
                graphics.setColor(i == this.selectedIndex ? 16383818 : 15196114);
                graphics.fillRoundRect(x, y, width, height);
                Fonts.menuFont.drawString(graphics, mail.title, this.panelX + this.panelWidth / 2, y + 6, 2);
                // Same 9-of-20 frame blink as the mail tab row in drawLabelList.
                if (!mail.read && GameCanvas.frameCounter % 20 > 10) {
                    graphics.drawImage(blinkImage, x + 10, y + 10, 3);
                }
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * Draws five stat rows, a label row, and the upgrades, each with its level and the amount for
     * the next step.
     */
    private void drawStatsPanel(Graphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        int upgradeCount = GameSession.getInstance().upgradeBook.upgrades.length;
        // Six fixed rows come first, then one per upgrade. Row 6 maps to upgrades[0].
        for (int row = 0; row < upgradeCount + 6; row++) {
            int textX = this.panelX + 30;
            int rowY = this.panelY + row * this.lineHeight;
            int textWidth = this.panelWidth - 30;
            int rowHeight = this.lineHeight - 1;
            int iconX = this.panelX;
            int iconY = this.panelY + row * this.lineHeight;
            if ((rowY - this.scrollOffset <= this.panelY + this.viewHeight) && (rowY - this.scrollOffset >= this.panelY - this.lineHeight)) {
                graphics.setColor(row == this.selectedIndex ? 16383818 : 15196114);
                // Row 5 gets its own background pair, used only for the label row.
                if (row == 5) {
                    graphics.setColor(row == this.selectedIndex ? 16776068 : 16765060);
                }
                graphics.fillRoundRect(textX, rowY, textWidth, rowHeight);
                graphics.drawImage(ChatPanel.rowIcon, iconX, iconY, 0);
                String title;
                if (row == 0) {
                    ImageDrawer2.drawIcon(graphics, 567, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.firstStatName + " " + Strings.rankLabel + ": " + ItemEvent.format(GameSession.getInstance().firstStatLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    // The amount shown is the level plus 1000.
                    Fonts.normalFont.drawString(graphics, ItemEvent.format(GameSession.getInstance().firstStatLevel + 1000) + " " + Strings.currencyLabel + ": " + Strings.countLabel + " " + GameSession.getInstance().firstStatExtra, textX + 5, rowY + 15, 0);
                }
                if (row == 1) {
                    ImageDrawer2.drawIcon(graphics, 569, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.secondStatName + " " + Strings.rankLabel + ": " + ItemEvent.format(GameSession.getInstance().secondStatLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    Fonts.normalFont.drawString(graphics, ItemEvent.format(GameSession.getInstance().secondStatLevel + 1000) + " " + Strings.currencyLabel + ": " + Strings.countLabel + " " + GameSession.getInstance().secondStatExtra, textX + 5, rowY + 15, 0);
                }
                if (row == 2) {
                    ImageDrawer2.drawIcon(graphics, 568, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.thirdStatName + " " + Strings.rankLabel + ": " + ItemEvent.format(GameSession.getInstance().thirdStatLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    // The amount shown is the level times 100.
                    Fonts.normalFont.drawString(graphics, ItemEvent.format(GameSession.getInstance().thirdStatLevel * 100) + " " + Strings.currencyLabel + ": " + Strings.countLabel + " " + GameSession.getInstance().thirdStatExtra, textX + 5, rowY + 15, 0);
                }
                if (row == 3) {
                    ImageDrawer2.drawIcon(graphics, 721, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.fourthStatName + " " + Strings.rankLabel + ": " + ItemEvent.format(GameSession.getInstance().fourthStatLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    // The amount shown is 500000 plus 100000 per level. For example, level 3 shows
                    // 800000.
                    Fonts.normalFont.drawString(graphics, ItemEvent.format(500000 + GameSession.getInstance().fourthStatLevel * 100000) + " " + Strings.currencyLabel + ": " + Strings.countLabel + " " + GameSession.getInstance().fourthStatExtra, textX + 5, rowY + 15, 0);
                }
                if (row == 4) {
                    ImageDrawer2.drawIcon(graphics, 719, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.bonusStatName + " " + Strings.rankLabel + ": " + GameSession.getInstance().bonusPercentLevel + "%";
                    // Cost of the next bonus level; levels above 7 use the last cost
                    long[] costs = new long[]{50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 45000000000L, 90000000000L, 180000000000L};
                    // Levels 0 to 7 index costs directly. For example, level 2 shows 1250000000.
                    int cappedLevel = GameSession.getInstance().bonusPercentLevel;
                    if (cappedLevel > 7) {
                        cappedLevel = 7;
                    }
                    long cost = costs[cappedLevel];
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    Fonts.normalFont.drawString(graphics, ItemEvent.format(cost) + " " + Strings.currencyLabel + ": " + Strings.countLabel + " " + GameSession.getInstance().bonusStatExtra, textX + 5, rowY + 15, 0);
                }
                if (row == 5) {
                    if (label != null) {
                        ImageDrawer2.drawIcon(graphics, cursorFrame, iconX + 4, iconY + 4, 0, 0);
                        // The label is wrapped to 120 px and laid out 12 px per line from the row
                        // top. Only lines that fit inside the row height stay visible.
                        String[] lines = Fonts.wrapFont.splitLines(label, 120);
                        for (int k = 0; k < lines.length; k++) {
                            Fonts.normalFont.drawString(graphics, lines[k], textX + 5, rowY + 3 + k * 12, 0);
                        }
                    } else {
                        Fonts.normalFont.drawString(graphics, "", textX + 5, rowY + 9, 0);
                    }
                }
                if (row >= 6) {
                    Upgrade upgrade = GameSession.getInstance().upgradeBook.upgrades[(row - 6)];
                    ImageDrawer2.drawIcon(graphics, upgrade.iconId, iconX + 4, iconY + 4, 0, 0);
                    ChatEvent learned;
                    if ((learned = GameSession.getInstance().getLearned(upgrade)) != null) {
                        Fonts.titleFont.drawString(graphics, upgrade.name, textX + 5, rowY + 3, 0);
                        Fonts.infoFont.drawString(graphics, Strings.levelLabel + ": " + learned.level, textX + textWidth - 5, rowY + 3, 1);
                        // At maxLevel no next cost is read.
                        if (learned.level == upgrade.maxLevel) {
                            Fonts.normalFont.drawString(graphics, Strings.maxLevelReached, textX + 5, rowY + 15, 0);
                        } else {
                            // levels is indexed from 0 for level 1, so levels[level] is the next
                            // level. For example, learned level 2 shows the cost of levels[2] as
                            // "level 3".
                            ChatEvent nextLevel = upgrade.levels[learned.level];
                            Fonts.normalFont.drawString(graphics, Strings.levelLabel + " " + (learned.level + 1) + " " + Strings.requiresLabel + " " + Logger.formatNumber(nextLevel.cost) + " " + Strings.currencyLabel, textX + 5, rowY + 15, 0);
                        }
                    } else {
                        // An upgrade not yet learned shows the cost of its first level.
                        ChatEvent firstLevel = upgrade.levels[0];
                        Fonts.highlightFont.drawString(graphics, upgrade.name, textX + 5, rowY + 3, 0);
                        Fonts.normalFont.drawString(graphics, Strings.learnLabel + " " + Logger.formatNumber(firstLevel.cost) + " " + Strings.learnCostSuffix, textX + 5, rowY + 15, 0);
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }
}
