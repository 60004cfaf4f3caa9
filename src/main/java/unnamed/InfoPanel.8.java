package unnamed;

/**
 * Draws the info panel's tab headers and its lists (slots, combine items, inventory) along with
 * the header blocks. Lists scroll by translating the context by scrollOffset inside a clip.
 */
public final class InfoPanel implements ActionHandler, AutomationHook {

    public boolean active;
    public int anchorX;
    public int panelWidth2;
    private int rowHeight;
    private int columnWidth;
    public int scrollTarget;
    public int scrollOffset;
    private int selectedIndex2;
    public int animFrame;
    public ItemList combineList = new ItemList("vItemCombine");
    public String title;
    public int tabIndex;
    public int selectedIndex3;
    public int contentX;
    private String[][] rowLabels;
    public String[][] menuItems;
    public String[] itemNames;
    public static String[] menuLabels;
    public static int counter;
    public int itemCount;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    public int selectedIndex;
    private int combineStep;
    private int highlightIndex;
    public String[] hintLines, helpLines;
    private static int[] normalColors, selectedColors;
    public int centerY;
    public String[][] allTabs;

    /**
     * Lists purchasable slots. Their state comes from the unlocked and claimed flags: locked,
     * unlocked but unclaimed, or claimed.
     */
    private void drawSlots(DrawContext g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        // The empty case returns before the slots array is read, so an absent array does not
        // matter here.
        if (this.itemCount == 0) {
            Fonts.emphasis.drawString(g, Texts.noEntries, this.panelX + (this.panelWidth / 2), (this.panelY + (this.viewHeight / 2)) - (Fonts.itemName.getHeight() / 2), 2);
            return;
        }
        if (GameSession.getInstance().slots == null) {
            return;
        }
        // If the slot array and itemCount disagree, nothing is drawn, not even the scroll arrows.
        if (GameSession.getInstance().slots.length != this.itemCount) {
            return;
        }
        for (int index = 0; index < this.itemCount; index++) {
            int x = this.panelX;
            int y = this.panelY + (index * this.rowHeight);
            int w = this.panelWidth;
            int h = this.rowHeight - 1;
            SlotEntry slot = GameSession.getInstance().slots[index];
            // The highlight colour needs selection and a slot that is either neither claimed nor
            // unlocked, or both claimed and unlocked. A selected slot that is unlocked but not
            // claimed keeps the plain background and shows its selection through the button image.
            g.setColor(index == this.selectedIndex && (( !slot.claimed && !slot.unlocked) || (slot.claimed && slot.unlocked))?16383818:15196114);
            g.fillRect(x, y, w, h);
            if (slot != null) {
                if (!slot.unlocked) {
                    Fonts.itemName.drawString(g, slot.title, x + 5, y, 0);
                    Fonts.muted.drawString(g, new StringBuffer(String.valueOf(slot.price)).append(" ").append(Texts.currencyUnit).toString(), (x + w) - 5, y, 1);
                    Fonts.warning.drawString(g, slot.description, x + 5, y + 11, 0);
                } else if (slot.unlocked && !slot.claimed) {
                    Fonts.itemName.drawString(g, slot.title, x + 5, y, 0);
                    Fonts.detail.drawString(g, new StringBuffer(String.valueOf(Texts.pricePrefix)).append(slot.price).append(" ").append(Texts.currencyUnit).toString(), x + 5, y + 11, 0);
                    if (index == this.selectedIndex) {
                        g.drawImage(ChatPanel.slotButtonSelected, (x + w) - 20, (y + (h / 2)), Anchors.center);
                        Fonts.headerSelected.drawString(g, Texts.slotButton, (x + w) - 20, y + 6, 2);
                    } else {
                        g.drawImage(ChatPanel.slotButtonNormal, (x + w) - 20, (y + (h / 2)), Anchors.center);
                        Fonts.header.drawString(g, Texts.slotButton, (x + w) - 20, y + 6, 2);
                    }
                } else {
                    if (slot.unlocked && slot.claimed) {
                        Fonts.muted.drawString(g, slot.title, x + 5, y, 0);
                        Fonts.muted.drawString(g, slot.description, x + 5, y + 11, 0);
                    }
                }
            }
        }
        this.drawScrollArrows(g);
    }

    private void drawCombineList(DrawContext g) {
        g.setColor(16711680);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);

