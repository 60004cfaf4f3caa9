package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Each paint method clips to the content rectangle, moves the origin up by scrollOffset so rows
 * lie at contentY + i*rowHeight in list space, and draws the scroll arrows last.
 */
public final class InfoPanel implements Screen, Listener {
    public int columnCount;
    private int rowHeight; // 行高
    private int columnWidth; // 列宽
    public int scrollTarget;
    /** 当前滚动偏移量 */
    public int scrollOffset;
    private int anchor;
    public int animFrame;
    public int frameIndex;

    public String title;
    public static String lunchText;

    public static Image icon;
    public static Image arrowImage;

    public int tabIndex;
    public int group;
    public String[] itemContent;
    public String[] itemSubContent;
    public int itemCount; // 项目数
    public ItemEvent[] storageItems;
    public ItemList tabItems;
    public ItemList shopItems;
    public ItemList chatList;
    public ItemList messageList;
    public ItemList stockList;
    public ItemList rosterList;
    public ItemList craftItems;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    public Cursor menu;
    /** 当前选中行 */
    public int selectedIndex;
    /** 当前选中列 */
    private int refX;
    public boolean canScroll;
    public boolean canSelect;
    public boolean canConfirm;
    private String[][] kitchenTabs;
    private String footerText;
    public String leftTitle;
    /** 按等级取的背景色 */
    private int[] rankColors;
    public String[] bcHeader;
    private static int[] qualityColors;
    private static int[] selectedQualityColors;
    public boolean chatVisible;
    public boolean altMode;

    private void drawStringItems(GameGraphics g) {
        g.setColor(0xff0000);
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollOffset);
        // itemSubContent is read at every itemContent index, so it must be at least as long.
        for (int idx = 0; idx < itemContent.length; idx++) {
            int y = contentY + idx * rowHeight;
            int h = rowHeight - 1;
            if (y - scrollOffset <= contentY + contentHeight && y - scrollOffset >= contentY - rowHeight) {
                g.setColor(idx == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                g.drawRect(contentX, y, contentWidth, h);
                // Text x is 5 in translated coordinates, not offset by contentX.
                Fonts.itemTitleFont.drawText(g, itemContent[idx], 5, y + 1, 0);
                Fonts.smallFont.drawText(g, itemSubContent[idx], 5, y + 11, 0);
            }
        }
        drawScrollArrows(g);
    }

