package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Panel that draws a map with location pointers and the current quest or guide text. close() and
 * changeState() share the same teardown, but only close() clears active and resets touch input.
 */
public final class InfoPanel implements ActionHandler, AutomationHook {
  public boolean active;
  public int anchorX;
  private int selectedIndex2;
  private int anchorY;
  public int animFrame;
  private int cameraX;
  private int cameraY;
  public static Image cursorImage = ImageLoader.load("/mainImage/myTexture2dbantay.png");
  private static Image backgroundImage;
  public ListPanel chatInput;
  private boolean locked;
  public String title;
  public MenuModel dialog;
  private MenuItem header = new MenuItem(Strings.headerLabel, 0);
  public int tabIndex;
  public static String[] labels;
  public String[][] pages;
  public int[] params;
  private static int[][] mapPointIds;
  private static int[][] mapPointX;
  private static int[][] mapPointY;
  public int panelX;
  public int panelY;
  public int panelWidth;
  public int viewHeight;
  private int timer;
  private boolean busy2;
  private int dragFrames;
  private int dragStart;
  private boolean dragging;
  private boolean dragInit;
  private int dragAnchorX;
  private int dragAnchorY;
  private int hoverState;
  public String statusText;
  private DetailScrollBar scrollBar;
  public String[] helpLines;
  private int textLeft;
  private int textTop;
  private int lineCount;
  private int lineY;
  private int lastRow;
  private int mapOffsetY;
  private int cursorX;
  private int bonusBase;
  public static boolean ready;
  private boolean busy3;
  private boolean canResume;
  public int centerX;
  private int animTimer;

