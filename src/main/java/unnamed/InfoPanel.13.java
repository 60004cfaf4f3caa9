package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMidlet;

public final class InfoPanel implements ActionListener, AutomationHook {

	public boolean shown;
	public int state;
	private int rowHeight;
	public int scrollTarget;
	public int scrollOffset;
	private int scrollSpeed;
	private int maxScroll;
	// เก็บตำแหน่งสกรอล
	private int[] savedScrolls;
	private int anchorY;
	public int animFrame;
	public int counter;
	public DialogBox dialog;
	static public Image iconImage;
	static public Image arrowImage;

	// 19 ตัวเลือกในเกม 20 หน้าหลัก 25 รายการของเพจ
	public int tabIndex;

	public int pageIndex;
	public String[] hints;
	static public String[] menuLabels;
	static private String[] menuEntries;
	public int[] columns;
	public String[][][] labelTable;
	public int itemCount;
	public SoftKey leftKey;
	public SoftKey rightKey;
	static public int baseWidth;
	public int panelX, panelY, panelWidth, viewHeight;
	private int scrollStep;
	private int holdTime;
	public int selectedIndex;
	private int[] itemIndices;
	private boolean dragging;
	public String[] helpLines;
	public boolean active;
	public byte direction;
	public int ownerId;
	public int centerX, centerY;
	private int animTimer;
	private int currentAngle; // พิกไหนอยู่บนสุด
	private int dragDeltaX;
	private int angleStep;
	private int speed; // ความเร็ว
	private int[] angles; // ช่องเก็บค่า Cos
	private int[] lineEnds;
	private int[] lineGaps;
	private int[] depths;
	private int fadeStep;
	private int fadeLevel;
	private int delayTimer;
	private int cooldown;
	private int fadeMin;
	private boolean dimmed;
	private boolean armed;
	private boolean dimmedLock;
	public boolean active2;

