package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Per-frame panel logic. tabIndex chooses which handler runs when a delayed selection fires, and
 * selectedIndex3 chooses the sub-tab within a tab.
 */
public final class InfoPanel implements ActionListener, AutomationHook {
	public boolean	active;

	public int		anchorX;

	public int		areaHeight;

	private int		rowHeight;

	public int		scrollTarget;

	public int		scrollOffset;

	private int		scrollVelocity;

	private int		maxScroll;

	private int		anchorY;

	public int		animFrame;

	public static Image textureImage = ImageLoader.load("/mainImage/myTexture2dbantay.png");

	private static Image backgroundImage;

	public ChatInput	chatInput;

	public int		panelMode;

	public String	title;

	public MessageDialog	dialog;

	public static Image frameImage;

	public static Image iconImage;

	public int		tabIndex;

	public int		selectedIndex3;

	public int		columnCount;

	public String[][]	pageTexts;

	public static String[] tabNames;

	public static int frameCounter;

	public int[]	itemIds;

	public int[]	itemCounts;

	private static String[][] helpTexts;

	private static String[][] tipTexts;

	public String[][][]	pageLines;

	public int		itemCount;

	private int[]	savedSelections;

	private static int[] iconIds;

	private static int[] iconXs;

	private static int[] iconYs;

	private static int[][] iconFrames;

	private ItemEntry2	currentItem;

	private ItemEvent	mapObject;

	private ItemGroup	detailItem;

	private CharacterEvent		selectedSlot;

	public ItemList	activeList;

	public ItemList	combineView;

	public ItemList	chatList;

	public ItemList	coinBar;

	public ItemList	extraList;

	public MenuItem	activeSlot;

	public static int panelState;

	public GameSession	activeTouch;

	public int		panelX;

	public int		panelY;

	public int		panelWidth;

	public int		viewHeight;

	public Cursor	attachment;

	private int[]	cachedWidths;

	public int		selectedIndex;

	private int		filterMode;

	public boolean	canScroll;

	public boolean	canSelect;

	public boolean	canConfirm;

	private int		actionDelay;

	private int		pendingAction;

	private DetailScrollBar	itemInfo;

	private boolean	inBag;

	public String[]	optionLabels;

	public String[]	optionValues;

	public static String lastMessage;

	private int		lineY;

	private int		mapOffsetY;

	private int		cursorX;

	private int		textX;

	private int		textY;

	private int		textWidth;

	private boolean	needsRefresh;

	private int		retryCount;

	public static ItemList chatItems;

	private static String[] emptyLabels;

	public boolean	chatVisible;

	private int		chosenIndex;

	private GameSession		chatTarget;

	private boolean	chatSubmitted;

	private boolean cancelPending;

	private int delayFrames;

	public int		pageIndex;

	public int		pageCount;

	public int		pageSize;

	private int		blinkTimer;

	public boolean	busy;

