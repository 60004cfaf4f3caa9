package unnamed;

import javax.microedition.lcdui.Image;

public final class InfoPanel implements ActionListener, AutomationHook
{

    public boolean active;
    public int anchorX;
    public int panelWidth2;
    public int areaHeight;
    private int rowHeight;
    public int scrollTarget;
    public int scrollOffset;
    private int selectedIndex2;
    private int maxScroll;
    private int anchorY;
    public int animFrame;
    private int clipX;
	public static Image backgroundImage2 = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
    public ChatInput chatInput;
    public int frameIndex;
    public String title;
    public static String label;
    public static short cursorFrame;
    public static Image iconImage;
    public static Image arrowImage;
    public int tabIndex;
    public int selectedIndex3;
    public int contentX;
    private String rowLabels[][];
    private int entryCounts[];
    public String menuItems[][];
    public String itemNames[];
    public String hints[];
    public static String menuLabels[];
    public static int counter;
    public String gridLabels[][];
    public int columnsA[];
    public int columnsB[];
    private static String logTabs[][];
    private static String defaultOptions[][];
    public String labelTable[][][];
    public int countA;
    private ItemEntry2 currentItem;
    private ItemEvent mapObject;
    public ItemList activeList;
    public ItemList combineView;
    public ItemList chatList;
    public ItemList messageList;
    public ItemList coinBar;
    public MenuItem activeSlot;
    public GameSession activeTouch;
    private int filterMode;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public Cursor attachment;
    private int pendingCount;
    private int cachedWidths[];
    public int selectedIndex;
    public boolean canScroll;
    public boolean canConfirm;
    private boolean locked2;
    private String bottomLabels[];
    public String hintLines[];
    public String helpLines[];
    private Image leftIcon;
    private Image diamondImage;
    private static Image plusBadge;
    private static Image downImage;
    public static String lastMessage;
    private static String emptyLabels[];
    private GameSession chatTarget;
    public byte direction;
    public int pageIndex;
    public int centerX;
    public int centerY;
    private int lineEnds[];
    private int lineGaps[];
    private int depths[];
    private int fadeLevel;
    private int cooldown;
    private boolean armed;
    private boolean dimmedLock;
    public boolean busy;
    public short menuLevel;
    private short lastLevel;
    public short columnCount;
    public String rowTexts[][];

