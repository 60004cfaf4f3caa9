package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A scrolling list panel shared by the main and other panel instances. It builds per-row popup
 * menus and detail text, and sends trade, combine and shop requests for the selected row.
 */
public final class InfoPanel implements ActionListener, AutomationHook {
    public boolean active;
    public int anchorX;
    public int anchorY;
    public int panelWidth;
    public int panelHeight;
    private int rowHeight;
    public int scrollTarget;
    public int scrollOffset;
    private int scrollStep;
    private int maxScroll;
    public static Image handTexture = ImageLoader.load("/mainImage/myTexture2dbantay.png");
    public ListPanel chatInput;
    public ItemList combineList = new ItemList("vItemCombine");
    private boolean closing;
    public boolean canCombine;
    private boolean locked;
    public String title;
    public DialogBox dialog;
    public static Image iconImage;
    public int tabIndex;
    public int mode;
    public int subTab;
    private String[][] rowLabels;
    public static String[] menuLabels;
    public String[][] altItems;
    public int[] columnWidths;
    public int[] columnOffsets;
    private static String[][] defaultOptions;
    private static String[][] altOptionTexts;
    public String[][][] labelTable;
    public int itemCount;
    public int selectedIndex3;
    private static int[] indexMap;
    private static int[] mapYsA;
    private static int[] colMap;
    private static int[] mapYsB;
    private ItemEntry2 currentItem;
    public ItemList offerItems;
    public ItemList viewItems;
    public ItemList extraItems;
    public ItemList questList;
    private int bagMode;
    private boolean showExtra;
    private int filterMode;
    public int panelY;
    public int viewHeight;
    public Cursor attachment;
    private int pendingCount;
    private int[] cachedWidths;
    private int timer;
    public int selectedIndex;
    public boolean popupActive;
    private int tick;
    private int combineStep;
    public String descText;
    public String[] hintLines;
    public String[] helpLines;
    public static String lastMessage;
    private int combineTargetIndex;
    public static ItemList chatItems;
    private int chosenIndex;
    private GameSession chatTarget;
    private boolean canResume;
    public byte direction;
    public int selectedSlot;
    public boolean busy;

    private void showItemDetail() {
        // Only indices below -1 stop here; -1 continues.
        if (selectedIndex < -1) return;

        if (showExtra) {
            NetworkManager.getInstance().sendSelection(title, (byte)selectedIndex);
        } else {
            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem(Strings.viewLabels[0], this, 9999, (MoveEvent)this.extraItems.elementAt(selectedIndex)));
            // Opens the popup at the bottom edge of the selected row in screen coordinates. With
            // row 2, rowHeight 24, scrollOffset 10 and panelY 50, that is 3*24-10+50 = 112.
            GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);

