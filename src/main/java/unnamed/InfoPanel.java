package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMidlet;

// Menu panel state and layout
public final class InfoPanel implements ActionListener, AutomationHook {
	// Menu animation & layout
	public boolean active;
	public int anchorX;
	public int offsetY;
	public int frameWidth;
	public int areaHeight;
	private int rowHeight;
	private int columnWidth;
	public int scrollTarget;
	public int scrollOffset;
	private int scrollRemainder;
	private int scrollDelta;
	private int maxScroll;
	private int[] savedScrolls;
	private int slideTarget;
	public int slideOffset;
	private int cameraX;
	private int cameraY;
	private int maxCameraX;
	private int maxCameraY;
	private int textOffset;
	public static Image handImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
	private static Image mapImage;
	public ChatInput chatInput;
	public ItemList combineList = new ItemList("vItemCombine");
	private int tradeMoney;
	public int partnerTradeMoney;
	private boolean tradeLocked;
	public boolean partnerTradeLocked;
	private boolean tradeConfirmed;
	public String title;
	public DialogBox inputDialog;
	public static String sharedText;
	public static short sharedIconId;
	public static Image starImage;
	public static Image starEmptyImage;
	private static Image newImage;
	private MenuItem menuButton = new MenuItem(Strings.menuButtonLabel, 0);

	// Menu navigation / input
	public int tabIndex;
	public int selectedIndex;
	public int contentX;
	private int[] savedSelections;
	private String[][] menuItems;
	private int[] itemOrder;
	public String[][] menuOptions;
	public String[] itemNames;
	public String[] itemLabels;
	public static String[] mainLabels;
	public static String[] secondaryLabels;
	private static String[] optionLabels;
	private static String[] craftLabels;
	public static int defaultIndex;
	public String[][] tableRows;
	public int[] rowValues;
	public int[] rowFlags;
	private static String[][] logTabs;
	private static String[][] combineTabs;
	private static String[][] statTabs;
	private static String[][] mapTabs;
	private static String[][] infoTabs;
	private static String[][] altOptionTexts;
	public String[][][] labelTable;
	public int itemTotal;
	public int itemCount;
	private int[] tabSelections;

	// Map ids and their positions on the map image, one table per map group
	private static int[] group0MapIds;
	private static int[] group0MapXs;
	private static int[] group0MapYs;
	private static int[] group1MapIds;
	private static int[] group1MapXs;
	private static int[] group1MapYs;
	private static int[] group2MapIds;
	private static int[] group2MapXs;
	private static int[] group2MapYs;
	private static int[][] mapIdTable;
	private static int[][] mapXs;
	private static int[][] mapYs;

	private ItemEntry2 chosenItem;
	private ItemEvent itemEvent;
	private ItemGroup chosenGroup;
	private CharacterEvent chosenMember;
	public ItemEvent[] itemEvents;
	public ItemList primaryList;
	public ItemList secondaryList;
	public ItemList logChatList;
	public ItemList messageList;
	public ItemList friendList;
	public ItemList tradeList;
	public ItemList partnerTradeList;
	public ItemList topList;
	public ItemList enemyList;
	public ItemList flagList;
	public MenuItem closeButton;
	public static int baseWidth;
	private int layoutMode;
	public GameSession targetSession;
	private boolean showExtra;
	private int filterMode;
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int viewHeight;
	public Cursor detailBox;
	private int detailIconId;
	private int[] detailGlyphIds;
	private int openTimer;
	public int selectedRow;
	private int selectedColumn;
	private boolean rowHasColumns;
	public boolean noTeamView;
	public boolean teamListView;
	public boolean teamView;
	private int holdFrames;
	private int pressY;
	private int[] pointerHistory;
	private boolean touchActive;
	private boolean pressStoppedFling;
	private int actionDelay;
	private int flingVelocity;
	private int dragStartX;
	private int dragStartY;
	private boolean mapDragging;
	private int tapX;
	private int tapY;
	private int combineButtonPressed;
	private int buttonHover;
	private boolean pagePullArmed;
	private int popupIndex;
	private String[][] popupTexts;
	private String popupTitle;
	public String statusText;
	private DetailScrollBar textScroll;
	private int slideDelta;
	private int slideRemainder;
	private boolean infoVisible;
	private String[] bottomLabels;
	private int[] labelColors;
	public String[] leftTexts;
	public String[] rightTexts;
	private static int[] upColors;
	private static int[] downColors;
	private Image moneyImage;
	private Image diamondImage;
	private static Image upImage;
	private static Image downImage;
	public static String hintText;
	private int tickCount;
	private int blinkTimer;
	private int infoWidth;
	private int textLeft;
	private int textTop;
	private int textLineCount;
	private int textY;
	private int markerX;
	private int markerY;
	private int cursorX;
	private int cursorY;
	public static boolean ready;
	private boolean sliding;
	private int openMailIndex;

	// Chat panel state
	public static ItemList chatItems;
	private static String[] chatLines;
	// Tab 8's chat row: private chat is shown while it is on; kept as "viewchat" (on by default).
	public boolean chatVisible = ItemEvent.getFlag("viewchat", 1) == 1;
	private int chosenIndex;
	private GameSession chatTarget;
	private boolean firstValueReady;
	private boolean secondValueReady;
	private boolean confirmPending;
	private int promptDelay;

	// Animated panels
	public byte combineResult;
	public int combineNpcId;
	public int centerX;
	public int centerY;
	private int radius;
	private int currentAngle;
	private int baseAngle;
	private int angleStep;
	private int particleCount;
	private int speed;
	private int[] particleOffsetXs;
	private int[] particleOffsetYs;
	private int[] particleXs;
	private int[] particleYs;
	private int cyclesLeft;
	private int effectMode;
	private int delayTimer;
	private int pauseTimer;
	private int resultTimer;
	private boolean shrinking;
	private boolean resultPhase;
	private boolean itemsShown;
	public boolean idle;

	// Game flow & menu state
	public short mainIcon;
	private short subIcon;
	public short failureIcon;
	public String[][] menuTexts;

	static {
		ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
		starImage = ImageLoader.loadImage("/mainImage/star.png");
		starEmptyImage = ImageLoader.loadImage("/mainImage/starE.png");
		newImage = ImageLoader.loadImage("/mainImage/new.png");
		mainLabels = new String[] { Strings.mainLabel0, Strings.sharedLabel, Strings.mainLabel2, Strings.mainLabel3,
				Strings.mainLabel4, Strings.mainLabel5, Strings.mainLabel6 };
		secondaryLabels = new String[] { Strings.secondaryLabel0, Strings.sharedLabel };
		optionLabels = new String[] { Strings.optionLabel0, Strings.optionLabel1, Strings.optionLabel2,
				Strings.optionLabel3, Strings.optionLabel4 };
		craftLabels = new String[] { Strings.craftLabel };
		defaultIndex = 0;
		logTabs = new String[][] { Strings.storageTabLabels, Strings.sideTabLabels };
		combineTabs = new String[][] { Strings.combineTabLabels, Strings.sideTabLabels };
		statTabs = new String[][] { Strings.statTabLabels };
		mapTabs = new String[][] { Strings.mapTabLabels };
		infoTabs = new String[][] { Strings.sideTabLabels, Strings.ownOfferTabLabels, Strings.partnerOfferTabLabels };
		altOptionTexts = Strings.optionTabs;
		// Parallel tables: the map at index i of an ids array has its position at index i of the
		// matching Xs and Ys arrays. The three arrays of a group must therefore keep equal length
		// and order. Index 1 of group 0 keeps the array default of 0.
		int[] ids = new int[16];
		ids[0] = 21;
		ids[2] = 1;
		ids[3] = 2;
		ids[4] = 24;
		ids[5] = 3;
		ids[6] = 4;
		ids[7] = 5;
		ids[8] = 6;
		ids[9] = 27;
		ids[10] = 28;
		ids[11] = 29;
		ids[12] = 30;
		ids[13] = 42;
		ids[14] = 47;
		ids[15] = 46;
		group0MapIds = ids;
		group0MapXs = new int[] { 39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125 };
		group0MapYs = new int[] { 28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20 };
		group1MapIds = new int[] { 22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43 };
		group1MapXs = new int[] { 55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10 };
		group1MapYs = new int[] { 136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57 };
		group2MapIds = new int[] { 23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44 };
		group2MapXs = new int[] { 90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27 };
		group2MapYs = new int[] { 10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29 };
		// Indexed by MapInfo.mapGroup, which must be 0, 1 or 2.
		mapIdTable = new int[][] { group0MapIds, group1MapIds, group2MapIds };
		mapXs = new int[][] { group0MapXs, group1MapXs, group2MapXs };
		mapYs = new int[][] { group0MapYs, group1MapYs, group2MapYs };
		baseWidth = 240;
		upColors = new int[] { 2327248, 8982199, 16713222 };
		downColors = new int[] { 4583423, 16719103, 16714764 };
		upImage = ImageLoader.loadImage("/mainImage/myTexture2dup.png");
		downImage = ImageLoader.loadImage("/mainImage/myTexture2ddown.png");
		ready = true;
		chatItems = new ItemList("");
	}

	public InfoPanel() {
		// One slot per tab index, 0 to 25. Slots 0, 1, 5 and 6 stay null here and must be filled
		// before setupPanel opens those tabs, since it dereferences the slot. A slot holding
		// {{""}} gives a single tab with an empty label.
		String[][][] labels = new String[26][][];
		labels[2] = logTabs;
		labels[3] = statTabs;
		labels[4] = mapTabs;
		labels[7] = new String[][] { { "" } };
		labels[8] = new String[][] { { "" } };
		labels[9] = new String[][] { { "" } };
		labels[10] = new String[][] { { "" } };
		labels[11] = new String[][] { { "" } };
		labels[12] = combineTabs;
		labels[13] = infoTabs;
		labels[14] = new String[][] { { "" } };
		labels[15] = new String[][] { { "" } };
		labels[16] = new String[][] { { "" } };
		labels[17] = new String[][] { { "" } };
		labels[18] = new String[][] { { "" } };
		labels[19] = new String[][] { { "" } };
		labels[20] = new String[][] { { "" } };
		labels[21] = altOptionTexts;
		labels[22] = new String[][] { { "" } };
		labels[23] = new String[][] { { "" } };
		labels[24] = new String[][] { { "" } };
		// Tab 25 has no header of its own: its strip draws both lines of its one tab.
		labels[25] = new String[][] { { "", "" } };
		labelTable = labels;
		logChatList = new ItemList("logChat");
		messageList = new ItemList("vPlayerMenu");
		friendList = new ItemList("vFriend");
		tradeList = new ItemList("vMyGD");
		partnerTradeList = new ItemList("vFriendGD");
		topList = new ItemList("vTop");
		enemyList = new ItemList("vEnemy");
		flagList = new ItemList("vFlag");
		layoutMode = 0;
		filterMode = -1;
		openTimer = 0;
		pointerHistory = new int[3];
		dragStartY = 0;
		mapDragging = false;
		// cameraX and cameraY are still 0 at this point, so tapX and tapY start at the canvas
		// origin.
		tapX = GameCanvas.originX + cameraX;
		tapY = GameCanvas.originY + cameraY;
		combineButtonPressed = -1;
		buttonHover = -1;
		popupIndex = -1;
		popupTitle = "";
		statusText = "";
		bottomLabels = new String[] { Strings.bottomLabel0, Strings.bottomLabel1, Strings.bottomLabel2,
				Strings.bottomLabel3, Strings.bottomLabel4, Strings.bottomLabel5 };
		labelColors = new int[] { 43520, 14743570, 14155776 };
		moneyImage = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
		diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
		infoWidth = 140;
		textLeft = -1;
		textLineCount = 0;
		textY = 0;
		combineResult = -1;
		resultPhase = true;
		itemsShown = false;
		idle = true;
		// Must come after labelTable is assigned, because savedSelections is sized from
		// labelTable.length.
		resetSavedSelections();
		this.closeButton = new MenuItem("", this, 1003, null);
		this.closeButton.image = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
		this.closeButton.imageOnly = true;
	}

	/**
	 * One entry per labelTable slot, where -1 means no selection has been saved for that tab.
	 */
	public final void resetSavedSelections() {
		savedSelections = new int[labelTable.length];
		for (int index = 0; index < savedSelections.length; index++) {
			savedSelections[index] = -1;
		}
	}

	/**
	 * Linear search of the current group for the current map. Returns -1 when the map is not
	 * listed, and openMap uses that value as a coordinate unchanged.
	 */
	private static int findMapX() {
		for (int index = 0; index < mapIdTable[MapInfo.mapGroup].length; index++) {
			if (MapInfo.mapId == mapIdTable[MapInfo.mapGroup][index]) {
				return mapXs[MapInfo.mapGroup][index];
			}
		}
		return -1;
	}

	private static int findMapY() {
		for (int index = 0; index < mapIdTable[MapInfo.mapGroup].length; index++) {
			if (MapInfo.mapId == mapIdTable[MapInfo.mapGroup][index]) {
				return mapYs[MapInfo.mapGroup][index];
			}
		}
		return -1;
	}

	/**
	 * The same lookup for the current task's map, via ChatPanel.taskMapIds. Returns -1 when there
	 * is no current task or its map is not in the current group.
	 */
	private static int findTaskMapX() {
		if (GameSession.current().currentTask == null) {
			return -1;
		}
		for (int index = 0; index < mapIdTable[MapInfo.mapGroup].length; index++) {
			if (ChatPanel.taskMapIds[GameSession.current().currentTask.taskId] == mapIdTable[MapInfo.mapGroup][index]) {
				return mapXs[MapInfo.mapGroup][index];
			}
		}
		return -1;
	}

	private static int findTaskMapY() {
		if (GameSession.current().currentTask == null) {
			return -1;
		}
		for (int index = 0; index < mapIdTable[MapInfo.mapGroup].length; index++) {
			if (ChatPanel.taskMapIds[GameSession.current().currentTask.taskId] == mapIdTable[MapInfo.mapGroup][index]) {
				return mapYs[MapInfo.mapGroup][index];
			}
		}
		return -1;
	}

	// Lays the panel out on the left (0) or right (1) side of the screen
	private void setupPanel(int panelMode) {
		// This reads labelTable[tabIndex], so callers must set tabIndex and fill that slot before
		// calling.
		filterMode = -1;
		frameWidth = baseWidth;
		areaHeight = GameCanvas.height;
		anchorX = 0;
		offsetY = 0;
		rowHeight = 24;
		this.layoutMode = panelMode;
		// Example on a 320 by 320 screen: mode 0 gives panelX 2, panelWidth 236, viewHeight 224
		// and slideOffset 236. Mode 1 gives panelX 84, anchorX 82, slideTarget 80 and slideOffset -560.
		// Any other mode, such as 2 from openOptions, leaves panel position, width and view height
		// as they were.
		if (panelMode == 0) {
			panelX = 2;
			panelY = 80;
			panelWidth = frameWidth - 4;
			viewHeight = areaHeight - 96;
			slideOffset = panelWidth;
			slideTarget = 0;
			anchorX = 0;
		} else if (panelMode == 1) {
			panelWidth = frameWidth - 4;
			panelX = GameCanvas.width - panelWidth;
			panelY = 80;
			viewHeight = areaHeight - 96;
			anchorX = panelX - 2;
			slideOffset = -(GameCanvas.width + frameWidth);
			slideTarget = GameCanvas.width - frameWidth;
		}
		// Tab columns are 240 / 5 - 1 = 47 pixels wide, widened to 52 when there are fewer than
		// five tabs.
		columnWidth = frameWidth / 5 - 1;
		selectedIndex = 0;
		menuItems = labelTable[tabIndex];
		if (menuItems.length < 5) {
			columnWidth += 5;
		}
		// Centres the tab strip on the panel. Two 52-pixel tabs in a panel at x 2 with width 236
		// start at 2 + 118 - 52 = 68.
		contentX = panelX + panelWidth / 2 - menuItems.length * columnWidth / 2;
		tabSelections = new int[menuItems.length];
		// savedScrolls is reallocated as zeros on every setup, so a scroll position read straight
		// after this call is 0.
		savedScrolls = new int[menuItems.length];
		for (int index = 0; index < menuItems.length; index++) {
			// In touch mode no row starts highlighted (-1). With keys, the first row is
			// highlighted.
			tabSelections[index] = GameCanvas.touchMode ? -1 : 0;
		}
		// A saved selection of -1 means none was stored. Any stored value is still clamped into 0
		// to tabs - 1 below.
		if (savedSelections[tabIndex] != -1) {
			selectedIndex = savedSelections[tabIndex];
		}
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		if (selectedIndex > menuItems.length - 1) {
			selectedIndex = menuItems.length - 1;
		}
		textScroll = null;
	}

	public final void openItemNames() {
		tabIndex = 14;
		setupPanel(0);
		InfoPanel panel = this;
		rowHeight = 24;
		panel.itemCount = panel.itemNames.length;
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;
		panel.scrollTarget = 0;
		panel.scrollOffset = 0;
		panel.selectedRow = GameCanvas.touchMode ? -1 : 0;
		slideTarget = 0;
		slideOffset = 0;
	}

	private void openMap() {
		ChatPanel.refresh();
		// Returns without switching tab while ChatPanel reports busy or the static ready flag is
		// false.
		if (ChatPanel.isBusy()) {
			return;
		}
		if (!ready) {
			return;
		}
		// Only step 2 of task 0 triggers the map hint and the task highlight.
		boolean onFirstTask = GameSession.current().currentTask != null
				&& GameSession.current().currentTask.step == 2
				&& GameSession.current().currentTask.taskId == 0;
		if (onFirstTask) {
			ItemEvent.highlightTask = true;
			ChatPanel.notifier.show(Strings.mapHint, 0);
		}
		tabIndex = 4;
		menuItems = labelTable[tabIndex];
		contentX = panelX + panelWidth / 2 - menuItems.length * columnWidth / 2;
		slideTarget = 0;
		slideOffset = 0;
		InfoPanel panel = this;
		if (ready) {
			// Reload the map image when the map group changed or a close dropped it
			if (MapInfo.loadedGroup != MapInfo.mapGroup || mapImage == null) {
				// At memory level 1 the cached image is released and a collection requested before
				// the new map image is created, so that memory can be reclaimed first.
				if (GameGraphics.memoryLevel == 1) {
					ImageDrawer2.cachedImage = null;
					ChatPanel.mapImageLoaded = false;
					System.gc();
				}
				mapImage = ImageLoader.createImage(new StringBuffer("/img/map")
						.append(MapInfo.mapGroup).append(".png").toString());
				MapInfo.loadedGroup = MapInfo.mapGroup;
			}
			// Centres the current map horizontally. A map at x 93 in a 236-wide panel gives
			// cameraX 93 - 118 = -25. A map missing from the group table feeds -1 in as its
			// position.
			panel.cameraX = findMapX() - panel.panelWidth / 2;
			// cameraY reduces to findMapY() minus half the view height, so the current map sits at
			// the vertical centre of the view. With viewHeight 224 and a map at y 131, the camera
			// starts at 19.
			panel.cameraY = findMapY() + panel.panelY - (panel.panelY + panel.viewHeight / 2);
			panel.dragStartX = panel.cameraX;
			panel.dragStartY = panel.cameraY;
			// The scroll limits are 250 minus the panel width and 220 minus the view height,
			// floored at 0 below. A 236-wide panel gets maxCameraX 14, and a view taller than 220 gets
			// maxCameraY 0.
			panel.maxCameraX = 250 - panel.panelWidth;
			panel.maxCameraY = 220 - panel.viewHeight;
			if (panel.maxCameraX < 0) {
				panel.maxCameraX = 0;
			}
			if (panel.maxCameraY < 0) {
				panel.maxCameraY = 0;
			}
			for (int mapIndex = 0; mapIndex < mapIdTable[MapInfo.mapGroup].length; mapIndex++) {
				if (MapInfo.mapId == mapIdTable[MapInfo.mapGroup][mapIndex]) {
					// The cursor sits 5 pixels below the marker set further down. Both turn
					// map-image coordinates into screen coordinates by adding the panel origin.
					panel.cursorX = mapXs[MapInfo.mapGroup][mapIndex] + panel.panelX;
					panel.cursorY = mapYs[MapInfo.mapGroup][mapIndex] + panel.panelY + 5;
					break;
				}
			}
			panel.markerX = findMapX() + panel.panelX;
			panel.markerY = findMapY() + panel.panelY;
			findTaskMapX();
			findTaskMapY();
			return;
		}
	}

	public final void openBag() {
		itemCount = GameSession.current().rewardSlots.length;
		tabIndex = 9;
		setupPanel(0);
		// With 10 rows of 24 pixels in a 224-pixel view, maxScroll is 16. A list that fits the
		// view gives a negative value, which is floored to 0 below.
		maxScroll = itemCount * rowHeight - viewHeight;
		// Unlike the other scroll updates, an offset past maxScroll resets to the top here instead
		// of clamping to maxScroll.
		scrollOffset = scrollTarget = savedScrolls[selectedIndex];
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		if (scrollOffset < 0) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		selectedRow = GameCanvas.touchMode ? -1 : 0;
	}

	public final void openBox() {
		tabIndex = 17;
		setupPanel(1);
		updateBoxScroll();
		filterMode = 2;
		selectedIndex = 0;
	}

