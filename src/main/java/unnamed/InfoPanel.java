package unnamed;

import javax.microedition.lcdui.Image;

// Menu panel state and layout
public final class InfoPanel implements ActionListener, AutomationHook {
	// Menu animation & layout
	public boolean active;
	public int anchorX;
	public int offsetY;
	public int panelWidth2;
	public int areaHeight;
	private int rowHeight;
	private int columnWidth;
	public int scrollTarget;
	public int scrollOffset;
	private int selectedIndex2;
	private int scrollDelta;
	private int maxScroll;
	private int[] savedScrolls;
	private int anchorY;
	public int animFrame;
	private int cameraX;
	private int cameraY;
	private int clipX;
	private int clipY;
	private int mapOffset;
	public static Image backgroundImage2 = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
	private static Image backgroundImage;
	public ChatInput chatInput;
	public ItemList combineList = new ItemList("vItemCombine");
	private int combineIndex;
	public int combineCount;
	private boolean combineReady;
	public boolean canCombine;
	private boolean combinePending;
	public String title;
	public ItemTemplate template;
	public static String sharedText;
	public static short sortKey;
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

	private DialogData dialogData;
	private ItemEvent itemEvent;
	private FlagData flagData;
	private GuildData guildData;
	public ItemEvent[] itemEvents;
	public ItemList primaryList;
	public ItemList secondaryList;
	public ItemList logChatList;
	public ItemList messageList;
	public ItemList friendList;
	public ItemList myGuildList;
	public ItemList friendGuildList;
	public ItemList topList;
	public ItemList enemyList;
	public ItemList flagList;
	public MenuItem header;
	public static int baseCount;
	private int mode;
	public GameSession targetSession;
	private boolean showExtra;
	private int filterMode;
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int viewHeight;
	public TaskData task;
	private int taskIndex;
	private int[] taskValues;
	private int pageOffset;
	public int selectedRow;
	private int rowTimer;
	private boolean rowPressed;
	public boolean scrolling;
	public boolean dragging;
	public boolean released;
	private int pressX;
	private int pressY;
	private int[] touchState;
	private boolean touchMoved;
	private boolean touchHeld;
	private int dragX;
	private int dragY;
	private int dragStartX;
	private int dragStartY;
	private boolean mapDragging;
	private int dragAnchorX;
	private int dragAnchorY;
	private int hoverIndex;
	private int hoverRow;
	private boolean hoverActive;
	private int popupIndex;
	private String[][] popupTexts;
	private String popupTitle;
	public String statusText;
	private ItemInfo itemInfo;
	private int infoX;
	private int infoY;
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
	private int lastSelected;
	private int frameCounter;
	private int countdown;
	private int waitTicks;
	private int markerX;
	private int markerY;
	private int cursorX;
	private int cursorY;
	public static boolean ready;
	private boolean sliding;
	private int slideStep;

	// Chat panel state
	public static ItemList chatItems;
	private static String[] chatLines;
	public boolean chatVisible;
	private int chosenIndex;
	private GameSession chatTarget;
	private boolean chatSubmitted;
	private boolean cancelPending;
	private boolean confirmPending;
	private int confirmIndex;

	// Animated panels
	public byte direction;
	public int pageIndex;
	public int pageCount;
	public int pageSize;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int stepX;
	private int stepY;
	private int[] valuesX;
	private int[] valuesY;
	private int[] valuesW;
	private int[] valuesH;
	private int posX;
	private int posY;
	private int boxWidth;
	private int boxHeight;
	private int lineCount;
	private boolean expanded;
	private boolean firstOpen;
	private boolean closing;
	public boolean busy;