            MoveEvent event;
            String text = "|0|1|"+(event = (MoveEvent)this.extraItems.elementAt(selectedIndex)).name;
            text = text+"\n|1|Top "+event.rank;
            text = text+"\n|1|"+ event.info;
            text = text+"\n|2|"+ event.description;
            InfoPanel panel = this;
            panel.layoutMessage(panel.attachment = new Cursor(), text);
            // Keeps the event's icon id, frame and type for the detail view. The item and
            // character are cleared so only the event is shown.
            this.cachedWidths = new int[]{event.iconId, event.iconFrame, event.iconType};
            this.currentItem = null;
            this.chatTarget = null;
        }
    }

    private void handleAction() {
        // On the main panel in mode 0, the row belongs to the bag. It returns before the touch
        // reset at the end.
        if (this.mode == 0 && this.equals(GameCanvas.mainPanel)) {
            showBagItemMenu();
            return;
        } else if ((this.mode == 0 && this.equals(GameCanvas.otherPanel)) || this.mode == 2) {
            if (this.equals(GameCanvas.otherPanel)) {
                this.currentItem = (ItemEntry2) GameCanvas.otherPanel.viewItems.elementAt(selectedIndex);
            } else {
                this.currentItem = (ItemEntry2) GameCanvas.mainPanel.viewItems.elementAt(selectedIndex);
            }

            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem(Strings.viewItemLabel, this, 8000, this.currentItem));
            if (this.currentItem != null) {
                GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);
                this.buildDetailText(this.currentItem);
            } else {
                this.attachment = null;
            }
        }

        if (this.mode == 1) {
            // The last three rows are the offer, toggle and confirm controls
            if (selectedIndex == selectedIndex3 - 3) {
                // Once the trade is closed, the offer amount can no longer be edited.
                if (this.closing) {
                    return;
                }
                InfoPanel panel = this;
                if (this.dialog == null) {
                    panel.dialog = new DialogBox();
                    // Places the input 35 pixels above the bottom of the screen, measured using
                    // the default dialog's input height.
                    panel.dialog.input.y = GameCanvas.screenHeight - 35 - DialogBox.getDefault().input.height;
                    panel.dialog.init();
                    // The main panel owns the dialog even when this panel is the other one.
                    panel.dialog.owner = GameCanvas.mainPanel;
                }

                panel.dialog.title = Strings.offerTitle;
                panel.dialog.input.hint = Strings.offerHint;
                panel.dialog.message = "";
                panel.dialog.visible = true;
                panel.dialog.input.setInputMode(1);
                // The typed offer is limited to nine characters.
                panel.dialog.input.setMaxLength(9);
                if (GameCanvas.touchMode) {
                    panel.dialog.input.focus();
                }
            } else if (selectedIndex == selectedIndex3 - 2) {
                // While locked, a press only clears the lock and sends nothing. Otherwise it
                // toggles the closed state: closing sends command 5, and reopening resets state,
                // clears resources and sends command 3.
                if (!this.locked) {
                    this.closing = !this.closing;
                    if (this.closing) {
                        NetworkManager.getInstance().sendTradeCommand((byte) 5, -1, (byte) -1, -1);
                    } else {
                        this.changeState();
                        ResourceCleaner.clear();
                        NetworkManager.getInstance().sendTradeCommand((byte) 3, -1, (byte) -1, -1);
                    }
                } else {
                    this.locked = false;
                }
            } else if (selectedIndex == selectedIndex3 - 1) {
                // Confirming needs the trade to be closed, not locked, and allowed to combine.
                if (this.closing && !this.locked && this.canCombine) {
                    GameCanvas.showConfirm(Strings.confirmTradeMessage,
                            new MenuItem(Strings.confirmLabel,
                                    this,
                                    7002, null), new MenuItem(Strings.cancelLabel, this, 4005, null));
                }
            } else {
                if (this.closing) {
                    return;
                }

                // Offer rows always come from the main panel's list, whichever panel handled the
                // press.
                this.currentItem = (ItemEntry2) GameCanvas.mainPanel.offerItems.elementAt(selectedIndex);
                ItemList menu;
                (menu = new ItemList("")).addElement(new MenuItem(Strings.viewItemLabel, this, 8000, this.currentItem));
                if (this.currentItem != null) {
                    GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);
                    this.buildDetailText(this.currentItem);
                } else {
                    this.attachment = null;
                }
            }
        }

        // In touch mode, the selection is cleared after each action so no row stays selected.
        if (GameCanvas.touchMode) {
            selectedIndex = -1;
        }

    }

    private void handleSelect() {
        if (this.mode == 0) {
            if (selectedIndex == -1) {
                return;
            }

            // An empty combine list has no start row either.
            if (this.combineList.size() == 0) {
                return;
            }

            // The row after the last item starts the combine
            if (selectedIndex == this.combineList.size()) {
                // The step and selection are reset before the combine list is sent, so a reply
                // cannot act on the old selection.
                this.combineStep = -1;
                selectedIndex = GameCanvas.touchMode ? -1 : 0;
                ResourceCleaner.clear();
                NetworkManager.getInstance().sendCombine((byte) 1, this.combineList);
                return;
            }

            // Rows past the start row are ignored.
            if (selectedIndex > this.combineList.size() - 1) {
                return;
            }

            // Combine rows always come from the main panel's list.
            this.currentItem = (ItemEntry2) GameCanvas.mainPanel.combineList.elementAt(selectedIndex);
            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem(Strings.removeLabel, this, 6001, this.currentItem));
            if (this.currentItem != null) {
                GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);
                this.buildDetailText(this.currentItem);
            } else {
                this.attachment = null;
            }
        }

        if (this.mode == 1) {
            this.showBagItemMenu();
        }

    }

    private void showItemOptions() {
        this.currentItem = null;
        if (selectedIndex < 0) {
            return;
        }
        ItemList menu = new ItemList("");
        // The mode picks a shop tab. When there is no other panel, the last label tab is excluded
        // and handled by the branches below. Tab 17 always goes to the else branches.
        if (this.mode < this.rowLabels.length - (GameCanvas.otherPanel != null ? 0 : 1) && this.tabIndex != 17) {
            this.currentItem = GameSession.getInstance().shopItems[this.mode][selectedIndex];
            if (this.currentItem != null) {
                // An item with neither currency price offers either its fixed amount or a plain
                // pay entry.
                if (this.currentItem.coinPrice == 0 && this.currentItem.yenPrice == 0) {
                    if (currentItem.fixedPrice != 0L) {
                        menu.addElement(new MenuItem(Strings.fixedPriceLabel + "\n" + Logger.formatAmount(this.currentItem.fixedPrice) + " \n" + Strings.currencyUnit, this, 3004, this.currentItem));
                    } else {
                        menu.addElement(new MenuItem(Strings.payLabel + "\n" + Strings.payHint, this, 3000, this.currentItem));
                    }
                } else {
                    // One entry per currency the item is priced in
                    if (this.filterMode != 2) {
                        if (this.currentItem.coinPrice > 0) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatPrice((long) this.currentItem.coinPrice) + "\n" + Strings.coinUnit, this, 3000, this.currentItem));
                        }
                        if (this.currentItem.yenPrice > 0) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatPrice((long) this.currentItem.yenPrice) + "\n" + Strings.yenUnit, this, 3001, this.currentItem));
                        }
                    } else {
                        if (this.currentItem.coinPrice != -1) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatPrice((long) this.currentItem.coinPrice) + "\n" + Strings.coinUnit, this, 10016, this.currentItem));
                        }
                        if (this.currentItem.yenPrice != -1) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatPrice((long) this.currentItem.yenPrice) + "\n" + Strings.yenUnit, this, 10017, this.currentItem));
                        }
                    }
                }
            }
        } else if (this.filterMode == 0) {
            ItemEntry2[] equipped = GameSession.getInstance().equippedItems;
            // Indices past the equipped slots address the bag
            boolean inEquipped = selectedIndex < equipped.length;
            if (!inEquipped) {
                // The bag slot is the row index minus the number of equipped slots, cast to a
                // byte. With 10 equipped slots, row 13 reads bag slot 3. The cast keeps the value
                // only while the offset stays within 0..127.
                byte bagIndex = (byte) (selectedIndex - equipped.length);
                ItemEntry2 bagItem;
                if ((bagItem = GameSession.getInstance().bagItems[bagIndex]) != null) {
                    this.currentItem = bagItem;
                }
            } else {
                ItemEntry2 equippedItem;
                if ((equippedItem = GameSession.getInstance().equippedItems[selectedIndex]) != null) {
                    this.currentItem = equippedItem;
                }
            }

            if (this.currentItem != null) {
                menu.addElement(new MenuItem(Strings.checkoutLabel, this, 3002, this.currentItem));
            }
        } else {
            if (this.tabIndex == 17) {
                (new StringBuffer("SELECT = ")).append(selectedIndex).append("----------------");
                Logger.debug();
                // Tab 17 always reads shop row 4, whatever the current mode is.
                this.currentItem = GameSession.getInstance().shopItems[4][selectedIndex];
                (new StringBuffer("curr item id= ")).append(GameSession.getInstance().shopItems[4][selectedIndex].id);
                Logger.debug();
            } else {
                this.currentItem = GameSession.getInstance().shopItems[this.mode][selectedIndex];
            }

            // Status picks the action set: 0 ready (with a separate entry when option 87 is
            // present), 1 active with cancel, 2 done. Any other status adds no entry.
            if (this.currentItem.status == 0) {
                if (this.currentItem.hasOption(87)) {
                    menu.addElement(new MenuItem(Strings.readyFlaggedLabel, this, 10013, this.currentItem));
                } else {
                    menu.addElement(new MenuItem(Strings.readyLabel, this, 10012, this.currentItem));
                }
            } else if (this.currentItem.status == 1) {
                menu.addElement(new MenuItem(Strings.activeLabel, this, 10014, this.currentItem));
                menu.addElement(new MenuItem(Strings.activeCancelLabel, this, 10018, this.currentItem));
            } else if (this.currentItem.status == 2) {
                menu.addElement(new MenuItem(Strings.doneLabel, this, 10015, this.currentItem));
            }
        }

        if (this.currentItem != null) {
            GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);
            this.buildDetailText(this.currentItem);
        } else {
            this.attachment = null;
        }
    }

    private void showBagItemMenu() {
        // Zone type 14 blocks the bag menu entirely.
        if (GameSession.getInstance().zoneType == 14) {
            GameCanvas.showMessage(Strings.zoneBlockedMessage);

        } else {
            if (selectedIndex == -1)
                return;


            this.currentItem = null;

            ItemList menu = new ItemList("");
            ItemEntry2[] equipped = GameSession.getInstance().equippedItems;

            // Indices past the equipped slots address the bag
            boolean inEquipped = selectedIndex < equipped.length;
            if (!inEquipped) {
                byte bagIndex = (byte) (selectedIndex - equipped.length);
                ItemEntry2 bagItem;
                if ((bagItem = GameSession.getInstance().bagItems[bagIndex]) != null) {
                    this.currentItem = bagItem;
                    // Tabs 12 and 13 turn a bag press into an auction or trade offer instead of
                    // use.
                    if (GameCanvas.mainPanel.tabIndex == 12) {
                        menu.addElement(new MenuItem(Strings.auctionLabel, this, 6000, this.currentItem));
                    } else if (GameCanvas.mainPanel.tabIndex == 13) {
                        menu.addElement(new MenuItem(Strings.tradeOfferLabel, this, 7000, this.currentItem));
                    } else if (bagItem.isWearable()) {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2000, this.currentItem));
                        if (GameSession.getInstance().extraMenuEnabled) {
                            menu.addElement(new MenuItem(Strings.exportLabel, this, 2005, this.currentItem));
                        }
                    } else {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2001, this.currentItem));
                    }
                }
            } else {
                ItemEntry2 equippedItem;
                if ((equippedItem = GameSession.getInstance().equippedItems[selectedIndex]) != null) {
                    this.currentItem = equippedItem;
                    menu.addElement(new MenuItem(Strings.removeLabel, this, 2002, this.currentItem));
                }
            }

            if (this.currentItem != null) {
                // Drop, hide and checkout are offered only outside the auction and trade tabs. The
                // bag mode chooses between them.
                if (GameCanvas.mainPanel.tabIndex != 12 && GameCanvas.mainPanel.tabIndex != 13) {
                    if (this.bagMode == 0) {
                        menu.addElement(new MenuItem(Strings.dropLabel, this, 2003, this.currentItem));
                        AutoPlayThread.getInstance().addHideMenuItem(this.currentItem, menu);
                    }

                    if (this.bagMode == 1) {
                        menu.addElement(new MenuItem(Strings.checkoutLabel, this, 3002, this.currentItem));
                    }
                }

                GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);
                this.buildDetailText(this.currentItem);
            } else {
                this.attachment = null;
            }
        }
    }

    private void handleMenuChoice() {
        if (selectedIndex < 0) {
            return;
        }
        if (GameSession.getInstance().extraMenuEnabled) {
            // With the extra menu enabled, entry 2 is the refresh action and every later entry
            // moves down one index. Keep the two switches in step when adding or reordering
            // entries.
            switch (selectedIndex) {
                case 0:
                    this.changeState();
                    NetworkManager.getInstance().sendCommand(54);
                    break;
                case 1:
                    this.initList();
                    break;
                case 2:
                    InfoPanel panel = this;

                    ResourceCleaner.clear();
                    NetworkManager.getInstance().sendRefresh();
                    // The timer starts at 20 after the refresh request is sent.
                    panel.timer = 20;
                    break;
                case 3:
                    NetworkManager.getInstance().sendOpenRequest((byte) 0, (byte) -1);
                    ResourceCleaner.clear();
                    break;
                case 4:
                    if (GameSession.getInstance().zoneType == 14) {
                        GameCanvas.showMessage(Strings.zoneBlockedMessage);
                    } else {
                        NetworkManager.getInstance().sendCheck();
                    }
                    break;
                case 5:
                    GameCanvas.hideMenus();
                    // Players below level 5 cannot open this input.
                    if (GameSession.getInstance().level < 5) {
                        GameCanvas.showMessage(Strings.levelTooLowMessage);
                    } else {
                        if (this.dialog == null) {
                            this.dialog = new DialogBox();
                            this.dialog.input.y = GameCanvas.screenHeight - 35 - DialogBox.getDefault().input.height;
                            this.dialog.init();
                            this.dialog.owner = GameCanvas.mainPanel;
                        }

                        this.dialog.title = Strings.inputTitle;
                        this.dialog.input.hint = Strings.inputHint;
                        this.dialog.message = "";
                        this.dialog.visible = true;
                        this.dialog.input.setInputMode(0);
                        if (GameCanvas.touchMode) {
                            this.dialog.input.focus();
                        }
                    }
                    break;
                case 6:
                    this.initMainMenu();
                    break;
                case 7:
                    this.setupOptionsMenu();
                    break;
                case 8:
                    ActionHelper helper = GameCanvas.actionHelper;
                    ActionHelper.trigger();
                    break;
                case 9:
                    if (GameCanvas.actionHelper.active) {
                        GameMenu.getInstance();
                        GameMenu.resetAll();
                    }
                    break;
                default:
                    return;
            }
        } else {
            // The layout without the refresh entry. Cases 2..8 here match cases 3..9 above.
            switch (selectedIndex) {
                case 0:
                    this.changeState();
                    NetworkManager.getInstance().sendCommand(54);
                    break;
                case 1:
                    this.initList();
                    break;
                case 2:
                    NetworkManager.getInstance().sendOpenRequest((byte) 0, (byte) -1);
                    ResourceCleaner.clear();
                    break;
                case 3:
                    if (GameSession.getInstance().zoneType == 14) {
                        GameCanvas.showMessage(Strings.zoneBlockedMessage);
                    } else {
                        NetworkManager.getInstance().sendCheck();
                    }
                    break;
                case 4:
                    GameCanvas.hideMenus();
                    if (GameSession.getInstance().level >= 5) {
                        if (this.dialog == null) {
                            this.dialog = new DialogBox();
                            this.dialog.input.y = GameCanvas.screenHeight - 35 - DialogBox.getDefault().input.height;
                            this.dialog.init();
                            this.dialog.owner = GameCanvas.mainPanel;
                        }

                        this.dialog.title = Strings.inputTitle;
                        this.dialog.input.hint = Strings.inputHint;
                        this.dialog.message = "";
                        this.dialog.visible = true;
                        this.dialog.input.setInputMode(0);
                        if (GameCanvas.touchMode) {
                            this.dialog.input.focus();
                        }
                    } else {
                        GameCanvas.showMessage(Strings.levelTooLowMessage);
                    }
                    break;
                case 5:
                    this.initMainMenu();
                    break;
                case 6:
                    this.setupOptionsMenu();
                    break;
                case 7:
                    ActionHelper helper = GameCanvas.actionHelper;
                    ActionHelper.trigger();
                    break;
                case 8:
                    if (GameCanvas.actionHelper.active) {
                        GameMenu.getInstance();
                        GameMenu.resetAll();
                    }
            }
        }
    }

    private void initList() {
        this.selectedIndex3 = chatItems.size();
        this.rowHeight = 24;
        selectedIndex = GameCanvas.touchMode ? -1 : 0;

        // rowHeight must be set before this line. With 10 rows of 24 and a viewHeight of 180,
        // maxScroll is 60. A list shorter than the view clamps it to 0.
        maxScroll = this.selectedIndex3 * this.rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        // Keeps the scroll position inside 0..maxScroll. The target is moved with the offset so
        // scrolling does not animate back out of range.
        if (this.scrollOffset < 0) {
            scrollTarget = 0;
            this.scrollOffset = 0;
        }

        if (this.scrollOffset > maxScroll) {
            scrollOffset = scrollTarget = maxScroll;
        }

        // The tab and layout are switched only after the scroll bounds fit the new list.
        this.tabIndex = 23;
        this.setupLayout(0);
    }

    /**
     * Requires the dialog to exist already; this method never creates it.
     */
    private void showMessageBox() {
        this.dialog.title = Strings.messageText;
        this.dialog.input.hint = Strings.messageText;
        this.dialog.message = "";
        this.dialog.visible = true;
        this.dialog.input.setInputMode(0);
        if (GameCanvas.touchMode) {
            this.dialog.input.focus();
        }

    }

    /**
     * The dialog's text is copied into the chat input before the dialog is hidden. The dialog must
     * already exist.
     */
    public final void showChatPanel() {
        if (this.chatInput == null) {
            this.chatInput = new ListPanel();
        }

        this.chatInput.text = this.dialog.input.getText();
        this.chatInput.open(false);
        this.dialog.visible = false;
    }

    /**
     * Builds the detail text for a character slot and makes that character the detail target in
     * place of any item.
     */
    private void showQuestInfo(CharacterSlot slot) {
        String text = "|0|1|" + slot.character.name;
        text += "\n";
        if (slot.online) {
            text += "|4|1|" + Strings.onlineLabel;
        } else {
            text += "|3|1|" + Strings.offlineLabel;
        }

        text += "\n--";
        text += "\n|5|" + Strings.detailLabel + ": " + slot.detail;
        this.attachment = new Cursor();
        this.layoutMessage(this.attachment, text);
        this.chatTarget = slot.character;
        this.currentItem = null;
    }

    private void showSubMenu() {
        if (selectedIndex < 0) {
            return;
        }
        if (questList.size() == 0) {
            return;
        }
        ItemList menu;
        (menu = new ItemList("")).addElement(new MenuItem(Strings.slotOpenLabel, this, 10000, (CharacterSlot) this.questList.elementAt(this.chosenIndex = selectedIndex)));
        menu.addElement(new MenuItem(Strings.slotRemoveLabel, this, 10001, (CharacterSlot) this.questList.elementAt(this.chosenIndex)));
        GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);
        this.showQuestInfo((CharacterSlot) this.questList.elementAt(selectedIndex));
    }

    private void showStatsTip(int statIndex) {
        String text;
        int amount = 0;
        // Rows 0 and 1 cost their stat plus 1000; a firstStat of 250 shows 1250. Row 2 costs
        // unitCost times unitCount, and any other row shows 0.
        if (selectedIndex == 0) {
            amount = GameSession.getInstance().firstStat + 1000;
        }
        if (selectedIndex == 1) {
            amount = GameSession.getInstance().secondStat + 1000;
        }
        if (selectedIndex == 2) {
            amount = GameSession.getInstance().unitCost * GameSession.getInstance().unitCount;
        }

        text = "" + "|5|2|" + Strings.useLabel + " " + amount + " " + Strings.currencyUnit;
        // The hint follows statIndex, which is independent of the selected row.
        if (statIndex == 0) {
            text += "\n|5|2|" + Strings.firstStatHint;
        }
        if (statIndex == 1) {
            text += "\n|5|2|" + Strings.secondStatHint;
        }
        if (statIndex == 2) {
            text += "\n|5|2|" + Strings.thirdStatHint;
        }

        // Clears every other detail source so only this text is shown.
        this.currentItem = null;
        this.cachedWidths = null;
        this.chatTarget = null;
        this.pendingCount = -1;
        this.layoutMessage(this.attachment = new Cursor(), text);
    }

    private void useSelected() {
        if (selectedIndex == -1) {
            return;
        }
        Logger.debug();
        // The resume flag is set on this panel, but the main panel is the one whose state changes.
        this.canResume = true;
        GameCanvas.mainPanel.changeState();
    }

    private void showItemActions() {
        if (selectedIndex < 0) {
            return;
        }
        this.currentItem = null;
        ItemList menu = new ItemList("");

        ItemEntry2 item;
        // The storage branch and the bag/equipped branch below never both run. The first needs
        // mode 0 outside the other panel; the second needs mode 1 or the other panel.
        if (this.mode == 0 && !this.equals(GameCanvas.otherPanel)) {
            if ((item = GameSession.getInstance().storageItems[selectedIndex]) != null) {
                if (item.isWearable()) {
                    // Wearable storage items are expected to have at least one option with a
                    // template.
                    short slot = item.options[0].template.slot;
                    if (GameSession.getInstance().equippedItems[slot] != null) {
                        menu.addElement(new MenuItem(Strings.removeLabel, this, 1000, item));
                    } else {
                        menu.addElement(new MenuItem(Strings.removeLabel, this, 1000, item));
                    }
                } else {
                    menu.addElement(new MenuItem(Strings.removeLabel, this, 1000, item));
                    menu.addElement(new MenuItem(Strings.useLabel, this, 2000, item));
                }

                this.currentItem = item;
            }
        }

        if (this.mode == 1 || this.equals(GameCanvas.otherPanel)) {

            ItemEntry2[] equipped = GameSession.getInstance().equippedItems;
            // Indices past the equipped slots address the bag
            boolean inEquipped = selectedIndex < equipped.length;
            int bagIndex;
            ItemEntry2 entry;
            if (!inEquipped) {
                // Same row-to-bag mapping as in the other menus. The byte cast is sign-extended
                // back into the int index, so the offset must stay within 0..127.
                bagIndex = (byte) (selectedIndex - equipped.length);
                if ((entry = GameSession.getInstance().bagItems[bagIndex]) != null) {
                    menu.addElement(new MenuItem(Strings.equipLabel, this, 1001, entry));
                    if (entry.isWearable()) {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2000, entry));
                    } else {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2001, entry));
                    }

                    this.currentItem = entry;
                }
            } else if ((entry = GameSession.getInstance().equippedItems[selectedIndex]) != null) {
                menu.addElement(new MenuItem(Strings.unequipLabel, this, 1002, entry));
                this.currentItem = entry;
            }
        }

        if (this.currentItem != null) {
            // Drop is always the last entry in this menu.
            menu.addElement(new MenuItem(Strings.dropLabel, this, 2003, this.currentItem));
            GameCanvas.popupMenu.show(menu, this.anchorX, (selectedIndex + 1) * rowHeight - scrollOffset + panelY);
            this.buildDetailText(this.currentItem);
        } else {
            this.attachment = null;
        }
    }
    
    /**
     * The third argument is stored as the subtype and the fourth as the index. Menus are hidden
     * before the confirm appears.
     */
    public final void showConfirmBytes(byte type, String message, byte subType_or_idx, byte idx_or_type){
        GameCanvas.hideMenus();
        TradeEvent event;
        (event = new TradeEvent()).type = type;
        event.index = idx_or_type;
        event.subType = subType_or_idx;
        GameCanvas.showConfirm(message, new MenuItem(Strings.confirmLabel, this, 2004, event), new MenuItem(Strings.cancelLabel, this, 4005, null));
    }

    /**
     * Unlike the byte variant, this leaves open menus as they are and confirms with action 3003.
     */
    public final void showConfirmShort(byte type, String message, short idx) {
        TradeEvent event;
        (event = new TradeEvent()).type = type;
        event.index = idx;
        GameCanvas.showConfirm(message, new MenuItem(Strings.confirmLabel, this, 3003, event), new MenuItem(Strings.cancelLabel, this, 4005, null));
    }


}