	// Advances the spinning point effect by one tick
	private void tickEffects() {
		// Both timers count down to zero and stop there. While delayTimer is non-zero the whole
		// effect is frozen.
		delayTimer--;

		if (delayTimer < 0) {
			delayTimer = 0;
		}

		cooldown--;

		if (cooldown < 0) {
			cooldown = 0;
		}

		if (delayTimer != 0) {
			return;
		}
		if (!armed) {
			// Once every fadeStep has been used, armed is set on the next tick that is a multiple
			// of 20, which moves the effect into its result phase.
			if (fadeStep <= 0) {
				if (GameCanvas.tick % 20 == 0) {
					armed = true;
				}
			} else if (direction != -1) {

				// At fadeLevel 3 nothing spins: one effect is spawned and one fadeStep is used
				// every 10 ticks.
				if (fadeLevel == 3) {
					if (GameCanvas.tick % 10 == 0) {
						Effect effect = new Effect(21, centerX - 10, centerY + 25, 4, 1, 1);
						EffectManager.add(effect);
						fadeStep--;
					}
				} else {
					// Every other tick, speed moves by 2 toward 40 while dimmed and toward 10
					// otherwise.
					if (GameCanvas.tick % 2 == 0) {
						if (dimmed) {
							if (speed < 40) {
								speed += 2;
							}
						} else {
							if (speed > 10) {
								speed -= 2;
							}
						}
					}
					// The radius grows by 5 up to 90, then dimmed is set and it shrinks back.
					// Reaching 0 uses one fadeStep and re-arms fadeMin to 10, so each fadeStep is
					// one grow-and-shrink cycle.
					if (cooldown == 0) {
						if (dimmed) {
							if (animTimer > 0) {
								animTimer -= 5;
							} else {
								if (GameCanvas.tick % 10 == 0) {
									dimmed = false;
									fadeStep--;
									cooldown = 5;
									fadeMin = 10;
								}
							}

						} else {
							if (animTimer < 90) {
								animTimer += 5;
							} else {
								if (GameCanvas.tick % 10 == 0) {
									dimmed = true;
									cooldown = 10;
								}
							}
						}
					}
					// The rotation base is kept in dragDeltaX, because updatePointPositions leaves
					// currentAngle shifted by angleStep per point. The base turns backward by
					// speed each tick and wraps into 0..359.
					currentAngle = dragDeltaX;
					currentAngle -= speed;
					if (currentAngle >= 360) {
						currentAngle -= 360;
					}
					if (currentAngle < 0) {
						currentAngle += 360;
					}
					dragDeltaX = currentAngle;

					updatePointPositions();
				}
			}
			if (GameCanvas.tick % 20 == 0) {
				ImageDrawer.show(132, centerX, centerY, 2);
				ImageDrawer.show(114, centerX, centerY + 20, 2);
			}
		} else if (armed) {

			if (this.direction == 1) {
				// fadeMin is 10 only on the first tick of this phase, so the effect is spawned
				// once.
				if (fadeMin == 10) {
					Effect effect = new Effect(22, centerX - 3, centerY + 25, 4, 1, 1);
					EffectManager.add(effect);
				}
				fadeMin--;
				if (fadeMin < 0) {
					fadeMin = 0;
				}
				if (animTimer < 300) {
					animTimer += 10;
					animTimer = Logger.abs(animTimer);
					// With steps of 10 from a multiple of 10, animTimer equals 20 on exactly one
					// tick, so the message is sent once.
					if (animTimer == 20) {
						deliverMessage(ownerId, Strings.successMessage);
					}
				} else {
					if (GameCanvas.tick % 20 == 0) {
						// The follow-up panel opens only when the screen is wider than twice
						// baseWidth. Setting direction to -1 stops both result branches and the
						// spin on later ticks.
						if (GameCanvas.screenWidth > 2 * baseWidth) {
							GameCanvas.currentPanel = new InfoPanel();
							GameCanvas.currentPanel.labelTable[7] = new String[][] { { "" } };
							GameCanvas.currentPanel.prepare();
							GameCanvas.currentPanel.show();
						}
						this.direction = -1;
						this.active2 = true;
					}
				}
				updatePointPositions();
			} else if (this.direction == (byte) 0) {
				if (fadeMin == 10) {
					if (fadeLevel == 2) {
						Effect effect = new Effect(20, centerX - 3, centerY + 15, 4, 2, 1);
						EffectManager.add(effect);
					} else {
						Effect effect = new Effect(21, centerX - 10, centerY + 25, 4, 1, 1);
						EffectManager.add(effect);
					}
					deliverMessage(ownerId, Strings.failMessage);
					dimmedLock = false;
				}
				if (!dimmedLock) {
					fadeMin--;
					if (fadeMin < -50) {
						fadeMin = -50;
						if (GameCanvas.screenWidth > 2 * baseWidth) {
							GameCanvas.currentPanel = new InfoPanel();
							GameCanvas.currentPanel.labelTable[7] = new String[][] { { "" } };
							GameCanvas.currentPanel.prepare();
							GameCanvas.currentPanel.show();
						}
						this.direction = -1;
						this.active2 = true;
					}
				}
			}
		}

	}

	// Places each point on the circle around the centre, one angle step apart
	private void updatePointPositions() {

		for (int i = 0; i < lineEnds.length; i++) {
			if (currentAngle >= 360) {
				currentAngle -= 360;
			}
			if (currentAngle < 0) {
				currentAngle += 360;
			}

			// Sine and cosine are taken as magnitudes, scaled by the radius animTimer and divided
			// by 1024; the quadrant branches below restore the sign. For animTimer 90 and a table
			// value of 512, the offset is 90*512/1024 = 45.
			lineEnds[i] = Logger.abs(animTimer * Logger.sin(currentAngle) / 1024);
			angles[i] = Logger.abs(animTimer * Logger.cos(currentAngle) / 1024);

			// Screen y grows downward, so the upper two quadrants subtract from centerY and the
			// lower two add to it.
			if (currentAngle < 90) {

				lineGaps[i] = centerX + angles[i];
				depths[i] = centerY - lineEnds[i];

			} else if (currentAngle >= 90 && currentAngle < 180) {

				lineGaps[i] = centerX - angles[i];
				depths[i] = centerY - lineEnds[i];

			} else if (currentAngle >= 180 && currentAngle < 270) {

				lineGaps[i] = centerX - angles[i];
				depths[i] = centerY + lineEnds[i];

			} else {

				lineGaps[i] = centerX + angles[i];
				depths[i] = centerY + lineEnds[i];

			}
			// Each later point trails the previous one by angleStep degrees. The single add or
			// subtract of 360 at the loop top only brings the angle back into 0..359 while
			// angleStep stays within 0..360.
			currentAngle -= angleStep;
		}
	}