    /**
     * Draws the panel in one of two modes. If the own panel's direction is -1, this panel draws
     * its framed view: a header chosen by tabIndex, the footer, a body chosen by tabIndex, the
     * cursor and any overlays. Otherwise only the own panel draws, and it draws the in-world
     * scene. The mode is read from GameCanvas.ownPanel, not from this panel's own direction.
     */
    public final void paint(Graphics q)
    {
        // Translations build on each other, so the old offset is cleared first. This includes the
        // camera shift applied in the world view. Without it, each frame's offsets would stack on
        // the last one and the panel would drift.
        q.translate(-q.getTranslateX(), -q.getTranslateY());

        // The net horizontal shift is anchorX - animFrame. For example, anchorX 0 with animFrame
        // 20 moves everything drawn below 20 px to the left.
        q.translate(-animFrame, 0);
        q.translate(anchorX, 0);
        if(GameCanvas.ownPanel.direction == -1)
        {
            Window window = GameCanvas.panelFrame;
            window.drawFrame(anchorX, 0, panelWidth2, areaHeight, q);

            // Limits header drawing to the strip above the list. It is inset 1 px on each side and
            // ends 2 px above panelY. With panelWidth2 180, the clip is 178 px wide.
            q.setClip(anchorX + 1, 0, panelWidth2 - 2, panelY - 2);
            q.setColor(9993045);
            // The 50 px header strip matches the bottom edge at y 50 used by the avatar draws
            // below.
            q.fillRect(anchorX, 0, panelWidth2 - 2, 50);
            // This switch draws only the header. The body is drawn by the second switch on
            // tabIndex further down. A new tab needs a case in both, and a tab with no case here
            // gets only the header background.
            switch(tabIndex)
            {
                case 25:
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 0:
                    if(selectedIndex3 == 0)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawStatus(q);
                    }
                    if(selectedIndex3 == 1)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawStatistics(q);
                    }
                    if(selectedIndex3 == 2)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                        Graphics g3 = q;
                        InfoPanel panel = this;
                        // Centres the text in the space right of the avatar column: anchorX + 45 +
                        // (panelWidth2 - 50) / 2. With panelWidth2 170, that is anchorX + 105.
                        Fonts.largeFont.drawString(g3, (new StringBuffer("Top ")).append(GameSession.getPlayer().rank).toString(), panel.anchorX + 45 + (panel.panelWidth2 - 50) / 2, 2, 2);
                        Fonts.smallFont.drawString(g3, Strings.rankingLabel, panel.anchorX + 45 + (panel.panelWidth2 - 50) / 2, 14, 2);
                        // the score line shakes slightly on alternate ticks
                        Fonts.largeFont.drawString(g3, (new StringBuffer()).append(ItemEvent.formatNumber(GameSession.getPlayer().rankScore)).toString(), panel.anchorX + (GameCanvas.tick % 20 > 10 ? GameCanvas.tick % 4 / 2 : 0) + 45 + (panel.panelWidth2 - 50) / 2, 26, 2);
                        // The shake offset is tick % 4 / 2 (0 or 1) for ticks whose value mod 20
                        // is above 10, and 0 otherwise. For example, tick 13 gives 0 and tick 14
                        // gives 1. So during the second half of each 20-tick cycle the text moves
                        // 1 px every two ticks.
                        Fonts.smallFont.drawString(g3, (new StringBuffer(String.valueOf(Strings.bonusLabel))).append(": ").append(ItemEvent.formatNumber(GameSession.getPlayer().rankBonus)).toString(), panel.anchorX + (GameCanvas.tick % 20 > 10 ? GameCanvas.tick % 4 / 2 : 0) + 45 + (panel.panelWidth2 - 50) / 2, 38, 2);
                    }
                    if(selectedIndex3 == 3)
                    {
                        // A menu of exactly 5 entries shows the event page here. Any other length
                        // falls back to the version header. In the body switch, a length of 4
                        // decides between the label list and the tabs.
                        if(menuItems.length == 5)
                        {
                            Graphics g4 = q;
                            InfoPanel panel = this;
                            if(GameSession.getPlayer().currentEvent == null)
                            {
                                ImageDrawer2.drawImage(g4, GameSession.getPlayer().getAvatarId(), 25, 50, 0, 33);
                                Fonts.boldFont.drawString(g4, Strings.noEventLabel, (panel.panelWidth - 50) / 2 + 50, 20, 2);
                            }
                            else
                            if(!panel.canConfirm)
                            {
                                ItemEvent n;
                                if((n = GameSession.getPlayer().currentEvent) != null)
                                {
                                    ImageDrawer2.drawImage(g4, GameSession.getPlayer().getAvatarId(), 25, 50, 0, 33);
                                    Fonts.boldFont.drawString(g4, n.name, 60, 4, 0, Fonts.boldOutline);
                                    Fonts.smallFont.drawString(g4, (new StringBuffer(String.valueOf(Strings.requirementLabel))).append(": ").append(n.requirement).toString(), 60, 16, 0, Fonts.smallOutline);
                                    Fonts.smallFont.drawString(g4, (new StringBuffer(String.valueOf(Strings.countLabel))).append(": ").append(0).toString(), 60, 27, 0, Fonts.smallOutline);
                                    TextWrapper.drawWrapped(g4, n.description, 60, 38, panel.panelWidth - 70, panel.rowHeight, Fonts.smallFont);
                                }
                            } else
                            {
                                // A set mapObject takes priority over the player's current event.
                                // This branch expects at least one of them to be non-null whenever
                                // canConfirm is true.
                                ItemEvent n2 = panel.mapObject != null ? panel.mapObject : GameSession.getPlayer().currentEvent;
                                ImageDrawer2.drawImage(g4, GameSession.getPlayer().getAvatarId(), 25, 50, 0, 33);
                                Fonts.boldFont.drawString(g4, n2.name, 60, 4, 0, Fonts.boldOutline);
                                Fonts.smallFont.drawString(g4, (new StringBuffer(String.valueOf(Strings.progressLabel))).append(": ").append(n2.progress).append("/").append(n2.goal).toString(), 60, 16, 0, Fonts.smallOutline);
                                Fonts.smallFont.drawString(g4, (new StringBuffer(String.valueOf(Strings.rewardLabel))).append(": ").append(n2.reward).toString(), 60, 27, 0, Fonts.smallOutline);
                                TextWrapper.drawWrapped(g4, n2.description, 60, 38, panel.panelWidth - 70, panel.rowHeight, Fonts.smallFont);
                            }
                        } else
                        {
                            ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                            drawVersionHeader(q);
                        }
                    }
                    if(selectedIndex3 == 4)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawVersionHeader(q);
                    }
                    break;

                case 22: // '\026'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawVersionHeader(q);
                    break;

                case 20: // '\024'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawVersionHeader(q);
                    break;

                case 19: // '\023'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawVersionHeader(q);
                    break;

                case 13: // '\r'
                    if(selectedIndex3 == 0 || selectedIndex3 == 1)
                    {
                        // The same class serves both sides of the exchange. The ownPanel instance
                        // shows the hint text, and the otherPanel instance shows the other
                        // session's bars.
                        if(equals(GameCanvas.ownPanel))
                        {
                            ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                            Graphics g5 = q;
                            Fonts.smallFont.drawString(g5, Strings.tradeHintTitle, 60, 4, 0, Fonts.smallOutline);
                            Fonts.smallFont.drawString(g5, Strings.tradeHintFirst, 60, 16, 0, Fonts.smallOutline);
                            Fonts.smallFont.drawString(g5, Strings.tradeHintSecond, 60, 27, 0, Fonts.smallOutline);
                            Fonts.smallFont.drawString(g5, Strings.tradeHintThird, 60, 38, 0, Fonts.smallOutline);
                        }
                        // With no activeTouch, the other side's header stays as the bare
                        // background strip.
                        if(equals(GameCanvas.otherPanel) && activeTouch != null)
                        {
                            ImageDrawer2.drawImage(q, activeTouch.getAvatarId(), anchorX + 25, 50, 0, 33);
                            drawStatusBars(q, activeTouch);
                        }
                    }
                    if(selectedIndex3 == 2 && activeTouch != null)
                    {
                        ImageDrawer2.drawImage(q, activeTouch.getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawStatusBars(q, activeTouch);
                    }
                    break;

                case 10: // '\n'
                    if(activeTouch != null)
                    {
                        ImageDrawer2.drawImage(q, activeTouch.getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawStatusBars(q, activeTouch);
                    }
                    break;

                case 11: // '\013'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 15: // '\017'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 8: // '\b'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 9: // '\t'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 3: // '\003'
                    ImageDrawer2.drawImage(q, 561, anchorX + 25, 50, 0, 33);
                    Graphics g6 = q;
                    Fonts.boldFont.drawString(g6, (new StringBuffer(String.valueOf(Strings.mapLabel))).append(" ").append(MapInfo.mapId).toString(), 60, 4, 0, Fonts.boldOutline);
                    Fonts.smallFont.drawString(g6, MapInfo.description, 60, 16, 0, Fonts.smallOutline);
                    Fonts.boldFont.drawString(g6, (new StringBuffer(String.valueOf(MapInfo.mapId))).toString(), 25, 27, 2);
                    break;

                case 1: // '\001'
                    // The last row of rowLabels, when there is no other panel, shows the player's
                    // own avatar and status instead of an item. The same test is repeated below to
                    // pick the text.
                    if(selectedIndex3 == rowLabels.length - 1 && GameCanvas.otherPanel == null)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    } else
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().selection.iconId, anchorX + 25, 50, 0, 33);
                    }
                    Graphics g7 = q;
                    InfoPanel itemPanel = this;
                    if(selectedIndex3 == itemPanel.rowLabels.length - 1 && GameCanvas.otherPanel == null)
                    {
                        itemPanel.drawStatus(g7);
                    } else
                    {
                        // A negative selectedIndex means no slot is selected, so the empty label
                        // and lastMessage are shown. In filterMode 2 a page line is added.
                        // columnsB is zero-based and columnsA is the page count, so 0 and 3 read
                        // "1/3".
                        if(itemPanel.selectedIndex < 0)
                        {
                            if(itemPanel.filterMode != 2)
                            {
                                Fonts.largeFont.drawString(g7, Strings.emptySlotLabel, itemPanel.anchorX + 60, 14, 0);
                                Fonts.largeFont.drawString(g7, lastMessage, itemPanel.anchorX + 60, 26, 0);
                            } else
                            {
                                Fonts.largeFont.drawString(g7, Strings.emptySlotLabel, itemPanel.anchorX + 60, 5, 0);
                                Fonts.largeFont.drawString(g7, lastMessage, itemPanel.anchorX + 60, 17, 0);
                                Fonts.largeFont.drawString(g7, (new StringBuffer(String.valueOf(Strings.pageLabel))).append(" ").append(itemPanel.columnsB[itemPanel.selectedIndex3] + 1).append("/").append(itemPanel.columnsA[itemPanel.selectedIndex3]).toString(), itemPanel.anchorX + 60, 29, 0);
                            }
                        } else
                        if(itemPanel.selectedIndex3 >= 0 && itemPanel.selectedIndex3 <= GameSession.getPlayer().itemTabs.length - 1 && itemPanel.selectedIndex >= 0 && itemPanel.selectedIndex <= GameSession.getPlayer().itemTabs[itemPanel.selectedIndex3].length - 1)
                        {
                            // Both indices are range-checked against itemTabs before indexing. An
                            // out-of-range selection or an empty (null) slot leaves the text area
                            // blank rather than throwing.
                            ItemEntry2 t;
                            if((t = GameSession.getPlayer().itemTabs[itemPanel.selectedIndex3][itemPanel.selectedIndex]) != null)
                            {
                                if(itemPanel.equals(GameCanvas.ownPanel) && itemPanel.selectedIndex3 <= 3 && itemPanel.filterMode == 2)
                                {
                                    Fonts.boldFont.drawString(g7, (new StringBuffer(String.valueOf(Strings.pageLabel))).append(" ").append(itemPanel.columnsB[itemPanel.selectedIndex3] + 1).append("/").append(itemPanel.columnsA[itemPanel.selectedIndex3]).toString(), itemPanel.anchorX + 55, 4, 0);
                                }
                                Fonts.boldFont.drawString(g7, t.template.name, itemPanel.anchorX + 55, 24, 0);
                                String s7;
                                // the requirement line changes font when the player is below it
                                if(t.template.requiredPower > GameSession.getPlayer().power)
                                {
                                    Fonts.smallFont.drawString(g7, s7 = (new StringBuffer(String.valueOf(Strings.requiredLabel))).append(" ").append(Logger.formatValue(t.template.requiredPower)).toString(), itemPanel.anchorX + 55, 35, 0);
                                } else
                                {
                                    Fonts.accentFont.drawString(g7, s7 = (new StringBuffer(String.valueOf(Strings.requiredLabel))).append(" ").append(Logger.formatValue(t.template.requiredPower)).toString(), itemPanel.anchorX + 55, 35, 0);
                                }
                            }
                        }
                    }
                    break;

                case 17: // '\021'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 12: // '\f'
                    if(selectedIndex3 == 0)
                    {
                        ImageDrawer2.drawImage(q, 1410, anchorX + 25, 50, 0, 33);
                        Graphics g8 = q;
                        InfoPanel panel = this;
                        if(helpLines != null)
                        {
                            for(int v = 0; v < panel.helpLines.length; v++)
                            {
                                Fonts.largeFont.drawString(g8, panel.helpLines[v], panel.anchorX + 45 + (panel.panelWidth2 - 50) / 2, 5 + v * 14, 2);
                            }

                        }
                    }
                    if(selectedIndex3 == 1)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawStatus(q);
                    }
                    break;

                case 2: // '\002'
                    if(selectedIndex3 == 0)
                    {
                        ImageDrawer2.drawImage(q, 526, anchorX + 25, 50, 0, 33);
                        Graphics g9 = q;
                        InfoPanel panel = this;
                        // Reads as prefix, countA, "/", the total slot count, then the suffix. For
                        // example, 7 used of 20 slots gives "…: 7/20 …".
                        String s8 = (new StringBuffer(String.valueOf(Strings.countPrefix))).append(": ").append(panel.countA).append("/").append(GameSession.getPlayer().slots.length).append(" ").append(Strings.countSuffix).toString();
                        Fonts.boldFont.drawString(g9, Strings.slotTitle, 60, 4, 0);
                        Fonts.smallFont.drawString(g9, s8, 60, 16, 0);
                    }
                    if(selectedIndex3 == 1)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawStatistics(q);
                    }
                    break;

                case 21: // '\025'
                    if(selectedIndex3 == 0)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getCompanion().getAvatarId(), anchorX + 25, 50, 0, 33);
                        Graphics g10 = q;
                        InfoPanel panel = this;
                        Fonts.smallFont.drawString(g10, (new StringBuffer(String.valueOf(Strings.powerLabel))).append(": ").append(ItemEvent.formatNumber(GameSession.getCompanion().power)).toString(), panel.anchorX + 60, 4, 0, Fonts.smallOutline);
                        String s9;
                        if(GameSession.getCompanion().power > 0L)
                        {
                            // The title line appears only when the companion has power. It shows
                            // getTitle() if useTitle is set, and statusText otherwise.
                            s9 = GameSession.getCompanion().useTitle ? GameSession.getCompanion().getTitle() : GameSession.getCompanion().statusText;
                            Fonts.smallFont.drawString(g10, s9, panel.anchorX + 60, 16, 0, Fonts.smallOutline);
                        }
                        if(GameSession.getCompanion().rating > 0)
                        {
                            Fonts.smallFont.drawString(g10, (new StringBuffer(String.valueOf(Strings.ratingLabel))).append(" :").append(GameSession.getCompanion().rating).toString(), panel.anchorX + 60, 27, 0, Fonts.smallOutline);
                        }
                        if(GameSession.getCompanion().maxProgress > 0)
                        {
                            Fonts.smallFont.drawString(g10, Strings.progressBarLabel, panel.anchorX + 60, 38, 0, Fonts.smallOutline);
                            g10.drawImage(ChatPanel.barBackground, panel.anchorX + 100, 41, 0);
                            // clip the filled bar to the current progress
                            int starMoves = GameSession.getCompanion().progress * Graphics.getImageWidth(ChatPanel.barFill) / GameSession.getCompanion().maxProgress;
                            g10.setClip(100, panel.anchorX + 41, starMoves, 20);
                            g10.drawImage(ChatPanel.barFill, panel.anchorX + 100, 41, 0);
                        }

                        // Restores the full-screen clip so drawing after the bar is not cut to the
                        // bar's width.
                        g10.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                    if(selectedIndex3 == 1)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getCompanion().getAvatarId(), anchorX + 25, 50, 0, 33);
                        Graphics g11 = q;
                        InfoPanel panel = this;
                        Fonts.boldFont.drawString(g11, "HP: " + GameSession.getCompanion().hp + "/" + GameSession.getCompanion().maxHp, panel.anchorX + 60, 4, 0, Fonts.boldOutline);
                        Fonts.boldFont.drawString(g11, "MP: " + GameSession.getCompanion().mp + "/" + GameSession.getCompanion().maxMp, panel.anchorX + 60, 16, 0, Fonts.boldOutline);
                        Fonts.smallFont.drawString(g11, (new StringBuffer(String.valueOf(Strings.primaryStatLabel))).append(": ").append(GameSession.getCompanion().primaryStat).append("   ").append(Strings.secondaryStatLabel).append(": ").append(GameSession.getCompanion().secondaryStat).toString(), panel.anchorX + 60, 27, 0, Fonts.smallOutline);
                        // The companion's state is used directly as an index into bottomLabels, so
                        // it must lie within that array's bounds.
                        Fonts.smallFont.drawString(g11, (new StringBuffer(String.valueOf(Strings.stateLabel))).append(" :").append(panel.bottomLabels[GameSession.getCompanion().state]).toString(), panel.anchorX + 60, 38, 0, Fonts.smallOutline);
                    }

                    if(selectedIndex3 == 2)
                    {
                        ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                        drawStatistics(q);
                    }
                    break;

                case 4: // '\004'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawInfoPanel(q);
                    break;

                case 14: // '\016'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawInfoPanel(q);
                    break;

                case 23: // '\027'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 16: // '\020'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 18: // '\022'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 24: // '\030'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;

                case 7: // '\007'
                    ImageDrawer2.drawImage(q, GameSession.getPlayer().getAvatarId(), anchorX + 25, 50, 0, 33);
                    drawStatus(q);
                    break;
            }
            drawTabContent(q);
            Graphics g12 = q;
            InfoPanel footerPanel = this;
            // The footer is always drawn outside tab 13. Inside tab 13 it is drawn only when
            // selectedIndex3 is not 2 and this panel is not the other panel.
            if(tabIndex != 13 || footerPanel.selectedIndex3 != 2 && !footerPanel.equals(GameCanvas.otherPanel))
            {
                // The header clip is still active. Without this reset, the footer at areaHeight -
                // 15 would be clipped away.
                g12.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g12.setColor(11837316);
                // The footer bar is 14 px tall, starting 15 px above the bottom. The 1 px line is
                // filled after the bar so it stays visible on the bar's top edge.
                g12.fillRect(footerPanel.anchorX + 1, footerPanel.areaHeight - 15, footerPanel.panelWidth2 - 2, 14);
                g12.setColor(13524492);
                g12.fillRect(footerPanel.anchorX + 1, footerPanel.areaHeight - 15, footerPanel.panelWidth2 - 2, 1);
                g12.drawImage(footerPanel.leftIcon, footerPanel.anchorX + 21, footerPanel.areaHeight - 7, 3);
                g12.drawImage(footerPanel.diamondImage, footerPanel.anchorX + 100, footerPanel.areaHeight - 8, 3);
                Fonts.smallFont.drawString(g12, (new StringBuffer(String.valueOf(GameSession.getPlayer().coins))).toString(), footerPanel.anchorX + 34, footerPanel.areaHeight - 13, 0, Fonts.smallOutline);
                Fonts.smallFont.drawString(g12, (new StringBuffer(String.valueOf(GameSession.getPlayer().diamonds))).toString(), footerPanel.anchorX + 110, footerPanel.areaHeight - 13, 0, Fonts.smallOutline);
            }
            // This is the body switch. It pairs with the header switch above, and tabs missing
            // here draw no list.
            switch(tabIndex)
            {
                case 25: // '\031'
                    paintSimpleRows(q);
                    break;

                case 1: // '\001'
                    drawItemTab(q);
                    break;

                case 17: // '\021'
                    drawItemTab(q);
                    break;

                case 15: // '\017'
                    drawItems(q);
                    break;

                case 24: // '\030'
                    drawHeaders(q);
                    break;

                case 14: // '\016'
                    paintNameList(q);
                    break;

                case 10: // '\n'
                    paintMessageRows(q);
                    break;

                case 3: // '\003'
                    paintItemRows(q);
                    break;

                case 11: // '\013'
                    paintStockRows(q);
                    break;

                case 16: // '\020'
                    paintRosterRows(q);
                    break;

                case 23: // '\027'
                    drawEntryList(q);
                    break;

                case 0: // '\0'
                    if(selectedIndex3 == 0)
                    {
                        drawInfoPanel2(q);
                    }
                    if(selectedIndex3 == 1)
                    {
                        drawInventoryList(q);
                    }
                    if(selectedIndex3 == 2)
                    {
                        drawStatsPanel(q);
                    }
                    if(selectedIndex3 == 3)
                    {
                        // A menu of exactly 4 entries shows the label list, and any other length
                        // shows the tabs. This mirrors the 5-entry test in the header.
                        if(menuItems.length == 4)
                        {
                            drawLabelList(q);
                        } else
                        {
                            paintTabs(q);
                        }
                    }
                    if(selectedIndex3 == 4)
                    {
                        drawLabelList(q);
                    }
                    break;

                case 8: // '\b'
                    paintOrderRows(q);
                    break;

                case 9: // '\t'
                    drawSlots(q);
                    break;

                case 18: // '\022'
                    paintProductList(q);
                    break;

                case 4: // '\004'
                    drawPointers(q);
                    break;

                case 19: // '\023'
                    paintOptionList(q);
                    break;

                case 13: // '\r'
                    if(selectedIndex3 == 0)
                    {
                        if(equals(GameCanvas.ownPanel))
                        {
                            drawInventoryList(q);
                        } else
                        {
                            drawList(q, false);
                        }
                    }
                    if(selectedIndex3 == 1)
                    {
                        drawList(q, true);
                    }
                    if(selectedIndex3 == 2)
                    {
                        drawList(q, false);
                    }
                    break;

                case 2: // '\002'
                    if(selectedIndex3 == 0)
                    {
                        paintProductRows(q);
                    }
                    if(selectedIndex3 == 1)
                    {
                        drawInventoryList(q);
                    }
                    break;

                case 12: // '\f'
                    if(selectedIndex3 == 0)
                    {
                        drawCombineList(q);
                    }
                    if(selectedIndex3 == 1)
                    {
                        drawInventoryList(q);
                    }
                    break;

                case 7: // '\007'
                    drawInventoryList(q);
                    break;

                case 20: // '\024'
                    paintMainMenu(q);
                    break;

                case 21: // '\025'
                    if(selectedIndex3 == 0)
                    {
                        drawEquipmentRows(q);
                    }
                    if(selectedIndex3 == 1)
                    {
                        drawNameRows(q);
                    }
                    if(selectedIndex3 == 2)
                    {
                        drawInventoryList(q);
                    }
                    break;
            }
            ChatPanel.paintOverlay(q);
            Graphics g13 = q;
            InfoPanel cursorPanel = this;
            // The empty branch skips all cursor drawing when there is no attachment or it holds no
            // content.
            if(cursorPanel.attachment == null || cursorPanel.attachment.content == null);
			else
			{
            cursorPanel.attachment.paint(g13);
            // The icon sits 13 px right and 11 px below the attachment origin. Tab 15 moves it 5
            // px further right and 26 px further down. Page 3 of tab 0 adjusts it again depending
            // on canScroll and what is attached.
            int iconX = cursorPanel.attachment.x + 13;
            int iconY = cursorPanel.attachment.y + 11;
            if(cursorPanel.tabIndex == 15)
            {
                iconX += 5;
                iconY += 26;
            }
            if(cursorPanel.tabIndex == 0 && cursorPanel.selectedIndex3 == 3)
            {
                if(cursorPanel.canScroll)
                {
                    iconX -= 5;
                } else
                if(cursorPanel.cachedWidths != null || cursorPanel.chatTarget != null)
                {
                    iconX = cursorPanel.attachment.x + 21;
                    iconY = cursorPanel.attachment.y + 40;
                }
            }
            // Only one icon is drawn, in this order of priority: the three-sprite composite from
            // cachedWidths, then chatTarget, then pendingCount as an image id. A pendingCount of
            // -1 means nothing.
            if(cursorPanel.cachedWidths != null)
            {
                // cachedWidths must hold at least three indices into ChatPanel.sprites. For row k,
                // partOffsets[0][k] gives the part index, an x offset that is added, and a y
                // offset that is subtracted, so a positive value raises the part.
                Glyph n2 = ChatPanel.sprites[cursorPanel.cachedWidths[0]];
                Glyph n3 = ChatPanel.sprites[cursorPanel.cachedWidths[1]];
                Glyph n4 = ChatPanel.sprites[cursorPanel.cachedWidths[2]];
				ImageDrawer2.drawImage(g13, n2.parts[GameSession.partOffsets[0][0][0]].imageId, iconX + GameSession.partOffsets[0][0][1] + n2.parts[GameSession.partOffsets[0][0][0]].offsetX, iconY - GameSession.partOffsets[0][0][2] + n2.parts[GameSession.partOffsets[0][0][0]].offsetY, 0, 0);
                ImageDrawer2.drawImage(g13, n3.parts[GameSession.partOffsets[0][1][0]].imageId, iconX + GameSession.partOffsets[0][1][1] + n3.parts[GameSession.partOffsets[0][1][0]].offsetX, iconY - GameSession.partOffsets[0][1][2] + n3.parts[GameSession.partOffsets[0][1][0]].offsetY, 0, 0);
                ImageDrawer2.drawImage(g13, n4.parts[GameSession.partOffsets[0][2][0]].imageId, iconX + GameSession.partOffsets[0][2][1] + n4.parts[GameSession.partOffsets[0][2][0]].offsetX, iconY - GameSession.partOffsets[0][2][2] + n4.parts[GameSession.partOffsets[0][2][0]].offsetY, 0, 0);
            } else
            if(cursorPanel.chatTarget != null)
            {
                cursorPanel.chatTarget.paintAt(g13, iconX + 5, iconY + 25, 1, 0, true);
            } else
            if(cursorPanel.pendingCount != -1)
            {
                ImageDrawer2.drawImage(g13, cursorPanel.pendingCount, iconX, iconY, 0, 3);
            }
            // upgrade badge of the item under the cursor
            if(cursorPanel.currentItem != null && cursorPanel.currentItem.template.type != 5)
            {
                // Items of template type 5 never get a badge. A positive upgrade draws the plus
                // badge, and a negative upgrade draws the down badge except for -1, which draws
                // nothing, as does 0.
                if(cursorPanel.currentItem.upgrade > 0)
                {
                    g13.drawImage(plusBadge, iconX - 7, iconY + 13, 3);
                    Fonts.positiveFont.drawString(g13, (new StringBuffer(String.valueOf(Logger.formatSigned(cursorPanel.currentItem.upgrade)))).toString(), iconX + 1, iconY + 8, 0);
                } else
                if(cursorPanel.currentItem.upgrade < 0 && cursorPanel.currentItem.upgrade != -1)
                {
                    g13.drawImage(downImage, iconX - 7, iconY + 13, 3);
                    Fonts.negativeFont.drawString(g13, (new StringBuffer(String.valueOf(Logger.formatSigned(cursorPanel.currentItem.upgrade)))).toString(), iconX + 1, iconY + 8, 0);
                }
            }
			}
            // activeSlot is painted only on frames where animFrame equals anchorY.
            if(animFrame == anchorY)
            {
                activeSlot.paint(q);
            }
            // The chat input is drawn after everything else so it stays on top of the panel.
            if(chatInput != null && chatInput.visible)
            {
                ChatInput input = this.chatInput;
                Graphics inputGraphics = q;
                input.paint(inputGraphics);
            }
        } else
        if(equals(GameCanvas.ownPanel))
        {
            // in-world view: scene, actors, markers and the selection frames
            Graphics f = q;
            InfoPanel pnl = this;
            // The view is updated before the scene is painted and before the camera offset is
            // read. Swapping these steps would draw the scene and actors with the previous frame's
            // camera.
            ChatPanel.updateView();
            ChatPanel.paintScene(f);

            // From here on, actor, effect, bullet and marker positions are given in world
            // coordinates.
            f.translate(-ChatPanel.cameraX, -ChatPanel.cameraY);


            // A fadeLevel of 3 or more hides every actor. Otherwise only actors whose page index
            // equals pageIndex are drawn, each with its effect positioned above it using its
            // height.
            if(pnl.fadeLevel < 3)
            {
                for(int i = 0; i < ChatPanel.actors.size(); i++)
                {
                    ChatPanel2 n;
                    if((n = (ChatPanel2)ChatPanel.actors.elementAt(i)).page.index == pnl.pageIndex)
                    {
                        n.paint(f);
                        if(n.effect != null)
                        {
                            n.effect.paint(f, n.x, n.y - n.height, n.facing);
                        }
                    }
                }

            }
            GameCanvas.paintEffects(f);
            Bullet s;
            // Drawing the markers only when tick % 4 == 0 makes them appear on one frame in four,
            // so they blink.
            if(GameCanvas.tick % 4 == 0)
            {
                f.drawImage(MonsterTarget.markerImage, pnl.centerX - 5, pnl.centerY + 15, 33);
                f.drawImage(MonsterTarget.markerImage, pnl.centerX + 5, pnl.centerY + 15, 33);
                f.drawImage(MonsterTarget.markerImage, pnl.centerX, pnl.centerY + 15, 33);
            }
            for(int i = 0; i < Bullet.active.size(); i++)
            {
                (s = (Bullet)Bullet.active.elementAt(i)).paint(f);
            }

            if(GameCanvas.tick % 4 == 0)
            {
                q.drawImage(MonsterTarget.markerImage, pnl.centerX, pnl.centerY + 15, 33);
            }
            // The fadeLevel values 0 to 3 each pick a marker arrangement, and any other value
            // draws none. The loops run once per lineEnds entry and index lineGaps and depths by
            // the same counter, so those arrays must be at least as long as lineEnds.
            if(pnl.fadeLevel == 0)
            {
                for(int p = 0; p < pnl.lineEnds.length; p++)
                {
                    ImageDrawer2.drawImage(q, pnl.menuLevel, pnl.centerX, pnl.centerY, 0, 3);
                    if(pnl.dimmedLock)
                    {
                        ImageDrawer2.drawImage(q, pnl.lastLevel, pnl.lineGaps[p], pnl.depths[p], 0, 3);
                    }
                }

            } else
            if(pnl.fadeLevel == 1)
            {
                if(!pnl.dimmedLock)
                {
                    ImageDrawer2.drawImage(q, pnl.columnCount, pnl.centerX, pnl.centerY, 0, 3);
                } else
                {
                    // This branch reads lineGaps and depths at indices 0 and 1. Both arrays
                    // therefore need at least two entries whenever dimmedLock is set at fadeLevel
                    // 1.
                    for(int p = 0; p < pnl.lineEnds.length; p++)
                    {
                        ImageDrawer2.drawImage(q, pnl.menuLevel, pnl.lineGaps[0], pnl.depths[0], 0, 3);
                        ImageDrawer2.drawImage(q, pnl.lastLevel, pnl.lineGaps[1], pnl.depths[1], 0, 3);
                    }

                }
            } else
            if(pnl.fadeLevel == 2)
            {
                if(!pnl.dimmedLock)
                {
                    ImageDrawer2.drawImage(q, pnl.columnCount, pnl.centerX, pnl.centerY, 0, 3);
                } else
                {
                    for(int p = 0; p < pnl.lineEnds.length; p++)
                    {
                        ImageDrawer2.drawImage(q, pnl.menuLevel, pnl.lineGaps[p], pnl.depths[p], 0, 3);
                    }

                }
            } else
            if(pnl.fadeLevel == 3)
            {
                if(!pnl.dimmedLock)
                {
                    ImageDrawer2.drawImage(q, pnl.columnCount, pnl.centerX, pnl.centerY, 0, 3);
                } else
                {
                    ImageDrawer2.drawImage(q, pnl.menuLevel, pnl.centerX, pnl.centerY, 0, 3);
                }
            }
        }

    }
}