	public final void updateBoxScroll() {
		rowHeight = 24;
		itemCount = GameSession.current().shopTabs[4].length;
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset = scrollTarget = savedScrolls[selectedIndex];
		if (scrollOffset < 0) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = scrollTarget = maxScroll;
		}
		selectedRow = GameCanvas.touchMode ? -1 : 0;
	}

	public final void openSideTab() {
		tabIndex = 7;
		setupPanel(1);
		initInventoryScroll();
		selectedIndex = 0;
	}

	public final void updateMessageScroll() {
		rowHeight = 24;
		itemCount = messageList.size();
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset = scrollTarget = savedScrolls[selectedIndex];
		if (scrollOffset < 0) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = scrollTarget = maxScroll;
		}
		selectedRow = GameCanvas.touchMode ? -1 : 0;
	}

	public final void openFlagList() {
		tabIndex = 18;
		setupPanel(0);
		rowHeight = 24;
		selectedRow = GameCanvas.touchMode ? -1 : 0;
		InfoPanel panel = this;
		itemCount = panel.flagList.size();
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;
		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.selectedIndex];
		if (panel.scrollOffset < 0) {
			panel.scrollTarget = 0;
			panel.scrollOffset = 0;
		}
		if (panel.scrollOffset > panel.maxScroll) {
			panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
		}
		// On an empty list this leaves selectedRow at -1, so no row is selected.
		if (panel.selectedRow > panel.itemCount - 1) {
			panel.selectedRow = panel.itemCount - 1;
		}
		panel.slideTarget = 0;
		panel.slideOffset = 0;
	}

	public final void openPlayerMenu(GameSession session) {
		tabIndex = 10;
		setupPanel(0);
		// Runs after setupPanel so that it uses the new viewHeight and savedScrolls.
		updateMessageScroll();
		targetSession = session;
	}

	public final void openFriendList() {
		tabIndex = 11;
		setupPanel(0);
		// updateFriendScroll does not set rowHeight, so it is fixed here first.
		rowHeight = 24;
		selectedRow = GameCanvas.touchMode ? -1 : 0;
		updateFriendScroll();
	}

	public final void openEnemyList() {
		tabIndex = 16;
		setupPanel(0);
		rowHeight = 24;
		selectedRow = GameCanvas.touchMode ? -1 : 0;
		InfoPanel panel = this;
		itemCount = panel.enemyList.size();
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;
		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.selectedIndex];
		if (panel.scrollOffset < 0) {
			panel.scrollTarget = 0;
			panel.scrollOffset = 0;
		}
		if (panel.scrollOffset > panel.maxScroll) {
			panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
		}
		if (panel.selectedRow > panel.itemCount - 1) {
			panel.selectedRow = panel.itemCount - 1;
		}
		panel.slideTarget = 0;
		panel.slideOffset = 0;
	}

	public final void openTopList(byte flag) {
		tabIndex = 15;
		setupPanel(0);
		rowHeight = 24;
		selectedRow = GameCanvas.touchMode ? -1 : 0;
		InfoPanel panel = this;
		itemCount = panel.topList.size();
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;
		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.selectedIndex];
		if (panel.scrollOffset < 0) {
			panel.scrollTarget = 0;
			panel.scrollOffset = 0;
		}
		if (panel.scrollOffset > panel.maxScroll) {
			panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
		}
		if (panel.selectedRow > panel.itemCount - 1) {
			panel.selectedRow = panel.itemCount - 1;
		}
		panel.slideTarget = 0;
		panel.slideOffset = 0;
		// Any non-zero flag turns on showExtra.
		showExtra = flag != 0;
	}

	public final void updateFriendScroll() {
		itemCount = friendList.size();
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset = scrollTarget = savedScrolls[selectedIndex];
		if (scrollOffset < 0) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = scrollTarget = maxScroll;
		}
		if (selectedRow > itemCount - 1) {
			selectedRow = itemCount - 1;
		}
		slideTarget = 0;
		slideOffset = 0;
	}

	public final void openTaskPanel() {
		tabIndex = 8;
		setupPanel(0);
		InfoPanel panel = this;
		rowHeight = 24;
		panel.resetListScroll();
		panel.selectedRow = GameCanvas.touchMode ? -1 : 0;
		selectedIndex = 0;
	}

	public final void openTabPanel(int filter) {
		tabIndex = 1;
		setupPanel(0);
		initTabScroll();
		selectedIndex = 0;
		this.filterMode = filter;
	}

	public final void openLog() {
		tabIndex = 2;
		// Wide screens show the side tab in a separate panel
		if (GameCanvas.width > 2 * baseWidth) {
			// labelTable[2] is replaced before setupPanel reads it. logTabs is static, so the
			// choice also reaches panels constructed later, including the side panel built below.
			logTabs = new String[][] { Strings.storageTabLabels };
		} else {
			logTabs = new String[][] { Strings.storageTabLabels, Strings.sideTabLabels };
		}
		labelTable[2] = logTabs;
		setupPanel(0);
		if (selectedIndex == 0) {
			initStorageScroll();
		}
		if (selectedIndex == 1) {
			initInventoryScroll();
		}
		if (GameCanvas.width > 2 * baseWidth) {
			// A fresh side panel is created on each open and shows the side tab on the right
			// through openSideTab.
			GameCanvas.sidePanel = new InfoPanel();
			GameCanvas.sidePanel.labelTable[7] = new String[][] { { "" } };
			GameCanvas.sidePanel.openSideTab();
			GameCanvas.sidePanel.reset();
		}
	}

	public final void openCombine() {
		tabIndex = 12;
		// Same wide-screen split as openLog, with a threshold of 2 * 240 = 480 pixels.
		if (GameCanvas.width > 2 * baseWidth) {
			combineTabs = new String[][] { Strings.combineTabLabels };
		} else {
			combineTabs = new String[][] { Strings.combineTabLabels, Strings.sideTabLabels };
		}
		labelTable[tabIndex] = combineTabs;
		setupPanel(0);
		if (selectedIndex == 0) {
			updateCombineScroll();
		}
		if (selectedIndex == 1) {
			initInventoryScroll();
		}
		if (GameCanvas.width > 2 * baseWidth) {
			GameCanvas.sidePanel = new InfoPanel();
			GameCanvas.sidePanel.labelTable[7] = new String[][] { { "" } };
			GameCanvas.sidePanel.openSideTab();
			GameCanvas.sidePanel.reset();
		}
		combineResult = -1;
		idle = true;
	}

	public final void updateCombineScroll() {
		// Counts one row more than combineList holds.
		itemCount = combineList.size() + 1;
		rowHeight = 24;
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset = scrollTarget = savedScrolls[selectedIndex];
		if (scrollOffset < 0) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = scrollTarget = maxScroll;
		}
		selectedRow = GameCanvas.touchMode ? -1 : 0;
	}

	private void openCraftPanel() {
		tabIndex = 22;
		setupPanel(0);
		InfoPanel panel = this;
		itemCount = craftLabels.length;
		panel.rowHeight = 24;
		panel.selectedRow = GameCanvas.touchMode ? -1 : 0;
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;
		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.selectedIndex];
		if (panel.scrollOffset < 0) {
			panel.scrollTarget = 0;
			panel.scrollOffset = 0;
		}
		if (panel.scrollOffset > panel.maxScroll) {
			panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
		}
		slideTarget = 0;
		slideOffset = 0;
	}

	public final void openOptions() {
		tabIndex = 21;
		// The option tab set depends on whether a side panel exists, and labelTable[21] is updated
		// before setupPanel reads it. Account type 1 gets a sixth bottom label.
		if (GameCanvas.sidePanel != null) {
			altOptionTexts = Strings.optionTabsAlt;
		} else {
			altOptionTexts = Strings.optionTabs;
		}
		labelTable[21] = altOptionTexts;
		if (GameSession.current().accountType == 1) {
			bottomLabels = new String[] { Strings.bottomLabel0, Strings.bottomLabel1,
					Strings.bottomLabel2, Strings.bottomLabel3,
					Strings.bottomLabel4, Strings.bottomLabel5 };
		} else {
			bottomLabels = new String[] { Strings.bottomLabel0, Strings.bottomLabel1,
					Strings.bottomLabel2, Strings.bottomLabel3,
					Strings.bottomLabel4 };
		}
		setupPanel(2);
		if (selectedIndex == 0) {
			initCompanionScroll();
		}
		if (selectedIndex == 1) {
			initOptionScroll();
		}
		if (selectedIndex == 2) {
			initInventoryScroll();
		}
	}

	public final void openMainMenu() {
		tabIndex = 0;
		setupPanel(0);
		if (selectedIndex == 1) {
			initInventoryScroll();
		}
		if (selectedIndex == 2) {
			initRecipeScroll();
		}
		if (selectedIndex == 3) {
			// For selection 3, a four-entry menuOptions opens a scroll list, and any other length
			// calls enter() directly.
			if (menuOptions.length == 4) {
				initEntryScroll();
			} else {
				enter();
			}
		}
		if (selectedIndex == 4) {
			initEntryScroll();
		}
	}

	public final void openStats() {
		tabIndex = 3;
		setupPanel(0);
		initZoneScroll();
		slideTarget = 0;
		slideOffset = 0;
	}

	private int maxVisibleRows;

	private void buildDetailText(ItemEntry2 item) {
		detailBox = new Cursor();
		String detail = "";

		// Items of another character class show that class's name first
		if (item.template.characterClass != GameSession.current().characterClass) {
			if (item.template.characterClass == 0) {
				detail =
					detail + "\n|7|" + 1 + "|" + Strings.firstClassName;
			} else if (item.template.characterClass == 1) {
				detail =
					detail + "\n|7|" + 1 + "|" + Strings.secondClassName;
			} else if (item.template.characterClass == 2) {
				detail =
					detail + "\n|7|" + 1 + "|" + Strings.thirdClassName;
			}
		}
		String plusSuffix = "";
		if (item.options != null) {
			for (int i = 0; i < item.options.length; ++i) {
				// An attribute of kind 72 becomes a " [+n]" suffix on the name and is left out of
				// the body below; if several exist, the last one wins.
				if (item.options[i].template.id == 72) {
					plusSuffix = " [+" + item.options[i].value + "]";
				}
			}
		}

		detail =
			detail + "|0|" + 1 + "|" + item.template.name
			+ plusSuffix;

		if (item.options != null) {
			for (int i = 0; i < item.options.length; ++i) {
				boolean special =
					item.options[i].template.key.startsWith("$");
				if (special) {
					String value = item.options[i].getSpecialText();
					// A "$" attribute is shown only for value 1 (tag 1) or value 0 (tag 0); any
					// other value adds nothing.
					if (item.options[i].value == 1) {
						detail =
							detail
							+ "\n|1|" + 1 + "|"
							+ value;
					}
					if (item.options[i].value == 0) {
						detail =
							detail
							+ "\n|0|" + 1 + "|"
							+ value;
					}
				} else {
					String value = item.options[i].getText();
					if (!value.equals("")
						&& (item.options[i].template.id
						!= 72)) {
						// Kinds 102 and 107 only set filledStars and starCount on the cursor and add no text;
						// the byte cast keeps just the low 8 bits of the value.
						if (item.options[i].template.id == 102) {
							detailBox.filledStars =
						(byte) item.options[i].value;
							new
						StringBuffer("STAR SLOT= ").append(detailBox.filledStars);
							Logger.debug();
						} else if (item.options[i].template.id == 107) {
							detailBox.starCount =
						(byte) item.options[i].value;
							new
						StringBuffer("STAR SLOT= ").append(detailBox.starCount);
							Logger.debug();
						} else
						detail =
							detail
							+ "\n|1|" + 1 + "|"
							+ value;
					}
				}
			}
		}

		// The level line appears only for a requirement above 1; if the player is below it, both
		// lines use tag 3 and the player's own level is added.
		if (chosenItem.template.requiredLevel > 1) {
			String levelText =
				Strings.requiredLevelLabel + ": " + chosenItem.template.requiredLevel;

			if (chosenItem.template.requiredLevel > GameSession.current().level) {
				detail =
					detail + "\n|3|" + 1 + "|" + levelText;
				detail =
					detail + "\n|3|" + 1 + "|" + Strings.playerLevelLabel + ": "
					+ GameSession.current().level;
			} else {
				detail =
					detail + "\n|6|" + 1 + "|" + levelText;
			}
		} else {
			// With no real requirement, an empty tag-6 line is still added.
			detail =
				detail + "\n|6|" + 1 + "|";

		}
		chosenItem.upgrade = optionValueGain(chosenItem);

		detail =
			detail
			+ "\n--"
			+ "\n|6|"
			+ item.template.description;
		if (detailBox.starCount > 0) {
			// Extra blank lines when starCount is set.
			detail = detail + "\n\n";
		}
		layoutMessage(detailBox, detail);
		// The item's image id goes into detailIconId, and the glyph ids and chat target from an
		// earlier panel are cleared.
		detailIconId = item.template.iconId;
		detailGlyphIds = null;
		chatTarget = null;
	}

	private void layoutMessage(Cursor destCursor, String message) {
		destCursor.width = 160;
		destCursor.x = 3 + anchorX;
		// Text wraps at width minus 10, so 150 pixels for the fixed width of 160.
		destCursor.lines =
			Fonts.regular.wrap(
				message,
				destCursor.width - 10);
		destCursor.timeout = 10000000;
		destCursor.image = null;

		destCursor.padding = 7;

		// Height is 15 minus the padding, plus 12 per wrapped line, plus 10; with padding 7 and 3
		// lines that gives 15 - 7 + 36 + 10 = 54.
		destCursor.height = 15 - destCursor.padding + destCursor.lines.length * 12 + 10;
		// The box sits on the bottom of the shared message area, and the loop below raises that
		// static bottom by the same amount it moves y, so the shift lasts beyond this call.
		destCursor.y = GameCanvas.messageArea.bottom - destCursor.height;

		// Keep the top edge on screen by pushing the area down
		for (; destCursor.y < 10; ++destCursor.y, ++GameCanvas.messageArea.bottom)
	;
		destCursor.scrollOffset = 0;
		destCursor.margin = 10;
	}

	private void showCombatInfo(ItemGroup group) {
		detailBox = new Cursor();

		String detail =
			"|0|"
			+ group.name;
		detail =
			detail
			+ "\n|1|"
			+ CharacterEvent.categoryName(group.category);
		// Only the first member whose id matches the group's memberId is used; with no match, no stat lines
		// are added and detailGlyphIds is left as it was.
		for (int index = 0; index < secondaryList.size(); ++index) {
			CharacterEvent candidate =
			(CharacterEvent) secondaryList.elementAt(index);
			if (group.memberId != candidate.id) {
				continue;
			}
			detail =
				detail
				+ "\n|4|"
				+ Strings.primaryStatLabel
				+ ": " + candidate.primaryStat;
			detail =
				detail
				+ "\n|5|"
				+ Strings.firstRateLabel
				+ ": " + candidate.firstRate
				+ Strings.rateSuffix;
			detail =
				detail
				+ "\n|5|"
				+ Strings.secondRateLabel
				+ ": " + candidate.secondRate
				+ Strings.rateSuffix;
			detailGlyphIds =
				new int[] { candidate.headGlyph, candidate.bodyGlyph,
							candidate.legsGlyph };
			break;
		}

		detail =
			detail
			+ "\n--";
		for (int line = 0; line < group.descriptionLines.length; ++line) {
			detail =
				detail + "\n"
				+ group.descriptionLines[line];
		}

		// Progress is shown only while the group's state is 1.
		if (group.state == 1) {
			detail =
				detail
				+ "\n|6|"
				+ Strings.progressLabel + " "
				+ group.progress + "/" + group.goal;
		}
		layoutMessage(detailBox, detail);
		chatTarget = null;
	}

	private void showSlotInfo(CharacterEvent eventView) {
		String detail =
			"|0|" + 1 + "|"
			+ eventView.name;

		// Tag 2 is the default for categories other than 0, 1 and 2.
		String categoryTag = "\n|2|" + 1 + "|";
		if (eventView.category == 0) {
			categoryTag = "\n|7|" + 1 + "|";
		}
		if (eventView.category == 1) {
			categoryTag = "\n|1|" + 1 + "|";
		}
		if (eventView.category == 2) {
			categoryTag = "\n|0|" + 1 + "|";
		}

		detail =
			detail
			+ categoryTag
			+ CharacterEvent.categoryName(eventView.category);
		detail =
			detail
			+ "\n|2|" + 1 + "|"
			+ Strings.secondaryStatLabel
			+ ": " + eventView.secondaryStat;
		detail =
			detail
			+ "\n--";
		detail =
			detail
			+ "\n|5|"
			+ Strings.firstRateLabel
			+ ": " + eventView.firstRate
			+ Strings.rateSuffix;
		detail =
			detail
			+ "\n|5|"
			+ Strings.secondRateLabel
			+ ": " + eventView.secondRate
			+ Strings.rateSuffix;
		detail =
			detail
			+ "\n|4|"
			+ Strings.primaryStatLabel
			+ ": " + eventView.primaryStat;
		detail =
			detail
			+ "\n|6|"
			+ Strings.extraStatLabel
			+ ": " + eventView.extraStat;
		detailBox = new Cursor();
		layoutMessage(detailBox, detail);
		detailGlyphIds =
			new int[] { eventView.headGlyph, eventView.bodyGlyph, eventView.legsGlyph };
		chosenItem = null;
		chatTarget = null;
	}

	private void showSkillInfo(ItemEvent eventView) {
		String detail =
			"|0|"
			+ eventView.name;

		// The description is wrapped here with the secondary font, and layoutMessage wraps the
		// whole text again.
		String[] descriptionLines =
			Fonts.secondary.wrap(
				eventView.description,
				panelWidth - 60);

		for (int line = 0; line < descriptionLines.length; ++line) {
			detail =
				detail
				+ "\n|2|"
				+ descriptionLines[line];
		}
		detail =
			detail
			+ "\n--";
		detail =
			detail
			+ "\n|7|"
			+ Strings.rankLabel
			+ ": " + eventView.rank;
		detail =
			detail
			+ "\n|1|"
			+ Strings.powerLabel
			+ ": " + eventView.power;
		detail =
			detail
			+ "\n|4|"
			+ Strings.progressAmountLabel
			+ ": " + eventView.progress + "/"
			+ eventView.goal;

		detail =
			detail
			+ "\n|4|"
			+ Strings.countLabel
			+ ": " + 0;
		detail =
			detail
			+ "\n|4|"
			+ Strings.timeLabel
			+ ": "
			+ ItemEvent.formatTime(eventView.time);

		detailBox = new Cursor();
		layoutMessage(detailBox, detail);
		detailIconId =
			(ItemCatalog.lookup(
				(byte) eventView.catalogId)).icons[0];
		chosenItem = null;
	}

	private void showTargetInfo(ItemEntry entry, ChatEvent currentLevel,
								ChatEvent nextLevel) {
		String info =
			"|0|" + entry.name;

		for (int line = 0; line < entry.descriptionLines.length; ++line) {
			info =
				info + "\n|4|"
				+ entry.descriptionLines[line];
		}
		info =
			info
			+ "\n--";

		// A null currentLevel means not learned, and nextLevel must then be non-null; when learned
		// at maxLevel, nextLevel is not read.
		if (currentLevel != null) {
			info =
				info + "\n|2|"
				+ Strings.levelLabel + ": "
				+ currentLevel.level;
			info =
				info
				+ "\n|5|"
				+ ItemEvent
				.replace(entry.effectTemplate, "#",
				   String.valueOf(currentLevel.effectValue));
			info =
				info
				+ "\n|5|"
				+ Strings.bonusLabel
				+ currentLevel.bonus
				+ (entry.valueType == 1 ? "%"
									 : "");
			info =
				info
				+ "\n|5|"
				+ Strings.durationLabel
				+ ": " + currentLevel.duration
				+ Strings.durationUnit;
			info =
				info
				+ "\n--";
			if (currentLevel.level == entry.maxLevel) {
				info =
					info + "\n|0|"
					+ Strings.maxLevelText;
			} else {
				info =
					info + "\n|1|"
					+ Strings.upgradeCostPrefix
					+ Logger.formatAmount(nextLevel.cost)
					+ " " + Strings.currencyUnit;

				info =
					info + "\n|4|"
					+ ItemEvent
					.replace(entry.effectTemplate, "#",
					   String.valueOf(nextLevel.effectValue));
			}
		} else {
			info =
				info + "\n|2|"
				+ Strings.notLearnedText;
			info =
				info + "\n|1|"
				+ Strings.learnCostPrefix
				+ Logger.formatAmount(nextLevel.cost)
				+ " " + Strings.currencyUnit;
			info =
				info + "\n|4|"
				+ ItemEvent
				.replace(entry.effectTemplate, "#",
				   String.valueOf(nextLevel.effectValue));
			info =
				info + "\n|4|"
				+ Strings.bonusLabel + nextLevel.bonus
				+ (entry.valueType == 1 ? "%" : "");
			info =
				info + "\n|4|"
				+ Strings.durationLabel + ": " + nextLevel.duration
				+ Strings.durationUnit;
		}
		chosenItem = null;
		detailGlyphIds = null;
		chatTarget = null;

		detailBox = new Cursor();
		layoutMessage(detailBox, info);
		detailIconId = 0;
	}

	public final void reset() {
		// Fixed layout pins the slot at (156, 3); otherwise it sits 19 pixels in from the
		// bottom-right corner.
		if (GameCanvas.fixedLayout) {
			closeButton.x = 156;
			closeButton.y = 3;
		} else {
			closeButton.x = GameCanvas.width - 19;
			closeButton.y = GameCanvas.height - 19;
		}
		closeButton.pressed = false;
		Cursor.shown = null;
		ResourceCleaner.endWait();
		openTimer = 20;
		active = true;
		sliding = false;
		GameMenu.getInstance();
	}


    /**
     * Per-frame input handling. Input goes to the first layer that wants it: the input dialog, an
     * open chat dialog, then the quantity box (which blocks everything), then the popup menu, then
     * this panel's keys, tabs and tab content.
     */
    public final void update() {
        // While a dialog is visible, it takes all input, and the keys and pointer are released
        // before returning, so nothing else sees them this frame.
        if (inputDialog != null && inputDialog.visible) {
            if (inputDialog.leftButton != null && (GameCanvas.pressed[12] || TouchChecker.isTouched(inputDialog.leftButton))) {
                inputDialog.leftButton.press();
            }
            if (inputDialog.rightButton != null && (GameCanvas.pressed[13] || TouchChecker.isTouched(inputDialog.rightButton))) {
                inputDialog.rightButton.press();
            }
            if (inputDialog.editButton != null && (GameCanvas.pressed[5] || TouchChecker.isTouched(inputDialog.editButton))) {
                inputDialog.editButton.press();
            }

            // Checked again because a button press can hide the dialog.
            if (inputDialog.visible && GameCanvas.lastKey != 0) {
                inputDialog.handleKey(GameCanvas.lastKey);
                GameCanvas.lastKey = 0;
            }
            GameCanvas.clearKeys();
            GameCanvas.resetPointer();
            return;
        }

        // Nothing is handled unless the main panel is idle. This holds even when this instance is
        // the second panel.
        if (!GameCanvas.panel.idle) {
            return;
        }
        if (ResourceCleaner.waiting) {
            return;
        }
        if (this.chatInput != null && this.chatInput.visible) {
            // the open dialog takes all input
            ChatInput chat;
            if ((chat = this.chatInput).leftCommand != null
                    && (GameCanvas.pressed[12] || TouchChecker.isTouched(chat.leftCommand))) {
                chat.leftCommand.press();
            }
            if (chat.rightCommand != null
                    && (GameCanvas.pressed[13] || TouchChecker.isTouched(chat.rightCommand))) {
                chat.rightCommand.press();
            }
            if (!chat.inputMode) {
                if (ChatInput.scroll == null) {
                    return;
                }
                if (GameCanvas.touchMode) {
                    ChatInput.scroll.update();
                    chat.selected = ChatInput.scroll.selectedItem;
                }
                if (GameCanvas.pressed[2]) {
                    GameCanvas.pressed[2] = false;
                    // Up and down wrap around the dialog list, and the scroller moves so the new
                    // row stays in view.
                    chat.selected--;
                    if (chat.selected < 0) {
                        chat.selected = chat.itemCount - 1;
                    }
                    ChatInput.scroll.moveTo(chat.selected * ChatInput.scroll.itemHeight);
                }
                if (GameCanvas.pressed[8]) {
                    GameCanvas.pressed[8] = false;
                    chat.selected++;
                    if (chat.selected > chat.itemCount - 1) {
                        chat.selected = 0;
                    }
                    ChatInput.scroll.moveTo(chat.selected * ChatInput.scroll.itemHeight);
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
        if (sliding) {
            return;
        }
        if (!active) {
            return;
        }
        if (closeButton.isShowing()) {
            closeButton.update();
            return;
        }
        // Key 13 closes the panel except in the map view. There it leaves the map, rewinds the
        // detail view and lets the frame go on.
        if (GameCanvas.pressed[13]) {
            if (tabIndex != 4) {
                close();
                return;
            }
            openMainMenu();
            slideTarget = 0;
            slideOffset = 0;
        }
        // With no action bound to the input field, only a two-frame delay is armed.
        if (GameCanvas.pressed[12] || GameCanvas.pressed[5]) {
            if (menuButton.actionId > 0) {
                onAction(menuButton.actionId, menuButton.param);
            } else {
                actionDelay = 2;
            }
        }
        // a click outside the panel closes it
        if (equals(GameCanvas.panel) && GameCanvas.sidePanel == null && GameCanvas.isPointerClick
                && !GameCanvas.inRect(anchorX, 0, frameWidth, areaHeight) && !touchActive) {
            close();
            return;
        }
        if (!rowHasColumns) {
            // Tabs stay put while the info text or the map is being dragged.
            if ((textScroll == null || !this.textScroll.isDragging) && !this.touchActive) {
                int previousTab = this.selectedIndex;
                if (GameCanvas.pressed[6]) {
                    this.selectedIndex++;
                    if (this.selectedIndex >= this.menuItems.length) {
                        this.selectedIndex = 0;
                    }
                    // Each tab starts its selection at its own entry offset, and savedSelections
                    // keeps the chosen tab per tabIndex.
                    this.selectedRow = this.tabSelections[this.selectedIndex];
                    this.savedSelections[this.tabIndex] = this.selectedIndex;
                }
                if (GameCanvas.pressed[4]) {
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.menuItems.length - 1;
                    }
                    this.selectedRow = this.tabSelections[this.selectedIndex];
                    this.savedSelections[this.tabIndex] = this.selectedIndex;
                }
                this.popupIndex = -1;
                for (int tab = 0; tab < this.menuItems.length; tab++) {
                    // Tab hit boxes are 25 px tall at y 52 and one pixel narrower than a column,
                    // which leaves a gap between tabs.
                    if (GameCanvas.inRect(this.contentX + tab * this.columnWidth, 52, this.columnWidth - 1, 25)) {
                        this.popupIndex = tab;
                        if (GameCanvas.isPointerClick) {
                            this.selectedIndex = tab;
                            this.savedSelections[this.tabIndex] = tab;
                            // The click is consumed here so the list below the strip doesn't also
                            // react to it.
                            GameCanvas.isPointerClick = false;
                            this.selectedRow = this.tabSelections[this.selectedIndex];
                            // clicking the current tab again scrolls back to the top
                            if (previousTab == this.selectedIndex && this.flingVelocity == 0) {
                                this.scrollTarget = 0;
                                // On touch screens -1 leaves nothing selected; with keys the first
                                // row is selected.
                                this.selectedRow = GameCanvas.touchMode ? -1 : 0;
                            }
                            break;
                        }
                    }
                }
                // Content for the new tab is rebuilt before the selection is reset. The init calls
                // may set selectedRow themselves, and the entry offset must win.
                if (previousTab != this.selectedIndex) {
                    GameMenu.click();
                    // The detail box belongs to a row of the list left behind.
                    Cursor.shown = null;
                    switch (this.tabIndex) {
                        case 0:
                            if (this.selectedIndex == 0) {
                                this.textOffset = 0;
                            }
                            if (this.selectedIndex == 1) {
                                this.initInventoryScroll();
                            }
                            if (this.selectedIndex == 2) {
                                this.initRecipeScroll();
                            }
                            if (this.selectedIndex == 3) {
                                // With more than four tab labels the fourth tab opens through
                                // enter(); otherwise it is a plain entry list.
                                if (this.menuOptions.length > 4) {
                                    this.enter();
                                } else {
                                    this.initEntryScroll();
                                }
                            }
                            if (this.selectedIndex == 4) {
                                this.initEntryScroll();
                            }
                            break;
                        case 1:
                            this.initTabScroll();
                            break;
                        case 2:
                            if (this.selectedIndex == 0) {
                                this.initStorageScroll();
                            }
                            if (this.selectedIndex == 1) {
                                this.initInventoryScroll();
                            }
                            break;
                        case 3:
                            this.initZoneScroll();
                            break;
                        case 12:
                            if (this.selectedIndex == 0) {
                                this.updateCombineScroll();
                            }
                            if (this.selectedIndex == 1) {
                                this.initInventoryScroll();
                            }
                            break;
                        case 13:
                            if (this.selectedIndex == 0) {
                                if (this.equals(GameCanvas.panel)) {
                                    this.initInventoryScroll();
                                } else if (this.equals(GameCanvas.sidePanel)) {
                                    this.initTradeScroll(false);
                                }
                            }
                            if (this.selectedIndex == 1) {
                                this.initTradeScroll(true);
                            }
                            if (this.selectedIndex == 2) {
                                this.initTradeScroll(false);
                            }
                            break;
                        case 21:
                            if (this.selectedIndex == 0) {
                                this.initCompanionScroll();
                            }
                            if (this.selectedIndex == 1) {
                                this.initOptionScroll();
                            }
                            if (this.selectedIndex == 2) {
                                this.initInventoryScroll();
                            }
                            break;
                        case 25:
                            this.setupPageList();
                            break;
                        default:
                            break;
                    }
                    this.selectedRow = this.tabSelections[this.selectedIndex];
                }
            }
        }
        switch (tabIndex) {
            case 0:
                if (this.selectedIndex == 0) {
                    // Held keys scroll the text by 5 px per frame. The limit is the text height at
                    // 12 px a line minus the view height less 60. For example, 30 lines in a 200
                    // px view give 360 - 140 = 220.
                    if (GameCanvas.held[2]) {
                        this.textOffset -= 5;
                    }
                    if (GameCanvas.held[8]) {
                        this.textOffset += 5;
                    }
                    if (this.textOffset < 0) {
                        this.textOffset = 0;
                    }
                    int maxTextOffset;
                    if ((maxTextOffset = this.textLineCount * 12 - (this.viewHeight - 60)) < 0) {
                        maxTextOffset = 0;
                    }
                    if (this.textOffset > maxTextOffset) {
                        this.textOffset = maxTextOffset;
                    }
                    // On touch screens the scroller keeps its own position; with keys it is set
                    // from textOffset each frame.
                    if (this.textScroll != null) {
                        if (!GameCanvas.touchMode) {
                            this.textScroll.offset = this.textOffset;
                        }
                        this.textScroll.update();
                    }
                    // The action button is 70 by 30 px and centred horizontally. It sits 15 px
                    // plus a bottom margin above the view's bottom edge; the margin is 20 px on
                    // screens taller than 300 px, otherwise 15 px.
                    int buttonX = this.panelX + this.panelWidth / 2 - 35;
                    int margin = GameCanvas.height > 300 ? 20 : 15;
                    int buttonY = this.panelY + this.viewHeight - margin - 15;
                    int pointerX = GameCanvas.pointerX;
                    int pointerY = GameCanvas.pointerY;
                    // buttonHover is 1 only while the pointer is over the button, and -1 otherwise.
                    this.buttonHover = -1;
                    if (ready) {
                        ChatPanel.hasOpenMenu();
                        if (!ChatPanel.hasOpenDialog() && pointerX >= buttonX && pointerX <= buttonX + 70
                                && pointerY >= buttonY && pointerY <= buttonY + 30
                                && (this.textScroll == null || !this.textScroll.isDragging)) {
                            this.buttonHover = 1;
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
                if (this.selectedIndex == 1) {
                    handleInput();
                }
                if (this.selectedIndex == 2) {
                    handleInput();
                }
                if (this.selectedIndex == 3) {
                    if (menuOptions.length == 4) {
                        handleInput();
                    } else {
                        handleInput();
                        if (this.itemOrder != null) {
                            // Left and right step selectedColumn through the labels when the first
                            // row is selected. For rows past the second, when teamListView is
                            // set, they step through the selected item's entries. Both wrap at
                            // either end.
                            if (GameCanvas.pressed[4]) {
                                this.chosenGroup = this.selectedGroup();
                                this.selectedColumn--;
                                if (this.selectedRow == 0 && this.selectedColumn < 0) {
                                    this.selectedColumn = this.itemOrder.length - 1;
                                }
                                if (this.selectedRow > 1 && this.teamListView && this.chosenGroup.buttonLabels != null
                                        && this.selectedColumn < 0) {
                                    this.selectedColumn = this.chosenGroup.buttonLabels.length - 1;
                                }
                            } else if (GameCanvas.pressed[6]) {
                                this.chosenGroup = this.selectedGroup();
                                this.selectedColumn++;
                                if (this.selectedRow == 0 && this.selectedColumn > this.itemOrder.length - 1) {
                                    this.selectedColumn = 0;
                                }
                                if (this.selectedRow > 1 && this.teamListView && this.chosenGroup.buttonLabels != null
                                        && this.selectedColumn > this.chosenGroup.buttonLabels.length - 1) {
                                    this.selectedColumn = 0;
                                }
                            }
                        }
                    }
                }
                if (this.selectedIndex == 4) {
                    handleInput();
                }
                break;
            case 1:
            case 17:
            case 25:
                handleInput();
                break;
            case 2:
                handleInput();
                break;
            case 3:
                handleInput();
                break;
            case 4:
                // map view: move the cursor with the keys, drag the camera with the pointer
                if (GameCanvas.held[2]) {
                    this.cursorY -= 5;
                    this.cameraY = this.cursorY - (this.panelY + this.viewHeight / 2);
                    if (this.cursorY < this.panelY) {
                        this.cursorY = this.panelY;
                    }
                }
                if (GameCanvas.held[8]) {
                    this.cursorY += 5;
                    this.cameraY = this.cursorY - (this.panelY + this.viewHeight / 2);
                    // The cursor stays within panelY to panelY + 200 vertically and 16 to 250
                    // horizontally.
                    if (this.cursorY > this.panelY + 200) {
                        this.cursorY = this.panelY + 200;
                    }
                }
                if (GameCanvas.held[4]) {
                    this.cursorX -= 5;
                    this.cameraX = this.cursorX - this.panelWidth / 2;
                    if (this.cursorX < 16) {
                        this.cursorX = 16;
                    }
                }
                if (GameCanvas.held[6]) {
                    this.cursorX += 5;
                    this.cameraX = this.cursorX - this.panelWidth / 2;
                    if (this.cursorX > 250) {
                        this.cursorX = 250;
                    }
                }
                if (GameCanvas.touchDown) {
                    this.touchActive = true;
                    // The camera position is captured once when a drag starts, and later frames
                    // offset from it. Moving the pointer left moves the camera right, so the map
                    // follows the finger.
                    if (!this.mapDragging) {
                        this.dragStartX = this.cameraX;
                        this.dragStartY = this.cameraY;
                        this.mapDragging = true;
                    }
                    this.cameraX = this.dragStartX + (GameCanvas.touchX - GameCanvas.pointerX);
                    this.cameraY = this.dragStartY + (GameCanvas.touchY - GameCanvas.pointerY);
                }
                // A click ends the drag capture and makes the current pointer the next drag
                // origin. It also records the click in map coordinates by adding the camera
                // offset.
                if (GameCanvas.isPointerClick) {
                    this.mapDragging = false;
                    GameCanvas.touchX = GameCanvas.pointerX;
                    GameCanvas.touchY = GameCanvas.pointerY;
                    this.tapX = GameCanvas.touchX + this.cameraX;
                    this.tapY = GameCanvas.touchY + this.cameraY;
                }
                // The release ends the drag capture too: the press of the next tap comes before its
                // click above, and would otherwise move the camera back to this drag's start.
                if (GameCanvas.isPointerRelease) {
                    this.touchActive = false;
                    this.mapDragging = false;
                }
                // The camera is clamped last, so key moves and drags can both overshoot before
                // this step.
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.maxCameraX) {
                    this.cameraX = this.maxCameraX;
                }
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.maxCameraY) {
                    this.cameraY = this.maxCameraY;
                }
                // Like the text tab, this path leaves pressed keys set.
                GameCanvas.clearKeyHold();
                return;
            case 7:
                handleInput();
                break;
            case 8:
                handleInput();
                break;
            case 9:
                handleInput();
                break;
            case 10:
                handleInput();
                break;
            case 11:
            case 16:
                handleInput();
                break;
            case 12:
                if (this.selectedIndex == 0) {
                    this.handleInput();
                    this.combineButtonPressed = -1;
                    // The row just past the last buy entry acts as a button. The release is
                    // consumed so it fires once.
                    if (this.selectedRow == this.combineList.size() && GameCanvas.isPointerRelease) {
                        GameCanvas.isPointerRelease = false;
                        this.combineButtonPressed = 1;
                    }
                }
                if (this.selectedIndex == 1) {
                    this.handleInput();
                }
                break;
            case 13:
                if (this.selectedIndex == 0) {
                    if (this.equals(GameCanvas.panel)) {
                        this.handleInput();
                    }
                    if (this.equals(GameCanvas.sidePanel)) {
                        this.handleInput();
                    }
                }
                if (this.selectedIndex != 1 && this.selectedIndex != 2) {
                    break;
                }
                this.handleInput();
                break;
            case 14:
                handleInput();
                break;
            case 15:
                handleInput();
                break;
            case 18:
                handleInput();
                break;
            case 19:
                handleInput();
                break;
            case 20:
                handleInput();
                break;
            case 21:
                if (this.selectedIndex == 0) {
                    handleInput();
                }
                if (this.selectedIndex == 1) {
                    handleInput();
                }
                if (this.selectedIndex == 2) {
                    handleInput();
                }
                break;
            case 23:
            case 24:
                handleInput();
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
    public final void initTradeScroll(boolean own) {
        // item rows plus money, lock and accept rows
        itemCount = own ? tradeList.size() + 3 : partnerTradeList.size() + 3;
        rowHeight = 24;
        selectedRow = GameCanvas.touchMode ? -1 : 0;
        // With 24 px rows, 5 items give 8 rows and 192 px. In a 150 px view that makes the scroll
        // limit 42; it is 0 when everything fits.
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // The scroll position saved for the current tab is restored, then clamped to 0..maxScroll
        // because the list may have shrunk.
        scrollOffset = scrollTarget = savedScrolls[selectedIndex];
        if (scrollOffset < 0) {
            scrollTarget = 0;
            scrollOffset = 0;
        }
        if (scrollOffset > maxScroll) {
            scrollOffset = scrollTarget = maxScroll;
        }
    }

    /**
     * Starts a trade with the given character on tab 13. Both offers, both money amounts and the
     * lock and accept states are cleared first.
     */
    public final void openTrade(GameSession character) {
        tabIndex = 13;
        // When this is the main panel on a wide screen, this is overwritten below with two tabs,
        // because the partner's offer moves to the second panel.
        labelTable[tabIndex] = infoTabs;
        tradeConfirmed = false;
        tradeLocked = false;
        partnerTradeLocked = false;
        tradeList.removeAllElements();
        partnerTradeList.removeAllElements();
        tradeMoney = 0;
        partnerTradeMoney = 0;
        // wide screens show the partner's offer in a second panel
        if (GameCanvas.width > 2 * baseWidth) {
            (GameCanvas.sidePanel = new InfoPanel()).tabIndex = 13;
            GameCanvas.sidePanel.labelTable[tabIndex] = new String[][]{Strings.partnerOfferTabLabels};
            GameCanvas.sidePanel.setupPanel(1);
            GameCanvas.sidePanel.initTradeScroll(false);
            GameCanvas.panel.labelTable[tabIndex] = new String[][]{Strings.sideTabLabels, Strings.ownOfferTabLabels};
            GameCanvas.sidePanel.reset();
            GameCanvas.sidePanel.targetSession = character;
        }
        // Layout is set up here only when this is the main panel.
        if (equals(GameCanvas.panel)) {
            setupPanel(0);
        }
        // Content follows the tab already selected: 0 is the inventory list, 1 the own offer, 2
        // the partner's offer.
        if (selectedIndex == 0) {
            initInventoryScroll();
        }
        if (selectedIndex == 1) {
            initTradeScroll(true);
        }
        if (selectedIndex == 2) {
            initTradeScroll(false);
        }
        targetSession = character;
    }

    /**
     * Draws one side's trade list. Item rows come first, and the last three rows are money, lock
     * and accept, matching the three extra rows counted in initTradeScroll.
     */
    private void paintTradeItems(GameGraphics g, boolean own) {
        g.setColor(16711680);
        // The clip is set before the translate, so it is given in unscrolled panel coordinates
        // while rows are drawn in scrolled ones.
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        Vector items = own ? tradeList : partnerTradeList;
        for (int row = 0; row < itemCount; row++) {
            int textX = panelX + 36;
            int rowY = panelY + row * rowHeight;
            int textWidth = panelWidth - 36;
            int rowH = rowHeight - 1;
            int iconX = panelX;
            int iconY = panelY + row * rowHeight;
            int iconH = rowHeight - 1;
            // Only rows at least partly inside the view are drawn. A row is kept until it is a
            // full row height above the top.
            if (rowY - scrollOffset <= panelY + viewHeight && rowY - scrollOffset >= panelY - rowHeight) {
                if (row == itemCount - 1) {
                    // accept row
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(iconX, rowY, panelWidth, rowH);
                        if (!tradeLocked) {
                            if (!partnerTradeLocked) {
                                Fonts.titleFont.drawString(g, Strings.tradeConfirmText + Strings.notReadySuffix,
                                        panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                            } else {
                                Fonts.titleFont.drawString(g, Strings.tradeConfirmText + Strings.readySuffix,
                                        panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                            }
                        } else if (partnerTradeLocked) {
                            g.setColor(15196114);
                            g.fillRect(iconX, rowY, panelWidth, rowH);
                            g.drawImage(row == selectedRow ? ChatPanel.buttonFocusImage : ChatPanel.buttonImage,
                                    panelX + panelWidth - 5, rowY + 2, Anchors.buttonAnchor);
                            (row == selectedRow ? Fonts.buttonFocusFont : Fonts.buttonFont).drawString(g,
                                    Strings.tradeButton, panelX + panelWidth - 22, rowY + 7, 2);
                            Fonts.titleFont.drawString(g, Strings.tradeConfirmText + Strings.readySuffix,
                                    panelX + 5, rowY + rowH / 2 - 4, 0);
                        } else {
                            Fonts.titleFont.drawString(g, Strings.tradeConfirmText + Strings.notReadySuffix,
                                    panelX + panelWidth / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                } else if (row == itemCount - 2) {
                    // lock row
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(iconX, rowY, panelWidth, rowH);
                        // Once accepted, the lock row shows only its background. Before that it
                        // offers lock or unlock, depending on tradeLocked.
                        if (!tradeConfirmed) {
                            if (!tradeLocked) {
                                g.drawImage(row == selectedRow ? ChatPanel.buttonFocusImage : ChatPanel.buttonImage,
                                        panelX + panelWidth - 5, rowY + 2, Anchors.buttonAnchor);
                                (row == selectedRow ? Fonts.buttonFocusFont : Fonts.buttonFont).drawString(g,
                                        Strings.lockButton, panelX + panelWidth - 22, rowY + 7, 2);
                                Fonts.titleFont.drawString(g, Strings.lockText + Strings.notReadySuffix,
                                        panelX + 5, rowY + rowH / 2 - 4, 0);
                            } else {
                                g.drawImage(row == selectedRow ? ChatPanel.buttonFocusImage : ChatPanel.buttonImage,
                                        panelX + panelWidth - 5, rowY + 2, Anchors.buttonAnchor);
                                (row == selectedRow ? Fonts.buttonFocusFont : Fonts.buttonFont).drawString(g,
                                        Strings.unlockButton, panelX + panelWidth - 22, rowY + 7, 2);
                                Fonts.titleFont.drawString(g, Strings.lockText + Strings.readySuffix,
                                        panelX + 5, rowY + rowH / 2 - 4, 0);
                            }
                        }
                    } else if (!partnerTradeLocked) {
                        Fonts.buttonFont.drawString(g, Strings.partnerNotLocked, panelX + panelWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    } else {
                        Fonts.buttonFont.drawString(g, Strings.partnerLocked, panelX + panelWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    }
                } else if (row == itemCount - 3) {
                    // money row
                    g.setColor(tradeLocked ? 13748667 : (row == selectedRow ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(tradeLocked ? 13748667 : (row == selectedRow ? 7300181 : 9993045));
                    g.fillRect(iconX, iconY, 34, iconH);
                    g.drawImage(moneyImage, iconX + 17, iconY + iconH / 2, Anchors.center);
                    Fonts.normalFont.drawString(g,
                            Logger.formatAmount(own ? tradeMoney : partnerTradeMoney) + " "
                                    + Strings.currencyUnit, textX + 5, rowY + 11, 0);
                    Fonts.labelFont.drawString(g, Strings.moneyLabel, textX + 5, rowY, 0);
                } else {
                    if (items.size() == 0) {
                        return;
                    }
                    g.setColor(tradeLocked ? 13748667 : (row == selectedRow ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(tradeLocked ? 13748667 : (row == selectedRow ? 9541120 : 9993045));
                    ItemEntry2 item;
                    if ((item = (ItemEntry2) items.elementAt(row)) != null) {
                        // Options 34, 35 and 36 pick the icon cell colour from the paired normal
                        // and selected colour tables, and the first match wins.
                        if (item.hasOption(34)) {
                            g.setColor(row == selectedRow ? downColors[0] : upColors[0]);
                        } else if (item.hasOption(35)) {
                            g.setColor(row == selectedRow ? downColors[1] : upColors[1]);
                        } else if (item.hasOption(36)) {
                            g.setColor(row == selectedRow ? downColors[2] : upColors[2]);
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
                                    upgrade = " [+" + item.options[k].value + "]";
                                }
                            }
                        }
                        Fonts.normalFont.drawString(g, item.template.name + upgrade, textX + 5, rowY + 1, 0);
                        String optionText = "";
                        if (item.options != null) {
                            // The first option is listed as it is. Later ones are comma-joined,
                            // skipping options 102 and 107.
                            if (item.options.length > 0 && item.options[0] != null) {
                                optionText = optionText + item.options[0].getText();
                            }
                            Fonts optionFont = Fonts.detail;
                            // Items with a negative status use the warning font, except template
                            // type 5.
                            if (item.expiry < 0 && item.template.type != 5) {
                                optionFont = Fonts.warningFont;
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
                        ImageDrawer2.drawIcon(g, item.template.iconId, iconX + 17 - (item.quantity > 1 ? 8 : 0),
                                iconY + iconH / 2, 0, 3);
                        if (item.quantity > 1) {
                            Fonts.smallFont.drawString(g, "x" + item.quantity, iconX + 34 - 15, iconY + 6, 0);
                        }
                    }
                }
            }
        }
        drawScrollArrows(g);
    }

    private int itemLimit;
	
	/**
	 * Sets rowHasColumns, which allows an extra row at index -1 above the list. This applies only to tab 0
	 * with 5 menu items on sub-tab 3, and itemOrder gets one index per grid cell or a single
	 * entry.
	 */
	private void rebuildRowIndex() {
        this.rowHasColumns = false;
        if (this.tabIndex == 0 && this.menuOptions.length == 5 && this.selectedIndex == 3) {
            this.rowHasColumns = false;
            if (this.selectedRow == 0) {
                this.itemOrder = new int[this.popupTexts.length];
                for (int i = 0; i < this.itemOrder.length; i++) {
                    this.itemOrder[i] = i;
                }
                if (!this.teamView) {
                    this.rowHasColumns = true;
                } else if (!GameCanvas.touchMode && this.teamView) {
                    this.rowHasColumns = true;
                }
            } else if (this.selectedRow == 1) {
            } else {
                if (this.noTeamView) {
                    return;
                }
                if (this.selectedRow > 0) {
                    this.itemOrder = new int[1];
                    for (int i = 0; i < this.itemOrder.length; i++) {
                        this.itemOrder[i] = i;
                    }
                    this.rowHasColumns = true;
                }
            }
        }
    }

    private void pickColumnAtPointer() {
        if (this.tabIndex == 0 && this.selectedIndex == 3 && this.menuOptions.length == 5) {
            if (this.selectedRow == -1) {
                return;
            }
            int w = 0;
            if (this.selectedRow == 0) {
                // The grid cells are centred in the panel. With panelX 0, panelWidth 240 and 3
                // cells of 60, the left edge w is 30, and pointerX 100 gives cell (100 - 30) / 60
                // = 1.
                w = this.panelX + (this.panelWidth / 2) - ((this.popupTexts.length * this.columnWidth) / 2);
                this.selectedColumn = (GameCanvas.pointerX - w) / this.columnWidth;
            } else {
                this.chosenGroup = selectedGroup();
                if (this.chosenGroup != null && this.chosenGroup.buttonLabels != null) {
                    // Button cells are 40 pixels wide, right-aligned 2 pixels inside the panel
                    // edge.
                    w = (this.panelX + this.panelWidth) - 2 - (this.chosenGroup.buttonLabels.length * 40);
                    this.selectedColumn = (GameCanvas.pointerX - w) / 40;
                }
            }
            // Integer division truncates toward zero, so a pointer up to one cell left of w would
            // still give 0. This check maps it to -1.
            if (GameCanvas.pointerX < w) {
                this.selectedColumn = -1;
            }
        }
    }

    private void handleInput() {
        if (this.itemCount <= 0) {
            return;
        }
        int keyMoved = 0;
        if (GameCanvas.pressed[2]) {
            keyMoved = 1;
            this.selectedRow--;
            // On this tab one key press moves three rows, clamped at both ends without wrapping.
            if (this.tabIndex == 24) {
                this.selectedRow -= 2;
                if (this.selectedRow < 0) {
                    this.selectedRow = 0;
                }
            } else if (this.selectedRow < 0) {
                // Stepping above the first row turns to the previous page, with wrap, instead of
                // wrapping the selection. The return skips saving the selection because the list
                // is about to be replaced.
                if (equals(GameCanvas.panel) && this.filterMode == 2 && this.selectedIndex <= 3 && this.rowValues[this.selectedIndex] > 1) {
                    ResourceCleaner.startWait();
                    if (this.rowFlags[this.selectedIndex] <= 0) {
                        NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, this.rowValues[this.selectedIndex] - 1, -1);
                        return;
                    }
                    NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, this.rowFlags[this.selectedIndex] - 1, -1);
                    return;
                }
                this.selectedRow = this.itemCount - 1;
                // With the extra row from rebuildRowIndex, wrapping past the top lands on -1, the
                // row above the list.
                if (this.rowHasColumns) {
                    this.selectedRow = -1;
                }
            }
            this.tabSelections[this.selectedIndex] = this.selectedRow;
            this.selectedColumn = 0;
            rebuildRowIndex();
        } else if (GameCanvas.pressed[8]) {
            keyMoved = 1;
            this.selectedRow++;
            if (this.tabIndex == 24) {
                this.selectedRow += 2;
                if (this.selectedRow > this.itemCount - 1) {
                    this.selectedRow = this.itemCount - 1;
                }
            } else if (this.selectedRow > this.itemCount - 1) {
                if (equals(GameCanvas.panel) && this.filterMode == 2 && this.selectedIndex <= 3 && this.rowValues[this.selectedIndex] > 1) {
                    ResourceCleaner.startWait();
                    if (this.rowFlags[this.selectedIndex] >= this.rowValues[this.selectedIndex] - 1) {
                        NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, 0, -1);
                        return;
                    }
                    NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, this.rowFlags[this.selectedIndex] + 1, -1);
                    return;
                }
                this.selectedRow = 0;
            }
            this.tabSelections[this.selectedIndex] = this.selectedRow;
            this.selectedColumn = 0;
            rebuildRowIndex();
        }
        if (keyMoved != 0) {
            // Centres the selected row in the view, clamped to the scroll range. With rowHeight 24
            // and viewHeight 120, row 10 gives 240 - 60 = 180.
            this.scrollTarget = (this.selectedRow * this.rowHeight) - (this.viewHeight / 2);
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.selectedRow == this.itemCount || this.selectedRow == 0) {
                this.scrollOffset = this.scrollTarget;
            }
        }
        if (GameCanvas.touchDown) {
            this.pagePullArmed = false;
            if (!this.touchActive && GameCanvas.inRect(this.panelX, this.panelY, this.panelWidth, this.viewHeight)) {
                // All history slots get the press position, so the first delta is zero and a fling
                // never uses samples from an earlier drag.
                for (int i = 0; i < this.pointerHistory.length; i++) {
                    this.pointerHistory[i] = GameCanvas.pointerY;
                }
                this.pressY = GameCanvas.pointerY;
                this.touchActive = true;
                // A press that catches a running fling only stops it. pressStoppedFling then blocks that press
                // from selecting a row or starting a new fling.
                this.pressStoppedFling = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.touchActive) {
                this.holdFrames++;
                // Holding still for more than 5 frames selects the row under the pointer. Setting
                // pressY to -1000 makes this fire once per press, because no pointer can sit at
                // that position.
                if (this.holdFrames > 5 && this.pressY == GameCanvas.pointerY && !this.pressStoppedFling) {
                    this.pressY = -1000;
                    // The row comes from the content position, meaning screen y minus panelY plus
                    // the scroll. A point below the last row gives -1.
                    this.selectedRow = (this.scrollTarget + (GameCanvas.pointerY - this.panelY)) / this.rowHeight;
                    if (this.selectedRow >= this.itemCount) {
                        this.selectedRow = -1;
                    }
                    pickColumnAtPointer();
                }
                int deltaY = GameCanvas.pointerY - this.pointerHistory[0];
                // Any movement cancels a long-press selection, so a drag never leaves a row
                // highlighted.
                if (deltaY != 0 && this.selectedRow != -1) {
                    this.selectedRow = -1;
                    this.selectedColumn = -1;
                }
                // keep the recent pointer positions, newest first
                for (int i = this.pointerHistory.length - 1; i > 0; i--) {
                    this.pointerHistory[i] = this.pointerHistory[i - 1];
                }
                this.pointerHistory[0] = GameCanvas.pointerY;
                this.scrollTarget -= deltaY;
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
                // Outside 0..maxScroll the list follows at half speed, which gives a rubber-band
                // pull. Only scrollTarget is clamped, so updateScroll eases the offset back into
                // range afterwards.
                if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
                    deltaY /= 2;
                }
                this.scrollOffset -= deltaY;
            }
        }
        if (GameCanvas.isPointerRelease && this.touchActive) {
            this.pagePullArmed = true;
            int dist = GameCanvas.pointerY - this.pointerHistory[0];
            GameCanvas.isPointerRelease = false;
            // A release within 20 pixels of both the last sample and the press point counts as a
            // tap. It selects the row under the pointer and sets actionDelay to 10.
            if (NumberFormat.abs(dist) < 20 && NumberFormat.abs(GameCanvas.pointerY - this.pressY) < 20 && !this.pressStoppedFling) {
                this.flingVelocity = 0;
                this.scrollTarget = this.scrollOffset;
                this.pressY = -1000;
                this.selectedRow = (this.scrollTarget + (GameCanvas.pointerY - this.panelY)) / this.rowHeight;
                if (this.selectedRow >= this.itemCount) {
                    this.selectedRow = -1;
                }
                pickColumnAtPointer();
                this.holdFrames = 0;
                this.actionDelay = 10;
                GameMenu.getInstance();
            } else if (this.selectedRow != -1 && this.holdFrames > 5) {
                this.holdFrames = 0;
                this.actionDelay = 1;
            } else if (this.selectedRow == -1 && !this.pressStoppedFling) {
                if (this.scrollOffset < 0) {
                    this.scrollTarget = 0;
                } else if (this.scrollOffset > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                } else {
                    // This sum telescopes to pointerY minus the third newest sample, which is the
                    // travel over the last few frames.
                    int travel = ((GameCanvas.pointerY - this.pointerHistory[0]) + (this.pointerHistory[0] - this.pointerHistory[1])) + (this.pointerHistory[1] - this.pointerHistory[2]);
                    // Only a release that travelled more than 10 pixels flings, and always at a
                    // fixed 10 pixels per frame. It is negated so that dragging down scrolls
                    // toward the top.
                    int flingStep = travel > 10 ? 10 : travel < -10 ? -10 : 0;
                    this.flingVelocity = flingStep * -100;
                }
            }
            this.touchActive = false;
            this.holdFrames = 0;
            GameCanvas.isPointerRelease = false;
        }
    }

    private void initOptionScroll() {
        this.itemCount = this.bottomLabels.length;
        this.rowHeight = 24;
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
        // The scroll range is the content height minus the view height, floored at 0 for lists
        // shorter than the view. Ten rows of 24 in a view of 200 give 40.
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // Restores the scroll position saved for this sub-tab, clamped into the new range because
        // the list length may have changed.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
    }

    private void initEntryScroll() {
        GameMenu.getInstance();
        GameMenu.setMainMenu();
        this.itemCount = mainLabels.length;
        this.rowHeight = 24;
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
    }

    public final void rebuildMenu() {
        if (this.noTeamView) {
            // Two rows are added to the count of entries for each of the three states.
            this.itemCount = this.itemEvents == null ? 2 : this.itemEvents.length + 2;
            this.popupTitle = Strings.noGroupTitle;
        } else if (this.teamView) {
            this.statusText = "";
            this.itemCount = (this.primaryList == null ? this.secondaryList.size() : this.primaryList.size()) + 2;
            StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.groupTitle));
            stringBuffer.append(" ");
            stringBuffer.append(this.itemEvent != null ? this.itemEvent.name : GameSession.current().team.name);
            this.popupTitle = stringBuffer.toString();
        } else if (this.teamListView) {
            this.itemCount = ItemGroup.groups.size() + 2;
            this.popupTitle = Strings.groupListTitle;
            this.statusText = "";
        }
        // The option grid depends on whether the player has a group, whether the confirm state is
        // on, any pending count, and the member count.
        if (GameSession.current().team == null) {
            this.popupTexts = new String[][]{Strings.createOption, Strings.searchOption};
        } else if (!this.teamView) {
            if (this.secondaryList.size() > 1) {
                this.popupTexts = new String[][]{Strings.groupsPageMessageOption, Strings.refreshGroupsOption, Strings.showMembersOption};
            } else {
                this.popupTexts = new String[][]{Strings.showMembersOption};
            }
        } else if (GameSession.current().pendingCount > 0) {
            this.popupTexts = new String[][]{Strings.showGroupsOption, Strings.leaveTeamOption};
        } else if (this.secondaryList.size() > 1) {
            this.popupTexts = new String[][]{Strings.showGroupsOption, Strings.leaveTeamOption, Strings.membersPageMessageOption, Strings.disbandOption};
        } else {
            this.popupTexts = new String[][]{Strings.showGroupsOption, Strings.membersPageMessageOption, Strings.disbandOption};
        }
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
    }
	
	public final void enter() {
	    ChatPanel.showHint = false;
	    this.rowHeight = 24;
	    // A stored selection of the first row on sub-tab 3 is dropped to -1, so that row starts
	    // unselected.
	    if (this.tabSelections != null && this.tabSelections[3] == 0) {
	        this.tabSelections[3] = -1;
	    }
	    this.itemCount = 2;
	    if (GameSession.current().team != null) {
	        this.teamListView = true;
	        this.teamView = false;
	        this.noTeamView = false;
	    } else {
	        this.teamListView = false;
	        this.teamView = false;
	        this.noTeamView = true;
	    }
	    if (GameSession.current().team != null) {
	        this.itemCount = ItemGroup.groups.size() + 2;
	    }
	    rebuildMenu();
	    this.selectedColumn = -1;
	    if (this.inputDialog == null) {
	        this.inputDialog = new DialogBox();
	        // The dialog sits 35 pixels above the screen bottom, measured using the shared
	        // dialog's height.
	        this.inputDialog.input.y = (GameCanvas.height - 35) - DialogBox.getInstance().input.height;
	        this.inputDialog.init();
	        this.inputDialog.owner = GameCanvas.panel;
	    }
	    if (GameSession.current().team == null) {
	        this.statusText = Strings.noGroupHint;
	        NetworkManager.getInstance().sendEventRequest("");
	    }
	    this.selectedRow = this.tabSelections[this.selectedIndex];
	    // In touch mode nothing is preselected. A row is chosen only by tapping it.
	    if (GameCanvas.touchMode) {
	        this.selectedRow = -1;
	    }
	}

    public final void resetListScroll() {
        this.itemCount = this.logChatList.size() + 1;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
        this.slideTarget = 0;
        this.slideOffset = 0;
    }

    public final void initTabScroll() {
        this.rowHeight = 24;
        if (this.selectedIndex == this.menuItems.length - 1 && GameCanvas.sidePanel == null && this.filterMode != 2) {
            this.itemCount = GameSession.current().bag.length + GameSession.current().equipment.length;
        } else {
            this.itemCount = GameSession.current().shopTabs[this.selectedIndex].length;
        }
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
    }
	
	private void initRecipeScroll() {
        this.rowHeight = 30;
        this.itemCount = GameSession.current().skillTable.learnableSkills.length + 6;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
    }

    private void initZoneScroll() {
        this.rowHeight = 24;
        this.itemCount = ChatPanel.getInstance().ranks.length;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        this.scrollTarget = 0;
        this.scrollOffset = 0;
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
    }

    private void initStorageScroll() {
        this.itemCount = GameSession.current().storageItems.length;
        this.rowHeight = 24;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
    }

    private void initCompanionScroll() {
        this.rowHeight = 24;
        ItemEntry2[] equipment = GameSession.getCompanion().equipment;
        ChatEvent[] skills = GameSession.getCompanion().skills;
        this.itemCount = equipment.length + skills.length;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        // A saved position past the end restarts at the top instead of clamping to the bottom.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
    }
	
	private void initInventoryScroll() {
        this.rowHeight = 24;
        ItemEntry2[] equipment = GameSession.current().equipment;
        ItemEntry2[] bag = GameSession.current().bag;
        this.itemCount = equipment.length + bag.length;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        this.selectedRow = GameCanvas.touchMode ? -1 : 0;
    }

    private void updateScroll() {
        if (this.openTimer > 0) {
            this.openTimer--;
        }
        // pulling the list past either end switches to the neighbouring page
        if (this.pagePullArmed && equals(GameCanvas.panel) && this.filterMode == 2 && this.rowValues[this.selectedIndex] > 1) {
            if (this.scrollOffset < -50) {
                ResourceCleaner.startWait();
                this.pagePullArmed = false;
                // The page index in rowFlags wraps. Before page 0 the request is for the last
                // page, rowValues - 1, and after the last page it is for page 0.
                if (this.rowFlags[this.selectedIndex] <= 0) {
                    NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, this.rowValues[this.selectedIndex] - 1, -1);
                } else {
                    NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, this.rowFlags[this.selectedIndex] - 1, -1);
                }
            } else if (this.scrollOffset > this.maxScroll + 50) {
                this.pagePullArmed = false;
                ResourceCleaner.startWait();
                if (this.rowFlags[this.selectedIndex] >= this.rowValues[this.selectedIndex] - 1) {
                    NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, 0, -1);
                } else {
                    NetworkManager.getInstance().sendItemOperation((byte) 4, -1, (byte) this.selectedIndex, this.rowFlags[this.selectedIndex] + 1, -1);
                }
            }
        }
        if (this.slideOffset != this.slideTarget && !this.touchActive) {
            // Slides slideOffset toward slideTarget by about half the remaining gap per frame, with
            // slideRemainder keeping the low bits between frames. A gap of 40 gives 160, so the frame
            // moves 20.
            this.slideDelta = (this.slideTarget - this.slideOffset) << 2;
            this.slideRemainder += this.slideDelta;
            this.slideOffset += this.slideRemainder >> 3;
            this.slideRemainder &= 15;
        }
        // Snaps the last few pixels so the slide ends exactly on slideTarget instead of creeping.
        if (Math.abs(this.slideTarget - this.slideOffset) < 10) {
            this.slideOffset = this.slideTarget;
        }
        // sliding starts the slide-out by moving the target to the panel width. Once both values are
        // within 10 of it and layoutMode is 0, the panel closes.
        if (this.sliding) {
            this.sliding = false;
            this.slideTarget = this.panelWidth;
        }
        if (this.slideTarget >= this.panelWidth - 10 && this.slideOffset >= this.panelWidth - 10 && this.layoutMode == 0) {
            this.active = false;
            // The detail box goes with the panel.
            Cursor.shown = null;
            for (int i = 0; i < this.combineList.size(); i++) {
                ((ItemEntry2) this.combineList.elementAt(i)).selected = false;
            }
            this.combineList.removeAllElements();
            if (this.confirmPending) {
                this.confirmPending = false;
                // A pending selection is sent only while the player has action points and is not
                // in state 14.
                if (GameSession.current().actionPoints > 0 && GameSession.current().state != 14) {
                    ResourceCleaner.startWait();
                    if (this.tabIndex == 3) {
                        NetworkManager.getInstance().sendSelection(this.selectedRow);
                    } else if (this.tabIndex == 14) {
                        NetworkManager.getInstance().sendSecondarySelection(this.selectedRow);
                    }
                }
            }
            // The deferred menu item runs before messageList is cleared, because selectedRow
            // indexes into that list.
            if (this.infoVisible) {
                this.infoVisible = false;
                ((MenuItem) this.messageList.elementAt(this.selectedRow)).press();
            }
            this.messageList.removeAllElements();
            this.targetSession = null;
        }
        // inertial scrolling after a fling
        if (this.flingVelocity != 0 && !this.touchActive) {
            this.scrollTarget += this.flingVelocity / 100;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            } else {
                this.scrollOffset = this.scrollTarget;
            }
            // flingVelocity is in hundredths of a pixel per frame and decays by a tenth each
            // frame. Below 100 it would move less than one pixel, so it stops. A velocity of -1000
            // moves 10, then 9, and so on, and dies out after roughly twenty frames.
            this.flingVelocity = (this.flingVelocity * 9) / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        if (this.scrollOffset != this.scrollTarget && !this.touchActive) {
            // Eases scrollOffset toward scrollTarget by a quarter of the gap per frame, in fixed
            // point with 4 fractional bits. scrollRemainder carries the remainder between frames,
            // so small gaps still close. A gap of 100 gives 400, so the offset moves 25 and the
            // remainder is 0. A gap of 3 gives 12, so nothing moves until the next frame, when 24
            // moves it 1 and keeps 8.
            this.scrollDelta = (this.scrollTarget - this.scrollOffset) << 2;
            this.scrollRemainder += this.scrollDelta;
            this.scrollOffset += this.scrollRemainder >> 4;
            this.scrollRemainder &= 15;
        }
        // The offset is saved every frame, so reopening this sub-tab restores the position.
        this.savedScrolls[this.selectedIndex] = this.scrollOffset;
    }
    private void drawTopList(GameGraphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if (this.itemCount == 0) {
            return;
        }
        // The drawn rows run from scrollOffset / 24 up to one past the last visible row, at least
        // a full view, capped at itemCount. An offset of 50 with a view of 120 draws rows 2 to 7.
        // topList must hold at least itemCount entries.
        int end = ((this.scrollOffset + this.viewHeight) / 24) + 1;
        if (end < (this.viewHeight / 24) + 1) {
            end = (this.viewHeight / 24) + 1;
        }
        if (end > this.itemCount) {
            end = this.itemCount;
        }
        int start = this.scrollOffset / 24;
        if (start >= end) {
            start = end - 1;
        }
        if (start < 0) {
            start = 0;
        }
        for (int i = start; i < end; i++) {
            int iconX = this.panelX;
            int iconY = this.panelY + (i * this.rowHeight);
            int iconH = this.rowHeight - 1;
            int textX = this.panelX + 24;
            int rowY = this.panelY + (i * this.rowHeight);
            int textWidth = this.panelWidth - 24;
            int rowH = this.rowHeight - 1;
            graphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
            graphics.fillRect(textX, rowY, textWidth, rowH);
            graphics.setColor(i == this.selectedRow ? 9541120 : 9993045);
            graphics.fillRect(iconX, iconY, 24, iconH);
            MoveEvent moveEvent = (MoveEvent) this.topList.elementAt(i);
            Glyph head = ChatPanel.glyphs[moveEvent.headGlyph];
            ImageDrawer2.drawIcon(graphics, head.parts[GameSession.partOffsets[0][0][0]].imageId, iconX + head.parts[GameSession.partOffsets[0][0][0]].offsetX, iconY + 3 + head.parts[GameSession.partOffsets[0][0][0]].offsetY, 0, 0);
            // The clip is given in translated coordinates, so scrollOffset is added back to keep
            // it on the panel on screen.
            graphics.setClip(this.panelX, this.panelY + this.scrollOffset, this.panelWidth, this.viewHeight);
            if (moveEvent.ownerId != GameSession.current().id) {
                Fonts.plain.drawString(graphics, moveEvent.name, textX + 5, rowY, 0);
            } else {
                Fonts.highlight.drawString(graphics, moveEvent.name, textX + 5, rowY, 0);
            }
            Fonts.smallFont.drawString(graphics, moveEvent.info, (textX + textWidth) - 5, rowY + 11, 1);
            StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.levelLabel));
            stringBuffer.append(": ");
            stringBuffer.append(moveEvent.level);
            Fonts.caption.drawString(graphics, stringBuffer.toString(), textX + 5, rowY + 11, 0);
        }
        drawScrollArrows(graphics);
    }


    /**
     * Draws the panel in one of two modes. If the own panel's combineResult is -1, this panel draws
     * its framed view: a header chosen by tabIndex, the footer, a body chosen by tabIndex, the
     * cursor and any overlays. Otherwise only the own panel draws, and it draws the in-world
     * scene. The mode is read from GameCanvas.panel, not from this panel's own combineResult.
     */
    public final void paint(GameGraphics g)
    {
        // Translations build on each other, so the old offset is cleared first. This includes the
        // camera shift applied in the world view. Without it, each frame's offsets would stack on
        // the last one and the panel would drift.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // The net horizontal shift is anchorX - slideOffset. For example, anchorX 0 with slideOffset
        // 20 moves everything drawn below 20 px to the left.
        g.translate(-slideOffset, 0);
        g.translate(anchorX, 0);
        if(GameCanvas.panel.combineResult == -1)
        {
            GameCanvas.panelFrame.drawFrame(anchorX, 0, frameWidth, areaHeight, g);

            // Limits header drawing to the strip above the list. It is inset 1 px on each side and
            // ends 2 px above panelY. With frameWidth 180, the clip is 178 px wide.
            g.setClip(anchorX + 1, 0, frameWidth - 2, panelY - 2);
            g.setColor(9993045);
            // The 50 px header strip matches the bottom edge at y 50 used by the avatar draws
            // below.
            g.fillRect(anchorX, 0, frameWidth - 2, 50);
            // This switch draws only the header. The body is drawn by the second switch on
            // tabIndex further down. A new tab needs a case in both, and a tab with no case here
            // gets only the header background.
            switch(tabIndex)
            {
                case 25:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 0:
                    if(selectedIndex == 0)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawStatus(g);
                    }
                    if(selectedIndex == 1)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawStatistics(g);
                    }
                    if(selectedIndex == 2)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        // Centres the text in the space right of the avatar column: anchorX + 45 +
                        // (frameWidth - 50) / 2. With frameWidth 170, that is anchorX + 105.
                        Fonts.largeFont.drawString(g, (new StringBuffer("Top ")).append(GameSession.current().rank).toString(), anchorX + 45 + (frameWidth - 50) / 2, 2, 2);
                        Fonts.smallFont.drawString(g, Strings.rankingLabel, anchorX + 45 + (frameWidth - 50) / 2, 14, 2);
                        // the score line shakes slightly on alternate ticks
                        Fonts.largeFont.drawString(g, (new StringBuffer()).append(Logger.formatAmount(GameSession.current().rankScore)).toString(), anchorX + (GameCanvas.tick % 20 > 10 ? GameCanvas.tick % 4 / 2 : 0) + 45 + (frameWidth - 50) / 2, 26, 2);
                        // The shake offset is tick % 4 / 2 (0 or 1) for ticks whose value mod 20
                        // is above 10, and 0 otherwise. For example, tick 13 gives 0 and tick 14
                        // gives 1. So during the second half of each 20-tick cycle the text moves
                        // 1 px every two ticks.
                        Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.bonusLabel))).append(": ").append(Logger.formatAmount(GameSession.current().rankBonus)).toString(), anchorX + (GameCanvas.tick % 20 > 10 ? GameCanvas.tick % 4 / 2 : 0) + 45 + (frameWidth - 50) / 2, 38, 2);
                    }
                    if(selectedIndex == 3)
                    {
                        // A menu of exactly 5 entries shows the event page here. Any other length
                        // falls back to the version header. In the body switch, a length of 4
                        // decides between the label list and the tabs.
                        if(menuOptions.length == 5)
                        {
                            if(GameSession.current().team == null)
                            {
                                ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), 25, 50, 0, Anchors.BOTTOM);
                                Fonts.boldFont.drawString(g, Strings.noEventLabel, (panelWidth - 50) / 2 + 50, 20, 2);
                            }
                            else
                            if(!teamView)
                            {
                                ItemEvent team;
                                if((team = GameSession.current().team) != null)
                                {
                                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), 25, 50, 0, Anchors.BOTTOM);
                                    Fonts.boldFont.drawString(g, team.name, 60, 4, 0, Fonts.header);
                                    Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.requirementLabel))).append(": ").append(team.requirement).toString(), 60, 16, 0, Fonts.plain);
                                    Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.countLabel))).append(": ").append(0).toString(), 60, 27, 0, Fonts.plain);
                                    TextWrapper.drawWrapped(g, team.description, 60, 38, panelWidth - 70, rowHeight, Fonts.smallFont);
                                }
                            } else
                            {
                                // A set itemEvent takes priority over the player's current event.
                                // This branch expects at least one of them to be non-null whenever
                                // teamView is true.
                                ItemEvent event = itemEvent != null ? itemEvent : GameSession.current().team;
                                ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), 25, 50, 0, Anchors.BOTTOM);
                                Fonts.boldFont.drawString(g, event.name, 60, 4, 0, Fonts.header);
                                Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.progressLabel))).append(": ").append(event.progress).append("/").append(event.goal).toString(), 60, 16, 0, Fonts.plain);
                                Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.rewardLabel))).append(": ").append(event.reward).toString(), 60, 27, 0, Fonts.plain);
                                TextWrapper.drawWrapped(g, event.description, 60, 38, panelWidth - 70, rowHeight, Fonts.smallFont);
                            }
                        } else
                        {
                            ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                            drawVersionHeader(g);
                        }
                    }
                    if(selectedIndex == 4)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawVersionHeader(g);
                    }
                    break;

                case 22:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawVersionHeader(g);
                    break;

                case 20:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawVersionHeader(g);
                    break;

                case 19:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawVersionHeader(g);
                    break;

                case 13:
                    if(selectedIndex == 0 || selectedIndex == 1)
                    {
                        // The same class serves both sides of the exchange. The GameCanvas.panel instance
                        // shows the hint text, and the GameCanvas.sidePanel instance shows the other
                        // session's bars.
                        if(equals(GameCanvas.panel))
                        {
                            ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                            Fonts.smallFont.drawString(g, Strings.tradeHintTitle, 60, 4, 0, Fonts.plain);
                            Fonts.smallFont.drawString(g, Strings.tradeHintFirst, 60, 16, 0, Fonts.plain);
                            Fonts.smallFont.drawString(g, Strings.tradeHintSecond, 60, 27, 0, Fonts.plain);
                            Fonts.smallFont.drawString(g, Strings.tradeHintThird, 60, 38, 0, Fonts.plain);
                        }
                        // With no targetSession, the other side's header stays as the bare
                        // background strip.
                        if(equals(GameCanvas.sidePanel) && targetSession != null)
                        {
                            ImageDrawer2.drawIcon(g, targetSession.getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                            drawStatusBars(g, targetSession);
                        }
                    }
                    if(selectedIndex == 2 && targetSession != null)
                    {
                        ImageDrawer2.drawIcon(g, targetSession.getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawStatusBars(g, targetSession);
                    }
                    break;

                case 10:
                    if(targetSession != null)
                    {
                        ImageDrawer2.drawIcon(g, targetSession.getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawStatusBars(g, targetSession);
                    }
                    break;

                case 11:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 15:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 8:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 9:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 3:
                    ImageDrawer2.drawIcon(g, 561, anchorX + 25, 50, 0, Anchors.BOTTOM);
                    Fonts.boldFont.drawString(g, (new StringBuffer(String.valueOf(Strings.mapLabel))).append(" ").append(MapInfo.mapId).toString(), 60, 4, 0, Fonts.header);
                    Fonts.smallFont.drawString(g, MapInfo.description, 60, 16, 0, Fonts.plain);
                    Fonts.boldFont.drawString(g, (new StringBuffer(String.valueOf(MapInfo.mapId))).toString(), 25, 27, 2);
                    break;

                case 1:
                    // The last row of menuItems, when there is no other panel, shows the player's
                    // own avatar and status instead of an item. The same test is repeated below to
                    // pick the text.
                    if(selectedIndex == menuItems.length - 1 && GameCanvas.sidePanel == null)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    } else
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().selection.iconId, anchorX + 25, 50, 0, Anchors.BOTTOM);
                    }
                    if(selectedIndex == menuItems.length - 1 && GameCanvas.sidePanel == null)
                    {
                        drawStatus(g);
                    } else
                    {
                        // A negative selectedRow means no slot is selected, so the empty label
                        // and hintText are shown. In filterMode 2 a page line is added.
                        // rowFlags is zero-based and rowValues is the page count, so 0 and 3 read
                        // "1/3".
                        if(selectedRow < 0)
                        {
                            if(filterMode != 2)
                            {
                                Fonts.largeFont.drawString(g, Strings.emptySlotLabel, anchorX + 60, 14, 0);
                                Fonts.largeFont.drawString(g, hintText, anchorX + 60, 26, 0);
                            } else
                            {
                                Fonts.largeFont.drawString(g, Strings.emptySlotLabel, anchorX + 60, 5, 0);
                                Fonts.largeFont.drawString(g, hintText, anchorX + 60, 17, 0);
                                Fonts.largeFont.drawString(g, (new StringBuffer(String.valueOf(Strings.pageLabel))).append(" ").append(rowFlags[selectedIndex] + 1).append("/").append(rowValues[selectedIndex]).toString(), anchorX + 60, 29, 0);
                            }
                        } else
                        if(selectedIndex >= 0 && selectedIndex <= GameSession.current().shopTabs.length - 1 && selectedRow >= 0 && selectedRow <= GameSession.current().shopTabs[selectedIndex].length - 1)
                        {
                            // Both indices are range-checked against shopTabs before indexing. An
                            // out-of-range selection or an empty (null) slot leaves the text area
                            // blank rather than throwing.
                            ItemEntry2 item;
                            if((item = GameSession.current().shopTabs[selectedIndex][selectedRow]) != null)
                            {
                                if(equals(GameCanvas.panel) && selectedIndex <= 3 && filterMode == 2)
                                {
                                    Fonts.boldFont.drawString(g, (new StringBuffer(String.valueOf(Strings.pageLabel))).append(" ").append(rowFlags[selectedIndex] + 1).append("/").append(rowValues[selectedIndex]).toString(), anchorX + 55, 4, 0);
                                }
                                Fonts.boldFont.drawString(g, item.template.name, anchorX + 55, 24, 0);
                                // the requirement line changes font when the player is below it
                                if(item.template.requiredPower > GameSession.current().power)
                                {
                                    Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.requiredLabel))).append(" ").append(Logger.formatAmount(item.template.requiredPower)).toString(), anchorX + 55, 35, 0);
                                } else
                                {
                                    Fonts.accentFont.drawString(g, (new StringBuffer(String.valueOf(Strings.requiredLabel))).append(" ").append(Logger.formatAmount(item.template.requiredPower)).toString(), anchorX + 55, 35, 0);
                                }
                            }
                        }
                    }
                    break;

                case 17:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 12:
                    if(selectedIndex == 0)
                    {
                        ImageDrawer2.drawIcon(g, 1410, anchorX + 25, 50, 0, Anchors.BOTTOM);
                        if(rightTexts != null)
                        {
                            for(int v = 0; v < rightTexts.length; v++)
                            {
                                Fonts.largeFont.drawString(g, rightTexts[v], anchorX + 45 + (frameWidth - 50) / 2, 5 + v * 14, 2);
                            }

                        }
                    }
                    if(selectedIndex == 1)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawStatus(g);
                    }
                    break;

                case 2:
                    if(selectedIndex == 0)
                    {
                        ImageDrawer2.drawIcon(g, 526, anchorX + 25, 50, 0, Anchors.BOTTOM);
                        // Reads as prefix, itemTotal, "/", the total slot count, then the suffix. For
                        // example, 7 used of 20 slots gives "…: 7/20 …".
                        String countText = (new StringBuffer(String.valueOf(Strings.countPrefix))).append(": ").append(itemTotal).append("/").append(GameSession.current().storageItems.length).append(" ").append(Strings.countSuffix).toString();
                        Fonts.boldFont.drawString(g, Strings.slotTitle, 60, 4, 0);
                        Fonts.smallFont.drawString(g, countText, 60, 16, 0);
                    }
                    if(selectedIndex == 1)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawStatistics(g);
                    }
                    break;

                case 21:
                    if(selectedIndex == 0)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.getCompanion().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.powerLabel))).append(": ").append(Logger.formatAmount(GameSession.getCompanion().power)).toString(), anchorX + 60, 4, 0, Fonts.plain);
                        String titleText;
                        if(GameSession.getCompanion().power > 0L)
                        {
                            // The title line appears only when the companion has power. It shows
                            // getTitle() if useTitle is set, and statusText otherwise.
                            titleText = GameSession.getCompanion().useTitle ? GameSession.getCompanion().getTitle() : GameSession.getCompanion().statusText;
                            Fonts.smallFont.drawString(g, titleText, anchorX + 60, 16, 0, Fonts.plain);
                        }
                        if(GameSession.getCompanion().rating > 0)
                        {
                            Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.ratingLabel))).append(" :").append(GameSession.getCompanion().rating).toString(), anchorX + 60, 27, 0, Fonts.plain);
                        }
                        if(GameSession.getCompanion().maxProgress > 0)
                        {
                            Fonts.smallFont.drawString(g, Strings.progressBarLabel, anchorX + 60, 38, 0, Fonts.plain);
                            g.drawImage(ChatPanel.barBackground, anchorX + 100, 41, 0);
                            // clip the filled bar to the current progress
                            int fillWidth = GameSession.getCompanion().progress * GameGraphics.getImageWidth(ChatPanel.barFill) / GameSession.getCompanion().maxProgress;
                            g.setClip(anchorX + 100, 41, fillWidth, 20);
                            g.drawImage(ChatPanel.barFill, anchorX + 100, 41, 0);
                        }

                        // Restores the full-screen clip so drawing after the bar is not cut to the
                        // bar's width.
                        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    }
                    if(selectedIndex == 1)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.getCompanion().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        Fonts.boldFont.drawString(g, "HP: " + GameSession.getCompanion().hp + "/" + GameSession.getCompanion().maxHp, anchorX + 60, 4, 0, Fonts.header);
                        Fonts.boldFont.drawString(g, "MP: " + GameSession.getCompanion().mp + "/" + GameSession.getCompanion().maxMp, anchorX + 60, 16, 0, Fonts.header);
                        Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.primaryStatLabel))).append(": ").append(GameSession.getCompanion().damage).append("   ").append(Strings.secondaryStatLabel).append(": ").append(GameSession.getCompanion().armor).toString(), anchorX + 60, 27, 0, Fonts.plain);
                        // The companion's state is used directly as an index into bottomLabels, so
                        // it must lie within that array's bounds.
                        Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(Strings.stateLabel))).append(" :").append(bottomLabels[GameSession.getCompanion().state]).toString(), anchorX + 60, 38, 0, Fonts.plain);
                    }

                    if(selectedIndex == 2)
                    {
                        ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                        drawStatistics(g);
                    }
                    break;

                case 4:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawMapHeader(g);
                    break;

                case 14:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawMapHeader(g);
                    break;

                case 23:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 16:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 18:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 24:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;

                case 7:
                    ImageDrawer2.drawIcon(g, GameSession.current().getAvatarId(), anchorX + 25, 50, 0, Anchors.BOTTOM);
                    drawStatus(g);
                    break;
            }
            drawTabStrip(g);
            // The footer is always drawn outside tab 13. Inside tab 13 it is drawn only when
            // selectedIndex is not 2 and this panel is not the other panel.
            if(tabIndex != 13 || selectedIndex != 2 && !equals(GameCanvas.sidePanel))
            {
                // The header clip is still active. Without this reset, the footer at areaHeight -
                // 15 would be clipped away.
                g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                g.setColor(11837316);
                // The footer bar is 14 px tall, starting 15 px above the bottom. The 1 px line is
                // filled after the bar so it stays visible on the bar's top edge.
                g.fillRect(anchorX + 1, areaHeight - 15, frameWidth - 2, 14);
                g.setColor(13524492);
                g.fillRect(anchorX + 1, areaHeight - 15, frameWidth - 2, 1);
                g.drawImage(moneyImage, anchorX + 21, areaHeight - 7, Anchors.center);
                g.drawImage(diamondImage, anchorX + 100, areaHeight - 8, Anchors.center);
                Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(GameSession.current().money))).toString(), anchorX + 34, areaHeight - 13, 0, Fonts.plain);
                Fonts.smallFont.drawString(g, (new StringBuffer(String.valueOf(GameSession.current().diamonds))).toString(), anchorX + 110, areaHeight - 13, 0, Fonts.plain);
            }
            // This is the body switch. It pairs with the header switch above, and tabs missing
            // here draw no list.
            switch(tabIndex)
            {
                case 25:
                    paintSimpleRows(g);
                    break;

                case 1:
                    drawItemTab(g);
                    break;

                case 17:
                    drawItemTab(g);
                    break;

                case 15:
                    drawTopList(g);
                    break;

                case 24:
                    drawMailText(g);
                    break;

                case 14:
                    drawStringItems(g);
                    break;

                case 10:
                    paintMessageRows(g);
                    break;

                case 3:
                    paintZoneRows(g);
                    break;

                case 11:
                    paintFriendRows(g);
                    break;

                case 16:
                    paintRequestRows(g);
                    break;

                case 23:
                    drawMailList(g);
                    break;

                case 0:
                    if(selectedIndex == 0)
                    {
                        drawTaskInfo(g);
                    }
                    if(selectedIndex == 1)
                    {
                        drawInventoryList(g);
                    }
                    if(selectedIndex == 2)
                    {
                        drawStatsPanel(g);
                    }
                    if(selectedIndex == 3)
                    {
                        // A menu of exactly 4 entries shows the label list, and any other length
                        // shows the tabs. This mirrors the 5-entry test in the header.
                        if(menuOptions.length == 4)
                        {
                            drawLabelList(g);
                        } else
                        {
                            paintTabs(g);
                        }
                    }
                    if(selectedIndex == 4)
                    {
                        drawLabelList(g);
                    }
                    break;

                case 8:
                    paintChatRows(g);
                    break;

                case 9:
                    drawSlots(g);
                    break;

                case 18:
                    paintOfferRows(g);
                    break;

                case 4:
                    drawPointers(g);
                    break;

                case 19:
                    drawOptionsMenu(g);
                    break;

                case 13:
                    if(selectedIndex == 0)
                    {
                        if(equals(GameCanvas.panel))
                        {
                            drawInventoryList(g);
                        } else
                        {
                            paintTradeItems(g, false);
                        }
                    }
                    if(selectedIndex == 1)
                    {
                        paintTradeItems(g, true);
                    }
                    if(selectedIndex == 2)
                    {
                        paintTradeItems(g, false);
                    }
                    break;

                case 2:
                    if(selectedIndex == 0)
                    {
                        paintStorageRows(g);
                    }
                    if(selectedIndex == 1)
                    {
                        drawInventoryList(g);
                    }
                    break;

                case 12:
                    if(selectedIndex == 0)
                    {
                        drawCombineList(g);
                    }
                    if(selectedIndex == 1)
                    {
                        drawInventoryList(g);
                    }
                    break;

                case 7:
                    drawInventoryList(g);
                    break;

                case 20:
                    drawMainMenu(g);
                    break;

                case 21:
                    if(selectedIndex == 0)
                    {
                        drawEquipmentRows(g);
                    }
                    if(selectedIndex == 1)
                    {
                        drawNameRows(g);
                    }
                    if(selectedIndex == 2)
                    {
                        drawInventoryList(g);
                    }
                    break;
            }
            ChatPanel.paintOverlay(g);
            // The empty branch skips all cursor drawing when there is no detailBox or it holds no
            // content.
            if(detailBox == null || detailBox.content == null);
			else
			{
            detailBox.paint(g);
            // The icon sits 13 px right and 11 px below the detailBox origin. Tab 15 moves it 5
            // px further right and 26 px further down. Page 3 of tab 0 adjusts it again depending
            // on noTeamView and what is attached.
            int iconX = detailBox.x + 13;
            int iconY = detailBox.y + 11;
            if(tabIndex == 15)
            {
                iconX += 5;
                iconY += 26;
            }
            if(tabIndex == 0 && selectedIndex == 3)
            {
                if(noTeamView)
                {
                    iconX -= 5;
                } else
                if(detailGlyphIds != null || chatTarget != null)
                {
                    iconX = detailBox.x + 21;
                    iconY = detailBox.y + 40;
                }
            }
            // Only one icon is drawn, in this order of priority: the three-sprite composite from
            // detailGlyphIds, then chatTarget, then detailIconId as an image id. A detailIconId of
            // -1 means nothing.
            if(detailGlyphIds != null)
            {
                // detailGlyphIds must hold at least three indices into ChatPanel.glyphs. For row k,
                // partOffsets[0][k] gives the part index, an x offset that is added, and a y
                // offset that is subtracted, so a positive value raises the part.
                Glyph head = ChatPanel.glyphs[detailGlyphIds[0]];
                Glyph body = ChatPanel.glyphs[detailGlyphIds[1]];
                Glyph legs = ChatPanel.glyphs[detailGlyphIds[2]];
				ImageDrawer2.drawIcon(g, head.parts[GameSession.partOffsets[0][0][0]].imageId, iconX + GameSession.partOffsets[0][0][1] + head.parts[GameSession.partOffsets[0][0][0]].offsetX, iconY - GameSession.partOffsets[0][0][2] + head.parts[GameSession.partOffsets[0][0][0]].offsetY, 0, 0);
                ImageDrawer2.drawIcon(g, body.parts[GameSession.partOffsets[0][1][0]].imageId, iconX + GameSession.partOffsets[0][1][1] + body.parts[GameSession.partOffsets[0][1][0]].offsetX, iconY - GameSession.partOffsets[0][1][2] + body.parts[GameSession.partOffsets[0][1][0]].offsetY, 0, 0);
                ImageDrawer2.drawIcon(g, legs.parts[GameSession.partOffsets[0][2][0]].imageId, iconX + GameSession.partOffsets[0][2][1] + legs.parts[GameSession.partOffsets[0][2][0]].offsetX, iconY - GameSession.partOffsets[0][2][2] + legs.parts[GameSession.partOffsets[0][2][0]].offsetY, 0, 0);
            } else
            if(chatTarget != null)
            {
                chatTarget.paintAt(g, iconX + 5, iconY + 25, 1, 0, true);
            } else
            if(detailIconId != -1)
            {
                ImageDrawer2.drawIcon(g, detailIconId, iconX, iconY, 0, Anchors.center);
            }
            // upgrade badge of the item under the cursor
            if(chosenItem != null && chosenItem.template.type != 5)
            {
                // Items of template type 5 never get a badge. A positive upgrade draws the plus
                // badge, and a negative upgrade draws the down badge except for -1, which draws
                // nothing, as does 0.
                if(chosenItem.upgrade > 0)
                {
                    g.drawImage(upImage, iconX - 7, iconY + 13, Anchors.center);
                    Fonts.positiveFont.drawString(g, (new StringBuffer(String.valueOf(Logger.formatSigned(chosenItem.upgrade)))).toString(), iconX + 1, iconY + 8, 0);
                } else
                if(chosenItem.upgrade < 0 && chosenItem.upgrade != -1)
                {
                    g.drawImage(downImage, iconX - 7, iconY + 13, Anchors.center);
                    Fonts.negativeFont.drawString(g, (new StringBuffer(String.valueOf(Logger.formatSigned(chosenItem.upgrade)))).toString(), iconX + 1, iconY + 8, 0);
                }
            }
			}
            // closeButton is painted only on frames where slideOffset equals slideTarget.
            if(slideOffset == slideTarget)
            {
                // The tab body leaves its own clip set; the button sits outside it.
                g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                closeButton.paint(g);
            }
            // The chat input is drawn after everything else so it stays on top of the panel.
            if(chatInput != null && chatInput.visible)
            {
                chatInput.paint(g);
            }
        } else
        if(equals(GameCanvas.panel))
        {
            // in-world view: scene, actors, markers and the selection frames
            // The view is updated before the scene is painted and before the camera offset is
            // read. Swapping these steps would draw the scene and actors with the previous frame's
            // camera.
            ChatPanel.updateView();
            ChatPanel.paintScene(g);

            // From here on, actor, effect, bullet and marker positions are given in world
            // coordinates.
            g.translate(-ChatPanel.cameraX, -ChatPanel.cameraY);


            // An effectMode of 3 or more hides every actor. Otherwise only actors whose template id
            // equals combineNpcId are drawn, each with its effect positioned above it using its
            // height.
            if(effectMode < 3)
            {
                for(int i = 0; i < ChatPanel.actors.size(); i++)
                {
                    ChatPanel2 actor;
                    if((actor = (ChatPanel2)ChatPanel.actors.elementAt(i)).template.id == combineNpcId)
                    {
                        actor.paint(g);
                        if(actor.effect != null)
                        {
                            actor.effect.paint(g, actor.x, actor.y - actor.height, actor.facing);
                        }
                    }
                }

            }
            GameCanvas.paintEffects(g);
            Bullet bullet;
            // Drawing the markers only when tick % 4 == 0 makes them appear on one frame in four,
            // so they blink.
            if(GameCanvas.tick % 4 == 0)
            {
                g.drawImage(MonsterTarget.markerImage, centerX - 5, centerY + 15, Anchors.BOTTOM);
                g.drawImage(MonsterTarget.markerImage, centerX + 5, centerY + 15, Anchors.BOTTOM);
                g.drawImage(MonsterTarget.markerImage, centerX, centerY + 15, Anchors.BOTTOM);
            }
            for(int i = 0; i < Bullet.active.size(); i++)
            {
                (bullet = (Bullet)Bullet.active.elementAt(i)).paint(g);
            }

            if(GameCanvas.tick % 4 == 0)
            {
                g.drawImage(MonsterTarget.markerImage, centerX, centerY + 15, Anchors.BOTTOM);
            }
            // The effectMode values 0 to 3 each pick a marker arrangement, and any other value
            // draws none. The loops run once per particleOffsetYs entry and index particleXs and particleYs by
            // the same counter, so those arrays must be at least as long as particleOffsetYs.
            if(effectMode == 0)
            {
                for(int p = 0; p < particleOffsetYs.length; p++)
                {
                    ImageDrawer2.drawIcon(g, mainIcon, centerX, centerY, 0, Anchors.center);
                    if(itemsShown)
                    {
                        ImageDrawer2.drawIcon(g, subIcon, particleXs[p], particleYs[p], 0, Anchors.center);
                    }
                }

            } else
            if(effectMode == 1)
            {
                if(!itemsShown)
                {
                    ImageDrawer2.drawIcon(g, failureIcon, centerX, centerY, 0, Anchors.center);
                } else
                {
                    // This branch reads particleXs and particleYs at indices 0 and 1. Both arrays
                    // therefore need at least two entries whenever itemsShown is set at effectMode
                    // 1.
                    for(int p = 0; p < particleOffsetYs.length; p++)
                    {
                        ImageDrawer2.drawIcon(g, mainIcon, particleXs[0], particleYs[0], 0, Anchors.center);
                        ImageDrawer2.drawIcon(g, subIcon, particleXs[1], particleYs[1], 0, Anchors.center);
                    }

                }
            } else
            if(effectMode == 2)
            {
                if(!itemsShown)
                {
                    ImageDrawer2.drawIcon(g, failureIcon, centerX, centerY, 0, Anchors.center);
                } else
                {
                    for(int p = 0; p < particleOffsetYs.length; p++)
                    {
                        ImageDrawer2.drawIcon(g, mainIcon, particleXs[p], particleYs[p], 0, Anchors.center);
                    }

                }
            } else
            if(effectMode == 3)
            {
                if(!itemsShown)
                {
                    ImageDrawer2.drawIcon(g, failureIcon, centerX, centerY, 0, Anchors.center);
                } else
                {
                    ImageDrawer2.drawIcon(g, mainIcon, centerX, centerY, 0, Anchors.center);
                }
            }
        }

    }


    /**
     * Every list drawer here follows the same order. It clips to the panel, translates by
     * -scrollOffset, draws only the visible rows, then calls drawScrollArrows, which resets the
     * translation. Drawing anything else in panel coordinates before that call would be shifted by the
     * scroll.
     */

    /**
     * Draws the bag rows, or bag 4 in filterMode 2. Each row shows the name, first option, prices,
     * sale state and icon. selectedIndex must be a valid index into bags.
     */
    private void drawItemTab(GameGraphics graphics) {
        // Tab 1 with the last row label selected, no sub-panel and filterMode other than 2 is
        // delegated entirely. It returns before any clip or translate is set here.
        if ((this.tabIndex == 1) && (this.selectedIndex == this.menuItems.length - 1) && (GameCanvas.sidePanel == null) && (this.filterMode != 2)) {
            drawInventoryList(graphics);
            return;
        }
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        if ((this.filterMode == 2) && (equals(GameCanvas.panel))) {
            if ((this.selectedIndex <= 3)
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
            if ((GameSession.current().shopTabs[this.selectedIndex].length == 0) && (this.tabIndex != 17)) {
                Fonts.hintFont.drawString(graphics, Strings.emptyList, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - 10, 2);
                return;
            }
        }
        graphics.translate(0, -this.scrollOffset);
        ItemEntry2[] entries = GameSession.current().shopTabs[this.selectedIndex];
        // In filterMode 2, bag 4 is listed whenever either the selected bag is 4 or tab 17 is
        // active, whatever selectedIndex holds.
        if ((this.filterMode == 2) && ((this.selectedIndex == 4) || (this.tabIndex == 17))) {
            entries = GameSession.current().shopTabs[4];
            if (entries.length == 0) {
                Fonts.hintFont.drawString(graphics, Strings.emptyList, this.panelX + this.panelWidth / 2, this.panelY + this.viewHeight / 2 - 10, 2);
                return;
            }
        }
        int count = entries.length;
        for (int row = 0; row < count; row++) {
            int textX = this.panelX + 26;
            int rowY = this.panelY + row * this.rowHeight;
            int textWidth = this.panelWidth - 26;
            int textHeight = this.rowHeight - 1;
            int iconX = this.panelX;
            int iconY = this.panelY + row * this.rowHeight;
            int iconHeight = this.rowHeight - 1;
            // rowY - scrollOffset is the row's screen y after the translate. A row is drawn only
            // if it lies between one line above the panel and its bottom edge. For example, with
            // panelY 40, rowHeight 25, viewHeight 200 and scrollOffset 100, row 2 gives 90 - 100
            // = -10, which is below 15, so it is skipped. Row 3 gives 15 and is drawn, partly
            // clipped.
            if ((rowY - this.scrollOffset <= this.panelY + this.viewHeight) && (rowY - this.scrollOffset >= this.panelY - this.rowHeight)) {
                graphics.setColor(row == this.selectedRow ? 16383818 : 15196114);
                graphics.fillRect(textX, rowY, textWidth, textHeight);
                graphics.setColor(row == this.selectedRow ? 9541120 : 9993045);
                graphics.fillRect(iconX, iconY, 24, iconHeight);
                ItemEntry2 entry;
                if ((entry = entries[row]) != null) {
                    String upgradeText = "";
                    if (entry.options != null) {
                        for (int k = 0; k < entry.options.length; k++) {
                            // Option id 72 supplies the " [+N]" suffix. If several match, the last
                            // one wins.
                            if (entry.options[k].template.id == 72) {
                                upgradeText = " [+" + entry.options[k].value + "]";
                            }
                        }
                    }
                    if ((entry.highlightFlag != 0) && (this.filterMode == 2) && (this.selectedIndex <= 3) && (!equals(GameCanvas.sidePanel))) {
                        Fonts.highlightFont.drawString(graphics, entry.template.name + upgradeText, textX + 5, rowY + 1, 0);
                    } else {
                        Fonts.normalFont.drawString(graphics, entry.template.name + upgradeText, textX + 5, rowY + 1, 0);
                    }
                    String optionText = "";
                    if ((entry.options != null) && (entry.options.length > 0)) {
                        // A first option with id 102 or 107 adds no text, but the second line is
                        // still drawn, empty.
                        if ((entry.options[0] != null) && (entry.options[0].template.id != 102) && (entry.options[0].template.id != 107)) {
                            optionText = optionText + entry.options[0].getText();
                        }
                        Fonts optionFont = Fonts.detail;
                        // A negative timeLeft switches the option line to the alert font, except
                        // for template type 5.
                        if ((entry.expiry < 0)
                                && (entry.template.type != 5)) {
                            optionFont = Fonts.warningFont;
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
                        if ((this.filterMode == 2) && (this.selectedIndex <= 3) && (!equals(GameCanvas.sidePanel))) {
                            if (entry.price > 0) {
                                Fonts.priceFont.drawString(graphics, Logger.formatAmount(entry.price), textX + textWidth - 2, rowY + 1, 1);
                            }
                            if (entry.altPrice > 0) {
                                Fonts.highlightFont.drawString(graphics, Logger.formatAmount(entry.altPrice) + Strings.altPriceUnit, textX + textWidth - 2, rowY + 1, 1);
                            }
                        }
                    }
                    // With a stack, the icon moves 8 px left to make room for the "x" count drawn
                    // 9 px from the box's left edge. Here the icon centre goes from iconX+12 to
                    // iconX+4.
                    ImageDrawer2.drawIcon(graphics, entry.template.iconId, iconX + 12 - (entry.quantity > 1 ? 8 : 0), iconY + iconHeight / 2, 0, Anchors.center);
                    if (entry.quantity > 1) {
                        Fonts.smallFont.drawString(graphics, "x" + entry.quantity, iconX + 24 - 15, iconY + 6, 0);
                    }
                    // The marker is visible only while GameCanvas.tick % 10 is 6 to 9, so 4 frames
                    // out of every 10.
                    if ((entry.isNew) && (GameCanvas.tick % 10 > 5)) {
                        graphics.drawImage(newImage, iconX + 12, rowY + 19, Anchors.center);
                    }
                }
                // Sale labels need a non-null entry. A price of -1 counts as absent and falls back
                // to altPrice.
                if ((this.filterMode == 2) && ((equals(GameCanvas.sidePanel)) || (this.selectedIndex == 4)) && (entry != null) && (entry.saleState != 0)) {
                    if (entry.saleState == 1) {
                        Fonts.priceFont.drawString(graphics, Strings.sellingLabel, textX + textWidth - 5, rowY + 1, 1);
                        if (entry.price != -1) {
                            Fonts.priceFont.drawString(graphics, Logger.formatAmount(entry.price) + " " + Strings.priceUnit, textX + textWidth - 5, rowY + 13, 1);
                        } else if (entry.altPrice != -1) {
                            Fonts.priceFont.drawString(graphics, Logger.formatAmount(entry.altPrice) + " " + Strings.altPriceUnit, textX + textWidth - 5, rowY + 11, 1);
                        }
                    } else if (entry.saleState == 2) {
                        Fonts.titleFont.drawString(graphics, Strings.soldLabel, textX + textWidth - 5, rowY + 1, 1);
                        if (entry.price != -1) {
                            Fonts.titleFont.drawString(graphics, Logger.formatAmount(entry.price) + " " + Strings.priceUnit, textX + textWidth - 5, rowY + 11, 1);
                        } else if (entry.altPrice != -1) {
                            Fonts.titleFont.drawString(graphics, Logger.formatAmount(entry.altPrice) + " " + Strings.altPriceUnit, textX + textWidth - 5, rowY + 11, 1);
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
    private void drawNameRows(GameGraphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < this.bottomLabels.length; i++) {
            int x = this.panelX;
            int y = this.panelY + i * this.rowHeight;
            int width = this.panelWidth - 1;
            int height = this.rowHeight - 1;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.rowHeight)) {
                graphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                graphics.fillRect(x, y, width, height);
                Fonts.normal.drawString(graphics, this.bottomLabels[i], this.panelX + this.panelWidth / 2, y + 6, 2);
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * Draws the target's items followed by its skills, each row with its own icon box colour.
     */
    private void drawEquipmentRows(GameGraphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        ItemEntry2[] items = GameSession.getCompanion().equipment;
        ChatEvent[] skills = GameSession.getCompanion().skills;
        // Items come first, then skills in one scrolling list. For example, with 10 items, row 12
        // is skills[2].
        for (int row = 0; row < items.length + skills.length; row++) {
            boolean isItem = row < items.length;
            int itemIndex = row;
            int skillIndex = row - items.length;
            int textX = this.panelX + 36;
            int rowY = this.panelY + row * this.rowHeight;
            int textWidth = this.panelWidth - 36;
            int textHeight = this.rowHeight - 1;
            int iconX = this.panelX;
            int iconY = this.panelY + row * this.rowHeight;
            int iconHeight = this.rowHeight - 1;
            if ((rowY - this.scrollOffset <= this.panelY + this.viewHeight) && (rowY - this.scrollOffset >= this.panelY - this.rowHeight)) {
                ItemEntry2 entry = isItem ? items[itemIndex] : null;
                graphics.setColor(row == this.selectedRow ? 16383818 : isItem ? 15196114 : 15723751);
                graphics.fillRect(textX, rowY, textWidth, textHeight);
                graphics.setColor(row == this.selectedRow ? 9541120 : isItem ? 9993045 : 11837316);
                if (entry != null) {
                    // Options 34, 35 and 36 recolour the icon box from upColors or
                    // downColors at index 0, 1 and 2. The first match wins, so both arrays
                    // need at least three entries.
                    if (entry.hasOption(34)) {
                        graphics.setColor(row == this.selectedRow ? downColors[0] : upColors[0]);
                    } else if (entry.hasOption(35)) {
                        graphics.setColor(row == this.selectedRow ? downColors[1] : upColors[1]);
                    } else if (entry.hasOption(36)) {
                        graphics.setColor(row == this.selectedRow ? downColors[2] : upColors[2]);
                    }
                }
                graphics.fillRect(iconX, iconY, 34, iconHeight);
                // The marked overlay depends on the main panel's tab, even when this panel is
                // another one.
                if ((entry != null) && (entry.selected) && (GameCanvas.panel.tabIndex == 12)) {
                    graphics.setColor(row == this.selectedRow ? 7040779 : 6047789);
                    graphics.fillRect(iconX, iconY, 34, iconHeight);
                }
                if (entry != null) {
                    String upgradeText = "";
                    if (entry.options != null) {
                        for (int k = 0; k < entry.options.length; k++) {
                            if (entry.options[k].template.id == 72) {
                                upgradeText = " [+" + entry.options[k].value + "]";
                            }
                        }
                    }
                    Fonts.normalFont.drawString(graphics, upgradeText + entry.template.name + upgradeText, textX + 5, rowY + 1, 0);
                    String optionText = "";
                    if (entry.options != null) {
                        if ((entry.options.length > 0) && (entry.options[0] != null) && (entry.options[0].template.id != 102) && (entry.options[0].template.id != 107)) {
                            optionText = optionText + entry.options[0].getText();
                        }
                        Fonts optionFont = Fonts.detail;
                        if ((entry.expiry < 0)
                                && (entry.template.type != 5)) {
                            optionFont = Fonts.warningFont;
                        }
                        if (entry.options.length > 1) {
                            // Only options[1] is appended after options[0]. Any further options
                            // are not listed.
                            for (int k = 1; k < 2; k++) {
                                if ((entry.options[k] != null) && (entry.options[k].template.id != 102) && (entry.options[k].template.id != 107)) {
                                    optionText = optionText + "," + entry.options[k].getText();
                                }
                            }
                        }
                        optionFont.drawString(graphics, optionText, textX + 5, rowY + 11, 0);
                    }
                    // The box is 34 px wide here, so the icon centre moves from iconX+17 to
                    // iconX+9 when a count is shown.
                    ImageDrawer2.drawIcon(graphics, entry.template.iconId, iconX + 17 - (entry.quantity > 1 ? 8 : 0), iconY + iconHeight / 2, 0, Anchors.center);
                    if (entry.quantity > 1) {
                        Fonts.smallFont.drawString(graphics, "x" + entry.quantity, iconX + 34 - 15, iconY + 6, 0);
                    }
                } else if (!isItem) {
                    ChatEvent skill = skills[skillIndex];
                    // A skill without a template shows its description instead, with the first
                    // frame of ChatPanel.glyphs[98] as its icon.
                    if (skill.template != null) {
                        Fonts.detail.drawString(graphics, skill.template.name, textX + 5, rowY + 1, 0);
                        Fonts.normalFont.drawString(graphics, Strings.levelLabel + ": " + skill.level, textX + 5, rowY + 11, 0);
                        ImageDrawer2.drawIcon(graphics, skill.template.iconId, iconX + 17, iconY + iconHeight / 2, 0, Anchors.center);
                    } else {
                        Fonts.normalFont.drawString(graphics, skill.description, textX + 5, rowY + 5, 0);
                        ImageDrawer2.drawIcon(graphics, ChatPanel.glyphs[98].parts[0].imageId, iconX + 17, iconY + iconHeight / 2, 0, Anchors.center);
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }

    private void drawScrollArrows(GameGraphics graphics) {
        // Undoes every translation, including the -scrollOffset that each caller applies, so the
        // arrows sit at fixed panel positions whatever the scroll. The caller's clip stays in
        // force.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // Both arrows are always drawn for the main panel in filterMode 2 when the current bag has
        // more than one column. This reads rowValues[selectedIndex], so that index must exist in
        // that mode. Otherwise the up arrow needs an offset above 24 and at least one item.
        if (((this.scrollOffset > 24) && (this.itemCount > 0)) || ((equals(GameCanvas.panel)) && (this.filterMode == 2) && (this.rowValues[this.selectedIndex] > 1))) {
            graphics.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 1, this.panelX + this.panelWidth - 12, this.panelY + 3, 0);
        }
        if (((this.scrollOffset < this.maxScroll) && (this.itemCount > 0)) || ((equals(GameCanvas.panel)) && (this.filterMode == 2) && (this.rowValues[this.selectedIndex] > 1))) {
            graphics.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 0, this.panelX + this.panelWidth - 12, this.panelY + this.viewHeight - 8, 0);
        }
    }

    /**
     * Draws mainLabels. Row 1 also blinks while chatItems holds an unread Mail, so every element
     * of chatItems must be a Mail.
     */
    private void drawLabelList(GameGraphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < mainLabels.length; i++) {
            int x = this.panelX;
            int y = this.panelY + i * this.rowHeight;
            int width = this.panelWidth - 1;
            int height = this.rowHeight - 1;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.rowHeight)) {
                graphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                graphics.fillRect(x, y, width, height);
                Fonts.normal.drawString(graphics, mainLabels[i], this.panelX + this.panelWidth / 2, y + 6, 2);
                if (i == 1) {
                    // Blink a marker on this row while any mail is unread
                    for (int k = 0; k < chatItems.size(); k++) {
                        Mail mail = (Mail) chatItems.elementAt(k);
                        if (!mail.read) {
                            // Visible while GameCanvas.tick % 20 is 11 to 19, so 9 frames out of
                            // every 20. The break keeps it to one marker however many mails are
                            // unread.
                            if (GameCanvas.tick % 20 > 10) {
                                graphics.drawImage(newImage, x + 10, y + 10, Anchors.center);
                            }
                            break;
                        }
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }

    private void drawMailText(GameGraphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < chatLines.length; i++) {
            // Rows step by a fixed 15 px, but the visibility test still uses rowHeight as its
            // margin.
            int y = this.panelY + i * 15;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.rowHeight)) {
                Fonts.normal.drawString(graphics, chatLines[i], this.panelX + 5, y + 6, 0);
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * Lists chatItems by title and blinks unread ones. Every element must be a Mail.
     */
    private void drawMailList(GameGraphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        for (int i = 0; i < chatItems.size(); i++) {
            Mail mail = (Mail) chatItems.elementAt(i);
            int x = this.panelX;
            int y = this.panelY + i * this.rowHeight;
            int width = this.panelWidth - 1;
            int height = this.rowHeight - 1;
            if ((y - this.scrollOffset <= this.panelY + this.viewHeight) && (y - this.scrollOffset >= this.panelY - this.rowHeight)) {
                graphics.setColor(i == this.selectedRow ? 16383818 : 15196114);
                graphics.fillRect(x, y, width, height);
                Fonts.normal.drawString(graphics, mail.title, this.panelX + this.panelWidth / 2, y + 6, 2);
                // Same 9-of-20 frame blink as the mail tab row in drawLabelList.
                if (!mail.read && GameCanvas.tick % 20 > 10) {
                    graphics.drawImage(newImage, x + 10, y + 10, Anchors.center);
                }
            }
        }
        drawScrollArrows(graphics);
    }

    /**
     * Draws five stat rows, a label row, and the upgrades, each with its level and the amount for
     * the next step.
     */
    private void drawStatsPanel(GameGraphics graphics) {
        graphics.setColor(16711680);
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        int upgradeCount = GameSession.current().skillTable.learnableSkills.length;
        // Six fixed rows come first, then one per upgrade. Row 6 maps to upgrades[0].
        for (int row = 0; row < upgradeCount + 6; row++) {
            int textX = this.panelX + 30;
            int rowY = this.panelY + row * this.rowHeight;
            int textWidth = this.panelWidth - 30;
            int textHeight = this.rowHeight - 1;
            int iconX = this.panelX;
            int iconY = this.panelY + row * this.rowHeight;
            if ((rowY - this.scrollOffset <= this.panelY + this.viewHeight) && (rowY - this.scrollOffset >= this.panelY - this.rowHeight)) {
                graphics.setColor(row == this.selectedRow ? 16383818 : 15196114);
                // Row 5 gets its own background pair, used only for the label row.
                if (row == 5) {
                    graphics.setColor(row == this.selectedRow ? 16776068 : 16765060);
                }
                graphics.fillRect(textX, rowY, textWidth, textHeight);
                graphics.drawImage(ChatPanel.rowIcon, iconX, iconY, 0);
                String title;
                if (row == 0) {
                    ImageDrawer2.drawIcon(graphics, 567, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.firstStatName + " " + Strings.rankLabel + ": " + Logger.formatAmount(GameSession.current().firstUpgradeLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    // The amount shown is the level plus 1000.
                    Fonts.normalFont.drawString(graphics, Logger.formatAmount(GameSession.current().firstUpgradeLevel + 1000) + " " + Strings.currencyUnit + ": " + Strings.countLabel + " " + GameSession.current().firstUpgradeGain, textX + 5, rowY + 15, 0);
                }
                if (row == 1) {
                    ImageDrawer2.drawIcon(graphics, 569, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.secondStatName + " " + Strings.rankLabel + ": " + Logger.formatAmount(GameSession.current().secondUpgradeLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    Fonts.normalFont.drawString(graphics, Logger.formatAmount(GameSession.current().secondUpgradeLevel + 1000) + " " + Strings.currencyUnit + ": " + Strings.countLabel + " " + GameSession.current().secondUpgradeGain, textX + 5, rowY + 15, 0);
                }
                if (row == 2) {
                    ImageDrawer2.drawIcon(graphics, 568, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.thirdStatName + " " + Strings.rankLabel + ": " + Logger.formatAmount(GameSession.current().thirdUpgradeLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    // The amount shown is the level times 100.
                    Fonts.normalFont.drawString(graphics, Logger.formatAmount(GameSession.current().thirdUpgradeLevel * 100) + " " + Strings.currencyUnit + ": " + Strings.countLabel + " " + GameSession.current().thirdUpgradeGain, textX + 5, rowY + 15, 0);
                }
                if (row == 3) {
                    ImageDrawer2.drawIcon(graphics, 721, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.fourthStatName + " " + Strings.rankLabel + ": " + Logger.formatAmount(GameSession.current().fourthUpgradeLevel);
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    // The amount shown is 500000 plus 100000 per level. For example, level 3 shows
                    // 800000.
                    Fonts.normalFont.drawString(graphics, Logger.formatAmount(500000 + GameSession.current().fourthUpgradeLevel * 100000) + " " + Strings.currencyUnit + ": " + Strings.countLabel + " " + GameSession.current().fourthUpgradeGain, textX + 5, rowY + 15, 0);
                }
                if (row == 4) {
                    ImageDrawer2.drawIcon(graphics, 719, iconX + 4, iconY + 4, 0, 0);
                    title = Strings.bonusStatName + " " + Strings.rankLabel + ": " + GameSession.current().fifthUpgradeLevel + "%";
                    // Cost of the next bonus level; levels above 7 use the last cost
                    long[] costs = new long[]{50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 45000000000L, 90000000000L, 180000000000L};
                    // Levels 0 to 7 index costs directly. For example, level 2 shows 1250000000.
                    int cappedLevel = GameSession.current().fifthUpgradeLevel;
                    if (cappedLevel > 7) {
                        cappedLevel = 7;
                    }
                    long cost = costs[cappedLevel];
                    Fonts.titleFont.drawString(graphics, title, textX + 5, rowY + 3, 0);
                    Fonts.normalFont.drawString(graphics, Logger.formatAmount(cost) + " " + Strings.currencyUnit + ": " + Strings.countLabel + " " + GameSession.current().fifthUpgradeGain, textX + 5, rowY + 15, 0);
                }
                if (row == 5) {
                    if (sharedText != null) {
                        ImageDrawer2.drawIcon(graphics, sharedIconId, iconX + 4, iconY + 4, 0, 0);
                        // The label is wrapped to 120 px and laid out 12 px per line from the row
                        // top. Only lines that fit inside the row height stay visible.
                        String[] lines = Fonts.wrapFont.wrap(sharedText, 120);
                        for (int k = 0; k < lines.length; k++) {
                            Fonts.normalFont.drawString(graphics, lines[k], textX + 5, rowY + 3 + k * 12, 0);
                        }
                    } else {
                        Fonts.normalFont.drawString(graphics, "", textX + 5, rowY + 9, 0);
                    }
                }
                if (row >= 6) {
                    ItemEntry upgrade = GameSession.current().skillTable.learnableSkills[(row - 6)];
                    ImageDrawer2.drawIcon(graphics, upgrade.iconId, iconX + 4, iconY + 4, 0, 0);
                    ChatEvent learned;
                    if ((learned = GameSession.current().findEntry(upgrade)) != null) {
                        Fonts.titleFont.drawString(graphics, upgrade.name, textX + 5, rowY + 3, 0);
                        Fonts.detail.drawString(graphics, Strings.levelLabel + ": " + learned.level, textX + textWidth - 5, rowY + 3, 1);
                        // At maxLevel no next cost is read.
                        if (learned.level == upgrade.maxLevel) {
                            Fonts.normalFont.drawString(graphics, Strings.maxLevelText, textX + 5, rowY + 15, 0);
                        } else {
                            // levels is indexed from 0 for level 1, so levels[level] is the next
                            // level. For example, learned level 2 shows the cost of levels[2] as
                            // "level 3".
                            ChatEvent nextLevel = upgrade.levels[learned.level];
                            Fonts.normalFont.drawString(graphics, Strings.levelLabel + " " + (learned.level + 1) + " " + Strings.requiresLabel + " " + Logger.formatAmount(nextLevel.cost) + " " + Strings.currencyUnit, textX + 5, rowY + 15, 0);
                        }
                    } else {
                        // An upgrade not yet learned shows the cost of its first level.
                        ChatEvent firstLevel = upgrade.levels[0];
                        Fonts.highlightFont.drawString(graphics, upgrade.name, textX + 5, rowY + 3, 0);
                        Fonts.normalFont.drawString(graphics, Strings.learnLabel + " " + Logger.formatAmount(firstLevel.cost) + " " + Strings.learnCostSuffix, textX + 5, rowY + 15, 0);
                    }
                }
            }
        }
        drawScrollArrows(graphics);
    }


    /**
     * Each paint method clips to the content rectangle, moves the origin up by scrollOffset so rows
     * lie at panelY + i*rowHeight in list space, and draws the scroll arrows last.
     */

    private void drawStringItems(GameGraphics g) {
        g.setColor(0xff0000);
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        // itemLabels is read at every itemNames index, so it must be at least as long.
        for (int idx = 0; idx < itemNames.length; idx++) {
            int y = panelY + idx * rowHeight;
            int h = rowHeight - 1;
            if (y - scrollOffset <= panelY + viewHeight && y - scrollOffset >= panelY - rowHeight) {
                g.setColor(idx == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                g.drawRect(panelX, y, panelWidth, h);
                // Text x is 5 in translated coordinates, not offset by panelX.
                Fonts.itemTitleFont.drawString(g, itemNames[idx], 5, y + 1, 0);
                Fonts.smallFont.drawString(g, itemLabels[idx], 5, y + 11, 0);
            }
        }
        drawScrollArrows(g);
    }

    private void paintZoneRows(GameGraphics g) {
        g.setColor(0xff0000);
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        int[] scores = ChatPanel.getInstance().scores;
        int[] ranks = ChatPanel.getInstance().ranks;
        // ranks sets the row count. scores, counts, totals, nameA, nameB, rankA and rankB are read
        // at the same index and must be at least as long.
        for (int i = 0; i < ranks.length; i++) {
            int x = panelX + 36;
            int y = panelY + i * rowHeight;
            int w = panelWidth - 36;
            int h = rowHeight - 1;

            int bgX = panelX;
            int bgY = panelY + i * rowHeight;
            int bgH = rowHeight - 1;

            if ((y - scrollOffset) <= panelY + viewHeight && (y - scrollOffset) >= panelY - rowHeight) {
                g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);

                // Each rank value indexes labelColors, so ranks must stay within that array.
                g.setColor(labelColors[ranks[i]]);
                g.fillRect(bgX, bgY, 34, bgH);
                // A score of -1 suppresses both the score and the count/total text.
                if (scores[i] != -1) {
                    // Rank 1 draws its score in smallFont, and every other rank uses numberFont.
                    if (ranks[i] != 1) {
                        Fonts.smallFont.drawString(g, new StringBuffer().append(scores[i]).toString(), bgX + 17, y + 6, 2);
                    } else {
                        Fonts.smallFont.drawString(g, new StringBuffer().append(scores[i]).toString(), bgX + 17, y + 6, 2);
                    }
                    Fonts.labelFont.drawString(g, new StringBuffer().append(ChatPanel.getInstance().counts[i]).append("/").append(ChatPanel.getInstance().totals[i]).toString(), x + 5, y + 6, 0);
                }
                // nameB is drawn whenever nameA is set, so both must be filled together.
                if (ChatPanel.getInstance().nameA[i] != null) {
                    Fonts.smallFont.drawString(g, new StringBuffer().append(ChatPanel.getInstance().nameA[i]).append("(Top ").append(ChatPanel.getInstance().rankA[i]).append(")").toString(), x + w - 2, y + 1, 1);
                    Fonts.smallFont.drawString(g, new StringBuffer().append(ChatPanel.getInstance().nameB[i]).append("(Top ").append(ChatPanel.getInstance().rankB[i]).append(")").toString(), x + w - 2, y + 11, 1);
                }
            }
        }
        drawScrollArrows(g);
    }

    private void paintSimpleRows(GameGraphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        // Returns with the clip and translation already applied, and skips the scroll arrows.
        if (itemCount == 0) {
            return;
        }
        // 只绘制可见范围内的行（每行按24像素估算）
        int endIdx, startIdx;
        // Visible rows are estimated with a fixed 24-pixel pitch, not rowHeight. With scrollOffset
        // 50 and viewHeight 100, endIdx is 150/24+1 = 7, and it is never less than one screen's
        // 100/24+1 = 5 rows.
        endIdx = ((scrollOffset + viewHeight) / 24) + 1;
        if (endIdx < (viewHeight / 24) + 1) {
            endIdx = (viewHeight / 24) + 1;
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
            int iconX = panelX;
            int iconY = panelY + listIdx * rowHeight;
            int iconH = rowHeight - 1;
            int x, y, w, h;
            x = panelX + 24;
            y = panelY + listIdx * rowHeight;
            w = panelWidth - 24;
            h = rowHeight - 1;
            g.setColor(listIdx == selectedRow ? 0xf9ff4a : 0xe7dfd2);
            g.fillRect(x, y, w, h);
            g.setColor(listIdx == selectedRow ? 0x919600 : 0x987b55);
            g.fillRect(iconX, iconY, 24, iconH);
            // menuIcons[selectedIndex] and menuLabels[selectedIndex] must each hold itemCount entries.
            ImageDrawer2.drawIcon(g, GameSession.current().menuIcons[selectedIndex][listIdx], iconX + 12, iconY + iconH / 2, 0, Anchors.center);
            // Labels wrap at 140 pixels, and the lines stack 11 pixels apart.
            String[] lines = Fonts.smallFont.wrap(GameSession.current().menuLabels[selectedIndex][listIdx], 140);
            for (int i = 0; i < lines.length; i++) {
                Fonts.smallFont.drawString(g, lines[i], x + 5, y + 1 + i * 11, 0);
            }
        }
        drawScrollArrows(g);
    }

    private void paintStorageRows(GameGraphics g) {
        g.setColor(0xff0000);
        g.setClip(panelX, panelY, panelWidth, viewHeight);

        g.translate(0, -scrollOffset);
        ItemEntry2[] items = GameSession.current().storageItems;
        for (int i = 0; i < items.length; i++) {
            int x, y, w, h;
            x = panelX + 36;
            y = panelY + i * rowHeight;
            w = panelWidth - 36;
            h = rowHeight - 1;
            int bgX = panelX;
            int bgY = panelY + i * rowHeight;
            int bgH = rowHeight - 1;
            // Rows are drawn only if they overlap the viewport, with one row of slack above. y -
            // scrollOffset is the row's screen position.
            if ((y - scrollOffset) <= panelY + viewHeight && (y - scrollOffset) >= panelY - rowHeight) {
                g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);
                ItemEntry2 entry = items[i];
                // The default icon colour is set before the null check, so an empty slot still
                // gets a plain icon square.
                g.setColor(i == selectedRow ? 0x919600 : 0x987b55);
                // Attributes 34, 35 and 36 are tested in that order, and the first match picks the
                // quality colour. An item with none keeps the default.
                if (entry != null) {
                    // 按品质属性选择图标底色
                    if (entry.hasOption(34))
                        g.setColor(i == selectedRow ? downColors[0] : upColors[0]);
                    else if (entry.hasOption(35))
                        g.setColor(i == selectedRow ? downColors[1] : upColors[1]);
                    else if (entry.hasOption(36))
                        g.setColor(i == selectedRow ? downColors[2] : upColors[2]);
                }
                g.fillRect(bgX, bgY, 34, bgH);
                if (entry != null) {
                    String prefix = "";
                    if (entry.options != null) {
                        for (int j = 0; j < entry.options.length; j++) {
                            // If several attributes have id 72, the last one becomes the prefix.
                            if (entry.options[j].template.id == 72) {
                                prefix = new StringBuffer().append(" [").append(entry.options[j].getText()).append("]").toString();
                            }
                        }
                    }
                    Fonts.labelFont.drawString(g, new StringBuffer().append(prefix).append(entry.template.name).toString(), x + 5, y + 1, 0);
                    String detail = "";
                    if (entry.options != null) {
                        // The first attribute is always listed, even ids 102 and 107. Those ids
                        // are skipped only from the second attribute on.
                        if (entry.options.length > 0 && entry.options[0] != null) {
                            detail = new StringBuffer().append(detail).append(entry.options[0].getText()).toString();
                        }

                        Fonts f = Fonts.detail;
                        // A negative slot shows in the warning font, except for items whose
                        // def.type is 5.
                        if (entry.expiry < 0 && entry.template.type != 5) {
                            f = Fonts.warningFont;
                        }
                        if (entry.options.length > 1) {
                            for (int j = 1; j < entry.options.length; j++) {
                                if (entry.options[j] != null && entry.options[j].template.id != 102 && entry.options[j].template.id != 107) {
                                    detail = new StringBuffer().append(detail).append(",").append(entry.options[j].getText()).toString();
                                }
                            }
                        }
                        f.drawString(g, detail, x + 5, y + 11, 0);
                    }

                    // With a stack count the icon moves 8 pixels left, from bgX+17 to bgX+9,
                    // leaving room for the "xN" drawn at bgX+19.
                    ImageDrawer2.drawIcon(g, entry.template.iconId, bgX + 17 - (entry.quantity > 1 ? 8 : 0), bgY + bgH / 2, 0, Anchors.center);

                    if (entry.quantity > 1) {
                        Fonts.smallFont.drawString(g, new StringBuffer().append("x").append(entry.quantity).toString(), bgX + 34 - 15, bgY + 6, 0);
                    }
                }
            }
        }
        drawScrollArrows(g);
    }

    private CharacterEvent selectedMember() {
        if (selectedRow < 2) return null;
        // Rows 0 and 1 are the tab strip and footer, so list entries start at row 2 and valid rows
        // are 2 to size+1. With 3 entries, rows 2 to 4 map to indices 0 to 2, and row 5 returns
        // null. primaryList wins over secondaryList whenever it is non-null.
        if (selectedRow > (primaryList != null ? primaryList.size() : secondaryList.size()) + 1) return null;
        if (primaryList != null) return (CharacterEvent) primaryList.elementAt(selectedRow - 2);
        return (CharacterEvent) secondaryList.elementAt(selectedRow - 2);
    }

    private ItemGroup selectedGroup() {
        if (selectedRow < 2) return null;
        // Same row-2 offset as selectedMember, applied to ItemGroup.groups.
        if (selectedRow > ItemGroup.groups.size() + 1) return null;
        return (ItemGroup) ItemGroup.groups.elementAt(selectedRow - 2);
    }

    private ItemEvent selectedEvent() {
        if (selectedRow < 2) return null;
        // Same row-2 offset, applied to itemEvents, which must be non-null here.
        if (selectedRow > itemEvents.length + 1) return null;
        return itemEvents[selectedRow - 2];
    }

    private void paintChatRows(GameGraphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        if (logChatList.size() == 0) {
            // The empty message sits 24 pixels below centre, clear of the toggle row, which the
            // loop below still draws.
            Fonts.labelFont.drawString(g, Strings.emptyChatText, panelX + panelWidth / 2, panelY + viewHeight / 2 - Fonts.baseFont.getHeight() / 2 + 24, 2);
        }

        // Unlike the culled lists, every row up to itemCount is drawn, and the clip hides the
        // off-screen ones.
        for (int i = 0; i < itemCount; i++) {
            int x, y, h;
            x = panelX;
            y = panelY + i * rowHeight;
            h = rowHeight - 1;
            int bgX = panelX + 24;
            int bgY = panelY + i * rowHeight;
            int bgW = panelWidth - 24;
            int bgH = rowHeight - 1;
            if (i == 0) {
                // 第一行是聊天开关
                g.setColor(0xe7dfd2);
                g.fillRect(x, bgY, panelWidth, bgH);
                g.drawImage((i == selectedRow ? ChatPanel.buttonFocusImage : ChatPanel.buttonImage), panelX + panelWidth - 5, bgY + 2, Anchors.buttonAnchor);
                Fonts toggleFont = (i == selectedRow ? Fonts.highlightFont : Fonts.normalFont);
                toggleFont.drawString(g, Strings.toggleLabel, panelX + panelWidth - 22, bgY + 7, 2);
                Fonts.smallFont.drawString(g, chatVisible ? Strings.chatOnText : Strings.chatOffText, panelX + 5, bgY + bgH / 2 - 4, 0);
            } else {
                g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(bgX, bgY, bgW, bgH);
                g.setColor(i == selectedRow ? 0x919600 : 0x987b55);
                g.fillRect(x, y, 24, h);
                // Row 0 is the chat toggle, so chat entries sit one row lower. itemCount is
                // expected to be logChatList.size()+1.
                CharacterSlot info = ((CharacterSlot) logChatList.elementAt(i - 1));
                Glyph glyph = ChatPanel.glyphs[info.character.glyphId];
                ImageDrawer2.drawIcon(g, glyph.parts[GameSession.partOffsets[0][0][0]].imageId,
                        x + glyph.parts[GameSession.partOffsets[0][0][0]].offsetX,
                        y + 3 + glyph.parts[GameSession.partOffsets[0][0][0]].offsetY, 0, 0);

                // The origin was moved by -scrollOffset, so adding scrollOffset puts this clip on
                // the same screen rectangle as the one set before translate. The viewport clip is
                // restored before the text is drawn.
                g.setClip(panelX, panelY + scrollOffset, panelWidth, viewHeight);
                Fonts.highlightFont.drawString(g, info.character.name, bgX + 5, bgY, 0);
                if (!info.flagged) {
                    // The label is split on "|" and only the third field is shown, so every label
                    // needs at least three fields.
                    Fonts.detail.drawString(g, Logger.split(info.detail, "|", 0)[2], bgX + 5, bgY + 11, 0);
                } else {
                    Fonts.warningFont.drawString(g, Logger.split(info.detail, "|", 0)[2], bgX + 5, bgY + 11, 0);
                }
            }
        }

        drawScrollArrows(g);
    }

    private void paintOfferRows(GameGraphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        for (int i = 0; i < itemCount; i++) {
            int x, y, w, h;
            x = panelX + 26;
            y = panelY + i * rowHeight;
            w = panelWidth - 26;
            h = rowHeight - 1;
            int bgX = panelX;
            int bgY = panelY + i * rowHeight;
            int bgH = rowHeight - 1;
            if ((y - scrollOffset) <= panelY + viewHeight && (y - scrollOffset) >= panelY - rowHeight) {
                g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);
                g.setColor(i == selectedRow ? 0x919600 : 0x987b55);
                g.fillRect(bgX, bgY, 24, bgH);
                ItemEntry2 entry;
                // flagList is read for every index below itemCount, so its size must be at least
                // itemCount.
                if ((entry = (ItemEntry2) flagList.elementAt(i)) != null) {
                    Fonts.labelFont.drawString(g, entry.template.name, x + 5, y + 1, 0);
                    String optionText = "";
                    // Detail text and icon appear only when attrs is non-empty. Otherwise the row
                    // shows just the name.
                    if (entry.options != null && entry.options.length > 0) {
                        if (entry.options[0] != null && entry.options[0].template.id != 102 && entry.options[0].template.id != 107) {
                            optionText = new StringBuffer().append(optionText).append(entry.options[0].getText()).toString();
                        }
                        Fonts.detail.drawString(g, optionText, x + 5, y + 11, 0);
                        ImageDrawer2.drawIcon(g, entry.template.iconId, bgX + 12 - (entry.quantity > 1 ? 8 : 0), bgY + bgH / 2, 0, Anchors.center);
                    }
                }
            }
        }
        drawScrollArrows(g);
    }

    private void paintRequestRows(GameGraphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);

        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        // An empty roster shows a centred message and returns without scroll arrows.
        if (itemCount == 0) {
            int x = panelX;
            int y = panelY;
            int w = panelWidth;
            int h = viewHeight;
            Fonts.labelFont.drawString(g, Strings.emptyRosterText,
                    x + w / 2,
                    y + h / 2 - Fonts.baseFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int bgX = panelX, bgY = panelY + i * rowHeight, bgW = 24, bgH = rowHeight - 1;
            int x = panelX + bgW, y = panelY + i * rowHeight, w = panelWidth - bgW, h = rowHeight - 1;
            g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
            g.fillRect(x, y, w, h);
            g.setColor(i == selectedRow ? 0x919600 : 0x987b55);
            g.fillRect(bgX, bgY, bgW, bgH);

            CharacterSlot info = ((CharacterSlot) enemyList.elementAt(i));
            Glyph glyph = ChatPanel.glyphs[info.character.glyphId];
            // Icons are skipped while ImageLoader.loadState is 7, but the name and label still
            // draw.
            if (ImageLoader.loadState != 7) {
                ImageDrawer2.drawIcon(g, glyph.parts[GameSession.partOffsets[0][0][0]].imageId, bgX + glyph.parts[GameSession.partOffsets[0][0][0]].offsetX, bgY + 3 + glyph.parts[GameSession.partOffsets[0][0][0]].offsetY, 0, 0);
            }
            // Viewport clip again in translated coordinates, as in the chat rows.
            g.setClip(panelX, panelY + scrollOffset, panelWidth, viewHeight);
            // Active entries use activeFont and Fonts.detail. Inactive ones drop to smallFont for
            // both lines.
            if (info.online) {
                Fonts.activeFont.drawString(g, info.character.name, x + 5, y, 0);
                Fonts.detail.drawString(g, info.detail, x + 5, y + 11, 0);
            } else {
                Fonts.smallFont.drawString(g, info.character.name, x + 5, y, 0);
                Fonts.smallFont.drawString(g, info.detail, x + 5, y + 11, 0);
            }
        }
        drawScrollArrows(g);
    }

    private void paintFriendRows(GameGraphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        g.setColor(0x000000);
        // An empty friend list shows a centred message and returns without scroll arrows.
        if (itemCount == 0) {
            int x = panelX;
            int y = panelY;
            int w = panelWidth;
            int h = viewHeight;
            Fonts.labelFont.drawString(g, Strings.noFriendsText,
                    x + w / 2,
                    y + h / 2 - Fonts.baseFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int bgX = panelX, bgY = panelY + i * rowHeight;
            int bgW = 24, bgH = rowHeight - 1;
            int x = panelX + bgW, y = panelY + i * rowHeight, w = panelWidth - bgW, h = rowHeight - 1;
            g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
            g.fillRect(x, y, w, h);
            g.setColor(i == selectedRow ? 0x919600 : 0x987b55);
            g.fillRect(bgX, bgY, bgW, bgH);
            CharacterSlot info = ((CharacterSlot) friendList.elementAt(i));
            Glyph glyph = ChatPanel.glyphs[info.character.glyphId];
            if (ImageLoader.loadState != 7) {
                ImageDrawer2.drawIcon(g, glyph.parts[GameSession.partOffsets[0][0][0]].imageId, bgX + glyph.parts[GameSession.partOffsets[0][0][0]].offsetX, bgY + 3 + glyph.parts[GameSession.partOffsets[0][0][0]].offsetY, 0, 0);
            }
            // Viewport clip again in translated coordinates, as in the chat rows.
            g.setClip(panelX, panelY + scrollOffset, panelWidth, viewHeight);
            if (info.online) {
                Fonts.activeFont.drawString(g, info.character.name, x + 5, y, 0);
                Fonts.detail.drawString(g, info.detail, x + 5, y + 11, 0);
            } else {
                Fonts.smallFont.drawString(g, info.character.name, x + 5, y, 0);
                Fonts.smallFont.drawString(g, info.detail, x + 5, y + 11, 0);
            }
        }

        drawScrollArrows(g);
    }

    private void paintMessageRows(GameGraphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        g.translate(0, -scrollOffset);
        for (int i = 0; i < messageList.size(); i++) {
            int x, y, w, h;
            x = panelX;
            y = panelY + i * rowHeight;
            w = panelWidth - 1;
            h = rowHeight - 1;
            if ((y - scrollOffset) <= panelY + viewHeight && (y - scrollOffset) >= panelY - rowHeight) {
                MenuItem item = (MenuItem) messageList.elementAt(i);
                g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(x, y, w, h);
                // With no sub-label the single line is centred at y+6, otherwise the two lines sit
                // at y+1 and y+11. subLabel must be non-null.
                if (item.subLabel.equals("")) {
                    Fonts.normalFont.drawString(g, item.label, panelX + panelWidth / 2, y + 6, 2);
                } else {
                    Fonts.normalFont.drawString(g, item.label, panelX + panelWidth / 2, y + 1, 2);
                    Fonts.normalFont.drawString(g, item.subLabel, panelX + panelWidth / 2, y + 11, 2);
                }
            }
        }
        drawScrollArrows(g);
    }

    private void paintTabs(GameGraphics g) {
        g.setClip(panelX, panelY, panelWidth, viewHeight);
        // The horizontal shift by slideOffset moves the whole panel, tabs included.
        g.translate(-slideOffset, -scrollOffset);
        g.setColor(0x000000);
        // Centres the tab strip. panelWidth 176 with 4 tabs of 40 gives beginX = panelX + 88 -
        // 80 = panelX + 8.
        int beginX = panelX + panelWidth / 2 - popupTexts.length * columnWidth / 2;
        // itemCount 2 means only the tab strip and footer exist. The centre then shows statusText,
        // plus the hint lines when selection mode has exactly one shop entry.
        if (itemCount == 2) {
            Fonts.labelFont.drawString(g, statusText, panelX + panelWidth / 2, panelY + 24 + viewHeight / 2 - Fonts.baseFont.getHeight() / 2, 2);
            if (teamListView && secondaryList.size() == 1) {
                for (int i = 0; i < Strings.groupHintLines.length; i++)
                    Fonts.normalFont.drawString(g, Strings.groupHintLines[i],
                            panelX + panelWidth / 2,
                            panelY + 24 + viewHeight / 2 - Strings.groupHintLines.length * 12 / 2 + i * 12,
                            2
                    );
            }
        }
        for (int i = 0; i < itemCount; i++) {
            int iconX = panelX;
            int iconY = panelY + i * rowHeight;
            int iconH = rowHeight - 1;
            int x, y, w, h;
            x = panelX + 24;
            y = panelY + i * rowHeight;
            w = panelWidth - 24;
            h = rowHeight - 1;
            if ((y - scrollOffset) <= panelY + viewHeight && (y - scrollOffset) >= panelY - rowHeight) {
                if (i == 0) {
                    // 第一行是横向排列的分页标签
                    for (int j = 0; j < popupTexts.length; j++) {
                        // Only column selectedColumn is highlighted, and only while row 0 is selected. Tab
                        // labels stack in 11-pixel steps from panelY, which equals y for row 0.
                        g.setColor(j == selectedColumn && i == selectedRow ? 0xf9ff4a : 0xefece7);
                        g.fillRect(beginX + j * columnWidth, y, columnWidth - 1, 23);
                        for (int p = 0; p < popupTexts[j].length; p++)
                            Fonts.smallFont.drawString(g, popupTexts[j][p], beginX + j * columnWidth + columnWidth / 2, panelY + p * 11, 2);
                    }
                    continue;
                }
                if (i == 1) {
                    g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                    g.fillRect(panelX, y, panelWidth, h);
                    if (popupTitle != null)
                        Fonts.normalFont.drawString(g, popupTitle, panelX + panelWidth / 2, y + 6, 2);
                } else if (noTeamView) {
                    if (itemEvents != null && itemEvents.length != 0) {
                        g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                        g.fillRect(x, y, w, h);
                        g.setColor(i == selectedRow ? 0x919600 : 0x987b55);
                        g.fillRect(iconX, iconY, 24, iconH);
                        // Rows from 2 on map to itemEvents[i - 2], so itemCount must not exceed
                        // itemEvents.length + 2.
                        if (ItemCatalog.contains(itemEvents[i - 2].catalogId)) {
                            // lookup takes the id narrowed to byte, so only ids in -128..127 reach
                            // it unchanged.
                            if (ItemCatalog.lookup((byte) itemEvents[i - 2].catalogId).icons != null)
                                ImageDrawer2.drawIcon(g, ItemCatalog.lookup((byte) itemEvents[i - 2].catalogId).icons[0], iconX + 12, iconY + iconH / 2, 0, Anchors.center);
                        } else {
                            // 图标尚未登记，先登记以便加载
                            ItemCatalog catalogEntry = new ItemCatalog();
                            // No icon is drawn on this pass. The repeated contains check keeps the
                            // same id from being added twice.
                            catalogEntry.id = itemEvents[i - 2].catalogId;
                            if (!ItemCatalog.contains(catalogEntry.id))
                                ItemCatalog.add(catalogEntry);
                        }
                        Fonts.highlightFont.drawString(g, itemEvents[i - 2].name, x + 5, y, 0);
                        Fonts.detail.drawString(g, itemEvents[i - 2].description, x + 5, y + 11, 0);
                        Fonts.labelFont.drawString(g, itemEvents[i - 2].progress + "/" + itemEvents[i - 2].goal, x + w - 5, y, 1);
                    }
                } else if (teamView) {
                    g.setColor(i == selectedRow ? 0xf9ff4a : 0xe7dfd2);
                    g.fillRect(x, y, w, h);
                    g.setColor(i == selectedRow ? 0x919600 : 0x987b55);
                    g.fillRect(iconX, iconY, 24, iconH);

                    // primaryList takes priority over secondaryList, the same rule selectedMember uses.
                    CharacterEvent info = primaryList != null ? ((CharacterEvent) primaryList.elementAt(i - 2)) : ((CharacterEvent) secondaryList.elementAt(i - 2));

                    Glyph glyph = ChatPanel.glyphs[info.headGlyph];
                    ImageDrawer2.drawIcon(g, glyph.parts[GameSession.partOffsets[0][0][0]].imageId, iconX + glyph.parts[GameSession.partOffsets[0][0][0]].offsetX, iconY + 3 + glyph.parts[GameSession.partOffsets[0][0][0]].offsetY, 0, 0);
                    Fonts nameFont = Fonts.normalFont;
                    // category 0, 1 and 2 each pick their own name font. Any other category keeps
                    // normalFont.
                    if (info.category == 0) {
                        nameFont = Fonts.emphasisFont;
                    } else if (info.category == 1) {
                        nameFont = Fonts.activeFont;
                    } else if (info.category == 2) {
                        nameFont = Fonts.highlightFont;
                    }
                    nameFont.drawString(g, info.name, x + 5, y, 0);
                    Fonts.detail.drawString(g, (new StringBuffer()).append(Strings.levelLabel).append(": ").append(info.secondaryStat).toString(), x + 5, y + 11, 0);
                    Fonts.labelFont.drawString(g, (new StringBuffer()).append(Strings.valueLabel).append(": ").append(info.primaryStat).toString(), x + w - 5, y, 1);
                    Fonts.labelFont.drawString(g, (new StringBuffer()).append(Strings.countLabel).append(": ").append(info.extraStat).toString(), x + w - 5, y + 11, 1);
                } else if (teamListView && ItemGroup.groups.size() != 0) {
                    ItemGroup grp = (ItemGroup) ItemGroup.groups.elementAt(i - 2);

                    // A group with buttonLabels highlights one button at column selectedColumn instead of
                    // the whole row.
                    g.setColor(i == selectedRow && grp.buttonLabels == null ? 0xf9ff4a : 0xe7dfd2);
                    g.fillRect(iconX, iconY, w + 24, h);
                    grp.drawHeader(g, iconX, iconY);
                    if (grp.buttonLabels != null) {
                        // 成员按钮靠右排列，每个宽40
                        int membersX = panelX + panelWidth - 2 - grp.buttonLabels.length * 40;
                        for (int j = 0; j < grp.buttonLabels.length; j++) {
                            if (j == selectedColumn && i == selectedRow) {
                                g.drawImage(ChatPanel.buttonFocusImage, membersX + j * 40 + 20, y + h / 2, Anchors.center);
                                Fonts.highlightFont.drawString(g, grp.buttonLabels[j], membersX + j * 40 + 20, y + 6, 2);
                            } else {
                                g.drawImage(ChatPanel.buttonImage, membersX + j * 40 + 20, y + h / 2, Anchors.center);
                                Fonts.normalFont.drawString(g, grp.buttonLabels[j], membersX + j * 40 + 20, y + 6, 2);
                            }
                        }
                    }
                }
            }
        }
        drawScrollArrows(g);
    }

/**
 * Draws the info panel's tab headers and its lists (slots, combine items, inventory) along with
 * the header blocks. Lists scroll by translating the context by scrollOffset inside a clip.
 */


    /**
     * Lists purchasable slots. Their state comes from the unlocked and claimed flags: locked,
     * unlocked but unclaimed, or claimed.
     */
    private void drawSlots(GameGraphics g) {
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        // The empty case returns before the slots array is read, so an absent array does not
        // matter here.
        if (this.itemCount == 0) {
            Fonts.normalFont.drawString(g, Strings.noEntries, this.panelX + (this.panelWidth / 2), (this.panelY + (this.viewHeight / 2)) - (Fonts.itemName.getHeight() / 2), 2);
            return;
        }
        if (GameSession.current().rewardSlots == null) {
            return;
        }
        // If the slot array and itemCount disagree, nothing is drawn, not even the scroll arrows.
        if (GameSession.current().rewardSlots.length != this.itemCount) {
            return;
        }
        for (int index = 0; index < this.itemCount; index++) {
            int x = this.panelX;
            int y = this.panelY + (index * this.rowHeight);
            int w = this.panelWidth;
            int h = this.rowHeight - 1;
            SlotEntry slot = GameSession.current().rewardSlots[index];
            // The highlight colour needs selection and a slot that is either neither claimed nor
            // unlocked, or both claimed and unlocked. A selected slot that is unlocked but not
            // claimed keeps the plain background and shows its selection through the button image.
            g.setColor(index == this.selectedRow && (( !slot.claimed && !slot.unlocked) || (slot.claimed && slot.unlocked))?16383818:15196114);
            g.fillRect(x, y, w, h);
            if (slot != null) {
                if (!slot.unlocked) {
                    Fonts.itemName.drawString(g, slot.title, x + 5, y, 0);
                    Fonts.muted.drawString(g, new StringBuffer(String.valueOf(slot.price)).append(" ").append(Strings.currencyUnit).toString(), (x + w) - 5, y, 1);
                    Fonts.warningFont.drawString(g, slot.description, x + 5, y + 11, 0);
                } else if (slot.unlocked && !slot.claimed) {
                    Fonts.itemName.drawString(g, slot.title, x + 5, y, 0);
                    Fonts.detail.drawString(g, new StringBuffer(String.valueOf(Strings.pricePrefix)).append(slot.price).append(" ").append(Strings.currencyUnit).toString(), x + 5, y + 11, 0);
                    if (index == this.selectedRow) {
                        g.drawImage(ChatPanel.buttonFocusImage, (x + w) - 20, (y + (h / 2)), Anchors.center);
                        Fonts.headerSelected.drawString(g, Strings.slotButton, (x + w) - 20, y + 6, 2);
                    } else {
                        g.drawImage(ChatPanel.buttonImage, (x + w) - 20, (y + (h / 2)), Anchors.center);
                        Fonts.header.drawString(g, Strings.slotButton, (x + w) - 20, y + 6, 2);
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

    private void drawCombineList(GameGraphics g) {
        g.setColor(16711680);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);

        if (this.combineList.size() == 0) {
            if (this.leftTexts != null) {
                for (int a = 0; a < this.leftTexts.length; a++) {
                    // Hint lines sit 14 px apart, centred on the panel's middle. Three lines start
                    // 21 px above centre, plus the 5 px offset.
                    Fonts.header.drawString(g, this.leftTexts[a], this.panelX + (this.panelWidth / 2), ((this.panelY + (this.viewHeight / 2)) - (((this.leftTexts.length * 14) / 2)) + (a * 14) + 5), 2);
                }
                return;
            }
            return;
        }
        // The list gets one extra row past the last item, and that row holds the combine button.
        // With 3 items, rows 0–2 are items and row 3 is the button.
        for (int row = 0; row < this.combineList.size() + 1; row++) {

            // Rows split into a 34 px icon cell at the left and a text area starting 2 px later.
            // The rowHeight - 1 height leaves a 1 px gap between rows.
            int textX = this.panelX + 36;
            int rowY = this.panelY + (row * this.rowHeight);
            int textWidth = this.panelWidth - 36;
            int h = this.rowHeight - 1;
            int cellX = this.panelX;
            int cellY = this.panelY + (row * this.rowHeight);
            int cellH = this.rowHeight - 1;
            // only rows inside the visible area are drawn
            if (rowY - this.scrollOffset <= this.panelY + this.viewHeight && rowY - this.scrollOffset >= this.panelY - this.rowHeight) {
                if (row == this.combineList.size()) {
                    if (this.combineList.size() > 0) {
                        if (!GameCanvas.touchMode && row == this.selectedRow) {
                            g.setColor(16383818);
                            g.fillRect(cellX, cellY, this.panelWidth, h + 2);
                        }
                        // On touch screens the button only shows as selected during combineButtonPressed 1.
                        // Without touch it follows the selection alone.
                        if ((row == this.selectedRow && this.combineButtonPressed == 1) || (!GameCanvas.touchMode && row == this.selectedRow)) {
                            g.drawImage(ChatPanel.wideButtonSelected, this.panelX + (this.panelWidth / 2), (rowY + (h / 2)) + 1, Anchors.center);
                            Fonts.headerSelected.drawString(g, Strings.combineButton, this.panelX + (this.panelWidth / 2), (rowY + (h / 2)) - 4, 2);
                        } else {
                            g.drawImage(ChatPanel.wideButtonNormal, this.panelX + (this.panelWidth / 2), (rowY + (h / 2)) + 1, Anchors.center);
                            Fonts.header.drawString(g, Strings.combineButton, this.panelX + (this.panelWidth / 2), (rowY + (h / 2)) - 4, 2);
                        }
                    }
                } else {
                    g.setColor(row == this.selectedRow?16383818:15196114);
                    g.fillRect(textX, rowY, textWidth, h);
                    g.setColor(row == this.selectedRow?9541120:9993045);
                    ItemEntry2 entry;
                    if ((entry = (ItemEntry2) this.combineList.elementAt(row)) != null) {
                        // The option checks are tested in the order 34, 35, 36, and the first hit
                        // picks colour slot 0, 1 or 2. Without any of them, the icon cell keeps
                        // the plain colour set just above.
                        if (entry.hasOption(34)) {
                            g.setColor(row == this.selectedRow?this.downColors[0]:this.upColors[0]);
                        } else {
                            if (entry.hasOption(35)) {
                                g.setColor(row == this.selectedRow?this.downColors[1]:this.upColors[1]);
                            } else {
                                if (entry.hasOption(36)) {
                                    g.setColor(row == this.selectedRow?this.downColors[2]:this.upColors[2]);
                                }
                            }
                        }
                    }

                    g.fillRect(cellX, cellY, 34, cellH);
                    if (entry != null) {
                        String upgradeText = "";
                        if (entry.options != null) {
                            for (int a = 0; a < entry.options.length; a++) {
                                // If several options have id 72, the last one supplies the "
                                // [+value]" suffix.
                                if (entry.options[a].template.id == 72) {
                                    upgradeText = new StringBuffer(" [+").append(entry.options[a].value).append("]").toString();
                                }
                            }
                        }
                        Fonts.normalFont.drawString(g, new StringBuffer(String.valueOf(entry.template.name)).append(upgradeText).toString(), textX + 5, rowY + 1, 0);
                        String statsString = "";
                        if (entry.options != null) {
                            // Options with template ids 102 and 107 are kept out of the stats
                            // text. The remaining texts are joined with commas and no spaces.
                            if (entry.options.length > 0 && entry.options[0] != null && entry.options[0].template.id != 102 && entry.options[0].template.id != 107) {
                                statsString = new StringBuffer(String.valueOf(statsString)).append(entry.options[0].getText()).toString();
                            }
                            Fonts statsFont = Fonts.detail;
                            if (entry.expiry < 0 && entry.template.type != 5) {
                                statsFont = Fonts.warningFont;
                            }

                            if (entry.options.length > 1) {
                                for (int i = 1; i < entry.options.length; i++) {
                                    if (entry.options[i] != null && entry.options[i].template.id != 102 && entry.options[i].template.id != 107) {
                                        statsString = new StringBuffer(String.valueOf(statsString)).append(",").append(entry.options[i].getText()).toString();
                                    }
                                }
                            }

                            statsFont.drawString(g, statsString, textX + 5, rowY + 11, 0);
                        }
                        // With a quantity above 1, the icon moves 8 px left to make room for the
                        // "xN" count drawn at cellX + 19.
                        ImageDrawer2.drawIcon(g, entry.template.iconId, (cellX + 17) - (entry.quantity > 1?8:0), cellY + (cellH / 2), 0, Anchors.center);
                        if (entry.quantity > 1) {
                            Fonts.smallFont.drawString(g, new StringBuffer("x").append(entry.quantity).toString(), (cellX + 34) - 15, cellY + 6, 0);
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
    private void drawInventoryList(GameGraphics g) {
        g.setColor(16711680);
        g.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        g.translate(0, -this.scrollOffset);
        ItemEntry2[] equippedItems = GameSession.current().equipment;
        ItemEntry2[] bagItems = GameSession.current().bag;

        int row = 0;
        while (true) {
            if (row >= equippedItems.length + bagItems.length) {
                this.drawScrollArrows(g);
                return;
            }
            int isEquipped;
            int equippedIndex = 0;
            int bagIndex = 0;
            // One index runs over equipped items first and bag items after. With 5 equipped items,
            // row 7 is bag slot 2.
            if (row < equippedItems.length) {
                isEquipped = 1;
                equippedIndex = row;
            } else {
                isEquipped = 0;
                bagIndex = row - equippedItems.length;
            }
            int textX = this.panelX + 36;
            int rowY = this.panelY + (row * this.rowHeight);
            int textWidth = this.panelWidth - 36;
            int h = this.rowHeight - 1;
            int cellX = this.panelX;
            int cellY = this.panelY + (row * this.rowHeight);
            int cellH = this.rowHeight - 1;

            // only rows inside the visible area are drawn
            if (rowY - this.scrollOffset <= this.panelY + this.viewHeight && rowY - this.scrollOffset >= this.panelY - this.rowHeight) {

                ItemEntry2 entry = isEquipped != 0?equippedItems[equippedIndex]:bagItems[bagIndex];
                g.setColor(row == this.selectedRow?16383818:(isEquipped != 0?15196114:15723751));
                g.fillRect(textX, rowY, textWidth, h);
                g.setColor(row == this.selectedRow?9541120:(isEquipped != 0?9993045:11837316));
                if (entry != null) {
                    if (entry.hasOption(34)) {
                        g.setColor(row == this.selectedRow?this.downColors[0]:this.upColors[0]);
                    } else {
                        if (entry.hasOption(35)) {
                            g.setColor(row == this.selectedRow?this.downColors[1]:this.upColors[1]);
                        } else {
                            if (entry.hasOption(36)) {
                                g.setColor(row == this.selectedRow?this.downColors[2]:this.upColors[2]);
                            }
                        }
                    }
                }
                g.fillRect(cellX, cellY, 34, cellH);
                // The marked overlay replaces the rarity colour of the icon cell, and it only
                // appears while the main panel is on tab 12.
                if (entry != null && entry.selected && GameCanvas.panel.tabIndex == 12) {
                    g.setColor(row == this.selectedRow?7040779:6047789);
                    g.fillRect(cellX, cellY, 34, cellH);
                }

                if (entry != null) {
                    String upgradeText = "";
                    if (entry.options != null) {
                        for (int a = 0; a < entry.options.length; a++) {
                            if (entry.options[a].template.id == 72) {
                                upgradeText = new StringBuffer(" [+").append(entry.options[a].value).append("]").toString();
                            }
                        }
                    }
                    Fonts.normalFont.drawString(g, new StringBuffer(String.valueOf(entry.template.name)).append(upgradeText).toString(), textX + 5, rowY + 1, 0);
                    // draw shorter item stats for inventory
                    String statsString = "";
                    if (entry.options != null) {
                        if (entry.options.length > 0 && entry.options[0] != null && entry.options[0].template.id != 102 && entry.options[0].template.id != 107) {
                            statsString =  new StringBuffer(String.valueOf(statsString)).append(entry.options[0].getText()).toString();
                        }
                        Fonts statsFont = Fonts.detail;
                        if (entry.expiry < 0 && entry.template.type != 5) {
                            statsFont = Fonts.warningFont;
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
                        statsFont.drawString(g, statsString, textX + 5, rowY + 11, 0);
                    }
                    ImageDrawer2.drawIcon(g, entry.template.iconId, (cellX + 17) - (entry.quantity > 1?8:0), cellY + (cellH / 2), 0, Anchors.center);
                    if (entry.quantity > 1) {
                        Fonts.smallFont.drawString(g, new StringBuffer("x").append(entry.quantity).toString(), (cellX + 34) - 15, cellY + 6, 0);
                    }
                }

            }
            ++row;
        }
    }

    private void drawTabStrip(GameGraphics g) {

        if (this.tabIndex == 23 || this.tabIndex == 24) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab23, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 20) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab20, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 22) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab22, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 19) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab19, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 18) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab18, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 13 && equals(GameCanvas.sidePanel)) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab13, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 12 && GameCanvas.sidePanel != null) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.combineButton, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 11) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab11, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 16) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab16, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 15) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, this.title, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 2 && GameCanvas.sidePanel != null) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab2, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 9) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab9, this.panelX + (this.panelWidth / 2), 59, 2);
        } else if (this.tabIndex == 3) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            // Headers from here on centre on the first column, not on the whole panel.
            Fonts.header.drawString(g, Strings.headerTab3, this.contentX + (this.columnWidth / 2), 59, 2);
        } else if (this.tabIndex == 14) {
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
            Fonts.header.drawString(g, Strings.headerTab14, this.contentX + (this.columnWidth / 2), 59, 2);
        } else if (this.tabIndex == 4) {
            Fonts.header.drawString(g, Strings.headerTab4, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
        } else if (this.tabIndex == 7) {
            Fonts.header.drawString(g, Strings.headerTab7, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
        } else if (this.tabIndex == 17) {
            Fonts.header.drawString(g, Strings.headerTab17, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
        } else if (this.tabIndex == 8) {
            Fonts.header.drawString(g, Strings.headerTab8, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
        } else if (this.tabIndex == 10) {
            Fonts.header.drawString(g, Strings.headerTab10, this.contentX + (this.columnWidth / 2), 59, 2);
            g.setColor(13524492);
            g.fillRect(this.anchorX + 1, 78, this.frameWidth - 2, 1);
        } else {
            // Only on column 3 with a menu length other than 4 is the tab strip shifted left by
            // slideOffset.
            if (this.selectedIndex == 3 && this.menuOptions.length != 4) {
                g.translate(-this.slideOffset, 0);
            }

            for (int a = 0; a < this.menuItems.length; ++a) {
                g.setColor(a == this.selectedIndex?6805896:16773296);
                TabPainter.drawTab(g, this.contentX + (a * this.columnWidth), 52, this.columnWidth - 1, 25, a == this.selectedIndex?1:0, true);
                if (a == this.popupIndex) {
                    g.drawImage(MonsterTarget.pointer, this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 62, Anchors.center);
                }

                Fonts font = a == this.selectedIndex?Fonts.normalFont:Fonts.plain;
                // An empty second label gives a single line centred at y 59. Otherwise two lines
                // are drawn at 53 and 64.
                if (!this.menuItems[a][1].equals("")) {
                    font.drawString(g, this.menuItems[a][0], this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 53, 2);
                    font.drawString(g, this.menuItems[a][1], this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 64, 2);
                } else {
                    font.drawString(g, this.menuItems[a][0], this.contentX + (a * this.columnWidth) + (this.columnWidth / 2), 59, 2);
                }

                // The hint pointer shows on one frame in four, over column 3. It only appears on
                // tab 0 with five columns.
                if (this.tabIndex == 0 && this.menuItems.length == 5 && ChatPanel.showHint && GameCanvas.tick % 4 == 0) {
                    g.drawImage(MonsterTarget.pointer, this.contentX + (3 * this.columnWidth) + (this.columnWidth / 2), 77, Anchors.BOTTOM);
                }
            }

            g.setColor(13524492);
            // This divider starts at x 1 rather than anchorX + 1. It is also drawn after the tab
            // strip, so any slideOffset translate is still in effect.
            g.fillRect(1, 78, this.frameWidth - 2, 1);
        }
    }

    private static void drawVersionHeader(GameGraphics g) {
        Fonts.boldFont.drawString(g, new StringBuffer(String.valueOf(Strings.versionLabel)).append(" ").append("1.6.6").toString(), 60, 4, 0, Fonts.header);
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(": ").append(GameSession.current().name).toString(), 60, 16, 0, Fonts.plain);
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(Strings.serverLabel)).append(" ").append(ServerInfo.names[ServerInfo.selected]).append(":").toString(), 60, 27, 0, Fonts.plain);
        // An empty account name shows the not-set text.
        Fonts.smallFont.drawString(g, GameCanvas.client.account.getName().equals("")?Strings.notSet:GameCanvas.client.account.getName(), 60, 39, 0, Fonts.plain);
    }

    private void drawStatus(GameGraphics g) {
        drawStatusBars(g, GameSession.current());
    }

    private void drawStatusBars(GameGraphics g, GameSession session) {
        // In badge mode 1, seven leading spaces leave room for the icon drawn at anchorX + 55.
        Fonts.boldFont.drawString(g, new StringBuffer(String.valueOf(ChatPanel.badgeMode != 1 ?"":"       ")).append(session.name).toString(), this.anchorX + 60, 4, 0, Fonts.header);
        if (ChatPanel.badgeMode == 1) {
            ImageDrawer2.drawIcon(g, 5427, this.anchorX + 55, 4, 0, 0);
        }
        if (session.maxProgress > 0) {
            Fonts.smallFont.drawString(g, Strings.progressLabel, this.anchorX + 60, 16, 0, Fonts.plain);
            g.drawImage(ChatPanel.barBackground, this.anchorX + 95, 19, 0);
            // The multiplication comes before the division so integer truncation only affects the
            // final pixel count. For example, progress 30 of 120 on a 60 px fill image clips the
            // fill to 15 px. The maxProgress > 0 check above keeps this from dividing by zero.
            int barWidth = (session.progress * GameGraphics.getImageWidth(ChatPanel.barFill)) / session.maxProgress;
            g.setClip(this.anchorX + 95, 19, barWidth, 20);
            g.drawImage(ChatPanel.barFill, this.anchorX + 95, 19, 0);
        }
        // The bar narrowed the clip, so it is reset to the full screen before any text below is
        // drawn. This runs even when no bar was drawn.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        // The status line is only drawn when amount is positive. The amount line below is drawn in
        // every case.
        if (session.power > 0) {
            Fonts.smallFont.drawString(g, session.useTitle?session.getTitle():session.statusText, this.anchorX + 60, 27, 0, Fonts.plain);
        }
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(Strings.amountLabel)).append(": ").append(Logger.formatAmount(session.power)).toString(), this.anchorX + 60, 38, 0, Fonts.plain);
    }

    /**
     * Returns how far the item's first option value exceeds that of the equipped item of the same type,
     * the item's own value when nothing of that type is equipped, -1 for a missing item or missing options
     * and 0 when the item is not wearable.
     *
     * @param item the item to compare
     * @return the value difference
     */
    public final int optionValueGain(ItemEntry2 item) {
        if (item == null) {
            return -1;
        }

        if (item.isWearable()) {
            if (item.options == null) {
                return -1;
            }
            ItemOption firstOption;
            if ((firstOption = item.options[0]).template.id == 22) {
                firstOption.template = ChatPanel.getInstance().optionTemplates[6];
                // The rewrite happens in place on the item's own option, so the converted template
                // and the ×1000 value persist after this call. For example, a first option of id
                // 22 with value 5 leaves here as optionTemplates[6] with value 5000.
                firstOption.value *= 1000;
            }
            if (firstOption.template.id == 23) {
                firstOption.template = ChatPanel.getInstance().optionTemplates[7];
                firstOption.value *= 1000;
            }
            ItemEntry2 match = null;
            for (int i = 0; i < GameSession.current().equipment.length; i++) {
                ItemEntry2 other = GameSession.current().equipment[i];
                if (firstOption.template.id == 22) {
                    firstOption.template = ChatPanel.getInstance().optionTemplates[6];
                    firstOption.value *= 1000;
                }

                if (firstOption.template.id == 23) {
                    firstOption.template = ChatPanel.getInstance().optionTemplates[7];
                    firstOption.value *= 1000;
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
                Logger.debug();

                return firstOption.value;
            }
            int diff;
            if (match != null && match.options != null) {
                // Only the first option of each item is compared. For example, 5000 against an
                // equipped 3000 returns 2000, and a negative result means the equipped item's
                // value is higher.
                diff = firstOption.value - match.options[0].value;
            } else {
                diff = firstOption.value;
            }
            return diff;
        }
        return 0;
    }

    private static void drawMapHeader(GameGraphics g) {
        Fonts.boldFont.drawString(g, Strings.areaNames[MapInfo.areaIndex], 60, 4, 0);
        String suffix = "";
        // Only maps 135 to 138 get the zone number appended to the map name.
        if (MapInfo.mapId >= 135 && MapInfo.mapId <= 138) {
            suffix = new StringBuffer(" ").append(Strings.zonePrefix).append(MapInfo.zone).toString();
        }
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(MapInfo.mapName)).append(suffix).toString(), 60, 16, 0);
        Fonts.boldFont.drawString(g, new StringBuffer(String.valueOf(Strings.detailLabel)).append(": ").toString(), 60, 27, 0);
        // A detail index outside the details array shows the none text instead of indexing out of
        // range.
        if (ChatPanel.getDetailIndex() >= 0 && ChatPanel.getDetailIndex() <= MapInfo.details.length - 1) {
            Fonts.smallFont.drawString(g, MapInfo.details[ChatPanel.getDetailIndex()], 60, 38, 0);
        } else {
            Fonts.smallFont.drawString(g, Strings.noneText, 60, 38, 0);
        }
    }

    private void drawStatistics(GameGraphics g) {
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(Strings.healthLabel)).append(": ").append(GameSession.current().hp).append(" / ").append(GameSession.current().maxHp).toString(), this.anchorX + 60, 2, 0, Fonts.plain);
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(Strings.manaLabel)).append(": ").append(GameSession.current().mp).append(" / ").append(GameSession.current().maxMp).toString(), this.anchorX + 60, 14, 0, Fonts.plain);
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(Strings.damageLabel)).append(": ").append(GameSession.current().damage).toString(), this.anchorX + 60, 26, 0, Fonts.plain);
        Fonts.smallFont.drawString(g, new StringBuffer(String.valueOf(Strings.armorLabel)).append(": ").append(GameSession.current().armor).append(", ").append(Strings.chanceLabel).append(": ").append(GameSession.current().chance).append("%").toString(), this.anchorX + 60, 38, 0, Fonts.plain);
    }

/**
 * Panel that draws a map with location pointers and the current quest or guide text. close() and
 * changeState() share the same teardown, but only close() clears active and resets touch input.
 */


  /** Draws the map with the player, the target marker and the location under the cursor. */
  private void drawPointers(GameGraphics g) {
    g.setClip(panelX, panelY, panelWidth, viewHeight);
    g.translate(-cameraX, -cameraY);
    g.drawImage(mapImage, panelX, panelY, 0);

    int characterType = GameSession.current().characterClass;
    ImageDrawer2.drawIcon(g, ChatPanel.glyphs[characterType].parts[GameSession.partOffsets[0][0][0]].imageId, markerX,
        markerY + 5, 0, Anchors.center);

    // Alignment depends on x: 40 or less picks 0, 220 or more picks 1, anything between picks 2.
    // For example, markerX 100 gives 2.
    int align = (markerX <= 40) ? 0 : ((markerX >= 220) ? 1 : 2);

    Fonts.label.drawLabel(g, MapInfo.playerLabel, markerX, markerY - 12, align, Fonts.normal);

    int match = -1;
    // A target of -1 leaves match at -1, which suppresses both the marker and the edge arrows
    // below.
    if (ChatPanel.getTargetLocation() != -1) {
      // Index 4 can be read here, so every map's point arrays need at least five entries.
      for (int j = 0; j < mapIdTable[MapInfo.mapGroup].length; j++) {
        if (mapIdTable[MapInfo.mapGroup][j] == ChatPanel.getTargetLocation()) {
          match = j;
          break;
        } else {
          // slot 4 is used while the target is not found on this map
          match = 4;
        }
      }
      // blinking target marker
      if (GameCanvas.tick % 4 > 0) {
        // Skipped on every fourth tick, when GameCanvas.tick % 4 == 0.
        g.drawImage(MonsterTarget.markerImage, panelX + mapXs[MapInfo.mapGroup][match],
            panelY + mapYs[MapInfo.mapGroup][match], Anchors.center);
      }
    }

    if (!GameCanvas.touchMode) {
      g.drawImage(handImage, cursorX, cursorY, Anchors.RIGHT);
      for (int j = 0; j < mapXs[MapInfo.mapGroup].length; j++) {
        int pointX = mapXs[MapInfo.mapGroup][j] + panelX;
        int pointY = mapYs[MapInfo.mapGroup][j] + panelY;
        // Each point has a 30x30 hit box centred on it. The first point hit wins, so overlapping
        // points label only the earlier one.
        if (TouchInput.hitTest(pointX - 15, pointY - 15, 30, 30, cursorX,
            cursorY)) {
          align = (pointX <= 20) ? 0 : ((pointX >= 220) ? 1 : 2);
          Fonts.label.drawLabel(g, MapInfo.locationNames[mapIdTable[MapInfo.mapGroup][j]], pointX,
              pointY - 12, align, Fonts.normal);
          break;
        }
      }
    } else if (!mapDragging) {
      for (int j = 0; j < mapXs[MapInfo.mapGroup].length; j++) {
        int pointX = mapXs[MapInfo.mapGroup][j] + panelX;
        int pointY = mapYs[MapInfo.mapGroup][j] + panelY;
        if (TouchInput.hitTest(pointX - 15, pointY - 15, 30, 30, tapX,
            tapY)) {
          int pointAlign = (pointX <= 30) ? 0 : ((pointX >= 220) ? 1 : 2);
          g.drawImage(handImage, pointX, pointY, Anchors.RIGHT);
          Fonts.label.drawLabel(g, MapInfo.locationNames[mapIdTable[MapInfo.mapGroup][j]], pointX,
              pointY - 12, pointAlign, Fonts.normal);
          break;
        }
      }
    }
    // Brings the translation back to the origin, so the edge arrows are placed in panel
    // coordinates and not camera coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());

    if (match != -1) {
      // arrows pointing at a target outside the visible area
      if (mapXs[MapInfo.mapGroup][match] + panelX < cameraX) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 5, panelX + 5, panelY
            + viewHeight / 2 - 4, 0);
      }
      if (cameraX + panelWidth < mapXs[MapInfo.mapGroup][match]
          + panelX) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 6, panelX
            + panelWidth - 5, panelY + viewHeight / 2 - 4,
            Anchors.RIGHT);
      }
      if (mapYs[MapInfo.mapGroup][match] < cameraY) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 1, panelX
            + panelWidth / 2, panelY + 5, Anchors.TOP);
      }
      if (mapYs[MapInfo.mapGroup][match] > cameraY + viewHeight) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 0, panelX
            + panelWidth / 2, panelY + viewHeight - 5,
            Anchors.BOTTOM);
      }
    }
  }

  private void drawTaskInfo(GameGraphics g) {
    // This is 20 on screens wider than 300 px, otherwise 15. It sets the button offset and also
    // shortens the scroll bar.
    int buttonOffset = GameCanvas.width > 300 ? 20 : 15;
    if (ready) {
      if (!ChatPanel.getInstance().hasOpenMenu() && !ChatPanel.getInstance().hasOpenDialog()) {
        g.drawImage(buttonHover == 1 ? ChatPanel.wideButtonSelected
            : ChatPanel.wideButtonNormal, panelX
            + panelWidth / 2, panelY + viewHeight - buttonOffset, Anchors.center);
        Fonts.caption.drawString(g, Strings.buttonCaption, panelX
            + panelWidth / 2, panelY + viewHeight - (buttonOffset + 5), 2);
      }
    }

    textLeft = panelX + 5;
    textTop = panelY + 14;
    textY = textTop;

    // The bottom 35 px are left outside the clip for the button.
    g.setClip(panelX, panelY, panelWidth, viewHeight - 35);
    if (textScroll != null) {
      if (textScroll.offset > 0) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 1, panelX
            + panelWidth - 12, panelY + 3, 0);
      }

      if (textScroll.offset < textScroll.maxOffset) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 0, panelX
            + panelWidth - 12, panelY + viewHeight - 45, 0);
      }

      g.translate(0, -textScroll.offset);
    }

    // Recounted on every draw, but it is only read when the scroll bar is first created, so the
    // scroll range stays fixed after that.
    textLineCount = 0;

    if (GameSession.current().currentTask != null) {
      for (int i = 0; i < GameSession.current().currentTask.titleLines.length; i++) {
        Fonts.normal.drawString(g,
            GameSession.current().currentTask.titleLines[i], panelX + panelWidth / 2,
            textY + i * 12 - 5, 2);
        textLineCount++;
      }
      // Titles are drawn at textY + i*12 - 5, and each step pre-increments by 12. With 2 title
      // lines, textY becomes textTop + 12 and the first step lands at textTop + 24.
      textY += (GameSession.current().currentTask.titleLines.length - 1) * 12;
      // the first open step is highlighted, the open steps after it are shortened to "- ..."
      boolean ellipsSet = false;
      int lastIx = 0;
      for (int i = 0; i < GameSession.current().currentTask.steps.length; i++) {
        // A null step repeats the text of the last non-null step, and only while it is not yet
        // passed. It does not advance lastIx or textLineCount.
        if (GameSession.current().currentTask.steps[i] == null) {
          if (GameSession.current().currentTask.step <= i) {
            String line = "- "
                + GameSession.current().currentTask.steps[lastIx];
            Fonts font = !ellipsSet ? Fonts.highlight
                : Fonts.normal;
            if (!ellipsSet) {
              ellipsSet = true;
            }
            font.drawString(
                g,
                line,
                textLeft
                    + 5
                    + ((font == Fonts.highlight) && ((GameCanvas.tick % 20) > 10) ? (GameCanvas.tick % 4 / 2) : 0),
                textY += 12, 0);
          }
        } else {
          String line = "- " + GameSession.current().currentTask.steps[i];
          // A target of -1 means the step has no count. A target of 1 draws no count suffix.
          if (GameSession.current().currentTask.stepTargets[i] != -1) {
            if (GameSession.current().currentTask.step == i) {
              if (GameSession.current().currentTask.stepTargets[i] != 1) {
                line += " (" + GameSession.current().currentTask.progress + "/"
                    + GameSession.current().currentTask.stepTargets[i] + ")";
              }
              // When the current step reaches its target, the full text is drawn in the success
              // font and ellipsSet is left untouched.
              if (GameSession.current().currentTask.progress != GameSession.current().currentTask.stepTargets[i]) {
                Fonts font = !ellipsSet ? Fonts.highlight
                    : Fonts.normal;
                if (!ellipsSet) {
                  ellipsSet = true;
                  font.drawString(
                      g,
                      line,
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((GameCanvas.tick % 20) > 10) ? (GameCanvas.tick % 4 / 2)
                              : 0), textY += 12,
                      0);
                }

                else {
                  font.drawString(
                      g,
                      "- ...",
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((GameCanvas.tick % 20) > 10) ? (GameCanvas.tick % 4 / 2)
                              : 0), textY += 12,
                      0);

                }
              } else {
                Fonts.success.drawString(g, line, textLeft + 5,
                    textY += 12, 0);
              }
            } else {

              // Counted steps not yet reached show "0/N". Earlier steps fall through to "(N/N)" in
              // the plain font.
              if (GameSession.current().currentTask.step <= i) {
                if (GameSession.current().currentTask.stepTargets[i] != 1) {
                  line += " 0/" + GameSession.current().currentTask.stepTargets[i];
                }
                Fonts font = !ellipsSet ? Fonts.highlight
                    : Fonts.normal;
                if (!ellipsSet) {
                  ellipsSet = true;
                  font.drawString(
                      g,
                      line,
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((GameCanvas.tick % 20) > 10) ? (GameCanvas.tick % 4 / 2)
                              : 0), textY += 12,
                      0);

                } else {
                  font.drawString(
                      g,
                      "- ...",
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((GameCanvas.tick % 20) > 10) ? (GameCanvas.tick % 4 / 2)
                              : 0), textY += 12,
                      0);

                }

              }

              else {
                if (GameSession.current().currentTask.stepTargets[i] != 1) {
                  line += " (" + GameSession.current().currentTask.stepTargets[i]
                      + "/" + GameSession.current().currentTask.stepTargets[i] + ")";
                }
                Fonts.plain.drawString(g, line, textLeft + 5,
                    textY += 12, 0);
              }
            }
          } else {
            // Uncounted steps before currentTask.step are plain. The first open one is highlighted and
            // later ones collapse to "- ...".
            if (GameSession.current().currentTask.step > i) {
              Fonts.plain.drawString(g, line, textLeft + 5,
                  textY += 12, 0);
            } else {
              Fonts font = !ellipsSet ? Fonts.highlight
                  : Fonts.normal;
              if (!ellipsSet) {
                ellipsSet = true;
                font.drawString(
                    g,
                    line,
                    textLeft
                        + 5
                        + ((font == Fonts.highlight) && ((GameCanvas.tick % 20) > 10) ? (GameCanvas.tick % 4 / 2) : 0),
                    textY += 12, 0);
              } else {
                font.drawString(
                    g,
                    "- ...",
                    textLeft
                        + 5
                        + ((font == Fonts.highlight) && ((GameCanvas.tick % 20) > 10) ? (GameCanvas.tick % 4 / 2) : 0),
                    textY += 12, 0);

              }
            }

          }
          lastIx = i;
          textLineCount++;

        }

      }

      // Leaves a 5 px gap before the reward lines.
      textY += 5;
      for (int i = 0; i < GameSession.current().currentTask.rewardLines.length; i++) {
        Fonts.detail.drawString(g,
            GameSession.current().currentTask.rewardLines[i], textLeft + 5, textY += 12,
            0);
        textLineCount++;
      }
    }

    else {
      int locationId = ChatPanel.getInstance().getTargetLocation();
      byte npcId = ChatPanel.getInstance().getTargetNpc();
      String guideText;
      // A value of -3 in either the location or the NPC selects guideParts[3].
      if (locationId != -3 && npcId != -3) {
        if (GameSession.current().currentTask == null && GameSession.current().stage == 9
            && GameSession.current().tutorial.step == 0) {
          guideText = Strings.noGuideText;
        } else {
          // Any other negative value returns before the scroll bar is created, so nothing is drawn
          // and creation waits for a later draw.
          if (npcId < 0 || locationId < 0) {
            return;
          }
          guideText = Strings.guideParts[0] + ChatPanel2.npcs[npcId].name + Strings.guideParts[1]
              + MapInfo.locationNames[locationId] + Strings.guideParts[2];
        }
      } else {
        guideText = Strings.guideParts[3];
      }
      // Only quest lines add to textLineCount, so wrapped guide text does not count toward the scroll
      // range.
      String[] lines = Fonts.plain.wrap(
          guideText, 150);
      for (int i = 0; i < lines.length; i++) {
        if (i == 0) {
          // The first wrapped line resets textY to textTop, and each later line goes 12 px below
          // the previous one.
          Fonts.plain.drawString(g, lines[i], textLeft + 5,
              textY = textTop, 0);
        } else {
          Fonts.plain.drawString(g, lines[i], textLeft + 5,
              textY += 12, 0);
        }

      }
    }

    if (null == textScroll) {
      textScroll = new DetailScrollBar();
      // The visible height is viewHeight - buttonOffset - 40. For example, viewHeight 200 on a wide screen
      // gives 140.
      textScroll.init(textLineCount,
          12,
          panelX, panelY, panelWidth, viewHeight - buttonOffset - 40, true, 1);
    }
  }

  public final void close() {
    // While openTimer is running, the close is refused: only sliding is cleared and all other state is
    // kept.
    if (openTimer > 0) {
      sliding = false;
      return;
    }

    // The dialog on tab 13 is only dropped once it reports closed.
    if ((null != inputDialog) && (tabIndex == 13) && !inputDialog.visible) {
      inputDialog = null;
    }

    // Tab 13 tells the server about the close unless tradeConfirmed is set.
    if ((tabIndex == 13) && (!tradeConfirmed)) {
      NetworkManager.getInstance().sendTrade((byte) 3,
          -1, (byte) -1, -1);
    }

    TouchInput.reset();
    GameMenu.getInstance();
    ChatPanel.refreshNeeded = true;
    MapInfo.selectedId = -1;
    // Static and cleared on every close, so it must be assigned again before drawPointers runs.
    mapImage = null;
    System.gc();
    rowHasColumns = false;
    sliding = true;
    ItemEventQueue.clear();
    GameCanvas.activeControl = null;
    GameCanvas.clearKeys();
    GameCanvas.resetPointer();
    pressY = 0;
    holdFrames = 0;
    touchActive = false;
    active = false;
    // The detail box goes with the panel.
    Cursor.shown = null;
    // A pending notice is queued when its delay has run out, or immediately in modes 14 and 5. Its
    // delay is then zeroed so it is queued only once.
    if (((GameSession.current().noticeDelay <= 0 || GameSession.current().state == 14
        || GameSession.current().state == 5) && GameSession.current().noticePending)) {
      ChatPanel.getInstance().pendingItem = new MenuItem(Strings.noticeLabels[0],
          11038, ChatPanel.getInstance());
      GameSession.current().noticeDelay = 0;

    }

  }

  public final void changeState() {

    // Same early return as close(). Nothing is reset while openTimer is positive.
    if (openTimer > 0) {
      sliding = false;
      return;
    }
    if ((null != inputDialog) && (tabIndex == 13) && !inputDialog.visible) {
      inputDialog = null;
    }

    if ((tabIndex == 13) && (!tradeConfirmed)) {
      NetworkManager.getInstance().sendTrade((byte) 3,
          -1, (byte) -1, -1);
    }
    // Tab 15 also sends a close with -1.
    if (tabIndex == 15) {
      NetworkManager.getInstance().sendClose(
          -1);
    }

    GameMenu.getInstance();
    ChatPanel.refreshNeeded = true;
    MapInfo.selectedId = -1;
    mapImage = null;
    System.gc();
    rowHasColumns = false;

    // Tabs 4 and 18 to 21 return to the main menu with slideTarget and slideOffset reset. Tab 23 returns
    // without that reset.
    if (tabIndex == 4) {
      openMainMenu();
      slideTarget = 0;
      slideOffset = 0;
    } else if (tabIndex == 24) {
      initList();
    } else if (tabIndex == 23) {
      openMainMenu();
    } else if ((tabIndex == 3)
        || (tabIndex == 14)) {

      // Tabs 3 and 14 only resume if confirmPending is set. Otherwise they fall back to the main menu.
      if (confirmPending) {
        sliding = true;
      } else {
        openMainMenu();
        slideTarget = 0;
        slideOffset = 0;
      }

    }

    else if ((tabIndex == 18) || (tabIndex == 19)
        || (tabIndex == 20) || (tabIndex == 21)) {
      openMainMenu();
      slideTarget = 0;
      slideOffset = 0;
    } else if ((tabIndex == 8)
        || (tabIndex == 11)
        || (tabIndex == 16)) {
      initMainMenu();
      slideTarget = 0;
      slideOffset = 0;

    }

    else {
      // Any tab not listed above just sets sliding, as close() does.
      sliding = true;
    }

    ItemEventQueue.clear();
    GameCanvas.activeControl = null;
    GameCanvas.clearKeys();
    GameCanvas.resetPointer();
    pressY = 0;
    holdFrames = 0;
    touchActive = false;

    if (((GameSession.current().noticeDelay <= 0 || GameSession.current().state == 14
        || GameSession.current().state == 5) && GameSession.current().noticePending)) {
      ChatPanel.getInstance().pendingItem = new MenuItem(Strings.noticeLabels[0],
          11038, ChatPanel.getInstance());
      GameSession.current().noticeDelay = 0;

    }

  }


	/**
	 * Runs once per frame. A pending prompt takes precedence over chat-input scrolling, which in
	 * turn takes precedence over selection handling and the regular updates.
	 */
	public final void updateLogic() {
		if (this.firstValueReady) {
			this.promptDelay++;
			// Both pending flags share promptDelay. The prompt reopens 20 frames after the flag
			// was set, and the counter is reset so the other flag starts from zero.
			if (this.promptDelay == 20) {
				this.promptDelay = 0;
				this.firstValueReady = false;
				this.inputDialog.input.setText("");

				this.inputDialog.title = new StringBuffer(String.valueOf(Strings.firstValuePrompt)).append(" ").toString();
				this.inputDialog.input.label = Strings.valueLabel;
				this.inputDialog.message = "";
				this.inputDialog.visible = true;
				// Both prompts use input mode 1 with a 9-character limit. On touch devices the
				// input is opened explicitly.
				this.inputDialog.input.setMode(1);
				this.inputDialog.input.setMaxLength(9);
				if (GameCanvas.touchMode) {
					this.inputDialog.input.open();
				}
			}
		} else if (this.secondValueReady) {
			this.promptDelay++;
			if (this.promptDelay == 20) {
				this.promptDelay = 0;
				this.secondValueReady = false;
				this.inputDialog.input.setText("");
				this.inputDialog.title = new StringBuffer(String.valueOf(Strings.secondValuePrompt)).append("  ").toString();
				this.inputDialog.input.label = Strings.valueLabel;
				this.inputDialog.message = "";
				this.inputDialog.visible = true;
				this.inputDialog.input.setMode(1);
				this.inputDialog.input.setMaxLength(9);
				if (GameCanvas.touchMode) {
					this.inputDialog.input.open();
				}
			}
		} else {
			if (this.textScroll != null) {
				this.textScroll.update();
			}
			ChatInput input;
			ItemList menu;
			if ((this.chatInput != null) && (this.chatInput.scrolling)) {
				// ease the chat input towards its target offset
				input = this.chatInput;
				if (ChatInput.scroll != null) {
					ChatInput.scroll.update();
				}
				if (input.currentOffset != input.targetOffset) {
					// Eases currentOffset toward targetOffset with a fixed-point carry. The gap
					// times 4 is added to remainder, the offset advances by remainder >> 3 (half
					// the gap plus any carry), and the low four bits are kept for the next frame.
					// For example, 0 toward 100 with remainder 0 moves by 50 and leaves remainder
					// 0. The next frame then moves by 25 and leaves remainder 8.
					input.step = (input.targetOffset - input.currentOffset << 2);
					input.remainder += input.step;
					input.currentOffset += input.remainder >> 3;
					input.remainder &= 0xF;
				}
				// Snaps once within 10 pixels so the shrinking half-steps cannot creep forever.
				if (Math.abs(input.targetOffset - input.currentOffset) < 10) {
					input.currentOffset = input.targetOffset;
				}
				// Scrolling ends only when both the current and the target offset lie within 10 of
				// start + length. While scrolling stays true, the selection handling below does
				// not run.
				if ((input.currentOffset >= input.start + input.length - 10) && (input.targetOffset >= input.start + input.length - 10)) {
					input.scrolling = false;
				}
			} else {
				updateScroll();
				// A selection is acted on only on the frame the countdown reaches zero. Any
				// nonzero actionDelay postpones it.
				if (this.actionDelay > 0) {
					this.actionDelay--;
					if (this.actionDelay == 0) {
						// Remembers the row per sub-tab before dispatching, so the handlers below
						// may change selectedRow freely.
						this.tabSelections[this.selectedIndex] = this.selectedRow;
						switch (this.tabIndex) {
						case 18:
							if (this.selectedRow >= 0) {
								String[] labels = {
									Strings.acceptOption,
									Strings.rejectOption
								};

								menu = new ItemList("");
								this.chosenIndex = this.selectedRow;

								menu.addElement(new MenuItem(labels[0], this, 10030, null));

								menu.addElement(new MenuItem(labels[1], this, 10031, null));

								// The popup is anchored at the bottom edge of the chosen row in
								// screen coordinates. For example, selectedRow 2, rowHeight 20,
								// scrollOffset 10 and panelY 50 give 3 * 20 - 10 + 50 = 100. Every
								// popup in this method uses the same formula.
								GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);
							}
							break;
						case 9:
							// The reward must exist at selectedRow, be available and not yet
							// claimed. On touch, the claim is sent only when the pointer lies in
							// the rightmost 40 pixels of the panel.
							if ((this.selectedRow >= 0) && (GameSession.current().rewardSlots[this.selectedRow].unlocked) && (!GameSession.current().rewardSlots[this.selectedRow].claimed)) {
								if (!GameCanvas.touchMode) {
									NetworkManager.getInstance().sendClaim(this.selectedRow);
								} else if (GameCanvas.pointerX > this.panelX + this.panelWidth - 40) {
									NetworkManager.getInstance().sendClaim(this.selectedRow);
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
							applyMainMenuSelection();
							break;
						case 7:
							// When this panel is the active one and the main panel is on tab 2,
							// the item actions are shown and the method returns. That return skips
							// the dialog, group and effect updates for this frame.
							if ((!equals(GameCanvas.sidePanel)) || (GameCanvas.panel.tabIndex != 2)) {
								showBagItemMenu();
							} else {
								showItemActions();
								return;
							}
							break;
						case 8:
							// Row 0 of this tab is the chat-visibility toggle, and the list
							// entries start at row 1. That is why the list index is selectedRow
							// - 1 below.
							if (this.selectedRow == 0) {
								this.chatVisible = (!this.chatVisible);
								ItemEvent.setFlag("viewchat", this.chatVisible ? 1 : 0);
								if (GameCanvas.touchMode) {
									this.selectedRow = -1;
								}
							} else if ((this.selectedRow >= 0) && (this.logChatList.size() != 0)) {
								String[] labels = {
									Strings.select,
									Strings.deleteLabel
								};

								menu = new ItemList("");
								this.chosenIndex = (this.selectedRow - 1);
								menu.addElement(new MenuItem(labels[0], this, 8001, (CharacterSlot) this.logChatList.elementAt(this.chosenIndex)));

								menu.addElement(new MenuItem(labels[1], this, 8003, (CharacterSlot) this.logChatList.elementAt(this.chosenIndex)));

								GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

								CharacterSlot slot = (CharacterSlot) this.logChatList.elementAt(this.selectedRow - 1);
								String text = "|0|1|";
								text = new StringBuffer(String.valueOf(text)).append(slot.character.name).toString();
								text = new StringBuffer(String.valueOf(text)).append("\n").toString();
								text = new StringBuffer(String.valueOf(text)).append("\n--").toString();

								// Takes the third '|'-separated field of the slot data, so the
								// data must contain at least three fields.
								String detailField = Logger.split(slot.detail, "|", 0)[2];
								text = new StringBuffer(String.valueOf(text)).append("\n|5|").append(detailField).toString();

								this.detailBox = new Cursor();
								layoutMessage(this.detailBox, text);

								this.chatTarget = slot.character;

								this.chosenItem = null;
							}
							break;
						case 19:
							applySelectedOption();
							break;
						case 1:
						case 17:
							showShopItemMenu();
							break;
						case 0:
							if (this.selectedIndex == 0) {
								openMap();
							}
							if (this.selectedIndex == 1) {
								showBagItemMenu();
							}
							if (this.selectedIndex == 2) {
								if (this.selectedRow >= 0) {
									if (GameSession.current().state == 14) {
										GameCanvas.showMessage(Strings.zoneBlockedMessage);
									} else if ((this.selectedRow != 0) && (this.selectedRow != 1) && (this.selectedRow != 2) && (this.selectedRow != 3) && (this.selectedRow != 4) && (this.selectedRow != 5)) {
										int groupIndex = this.selectedRow - 6;
										ItemEntry optionGroup = GameSession.current().skillTable.learnableSkills[groupIndex];
										ChatEvent currentEntry = GameSession.current().findEntry(optionGroup);
										ChatEvent nextEntry = null;
										menu = new ItemList("");
										if (currentEntry != null) {
											if (currentEntry.level == optionGroup.maxLevel) {
												menu.addElement(new MenuItem(Strings.viewLabel, this, 9003, currentEntry.template));
												menu.addElement(new MenuItem(Strings.close, 2));
											} else {
												// levels is indexed by the current level to get the
												// next one. Below maxLevel, levels must therefore
												// hold more than currentEntry.level entries.
												nextEntry = optionGroup.levels[currentEntry.level];
												menu.addElement(new MenuItem(Strings.upgradeLabel, this, 9002, nextEntry));
												menu.addElement(new MenuItem(Strings.viewLabel, this, 9003, currentEntry.template));
											}
										} else {
											// With no entry learned yet, the first level is
											// offered, through 9004 rather than the upgrade action
											// 9002.
											nextEntry = optionGroup.levels[0];
											menu.addElement(new MenuItem(Strings.learnLabel, this, 9004, nextEntry));
										}
										GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);
										showTargetInfo(optionGroup, currentEntry, nextEntry);
									} else {
										long money = GameSession.current().money;

										String text = "";

										int firstLevel = GameSession.current().firstUpgradeLevel;
										int secondLevel = GameSession.current().secondUpgradeLevel;

										int thirdLevel = GameSession.current().thirdUpgradeLevel;

										int fourthLevel = GameSession.current().fourthUpgradeLevel;

										int fifthLevel = GameSession.current().fifthUpgradeLevel;
										if (this.selectedRow == 0) {
											// Bundle prices are arithmetic series in which each
											// single purchase costs 20 more than the one before.
											// 18 * 10 = 180 = 9 * 20 and 18 * 110 = 1980 = 99 *
											// 20, so the 10-pack is 10 * (2a + 9 * 20) / 2 and the
											// 100-pack is 100 * (2a + 99 * 20) / 2, with a = firstLevel +
											// 1000. For firstLevel = 0 that gives 1000 single, 10900 for
											// ten and 199000 for a hundred.
											if (GameSession.current().money < GameSession.current().firstUpgradeLevel + 1000) {
												GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(GameSession.current().money).append(Strings.requiredInfix).append(GameSession.current().firstUpgradeLevel + 1000).toString());
											} else {
												// The three money bands below are mutually
												// exclusive. The lowest band gets a yes/no confirm
												// for one purchase, the middle band a popup with 1
												// and 10, and the top band a popup with 1, 10 and
												// 100. The bounds must stay identical to the prices
												// shown in the labels.
												if ((money > firstLevel) && (money < 10 * (2 * (firstLevel + 1000) + 18 * 10) / 2)) {
													text = new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(firstLevel + 1000).append(Strings.confirmGainInfix).append(GameSession.current().firstUpgradeGain).append(Strings.firstGainSuffix).toString();

													GameCanvas.showConfirm(text, new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
												}
												if ((money >= 10 * (2 * (firstLevel + 1000) + 18 * 10) / 2) && (money < 100 * (2 * (firstLevel + 1000) + 18 * 110) / 2))

												{
													menu = new ItemList("");

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.current().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(firstLevel + 1000).toString();

													menu.addElement(new MenuItem(text, this, 9000, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.current().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(10 * (2 * (firstLevel + 1000) + 18 * 10) / 2).toString();

													menu.addElement(new MenuItem(text, this, 9006, null));

													GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showStatsTip(this.selectedRow);
												}
												if (money >= 100 * (2 * (firstLevel + 1000) + 18 * 110) / 2) {
													menu = new ItemList("");

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.current().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(firstLevel + 1000).toString();

													menu.addElement(new MenuItem(text, this, 9000, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.current().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(10 * (2 * (firstLevel + 1000) + 18 * 10) / 2).toString();

													menu.addElement(new MenuItem(text, this, 9006, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(100 * GameSession.current().firstUpgradeGain).append(Strings.firstUnitLabel).append("\n-").append(100 * (2 * (firstLevel + 1000) + 18 * 110) / 2).toString();

													menu.addElement(new MenuItem(text, this, 9007, null));

													GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showStatsTip(this.selectedRow);
												}
											}
										}
										if (this.selectedRow == 1) {
											if (GameSession.current().money < GameSession.current().secondUpgradeLevel + 1000) {
												GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(GameSession.current().money).append(Strings.requiredInfix).append(GameSession.current().secondUpgradeLevel + 1000).toString());
											} else {
												if ((money > secondLevel) && (money < 10 * (2 * (secondLevel + 1000) + 18 * 10) / 2)) {
													text = new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(secondLevel + 1000).append(Strings.confirmGainInfix).append(GameSession.current().secondUpgradeGain).append(Strings.secondGainSuffix).toString();

													GameCanvas.showConfirm(text, new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
												}
												if ((money >= 10 * (2 * (secondLevel + 1000) + 18 * 10) / 2) && (money < 100 * (2 * (secondLevel + 1000) + 18 * 110) / 2))

												{
													menu = new ItemList("");

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.current().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(secondLevel + 1000).toString();

													menu.addElement(new MenuItem(text, this, 9000, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.current().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(10 * (2 * (secondLevel + 1000) + 18 * 10) / 2).toString();

													menu.addElement(new MenuItem(text, this, 9006, null));

													GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showStatsTip(this.selectedRow);
												}
												if (money >= 100 * (2 * (secondLevel + 1000) + 18 * 110) / 2) {
													menu = new ItemList("");

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.current().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(secondLevel + 1000).toString();

													menu.addElement(new MenuItem(text, this, 9000, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.current().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(10 * (2 * (secondLevel + 1000) + 18 * 10) / 2).toString();

													menu.addElement(new MenuItem(text, this, 9006, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(100 * GameSession.current().secondUpgradeGain).append(Strings.secondUnitLabel).append("\n-").append(100 * (2 * (secondLevel + 1000) + 18 * 110) / 2).toString();

													menu.addElement(new MenuItem(text, this, 9007, null));

													GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showStatsTip(this.selectedRow);
												}
											}
										}
										if (this.selectedRow == 2) {
											if (GameSession.current().money < GameSession.current().thirdUpgradeLevel * GameSession.current().priceFactor) {
												GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(GameSession.current().money).append(Strings.requiredInfix).append(thirdLevel * 100).toString());
											} else {
												// This row uses a step of one level unit, scaled by
												// priceFactor after the halving. Sums run over
												// thirdLevel..thirdLevel+9 and thirdLevel..thirdLevel+99. For thirdLevel = 5 and priceFactor
												// 100, the 10-pack is 10 * 19 / 2 * 100 = 9500 and
												// the 100-pack is 100 * 109 / 2 * 100 = 545000. Both
												// products are even before the division, so the
												// integer halving loses nothing.
												if ((money > thirdLevel) && (money < 10 * (2 * thirdLevel + 9) / 2 * GameSession.current().priceFactor))

												{
													text = new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(thirdLevel * 100).append(Strings.confirmGainInfix).append(GameSession.current().thirdUpgradeGain).append(Strings.thirdGainSuffix).toString();

													GameCanvas.showConfirm(text, new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
												}
												if ((money >= 10 * (2 * thirdLevel + 9) / 2 * GameSession.current().priceFactor) && (money < 100 * (2 * thirdLevel + 99) / 2 * GameSession.current().priceFactor))

												{
													menu = new ItemList("");

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.current().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(thirdLevel * 100).toString();

													menu.addElement(new MenuItem(text, this, 9000, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.current().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(10 * (2 * thirdLevel + 9) / 2 * GameSession.current().priceFactor).toString();

													menu.addElement(new MenuItem(text, this, 9006, null));

													GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showStatsTip(this.selectedRow);
												}
												if (money >= 100 * (2 * thirdLevel + 99) / 2 * GameSession.current().priceFactor) {
													menu = new ItemList("");

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(GameSession.current().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(thirdLevel * 100).toString();

													menu.addElement(new MenuItem(text, this, 9000, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(10 * GameSession.current().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(10 * (2 * thirdLevel + 9) / 2 * GameSession.current().priceFactor).toString();

													menu.addElement(new MenuItem(text, this, 9006, null));

													text = new StringBuffer(String.valueOf(Strings.buyLabel)).append("\n").append(100 * GameSession.current().thirdUpgradeGain).append("\n").append(Strings.thirdUnitLabel).append("\n-").append(100 * (2 * thirdLevel + 99) / 2 * GameSession.current().priceFactor).toString();

													menu.addElement(new MenuItem(text, this, 9007, null));

													GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showStatsTip(this.selectedRow);
												}
											}
										}
										if (this.selectedRow == 3) {
											long price;
											// The minimum money for this row is 50000 plus 1000
											// per level already bought.
											if (GameSession.current().money < 50000 + GameSession.current().fourthUpgradeLevel * 1000) {
												price = 50000 + GameSession.current().fourthUpgradeLevel * 1000;
												GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(Logger.formatAmount(GameSession.current().money)).append(Strings.requiredInfix).append(Logger.formatAmount(price)).toString());
											} else {
												// (2 * (fourthLevel + 5)) / 2 reduces to fourthLevel + 5, so the
												// confirmed price is (fourthLevel + 5) * 100000, for example
												// 700000 at level 2.
												price = 1 * (2 * (fourthLevel + 5)) / 2 * 100000;
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(Logger.formatAmount(price)).append(Strings.confirmGainInfix).append(GameSession.current().fourthUpgradeGain).append(Strings.fourthGainSuffix).toString(), new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
											}
										} else if (this.selectedRow == 4) {
											long[] prices = {
												50000000L,
												250000000L,
												1250000000L,
												5000000000L,
												15000000000L,
												45000000000L,
												90000000000L,
												180000000000L
											};

											long price = 0L;
											// Levels above 7 reuse the last price in the table. fifthLevel
											// must not be negative, or the lookup throws.
											if (fifthLevel > 7) {
												fifthLevel = 7;
											}
											price = prices[fifthLevel];
											if (GameSession.current().money < price) {
												GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(Logger.formatAmount(GameSession.current().money)).append(Strings.requiredInfix).append(Logger.formatAmount(price)).toString());
											} else {
												GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.confirmCostPrefix)).append(Logger.formatAmount(price)).append(Strings.confirmGainInfix).append(GameSession.current().fifthUpgradeGain).append(Strings.fifthGainSuffix).toString(), new MenuItem(Strings.buyLabel, this, 9000, null), new MenuItem(Strings.cancel, this, 4007, null));
											}
										} else if (this.selectedRow == 5) {
											// Row 5 sends its request directly, without a cost
											// check or confirmation.
											NetworkManager.getInstance().sendUpgrade((byte) 0);
										}
									}
								}
							}
							if (this.selectedIndex == 3) {
								// A four-page layout on this sub-tab goes to handleMenuChoice.
								// Otherwise this is the team view, whose cached widths and chat
								// target are cleared on every selection.
								if (this.menuOptions.length == 4) {
									handleMenuChoice();
								} else {
									this.detailGlyphIds = null;
									this.chatTarget = null;
									// A negative selection only resets selectedColumn to -1. That also
									// blocks the join request further down.
									if (this.selectedRow < 0) {
										this.selectedColumn = -1;
									} else {
										if (GameSession.current().team == null) {
											if (this.selectedRow == 0) {
												if (this.selectedColumn == 0) {
													this.inputDialog.title = Strings.teamPromptText;

													this.inputDialog.input.label = Strings.teamNameLabel;

													this.inputDialog.message = "";
													this.inputDialog.visible = true;

													this.inputDialog.input.setMode(0);
													if (GameCanvas.touchMode) {
														this.inputDialog.input.open();
													}
												} else if (this.selectedColumn == 1) {
													ResourceCleaner.startWait();
													this.inputDialog.title = Strings.teamSearchText;

													this.inputDialog.input.label = Strings.teamPromptText;

													this.inputDialog.message = "";
													this.inputDialog.visible = true;

													this.inputDialog.input.setMode(0);
													if (GameCanvas.touchMode) {
														this.inputDialog.input.open();
													}
													NetworkManager.getInstance().sendTeamRequest((byte) 1, (byte) -1, null);
												}
											} else if (this.selectedRow != -1) {
												if (this.selectedRow == 1) {
													// noTeamView, teamView and teamListView choose which
													// list this sub-tab shows. Each branch that switches
													// views sets all three so that only one is true.
													if (this.noTeamView) {
														NetworkManager.getInstance().sendEventRequest("");
													} else if ((this.teamView) && (this.itemEvent != null)) {
														GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.eventConfirmPrefix)).append(this.itemEvent.name).toString(), new MenuItem(Strings.yes, this, 4000, this.itemEvent), new MenuItem(Strings.no, this, 4005, this.itemEvent));
													}
												} else if (this.noTeamView) {
													this.itemEvent = selectedEvent();
													if (this.itemEvent != null) {
														menu = new ItemList("");

														menu.addElement(new MenuItem(Strings.joinLabel, this, 4000, this.itemEvent));

														menu.addElement(new MenuItem(Strings.infoLabel, this, 4001, this.itemEvent));

														GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);
														showSkillInfo(selectedEvent());
													}
												} else if (this.teamView) {
													this.chosenMember = selectedMember();
													if (this.chosenMember != null) {
														menu = new ItemList("");
														menu.addElement(new MenuItem(Strings.close, this, 8000, this.itemEvent));

														GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);
														showSlotInfo(this.chosenMember);
													}
												}
											}
										} else if (this.selectedRow == 0) {
											if (this.teamListView) {
												if (this.selectedColumn == 0) {
													// With more than one member, the team message prompt is
													// shown instead of switching to the member view.
													if (this.secondaryList.size() > 1) {
														this.inputDialog.title = Strings.teamMessagePrompt;

														this.inputDialog.input.label = Strings.select;

														this.inputDialog.message = "";
														this.inputDialog.visible = true;

														this.inputDialog.input.setMode(0);
														if (GameCanvas.touchMode) {
															this.inputDialog.input.open();
														}
													} else {
														this.primaryList = null;
														this.noTeamView = false;
														this.teamView = true;
														this.teamListView = false;
														// Two fixed rows (0 and 1) sit above the list, hence
														// size() + 2.
														this.itemCount = (this.secondaryList.size() + 2);

														rebuildMenu();
													}
												}
												if (this.selectedColumn == 1) {
													NetworkManager.getInstance().sendRequest(1, null, -1);
												}
												if (this.selectedColumn == 2) {
													this.primaryList = null;
													this.noTeamView = false;
													this.teamView = true;
													this.teamListView = false;
													this.itemCount = (this.secondaryList.size() + 2);

													rebuildMenu();
													rebuildRowIndex();
												}
											} else if (this.teamView) {
												if (this.selectedColumn == 0) {
													this.noTeamView = false;
													this.teamView = false;
													this.teamListView = true;
													this.itemCount = (ItemGroup.groups.size() + 2);

													rebuildMenu();
												}
												if (this.selectedColumn == 1) {
													if (this.secondaryList.size() > 1) {
														NetworkManager.getInstance().sendLeave();
													} else {
														showMessageBox();
													}
												}
												if (this.selectedColumn == 2) {
													if (this.secondaryList.size() > 1) {
														showMessageBox();
													} else {
														NetworkManager.getInstance().sendTeamRequest((byte) 3, (byte) -1, null);
													}
												}
												if (this.selectedColumn == 3) {
													NetworkManager.getInstance().sendTeamRequest((byte) 3, (byte) -1, null);
												}
											}
										} else if (this.selectedRow == 1) {
											if (this.noTeamView) {
												NetworkManager.getInstance().sendEventRequest("");
											}
										} else if (this.noTeamView) {
											this.itemEvent = selectedEvent();
											if (this.itemEvent != null) {
												menu = new ItemList("");

												menu.addElement(new MenuItem(Strings.infoLabel, this, 4001, this.itemEvent));

												GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

												showSkillInfo(selectedEvent());
											}
										} else if (this.teamView) {
											Logger.debug();
											this.chosenMember = selectedMember();
											if (this.chosenMember != null) {
												menu = new ItemList("");

												Logger.debug();
												if (this.primaryList != null) {
													menu.addElement(new MenuItem(Strings.close, this, 8000, null));

													Logger.debug();
												} else if (this.secondaryList != null) {
													Logger.debug();
													new StringBuffer("my role= ").append(GameSession.current().teamRole);
													Logger.debug();
													// Actions offered depend on the viewer's teamRole
													// and the target's rank. The viewer or a teamRole 2
													// viewer gets close. A teamRole below 2, looking at
													// someone else, gets close for rank 0 or 1 and
													// approve for rank 2. Only teamRole 0 can remove,
													// and can promote rank 1. Report is offered when the
													// viewer's teamRole is below the target's rank.
													if ((GameSession.current().id == this.chosenMember.id) || (GameSession.current().teamRole == 2)) {
														menu.addElement(new MenuItem(Strings.close, this, 8000, this.chosenMember));
													}
													if ((GameSession.current().teamRole < 2) && (GameSession.current().id != this.chosenMember.id)) {
														if ((this.chosenMember.category == 0) || (this.chosenMember.category == 1)) {
															menu.addElement(new MenuItem(Strings.close, this, 8000, this.chosenMember));
														}

														if (this.chosenMember.category == 2) {
															Logger.debug();
															menu.addElement(new MenuItem(Strings.approveLabel, this, 5002, this.chosenMember));
														}
														if (GameSession.current().teamRole == 0) {
															menu.addElement(new MenuItem(Strings.removeLabel, this, 5001, this.chosenMember));
															if (this.chosenMember.category == 1) {
																menu.addElement(new MenuItem(Strings.promoteLabel, this, 5003, this.chosenMember));
															}
														}
													}
													if (GameSession.current().teamRole < this.chosenMember.category) {
														menu.addElement(new MenuItem(Strings.reportLabel, this, 5004, this.chosenMember));
													}
												}
												GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);
												showSlotInfo(this.chosenMember);
											}
										} else if (this.teamListView) {
											this.chosenGroup = selectedGroup();
											if (this.chosenGroup != null) {
												if (this.chosenGroup.category == 0) {
													menu = new ItemList("");
													menu.addElement(new MenuItem(Strings.close, this, 8000, this.chosenGroup));

													GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

													showCombatInfo(this.chosenGroup);
												} else if (this.chosenGroup.category == 1) {
													// Joining is requested only for a group the player
													// does not own, and only while a filter is active.
													if ((this.chosenGroup.ownerId != GameSession.current().id) && (this.selectedColumn != -1)) {
														NetworkManager.getInstance().sendJoin(this.chosenGroup.id);
													}
												} else if ((this.chosenGroup.category == 2) && (this.chosenGroup.target != null)) {
													if (this.selectedColumn == 0) {
														NetworkManager.getInstance().sendApproval(this.chosenGroup.id, (byte) 1);
													} else if (this.selectedColumn == 1) {
														NetworkManager.getInstance().sendApproval(this.chosenGroup.id, (byte) 0);
													}
												}
											}
										}
										// On touch, filter and selection are cleared after each
										// handled tap, so the next tap starts with nothing
										// selected.
										if (GameCanvas.touchMode) {
											this.selectedColumn = -1;
											this.selectedRow = -1;
										}
									}
								}
							}
							if (this.selectedIndex == 4) {
								handleMenuChoice();
							}
							break;
						case 10:
							if (this.selectedRow != -1) {
								this.infoVisible = true;

								changeState();
							}
							break;
						case 11:
							if ((this.selectedRow >= 0) && (this.friendList.size() != 0)) {
								String[] labels = {
									Strings.select,
									Strings.addLabel,
									Strings.chatInviteLabel
								};

								menu = new ItemList("");
								this.chosenIndex = this.selectedRow;
								menu.addElement(new MenuItem(labels[0], this, 8001, (CharacterSlot) this.friendList.elementAt(this.chosenIndex)));

								menu.addElement(new MenuItem(labels[1], this, 8002, (CharacterSlot) this.friendList.elementAt(this.chosenIndex)));

								menu.addElement(new MenuItem(labels[2], this, 8004, (CharacterSlot) this.friendList.elementAt(this.chosenIndex)));

								GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);

								showCharacterSlotInfo((CharacterSlot) this.friendList.elementAt(this.selectedRow));
							}
							break;
						case 14:
							useSelected();
							break;
						case 15:
							applyTopListSelection();
							break;
						case 21:
							if (this.selectedIndex == 0) {
								// Guards the index into entries. A row past the end does nothing.
								if ((this.selectedRow == -1) || (this.selectedRow > GameSession.getCompanion().equipment.length - 1)) {
									break;
								}
								menu = new ItemList("");
								this.chosenItem = GameSession.getCompanion().equipment[this.selectedRow];
								if (this.chosenItem != null) {
									menu.addElement(new MenuItem(Strings.useLabel, this, 2006, this.chosenItem));
									GameCanvas.popupMenu.show(menu, this.anchorX, (this.selectedRow + 1) * this.rowHeight - this.scrollOffset + this.panelY);
									buildDetailText(this.chosenItem);
								} else {
									this.detailBox = null;
								}
							}
							if (this.selectedIndex == 1) {
								if (this.selectedRow != -1) {
									// Row 5 asks for confirmation first: yes (888351) sends it, no
									// only closes the question.
									if (this.selectedRow == 5) {
										String[] answers = {
											Strings.yes,
											Strings.no
										};

										int[] actionIds = {
											888351,
											2001
										};

										GameCanvas.showConfirm(Strings.confirmQuestion, new MenuItem(answers[0], this, actionIds[0], null), new MenuItem(answers[1], actionIds[1]));
									} else {
										NetworkManager.getInstance().sendOption((byte) this.selectedRow);
										// Every choice except row 5 is sent at once. Only rows 0
										// to 3 are also stored locally as the selected tab.
										if (this.selectedRow < 4) {
											GameSession.getCompanion().state = ((byte) this.selectedRow);
										}
									}
								}
							}
							if (this.selectedIndex == 2) {
								showBagItemMenu();
							}
							break;
						case 23:
							if (this.selectedRow != -1) {
								this.openMailIndex = this.selectedRow;
								((Mail) chatItems.elementAt(this.openMailIndex)).read = true;

								// The read flag is persisted under the message id as key, so it
								// survives a restart.
								ItemEvent.setFlag(new StringBuffer(String.valueOf(((Mail) chatItems.elementAt(this.openMailIndex)).id)).toString(), 1);

								// Wraps to the panel width less 40 pixels of margin. The wrapped
								// lines become the rows.
								chatLines = Fonts.normal.wrap(((Mail) chatItems.elementAt(this.openMailIndex)).text, this.panelWidth - 40);

								this.itemCount = chatLines.length;
								// Message rows use a fixed 16-pixel height, independent of the
								// height the list had before.
								this.rowHeight = 16;

								// Touch starts with no row selected, while key input starts on row
								// 0.
								this.selectedRow = (GameCanvas.touchMode ? -1 : 0);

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
								// Switches to tab 24 before setupPanel, so the layout is built
								// for the message view.
								this.tabIndex = 24;

								setupPanel(0);
							}
							break;
						case 4:
							// Drops the background image and the drawer cache, then asks for a
							// collection before the main menu loads its images.
							mapImage = null;
							MapInfo.selectedId = -1;
							System.gc();
							ImageDrawer2.clearCache();
							openMainMenu();
							this.slideTarget = 0;
							this.slideOffset = 0;
							break;
						default:
							break;
						}
					}
				}
				// The dialog, every ItemGroup and the effects update each frame only on this path.
				// They pause during the chat-input scroll and while a prompt is pending.
				if (this.inputDialog != null) {
					this.inputDialog.update();
				}
				for (int i = 0; i < ItemGroup.groups.size(); i++) {
					((ItemGroup) ItemGroup.groups.elementAt(i)).update();
				}
				tickEffects();
			}
		}
	}


    private void applyTopListSelection() {
        // No row selected (-1) stops here.
        if (selectedRow < 0) return;

        if (showExtra) {
            NetworkManager.getInstance().sendSelection(title, (byte)selectedRow);
        } else {
            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem(Strings.goToLabels[0], this, 9999, (MoveEvent)this.topList.elementAt(selectedRow)));
            // Opens the popup at the bottom edge of the selected row in screen coordinates. With
            // row 2, rowHeight 24, scrollOffset 10 and panelY 50, that is 3*24-10+50 = 112.
            GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);

            MoveEvent event;
            String text = "|0|1|"+(event = (MoveEvent)this.topList.elementAt(selectedRow)).name;
            text = text+"\n|1|Top "+event.rank;
            text = text+"\n|1|"+ event.info;
            text = text+"\n|2|"+ event.description;
            InfoPanel panel = this;
            panel.layoutMessage(panel.detailBox = new Cursor(), text);
            // Keeps the event's head, body and legs glyphs for the detail view. The item and
            // character are cleared so only the event is shown.
            this.detailGlyphIds = new int[]{event.headGlyph, event.bodyGlyph, event.legsGlyph};
            this.chosenItem = null;
            this.chatTarget = null;
        }
    }

    private void handleAction() {
        // On the main panel in mode 0, the row belongs to the bag. It returns before the touch
        // reset at the end.
        if (this.selectedIndex == 0 && this.equals(GameCanvas.panel)) {
            showBagItemMenu();
            return;
        } else if ((this.selectedIndex == 0 && this.equals(GameCanvas.sidePanel)) || this.selectedIndex == 2) {
            if (this.equals(GameCanvas.sidePanel)) {
                this.chosenItem = (ItemEntry2) GameCanvas.sidePanel.partnerTradeList.elementAt(selectedRow);
            } else {
                this.chosenItem = (ItemEntry2) GameCanvas.panel.partnerTradeList.elementAt(selectedRow);
            }

            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem(Strings.viewItemLabel, this, 8000, this.chosenItem));
            if (this.chosenItem != null) {
                GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);
                this.buildDetailText(this.chosenItem);
            } else {
                this.detailBox = null;
            }
        }

        if (this.selectedIndex == 1) {
            // The last three rows are the offer, toggle and confirm controls
            if (selectedRow == itemCount - 3) {
                // Once the trade is locked, the offer amount can no longer be edited.
                if (this.tradeLocked) {
                    return;
                }
                InfoPanel panel = this;
                if (this.inputDialog == null) {
                    panel.inputDialog = new DialogBox();
                    // Places the input 35 pixels above the bottom of the screen, measured using
                    // the default dialog's input height.
                    panel.inputDialog.input.y = GameCanvas.height - 35 - DialogBox.getInstance().input.height;
                    panel.inputDialog.init();
                    // The main panel owns the dialog even when this panel is the other one.
                    panel.inputDialog.owner = GameCanvas.panel;
                }

                panel.inputDialog.title = Strings.offerTitle;
                panel.inputDialog.input.label = Strings.offerHint;
                panel.inputDialog.message = "";
                panel.inputDialog.visible = true;
                panel.inputDialog.input.setMode(InputField.MODE_NUMBER);
                // The typed offer is limited to nine characters.
                panel.inputDialog.input.setMaxLength(9);
                if (GameCanvas.touchMode) {
                    panel.inputDialog.input.open();
                }
            } else if (selectedRow == itemCount - 2) {
                // While confirmed, a press only clears the confirmation and sends nothing. Otherwise it
                // toggles the lock: locking sends command 5, and unlocking resets state,
                // clears resources and sends command 3.
                if (!this.tradeConfirmed) {
                    this.tradeLocked = !this.tradeLocked;
                    if (this.tradeLocked) {
                        NetworkManager.getInstance().sendTrade((byte) 5, -1, (byte) -1, -1);
                    } else {
                        this.changeState();
                        ResourceCleaner.startWait();
                        NetworkManager.getInstance().sendTrade((byte) 3, -1, (byte) -1, -1);
                    }
                } else {
                    this.tradeConfirmed = false;
                }
            } else if (selectedRow == itemCount - 1) {
                // Confirming needs the trade to be locked, not confirmed, and locked by the partner.
                if (this.tradeLocked && !this.tradeConfirmed && this.partnerTradeLocked) {
                    GameCanvas.showConfirm(Strings.confirmTradeMessage,
                            new MenuItem(Strings.confirmLabel,
                                    this,
                                    7002, null), new MenuItem(Strings.cancel, this, 4005, null));
                }
            } else {
                if (this.tradeLocked) {
                    return;
                }

                // Offer rows always come from the main panel's list, whichever panel handled the
                // press.
                this.chosenItem = (ItemEntry2) GameCanvas.panel.tradeList.elementAt(selectedRow);
                ItemList menu;
                (menu = new ItemList("")).addElement(new MenuItem(Strings.viewItemLabel, this, 8000, this.chosenItem));
                menu.addElement(new MenuItem(Strings.removeLabel, this, 7001, this.chosenItem));
                if (this.chosenItem != null) {
                    GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);
                    this.buildDetailText(this.chosenItem);
                } else {
                    this.detailBox = null;
                }
            }
        }

        // In touch mode, the selection is cleared after each action so no row stays selected.
        if (GameCanvas.touchMode) {
            selectedRow = -1;
        }

    }

    private void handleSelect() {
        if (this.selectedIndex == 0) {
            if (selectedRow == -1) {
                return;
            }

            // An empty combine list has no start row either.
            if (this.combineList.size() == 0) {
                return;
            }

            // The row after the last item starts the combine
            if (selectedRow == this.combineList.size()) {
                // combineButtonPressed and the selection are reset before the combine list is sent, so a reply
                // cannot act on the old selection.
                this.combineButtonPressed = -1;
                selectedRow = GameCanvas.touchMode ? -1 : 0;
                ResourceCleaner.startWait();
                NetworkManager.getInstance().sendCombine((byte) 1, this.combineList);
                return;
            }

            // Rows past the start row are ignored.
            if (selectedRow > this.combineList.size() - 1) {
                return;
            }

            // Combine rows always come from the main panel's list.
            this.chosenItem = (ItemEntry2) GameCanvas.panel.combineList.elementAt(selectedRow);
            ItemList menu;
            (menu = new ItemList("")).addElement(new MenuItem(Strings.removeLabel, this, 6001, this.chosenItem));
            if (this.chosenItem != null) {
                GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);
                this.buildDetailText(this.chosenItem);
            } else {
                this.detailBox = null;
            }
        }

        if (this.selectedIndex == 1) {
            this.showBagItemMenu();
        }

    }

    private void showShopItemMenu() {
        this.chosenItem = null;
        if (selectedRow < 0) {
            return;
        }
        ItemList menu = new ItemList("");
        // The mode picks a shop tab. When there is no other panel, the last label tab is excluded
        // and handled by the branches below. Tab 17 always goes to the else branches.
        if (this.selectedIndex < this.menuItems.length - (GameCanvas.sidePanel != null ? 0 : 1) && this.tabIndex != 17) {
            this.chosenItem = GameSession.current().shopTabs[this.selectedIndex][selectedRow];
            if (this.chosenItem != null) {
                // An item with neither currency price offers either its fixed amount or a plain
                // receive entry.
                if (this.chosenItem.price == 0 && this.chosenItem.altPrice == 0) {
                    if (chosenItem.fixedPrice != 0L) {
                        menu.addElement(new MenuItem(Strings.fixedPriceLabel + "\n" + Logger.formatAmount(this.chosenItem.fixedPrice) + " \n" + Strings.currencyUnit, this, 3004, this.chosenItem));
                    } else {
                        menu.addElement(new MenuItem(Strings.receiveLabel + "\n" + Strings.freeHint, this, 3000, this.chosenItem));
                    }
                } else {
                    // One entry per currency the item is priced in
                    if (this.filterMode != 2) {
                        if (this.chosenItem.price > 0) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatAmount(this.chosenItem.price) + "\n" + Strings.priceUnit, this, 3000, this.chosenItem));
                        }
                        if (this.chosenItem.altPrice > 0) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatAmount(this.chosenItem.altPrice) + "\n" + Strings.altPriceUnit, this, 3001, this.chosenItem));
                        }
                    } else {
                        if (this.chosenItem.price != -1) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatAmount(this.chosenItem.price) + "\n" + Strings.priceUnit, this, 10016, this.chosenItem));
                        }
                        if (this.chosenItem.altPrice != -1) {
                            menu.addElement(new MenuItem(Strings.priceLabel + "\n" + Logger.formatAmount(this.chosenItem.altPrice) + "\n" + Strings.altPriceUnit, this, 10017, this.chosenItem));
                        }
                    }
                }
            }
        } else if (this.filterMode == 0) {
            ItemEntry2[] equipped = GameSession.current().equipment;
            // Indices past the equipped slots address the bag
            boolean inEquipped = selectedRow < equipped.length;
            if (!inEquipped) {
                // The bag slot is the row index minus the number of equipped slots, cast to a
                // byte. With 10 equipped slots, row 13 reads bag slot 3. The cast keeps the value
                // only while the offset stays within 0..127.
                byte bagIndex = (byte) (selectedRow - equipped.length);
                ItemEntry2 bagItem;
                if ((bagItem = GameSession.current().bag[bagIndex]) != null) {
                    this.chosenItem = bagItem;
                }
            } else {
                ItemEntry2 equippedItem;
                if ((equippedItem = GameSession.current().equipment[selectedRow]) != null) {
                    this.chosenItem = equippedItem;
                }
            }

            if (this.chosenItem != null) {
                menu.addElement(new MenuItem(Strings.sellLabel, this, 3002, this.chosenItem));
            }
        } else {
            if (this.tabIndex == 17) {
                (new StringBuffer("SELECT = ")).append(selectedRow).append("----------------");
                Logger.debug();
                // Tab 17 always reads shop row 4, whatever the current mode is.
                this.chosenItem = GameSession.current().shopTabs[4][selectedRow];
                (new StringBuffer("curr item id= ")).append(GameSession.current().shopTabs[4][selectedRow].uid);
                Logger.debug();
            } else {
                this.chosenItem = GameSession.current().shopTabs[this.selectedIndex][selectedRow];
            }

            // Status picks the action set: 0 ready (with a separate entry when option 87 is
            // present), 1 for sale with cancel and renew, 2 done. Any other status adds no entry.
            if (this.chosenItem.saleState == 0) {
                if (this.chosenItem.hasOption(87)) {
                    menu.addElement(new MenuItem(Strings.consignForGemsLabel, this, 10013, this.chosenItem));
                } else {
                    menu.addElement(new MenuItem(Strings.consignForGoldLabel, this, 10012, this.chosenItem));
                }
            } else if (this.chosenItem.saleState == 1) {
                menu.addElement(new MenuItem(Strings.cancelSaleLabel, this, 10014, this.chosenItem));
                menu.addElement(new MenuItem(Strings.renewSaleLabel, this, 10018, this.chosenItem));
            } else if (this.chosenItem.saleState == 2) {
                menu.addElement(new MenuItem(Strings.doneLabel, this, 10015, this.chosenItem));
            }
        }

        if (this.chosenItem != null) {
            GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);
            this.buildDetailText(this.chosenItem);
        } else {
            this.detailBox = null;
        }
    }

    private void showBagItemMenu() {
        // Zone type 14 blocks the bag menu entirely.
        if (GameSession.current().state == 14) {
            GameCanvas.showMessage(Strings.zoneBlockedMessage);

        } else {
            if (selectedRow == -1)
                return;


            this.chosenItem = null;

            ItemList menu = new ItemList("");
            ItemEntry2[] equipped = GameSession.current().equipment;

            // Indices past the equipped slots address the bag
            boolean inEquipped = selectedRow < equipped.length;
            if (!inEquipped) {
                byte bagIndex = (byte) (selectedRow - equipped.length);
                ItemEntry2 bagItem;
                if ((bagItem = GameSession.current().bag[bagIndex]) != null) {
                    this.chosenItem = bagItem;
                    // Tabs 12 and 13 turn a bag press into a combine or trade offer instead of
                    // use.
                    if (GameCanvas.panel.tabIndex == 12) {
                        menu.addElement(new MenuItem(Strings.selectForCombineLabel, this, 6000, this.chosenItem));
                    } else if (GameCanvas.panel.tabIndex == 13) {
                        menu.addElement(new MenuItem(Strings.tradeOfferLabel, this, 7000, this.chosenItem));
                    } else if (bagItem.isWearable()) {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2000, this.chosenItem));
                        if (GameSession.current().hasPet) {
                            menu.addElement(new MenuItem(Strings.exportLabel, this, 2005, this.chosenItem));
                        }
                    } else {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2001, this.chosenItem));
                    }
                }
            } else {
                ItemEntry2 equippedItem;
                if ((equippedItem = GameSession.current().equipment[selectedRow]) != null) {
                    this.chosenItem = equippedItem;
                    menu.addElement(new MenuItem(Strings.removeLabel, this, 2002, this.chosenItem));
                }
            }

            if (this.chosenItem != null) {
                // Drop, hide and sell are offered only outside the combine and trade tabs.
                // layoutMode chooses between them.
                if (GameCanvas.panel.tabIndex != 12 && GameCanvas.panel.tabIndex != 13) {
                    if (this.layoutMode == 0) {
                        menu.addElement(new MenuItem(Strings.dropLabel, this, 2003, this.chosenItem));
                        AutoPlayThread.getInstance().addHideMenuItem(this.chosenItem, menu);
                    }

                    if (this.layoutMode == 1) {
                        menu.addElement(new MenuItem(Strings.sellLabel, this, 3002, this.chosenItem));
                    }
                }

                GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);
                this.buildDetailText(this.chosenItem);
            } else {
                this.detailBox = null;
            }
        }
    }

    private void handleMenuChoice() {
        if (selectedRow < 0) {
            return;
        }
        if (GameSession.current().hasPet) {
            // With the extra menu enabled, entry 2 is the refresh action and every later entry
            // moves down one index. Keep the two switches in step when adding or reordering
            // entries.
            switch (selectedRow) {
                case 0:
                    this.changeState();
                    NetworkManager.getInstance().sendCommand(54);
                    break;
                case 1:
                    this.initList();
                    break;
                case 2:
                    InfoPanel panel = this;

                    ResourceCleaner.startWait();
                    NetworkManager.getInstance().sendRefresh();
                    // The timer starts at 20 after the refresh request is sent.
                    panel.openTimer = 20;
                    break;
                case 3:
                    NetworkManager.getInstance().sendOpenRequest((byte) 0, (byte) -1);
                    ResourceCleaner.startWait();
                    break;
                case 4:
                    if (GameSession.current().state == 14) {
                        GameCanvas.showMessage(Strings.zoneBlockedMessage);
                    } else {
                        NetworkManager.getInstance().sendCheck();
                    }
                    break;
                case 5:
                    GameCanvas.closeMenu();
                    // Players below level 5 cannot open this input.
                    if (GameSession.current().level < 5) {
                        GameCanvas.showMessage(Strings.levelTooLowMessage);
                    } else {
                        if (this.inputDialog == null) {
                            this.inputDialog = new DialogBox();
                            this.inputDialog.input.y = GameCanvas.height - 35 - DialogBox.getInstance().input.height;
                            this.inputDialog.init();
                            this.inputDialog.owner = GameCanvas.panel;
                        }

                        this.inputDialog.title = Strings.worldChatPrompt;
                        this.inputDialog.input.label = Strings.inputHint;
                        this.inputDialog.message = "";
                        this.inputDialog.visible = true;
                        this.inputDialog.input.setMode(InputField.MODE_TEXT);
                        if (GameCanvas.touchMode) {
                            this.inputDialog.input.open();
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
            switch (selectedRow) {
                case 0:
                    this.changeState();
                    NetworkManager.getInstance().sendCommand(54);
                    break;
                case 1:
                    this.initList();
                    break;
                case 2:
                    NetworkManager.getInstance().sendOpenRequest((byte) 0, (byte) -1);
                    ResourceCleaner.startWait();
                    break;
                case 3:
                    if (GameSession.current().state == 14) {
                        GameCanvas.showMessage(Strings.zoneBlockedMessage);
                    } else {
                        NetworkManager.getInstance().sendCheck();
                    }
                    break;
                case 4:
                    GameCanvas.closeMenu();
                    if (GameSession.current().level >= 5) {
                        if (this.inputDialog == null) {
                            this.inputDialog = new DialogBox();
                            this.inputDialog.input.y = GameCanvas.height - 35 - DialogBox.getInstance().input.height;
                            this.inputDialog.init();
                            this.inputDialog.owner = GameCanvas.panel;
                        }

                        this.inputDialog.title = Strings.worldChatPrompt;
                        this.inputDialog.input.label = Strings.inputHint;
                        this.inputDialog.message = "";
                        this.inputDialog.visible = true;
                        this.inputDialog.input.setMode(InputField.MODE_TEXT);
                        if (GameCanvas.touchMode) {
                            this.inputDialog.input.open();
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
        this.itemCount = chatItems.size();
        this.rowHeight = 24;
        selectedRow = GameCanvas.touchMode ? -1 : 0;

        // rowHeight must be set before this line. With 10 rows of 24 and a viewHeight of 180,
        // maxScroll is 60. A list shorter than the view clamps it to 0.
        maxScroll = this.itemCount * this.rowHeight - viewHeight;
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
        this.setupPanel(0);
    }

    /**
     * Requires the dialog to exist already; this method never creates it.
     */
    private void showMessageBox() {
        this.inputDialog.title = Strings.teamMessagePrompt;
        this.inputDialog.input.label = Strings.teamMessagePrompt;
        this.inputDialog.message = "";
        this.inputDialog.visible = true;
        this.inputDialog.input.setMode(InputField.MODE_TEXT);
        if (GameCanvas.touchMode) {
            this.inputDialog.input.open();
        }

    }

    /**
     * Opens the input dialog, made first when there is none, with this title (performChat tells the
     * prompts apart by it) and message, and an empty field.
     */
    final void openPrompt(String title, String message) {
        if (this.inputDialog == null) {
            this.inputDialog = new DialogBox();
            this.inputDialog.init();
            this.inputDialog.owner = GameCanvas.panel;
        }
        this.inputDialog.title = title;
        this.inputDialog.input.label = Strings.inputHint;
        this.inputDialog.message = message;
        this.inputDialog.input.setMode(InputField.MODE_TEXT);
        this.inputDialog.input.setText("");
        this.inputDialog.visible = true;
        if (GameCanvas.touchMode) {
            this.inputDialog.input.open();
        }
    }

    /**
     * The dialog's text is copied into the chat input before the dialog is hidden. The dialog must
     * already exist.
     */
    public final void showChatPanel() {
        if (this.chatInput == null) {
            this.chatInput = new ChatInput();
        }

        this.chatInput.text = this.inputDialog.input.getText();
        this.chatInput.open(false);
        this.inputDialog.visible = false;
    }

    /**
     * Builds the detail text for a character slot and makes that character the detail target in
     * place of any item.
     */
    private void showCharacterSlotInfo(CharacterSlot slot) {
        String text = "|0|1|" + slot.character.name;
        text += "\n";
        if (slot.online) {
            text += "|4|1|" + Strings.onlineLabel;
        } else {
            text += "|3|1|" + Strings.offlineLabel;
        }

        text += "\n--";
        text += "\n|5|" + Strings.detailLabel + ": " + slot.detail;
        this.detailBox = new Cursor();
        this.layoutMessage(this.detailBox, text);
        this.chatTarget = slot.character;
        this.chosenItem = null;
    }

    private void showSubMenu() {
        if (selectedRow < 0) {
            return;
        }
        if (enemyList.size() == 0) {
            return;
        }
        ItemList menu;
        (menu = new ItemList("")).addElement(new MenuItem(Strings.acceptRequestLabel, this, 10000, (CharacterSlot) this.enemyList.elementAt(this.chosenIndex = selectedRow)));
        menu.addElement(new MenuItem(Strings.refuseRequestLabel, this, 10001, (CharacterSlot) this.enemyList.elementAt(this.chosenIndex)));
        GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);
        this.showCharacterSlotInfo((CharacterSlot) this.enemyList.elementAt(selectedRow));
    }

    private void showStatsTip(int statIndex) {
        String text;
        int amount = 0;
        // Rows 0 and 1 cost their stat plus 1000; a firstUpgradeLevel of 250 shows 1250. Row 2 costs
        // priceFactor times thirdUpgradeLevel, and any other row shows 0.
        if (selectedRow == 0) {
            amount = GameSession.current().firstUpgradeLevel + 1000;
        }
        if (selectedRow == 1) {
            amount = GameSession.current().secondUpgradeLevel + 1000;
        }
        if (selectedRow == 2) {
            amount = GameSession.current().priceFactor * GameSession.current().thirdUpgradeLevel;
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
        this.chosenItem = null;
        this.detailGlyphIds = null;
        this.chatTarget = null;
        this.detailIconId = -1;
        this.layoutMessage(this.detailBox = new Cursor(), text);
    }

    private void useSelected() {
        if (selectedRow == -1) {
            return;
        }
        Logger.debug();
        // The resume flag is set on this panel, but the main panel is the one whose state changes.
        this.confirmPending = true;
        GameCanvas.panel.changeState();
    }

    private void showItemActions() {
        if (selectedRow < 0) {
            return;
        }
        this.chosenItem = null;
        ItemList menu = new ItemList("");

        ItemEntry2 item;
        // The storage branch and the bag/equipped branch below never both run. The first needs
        // mode 0 outside the other panel; the second needs mode 1 or the other panel.
        if (this.selectedIndex == 0 && !this.equals(GameCanvas.sidePanel)) {
            if ((item = GameSession.current().storageItems[selectedRow]) != null) {
                if (item.isWearable()) {
                    // Wearable storage items are expected to have at least one option with a
                    // template.
                    short slot = item.options[0].template.slot;
                    if (GameSession.current().equipment[slot] != null) {
                        menu.addElement(new MenuItem(Strings.removeLabel, this, 1000, item));
                    } else {
                        menu.addElement(new MenuItem(Strings.removeLabel, this, 1000, item));
                    }
                } else {
                    menu.addElement(new MenuItem(Strings.removeLabel, this, 1000, item));
                    menu.addElement(new MenuItem(Strings.useLabel, this, 2000, item));
                }

                this.chosenItem = item;
            }
        }

        if (this.selectedIndex == 1 || this.equals(GameCanvas.sidePanel)) {

            ItemEntry2[] equipped = GameSession.current().equipment;
            // Indices past the equipped slots address the bag
            boolean inEquipped = selectedRow < equipped.length;
            int bagIndex;
            ItemEntry2 entry;
            if (!inEquipped) {
                // Same row-to-bag mapping as in the other menus. The byte cast is sign-extended
                // back into the int index, so the offset must stay within 0..127.
                bagIndex = (byte) (selectedRow - equipped.length);
                if ((entry = GameSession.current().bag[bagIndex]) != null) {
                    menu.addElement(new MenuItem(Strings.toStorageLabel, this, 1001, entry));
                    if (entry.isWearable()) {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2000, entry));
                    } else {
                        menu.addElement(new MenuItem(Strings.useLabel, this, 2001, entry));
                    }

                    this.chosenItem = entry;
                }
            } else if ((entry = GameSession.current().equipment[selectedRow]) != null) {
                menu.addElement(new MenuItem(Strings.unequipToStorageLabel, this, 1002, entry));
                this.chosenItem = entry;
            }
        }

        if (this.chosenItem != null) {
            // Drop is always the last entry in this menu.
            menu.addElement(new MenuItem(Strings.dropLabel, this, 2003, this.chosenItem));
            GameCanvas.popupMenu.show(menu, this.anchorX, (selectedRow + 1) * rowHeight - scrollOffset + panelY);
            this.buildDetailText(this.chosenItem);
        } else {
            this.detailBox = null;
        }
    }
    
    /**
     * The third argument is stored as the subtype and the fourth as the index. Menus are hidden
     * before the confirm appears.
     */
    public final void showConfirmBytes(byte type, String message, byte subType, byte index){
        GameCanvas.closeMenu();
        TradeEvent event;
        (event = new TradeEvent()).kind = type;
        event.value = index;
        event.subType = subType;
        GameCanvas.showConfirm(message, new MenuItem(Strings.confirmLabel, this, 2004, event), new MenuItem(Strings.cancel, this, 4005, null));
    }

    /**
     * Unlike the byte variant, this leaves open menus as they are and confirms with action 3003.
     */
    public final void showConfirmShort(byte type, String message, short idx) {
        TradeEvent event;
        (event = new TradeEvent()).kind = type;
        event.value = idx;
        GameCanvas.showConfirm(message, new MenuItem(Strings.confirmLabel, this, 3003, event), new MenuItem(Strings.cancel, this, 4005, null));
    }


	/**
	 * Dispatches a menu action by code, and data's type depends on the code. Each code is tested
	 * with a separate if, so exactly one branch runs for any given code.
	 */
	public final void onAction(int actionId, Object data)//ここで選択したときのメニューに応じた処理を実行 
	{
		
		new StringBuffer().append("action = ").append(actionId);
		
		Logger.debug();
		if(actionId==9999)
		{
			//移動実行
			//data is a MoveEvent
			MoveEvent event=(MoveEvent) data;
			NetworkManager.getInstance().sendMove(event.ownerId);	
		}
		// 合成削除
		if(actionId==6001)
		{
			ItemEntry2 item=(ItemEntry2) data;
			item.selected=false;
			GameCanvas.panel.combineList.removeElement(item);
			// The combine view is rebuilt only while tab 0 is showing, and the trade view only
			// while tab 1 is showing.
			if(GameCanvas.panel.selectedIndex==0){
			   GameCanvas.panel.updateCombineScroll();
			}
		}	
		
		// 合成項目追加
		if(actionId==6000)
		{
			ItemEntry2 item=(ItemEntry2) data;
			//both items are same or not 
			for(int i=0;i<GameCanvas.panel.combineList.size();i++)
			{
				ItemEntry2 existItem=(ItemEntry2)GameCanvas.panel.combineList.elementAt(i);
				// item already exist in combineList
				if(existItem.template.id==item.template.id)
				{
					GameCanvas.showMessage(Strings.itemAlreadyAdded);
					return;
				}
				
			}
			item.selected=true;
			GameCanvas.panel.combineList.addElement(item);
			if(GameCanvas.panel.selectedIndex==0){
				 GameCanvas.panel.updateCombineScroll();
			}
		}
		if (actionId==7000)
		{
			// While the trade is locked, no item can be added and nothing is sent.
			if(tradeLocked)
			{
				GameCanvas.showMessage(Strings.tradeLockedText);
				return;
				
			}
			ItemEntry2 item=(ItemEntry2) data;
			//both trade items are same or not 		 
			for(int i=0;i<GameCanvas.panel.tradeList.size();i++)
			{
				ItemEntry2 existItem=(ItemEntry2)GameCanvas.panel.tradeList.elementAt(i);
				// item already exist in tradeList
				if(existItem.slot==item.slot)
				{
					GameCanvas.showMessage(Strings.itemAlreadyAdded);
					return;
				}
				
			}		 
		  
        	//if this item could not stack add into tradelist immediate
			if(item.quantity>1)
			{
					// The dialog is created once and reused by every prompt. For example,
					// GameCanvas.height 320 with an input height of 25 puts the input at 320 - 35 - 25
					// = 260.
					if(inputDialog==null)
					{
						
					   inputDialog =new DialogBox();
		
					   inputDialog.input.y = GameCanvas.height-35-DialogBox.getInstance().input.height;
					   inputDialog.init();
					   inputDialog.owner = GameCanvas.panel;
					}
					
					inputDialog.title = Strings.tradeCountPrompt;
                    inputDialog.input.label = Strings.countLabel;
                    inputDialog.message = "";
                    inputDialog.visible = true;
                   inputDialog.input.setMode(InputField.MODE_NUMBER);
					if(GameCanvas.touchMode)
					{
						 inputDialog.input.open();
					}
				
				
				 return;
			}
			//既に送られた状態に移動する
			item.selected=true;
			// tradeList receives a fresh entry copying the template, source and slot, not the
			// selected entry itself.
			ItemEntry2 offerEntry=new ItemEntry2();
			offerEntry.template=item.template;

			//==== add in self item list========
			offerEntry.source=item.source;
			offerEntry.slot=item.slot;
   
			GameCanvas.panel.tradeList.addElement(offerEntry);	

			// Trade sub-op 2 adds an item by slot. Sub-op 4 below removes by slot with count -1,
			// and sub-op 7 confirms.
			NetworkManager.getInstance().sendTrade((byte)2, -1, (byte)offerEntry.slot, offerEntry.quantity);				 
		}	
		//トレードリスト削除
		if(actionId==7001)
		{
			ItemEntry2 item=(ItemEntry2) data;
			item.selected=false;
			GameCanvas.panel.tradeList.removeElement(item);
			if(GameCanvas.panel.selectedIndex==1){
			  GameCanvas.panel.initTradeScroll(true);
			}
			NetworkManager.getInstance().sendTrade((byte)4, -1, (byte)item.slot, -1);
		}
		if (actionId==7002)
		{
			// tradeConfirmed is set before the menu closes and the confirmation is sent.
			tradeConfirmed=true;
			GameCanvas.closeMenu();
			NetworkManager.getInstance().sendTrade((byte)7, -1, (byte)-1, -1);
			changeState();
		}	
	
		if(actionId==8003)	
		{
			
			CharacterSlot slot=(CharacterSlot) data;
			  NetworkManager.getInstance().sendFriendRequest((byte)1, slot.character.id);
		}
		if (actionId==8002)
		{
			CharacterSlot slot=(CharacterSlot)data;
			  NetworkManager.getInstance().sendFriendRequest((byte)2, slot.character.id);
		}
		
		if (actionId==8004)
		{
			 CharacterSlot slot=(CharacterSlot) data;
			 NetworkManager.getInstance().sendChatInvite(slot.character.id);
			
		}	
		if(actionId==8001)
		{
			Logger.debug();
			CharacterSlot slot=(CharacterSlot) data;
			if(inputDialog==null)
			{
				inputDialog =new DialogBox();
	
				inputDialog.input.y = GameCanvas.height-35-DialogBox.getInstance().input.height;
				inputDialog.init();
				inputDialog.owner = GameCanvas.panel;
			}
			
			inputDialog.title = Strings.privateMessagePrompt;
			inputDialog.input.label = Strings.sendToLabel+" "+slot.character.name;
			inputDialog.message = "";
			inputDialog.visible = true;
			inputDialog.input.setMode(InputField.MODE_TEXT);
			if(GameCanvas.touchMode)
			{
				inputDialog.input.open();
			}
		}
		if(actionId==1000)
		{
			NetworkManager.getInstance().sendItemMove((byte)0, (byte)this.selectedRow);
		
		}
		
		if(actionId==1001)
		{
			ItemEntry2[] equipped= GameSession.current().equipment;
			// selectedRow runs over the equipment slots first and then the bag, so subtracting
			// the equipment length gives the bag index. For example, 10 equipment slots and
			// selectedRow 13 send 3. The byte cast wraps any result above 127.
			NetworkManager.getInstance().sendItemMove((byte)1, (byte)(this.selectedRow-equipped.length));
		}
		if(actionId==1003)
		{
			this.changeState();
		}
		
		if(actionId==1002)
		{ 
			NetworkManager.getInstance().sendItemMove((byte)3, (byte)this.selectedRow);
			
		}

		// On a storage row, use and drop act on the storage item that was chosen.
		if((actionId==2000 || actionId==2003) && this.tabIndex==2 && this.selectedIndex==0 && !this.equals(GameCanvas.sidePanel))
		{
			NetworkManager.getInstance().sendEquip((byte)(actionId==2000 ? 0 : 1), (byte)2, (byte)this.selectedRow, (short)-1);
			return;
		}
		if(actionId==2000)
		{
			ItemEntry2[] equipped=GameSession.current().equipment;
			NetworkManager.getInstance().sendItemMove((byte)4, (byte)(this.selectedRow-equipped.length));
			
		}
		
		
		if(actionId==2001)
		{
			Logger.debug();
			ItemEntry2 item=(ItemEntry2) data;
			
 			// An index inside the equipment range is sent as source 0 with the raw index.
 			// Otherwise it is sent as source 1 with the bag offset, using the same subtraction as
 			// action 1001.
 			boolean inEquipped=this.selectedRow<GameSession.current().equipment.length;
			byte bagIndex=0;
			if(!inEquipped)
            {
               bagIndex = (byte)(this.selectedRow - GameSession.current().equipment.length);
            }
		  	NetworkManager.getInstance().sendEquip((byte)0,
                                       (byte)(inEquipped ? 0 : 1),(byte)(inEquipped ? this.selectedRow : bagIndex),
                                         (short)-1);
			// For these two template ids the panel also changes state after the equip request.
			if(item.template.id==193 ||item.template.id==194)
			{
			
			
				GameCanvas.panel.changeState();
			
			}
		}
		
		if(actionId==2005)
		{
			ItemEntry2[] equipped=GameSession.current().equipment;
			 NetworkManager.getInstance().sendItemMove((byte)6, (byte)(this.selectedRow-equipped.length));
			
		}
		
		if(actionId==888351)
		{
			NetworkManager.getInstance().sendOption((byte)this.selectedRow);
		}
		if(actionId==2006)
		{
			ItemEntry2[] targetEquipment=GameSession.getCompanion().equipment;
			NetworkManager.getInstance().sendItemMove((byte)7, (byte)this.selectedRow);
		
		}
		if(actionId==2002)
		{
			NetworkManager.getInstance().sendItemMove((byte)5, (byte)this.selectedRow);
		}
		
		if(actionId==2003)
		{ 
			Logger.debug();
			boolean inEquipped=this.selectedRow<GameSession.current().equipment.length;
			byte bagIndex=0;
			if(!inEquipped)
            {
               bagIndex = (byte)(this.selectedRow - GameSession.current().equipment.length);
            }
			
			 NetworkManager.getInstance().sendEquip((byte)1, 
                                       (byte)(inEquipped ? 0 : 1),(byte)(inEquipped ? this.selectedRow : bagIndex),
                                        (short)-1);
		}
		
		if(actionId==2004)
		{
			GameCanvas.closeMenu();
			TradeEvent event=(TradeEvent)data;
			byte source=event.subType;
			
			byte	index=(byte)event.value;
			
			
			
			// Event kind 0 maps to equip sub-op 3, and any other kind maps to 2.
			NetworkManager.getInstance().sendEquip((byte)(event.kind==0 ? 3 : 2),
                                       source,
                                       index,
                                       (short)-1);
			
		
		}
		
		if(actionId==3000)
		{
			Logger.debug();
			ItemEntry2 item=( ItemEntry2 ) data;
			NetworkManager.getInstance().sendMallItem((byte)0, item.template.id, 0);
		}	
		if(actionId==3001)
		{
			 ItemEntry2 item=( ItemEntry2 ) data;
			GameCanvas.mallPanel.reset();
			NetworkManager.getInstance().sendMallItem((byte)1, item.template.id, 0);
		}
		
		if(actionId==3002)
		{
			 GameCanvas.closeMenu();
			// Rows of the equipped slots go to group 0 unchanged, the bag rows after them to group
			// 1 shifted down by the equipment length, as the rows are laid out.
			int equipped = GameSession.current().equipment.length;
			NetworkManager.getInstance().sendMallSlot((byte)0, 
                                       (byte)(this.selectedRow < equipped ? 0 : 1),
                                       (short)(this.selectedRow < equipped ? this.selectedRow :this.selectedRow- equipped));
		}
		
		if(actionId==3003)
		{
			GameCanvas.closeMenu();
			TradeEvent event=( TradeEvent ) data;
			NetworkManager.getInstance().sendMallSlot((byte)1, event.kind, event.value);
		}
		if(actionId==3004)
		{
			ItemEntry2 item=( ItemEntry2 ) data;
			NetworkManager.getInstance().sendMallItem((byte)3, item.template.id, 0);
		}		
		
		
		if(actionId==4000)
		{
			ItemEvent event=(ItemEvent) data;
			if (event != null)
			{
				GameCanvas.closeMenu();
				NetworkManager.getInstance().sendRequest(2, null, event.itemId);
			}
		}
		if (actionId==4001)
		{
			ItemEvent event=(ItemEvent) data;
			if (event != null)
			{
				ResourceCleaner.startWait();
				this.statusText = Strings.itemInfoTitle;
				NetworkManager.getInstance().requestItemInfo(event.itemId);
			}
		}
		if(actionId==4005)
		{
		   GameCanvas.closeMenu();
		}
		if(actionId==4007)
		{
		   GameCanvas.closeMenu();
		}
		if(actionId==4006)
		{
		   ItemGroup group= (ItemGroup)data;
		   NetworkManager.getInstance().requestGroup(group.id);
		}
		

		if(actionId==5001)
		{
		   CharacterEvent member=(CharacterEvent)data;
		   NetworkManager.getInstance().sendCharacterAction(member.id,(byte)0);
		   
		}
		if(actionId==5002)
		{
		    CharacterEvent member=(CharacterEvent)data;
		   NetworkManager.getInstance().sendCharacterAction(member.id,(byte)1);
		   
		}
		if(actionId==5003)
		{
		    CharacterEvent member=(CharacterEvent)data;
		   NetworkManager.getInstance().sendCharacterAction(member.id,(byte)2);
		   
		}	
		if(actionId==5004)
		{
		    CharacterEvent member= (CharacterEvent)data;
		   NetworkManager.getInstance().sendCharacterAction(member.id,(byte)-1);
		   
		}	
		if(actionId==9000)
		{
			// Actions 9000, 9006 and 9007 differ only in quantity: 1, 10 and 100.
			NetworkManager.getInstance().sendBuy(this.selectedRow, 1);
			GameCanvas.closeMenu();
			ResourceCleaner.startWait();
		}
		if(actionId==9006)
		{
			NetworkManager.getInstance().sendBuy(this.selectedRow, 10);
			GameCanvas.closeMenu();
			ResourceCleaner.startWait();
		}
		if(actionId==9007)
		{
			NetworkManager.getInstance().sendBuy(this.selectedRow, 100);
			GameCanvas.closeMenu();
			ResourceCleaner.startWait();	
		}			
		
		if(actionId==9002)
		{
			ChatEvent skillLevel=( ChatEvent)data;
			GameCanvas.showMessage(new StringBuffer().append( Strings.chatInfoHead).append(skillLevel.senderName).append(Strings.chatInfoMiddle).append(skillLevel.description).append(Strings.chatInfoTail).toString());
		}	
		
		
		if(actionId==9003)
		{
			if(GameCanvas.touchMode)
			{
			ChatPanel.reset();
			
			ChatPanel.openTouch((ItemEntry) data);
			
			}
			else
			{
			  ChatPanel.reset();
			  ChatPanel.open((ItemEntry)data);	
			}		
			
		}
		if(actionId==9004)
		{
			ChatEvent skillLevel=(ChatEvent)data;
			GameCanvas.showMessage(new StringBuffer().append( Strings.chatInfoHead).append(skillLevel.senderName).append(Strings.chatInfoMiddle).append(skillLevel.description).append(Strings.chatInfoTail).toString());
		}
		if(actionId==10000)
		{
		 	CharacterSlot slot=(CharacterSlot) data;
		 	NetworkManager.getInstance().sendFriendReply((byte)1,slot.character.id);
		}
		if(actionId==10001)
		{
		 	CharacterSlot slot=(CharacterSlot) data;
		 	 NetworkManager.getInstance().sendFriendReply((byte)2,slot.character.id);
			 ResourceCleaner.startWait();
		}	
		
		if(actionId==10012)
		{
			if(inputDialog==null)
			{
				inputDialog =new DialogBox();
	
				inputDialog.input.y = GameCanvas.height-35-DialogBox.getInstance().input.height;
				inputDialog.init();
				// The dialog is owned by the overlay panel when one exists, otherwise by this
				// panel. This is decided only when the dialog is first created.
				inputDialog.owner = (GameCanvas.sidePanel==null? GameCanvas.panel:GameCanvas.sidePanel);
			}
			inputDialog.input.setMode(InputField.MODE_NUMBER);			
			inputDialog.input.setText("");
			// Count 1 asks for the value straight away. A larger stack first asks for a count,
			// with the command set to the count label plus one trailing space; performChat tells
			// the prompts apart only by that exact string, so the suffix must not change.
			if(chosenItem.quantity==1)
			{
              inputDialog.title = Strings.firstValuePrompt;
              inputDialog.input.label = Strings.valueLabel;
               					
			}
			else
			{
				inputDialog.title = new StringBuffer().append(Strings.countLabel).append(" ").toString();
				inputDialog.input.label = Strings.countLabel;
			}
			// Nine digits cap the input at 999,999,999, which keeps the later Integer.parseInt
			// inside the int range.
			inputDialog.input.setMaxLength(9);
			inputDialog.message = "";
			inputDialog.visible = true;
			if(GameCanvas.touchMode)
			{
				inputDialog.input.open();
			}
		}	
		if(actionId==10013)
		{
			if(inputDialog==null)
			{
				inputDialog =new DialogBox();
	
				inputDialog.input.y = GameCanvas.height-35-DialogBox.getInstance().input.height;
				inputDialog.init();
				inputDialog.owner = (GameCanvas.sidePanel==null? GameCanvas.panel:GameCanvas.sidePanel);
			}
			inputDialog.input.setMode(InputField.MODE_NUMBER);
			inputDialog.input.setText("");
			if(chosenItem.quantity==1)
			{
				
               inputDialog.title = Strings.secondValuePrompt;
               inputDialog.input.label = Strings.valueLabel;
                
     	
				
			}
			else
			{
				
				// Two trailing spaces mark the second-value count prompt. This must differ from
				// the single-space form used by 10012, or performChat would route the answer to
				// the first value.
				inputDialog.title = new StringBuffer().append(Strings.countLabel).append("  ").toString();
				inputDialog.input.label = Strings.countLabel;
				
			}

			inputDialog.message = "";
			inputDialog.visible = true;
			if(GameCanvas.touchMode)
			{
				inputDialog.input.open();
			}
			
		}	
		if(actionId==10014)
		{
			ItemEntry2 item =(ItemEntry2) data;
			NetworkManager.getInstance().sendItemOperation((byte)1, item.uid, (byte)-1, -1, -1);
            ResourceCleaner.startWait();
		
		}
		if(actionId==10015)
		{
			ItemEntry2 item =(ItemEntry2) data;
			NetworkManager.getInstance().sendItemOperation((byte)2, item.uid, (byte)-1, -1, -1);
			ResourceCleaner.startWait();	
		}	
		if(actionId==10016)
		{
			ItemEntry2 item =(ItemEntry2) data;
			NetworkManager.getInstance().sendItemOperation((byte)3, item.uid, (byte)0,item.price, -1);
			ResourceCleaner.startWait();	
		
		}	
		
		if(actionId==10017)
		{
			ItemEntry2 item =(ItemEntry2) data;
		    NetworkManager.getInstance().sendItemOperation((byte)3, item.uid, (byte)1,item.altPrice, -1);
			ResourceCleaner.startWait();	
		}
		
		if(actionId==10018)
		{
			ItemEntry2 item =(ItemEntry2) data;
			NetworkManager.getInstance().sendItemOperation((byte)5, item.uid, (byte)-1, -1, -1);
			ResourceCleaner.startWait();
			
		}
		
		
		if(actionId==10019)
		{
			// 保存したアカウント情報を消してログイン画面に戻す
			SessionManager.getInstance().disconnect();
			// The stored account and password are blanked as well as the on-screen fields, so
			// autologin cannot reuse them.
			ItemEvent.saveValue("acc","");
			ItemEvent.saveValue("pass","");
			GameCanvas.loginScreen.accountField.setText("");
            GameCanvas.loginScreen.passwordField.setText("");
            GameCanvas.loginScreen.autoLogin=false;
			GameCanvas.loginScreen.refresh();
			GameCanvas.closeMenu();
			changeState();
			
		}
		if(actionId==10020)
		{
			GameCanvas.closeMenu();
			
		}
		if(actionId==10030)
		{
            NetworkManager.getInstance().sendSlotSelect((byte)1, (byte)this.selectedRow);
            GameCanvas.panel.openFlagList();
		}
		if(actionId==10031)
		{
            SessionManager.getInstance().disconnect();
		}
		
		
	}

	
	
	/**
	 * Routes the submitted dialog text by the exact current command string, and each handled
	 * prompt returns after acting. The dialog must already exist.
	 */
	public final void performChat(String text,String title)//ここで入力された文字列を受け取る 
	{
		
		
		new StringBuffer().append("on chat perform text= ").append(text).append("  str chat= >").append(inputDialog.title).append("<");
		Logger.debug();
		// Empty text from either the input or the argument hides the dialog without sending
		// anything.
		if((inputDialog.input.getText()==null||inputDialog.input.getText().equals(""))||(text.equals("")||text==null))
		{
			 inputDialog.visible = false;
			
			return ;
		}
		if (inputDialog.title.equals(Strings.worldChatPrompt))
		{
			ResourceCleaner.startWait();
        	inputDialog.visible = false;
			NetworkManager.getInstance().sendWorldChat(text);
			return;
        }
		if (inputDialog.title.equals(Strings.teamPromptText))
		{
			ResourceCleaner.startWait();
        	inputDialog.visible = false;
			NetworkManager.getInstance().sendRequest(0, text,-1);
			return;
        }
		
		if (inputDialog.title.equals(Strings.teamSearchText))
		{
			ResourceCleaner.startWait();
			inputDialog.visible = false;
			NetworkManager.getInstance().sendTeamRequest((byte) 1, (byte) -1, text);
			return;
		}
		if (inputDialog.title.equals(Strings.quickChatPrompt))
		{
			if(inputDialog.input.getText()=="")
            {
				ChatPanel.notifier.show(Strings.quickChatEmpty,0);
               return;
            }
			if(chatInput==null)
			{
				chatInput = new ChatInput();
			}
			chatInput.text = inputDialog.input.getText();
			chatInput.open(false);
 			 inputDialog.visible = false;
			return;
			
		}
		if (inputDialog.title.equals(Strings.teamMessagePrompt))
		{
			if (inputDialog.input.getText() == "")
            {
				ChatPanel.notifier.show(Strings.teamMessageEmpty,0);
               return;
            }
			NetworkManager.getInstance().sendTeamRequest((byte)4, (byte)GameSession.current().team.itemId, inputDialog.input.getText());
			inputDialog.visible = false;
			return;
		}
		if (inputDialog.title.equals(Strings.safePasswordPrompt))
		{
			try
			{
				// Non-numeric text fails here and falls to the catch. The value sent is the parsed
				// int, so leading zeros are dropped: "012345" is sent as 12345.
				int safepass=Integer.parseInt(inputDialog.input.getText());
				inputDialog.visible = false;
				inputDialog.input.setMode(InputField.MODE_TEXT);
				// The dialog is hidden and the state changed before the length check, so a
				// rejected password also closes it.
				this.changeState();	
				
				// 6桁でなければ受け付けない
				if (inputDialog.input.getText().length()!=6|| inputDialog.input.getText().equals(""))
				{
					GameCanvas.showMessage(Strings.safePasswordInvalid);
					return ;
				}
				NetworkManager.getInstance().sendSafePassword(safepass);
				return;
				
			}
			catch(Exception e)
			{			
				GameCanvas.showMessage(Strings.invalidInput);
				return;
				
			
			}
		}
		if (inputDialog.title.equals(Strings.textPrompt))
		{
			if (inputDialog.input.getText().equals(""))
            {	
				return ;
			}
			NetworkManager.getInstance().sendText(inputDialog.input.getText());
			inputDialog.visible = false;
			this.changeState();
			return;
		}
		
	
		if (inputDialog.title.equals(Strings.privateMessagePrompt))
		{
			inputDialog.visible = false;
			CharacterSlot slot=null;
			// chosenIndex indexes logChatList in view mode 8 and friendList in view mode 11.
			if(tabIndex==8)
			{
				slot= (CharacterSlot) this.logChatList.elementAt(chosenIndex);
	       
			}
			else if(tabIndex==11)
			{
			
				slot=(CharacterSlot)this.friendList.elementAt(chosenIndex);
			}
	
			// A private message addressed to the player's own userId is dropped silently.
			if (slot.character.id == GameSession.current().id)
            {
    		   return ;
            }
			NetworkManager.getInstance().sendPrivateMessage(text, slot.character.id);
			return;
		}
		
		//=========join in tradelist===========
		if (inputDialog.title.equals(Strings.tradeCountPrompt))
		{
				int count=0;
				try
				{
					count=Integer.parseInt(inputDialog.input.getText());
				}
				catch(Exception e)
				{
					GameCanvas.showMessage(Strings.invalidCount);
					inputDialog.visible = false;
					inputDialog.input.setMode(InputField.MODE_TEXT);
					return;
					
				}
               
			//check the input count have enough
			
			if (count> chosenItem.quantity||count<=0)
			{
				
				
				GameCanvas.showMessage(Strings.invalidCount);
				inputDialog.visible = false;
				inputDialog.input.setMode(InputField.MODE_TEXT);
				return ;
			}
			chosenItem.selected = true;
			ItemEntry2 offerEntry=new ItemEntry2();
			offerEntry.template=chosenItem.template;
			// The copy added to tradeList carries the chosen count and the original stack's slot.
			// The original entry is only marked selected.
			offerEntry.quantity=count;
			offerEntry.slot=chosenItem.slot;

			offerEntry.source=chosenItem.source;
		 
			GameCanvas.panel.tradeList.addElement(offerEntry);
			NetworkManager.getInstance().sendTrade((byte)2, -1, (byte)offerEntry.slot,offerEntry.quantity);
			inputDialog.visible = false;
            inputDialog.input.setMode(InputField.MODE_TEXT);
			
			return;
		}
		if (inputDialog.title ==Strings.offerTitle)
		{
		   int count=0;
		   try
			{
				count=Integer.parseInt(inputDialog.input.getText());
			}
			catch(Exception e)
			{
				GameCanvas.showMessage(Strings.invalidSellCount);
				inputDialog.visible = false;
				inputDialog.input.setMode(InputField.MODE_TEXT);
				return;
				
			}
               			
			
			//check the input  have enough
			
			if (count > GameSession.current().maxTradeMoney)
			{
				GameCanvas.showMessage(Strings.sellCountTooHigh);
				inputDialog.visible = false;
				inputDialog.input.setMode(InputField.MODE_TEXT);
				return ;
			}
			// Only the upper bound against maxTradeMoney is checked before the count is stored and
			// sent.
			this.tradeMoney = count;
			NetworkManager.getInstance().sendTrade((byte)2, -1, (byte)-1,this.tradeMoney);
			inputDialog.visible = false;
			inputDialog.input.setMode(InputField.MODE_TEXT);
			return;
		}
		
		if(inputDialog.title.equals(Strings.firstValuePrompt))
		{
			Logger.debug();
			
			NetworkManager.getInstance().sendItemOperation((byte)0, chosenItem.uid, (byte)0, Integer.parseInt(inputDialog.input.getText()),1);
			inputDialog.visible = false;
			return;
		}
		else if(inputDialog.title.equals(new StringBuffer().append(Strings.firstValuePrompt).append(" ").toString()))
		{
			NetworkManager.getInstance().sendItemOperation((byte)0, chosenItem.uid, (byte)0,Integer.parseInt(inputDialog.input.getText()), (byte)chosenItem.chosenCount);
		
			inputDialog.visible = false;
			return;
		}
		else if(inputDialog.title.equals( Strings.secondValuePrompt))
		{
			NetworkManager.getInstance().sendItemOperation((byte)0, chosenItem.uid, (byte)1, Integer.parseInt(inputDialog.input.getText()),1);
		
			inputDialog.visible = false;
			return;
		}
		else if(inputDialog.title.equals(new StringBuffer().append(Strings.secondValuePrompt).append("  ").toString()))
		{
			NetworkManager.getInstance().sendItemOperation((byte)0, chosenItem.uid, (byte)1,  Integer.parseInt(inputDialog.input.getText()), (byte)chosenItem.chosenCount);
		
			inputDialog.visible = false;
			return;
		}
		
		
		
		else if (inputDialog.title .equals(new StringBuffer().append(Strings.countLabel).append(" ").toString()))
		{
			Logger.debug();
			// An oversized count shows a message but leaves the dialog open and firstValueReady
			// unchanged, so the user can enter it again.
			chosenItem.chosenCount =  Integer.parseInt(inputDialog.input.getText());
			
			if(chosenItem.chosenCount  > chosenItem.quantity)
			{
				GameCanvas.showMessage(Strings.invalidCount);
				return ;
			}
			this.firstValueReady = true;
			return; 
		}
		else if( inputDialog.title .equals( new StringBuffer().append(Strings.countLabel).append("  ").toString()))
		{
			// Same rule as the single-space variant, but it sets secondValueReady instead.
			chosenItem.chosenCount=  Integer.parseInt(inputDialog.input.getText());
			
			if(chosenItem.chosenCount  > chosenItem.quantity)
			{
				GameCanvas.showMessage(Strings.invalidCount);
				return ;
			}
			this.secondValueReady = true;
		}
		return ;
	}
	
	
	public final void resetChatPrompt()
	{
		 inputDialog.input.setMode(InputField.MODE_TEXT);
		
	}
	/**
	 * Sets the particle layout for the mode, allocates the particle arrays and resets the timers.
	 * It then has the NPC (combineNpcId) say the effect label.
	 */
	public final void startCombineEffect(int mode)//cmdから番号を受け取って多符号分岐し 
	{
		
		this.effectMode= mode;
		this.radius=90;
		if(this.effectMode==0)
		
		{ 
			
			
			this.particleCount=5;
			this.baseAngle=90;
			this.currentAngle=90;
			this.cyclesLeft=2;
			for(int i=0;i<combineList.size();i++)
			{
				ItemEntry2 item= (ItemEntry2)combineList.elementAt(i);
				if(item!=null)
				{
					// Category 14 entries set subIcon and all others set mainIcon. When
					// several entries match, the last one in the list wins.
					if(item.template.type==14)
					{
						this.subIcon=item.template.iconId;
					}
				
					else
					{
						this.mainIcon=item.template.iconId;
					}
				}
			}
		
		}
		
		else if(this.effectMode==1)
		{
		
			this.particleCount=2;
			this.baseAngle=0;
			this.currentAngle=0;
			this.cyclesLeft=1;
			for(int i=0;i<combineList.size();i++)
			{
					ItemEntry2 item= (ItemEntry2)combineList.elementAt(i);
			
					if(item!=null)
					{
						// In mode 1 the first entry supplies mainIcon and any later entry
						// overwrites subIcon.
						if(i==0)
						{
							this.mainIcon=item.template.iconId;
						
						}
						else
						{
							this.subIcon=item.template.iconId;
						}
					}
			}
			
		}
		else if(this.effectMode==2)
		{
		  
			this.particleCount=7;
			this.baseAngle=25;
			this.currentAngle=25;
			this.cyclesLeft=1;
			for(int i=0;i<combineList.size();i++)
			{
				ItemEntry2 item= (ItemEntry2)combineList.elementAt(i);
				if(item!=null)
				{
					this.mainIcon=item.template.iconId;
				}
			}
			
			
		}
		
		else if(this.effectMode==3)
		{
			 // Mode 3 centres a single particle on the current pointer position.
			 this.centerX=GameCanvas.pointerX;
            this.centerY=  GameCanvas.pointerY;
            this.particleCount = 1;
            this.baseAngle = 1;
            this.currentAngle=1;
            this.cyclesLeft = 4;
		}
		
		this.speed= 1;
        this.shrinking = true;
        this.idle = false;
        this.resultPhase = false;
        // 粒子ごとの角度の間隔
        this.angleStep = 360/particleCount;
        // The arrays are sized from particleCount before updatePointPositions fills them.
        this.particleOffsetXs = new int[this.particleCount];
        this.particleOffsetYs= new int[this.particleCount];
        this.particleXs = new int[this.particleCount];
        this.particleYs = new int[this.particleCount];
	   this.updatePointPositions();
	   this.itemsShown=true;
        this.delayTimer= 10;
        this.pauseTimer= 30;
        this.resultTimer = 10;
        // After the effect fields are set, the NPC says the effect label.
        this.npcSay(this.combineNpcId,Strings.effectLabel);
		
	}
	

	public MenuItem leftKey;

	// Advances the spinning point effect by one tick
	private void tickEffects() {
		// Both timers count down to zero and stop there. While delayTimer is non-zero the whole
		// effect is frozen.
		delayTimer--;

		if (delayTimer < 0) {
			delayTimer = 0;
		}

		pauseTimer--;

		if (pauseTimer < 0) {
			pauseTimer = 0;
		}

		if (delayTimer != 0) {
			return;
		}
		if (!resultPhase) {
			// Once cyclesLeft is used up, resultPhase is set on the next tick that is a multiple
			// of 20, which moves the effect into its result phase.
			if (cyclesLeft <= 0) {
				if (GameCanvas.tick % 20 == 0) {
					resultPhase = true;
				}
			} else if (combineResult != -1) {

				// At effectMode 3 nothing spins: one effect is spawned and one of cyclesLeft is used
				// every 10 ticks.
				if (effectMode == 3) {
					if (GameCanvas.tick % 10 == 0) {
						EffectManager.add(new Effect(21, centerX - 10, centerY + 25, 4, 1, 1));
						cyclesLeft--;
					}
				} else {
					// Every other tick, speed moves by 2 toward 40 while shrinking and toward 10
					// otherwise.
					if (GameCanvas.tick % 2 == 0) {
						if (shrinking) {
							if (speed < 40) {
								speed += 2;
							}
						} else {
							if (speed > 10) {
								speed -= 2;
							}
						}
					}
					// The radius grows by 5 up to 90, then shrinking is set and it shrinks back.
					// Reaching 0 uses one of cyclesLeft and re-arms resultTimer to 10, so each cycle is
					// one grow-and-shrink cycle.
					if (pauseTimer == 0) {
						if (shrinking) {
							if (radius > 0) {
								radius -= 5;
							} else {
								if (GameCanvas.tick % 10 == 0) {
									shrinking = false;
									cyclesLeft--;
									pauseTimer = 5;
									resultTimer = 10;
								}
							}

						} else {
							if (radius < 90) {
								radius += 5;
							} else {
								if (GameCanvas.tick % 10 == 0) {
									shrinking = true;
									pauseTimer = 10;
								}
							}
						}
					}
					// The rotation base is kept in baseAngle, because updatePointPositions leaves
					// currentAngle shifted by angleStep per point. The base turns backward by
					// speed each tick and wraps into 0..359.
					currentAngle = baseAngle;
					currentAngle -= speed;
					if (currentAngle >= 360) {
						currentAngle -= 360;
					}
					if (currentAngle < 0) {
						currentAngle += 360;
					}
					baseAngle = currentAngle;

					updatePointPositions();
				}
			}
			if (GameCanvas.tick % 20 == 0) {
				ImageDrawer.show(132, centerX, centerY, 2);
				ImageDrawer.show(114, centerX, centerY + 20, 2);
			}
		} else if (resultPhase) {

			if (this.combineResult == 1) {
				// resultTimer is 10 only on the first tick of this phase, so the effect is spawned
				// once.
				if (resultTimer == 10) {
					EffectManager.add(new Effect(22, centerX - 3, centerY + 25, 4, 1, 1));
				}
				resultTimer--;
				if (resultTimer < 0) {
					resultTimer = 0;
				}
				if (radius < 300) {
					radius += 10;
					radius = NumberFormat.abs(radius);
					// With steps of 10 from a multiple of 10, radius equals 20 on exactly one
					// tick, so the message is sent once.
					if (radius == 20) {
						npcSay(combineNpcId, Strings.successMessage);
					}
				} else {
					if (GameCanvas.tick % 20 == 0) {
						// The follow-up panel opens only when the screen is wider than twice
						// baseWidth. Setting combineResult to -1 stops both result branches and the
						// spin on later ticks.
						if (GameCanvas.width > 2 * baseWidth) {
							GameCanvas.sidePanel = new InfoPanel();
							GameCanvas.sidePanel.labelTable[7] = new String[][] { { "" } };
							GameCanvas.sidePanel.openSideTab();
							GameCanvas.sidePanel.reset();
						}
						this.combineResult = -1;
						this.idle = true;
					}
				}
				updatePointPositions();
			} else if (this.combineResult == 0) {
				if (resultTimer == 10) {
					if (effectMode == 2) {
						EffectManager.add(new Effect(20, centerX - 3, centerY + 15, 4, 2, 1));
					} else {
						EffectManager.add(new Effect(21, centerX - 10, centerY + 25, 4, 1, 1));
					}
					npcSay(combineNpcId, Strings.failMessage);
					itemsShown = false;
				}
				if (!itemsShown) {
					resultTimer--;
					if (resultTimer < -50) {
						resultTimer = -50;
						if (GameCanvas.width > 2 * baseWidth) {
							GameCanvas.sidePanel = new InfoPanel();
							GameCanvas.sidePanel.labelTable[7] = new String[][] { { "" } };
							GameCanvas.sidePanel.openSideTab();
							GameCanvas.sidePanel.reset();
						}
						this.combineResult = -1;
						this.idle = true;
					}
				}
			}
		}

	}

	// Places each point on the circle around the centre, one angle step apart
	private void updatePointPositions() {

		for (int i = 0; i < particleOffsetYs.length; i++) {
			if (currentAngle >= 360) {
				currentAngle -= 360;
			}
			if (currentAngle < 0) {
				currentAngle += 360;
			}

			// Sine and cosine are taken as magnitudes, scaled by radius and divided
			// by 1024; the quadrant branches below restore the sign. For radius 90 and a table
			// value of 512, the offset is 90*512/1024 = 45.
			particleOffsetYs[i] = NumberFormat.abs(radius * Logger.sin(currentAngle) / 1024);
			particleOffsetXs[i] = NumberFormat.abs(radius * Logger.cos(currentAngle) / 1024);

			// Screen y grows downward, so the upper two quadrants subtract from centerY and the
			// lower two add to it.
			if (currentAngle < 90) {

				particleXs[i] = centerX + particleOffsetXs[i];
				particleYs[i] = centerY - particleOffsetYs[i];

			} else if (currentAngle >= 90 && currentAngle < 180) {

				particleXs[i] = centerX - particleOffsetXs[i];
				particleYs[i] = centerY - particleOffsetYs[i];

			} else if (currentAngle >= 180 && currentAngle < 270) {

				particleXs[i] = centerX - particleOffsetXs[i];
				particleYs[i] = centerY + particleOffsetYs[i];

			} else {

				particleXs[i] = centerX + particleOffsetXs[i];
				particleYs[i] = centerY + particleOffsetYs[i];

			}
			// Each later point trails the previous one by angleStep degrees. The single add or
			// subtract of 360 at the loop top only brings the angle back into 0..359 while
			// angleStep stays within 0..360.
			currentAngle -= angleStep;
		}
	}

	/**
	 * The ownerId argument is compared with each actor's template id. Every element of
	 * ChatPanel.actors must be a ChatPanel2, or the cast throws. Nothing is said at effectMode
	 * 3.
	 */
	private void npcSay(int ownerId, String message) {

		if (effectMode < 3) {
			for (int i = 0; i < ChatPanel.actors.size(); i++) {
				ChatPanel2 actor = (ChatPanel2) ChatPanel.actors.elementAt(i);
				if (actor.template.id == ownerId) {
					actor.say(message);
				}
			}
		}
	}

	private void setupOptionsMenu() {
		tabIndex = 19;
		setupPanel(0);

		InfoPanel panel = this;
		GameMenu.getInstance().setOptionsMenu();

		panel.itemCount = secondaryLabels.length;
		panel.rowHeight = 24;

		// On phones nothing is highlighted until the user touches a row.
		panel.selectedRow = GameCanvas.touchMode ? -1 : 0;
		// For example, 5 rows of 24 in an 80-pixel view give maxScroll 40. When the rows fit,
		// maxScroll is 0.
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;

		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}

		// The saved offset for this page is restored, then clamped into 0..maxScroll.
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.selectedIndex];

		if (panel.scrollOffset < 0) {
			panel.scrollTarget = 0;
			panel.scrollOffset = 0;
		}

		if (panel.scrollOffset > panel.maxScroll) {
			panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
		}

		slideTarget = 0;
		slideOffset = 0;
	}

	private void drawOptionsMenu(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		// After this translate, rows are laid out in content coordinates; only rows overlapping
		// the visible band are filled and drawn.
		graphics.translate(0, -scrollOffset);
		for (int i = 0; i < secondaryLabels.length; i++) {
			int x = panelX;
			int y = panelY + i * rowHeight;
			int w = panelWidth - 1;
			int h = rowHeight - 1;
			if (y - scrollOffset <= panelY + viewHeight && y - scrollOffset >= panelY - rowHeight) {
				graphics.setColor(i == selectedRow ? 16383818 : 15196114);
				graphics.fillRect(x, y, w, h);
				Fonts.normal.drawString(graphics, secondaryLabels[i], panelX + panelWidth / 2, y + 6, 2);
			}
		}
		// This undoes the clip and the translate for later drawing.
		drawScrollArrows(graphics);
	}

	private void applySelectedOption() {
		if (selectedRow < 0)
			return;

		if (!GameCanvas.touchMode) {
			// Indices follow the order of secondaryLabels, and the meaning of each index differs
			// between phone and non-phone builds.
			switch (selectedRow) {
			case 0:
				ItemEvent.setFlag("lowGraphic", 0);

				GameCanvas.showMessageWithAction(Strings.graphicsNotice, 8885, null);
				break;
			case 1:
				ItemEvent.setFlag("lowGraphic", 1);
				GameCanvas.showMessageWithAction(Strings.graphicsNotice, 8885, null);
				break;
			case 2:
				ItemEvent.setFlag("serverchat", 0);
				ChatPanel.serverChatEnabled = true;
				refreshOptions();
				break;
			case 3:
				ItemEvent.setFlag("serverchat", 1);
				ChatPanel.serverChatEnabled = false;
				refreshOptions();
				break;
			}
		} else {
			switch (selectedRow) {
			case 0:
				GameMenu.getInstance().toggleLowGraphic();
				break;
			case 1:
				if (ColorPalette.stickMode == 0) {
					// The label is changed in place, so the next draw shows the new state without
					// rebuilding the menu.
					secondaryLabels[1] = Strings.analogOn;
					ColorPalette.stickMode = 1;
					ItemEvent.setFlag("analog", ColorPalette.stickMode);
					ChatPanel.applyControls();
				} else {
					secondaryLabels[1] = Strings.analogOff;
					ColorPalette.stickMode = 0;
					ItemEvent.setFlag("analog", ColorPalette.stickMode);
					ChatPanel.applyControls();
				}
				break;
			}
		}
	}

	private void initMainMenu() {
		tabIndex = 20;
		setupPanel(0);
		InfoPanel panel = this;
		if (ImageLoader.platformId == 5) {
			optionLabels = new String[] { Strings.optionLabel0, Strings.optionLabel1, Strings.optionLabel2,
					Strings.optionLabel3, };
			if (GameSession.current().hasPet) {
				optionLabels = new String[] { Strings.optionLabel0, Strings.optionLabel1,
						Strings.optionLabel2, Strings.optionLabel3, Strings.extraMenu };
			}
		} else {
			optionLabels = new String[] { Strings.optionLabel0, Strings.optionLabel1, Strings.optionLabel2,
					Strings.optionLabel3, Strings.optionLabel4 };
			if (GameSession.current().hasPet) {
				optionLabels = new String[] { Strings.optionLabel0, Strings.optionLabel1,
						Strings.optionLabel2, Strings.optionLabel3, Strings.optionLabel4, Strings.extraMenu };
			}
			// On platforms 2 and 7 with distributor 2, the lists chosen above are kept.
			if (ImageLoader.platformId == 2 || ImageLoader.platformId == 7) {
				if (Strings.distributor != 2) {
					optionLabels = new String[] { Strings.optionLabel0, Strings.optionLabel1,
							Strings.optionLabel2, Strings.optionLabel3, Strings.optionLabel4, };
				}
				if (Strings.distributor != 2) {
					if (GameSession.current().hasPet) {
						optionLabels = new String[] { Strings.optionLabel0, Strings.optionLabel1,
								Strings.optionLabel2, Strings.optionLabel3, Strings.optionLabel4, Strings.extraMenu };
					}
				}
			}
		}

		// The order of menuEntries is the index that applyMainMenuSelection switches on.
		panel.itemCount = optionLabels.length;
		panel.rowHeight = 24;
		panel.selectedRow = GameCanvas.touchMode ? -1 : 0;
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;
		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.selectedIndex];
		if (panel.scrollOffset < 0) {
			panel.scrollTarget = 0;
			panel.scrollOffset = 0;
		}
		if (panel.scrollOffset > panel.maxScroll) {
			panel.scrollOffset = panel.scrollTarget = panel.maxScroll;
		}
		slideTarget = 0;
		slideOffset = 0;
	}

	private void drawMainMenu(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate(0, -scrollOffset);
		for (int i = 0; i < optionLabels.length; i++) {
			int x = panelX;
			int y = panelY + i * rowHeight;
			int w = panelWidth - 1;
			int h = rowHeight - 1;
			if (y - scrollOffset <= panelY + viewHeight && y - scrollOffset >= panelY - rowHeight) {
				graphics.setColor(i == selectedRow ? 16383818 : 15196114);
				graphics.fillRect(x, y, w, h);
				Fonts.normal.drawString(graphics, optionLabels[i], panelX + panelWidth / 2, y + 6, 2);
			}
		}
		drawScrollArrows(graphics);
	}

	private void applyMainMenuSelection() {
		if (selectedRow < 0) {
			return;
		}
		switch (selectedRow) {
		case 0:
			GameCanvas.closeMenu();
			// One dialog is created and reused; its text is cleared on every open.
			if (inputDialog == null) {
				inputDialog = new DialogBox();
				inputDialog.input.y = GameCanvas.height - 35 - DialogBox.getInstance().input.height;
				inputDialog.init();
				inputDialog.owner = GameCanvas.panel;
			}
			inputDialog.input.setMode(InputField.MODE_NUMBER);
			inputDialog.input.setText("");
			inputDialog.title = Strings.safePasswordPrompt;
			inputDialog.input.label = Strings.safePasswordPrompt;
			inputDialog.message = "";
			inputDialog.visible = true;
			if (GameCanvas.touchMode) {
				inputDialog.input.open();
				return;
			}
			break;
		case 1:
			// Cases 1 and 2 hand off to a server request and the loading screen, so they return at
			// once.
			NetworkManager.getInstance().requestList((byte) 0, -1);
			ResourceCleaner.startWait();
			return;
		case 2:
			NetworkManager.getInstance().requestDetails((byte) 0, -1);
			ResourceCleaner.startWait();
			return;
		case 3:
			showInfo();
			if (inputDialog == null) {
				inputDialog = new DialogBox();
				inputDialog.input.y = GameCanvas.height - 35 - DialogBox.getInstance().input.height;
				inputDialog.init();
				inputDialog.owner = GameCanvas.panel;
				return;
			}
			break;
		case 4:
			// For distributor 2 the top-up opens as an external page; the panel is closed first.
			if (Strings.distributor == 2) {
				String url = new StringBuffer("http://topup.example/coda/?username=")
						.append(GameCanvas.client.account.getName()).toString();
				close();
				try {
					((MIDlet) GameMidlet.instance).platformRequest(url);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			close();
			// Top-up is refused at level 10 and below.
			if (GameSession.current().level <= 10) {
				GameCanvas.showMessage(Strings.levelTooLow);
				return;
			}
			TopUpScreen.getInstance().open();
			return;
		case 5:
			openExtraMenu();
			break;
		default:
			break;
		}
	}

	public final void showPageList() {
		tabIndex = 25;
		setupPanel(0);
		setupPageList();
		selectedIndex = 0;
	}

	private void setupPageList() {
		rowHeight = 24;
		// selectedIndex must be a valid index into both the player's pages and savedScrolls.
		itemCount = GameSession.current().menuLabels[selectedIndex].length;
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset = scrollTarget = savedScrolls[selectedIndex];
		if (scrollOffset < 0) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = scrollTarget = maxScroll;
		}
		selectedRow = GameCanvas.touchMode ? -1 : 0;
	}

	// Lays the options tab out again after a setting changed, keeping the chosen row.
	private void refreshOptions() {
		int row = selectedRow;
		setupOptionsMenu();
		selectedRow = row;
	}

	// The sub-menu's info entry: the info pages (tab 25).
	private void showInfo() {
		showPageList();
	}

	// The sub-menu's extra entry: the automation settings form.
	private void openExtraMenu() {
		close();
		new SettingsForm().show();
	}
}