  /** Draws the map with the player, the target marker and the location under the cursor. */
  private void drawPointers(GameGraphics g) {
    g.setClip(panelX, panelY, panelWidth, viewHeight);
    g.translate(-cameraX, -cameraY);
    g.drawImage(backgroundImage, panelX, panelY, 0);

    int characterType = GameSession.getInstance().characterType;
    ImageDrawer2.drawIcon(g, ChatPanel.iconSets[characterType].icons[GameSession.appearance[0][0][0]].imageId, lastRow,
        mapOffsetY + 5, 0, 3);

    // Alignment depends on x: 40 or less picks 0, 220 or more picks 1, anything between picks 2.
    // For example, lastRow 100 gives 2.
    int align = (lastRow <= 40) ? 0 : ((lastRow >= 220) ? 1 : 2);

    Fonts.label.drawLabel(g, MapState.playerLabel, lastRow, mapOffsetY - 12, align, Fonts.normal);

    int match = -1;
    // A target of -1 leaves match at -1, which suppresses both the marker and the edge arrows
    // below.
    if (ChatPanel.getTargetLocation() != -1) {
      // Index 4 can be read here, so every map's point arrays need at least five entries.
      for (int j = 0; j < mapPointIds[MapState.mapIndex].length; j++) {
        if (mapPointIds[MapState.mapIndex][j] == ChatPanel.getTargetLocation()) {
          match = j;
          break;
        } else {
          // slot 4 is used while the target is not found on this map
          match = 4;
        }
      }
      // blinking target marker
      if (MainCanvas.tick % 4 > 0) {
        // Skipped on every fourth tick, when MainCanvas.tick % 4 == 0.
        g.drawImage(MonsterTarget.markerImage, panelX + mapPointX[MapState.mapIndex][match],
            panelY + mapPointY[MapState.mapIndex][match], 3);
      }
    }

    if (!MainCanvas.touchMode) {
      g.drawImage(cursorImage, cursorX, bonusBase, Anchors.RIGHT);
      for (int j = 0; j < mapPointX[MapState.mapIndex].length; j++) {
        int i2 = mapPointX[MapState.mapIndex][j] + panelX;
        int j2 = mapPointY[MapState.mapIndex][j] + panelY;
        // Each point has a 30x30 hit box centred on it. The first point hit wins, so overlapping
        // points label only the earlier one.
        if (TouchInput.hitTest(i2 - 15, j2 - 15, 30, 30, cursorX,
            bonusBase)) {
          align = (i2 <= 20) ? 0 : ((i2 >= 220) ? 1 : 2);
          Fonts.label.drawLabel(g, MapState.locationNames[mapPointIds[MapState.mapIndex][j]], i2,
              j2 - 12, align, Fonts.normal);
          break;
        }
      }
    } else if (!dragInit) {
      for (int j = 0; j < mapPointX[MapState.mapIndex].length; j++) {
        int i2 = mapPointX[MapState.mapIndex][j] + panelX;
        int j2 = mapPointY[MapState.mapIndex][j] + panelY;
        if (TouchInput.hitTest(i2 - 15, j2 - 15, 30, 30, dragAnchorX,
            dragAnchorY)) {
          int k = (i2 <= 30) ? 0 : ((i2 >= 220) ? 1 : 2);
          g.drawImage(cursorImage, i2, j2, Anchors.RIGHT);
          Fonts.label.drawLabel(g, MapState.locationNames[mapPointIds[MapState.mapIndex][j]], i2,
              j2 - 12, k, Fonts.normal);
          break;
        }
      }
    }
    // Brings the translation back to the origin, so the edge arrows are placed in panel
    // coordinates and not camera coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());

    if (match != -1) {
      // arrows pointing at a target outside the visible area
      if (mapPointX[MapState.mapIndex][match] + panelX < cameraX) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 5, panelX + 5, panelY
            + viewHeight / 2 - 4, 0);
      }
      if (cameraX + panelWidth < mapPointX[MapState.mapIndex][match]
          + panelX) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 6, panelX
            + panelWidth - 5, panelY + viewHeight / 2 - 4,
            Anchors.RIGHT);
      }
      if (mapPointY[MapState.mapIndex][match] < cameraY) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 1, panelX
            + panelWidth / 2, panelY + 5, Anchors.TOP);
      }
      if (mapPointY[MapState.mapIndex][match] > cameraY + viewHeight) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 0, panelX
            + panelWidth / 2, panelY + viewHeight - 5,
            Anchors.BOTTOM);
      }
    }
  }

  private void drawInfoPanel2(GameGraphics g) {
    // This is 20 on screens wider than 300 px, otherwise 15. It sets the button offset and also
    // shortens the scroll bar.
    int xxx = MainCanvas.width > 300 ? 20 : 15;
    if (ready) {
      if (!ChatPanel.getInstance().hasOpenMenu() && !ChatPanel.getInstance().hasOpenDialog()) {
        g.drawImage(hoverState == 1 ? ChatPanel.buttonPressedImage
            : ChatPanel.buttonImage, panelX
            + panelWidth / 2, panelY + viewHeight - xxx, 3);
        Fonts.caption.drawString(g, Strings.buttonCaption, panelX
            + panelWidth / 2, panelY + viewHeight - (xxx + 5), 2);
      }
    }

    textLeft = panelX + 5;
    textTop = panelY + 14;
    lineY = textTop;

    // The bottom 35 px are left outside the clip for the button.
    g.setClip(panelX, panelY, panelWidth, viewHeight - 35);
    if (scrollBar != null) {
      if (scrollBar.offset > 0) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 1, panelX
            + panelWidth - 12, panelY + 3, 0);
      }

      if (scrollBar.offset < scrollBar.maxOffset) {
        g.drawRegion(UiArt.arrowSheet, 0, 0, 9, 6, 0, panelX
            + panelWidth - 12, panelY + viewHeight - 45, 0);
      }

      g.translate(0, -scrollBar.offset);
    }

    // Recounted on every draw, but it is only read when the scroll bar is first created, so the
    // scroll range stays fixed after that.
    lineCount = 0;

    if (GameSession.getInstance().quest != null) {
      for (int i = 0; i < GameSession.getInstance().quest.titleLines.length; i++) {
        Fonts.normal.drawString(g,
            GameSession.getInstance().quest.titleLines[i], panelX + panelWidth / 2,
            lineY + i * 12 - 5, 2);
        lineCount++;
      }
      // Titles are drawn at lineY + i*12 - 5, and each step pre-increments by 12. With 2 title
      // lines, lineY becomes textTop + 12 and the first step lands at textTop + 24.
      lineY += (GameSession.getInstance().quest.titleLines.length - 1) * 12;
      // the first open step is highlighted, the open steps after it are shortened to "- ..."
      boolean ellipsSet = false;
      int lastIx = 0;
      for (int i = 0; i < GameSession.getInstance().quest.steps.length; i++) {
        // A null step repeats the text of the last non-null step, and only while it is not yet
        // passed. It does not advance lastIx or lineCount.
        if (GameSession.getInstance().quest.steps[i] == null) {
          if (GameSession.getInstance().quest.currentStep <= i) {
            String add = "- "
                + GameSession.getInstance().quest.steps[lastIx];
            Fonts font = !ellipsSet ? Fonts.highlight
                : Fonts.normal;
            if (!ellipsSet) {
              ellipsSet = true;
            }
            font.drawString(
                g,
                add,
                textLeft
                    + 5
                    + ((font == Fonts.highlight) && ((MainCanvas.tick % 20) > 10) ? (MainCanvas.tick % 4 / 2) : 0),
                lineY += 12, 0);
          }
        } else {
          String add = "- " + GameSession.getInstance().quest.steps[i];
          // A target of -1 means the step has no count. A target of 1 draws no count suffix.
          if (GameSession.getInstance().quest.stepTargets[i] != -1) {
            if (GameSession.getInstance().quest.currentStep == i) {
              if (GameSession.getInstance().quest.stepTargets[i] != 1) {
                add += " (" + GameSession.getInstance().quest.progress + "/"
                    + GameSession.getInstance().quest.stepTargets[i] + ")";
              }
              // When the current step reaches its target, the full text is drawn in the success
              // font and ellipsSet is left untouched.
              if (GameSession.getInstance().quest.progress != GameSession.getInstance().quest.stepTargets[i]) {
                Fonts font = !ellipsSet ? Fonts.highlight
                    : Fonts.normal;
                if (!ellipsSet) {
                  ellipsSet = true;
                  font.drawString(
                      g,
                      add,
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((MainCanvas.tick % 20) > 10) ? (MainCanvas.tick % 4 / 2)
                              : 0), lineY += 12,
                      0);
                }

                else {
                  font.drawString(
                      g,
                      "- ...",
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((MainCanvas.tick % 20) > 10) ? (MainCanvas.tick % 4 / 2)
                              : 0), lineY += 12,
                      0);

                }
              } else {
                Fonts.success.drawString(g, add, textLeft + 5,
                    lineY += 12, 0);
              }
            } else {

              // Counted steps not yet reached show "0/N". Earlier steps fall through to "(N/N)" in
              // the plain font.
              if (GameSession.getInstance().quest.currentStep <= i) {
                if (GameSession.getInstance().quest.stepTargets[i] != 1) {
                  add += " 0/" + GameSession.getInstance().quest.stepTargets[i];
                }
                Fonts font = !ellipsSet ? Fonts.highlight
                    : Fonts.normal;
                if (!ellipsSet) {
                  ellipsSet = true;
                  font.drawString(
                      g,
                      add,
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((MainCanvas.tick % 20) > 10) ? (MainCanvas.tick % 4 / 2)
                              : 0), lineY += 12,
                      0);

                } else {
                  font.drawString(
                      g,
                      "- ...",
                      textLeft
                          + 5
                          + ((font == Fonts.highlight) && ((MainCanvas.tick % 20) > 10) ? (MainCanvas.tick % 4 / 2)
                              : 0), lineY += 12,
                      0);

                }

              }

              else {
                if (GameSession.getInstance().quest.stepTargets[i] != 1) {
                  add += " (" + GameSession.getInstance().quest.stepTargets[i]
                      + "/" + GameSession.getInstance().quest.stepTargets[i] + ")";
                }
                Fonts.plain.drawString(g, add, textLeft + 5,
                    lineY += 12, 0);
              }
            }
          } else {
            // Uncounted steps before currentStep are plain. The first open one is highlighted and
            // later ones collapse to "- ...".
            if (GameSession.getInstance().quest.currentStep > i) {
              Fonts.plain.drawString(g, add, textLeft + 5,
                  lineY += 12, 0);
            } else {
              Fonts font = !ellipsSet ? Fonts.highlight
                  : Fonts.normal;
              if (!ellipsSet) {
                ellipsSet = true;
                font.drawString(
                    g,
                    add,
                    textLeft
                        + 5
                        + ((font == Fonts.highlight) && ((MainCanvas.tick % 20) > 10) ? (MainCanvas.tick % 4 / 2) : 0),
                    lineY += 12, 0);
              } else {
                font.drawString(
                    g,
                    "- ...",
                    textLeft
                        + 5
                        + ((font == Fonts.highlight) && ((MainCanvas.tick % 20) > 10) ? (MainCanvas.tick % 4 / 2) : 0),
                    lineY += 12, 0);

              }
            }

          }
          lastIx = i;
          lineCount++;

        }

      }

      // Leaves a 5 px gap before the reward lines.
      lineY += 5;
      for (int i = 0; i < GameSession.getInstance().quest.rewardLines.length; i++) {
        Fonts.detail.drawString(g,
            GameSession.getInstance().quest.rewardLines[i], textLeft + 5, lineY += 12,
            0);
        lineCount++;
      }
    }

    else {
      int seName = ChatPanel.getInstance().getTargetLocation();
      byte seType = ChatPanel.getInstance().getTargetNpc();
      String string;
      // A value of -3 in either the location or the NPC selects guideParts[3].
      if (seName != -3 && seType != -3) {
        if (GameSession.getInstance().quest == null && GameSession.getInstance().stage == 9
            && GameSession.getInstance().tutorial.step == 0) {
          string = Strings.noGuideText;
        } else {
          // Any other negative value returns before the scroll bar is created, so nothing is drawn
          // and creation waits for a later draw.
          if (seType < 0 || seName < 0) {
            return;
          }
          string = Strings.guideParts[0] + ChatPanel2.npcs[seType].name + Strings.guideParts[1]
              + MapState.locationNames[seName] + Strings.guideParts[2];
        }
      } else {
        string = Strings.guideParts[3];
      }
      // Only quest lines add to lineCount, so wrapped guide text does not count toward the scroll
      // range.
      String[] split = Fonts.plain.wrap(
          string, 150);
      for (int i = 0; i < split.length; i++) {
        if (i == 0) {
          // The first wrapped line resets lineY to textTop, and each later line goes 12 px below
          // the previous one.
          Fonts.plain.drawString(g, split[i], textLeft + 5,
              lineY = textTop, 0);
        } else {
          Fonts.plain.drawString(g, split[i], textLeft + 5,
              lineY += 12, 0);
        }

      }
    }

    if (null == scrollBar) {
      scrollBar = new DetailScrollBar();
      // The visible height is viewHeight - xxx - 40. For example, viewHeight 200 on a wide screen
      // gives 140.
      scrollBar.init(lineCount,
          12,
          panelX, panelY, panelWidth, viewHeight - xxx - 40, true, 1);
    }
  }

  public final void close() {
    // While timer is running, the close is refused: only busy3 is cleared and all other state is
    // kept.
    if (timer > 0) {
      busy3 = false;
      return;
    }

    // The dialog on tab 13 is only dropped once it reports closed.
    if ((null != dialog) && (tabIndex == 13) && dialog.closed) {
      dialog = null;
    }

    // Tab 13 tells the server about the close unless locked is set.
    if ((tabIndex == 13) && (!locked)) {
      NetworkManager.getInstance().sendAction((byte) 3,
          -1, (byte) -1, -1);
    }

    TouchInput.reset();
    GameMenu.getInstance();
    ChatPanel.refreshNeeded = true;
    MapState.selectedLocation = -1;
    // Static and cleared on every close, so it must be assigned again before drawPointers runs.
    backgroundImage = null;
    System.gc();
    busy2 = false;
    busy3 = true;
    ItemEventQueue.clear();
    MainCanvas.activeControl = null;
    MainCanvas.clearKeys();
    MainCanvas.resetPointer();
    dragStart = 0;
    dragFrames = 0;
    dragging = false;
    active = false;
    // A pending notice is queued when its delay has run out, or immediately in modes 14 and 5. Its
    // delay is then zeroed so it is queued only once.
    if (((GameSession.getInstance().noticeDelay <= 0 || GameSession.getInstance().mode == 14
        || GameSession.getInstance().mode == 5) && GameSession.getInstance().noticePending)) {
      MenuItem menuItem = new MenuItem(Strings.noticeLabels[0],
          11038, ChatPanel.getInstance());
      ChatPanel.getInstance().pendingItem = menuItem;
      GameSession.getInstance().noticeDelay = 0;

    }

  }

  public final void changeState() {

    // Same early return as close(). Nothing is reset while timer is positive.
    if (timer > 0) {
      busy3 = false;
      return;
    }
    if ((null != dialog) && (tabIndex == 13) && dialog.closed) {
      dialog = null;
    }

    if ((tabIndex == 13) && (!locked)) {
      NetworkManager.getInstance().sendAction((byte) 3,
          -1, (byte) -1, -1);
    }
    // Tab 15 also sends a close with -1.
    if (tabIndex == 15) {
      NetworkManager.getInstance().sendClose(
          -1);
    }

    GameMenu.getInstance();
    ChatPanel.refreshNeeded = true;
    MapState.selectedLocation = -1;
    backgroundImage = null;
    System.gc();
    busy2 = false;

    // Tabs 4 and 18 to 21 return to the main menu with anchorY and animFrame reset. Tab 23 returns
    // without that reset.
    if (tabIndex == 4) {
      showMainMenu();
      anchorY = 0;
      animFrame = 0;
    } else if (tabIndex == 24) {
      initList();
    } else if (tabIndex == 23) {
      showMainMenu();
    } else if ((tabIndex == 3)
        || (tabIndex == 14)) {

      // Tabs 3 and 14 only resume if canResume is set. Otherwise they fall back to the main menu.
      if (canResume) {
        busy3 = true;
      } else {
        showMainMenu();
        anchorY = 0;
        animFrame = 0;
      }

    }

    else if ((tabIndex == 18) || (tabIndex == 19)
        || (tabIndex == 20) || (tabIndex == 21)) {
      showMainMenu();
      anchorY = 0;
      animFrame = 0;
    } else if ((tabIndex == 8)
        || (tabIndex == 11)
        || (tabIndex == 16)) {
      initMainMenu();
      anchorY = 0;
      animFrame = 0;

    }

    else {
      // Any tab not listed above just sets busy3, as close() does.
      busy3 = true;
    }

    ItemEventQueue.clear();
    MainCanvas.activeControl = null;
    MainCanvas.clearKeys();
    MainCanvas.resetPointer();
    dragStart = 0;
    dragFrames = 0;
    dragging = false;

    if (((GameSession.getInstance().noticeDelay <= 0 || GameSession.getInstance().mode == 14
        || GameSession.getInstance().mode == 5) && GameSession.getInstance().noticePending)) {
      MenuItem menuItem = new MenuItem(Strings.noticeLabels[0],
          11038, ChatPanel.getInstance());
      ChatPanel.getInstance().pendingItem = menuItem;
      GameSession.getInstance().noticeDelay = 0;

    }

  }

}
