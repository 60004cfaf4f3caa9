package unnamed;

import javax.microedition.lcdui.Image;

public final class InfoPanel implements Screen, AutomationHook {

    public boolean active;
    public int anchorX;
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
    public ItemList combineList = new ItemList("vItemCombine");
    public DialogBox dialog;
    public static Image iconImage;
    public int tabIndex;
    public int selectedIndex3;
    public int contentX;
    private String[][] rowLabels;
    private int[] entryCounts;
    public String[][] menuItems;
    public String[] itemNames;
    public static String[] entryNames;
    public int[] columnsA;
    public int[] columnsB;
    public int itemCount;
    private int[] savedSelections;
    private ItemEvent mapObject;
    private ItemGroup detailItem;
    public ItemEvent[] candidates;
    public ItemList activeList;
    public ItemList combineView;
    public ItemList chatList;
    public ItemList messageList;
    public ItemList coinBar;
    public ItemList listOne;
    public ItemList buyItems;
    public ItemList extraItems;
    public ItemList recipeItems;
    public ItemList craftItems;
    public MenuItem activeSlot;
    public static int baseCount;
    private int mode;
    public GameSession activeTouch;
    private int filterMode;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int viewHeight;
    private int timer;
    public int selectedIndex;
    private int detailIndex;
    private boolean busy2;
    public boolean canScroll;
    public boolean canSelect;
    public boolean canConfirm;
    private int dragFrames;
    private int dragStart;
    private int[] itemIndices;
    private boolean dragging;
    private boolean flagB;
    private int actionDelay;
    private int flingVelocity;
    private boolean locked2;
    private String[][] gridCells;
    private String footerText;
    public String statusText;
    private int bagPage;
    private int bagCount;
    private boolean inBag;
    private String[] bottomLabels;
    public String[] helpLines;
    private int itemLimit;
    private boolean busy3;
    private boolean canResume;
    private boolean cancelPending;
    public int centerY;
    public short columnCount;
	
	/**
	 * Sets busy2, which allows an extra row at index -1 above the list. This applies only to tab 0
	 * with 5 menu items on sub-tab 3, and entryCounts gets one index per grid cell or a single
	 * entry.
	 */
	private void rebuildRowIndex() {
        this.busy2 = false;
        if (this.tabIndex == 0 && this.menuItems.length == 5 && this.selectedIndex3 == 3) {
            this.busy2 = false;
            if (this.selectedIndex == 0) {
                this.entryCounts = new int[this.gridCells.length];
                for (int i = 0; i < this.entryCounts.length; i++) {
                    this.entryCounts[i] = i;
                }
                if (!this.canConfirm) {
                    this.busy2 = true;
                } else if (!GameCanvas.touchMode && this.canConfirm) {
                    this.busy2 = true;
                }
            } else if (this.selectedIndex == 1) {
            } else {
                if (this.canScroll) {
                    return;
                }
                if (this.selectedIndex > 0) {
                    this.entryCounts = new int[1];
                    for (int i2 = 0; i2 < this.entryCounts.length; i2++) {
                        this.entryCounts[i2] = i2;
                    }
                    this.busy2 = true;
                }
            }
        }
    }

    private void computeScrollBounds() {
        if (this.tabIndex == 0 && this.selectedIndex3 == 3 && this.menuItems.length == 5) {
            if (this.selectedIndex == -1) {
                return;
            }
            int w = 0;
            if (this.selectedIndex == 0) {
                // The grid cells are centred in the panel. With panelX 0, panelWidth 240 and 3
                // cells of 60, the left edge w is 30, and pointerX 100 gives cell (100 - 30) / 60
                // = 1.
                w = this.panelX + (this.panelWidth / 2) - ((this.gridCells.length * this.columnWidth) / 2);
                this.detailIndex = (GameCanvas.pointerX - w) / this.columnWidth;
            } else {
                this.detailItem = selectedGroup();
                if (this.detailItem != null && this.detailItem.members != null) {
                    // Member cells are 40 pixels wide, right-aligned 2 pixels inside the panel
                    // edge.
                    w = (this.panelX + this.panelWidth) - 2 - (this.detailItem.members.length * 40);
                    this.detailIndex = (GameCanvas.pointerX - w) / 40;
                }
            }
            // Integer division truncates toward zero, so a pointer up to one cell left of w would
            // still give 0. This check maps it to -1.
            if (GameCanvas.pointerX < w) {
                this.detailIndex = -1;
            }
        }
    }