	// Game flow & menu state
	public short menuLevel;
	private short lastLevel;
	public short menuValue;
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
		logTabs = new String[][] { Strings.logTabLabels, Strings.sideTabLabels };
		combineTabs = new String[][] { Strings.combineTabLabels, Strings.sideTabLabels };
		statTabs = new String[][] { Strings.statTabLabels };
		mapTabs = new String[][] { Strings.mapTabLabels };
		infoTabs = new String[][] { Strings.sideTabLabels, Strings.infoTabLabels, Strings.extraTabLabels };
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
		baseCount = 240;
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
		labels[25] = new String[][] { { "" } };
		labelTable = labels;
		logChatList = new ItemList("logChat");
		messageList = new ItemList("vPlayerMenu");
		friendList = new ItemList("vFriend");
		myGuildList = new ItemList("vMyGD");
		friendGuildList = new ItemList("vFriendGD");
		topList = new ItemList("vTop");
		enemyList = new ItemList("vEnemy");
		flagList = new ItemList("vFlag");
		mode = 0;
		filterMode = -1;
		pageOffset = 0;
		touchState = new int[3];
		dragStartY = 0;
		mapDragging = false;
		// cameraX and cameraY are still 0 at this point, so the drag anchor starts at the canvas
		// origin.
		dragAnchorX = GameCanvas.originX + cameraX;
		dragAnchorY = GameCanvas.originY + cameraY;
		hoverIndex = -1;
		hoverRow = -1;
		popupIndex = -1;
		popupTitle = "";
		statusText = "";
		bottomLabels = new String[] { Strings.bottomLabel0, Strings.bottomLabel1, Strings.bottomLabel2,
				Strings.bottomLabel3, Strings.bottomLabel4, Strings.bottomLabel5 };
		labelColors = new int[] { 43520, 14743570, 14155776 };
		moneyImage = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
		diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
		infoWidth = 140;
		lastSelected = -1;
		countdown = 0;
		waitTicks = 0;
		direction = -1;
		firstOpen = true;
		closing = false;
		busy = true;
		// Must come after labelTable is assigned, because savedSelections is sized from
		// labelTable.length.
		resetSavedSelections();
		this.header = new MenuItem("", this, 1003, null);
		this.header.image = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
		this.header.imageOnly = true;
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
		panelWidth2 = baseCount;
		areaHeight = GameCanvas.screenHeight;
		anchorX = 0;
		offsetY = 0;
		rowHeight = 24;
		this.mode = panelMode;
		// Example on a 320 by 320 screen: mode 0 gives panelX 2, panelWidth 236, viewHeight 224
		// and animFrame 236. Mode 1 gives panelX 84, anchorX 82, anchorY 80 and animFrame -560.
		// Any other mode, such as 2 from openOptions, leaves panel position, width and view height
		// as they were.
		if (panelMode == 0) {
			panelX = 2;
			panelY = 80;
			panelWidth = panelWidth2 - 4;
			viewHeight = areaHeight - 96;
			animFrame = panelWidth;
			anchorY = 0;
			anchorX = 0;
		} else if (panelMode == 1) {
			panelWidth = panelWidth2 - 4;
			panelX = GameCanvas.screenWidth - panelWidth;
			panelY = 80;
			viewHeight = areaHeight - 96;
			anchorX = panelX - 2;
			animFrame = -(GameCanvas.screenWidth + panelWidth2);
			anchorY = GameCanvas.screenWidth - panelWidth2;
		}
		// Tab columns are 240 / 5 - 1 = 47 pixels wide, widened to 52 when there are fewer than
		// five tabs.
		columnWidth = panelWidth2 / 5 - 1;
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
		itemInfo = null;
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
		anchorY = 0;
		animFrame = 0;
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
		int index = 0;
		int limit = 2;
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
		anchorY = 0;
		animFrame = 0;
		InfoPanel panel = this;
		if (ready) {
			// Reload the map image only when the map group changed
			if (MapInfo.loadedGroup != MapInfo.mapGroup) {
				// At memory level 1 the cached image is released and a collection requested before
				// the new map image is created, so that memory can be reclaimed first.
				if (Graphics.memoryLevel == 1) {
					ImageDrawer2.cachedImage = null;
					ChatPanel.mapImageLoaded = false;
					System.gc();
				}
				backgroundImage = ImageLoader.createImage(new StringBuffer("/img/map")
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
			// floored at 0 below. A 236-wide panel gets clipX 14, and a view taller than 220 gets
			// clipY 0.
			panel.clipX = 250 - panel.panelWidth;
			panel.clipY = 220 - panel.viewHeight;
			if (panel.clipX < 0) {
				panel.clipX = 0;
			}
			if (panel.clipY < 0) {
				panel.clipY = 0;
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
		itemCount = GameSession.current().bagItems.length;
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
		itemCount = GameSession.current().itemGroups[4].length;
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
		initCombinedScroll();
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
		panel.anchorY = 0;
		panel.animFrame = 0;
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
		panel.anchorY = 0;
		panel.animFrame = 0;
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
		panel.anchorY = 0;
		panel.animFrame = 0;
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
		anchorY = 0;
		animFrame = 0;
	}

	public final void openTaskPanel() {
		tabIndex = 8;
		setupPanel(0);
		InfoPanel panel = this;
		rowHeight = 24;
		panel.initTaskScroll();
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
		if (GameCanvas.screenWidth > 2 * baseCount) {
			// labelTable[2] is replaced before setupPanel reads it. logTabs is static, so the
			// choice also reaches panels constructed later, including the side panel built below.
			logTabs = new String[][] { Strings.logTabLabels };
		} else {
			logTabs = new String[][] { Strings.logTabLabels, Strings.sideTabLabels };
		}
		labelTable[2] = logTabs;
		setupPanel(0);
		if (selectedIndex == 0) {
			initLogScroll();
		}
		if (selectedIndex == 1) {
			initCombinedScroll();
		}
		if (GameCanvas.screenWidth > 2 * baseCount) {
			// A fresh side panel is created on each open and shows the side tab on the right
			// through openSideTab.
			GameCanvas.sidePanel = new InfoPanel();
			GameCanvas.sidePanel.labelTable[7] = new String[][] { { "" } };
			GameCanvas.sidePanel.openSideTab();
			GameCanvas.sidePanel.show();
		}
	}

	public final void openCombine() {
		tabIndex = 12;
		// Same wide-screen split as openLog, with a threshold of 2 * 240 = 480 pixels.
		if (GameCanvas.screenWidth > 2 * baseCount) {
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
			initCombinedScroll();
		}
		if (GameCanvas.screenWidth > 2 * baseCount) {
			GameCanvas.sidePanel = new InfoPanel();
			GameCanvas.sidePanel.labelTable[7] = new String[][] { { "" } };
			GameCanvas.sidePanel.openSideTab();
			GameCanvas.sidePanel.show();
		}
		direction = -1;
		busy = true;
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
		anchorY = 0;
		animFrame = 0;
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
			initBagScroll();
		}
		if (selectedIndex == 1) {
			initOptionScroll();
		}
		if (selectedIndex == 2) {
			initCombinedScroll();
		}
	}

	public final void openMainMenu() {
		tabIndex = 0;
		setupPanel(0);
		if (selectedIndex == 1) {
			initCombinedScroll();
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
		initStatScroll();
		anchorY = 0;
		animFrame = 0;
	}

}