	/**
	 * Runs once per frame. A pending prompt takes precedence over chat-input scrolling, which in
	 * turn takes precedence over selection handling and the regular updates.
	 */
	public final void updateLogic() {
		if (this.chatSubmitted) {
			this.delayFrames++;
			// Both pending flags share delayFrames. The prompt reopens 20 frames after the flag
			// was set, and the counter is reset so the other flag starts from zero.
			if (this.delayFrames == 20) {
				this.delayFrames = 0;
				this.chatSubmitted = false;
				this.dialog.input.setText("");

				this.dialog.message = new StringBuffer(String.valueOf(Strings.firstPrompt)).append(" ").toString();
				this.dialog.input.title = Strings.promptTitle;
				this.dialog.text = "";
				this.dialog.visible = true;
				// Both prompts use input mode 1 with a 9-character limit. On touch devices the
				// input is opened explicitly.
				this.dialog.input.setMode(1);
				this.dialog.input.setMaxLength(9);
				if (GameCanvas.isTouch) {
					this.dialog.input.open();
				}
			}
		} else if (this.cancelPending) {
			this.delayFrames++;
			if (this.delayFrames == 20) {
				this.delayFrames = 0;
				this.cancelPending = false;
				this.dialog.input.setText("");
				this.dialog.message = new StringBuffer(String.valueOf(Strings.secondPrompt)).append("  ").toString();
				this.dialog.input.title = Strings.promptTitle;
				this.dialog.text = "";
				this.dialog.visible = true;
				this.dialog.input.setMode(1);
				this.dialog.input.setMaxLength(9);
				if (GameCanvas.isTouch) {
					this.dialog.input.open();
				}
			}
		} else {
			if (this.itemInfo != null) {
				this.itemInfo.update();
			}
			ChatInput localChatInput;
			ItemList localItemList;
			if ((this.chatInput != null) && (this.chatInput.scrolling)) {
				// ease the chat input towards its target offset
				localChatInput = this.chatInput;
				if (ChatInput.scrollBar != null) {
					ChatInput.scrollBar.update();
				}
				if (localChatInput.currentOffset != localChatInput.targetOffset) {
					// Eases currentOffset toward targetOffset with a fixed-point carry. The gap
					// times 4 is added to remainder, the offset advances by remainder >> 3 (half
					// the gap plus any carry), and the low four bits are kept for the next frame.
					// For example, 0 toward 100 with remainder 0 moves by 50 and leaves remainder
					// 0. The next frame then moves by 25 and leaves remainder 8.
					localChatInput.step = (localChatInput.targetOffset - localChatInput.currentOffset << 2);
					localChatInput.remainder += localChatInput.step;
					localChatInput.currentOffset += localChatInput.remainder >> 3;
					localChatInput.remainder &= 0xF;
				}
				// Snaps once within 10 pixels so the shrinking half-steps cannot creep forever.
				if (Math.abs(localChatInput.targetOffset - localChatInput.currentOffset) < 10) {
					localChatInput.currentOffset = localChatInput.targetOffset;
				}
				// Scrolling ends only when both the current and the target offset lie within 10 of
				// start + length. While scrolling stays true, the selection handling below does
				// not run.
				if ((localChatInput.currentOffset >= localChatInput.start + localChatInput.length - 10) && (localChatInput.targetOffset >= localChatInput.start + localChatInput.length - 10)) {
					localChatInput.scrolling = false;
				}
			} else {
				updateScroll();
				// A selection is acted on only on the frame the countdown reaches zero. Any
				// nonzero actionDelay postpones it.
				if (this.actionDelay > 0) {
					this.actionDelay--;
					if (this.actionDelay == 0) {
						// Remembers the row per sub-tab before dispatching, so the handlers below
						// may change selectedIndex freely.
						this.savedSelections[this.selectedIndex3] = this.selectedIndex;
						switch (this.tabIndex) {
						case 18:
							if (this.selectedIndex >= 0) {
								String[] str = {
									Strings.acceptOption,
									Strings.rejectOption
								};

								localItemList = new ItemList("");
								this.chosenIndex = this.selectedIndex;
								int j = 10030;

								localItemList.addElement(new MenuItem(str[0], this, j, null));

								j = 10031;

								localItemList.addElement(new MenuItem(str[1], this, j, null));

								// The popup is anchored at the bottom edge of the chosen row in
								// screen coordinates. For example, selectedIndex 2, rowHeight 20,
								// scrollOffset 10 and panelY 50 give 3 * 20 - 10 + 50 = 100. Every
								// popup in this method uses the same formula.
								GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							}
							break;
						case 9:
							// The reward must exist at selectedIndex, be available and not yet
							// claimed. On touch, the claim is sent only when the pointer lies in
							// the rightmost 40 pixels of the panel.
							if ((this.selectedIndex >= 0) && (GameSession.getPlayer().rewards[this.selectedIndex].available) && (!GameSession.getPlayer().rewards[this.selectedIndex].claimed)) {
								if (!GameCanvas.isTouch) {
									NetworkManager.getInstance().sendClaim(this.selectedIndex);
								} else if (GameCanvas.pointerX > this.panelX + this.panelWidth - 40) {
									NetworkManager.getInstance().sendClaim(this.selectedIndex);
								}
							}
							break;
						case 2:
							showItemActions();
							break;
						case 3:
							useSelected();
							break;
						case 13:
							handleAction();
							break;
						case 12:
							handleSelect();
							break;
						case 16:
							showSubMenu();
							break;
						case 20:
							activateSelectedItem();
							break;
						case 7:
							// When this panel is the active one and the main panel is on tab 2,
							// the item actions are shown and the method returns. That return skips
							// the dialog, group and effect updates for this frame.
							if ((!equals(GameCanvas.activePanel)) || (GameCanvas.mainPanel.tabIndex != 2)) {
								showBagItemMenu();
							} else {
								showItemActions();
								return;
							}
							break;
						case 8:
							// Row 0 of this tab is the chat-visibility toggle, and the list
							// entries start at row 1. That is why the list index is selectedIndex
							// - 1 below.
							if (this.selectedIndex == 0) {
								this.chatVisible = (!this.chatVisible);
								ItemEvent.saveSetting("viewchat", this.chatVisible ? 1 : 0);
								if (GameCanvas.isTouch) {
									this.selectedIndex = -1;
								}
							} else if ((this.selectedIndex >= 0) && (this.chatList.size() != 0)) {
								String[] str = {
									Strings.select,
									Strings.deleteLabel
								};

								localItemList = new ItemList("");
								this.chosenIndex = (this.selectedIndex - 1);
								localItemList.addElement(new MenuItem(str[0], this, 8001, (CharacterSlot) this.chatList.elementAt(this.chosenIndex)));

								localItemList.addElement(new MenuItem(str[1], this, 8003, (CharacterSlot) this.chatList.elementAt(this.chosenIndex)));

								GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

								CharacterSlot localCharacterSlot = (CharacterSlot) this.chatList.elementAt(this.selectedIndex - 1);
								String str2 = "|0|1|";
								str2 = new StringBuffer(String.valueOf(str2)).append(localCharacterSlot.character.displayName).toString();
								str2 = new StringBuffer(String.valueOf(str2)).append("\n").toString();
								str2 = new StringBuffer(String.valueOf(str2)).append("\n--").toString();

								// Takes the third '|'-separated field of the slot data, so the
								// data must contain at least three fields.
								String str1 = Logger.split(localCharacterSlot.data, "|", 0)[2];
								str2 = new StringBuffer(String.valueOf(str2)).append("\n|5|").append(str1).toString();

								this.attachment = new Cursor();
								layoutMessage(this.attachment, str2);

								this.chatTarget = localCharacterSlot.character;

								this.currentItem = null;
							}
							break;
						case 19:
							applySelectedOption();
							break;
						case 1:
						case 17:
							showBagList();
							break;
						case 0:
							if (this.selectedIndex3 == 0) {
								loadMapView();
							}
							if (this.selectedIndex3 == 1) {
								showBagItemMenu();
							}
							if (this.selectedIndex3 == 2) {
								if (this.selectedIndex >= 0) {
									String str;
									if (GameSession.getPlayer().mapId == 14) {
										str = Strings.actionBlocked;
										GameCanvas.showAlert(str);
									} else if ((this.selectedIndex != 0) && (this.selectedIndex != 1) && (this.selectedIndex != 2) && (this.selectedIndex != 3) && (this.selectedIndex != 4) && (this.selectedIndex != 5)) {
										int groupIndex = this.selectedIndex - 6;
										OptionGroup localOptionGroup = GameSession.getPlayer().optionTable.groups[groupIndex];
										OptionEntry currentEntry = GameSession.getPlayer().findEntry(localOptionGroup);
										OptionEntry nextEntry = null;
										localItemList = new ItemList("");
										if (currentEntry != null) {
											if (currentEntry.level == localOptionGroup.maxLevel) {
												localItemList.addElement(new MenuItem(Strings.viewLabel, this, 9003, currentEntry.id));
												localItemList.addElement(new MenuItem(Strings.close, 2));
											} else {
												// levels is indexed by the current level to get the
												// next one. Below maxLevel, levels must therefore
												// hold more than currentEntry.level entries.
												nextEntry = localOptionGroup.levels[currentEntry.level];
												localItemList.addElement(new MenuItem(Strings.upgradeLabel, this, 9002, nextEntry));
												localItemList.addElement(new MenuItem(Strings.viewLabel, this, 9003, currentEntry.id));
											}
										} else {
											// With no entry learned yet, the first level is
											// offered, through 9004 rather than the upgrade action
											// 9002.
											nextEntry = localOptionGroup.levels[0];
											localItemList.addElement(new MenuItem(Strings.learnLabel, this, 9004, nextEntry));
										}
										GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
										showOptionInfo(localOptionGroup, currentEntry, nextEntry);
									} else {
										long money = GameSession.getPlayer().money;

										String str2 = "";

										int m = GameSession.getPlayer().firstUpgradeLevel;
										int n = GameSession.getPlayer().secondUpgradeLevel;

										int i1 = GameSession.getPlayer().thirdUpgradeLevel;

										int i3 = GameSession.getPlayer().fourthUpgradeLevel;

										int i4 = GameSession.getPlayer().fifthUpgradeLevel;
										if (this.selectedIndex == 0) {
											// Bundle prices are arithmetic series in which each
											// single purchase costs 20 more than the one before.
											// 18 * 10 = 180 = 9 * 20 and 18 * 110 = 1980 = 99 *
											// 20, so the 10-pack is 10 * (2a + 9 * 20) / 2 and the
											// 100-pack is 100 * (2a + 99 * 20) / 2, with a = m +
											// 1000. For m = 0 that gives 1000 single, 10900 for
											// ten and 199000 for a hundred.
											if (GameSession.getPlayer().money < GameSession.getPlayer().firstUpgradeLevel + 1000) {
												GameCanvas.showInfo(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(GameSession.getPlayer().money).append(Strings.requiredInfix).append(GameSession.getPlayer().firstUpgradeLevel + 1000).toString());
											} else {
												// The three money bands below are mutually
												// exclusive. The lowest band gets a yes/no confirm
												// for one purchase, the middle band a popup with 1
												// and 10, and the top band a popup with 1, 10 and
												// 100. The bounds must stay identical to the prices
												// shown in the labels.
												if ((money > m) && (money < 10 * (2 * (m + 1000) + 18 * 10) / 2)) {
													str2 = new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(m + 1000).append(Strings.confirmGainInfix).append(GameSession.getPlayer().firstUpgradeGain).append(Strings.firstGainSuffix).toString();

													GameCanvas.showConfirm(str2, new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
												}
												if ((money >= 10 * (2 * (m + 1000) + 18 * 10) / 2) && (money < 100 * (2 * (m + 1000) + 18 * 110) / 2))

												{
													localItemList = new ItemList("");

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.getPlayer().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(m + 1000).toString();

													localItemList.addElement(new MenuItem(str2, this, 9000, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.getPlayer().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(10 * (2 * (m + 1000) + 18 * 10) / 2).toString();

													localItemList.addElement(new MenuItem(str2, this, 9006, null));

													GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													highlightRow(this.selectedIndex);
												}
												if (money >= 100 * (2 * (m + 1000) + 18 * 110) / 2) {
													localItemList = new ItemList("");

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.getPlayer().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(m + 1000).toString();

													localItemList.addElement(new MenuItem(str2, this, 9000, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.getPlayer().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(10 * (2 * (m + 1000) + 18 * 10) / 2).toString();

													localItemList.addElement(new MenuItem(str2, this, 9006, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(100 * GameSession.getPlayer().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(100 * (2 * (m + 1000) + 18 * 110) / 2).toString();

													localItemList.addElement(new MenuItem(str2, this, 9007, null));

													GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													highlightRow(this.selectedIndex);
												}
											}
										}
										if (this.selectedIndex == 1) {
											if (GameSession.getPlayer().money < GameSession.getPlayer().secondUpgradeLevel + 1000) {
												GameCanvas.showInfo(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(GameSession.getPlayer().money).append(Strings.requiredInfix).append(GameSession.getPlayer().secondUpgradeLevel + 1000).toString());
											} else {
												if ((money > n) && (money < 10 * (2 * (n + 1000) + 18 * 10) / 2)) {
													str2 = new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(n + 1000).append(Strings.confirmGainInfix).append(GameSession.getPlayer().secondUpgradeGain).append(Strings.secondGainSuffix).toString();

													GameCanvas.showConfirm(str2, new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
												}
												if ((money >= 10 * (2 * (n + 1000) + 18 * 10) / 2) && (money < 100 * (2 * (n + 1000) + 18 * 110) / 2))

												{
													localItemList = new ItemList("");

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.getPlayer().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(n + 1000).toString();

													localItemList.addElement(new MenuItem(str2, this, 9000, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.getPlayer().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(10 * (2 * (n + 1000) + 18 * 10) / 2).toString();

													localItemList.addElement(new MenuItem(str2, this, 9006, null));

													GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													highlightRow(this.selectedIndex);
												}
												if (money >= 100 * (2 * (n + 1000) + 18 * 110) / 2) {
													localItemList = new ItemList("");

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.getPlayer().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(n + 1000).toString();

													localItemList.addElement(new MenuItem(str2, this, 9000, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.getPlayer().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(10 * (2 * (n + 1000) + 18 * 10) / 2).toString();

													localItemList.addElement(new MenuItem(str2, this, 9006, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(100 * GameSession.getPlayer().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(100 * (2 * (n + 1000) + 18 * 110) / 2).toString();

													localItemList.addElement(new MenuItem(str2, this, 9007, null));

													GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													highlightRow(this.selectedIndex);
												}
											}
										}
										if (this.selectedIndex == 2) {
											if (GameSession.getPlayer().money < GameSession.getPlayer().thirdUpgradeLevel * GameSession.getPlayer().priceFactor) {
												GameCanvas.showInfo(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(GameSession.getPlayer().money).append(Strings.requiredInfix).append(i1 * 100).toString());
											} else {
												// This row uses a step of one level unit, scaled by
												// priceFactor after the halving. Sums run over
												// i1..i1+9 and i1..i1+99. For i1 = 5 and priceFactor
												// 100, the 10-pack is 10 * 19 / 2 * 100 = 9500 and
												// the 100-pack is 100 * 109 / 2 * 100 = 545000. Both
												// products are even before the division, so the
												// integer halving loses nothing.
												if ((money > i1) && (money < 10 * (2 * i1 + 9) / 2 * GameSession.getPlayer().priceFactor))

												{
													str2 = new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(i1 * 100).append(Strings.confirmGainInfix).append(GameSession.getPlayer().thirdUpgradeGain).append(Strings.thirdGainSuffix).toString();

													GameCanvas.showConfirm(str2, new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
												}
												if ((money >= 10 * (2 * i1 + 9) / 2 * GameSession.getPlayer().priceFactor) && (money < 100 * (2 * i1 + 99) / 2 * GameSession.getPlayer().priceFactor))

												{
													localItemList = new ItemList("");

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.getPlayer().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(i1 * 100).toString();

													localItemList.addElement(new MenuItem(str2, this, 9000, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.getPlayer().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(10 * (2 * i1 + 9) / 2 * GameSession.getPlayer().priceFactor).toString();

													localItemList.addElement(new MenuItem(str2, this, 9006, null));

													GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													highlightRow(this.selectedIndex);
												}
												if (money >= 100 * (2 * i1 + 99) / 2 * GameSession.getPlayer().priceFactor) {
													localItemList = new ItemList("");

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.getPlayer().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(i1 * 100).toString();

													localItemList.addElement(new MenuItem(str2, this, 9000, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.getPlayer().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(10 * (2 * i1 + 9) / 2 * GameSession.getPlayer().priceFactor).toString();

													localItemList.addElement(new MenuItem(str2, this, 9006, null));

													str2 = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(100 * GameSession.getPlayer().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(100 * (2 * i1 + 99) / 2 * GameSession.getPlayer().priceFactor).toString();

													localItemList.addElement(new MenuItem(str2, this, 9007, null));

													GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													highlightRow(this.selectedIndex);
												}
											}
										}
										if (this.selectedIndex == 3) {
											long l3;
											// The minimum money for this row is 50000 plus 1000
											// per level already bought.
											if (GameSession.getPlayer().money < 50000 + GameSession.getPlayer().fourthUpgradeLevel * 1000) {
												l3 = 50000 + GameSession.getPlayer().fourthUpgradeLevel * 1000;
												GameCanvas.showInfo(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(ItemEvent.formatMoney(GameSession.getPlayer().money)).append(Strings.requiredInfix).append(ItemEvent.formatMoney(l3)).toString());
											} else {
												// (2 * (i3 + 5)) / 2 reduces to i3 + 5, so the
												// confirmed price is (i3 + 5) * 100000, for example
												// 700000 at level 2.
												l3 = 1 * (2 * (i3 + 5)) / 2 * 100000;
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(ItemEvent.formatMoney(l3)).append(Strings.confirmGainInfix).append(GameSession.getPlayer().fourthUpgradeGain).append(Strings.fourthGainSuffix).toString(), new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
											}
										} else if (this.selectedIndex == 4) {
											long[] l3 = {
												50000000L,
												250000000L,
												1250000000L,
												5000000000L,
												15000000000L,
												45000000000L,
												90000000000L,
												180000000000L
											};

											long l4 = 0L;
											// Levels above 7 reuse the last price in the table. i4
											// must not be negative, or the lookup throws.
											if (i4 > 7) {
												i4 = 7;
											}
											l4 = l3[i4];
											if (GameSession.getPlayer().money < l4) {
												GameCanvas.showInfo(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(ItemEvent.formatMoney(GameSession.getPlayer().money)).append(Strings.requiredInfix).append(ItemEvent.formatMoney(l4)).toString());
											} else {
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(Logger.formatAmount(l4)).append(Strings.confirmGainInfix).append(GameSession.getPlayer().fifthUpgradeGain).append(Strings.fifthGainSuffix).toString(), new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
											}
										} else if (this.selectedIndex == 5) {
											// Row 5 sends its request directly, without a cost
											// check or confirmation.
											NetworkManager.getInstance().sendUpgrade((byte) 0);
										}
									}
								}
							}
							if (this.selectedIndex3 == 3) {
								// A four-page layout on this sub-tab goes to handleMenuChoice.
								// Otherwise this is the team view, whose cached widths and chat
								// target are cleared on every selection.
								if (this.pageTexts.length == 4) {
									handleMenuChoice();
								} else {
									this.cachedWidths = null;
									this.chatTarget = null;
									// A negative selection only resets filterMode to -1. That also
									// blocks the join request further down.
									if (this.selectedIndex < 0) {
										this.filterMode = -1;
									} else {
										if (GameSession.getPlayer().team == null) {
											if (this.selectedIndex == 0) {
												if (this.filterMode == 0) {
													this.dialog.message = Strings.teamPromptText;

													this.dialog.input.title = Strings.teamPromptTitle;

													this.dialog.text = "";
													this.dialog.visible = true;

													this.dialog.input.setMode(0);
													if (GameCanvas.isTouch) {
														this.dialog.input.open();
													}
												} else if (this.filterMode == 1) {
													ResourceCleaner.clear();
													this.dialog.message = Strings.teamSearchText;

													this.dialog.input.title = Strings.teamPromptText;

													this.dialog.text = "";
													this.dialog.visible = true;

													this.dialog.input.setMode(0);
													if (GameCanvas.isTouch) {
														this.dialog.input.open();
													}
													NetworkManager.getInstance().sendTeamRequest((byte) 1, (byte) -1, null);
												}
											} else if (this.selectedIndex != -1) {
												if (this.selectedIndex == 1) {
													// canScroll, canConfirm and canSelect choose which
													// list this sub-tab shows. Each branch that switches
													// views sets all three so that only one is true.
													if (this.canScroll) {
														NetworkManager.getInstance().sendEventRequest("");
													} else if ((this.canConfirm) && (this.mapObject != null)) {
														GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.eventConfirmPrefix)).append(this.mapObject.title).toString(), new MenuItem(Strings.yes, this, 4000, this.mapObject), new MenuItem(Strings.no, this, 4005, this.mapObject));
													}
												} else if (this.canScroll) {
													this.mapObject = selectedEvent();
													if (this.mapObject != null) {
														localItemList = new ItemList("");

														localItemList.addElement(new MenuItem(Strings.joinLabel, this, 4000, this.mapObject));

														localItemList.addElement(new MenuItem(Strings.infoLabel, this, 4001, this.mapObject));

														GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
														showSkillInfo(selectedEvent());
													}
												} else if (this.canConfirm) {
													this.selectedSlot = selectedInfo();
													if (this.selectedSlot != null) {
														localItemList = new ItemList("");
														localItemList.addElement(new MenuItem(Strings.close, this, 8000, this.mapObject));

														GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
														showSlotInfo(this.selectedSlot);
													}
												}
											}
										} else if (this.selectedIndex == 0) {
											if (this.canSelect) {
												if (this.filterMode == 0) {
													// With more than one member, a notice dialog is
													// shown instead of switching to the member view.
													if (this.combineView.size() > 1) {
														this.dialog.message = Strings.teamNoticeText;

														this.dialog.input.title = Strings.select;

														this.dialog.text = "";
														this.dialog.visible = true;

														this.dialog.input.setMode(0);
														if (GameCanvas.isTouch) {
															this.dialog.input.open();
														}
													} else {
														this.activeList = null;
														this.canScroll = false;
														this.canConfirm = true;
														this.canSelect = false;
														// Two fixed rows (0 and 1) sit above the list, hence
														// size() + 2.
														this.itemCount = (this.combineView.size() + 2);

														rebuildMenu();
													}
												}
												if (this.filterMode == 1) {
													NetworkManager.getInstance().sendTeamQuery(1, null, -1);
												}
												if (this.filterMode == 2) {
													this.activeList = null;
													this.canScroll = false;
													this.canConfirm = true;
													this.canSelect = false;
													this.itemCount = (this.combineView.size() + 2);

													rebuildMenu();
													rebuildRowIndex();
												}
											} else if (this.canConfirm) {
												if (this.filterMode == 0) {
													this.canScroll = false;
													this.canConfirm = false;
													this.canSelect = true;
													this.itemCount = (ItemGroup.all.size() + 2);

													rebuildMenu();
												}
												if (this.filterMode == 1) {
													if (this.combineView.size() > 1) {
														NetworkManager.getInstance().sendLeave();
													} else {
														showMessageBox();
													}
												}
												if (this.filterMode == 2) {
													if (this.combineView.size() > 1) {
														showMessageBox();
													} else {
														NetworkManager.getInstance().sendTeamRequest((byte) 3, (byte) -1, null);
													}
												}
												if (this.filterMode == 3) {
													NetworkManager.getInstance().sendTeamRequest((byte) 3, (byte) -1, null);
												}
											}
										} else if (this.selectedIndex == 1) {
											if (this.canScroll) {
												NetworkManager.getInstance().sendEventRequest("");
											}
										} else if (this.canScroll) {
											this.mapObject = selectedEvent();
											if (this.mapObject != null) {
												localItemList = new ItemList("");

												localItemList.addElement(new MenuItem(Strings.infoLabel, this, 4001, this.mapObject));

												GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

												showSkillInfo(selectedEvent());
											}
										} else if (this.canConfirm) {
											Logger.trace();
											this.selectedSlot = selectedInfo();
											if (this.selectedSlot != null) {
												localItemList = new ItemList("");

												Logger.trace();
												if (this.activeList != null) {
													localItemList.addElement(new MenuItem(Strings.close, this, 8000, null));

													Logger.trace();
												} else if (this.combineView != null) {
													Logger.trace();
													new StringBuffer("my role= ").append(GameSession.getPlayer().teamRole);
													Logger.trace();
													// Actions offered depend on the viewer's teamRole
													// and the target's rank. The viewer or a teamRole 2
													// viewer gets close. A teamRole below 2, looking at
													// someone else, gets close for rank 0 or 1 and
													// approve for rank 2. Only teamRole 0 can remove,
													// and can promote rank 1. Report is offered when the
													// viewer's teamRole is below the target's rank.
													if ((GameSession.getPlayer().id == this.selectedSlot.memberId) || (GameSession.getPlayer().teamRole == 2)) {
														localItemList.addElement(new MenuItem(Strings.close, this, 8000, this.selectedSlot));
													}
													if ((GameSession.getPlayer().teamRole < 2) && (GameSession.getPlayer().id != this.selectedSlot.memberId)) {
														if ((this.selectedSlot.rank == 0) || (this.selectedSlot.rank == 1)) {
															localItemList.addElement(new MenuItem(Strings.close, this, 8000, this.selectedSlot));
														}

														if (this.selectedSlot.rank == 2) {
															Logger.trace();
															localItemList.addElement(new MenuItem(Strings.approveLabel, this, 5002, this.selectedSlot));
														}
														if (GameSession.getPlayer().teamRole == 0) {
															localItemList.addElement(new MenuItem(Strings.removeLabel, this, 5001, this.selectedSlot));
															if (this.selectedSlot.rank == 1) {
																localItemList.addElement(new MenuItem(Strings.promoteLabel, this, 5003, this.selectedSlot));
															}
														}
													}
													if (GameSession.getPlayer().teamRole < this.selectedSlot.rank) {
														localItemList.addElement(new MenuItem(Strings.reportLabel, this, 5004, this.selectedSlot));
													}
												}
												GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
												showSlotInfo(this.selectedSlot);
											}
										} else if (this.canSelect) {
											this.detailItem = selectedGroup();
											if (this.detailItem != null) {
												if (this.detailItem.kind == 0) {
													localItemList = new ItemList("");
													localItemList.addElement(new MenuItem(Strings.close, this, 8000, this.detailItem));

													GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showCombatInfo(this.detailItem);
												} else if (this.detailItem.kind == 1) {
													// Joining is requested only for a group the player
													// does not own, and only while a filter is active.
													if ((this.detailItem.ownerId != GameSession.getPlayer().id) && (this.filterMode != -1)) {
														NetworkManager.getInstance().sendJoin(this.detailItem.id);
													}
												} else if ((this.detailItem.kind == 2) && (this.detailItem.target != null)) {
													if (this.filterMode == 0) {
														NetworkManager.getInstance().sendApproval(this.detailItem.id, (byte) 1);
													} else if (this.filterMode == 1) {
														NetworkManager.getInstance().sendApproval(this.detailItem.id, (byte) 0);
													}
												}
											}
										}
										// On touch, filter and selection are cleared after each
										// handled tap, so the next tap starts with nothing
										// selected.
										if (GameCanvas.isTouch) {
											this.filterMode = -1;
											this.selectedIndex = -1;
										}
									}
								}
							}
							if (this.selectedIndex3 == 4) {
								handleMenuChoice();
							}
							break;
						case 10:
							if (this.selectedIndex != -1) {
								this.inBag = true;

								changeState();
							}
							break;
						case 11:
							if ((this.selectedIndex >= 0) && (this.coinBar.size() != 0)) {
								String[] str = {
									Strings.select,
									Strings.addLabel,
									Strings.blockLabel
								};

								localItemList = new ItemList("");
								this.chosenIndex = this.selectedIndex;
								localItemList.addElement(new MenuItem(str[0], this, 8001, (CharacterSlot) this.coinBar.elementAt(this.chosenIndex)));

								localItemList.addElement(new MenuItem(str[1], this, 8002, (CharacterSlot) this.coinBar.elementAt(this.chosenIndex)));

								localItemList.addElement(new MenuItem(str[2], this, 8004, (CharacterSlot) this.coinBar.elementAt(this.chosenIndex)));

								GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);

								showQuestInfo((CharacterSlot) this.coinBar.elementAt(this.selectedIndex));
							}
							break;
						case 14:
							useSelected();
							break;
						case 15:
							showItemDetail();
							break;
						case 21:
							if (this.selectedIndex3 == 0) {
								// Guards the index into entries. A row past the end does nothing.
								if ((this.selectedIndex == -1) || (this.selectedIndex > GameSession.getCharacter().entries.length - 1)) {
									break;
								}
								localItemList = new ItemList("");
								this.currentItem = GameSession.getCharacter().entries[this.selectedIndex];
								if (this.currentItem != null) {
									localItemList.addElement(new MenuItem(Strings.useLabel, this, 2006, this.currentItem));
									GameCanvas.popupMenu.show(localItemList, this.anchorX, (this.selectedIndex + 1) * this.rowHeight - this.scrollOffset + this.panelY);
									buildDetailText(this.currentItem);
								} else {
									this.attachment = null;
								}
							}
							if (this.selectedIndex3 == 1) {
								if (this.selectedIndex != -1) {
									// Row 5 asks for confirmation first, and the chosen command id
									// goes to the MenuItem.
									if (this.selectedIndex == 5) {
										String str = Strings.confirmQuestion;
										String[] str2 = {
											Strings.yes,
											Strings.no
										};

										int[] n = {
											888351,
											2001
										};

										GameCanvas.showConfirm(str, new MenuItem(str2[0], n[0]), new MenuItem(str2[1], n[1]));
									} else {
										NetworkManager.getInstance().sendOption((byte) this.selectedIndex);
										// Every choice except row 5 is sent at once. Only rows 0
										// to 3 are also stored locally as the selected tab.
										if (this.selectedIndex < 4) {
											GameSession.getCharacter().selectedTab = ((byte) this.selectedIndex);
										}
									}
								}
							}
							if (this.selectedIndex3 == 2) {
								showBagItemMenu();
							}
							break;
						case 23:
							if (this.selectedIndex != -1) {
								this.retryCount = this.selectedIndex;
								((ChatItem) chatItems.elementAt(this.retryCount)).read = true;

								// The read flag is persisted under the message id as key, so it
								// survives a restart.
								ItemEvent.saveSetting(new StringBuffer(String.valueOf(((ChatItem) chatItems.elementAt(this.retryCount)).id)).toString(), 1);

								String str = ((ChatItem) chatItems.elementAt(this.retryCount)).text;
								// Wraps to the panel width less 40 pixels of margin. The wrapped
								// lines become the rows.
								emptyLabels = Fonts.normal.wrapText(str, this.panelWidth - 40);

								this.itemCount = emptyLabels.length;
								// Message rows use a fixed 16-pixel height, independent of the
								// height the list had before.
								this.rowHeight = 16;

								// Touch starts with no row selected, while key input starts on row
								// 0.
								this.selectedIndex = (GameCanvas.isTouch ? -1 : 0);

								// The scroll range is the content height minus the view height,
								// never below zero. For example, 12 lines at 16 pixels in a
								// 150-pixel view give 192 - 150 = 42.
								this.maxScroll = (this.itemCount * this.rowHeight - this.viewHeight);
								if (this.maxScroll < 0) {
									this.maxScroll = 0;
								}
								// Clamps offset and target together into 0..maxScroll, so a
								// shorter message does not leave the view past its end.
								if (this.scrollOffset < 0) {
									this.scrollTarget = (this.scrollOffset = 0);
								}
								if (this.scrollOffset > this.maxScroll) {
									this.scrollOffset = (this.scrollTarget = this.maxScroll);
								}
								// Switches to tab 24 before setupLayout, so the layout is built
								// for the message view.
								this.tabIndex = 24;

								setupLayout(0);
							}
							break;
						case 4:
							// Drops the background image and the drawer cache, then asks for a
							// collection before the main menu loads its images.
							backgroundImage = null;
							MapInfo.selectedId = -1;
							System.gc();
							ImageDrawer2.clearCache();
							showMainMenu();
							this.anchorY = 0;
							this.animFrame = 0;
							break;
						default:
							break;
						}
					}
				}
				// The dialog, every ItemGroup and the effects update each frame only on this path.
				// They pause during the chat-input scroll and while a prompt is pending.
				if (this.dialog != null) {
					this.dialog.update();
				}
				for (int i = 0; i < ItemGroup.all.size(); i++) {
					ItemGroup localItemGroup = (ItemGroup) ItemGroup.all.elementAt(i);
					localItemGroup.update();
				}
				tickEffects();
			}
		}
	}
}