	/**
	 * The page argument is compared with each character's owner id. Every element of
	 * ChatPanel.characters must be a ChatPanel2, or the cast throws. Nothing is said at fadeLevel
	 * 3.
	 */
	private void deliverMessage(int page, String message) {

		if (fadeLevel < 3) {
			for (int i = 0; i < ChatPanel.characters.size(); i++) {
				ChatPanel2 upnot = (ChatPanel2) ChatPanel.characters.elementAt(i);
				Actor dialogPanel = upnot;
				if (upnot.owner.id == page) {
					dialogPanel.say(message);
				}
			}
		}
	}

	private void setupOptionsMenu() {
		tabIndex = 19;
		setupLayout(0);

		InfoPanel panel = this;
		GameMenu.getInstance().loadSettings();

		panel.itemCount = menuLabels.length;
		panel.rowHeight = 24;

		// On phones nothing is highlighted until the user touches a row.
		panel.selectedIndex = GameCanvas.isPhone ? -1 : 0;
		// For example, 5 rows of 24 in an 80-pixel view give maxScroll 40. When the rows fit,
		// maxScroll is 0.
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;

		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}

		// The saved offset for this page is restored, then clamped into 0..maxScroll.
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.pageIndex];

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

	private void drawOptionsMenu(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		// After this translate, rows are laid out in content coordinates; only rows overlapping
		// the visible band are filled and drawn.
		graphics.translate(0, -scrollOffset);
		for (int i = 0; i < menuLabels.length; i++) {
			int x = panelX;
			int y = panelY + i * rowHeight;
			int w = panelWidth - 1;
			int h = rowHeight - 1;
			if (y - scrollOffset <= panelY + viewHeight && y - scrollOffset >= panelY - rowHeight) {
				graphics.setColor(i == selectedIndex ? 16383818 : 15196114);
				graphics.fillRect(x, y, w, h);
				GameFont.normal.drawString(graphics, menuLabels[i], panelX + panelWidth / 2, y + 6, 2);
			}
		}
		// This undoes the clip and the translate for later drawing.
		resetClip(graphics);
	}

	private void applySelectedOption() {
		if (selectedIndex < 0)
			return;

		boolean phoneGame = GameCanvas.isPhone;
		if (!phoneGame) {
			// Indices follow the order of menuLabels, and the meaning of each index differs
			// between phone and non-phone builds.
			switch (selectedIndex) {
			case 0:
				ItemEvent.saveSetting("lowGraphic", 0);

				GameCanvas.showDialog(Strings.settingNotice, 8885, null);
				break;
			case 1:
				ItemEvent.saveSetting("lowGraphic", 1);
				GameCanvas.showDialog(Strings.settingNotice, 8885, null);
				break;
			case 2:
				ItemEvent.saveSetting("serverchat", 0);
				ChatPanel.serverChatEnabled = true;
				refreshOptions();
				break;
			case 3:
				ItemEvent.saveSetting("serverchat", 1);
				ChatPanel.serverChatEnabled = false;
				refreshOptions();
				break;
			}
		} else {
			switch (selectedIndex) {
			case 0:
				GameMenu.getInstance().toggleLowGraphic();
				break;
			case 1:
				if (ChatPanel.analogMode == 0) {
					// The label is changed in place, so the next draw shows the new state without
					// rebuilding the menu.
					menuLabels[1] = Strings.analogOn;
					ChatPanel.analogMode = 1;
					ItemEvent.saveSetting("analog", ChatPanel.analogMode);
					ChatPanel.applyControls();
				} else {
					menuLabels[1] = Strings.analogOff;
					ChatPanel.analogMode = 0;
					ItemEvent.saveSetting("analog", ChatPanel.analogMode);
					ChatPanel.applyControls();
				}
				break;
			}
		}
	}

	private void initMainMenu() {
		tabIndex = 20;
		setupLayout(0);
		InfoPanel panel = this;
		if (ImageLoader.platformId == 5) {
			menuEntries = new String[] { Strings.inputMenu, Strings.listMenu, Strings.detailsMenu,
					Strings.infoMenu, };
			if (ChatPanel.extraMenuEnabled) {
				menuEntries = new String[] { Strings.inputMenu, Strings.listMenu,
						Strings.detailsMenu, Strings.infoMenu, Strings.extraMenu };
			}
		} else {
			menuEntries = new String[] { Strings.inputMenu, Strings.listMenu, Strings.detailsMenu,
					Strings.infoMenu, Strings.topUpMenu };
			if (ChatPanel.extraMenuEnabled) {
				menuEntries = new String[] { Strings.inputMenu, Strings.listMenu,
						Strings.detailsMenu, Strings.infoMenu, Strings.topUpMenu, Strings.extraMenu };
			}
			// On platforms 2 and 7 with distributor 2, the lists chosen above are kept.
			if (ImageLoader.platformId == 2 || ImageLoader.platformId == 7) {
				if (Strings.distributor != 2) {
					menuEntries = new String[] { Strings.inputMenu, Strings.listMenu,
							Strings.detailsMenu, Strings.infoMenu, Strings.topUpMenu, };
				}
				if (Strings.distributor != 2) {
					if (ChatPanel.extraMenuEnabled) {
						menuEntries = new String[] { Strings.inputMenu, Strings.listMenu,
								Strings.detailsMenu, Strings.infoMenu, Strings.topUpMenu, Strings.extraMenu };
					}
				}
			}
		}

		// The order of menuEntries is the index that applyMainMenuSelection switches on.
		panel.itemCount = menuEntries.length;
		panel.rowHeight = 24;
		panel.selectedIndex = GameCanvas.isPhone ? -1 : 0;
		panel.maxScroll = panel.itemCount * panel.rowHeight - panel.viewHeight;
		if (panel.maxScroll < 0) {
			panel.maxScroll = 0;
		}
		panel.scrollOffset = panel.scrollTarget = panel.savedScrolls[panel.pageIndex];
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

	private void drawMainMenu(GameGraphics graphics) {
		graphics.setClip(panelX, panelY, panelWidth, viewHeight);
		graphics.translate(0, -scrollOffset);
		for (int i = 0; i < menuEntries.length; i++) {
			int x = panelX;
			int y = panelY + i * rowHeight;
			int w = panelWidth - 1;
			int h = rowHeight - 1;
			if (y - scrollOffset <= panelY + viewHeight && y - scrollOffset >= panelY - rowHeight) {
				graphics.setColor(i == selectedIndex ? 16383818 : 15196114);
				graphics.fillRect(x, y, w, h);
				GameFont.normal.drawString(graphics, menuEntries[i], panelX + panelWidth / 2, y + 6, 2);
			}
		}
		resetClip(graphics);
	}

	private void applyMainMenuSelection() {
		if (selectedIndex < 0) {
			return;
		}
		switch (selectedIndex) {
		case 0:
			GameCanvas.resetInput();
			// One dialog is created and reused; its text is cleared on every open.
			if (dialog == null) {
				dialog = new DialogBox();
				dialog.input.y = GameCanvas.screenHeight - 35 - DialogBox.getInstance().input.height;
				dialog.init();
				dialog.listener = GameCanvas.listener;
			}
			dialog.input.setMode(1);
			dialog.input.setText("");
			dialog.title = Strings.inputTitle;
			dialog.input.label = Strings.inputTitle;
			dialog.message = "";
			dialog.visible = true;
			if (GameCanvas.isPhone) {
				dialog.input.openEditor();
				return;
			}
			break;
		case 1:
			// Cases 1 and 2 hand off to a server request and the loading screen, so they return at
			// once.
			Service.getInstance().requestList((byte) 0, -1);
			LoadingScreen.start();
			return;
		case 2:
			Service.getInstance().requestDetails((byte) 0, -1);
			LoadingScreen.start();
			return;
		case 3:
			showInfo();
			if (dialog == null) {
				dialog = new DialogBox();
				dialog.input.y = GameCanvas.screenHeight - 35 - DialogBox.getInstance().input.height;
				dialog.init();
				dialog.listener = GameCanvas.listener;
				return;
			}
			break;
		case 4:
			// For distributor 2 the top-up opens as an external page; the panel is closed first.
			if (Strings.distributor == 2) {
				String url = new StringBuffer("http://topup.example/coda/?username=")
						.append(GameCanvas.player.account.getName()).toString();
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
			if (Actor.getPlayer().stats.level <= 10) {
				GameCanvas.showAlert(Strings.levelTooLow);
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
		setupLayout(0);
		setupPageList();
		pageIndex = 0;
	}

	private void setupPageList() {
		rowHeight = 24;
		// pageIndex must be a valid index into both the player's pages and savedScrolls.
		itemCount = Actor.getPlayer().pages[pageIndex].length;
		maxScroll = itemCount * rowHeight - viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollOffset = scrollTarget = savedScrolls[pageIndex];
		if (scrollOffset < 0) {
			scrollTarget = 0;
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = scrollTarget = maxScroll;
		}
		selectedIndex = GameCanvas.isPhone ? -1 : 0;
	}

}