    private void paintItemRows(GameGraphics g) {
        g.setColor(0xff0000);
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollOffset);
        int[] crews = ChatPanel.getCurrent().scores;
        int[] ranks = ChatPanel.getCurrent().ranks;
        // ranks sets the row count. scores, counts, totals, nameA, nameB, rankA and rankB are read
        // at the same index and must be at least as long.
        for (int i = 0; i < ranks.length; i++) {
            int x = contentX + 36;
            int y = contentY + i * rowHeight;
            int w = contentWidth - 36;
            int h = rowHeight - 1;

            int bgX = contentX;
            int bgY = contentY + i * rowHeight;
            int bgH = rowHeight - 1;

            if ((y - scrollOffset) <= contentY + contentHeight && (y - scrollOffset) >= contentY - rowHeight) {
                g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);

                // Each rank value indexes rankColors, so ranks must stay within that array.
                g.setColor(rankColors[ranks[i]]);
                g.fillRect(bgX, bgY, 34, bgH);
                // A score of -1 suppresses both the score and the count/total text.
                if (crews[i] != -1) {
                    // Rank 1 draws its score in smallFont, and every other rank uses numberFont.
                    if (ranks[i] != 1) {
                        Fonts.numberFont.drawText(g, new StringBuffer().append(crews[i]).toString(), bgX + 17, y + 6, 2);
                    } else {
                        Fonts.smallFont.drawText(g, new StringBuffer().append(crews[i]).toString(), bgX + 17, y + 6, 2);
                    }
                    Fonts.labelFont.drawText(g, new StringBuffer().append(ChatPanel.getCurrent().counts[i]).append("/").append(ChatPanel.getCurrent().totals[i]).toString(), x + 5, y + 6, 0);
                }
                // nameB is drawn whenever nameA is set, so both must be filled together.
                if (ChatPanel.getCurrent().nameA[i] != null) {
                    Fonts.smallFont.drawText(g, new StringBuffer().append(ChatPanel.getCurrent().nameA[i]).append("(Top ").append(ChatPanel.getCurrent().rankA[i]).append(")").toString(), x + w - 2, y + 1, 1);
                    Fonts.smallFont.drawText(g, new StringBuffer().append(ChatPanel.getCurrent().nameB[i]).append("(Top ").append(ChatPanel.getCurrent().rankB[i]).append(")").toString(), x + w - 2, y + 11, 1);
                }
            }
        }
        drawScrollArrows(g);
    }

    private void paintSimpleRows(GameGraphics g) {
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        // Returns with the clip and translation already applied, and skips the scroll arrows.
        if (itemCount == 0) {
            return;
        }
        // 只绘制可见范围内的行（每行按24像素估算）
        int endIdx, startIdx;
        // Visible rows are estimated with a fixed 24-pixel pitch, not rowHeight. With scrollOffset
        // 50 and contentHeight 100, endIdx is 150/24+1 = 7, and it is never less than one screen's
        // 100/24+1 = 5 rows.
        endIdx = ((scrollOffset + contentHeight) / 24) + 1;
        if (endIdx < (contentHeight / 24) + 1) {
            endIdx = (contentHeight / 24) + 1;
        }
        if (endIdx > itemCount) {
            endIdx = itemCount;
        }

        startIdx = scrollOffset / 24;
        // Keeps at least one row in range when the offset estimate passes the end. With itemCount
        // 3 and scrollOffset 100, startIdx 4 drops to 2.
        if (startIdx >= endIdx) {
            startIdx = endIdx - 1;
        }
        if (startIdx < 0) {
            startIdx = 0;
        }
        for (int listIdx = startIdx; listIdx < endIdx; listIdx++) {
            int iconX = contentX;
            int iconY = contentY + listIdx * rowHeight;
            int iconH = rowHeight - 1;
            int x, y, w, h;
            x = contentX + 24;
            y = contentY + listIdx * rowHeight;
            w = contentWidth - 24;
            h = rowHeight - 1;
            g.setColor(listIdx == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
            g.fillRect(x, y, w, h);
            g.setColor(listIdx == selectedIndex ? 0x919600 : 0x987b55);
            g.fillRect(iconX, iconY, 24, iconH);
            // menuIcons[group] and menuLabels[group] must each hold itemCount entries.
            ImageDrawer2.drawIcon(g, GameSession.getSession().menuIcons[group][listIdx], iconX + 12, iconY + iconH / 2, 0, 3);
            // Labels wrap at 140 pixels, and the lines stack 11 pixels apart.
            String[] str = Fonts.smallFont.wrapText(GameSession.getSession().menuLabels[group][listIdx], 140);
            for (int i = 0; i < str.length; i++) {
                Fonts.smallFont.drawText(g, str[i], x + 5, y + 1 + i * 11, 0);
            }
        }
        drawScrollArrows(g);
    }

    private void paintProductRows(GameGraphics g) {
        g.setColor(0xff0000);
        g.setClip(contentX, contentY, contentWidth, contentHeight);

        g.translate(0, -scrollOffset);
        ItemEntry2[] items = GameSession.getSession().entries;
        for (int i = 0; i < items.length; i++) {
            int x, y, w, h;
            x = contentX + 36;
            y = contentY + i * rowHeight;
            w = contentWidth - 36;
            h = rowHeight - 1;
            int bgX = contentX;
            int bgY = contentY + i * rowHeight;
            int bgH = rowHeight - 1;
            // Rows are drawn only if they overlap the viewport, with one row of slack above. y -
            // scrollOffset is the row's screen position.
            if ((y - scrollOffset) <= contentY + contentHeight && (y - scrollOffset) >= contentY - rowHeight) {
                g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);
                ItemEntry2 it = items[i];
                // The default icon colour is set before the null check, so an empty slot still
                // gets a plain icon square.
                g.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
                // Attributes 34, 35 and 36 are tested in that order, and the first match picks the
                // quality colour. An item with none keeps the default.
                if (it != null) {
                    // 按品质属性选择图标底色
                    if (it.hasAttribute(34))
                        g.setColor(i == selectedIndex ? selectedQualityColors[0] : qualityColors[0]);
                    else if (it.hasAttribute(35))
                        g.setColor(i == selectedIndex ? selectedQualityColors[1] : qualityColors[1]);
                    else if (it.hasAttribute(36))
                        g.setColor(i == selectedIndex ? selectedQualityColors[2] : qualityColors[2]);
                }
                g.fillRect(bgX, bgY, 34, bgH);
                if (it != null) {
                    String prefix = "";
                    if (it.attrs != null) {
                        for (int j = 0; j < it.attrs.length; j++) {
                            // If several attributes have id 72, the last one becomes the prefix.
                            if (it.attrs[j].def.id == 72) {
                                prefix = new StringBuffer().append(" [").append(it.attrs[j].describe()).append("]").toString();
                            }
                        }
                    }
                    Fonts.labelFont.drawText(g, new StringBuffer().append(prefix).append(it.def.name).toString(), x + 5, y + 1, 0);
                    String detail = "";
                    if (it.attrs != null) {
                        // The first attribute is always listed, even ids 102 and 107. Those ids
                        // are skipped only from the second attribute on.
                        if (it.attrs.length > 0 && it.attrs[0] != null) {
                            detail = new StringBuffer().append(detail).append(it.attrs[0].describe()).toString();
                        }

                        Fonts f = Fonts.detailFont;
                        // A negative slot shows in the warning font, except for items whose
                        // def.type is 5.
                        if (it.slot < 0 && it.def.type != 5) {
                            f = Fonts.warningFont;
                        }
                        if (it.attrs.length > 1) {
                            for (int j = 1; j < it.attrs.length; j++) {
                                if (it.attrs[j] != null && it.attrs[j].def.id != 102 && it.attrs[j].def.id != 107) {
                                    detail = new StringBuffer().append(detail).append(",").append(it.attrs[j].describe()).toString();
                                }
                            }
                        }
                        f.drawText(g, detail, x + 5, y + 11, 0);
                    }

                    // With a stack count the icon moves 8 pixels left, from bgX+17 to bgX+9,
                    // leaving room for the "xN" drawn at bgX+19.
                    ImageDrawer2.drawIcon(g, it.def.icon, bgX + 17 - (it.quantity > 1 ? 8 : 0), bgY + bgH / 2, 0, 3);

                    if (it.quantity > 1) {
                        Fonts.numberFont.drawText(g, new StringBuffer().append("x").append(it.quantity).toString(), bgX + 34 - 15, bgY + 6, 0);
                    }
                }
            }
        }
        drawScrollArrows(g);
    }

    private CharacterEvent selectedInfo() {
        if (selectedIndex < 2) return null;
        // Rows 0 and 1 are the tab strip and footer, so list entries start at row 2 and valid rows
        // are 2 to size+1. With 3 entries, rows 2 to 4 map to indices 0 to 2, and row 5 returns
        // null. tabItems wins over shopItems whenever it is non-null.
        if (selectedIndex > (tabItems != null ? tabItems.size() : shopItems.size()) + 1) return null;
        if (tabItems != null) return (CharacterEvent) tabItems.elementAt(selectedIndex - 2);
        return (CharacterEvent) shopItems.elementAt(selectedIndex - 2);
    }

    private ItemGroup groupEvent() {
        if (selectedIndex < 2) return null;
        // Same row-2 offset as selectedInfo, applied to ItemGroup.groups.
        if (selectedIndex > ItemGroup.groups.size() + 1) return null;
        return (ItemGroup) ItemGroup.groups.elementAt(selectedIndex - 2);
    }

    private ItemEvent selectedSlot() {
        if (selectedIndex < 2) return null;
        // Same row-2 offset, applied to storageItems, which must be non-null here.
        if (selectedIndex > storageItems.length + 1) return null;
        return storageItems[selectedIndex - 2];
    }

    private void paintOrderRows(GameGraphics g) {
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        if (chatList.size() == 0) {
            // The empty message sits 24 pixels below centre, clear of the toggle row, which the
            // loop below still draws.
            Fonts.labelFont.drawText(g, Strings.emptyChatText, contentX + contentWidth / 2, contentY + contentHeight / 2 - Fonts.baseFont.getHeight() / 2 + 24, 2);
        }

        // Unlike the culled lists, every row up to itemCount is drawn, and the clip hides the
        // off-screen ones.
        for (int i = 0; i < itemCount; i++) {
            int x, y, h;
            x = contentX;
            y = contentY + i * rowHeight;
            h = rowHeight - 1;
            int bgX = contentX + 24;
            int bgY = contentY + i * rowHeight;
            int bgW = contentWidth - 24;
            int bgH = rowHeight - 1;
            if (i == 0) {
                // 第一行是聊天开关
                g.setColor(0xe7dfd2);
                g.fillRect(x, bgY, contentWidth, bgH);
                g.drawImage((i == selectedIndex ? ChatPanel.highlightIcon : ChatPanel.normalIcon), contentX + contentWidth - 5, bgY + 2, Layout.anchorTop);
                Fonts sh = (i == selectedIndex ? Fonts.highlightFont : Fonts.normalFont);
                sh.drawText(g, Strings.toggleLabel, contentX + contentWidth - 22, bgY + 7, 2);
                Fonts.smallFont.drawText(g, chatVisible ? Strings.chatOnText : Strings.chatOffText, contentX + 5, bgY + bgH / 2 - 4, 0);
            } else {
                g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(bgX, bgY, bgW, bgH);
                g.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
                g.fillRect(x, y, 24, h);
                // Row 0 is the chat toggle, so chat entries sit one row lower. itemCount is
                // expected to be chatList.size()+1.
                CharacterSlot info = ((CharacterSlot) chatList.elementAt(i - 1));
                Glyph g2 = ChatPanel.glyphs[info.info.glyphId];
                ImageDrawer2.drawIcon(g, g2.parts[GameSession.partTable[0][0][0]].img,
                        x + g2.parts[GameSession.partTable[0][0][0]].dx,
                        y + 3 + g2.parts[GameSession.partTable[0][0][0]].dy, 0, 0);

                // The origin was moved by -scrollOffset, so adding scrollOffset puts this clip on
                // the same screen rectangle as the one set before translate. The viewport clip is
                // restored before the text is drawn.
                g.setClip(contentX, contentY + scrollOffset, contentWidth, contentHeight);
                Fonts.highlightFont.drawText(g, info.info.name, bgX + 5, bgY, 0);
                if (!info.flagged) {
                    // The label is split on "|" and only the third field is shown, so every label
                    // needs at least three fields.
                    Fonts.detailFont.drawText(g, Logger.split(info.label, "|", 0)[2], bgX + 5, bgY + 11, 0);
                } else {
                    Fonts.warningFont.drawText(g, Logger.split(info.label, "|", 0)[2], bgX + 5, bgY + 11, 0);
                }
            }
        }

        drawScrollArrows(g);
    }

    private void paintProductList(GameGraphics g) {
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        for (int i = 0; i < itemCount; i++) {
            int x, y, w, h;
            x = contentX + 26;
            y = contentY + i * rowHeight;
            w = contentWidth - 26;
            h = rowHeight - 1;
            int bgX = contentX;
            int bgY = contentY + i * rowHeight;
            int bgH = rowHeight - 1;
            if ((y - scrollOffset) <= contentY + contentHeight && (y - scrollOffset) >= contentY - rowHeight) {
                g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);
                g.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
                g.fillRect(bgX, bgY, 24, bgH);
                ItemEntry2 li;
                // craftItems is read for every index below itemCount, so its size must be at least
                // itemCount.
                if ((li = (ItemEntry2) craftItems.elementAt(i)) != null) {
                    Fonts.labelFont.drawText(g, li.def.name, x + 5, y + 1, 0);
                    String info = "";
                    // Detail text and icon appear only when attrs is non-empty. Otherwise the row
                    // shows just the name.
                    if (li.attrs != null && li.attrs.length > 0) {
                        if (li.attrs[0] != null && li.attrs[0].def.id != 102 && li.attrs[0].def.id != 107) {
                            info = new StringBuffer().append(info).append(li.attrs[0].describe()).toString();
                        }
                        Fonts f = Fonts.detailFont;
                        f.drawText(g, info, x + 5, y + 11, 0);
                        ImageDrawer2.drawIcon(g, li.def.icon, bgX + 12 - (li.quantity > 1 ? 8 : 0), bgY + bgH / 2, 0, 3);
                    }
                }
            }
        }
        drawScrollArrows(g);
    }

    private void paintRosterRows(GameGraphics g) {
        g.setClip(contentX, contentY, contentWidth, contentHeight);

        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        // An empty roster shows a centred message and returns without scroll arrows.
        if (itemCount == 0) {
            int x = contentX;
            int y = contentY;
            int w = contentWidth;
            int h = contentHeight;
            Fonts.labelFont.drawText(g, Strings.emptyRosterText,
                    x + w / 2,
                    y + h / 2 - Fonts.baseFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int bgX = contentX, bgY = contentY + i * rowHeight, bgW = 24, bgH = rowHeight - 1;
            int x = contentX + bgW, y = contentY + i * rowHeight, w = contentWidth - bgW, h = rowHeight - 1;
            g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
            g.fillRect(x, y, w, h);
            g.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
            g.fillRect(bgX, bgY, bgW, bgH);

            CharacterSlot info = ((CharacterSlot) rosterList.elementAt(i));
            Glyph g2 = ChatPanel.glyphs[info.info.glyphId];
            // Icons are skipped while ImageLoader.loadState is 7, but the name and label still
            // draw.
            if (ImageLoader.loadState != 7) {
                ImageDrawer2.drawIcon(g, g2.parts[GameSession.partTable[0][0][0]].img, bgX + g2.parts[GameSession.partTable[0][0][0]].dx, bgY + 3 + g2.parts[GameSession.partTable[0][0][0]].dy, 0, 0);
            }
            // Viewport clip again in translated coordinates, as in the chat rows.
            g.setClip(contentX, contentY + scrollOffset, contentWidth, contentHeight);
            // Active entries use activeFont and detailFont. Inactive ones drop to smallFont for
            // both lines.
            if (info.active) {
                Fonts.activeFont.drawText(g, info.info.name, x + 5, y, 0);
                Fonts.detailFont.drawText(g, info.label, x + 5, y + 11, 0);
            } else {
                Fonts.smallFont.drawText(g, info.info.name, x + 5, y, 0);
                Fonts.smallFont.drawText(g, info.label, x + 5, y + 11, 0);
            }
        }
        drawScrollArrows(g);
    }

    private void paintStockRows(GameGraphics g) {
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        // An empty stock list shows a centred message and returns without scroll arrows.
        if (itemCount == 0) {
            int x = contentX;
            int y = contentY;
            int w = contentWidth;
            int h = contentHeight;
            Fonts.labelFont.drawText(g, Strings.emptyStockText,
                    x + w / 2,
                    y + h / 2 - Fonts.baseFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int bgX = contentX, bgY = contentY + i * rowHeight;
            int bgW = 24, bgH = rowHeight - 1;
            int x = contentX + bgW, y = contentY + i * rowHeight, w = contentWidth - bgW, h = rowHeight - 1;
            g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
            g.fillRect(x, y, w, h);
            g.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
            g.fillRect(bgX, bgY, bgW, bgH);
            CharacterSlot info = ((CharacterSlot) stockList.elementAt(i));
            Glyph g2 = ChatPanel.glyphs[info.info.glyphId];
            if (ImageLoader.loadState != 7) {
                ImageDrawer2.drawIcon(g, g2.parts[GameSession.partTable[0][0][0]].img, bgX + g2.parts[GameSession.partTable[0][0][0]].dx, bgY + 3 + g2.parts[GameSession.partTable[0][0][0]].dy, 0, 0);
            }
            // Viewport clip again in translated coordinates, as in the chat rows.
            g.setClip(contentX, contentY + scrollOffset, contentWidth, contentHeight);
            if (info.active) {
                Fonts.activeFont.drawText(g, info.info.name, x + 5, y, 0);
                Fonts.detailFont.drawText(g, info.label, x + 5, y + 11, 0);
            } else {
                Fonts.smallFont.drawText(g, info.info.name, x + 5, y, 0);
                Fonts.smallFont.drawText(g, info.label, x + 5, y + 11, 0);
            }
        }

        drawScrollArrows(g);
    }

    private void paintMessageRows(GameGraphics g) {
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scrollOffset);
        for (int i = 0; i < messageList.size(); i++) {
            int x, y, w, h;
            x = contentX;
            y = contentY + i * rowHeight;
            w = contentWidth - 1;
            h = rowHeight - 1;
            if ((y - scrollOffset) <= contentY + contentHeight && (y - scrollOffset) >= contentY - rowHeight) {
                MenuItem li = (MenuItem) messageList.elementAt(i);
                g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);
                // With no sub-label the single line is centred at y+6, otherwise the two lines sit
                // at y+1 and y+11. subLabel must be non-null.
                if (li.subLabel.equals("")) {
                    Fonts.normalFont.drawText(g, li.label, contentX + contentWidth / 2, y + 6, 2);
                } else {
                    Fonts.normalFont.drawText(g, li.label, contentX + contentWidth / 2, y + 1, 2);
                    Fonts.normalFont.drawText(g, li.subLabel, contentX + contentWidth / 2, y + 11, 2);
                }
            }
        }
        drawScrollArrows(g);
    }

    private void paintTabs(GameGraphics g) {
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        // The horizontal shift by animFrame moves the whole panel, tabs included.
        g.translate(-animFrame, -scrollOffset);
        g.setColor(0x000000);
        // Centres the tab strip. contentWidth 176 with 4 tabs of 40 gives beginX = contentX + 88 -
        // 80 = contentX + 8.
        int beginX = contentX + contentWidth / 2 - kitchenTabs.length * columnWidth / 2;
        // itemCount 2 means only the tab strip and footer exist. The centre then shows leftTitle,
        // plus the hint lines when selection mode has exactly one shop entry.
        if (itemCount == 2) {
            Fonts.labelFont.drawText(g, leftTitle, contentX + contentWidth / 2, contentY + 24 + contentHeight / 2 - Fonts.baseFont.getHeight() / 2, 2);
            if (canSelect && shopItems.size() == 1) {
                for (int i = 0; i < Strings.groupHintLines.length; i++)
                    Fonts.normalFont.drawText(g, Strings.groupHintLines[i],
                            contentX + contentWidth / 2,
                            contentY + 24 + contentHeight / 2 - Strings.groupHintLines.length * 12 / 2 + i * 12,
                            2
                    );
            }
        }
        for (int i = 0; i < itemCount; i++) {
            int iconX = contentX;
            int iconY = contentY + i * rowHeight;
            int iconH = rowHeight - 1;
            int x, y, w, h;
            x = contentX + 24;
            y = contentY + i * rowHeight;
            w = contentWidth - 24;
            h = rowHeight - 1;
            if ((y - scrollOffset) <= contentY + contentHeight && (y - scrollOffset) >= contentY - rowHeight) {
                if (i == 0) {
                    // 第一行是横向排列的分页标签
                    for (int j = 0; j < kitchenTabs.length; j++) {
                        // Only column refX is highlighted, and only while row 0 is selected. Tab
                        // labels stack in 11-pixel steps from contentY, which equals y for row 0.
                        g.setColor(j == refX && i == selectedIndex ? 0xf9ff4a : 0xefece7);
                        g.fillRect(beginX + j * columnWidth, y, columnWidth - 1, 23);
                        for (int p = 0; p < kitchenTabs[j].length; p++)
                            Fonts.smallFont.drawText(g, kitchenTabs[j][p], beginX + j * columnWidth + columnWidth / 2, contentY + p * 11, 2);
                    }
                    continue;
                }
                if (i == 1) {
                    g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                    g.fillRect(contentX, y, contentWidth, h);
                    if (footerText != null)
                        Fonts.normalFont.drawText(g, footerText, contentX + contentWidth / 2, y + 6, 2);
                } else if (canScroll) {
                    if (storageItems != null && storageItems.length != 0) {
                        g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                        g.fillRect(x, y, w, h);
                        g.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
                        g.fillRect(iconX, iconY, 24, iconH);
                        // Rows from 2 on map to storageItems[i - 2], so itemCount must not exceed
                        // storageItems.length + 2.
                        if (ItemCatalog.contains(storageItems[i - 2].catalogId)) {
                            // lookup takes the id narrowed to byte, so only ids in -128..127 reach
                            // it unchanged.
                            if (ItemCatalog.lookup((byte) storageItems[i - 2].catalogId).icons != null)
                                ImageDrawer2.drawImage(g, ItemCatalog.lookup((byte) storageItems[i - 2].catalogId).icons[0], iconX + 12, iconY + iconH / 2, 0, Layout.anchorCenter);
                        } else {
                            // 图标尚未登记，先登记以便加载
                            ItemCatalog it = new ItemCatalog();
                            // No icon is drawn on this pass. The repeated contains check keeps the
                            // same id from being added twice.
                            it.id = storageItems[i - 2].catalogId;
                            if (!ItemCatalog.contains(it.id))
                                ItemCatalog.add(it);
                        }
                        Fonts.highlightFont.drawText(g, storageItems[i - 2].name, x + 5, y, 0);
                        Fonts.detailFont.drawText(g, storageItems[i - 2].detail, x + 5, y + 11, 0);
                        Fonts.labelFont.drawText(g, storageItems[i - 2].current + "/" + storageItems[i - 2].max, x + w - 5, y, 1);
                    }
                } else if (canConfirm) {
                    g.setColor(i == selectedIndex ? 0xf9ff4a : 0xe7dfd2);
                    g.fillRect(x, y, w, h);
                    g.setColor(i == selectedIndex ? 0x919600 : 0x987b55);
                    g.fillRect(iconX, iconY, 24, iconH);

                    // tabItems takes priority over shopItems, the same rule selectedInfo uses.
                    CharacterEvent info = tabItems != null ? ((CharacterEvent) tabItems.elementAt(i - 2)) : ((CharacterEvent) shopItems.elementAt(i - 2));

                    Glyph g2 = ChatPanel.glyphs[info.glyphIndex];
                    ImageDrawer2.drawIcon(g, g2.parts[GameSession.partTable[0][0][0]].img, iconX + g2.parts[GameSession.partTable[0][0][0]].dx, iconY + 3 + g2.parts[GameSession.partTable[0][0][0]].dy, 0, 0);
                    Fonts ss = Fonts.normalFont;
                    // kind 0, 1 and 2 each pick their own name font. Any other kind keeps
                    // normalFont.
                    if (info.kind == 0) {
                        ss = Fonts.emphasisFont;
                    } else if (info.kind == 1) {
                        ss = Fonts.activeFont;
                    } else if (info.kind == 2) {
                        ss = Fonts.highlightFont;
                    }
                    ss.drawText(g, info.title, x + 5, y, 0);
                    Fonts.detailFont.drawText(g, (new StringBuffer()).append(Strings.levelLabel).append(": ").append(info.value1).toString(), x + 5, y + 11, 0);
                    Fonts.labelFont.drawText(g, (new StringBuffer()).append(Strings.valueLabel).append(": ").append(info.value2).toString(), x + w - 5, y, 1);
                    Fonts.labelFont.drawText(g, (new StringBuffer()).append(Strings.countLabel).append(": ").append(info.value3).toString(), x + w - 5, y + 11, 1);
                } else if (canSelect && ItemGroup.groups.size() != 0) {
                    ItemGroup grp = (ItemGroup) ItemGroup.groups.elementAt(i - 2);

                    // A group with members highlights one member button at column refX instead of
                    // the whole row.
                    g.setColor(i == selectedIndex && grp.members == null ? 0xf9ff4a : 0xe7dfd2);
                    g.fillRect(iconX, iconY, w + 24, h);
                    grp.drawHeader(g, iconX, iconY);
                    if (grp.members != null) {
                        // 成员按钮靠右排列，每个宽40
                        int beginX_ = contentX + contentWidth - 2 - grp.members.length * 40;
                        for (int j = 0; j < grp.members.length; j++) {
                            if (j == refX && i == selectedIndex) {
                                g.drawImage(ChatPanel.highlightIcon, beginX_ + j * 40 + 20, y + h / 2, Layout.anchorCenter);
                                Fonts.highlightFont.drawText(g, grp.members[j], beginX_ + j * 40 + 20, y + 6, 2);
                            } else {
                                g.drawImage(ChatPanel.normalIcon, beginX_ + j * 40 + 20, y + h / 2, Layout.anchorCenter);
                                Fonts.normalFont.drawText(g, grp.members[j], beginX_ + j * 40 + 20, y + 6, 2);
                            }
                        }
                    }
                }
            }
        }
        drawScrollArrows(g);
    }
}