    private void handleInput() {
        if (this.itemCount <= 0) {
            return;
        }
        int resultShown = 0;
        if (GameCanvas.keys[2]) {
            resultShown = 1;
            this.selectedIndex--;
            // On this tab one key press moves three rows, clamped at both ends without wrapping.
            if (this.tabIndex == 24) {
                this.selectedIndex -= 2;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
            } else if (this.selectedIndex < 0) {
                // Stepping above the first row turns to the previous page, with wrap, instead of
                // wrapping the selection. The return skips saving the selection because the list
                // is about to be replaced.
                if (equals(GameCanvas.currentScreen) && this.filterMode == 2 && this.selectedIndex3 <= 3 && this.columnsA[this.selectedIndex3] > 1) {
                    ResourceCleaner.clean();
                    if (this.columnsB[this.selectedIndex3] <= 0) {
                        NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, this.columnsA[this.selectedIndex3] - 1, -1);
                        return;
                    }
                    NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, this.columnsB[this.selectedIndex3] - 1, -1);
                    return;
                }
                this.selectedIndex = this.itemCount - 1;
                // With the extra row from rebuildRowIndex, wrapping past the top lands on -1, the
                // row above the list.
                if (this.busy2) {
                    this.selectedIndex = -1;
                }
            }
            this.savedSelections[this.selectedIndex3] = this.selectedIndex;
            this.detailIndex = 0;
            rebuildRowIndex();
        } else if (GameCanvas.keys[8]) {
            resultShown = 1;
            this.selectedIndex++;
            if (this.tabIndex == 24) {
                this.selectedIndex += 2;
                if (this.selectedIndex > this.itemCount - 1) {
                    this.selectedIndex = this.itemCount - 1;
                }
            } else if (this.selectedIndex > this.itemCount - 1) {
                if (equals(GameCanvas.currentScreen) && this.filterMode == 2 && this.selectedIndex3 <= 3 && this.columnsA[this.selectedIndex3] > 1) {
                    ResourceCleaner.clean();
                    if (this.columnsB[this.selectedIndex3] >= this.columnsA[this.selectedIndex3] - 1) {
                        NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, 0, -1);
                        return;
                    }
                    NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, this.columnsB[this.selectedIndex3] + 1, -1);
                    return;
                }
                this.selectedIndex = 0;
            }
            this.savedSelections[this.selectedIndex3] = this.selectedIndex;
            this.detailIndex = 0;
            rebuildRowIndex();
        }
        if (resultShown != 0) {
            // Centres the selected row in the view, clamped to the scroll range. With rowHeight 24
            // and viewHeight 120, row 10 gives 240 - 60 = 180.
            this.scrollTarget = (this.selectedIndex * this.rowHeight) - (this.viewHeight / 2);
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.selectedIndex == this.itemCount || this.selectedIndex == 0) {
                this.scrollOffset = this.scrollTarget;
            }
        }
        if (GameCanvas.pointerDown) {
            this.locked2 = false;
            if (!this.dragging && GameCanvas.isPointerIn(this.panelX, this.panelY, this.panelWidth, this.viewHeight)) {
                // All history slots get the press position, so the first delta is zero and a fling
                // never uses samples from an earlier drag.
                for (int i = 0; i < this.itemIndices.length; i++) {
                    this.itemIndices[i] = GameCanvas.pointerY;
                }
                this.dragStart = GameCanvas.pointerY;
                this.dragging = true;
                // A press that catches a running fling only stops it. flagB then blocks that press
                // from selecting a row or starting a new fling.
                this.flagB = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.dragFrames++;
                // Holding still for more than 5 frames selects the row under the pointer. Setting
                // dragStart to -1000 makes this fire once per press, because no pointer can sit at
                // that position.
                if (this.dragFrames > 5 && this.dragStart == GameCanvas.pointerY && !this.flagB) {
                    this.dragStart = -1000;
                    // The row comes from the content position, meaning screen y minus panelY plus
                    // the scroll. A point below the last row gives -1.
                    this.selectedIndex = (this.scrollTarget + (GameCanvas.pointerY - this.panelY)) / this.rowHeight;
                    if (this.selectedIndex >= this.itemCount) {
                        this.selectedIndex = -1;
                    }
                    computeScrollBounds();
                }
                int deltaY = GameCanvas.pointerY - this.itemIndices[0];
                // Any movement cancels a long-press selection, so a drag never leaves a row
                // highlighted.
                if (deltaY != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                    this.detailIndex = -1;
                }
                // keep the recent pointer positions, newest first
                for (int i2 = this.itemIndices.length - 1; i2 > 0; i2--) {
                    this.itemIndices[i2] = this.itemIndices[i2 - 1];
                }
                this.itemIndices[0] = GameCanvas.pointerY;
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
                int z = GameCanvas.screenHeight;
            }
        }
        if (GameCanvas.pointerReleased && this.dragging) {
            this.locked2 = true;
            int dist = GameCanvas.pointerY - this.itemIndices[0];
            GameCanvas.pointerReleased = false;
            // A release within 20 pixels of both the last sample and the press point counts as a
            // tap. It selects the row under the pointer and sets actionDelay to 10.
            if (NumberFormat.abs(dist) < 20 && NumberFormat.abs(GameCanvas.pointerY - this.dragStart) < 20 && !this.flagB) {
                this.flingVelocity = 0;
                this.scrollTarget = this.scrollOffset;
                this.dragStart = -1000;
                this.selectedIndex = (this.scrollTarget + (GameCanvas.pointerY - this.panelY)) / this.rowHeight;
                if (this.selectedIndex >= this.itemCount) {
                    this.selectedIndex = -1;
                }
                computeScrollBounds();
                this.dragFrames = 0;
                this.actionDelay = 10;
                GameMenu.getInstance();
            } else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                this.actionDelay = 1;
            } else if (this.selectedIndex == -1 && !this.flagB) {
                if (this.scrollOffset < 0) {
                    this.scrollTarget = 0;
                } else if (this.scrollOffset > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                } else {
                    // This sum telescopes to pointerY minus the third newest sample, which is the
                    // travel over the last few frames.
                    int dist2 = ((GameCanvas.pointerY - this.itemIndices[0]) + (this.itemIndices[0] - this.itemIndices[1])) + (this.itemIndices[1] - this.itemIndices[2]);
                    // Only a release that travelled more than 10 pixels flings, and always at a
                    // fixed 10 pixels per frame. It is negated so that dragging down scrolls
                    // toward the top.
                    int dist3 = dist2 > 10 ? 10 : dist2 < -10 ? -10 : 0;
                    this.flingVelocity = dist3 * -100;
                }
            }
            this.dragging = false;
            this.dragFrames = 0;
            GameCanvas.pointerReleased = false;
        }
    }

    private void initOptionScroll() {
        this.itemCount = this.bottomLabels.length;
        this.rowHeight = 24;
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
        // The scroll range is the content height minus the view height, floored at 0 for lists
        // shorter than the view. Ten rows of 24 in a view of 200 give 40.
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // Restores the scroll position saved for this sub-tab, clamped into the new range because
        // the list length may have changed.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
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
        this.itemCount = entryNames.length;
        this.rowHeight = 24;
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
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
        if (this.canScroll) {
            // Two rows are added to the count of entries for each of the three states.
            this.itemCount = this.candidates == null ? 2 : this.candidates.length + 2;
            this.footerText = Strings.noGroupTitle;
        } else if (this.canConfirm) {
            this.statusText = "";
            this.itemCount = (this.activeList == null ? this.combineView.size() : this.activeList.size()) + 2;
            StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.groupTitle));
            stringBuffer.append(" ");
            stringBuffer.append(this.mapObject != null ? this.mapObject.name : GameSession.getPlayer().group.name);
            this.footerText = stringBuffer.toString();
        } else if (this.canSelect) {
            this.itemCount = ItemGroup.groups.size() + 2;
            this.footerText = Strings.groupListTitle;
            this.statusText = "";
        }
        // The option grid depends on whether the player has a group, whether the confirm state is
        // on, any pending count, and the member count.
        if (GameSession.getPlayer().group == null) {
            this.gridCells = new String[][]{Strings.createOption, Strings.searchOption};
        } else if (!this.canConfirm) {
            if (this.combineView.size() > 1) {
                this.gridCells = new String[][]{Strings.membersOption, Strings.switchOption, Strings.leaveOption};
            } else {
                this.gridCells = new String[][]{Strings.leaveOption};
            }
        } else if (GameSession.getPlayer().pendingCount > 0) {
            this.gridCells = new String[][]{Strings.inviteOption, Strings.kickOption};
        } else if (this.combineView.size() > 1) {
            this.gridCells = new String[][]{Strings.inviteOption, Strings.kickOption, Strings.promoteOption, Strings.disbandOption};
        } else {
            this.gridCells = new String[][]{Strings.inviteOption, Strings.promoteOption, Strings.disbandOption};
        }
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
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
	    ChatPanel.shown = false;
	    this.rowHeight = 24;
	    // A stored selection of the first row on sub-tab 3 is dropped to -1, so that row starts
	    // unselected.
	    if (this.savedSelections != null && this.savedSelections[3] == 0) {
	        this.savedSelections[3] = -1;
	    }
	    this.itemCount = 2;
	    if (GameSession.getPlayer().group != null) {
	        this.canSelect = true;
	        this.canConfirm = false;
	        this.canScroll = false;
	    } else {
	        this.canSelect = false;
	        this.canConfirm = false;
	        this.canScroll = true;
	    }
	    if (GameSession.getPlayer().group != null) {
	        this.itemCount = ItemGroup.groups.size() + 2;
	    }
	    rebuildMenu();
	    this.detailIndex = -1;
	    if (this.dialog == null) {
	        this.dialog = new DialogBox();
	        // The dialog sits 35 pixels above the screen bottom, measured using the shared
	        // dialog's height.
	        this.dialog.bounds.y = (GameCanvas.screenHeight - 35) - DialogBox.getShared().bounds.height;
	        this.dialog.layout();
	        this.dialog.owner = GameCanvas.currentScreen;
	    }
	    if (GameSession.getPlayer().group == null) {
	        this.statusText = Strings.noGroupHint;
	        NetworkManager.getInstance().sendMessage("");
	    }
	    this.selectedIndex = this.savedSelections[this.selectedIndex3];
	    // In touch mode nothing is preselected. A row is chosen only by tapping it.
	    if (GameCanvas.touchMode) {
	        this.selectedIndex = -1;
	    }
	}

    public final void resetListScroll() {
        this.itemCount = this.chatList.size() + 1;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
        this.anchorY = 0;
        this.animFrame = 0;
    }

    public final void initTabScroll() {
        this.rowHeight = 24;
        if (this.selectedIndex3 == this.rowLabels.length - 1 && GameCanvas.popup == null && this.filterMode != 2) {
            this.itemCount = GameSession.getPlayer().teamList.length + GameSession.getPlayer().petList.length;
        } else {
            this.itemCount = GameSession.getPlayer().tabEntries[this.selectedIndex3].length;
        }
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
    }
	
	private void initRecipeScroll() {
        this.rowHeight = 30;
        this.itemCount = GameSession.getPlayer().recipe.ingredients.length + 6;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
    }

    private void initLabelScroll() {
        this.rowHeight = 24;
        this.itemCount = ChatPanel.getInstance().labels.length;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        this.scrollTarget = 0;
        this.scrollOffset = 0;
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
    }

    private void initTargetScroll() {
        this.itemCount = GameSession.getPlayer().targets.length;
        this.rowHeight = 24;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 9;
        }
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollTarget = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
    }

    private void initBagScroll() {
        this.rowHeight = 24;
        ItemEntry2[] playerLocal = GameSession.getInspected().petList;
        ChatEvent[] wallItems = GameSession.getInspected().wallItems;
        this.itemCount = playerLocal.length + wallItems.length;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        // A saved position past the end restarts at the top instead of clamping to the bottom.
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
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
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
    }
	
	private void initCombinedScroll() {
        this.rowHeight = 24;
        ItemEntry2[] playerLocalPetList = GameSession.getPlayer().petList;
        ItemEntry2[] teams = GameSession.getPlayer().teamList;
        this.itemCount = playerLocalPetList.length + teams.length;
        this.maxScroll = (this.itemCount * this.rowHeight) - this.viewHeight;
        this.scrollOffset = this.scrollTarget = this.savedScrolls[this.selectedIndex3];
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
        this.selectedIndex = GameCanvas.touchMode ? -1 : 0;
    }

    private void updateScroll() {
        if (this.timer > 0) {
            this.timer--;
        }
        // pulling the list past either end switches to the neighbouring page
        if (this.locked2 && equals(GameCanvas.currentScreen) && this.filterMode == 2 && this.columnsA[this.selectedIndex3] > 1) {
            if (this.scrollOffset < -50) {
                ResourceCleaner.clean();
                this.locked2 = false;
                // The page index in columnsB wraps. Before page 0 the request is for the last
                // page, columnsA - 1, and after the last page it is for page 0.
                if (this.columnsB[this.selectedIndex3] <= 0) {
                    NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, this.columnsA[this.selectedIndex3] - 1, -1);
                } else {
                    NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, this.columnsB[this.selectedIndex3] - 1, -1);
                }
            } else if (this.scrollOffset > this.maxScroll + 50) {
                this.locked2 = false;
                ResourceCleaner.clean();
                if (this.columnsB[this.selectedIndex3] >= this.columnsA[this.selectedIndex3] - 1) {
                    NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, 0, -1);
                } else {
                    NetworkManager.getInstance().requestPage((byte) 4, -1, (byte) this.selectedIndex3, this.columnsB[this.selectedIndex3] + 1, -1);
                }
            }
        }
        if (this.animFrame != this.anchorY && !this.dragging) {
            // Slides animFrame toward anchorY by about half the remaining gap per frame, with
            // bagCount keeping the low bits between frames. A gap of 40 gives 160, so the frame
            // moves 20.
            this.bagPage = (this.anchorY - this.animFrame) << 2;
            this.bagCount += this.bagPage;
            this.animFrame += this.bagCount >> 3;
            this.bagCount &= 15;
        }
        // Snaps the last few pixels so the slide ends exactly on anchorY instead of creeping.
        if (Math.abs(this.anchorY - this.animFrame) < 10) {
            this.animFrame = this.anchorY;
        }
        // busy3 starts the slide-out by moving the target to the panel width. Once both values are
        // within 10 of it and mode is 0, the panel closes.
        if (this.busy3) {
            this.busy3 = false;
            this.anchorY = this.panelWidth;
        }
        if (this.anchorY >= this.panelWidth - 10 && this.animFrame >= this.panelWidth - 10 && this.mode == 0) {
            this.active = false;
            for (int i = 0; i < this.combineList.size(); i++) {
                ((ItemEntry2) this.combineList.elementAt(i)).selected = false;
            }
            this.combineList.removeAllElements();
            if (this.canResume) {
                this.canResume = false;
                // A pending selection is sent only while the player has action points and is not
                // in state 14.
                if (GameSession.getPlayer().actionPoints > 0 && GameSession.getPlayer().state != 14) {
                    ResourceCleaner.clean();
                    if (this.tabIndex == 3) {
                        NetworkManager.getInstance().sendSelection(this.selectedIndex);
                    } else if (this.tabIndex == 14) {
                        NetworkManager.getInstance().sendSecondarySelection(this.selectedIndex);
                    }
                }
            }
            // The deferred menu item runs before messageList is cleared, because selectedIndex
            // indexes into that list.
            if (this.inBag) {
                this.inBag = false;
                ((MenuItem) this.messageList.elementAt(this.selectedIndex)).run();
            }
            this.messageList.removeAllElements();
            this.activeTouch = null;
        }
        // inertial scrolling after a fling
        if (this.flingVelocity != 0 && !this.dragging) {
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
        if (this.scrollOffset != this.scrollTarget && !this.dragging) {
            // Eases scrollOffset toward scrollTarget by a quarter of the gap per frame, in fixed
            // point with 4 fractional bits. selectedIndex2 carries the remainder between frames,
            // so small gaps still close. A gap of 100 gives 400, so the offset moves 25 and the
            // remainder is 0. A gap of 3 gives 12, so nothing moves until the next frame, when 24
            // moves it 1 and keeps 8.
            this.scrollDelta = (this.scrollTarget - this.scrollOffset) << 2;
            this.selectedIndex2 += this.scrollDelta;
            this.scrollOffset += this.selectedIndex2 >> 4;
            this.selectedIndex2 &= 15;
        }
        // The offset is saved every frame, so reopening this sub-tab restores the position.
        this.savedScrolls[this.selectedIndex3] = this.scrollOffset;
    }
    private void drawItems(Graphics graphics) {
        graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.viewHeight);
        graphics.translate(0, -this.scrollOffset);
        graphics.setColor(0);
        if (this.itemCount == 0) {
            return;
        }
        // The drawn rows run from scrollOffset / 24 up to one past the last visible row, at least
        // a full view, capped at itemCount. An offset of 50 with a view of 120 draws rows 2 to 7.
        // extraItems must hold at least itemCount entries.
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
            int cellX1 = this.panelX;
            int cellY1 = this.panelY + (i * this.rowHeight);
            int cellH1 = this.rowHeight - 1;
            int cellX2 = this.panelX + 24;
            int cellY2 = this.panelY + (i * this.rowHeight);
            int cellW2 = this.panelWidth - 24;
            int cellH2 = this.rowHeight - 1;
            graphics.setColor(i == this.selectedIndex ? 16383818 : 15196114);
            graphics.fillRect(cellX2, cellY2, cellW2, cellH2);
            graphics.setColor(i == this.selectedIndex ? 9541120 : 9993045);
            graphics.fillRect(cellX1, cellY1, 24, cellH1);
            MoveEvent moveEvent = (MoveEvent) this.extraItems.elementAt(i);
            Part part = ChatPanel.parts[moveEvent.iconIndex];
            ImageDrawer2.drawImage(graphics, part.frames[GameSession.frameTable[0][0][0]].image, cellX1 + part.frames[GameSession.frameTable[0][0][0]].offsetX, cellY1 + 3 + part.frames[GameSession.frameTable[0][0][0]].offsetY, 0, 0);
            // The clip is given in translated coordinates, so scrollOffset is added back to keep
            // it on the panel on screen.
            graphics.setClip(this.panelX, this.panelY + this.scrollOffset, this.panelWidth, this.viewHeight);
            if (moveEvent.ownerId != GameSession.getPlayer().id) {
                Fonts.plain.draw(graphics, moveEvent.name, cellX2 + 5, cellY2, 0);
            } else {
                Fonts.highlight.draw(graphics, moveEvent.name, cellX2 + 5, cellY2, 0);
            }
            Fonts.small.draw(graphics, moveEvent.detail, (cellX2 + cellW2) - 5, cellY2 + 11, 1);
            StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.levelLabel));
            stringBuffer.append(": ");
            stringBuffer.append(moveEvent.level);
            Fonts.caption.draw(graphics, stringBuffer.toString(), cellX2 + 5, cellY2 + 11, 0);
        }
        drawScrollArrows(graphics);
    }
}