        if (this.combineList.size() == 0) {
            if (this.hintLines != null) {
                for (int a = 0; a < this.hintLines.length; a++) {
                    // Hint lines sit 14 px apart, centred on the panel's middle. Three lines start
                    // 21 px above centre, plus the 5 px offset.
                    Fonts.header.drawString(g, this.hintLines[a], this.panelX + (this.panelWidth / 2), ((this.panelY + (this.viewHeight / 2)) - (((this.hintLines.length * 14) / 2)) + (a * 14) + 5), 2);
                }
                return;
            }
            return;
        }
        // The list gets one extra row past the last item, and that row holds the combine button.
        // With 3 items, rows 0–2 are items and row 3 is the button.
        for (int i2 = 0; i2 < this.combineList.size() + 1; i2++) {

            // Rows split into a 34 px icon cell at the left and a text area starting 2 px later.
            // The rowHeight - 1 height leaves a 1 px gap between rows.
            int x1 = this.panelX + 36;
            int y1 = this.panelY + (i2 * this.rowHeight);
            int x2 = this.panelWidth - 36;
            int h = this.rowHeight - 1;
            int cellX = this.panelX;
            int cellY = this.panelY + (i2 * this.rowHeight);
            int cellH = this.rowHeight - 1;
            // only rows inside the visible area are drawn
            if (y1 - this.scrollOffset <= this.panelY + this.viewHeight && y1 - this.scrollOffset >= this.panelY - this.rowHeight) {
                if (i2 == this.combineList.size()) {
                    if (this.combineList.size() > 0) {
                        if (!GameScreen.touchScreen && i2 == this.selectedIndex) {
                            g.setColor(16383818);
                            g.fillRect(cellX, cellY, this.panelWidth, h + 2);
                        }
                        // On touch screens the button only shows as selected during combineStep 1.
                        // Without touch it follows the selection alone.
                        if ((i2 == this.selectedIndex && this.combineStep == 1) || (!GameScreen.touchScreen && i2 == this.selectedIndex)) {
                            g.drawImage(ChatPanel.wideButtonSelected, this.panelX + (this.panelWidth / 2), (y1 + (h / 2)) + 1, Anchors.center);
                            Fonts.headerSelected.drawString(g, Texts.combineButton, this.panelX + (this.panelWidth / 2), (y1 + (h / 2)) - 4, 2);
                        } else {
                            g.drawImage(ChatPanel.wideButtonNormal, this.panelX + (this.panelWidth / 2), (y1 + (h / 2)) + 1, Anchors.center);
                            Fonts.header.drawString(g, Texts.combineButton, this.panelX + (this.panelWidth / 2), (y1 + (h / 2)) - 4, 2);
                        }
                    }
                } else {
                    g.setColor(i2 == this.selectedIndex?16383818:15196114);
                    g.fillRect(x1, y1, x2, h);
                    g.setColor(i2 == this.selectedIndex?9541120:9993045);
                    ItemEntry2 entry;
                    if ((entry = (ItemEntry2) this.combineList.elementAt(i2)) != null) {
                        // The option checks are tested in the order 34, 35, 36, and the first hit
                        // picks colour slot 0, 1 or 2. Without any of them, the icon cell keeps
                        // the plain colour set just above.
                        if (entry.hasOption(34)) {
                            g.setColor(i2 == this.selectedIndex?this.selectedColors[0]:this.normalColors[0]);
                        } else {
                            if (entry.hasOption(35)) {
                                g.setColor(i2 == this.selectedIndex?this.selectedColors[1]:this.normalColors[1]);
                            } else {
                                if (entry.hasOption(36)) {
                                    g.setColor(i2 == this.selectedIndex?this.selectedColors[2]:this.normalColors[2]);
                                }
                            }
                        }
                    }

                    g.fillRect(cellX, cellY, 34, cellH);
                    if (entry != null) {
                        String rarityColor = "";
                        if (entry.options != null) {
                            for (int a = 0; a < entry.options.length; a++) {
                                // If several options have id 72, the last one supplies the "
                                // [+value]" suffix.
                                if (entry.options[a].template.id == 72) {
                                    rarityColor = new StringBuffer(" [+").append(entry.options[a].value).append("]").toString();
                                }
                            }
                        }
                        Fonts.emphasis.drawString(g, new StringBuffer(String.valueOf(entry.template.name)).append(rarityColor).toString(), x1 + 5, y1 + 1, 0);
                        String statsString = "";
                        if (entry.options != null) {
                            // Options with template ids 102 and 107 are kept out of the stats
                            // text. The remaining texts are joined with commas and no spaces.
                            if (entry.options.length > 0 && entry.options[0] != null && entry.options[0].template.id != 102 && entry.options[0].template.id != 107) {
                                statsString = new StringBuffer(String.valueOf(statsString)).append(entry.options[0].getText()).toString();
                            }
                            Fonts statsFont = Fonts.detail;
                            if (entry.expiry < 0 && entry.template.type != 5) {
                                statsFont = Fonts.warning;
                            }

                            if (entry.options.length > 1) {
                                for (int i = 1; i < entry.options.length; i++) {
                                    if (entry.options[i] != null && entry.options[i].template.id != 102 && entry.options[i].template.id != 107) {
                                        statsString = new StringBuffer(String.valueOf(statsString)).append(",").append(entry.options[i].getText()).toString();
                                    }
                                }
                            }

                            statsFont.drawString(g, statsString, x1 + 5, y1 + 11, 0);
                        }
                        // With a quantity above 1, the icon moves 8 px left to make room for the
                        // "xN" count drawn at cellX + 19.
                        ImageDrawer2.drawIcon(g, entry.template.iconId, (cellX + 17) - (entry.quantity > 1?8:0), cellY + (cellH / 2), 0, 3);
                        if (entry.quantity > 1) {
                            Fonts.small.drawString(g, new StringBuffer("x").append(entry.quantity).toString(), (cellX + 34) - 15, cellY + 6, 0);
                        }
                    }
                }
            }
        }
        this.drawScrollArrows(g);
    }

    /**
     * Rows are drawn from equipped and bag arrays read fresh on each call. Equipped rows use a
     * different background colour than bag rows.
     */
    private void drawInventoryList(DrawContext g) {
        g.setColor(16711680);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        ItemEntry2[] equippedItems = GameSession.getInstance().equipped;
        ItemEntry2[] bagItems = GameSession.getInstance().bag;

        int i2 = 0;
        while (true) {
            if (i2 >= equippedItems.length + bagItems.length) {
                this.drawScrollArrows(g);
                return;
            }
            int isEquipped;
            int equippedIndex = 0;
            int bagIndex = 0;
            // One index runs over equipped items first and bag items after. With 5 equipped items,
            // row 7 is bag slot 2.
            if (i2 < equippedItems.length) {
                isEquipped = 1;
                equippedIndex = i2;
            } else {
                isEquipped = 0;
                bagIndex = i2 - equippedItems.length;
            }
            int x1 = this.panelX + 36;
            int y1 = this.panelY + (i2 * this.rowHeight);
            int x2 = this.panelWidth - 36;
            int h = this.rowHeight - 1;
            int cellX = this.panelX;
            int cellY = this.panelY + (i2 * this.rowHeight);
            int cellH = this.rowHeight - 1;

            // only rows inside the visible area are drawn
            if (y1 - this.scrollOffset <= this.panelY + this.viewHeight && y1 - this.scrollOffset >= this.panelY - this.rowHeight) {

                ItemEntry2 entry = isEquipped != 0?equippedItems[equippedIndex]:bagItems[bagIndex];
                g.setColor(i2 == this.selectedIndex?16383818:(isEquipped != 0?15196114:15723751));
                g.fillRect(x1, y1, x2, h);
                g.setColor(i2 == this.selectedIndex?9541120:(isEquipped != 0?9993045:11837316));
                if (entry != null) {
                    if (entry.hasOption(34)) {
                        g.setColor(i2 == this.selectedIndex?this.selectedColors[0]:this.normalColors[0]);
                    } else {
                        if (entry.hasOption(35)) {
                            g.setColor(i2 == this.selectedIndex?this.selectedColors[1]:this.normalColors[1]);
                        } else {
                            if (entry.hasOption(36)) {
                                g.setColor(i2 == this.selectedIndex?this.selectedColors[2]:this.normalColors[2]);
                            }
                        }
                    }
                }
                g.fillRect(cellX, cellY, 34, cellH);
                // The marked overlay replaces the rarity colour of the icon cell, and it only
                // appears while the main panel is on tab 12.
                if (entry != null && entry.marked && GameScreen.mainPanel.tabIndex == 12) {
                    g.setColor(i2 == this.selectedIndex?7040779:6047789);
                    g.fillRect(cellX, cellY, 34, cellH);
                }

                if (entry != null) {
                    String rarityColor = "";
                    if (entry.options != null) {
                        for (int a = 0; a < entry.options.length; a++) {
                            if (entry.options[a].template.id == 72) {
                                rarityColor = new StringBuffer(" [+").append(entry.options[a].value).append("]").toString();
                            }
                        }
                    }
                    Fonts.emphasis.drawString(g, new StringBuffer(String.valueOf(entry.template.name)).append(rarityColor).toString(), x1 + 5, y1 + 1, 0);
                    // draw shorter item stats for inventory
                    String statsString = "";
                    if (entry.options != null) {
                        if (entry.options.length > 0 && entry.options[0] != null && entry.options[0].template.id != 102 && entry.options[0].template.id != 107) {
                            statsString =  new StringBuffer(String.valueOf(statsString)).append(entry.options[0].getText()).toString();
                        }
                        Fonts statsFont = Fonts.detail;
                        if (entry.expiry < 0 && entry.template.type != 5) {
                            statsFont = Fonts.warning;
                        }
                        if (entry.options.length > 1) {
                            // The inventory shows at most the first two options per row. The
                            // combine list shows all of them.
                            for (int i = 1; i < 2; i++) {
                                if (entry.options[i] != null && entry.options[i].template.id != 102 && entry.options[i].template.id != 107) {
                                    statsString = new StringBuffer(String.valueOf(statsString)).append(",").append(entry.options[i].getText()).toString();
                                }
                            }
                        }
                        statsFont.drawString(g, statsString, x1 + 5, y1 + 11, 0);
                    }
                    ImageDrawer2.drawIcon(g, entry.template.iconId, (cellX + 17) - (entry.quantity > 1?8:0), cellY + (cellH / 2), 0, 3);
                    if (entry.quantity > 1) {
                        Fonts.small.drawString(g, new StringBuffer("x").append(entry.quantity).toString(), (cellX + 34) - 15, cellY + 6, 0);
                    }
                }

            }
            ++i2;
        }
    }

    private void drawTabContent(DrawContext g) {

        if (this.tabIndex == 23 || this.tabIndex == 24) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab23, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 20) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab20, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 22) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab22, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 19) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab19, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 18) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab18, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 13 && equals(GameScreen.subPanel)) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab13, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 12 && GameScreen.subPanel != null) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.combineButton, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 11) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab11, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 16) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab16, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 15) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, this.title, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 2 && GameScreen.subPanel != null) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab2, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 9) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab9, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 3) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            // Headers from here on centre on the first column, not on the whole panel.
            Fonts.header.drawString(g, Texts.headerTab3, this.contentX + (this.columnWidth / 2), 59, 2);
        } else if (this.tabIndex == 14) {
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
            Fonts.header.drawString(g, Texts.headerTab14, this.contentX + (this.columnWidth / 2), 59, 2);
        } else if (this.tabIndex == 4) {
            Fonts.header.drawString(g, Texts.headerTab4, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
        } else if (this.tabIndex == 7) {
            Fonts.header.drawString(g, Texts.headerTab7, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
        } else if (this.tabIndex == 17) {
            Fonts.header.drawString(g, Texts.headerTab17, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
        } else if (this.tabIndex == 8) {
            Fonts.header.drawString(g, Texts.headerTab8, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
        } else if (this.tabIndex == 10) {
            Fonts.header.drawString(g, Texts.headerTab10, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillLine(this.anchorX + 1, 78, this.panelWidth2 - 2, 1);
        } else {
            // Only on column 3 with a menu length other than 4 is the tab strip shifted left by
            // animFrame.
            if (this.selectedIndex3 == 3 && this.menuItems.length != 4) {
                g.translate(-this.animFrame, 0);
            }

            for (int a = 0; a < this.rowLabels.length; ++a) {
                g.setColor(a == this.selectedIndex3?6805896:16773296);
                TabPainter.drawTab(g, this.contentX + (a * this.columnWidth), 52, this.columnWidth - 1, 25, a == this.selectedIndex3?1:0, true);
                if (a == this.highlightIndex) {
                    g.drawImage(MonsterTarget.pointer, this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 62, 3);
                }

                Fonts font = a == this.selectedIndex3?Fonts.emphasis:Fonts.plain;
                // An empty second label gives a single line centred at y 59. Otherwise two lines
                // are drawn at 53 and 64.
                if (!this.rowLabels[a][1].equals("")) {
                    font.drawString(g, this.rowLabels[a][0], this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 53, 2);
                    font.drawString(g, this.rowLabels[a][1], this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 64, 2);
                } else {
                    font.drawString(g, this.rowLabels[a][0], this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 59, 2);
                }

                // The hint pointer shows on one frame in four, over column 3. It only appears on
                // tab 0 with five columns.
                if (this.tabIndex == 0 && this.rowLabels.length == 5 && ChatPanel.showHint && GameScreen.tick % 4 == 0) {
                    g.drawImage(MonsterTarget.pointer, this.contentX + (3 * this.columnWidth) + (this.columnWidth / 2), 77, 33);
                }
            }

            g.setColor(13524492);
            // This divider starts at x 1 rather than anchorX + 1. It is also drawn after the tab
            // strip, so any animFrame translate is still in effect.
            g.fillLine(1, 78, this.panelWidth2 - 2, 1);
        }
    }

    private static void drawVersionHeader(DrawContext g) {
        Fonts.title.drawBordered(g, new StringBuffer(String.valueOf(Texts.versionLabel)).append(" ").append("1.6.6").toString(), 60, 4, 0, Fonts.header);
        Fonts.small.drawBordered(g, new StringBuffer(String.valueOf(Texts.nameLabel)).append(": ").append(GameSession.getInstance().name).toString(), 60, 16, 0, Fonts.plain);
        Fonts.small.drawBordered(g, new StringBuffer(String.valueOf(Texts.serverLabel)).append(" ").append(ServerInfo.names[ServerInfo.selected]).append(":").toString(), 60, 27, 0, Fonts.plain);
        // An empty account name shows the not-set text.
        Fonts.small.drawBordered(g, GameScreen.client.account.getName().equals("")?Texts.notSet:GameScreen.client.account.getName(), 60, 39, 0, Fonts.plain);
    }

    private void drawStatus(DrawContext g) {
        drawStatusBars(g, GameSession.getInstance());
    }

    private void drawStatusBars(DrawContext g, GameSession session) {
        // In badge mode 1, seven leading spaces leave room for the icon drawn at anchorX + 55.
        Fonts.title.drawBordered(g, new StringBuffer(String.valueOf(ChatPanel.badgeMode != 1 ?"":"       ")).append(session.name).toString(), this.anchorX + 60, 4, 0, Fonts.header);
        if (ChatPanel.badgeMode == 1) {
            ImageDrawer2.drawIcon(g, 5427, this.anchorX + 55, 4, 0, 0);
        }
        if (session.maxProgress > 0) {
            Fonts.small.drawBordered(g, Texts.progressLabel, this.anchorX + 60, 16, 0, Fonts.plain);
            g.drawImage(ChatPanel.barBackground, this.anchorX + 95, 19, 0);
            // The multiplication comes before the division so integer truncation only affects the
            // final pixel count. For example, progress 30 of 120 on a 60 px fill image clips the
            // fill to 15 px. The maxProgress > 0 check above keeps this from dividing by zero.
            int barWidth = (session.progress * DrawContext.getImageWidth(ChatPanel.barFill)) / session.maxProgress;
            g.setClip(this.anchorX + 95, 19, barWidth, 20);
            g.drawImage(ChatPanel.barFill, this.anchorX + 95, 19, 0);
        }
        // The bar narrowed the clip, so it is reset to the full screen before any text below is
        // drawn. This runs even when no bar was drawn.
        g.setClip(0, 0, GameScreen.width, GameScreen.height);
        // The status line is only drawn when amount is positive. The amount line below is drawn in
        // every case.
        if (session.amount > 0) {
            Fonts.small.drawBordered(g, session.hasCustomStatus?session.getCustomStatus():session.status, this.anchorX + 60, 27, 0, Fonts.plain);
        }
        Fonts.small.drawBordered(g, new StringBuffer(String.valueOf(Texts.amountLabel)).append(": ").append(NumberText.format(session.amount)).toString(), this.anchorX + 60, 38, 0, Fonts.plain);
    }

    /**
     * Returns how far the item's first option value exceeds that of the equipped item of the same type,
     * the item's own value when nothing of that type is equipped, -1 for a missing item or missing options
     * and 0 when the item is not buyable.
     *
     * @param item the item to compare
     * @return the value difference
     */
    public final int computeCostDifference(ItemEntry2 item) {
        if (item == null) {
            return -1;
        }

        boolean isBuyable = item.isBuyable();
        if (isBuyable) {
            if (item.options == null) {
                return -1;
            }
            ItemOption entry;
            if ((entry = item.options[0]).template.id == 22) {
                entry.template = ChatPanel.getInstance().optionTemplates[6];
                // The rewrite happens in place on the item's own option, so the converted template
                // and the ×1000 value persist after this call. For example, a first option of id
                // 22 with value 5 leaves here as optionTemplates[6] with value 5000.
                entry.value *= 1000;
            }
            if (entry.template.id == 23) {
                entry.template = ChatPanel.getInstance().optionTemplates[7];
                entry.value *= 1000;
            }
            ItemEntry2 match = null;
            for (int i = 0; i < GameSession.getInstance().equipped.length; i++) {
                ItemEntry2 other = GameSession.getInstance().equipped[i];
                if (entry.template.id == 22) {
                    entry.template = ChatPanel.getInstance().optionTemplates[6];
                    entry.value *= 1000;
                }

                if (entry.template.id == 23) {
                    entry.template = ChatPanel.getInstance().optionTemplates[7];
                    entry.value *= 1000;
                }
                // The first equipped item with options and the same template type is the
                // comparison target. Later equipped items of that type are never considered.
                if (other != null && other.options != null && other.template.type == item.template.type) {
                    match = other;
                    break;
                }
            }

            if (match == null) {
                // When nothing of this type is equipped, the full converted value is returned as
                // the difference.
                AppLog.record();

                return entry.value;
            }
            int diff;
            if (match != null && match.options != null) {
                // Only the first option of each item is compared. For example, 5000 against an
                // equipped 3000 returns 2000, and a negative result means the equipped item's
                // value is higher.
                diff = entry.value - match.options[0].value;
            } else {
                diff = entry.value;
            }
            return diff;
        }
        return 0;
    }

    private static void drawInfoPanel(DrawContext g) {
        Fonts.title.drawString(g, Texts.areaNames[MapInfo.areaIndex], 60, 4, 0);
        String suffix = "";
        // Only maps 135 to 138 get the zone number appended to the map name.
        if (MapInfo.mapId >= 135 && MapInfo.mapId <= 138) {
            suffix = new StringBuffer(" ").append(Texts.zonePrefix).append(MapInfo.zone).toString();
        }
        Fonts.small.drawString(g, new StringBuffer(String.valueOf(MapInfo.mapName)).append(suffix).toString(), 60, 16, 0);
        Fonts.title.drawString(g, new StringBuffer(String.valueOf(Texts.detailLabel)).append(": ").toString(), 60, 27, 0);
        // A detail index outside the details array shows the none text instead of indexing out of
        // range.
        if (ChatPanel.getDetailIndex() >= 0 && ChatPanel.getDetailIndex() <= MapInfo.details.length - 1) {
            Fonts.small.drawString(g, MapInfo.details[ChatPanel.getDetailIndex()], 60, 38, 0);
        } else {
            Fonts.small.drawString(g, Texts.noneText, 60, 38, 0);
        }
    }

    private void drawStatistics(DrawContext g) {
        Fonts.small.drawBordered(g, new StringBuffer(String.valueOf(Texts.healthLabel)).append(": ").append(GameSession.getInstance().health).append(" / ").append(GameSession.getInstance().maxHealth).toString(), this.anchorX + 60, 2, 0, Fonts.plain);
        Fonts.small.drawBordered(g, new StringBuffer(String.valueOf(Texts.manaLabel)).append(": ").append(GameSession.getInstance().mana).append(" / ").append(GameSession.getInstance().maxMana).toString(), this.anchorX + 60, 14, 0, Fonts.plain);
        Fonts.small.drawBordered(g, new StringBuffer(String.valueOf(Texts.damageLabel)).append(": ").append(GameSession.getInstance().damage).toString(), this.anchorX + 60, 26, 0, Fonts.plain);
        Fonts.small.drawBordered(g, new StringBuffer(String.valueOf(Texts.armorLabel)).append(": ").append(GameSession.getInstance().armor).append(", ").append(Texts.chanceLabel).append(": ").append(GameSession.getInstance().chance).append("%").toString(), this.anchorX + 60, 38, 0, Fonts.plain);
    }
}
