package unnamed;

import javax.microedition.lcdui.Image;

public final class InfoPanel implements ActionListener, AutomationHook {
	public DialogBox dialog;

	private void buildDetailText(ItemEntry2 item) {
		attachment = new Cursor();
		String detail = "";

		// Items of another character class show that class's name first
		if (item.type.characterClass != GameSession.current().characterClass) {
			if (item.type.characterClass == 0) {
				detail =
					detail + "\n|7|" + 1 + "|" + Strings.firstClassName;
			} else if (item.type.characterClass == 1) {
				detail =
					detail + "\n|7|" + 1 + "|" + Strings.secondClassName;
			} else if (item.type.characterClass == 2) {
				detail =
					detail + "\n|7|" + 1 + "|" + Strings.thirdClassName;
			}
		}
		String plusSuffix = "";
		if (item.attributes != null) {
			for (int i = 0; i < item.attributes.length; ++i) {
				// An attribute of kind 72 becomes a " [+n]" suffix on the name and is left out of
				// the body below; if several exist, the last one wins.
				if (item.attributes[i].kind.id == 72) {
					plusSuffix = " [+" + item.attributes[i].value + "]";
				}
			}
		}

		detail =
			detail + "|0|" + 1 + "|" + item.type.name
			+ plusSuffix;

		if (item.attributes != null) {
			for (int i = 0; i < item.attributes.length; ++i) {
				boolean special =
					item.attributes[i].kind.key.startsWith("$");
				if (special) {
					String value = item.attributes[i].getSpecialText();
					// A "$" attribute is shown only for value 1 (tag 1) or value 0 (tag 0); any
					// other value adds nothing.
					if (item.attributes[i].value == 1) {
						detail =
							detail
							+ "\n|1|" + 1 + "|"
							+ value;
					}
					if (item.attributes[i].value == 0) {
						detail =
							detail
							+ "\n|0|" + 1 + "|"
							+ value;
					}
				} else {
					String value = item.attributes[i].getText();
					if (!value.equals("")
						&& (item.attributes[i].kind.id
						!= 72)) {
						// Kinds 102 and 107 only set the star slots on the cursor and add no text;
						// the byte cast keeps just the low 8 bits of the value.
						if (item.attributes[i].kind.id == 102) {
							attachment.starSlot =
						(byte) item.attributes[i].value;
							new
						StringBuffer("STAR SLOT= ").append(attachment.starSlot);
							NumberFormat.debug();
						} else if (item.attributes[i].kind.id == 107) {
							attachment.secondStarSlot =
						(byte) item.attributes[i].value;
							new
						StringBuffer("STAR SLOT= ").append(attachment.secondStarSlot);
							NumberFormat.debug();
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
		if (currentItem.type.requiredLevel > 1) {
			String levelText =
				Strings.requiredLevelLabel + ": " + currentItem.type.requiredLevel;

			if (currentItem.type.requiredLevel > GameSession.current().level) {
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
		currentItem.costDifference = computeCostDifference(currentItem);

		detail =
			detail
			+ "\n--"
			+ "\n|6|"
			+ item.type.description;
		if (attachment.secondStarSlot > 0) {
			// Extra blank lines when the second star slot is set.
			detail = detail + "\n\n";
		}
		layoutMessage(attachment, detail);
		// The item's image id goes into pendingCount, and the widths and chat target from an
		// earlier panel are cleared.
		pendingCount = item.type.imageId;
		cachedWidths = null;
		chatTarget = null;
	}

	private void layoutMessage(Cursor destCursor, String message) {
		destCursor.width = 160;
		destCursor.x = 3 + anchorX;
		// Text wraps at width minus 10, so 150 pixels for the fixed width of 160.
		destCursor.lines =
			FontSet.regular.wrap(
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
		attachment = new Cursor();

		String detail =
			"|0|"
			+ group.name;
		detail =
			detail
			+ "\n|1|"
			+ CharacterEvent.categoryName(group.category);
		// Only the first event whose id matches the group is used; with no match, no stat lines
		// are added and cachedWidths is left as it was.
		for (int iterator = 0; iterator < combineView.size(); ++iterator) {
			CharacterEvent candidate =
			(CharacterEvent) combineView.elementAt(iterator);
			if (group.eventId != candidate.id) {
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
			cachedWidths =
				new int[] { candidate.firstWidth, candidate.secondWidth,
							candidate.thirdWidth };
			break;
		}

		detail =
			detail
			+ "\n--";
		for (int effectIterator = 0; effectIterator < group.descriptionLines.length; ++effectIterator) {
			detail =
				detail + "\n"
				+ group.descriptionLines[effectIterator];
		}

		// Progress is shown only while the group's state is 1.
		if (group.state == 1) {
			detail =
				detail
				+ "\n|6|"
				+ Strings.progressLabel + " "
				+ group.progress + "/" + group.goal;
		}
		layoutMessage(attachment, detail);
		chatTarget = null;
	}

	private void showSlotInfo(CharacterEvent eventView) {
		String detail =
			"|0|" + 1 + "|"
			+ eventView.name;

		// Tag 2 is the default for categories other than 0, 1 and 2.
		String type = "\n|2|" + 1 + "|";
		if (eventView.category == 0) {
			type = "\n|7|" + 1 + "|";
		}
		if (eventView.category == 1) {
			type = "\n|1|" + 1 + "|";
		}
		if (eventView.category == 2) {
			type = "\n|0|" + 1 + "|";
		}

		detail =
			detail
			+ type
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
		attachment = new Cursor();
		layoutMessage(attachment, detail);
		cachedWidths =
			new int[] { eventView.firstWidth, eventView.secondWidth, eventView.thirdWidth };
		currentItem = null;
		chatTarget = null;
	}

	private void showSkillInfo(ItemEvent eventView) {
		String detail =
			"|0|"
			+ eventView.name;

		// The description is wrapped here with the secondary font, and layoutMessage wraps the
		// whole text again.
		String[] output =
			FontSet.secondary.wrap(
				eventView.description,
				panelWidth - 60);

		for (int line = 0; line < output.length; ++line) {
			detail =
				detail
				+ "\n|2|"
				+ output[line];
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
			+ eventView.progressMax;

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

		attachment = new Cursor();
		layoutMessage(attachment, detail);
		pendingCount =
			(ItemCatalog.get(
				(byte) eventView.catalogId)).imageIds[0];
		currentItem = null;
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
					+ NumberFormat.format(nextLevel.cost)
					+ " " + Strings.currencyName;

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
				+ NumberFormat.format(nextLevel.cost)
				+ " " + Strings.currencyName;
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
		currentItem = null;
		cachedWidths = null;
		chatTarget = null;

		attachment = new Cursor();
		layoutMessage(attachment, info);
		pendingCount = 0;
	}

	public final void reset() {
		// Fixed layout pins the slot at (156, 3); otherwise it sits 19 pixels in from the
		// bottom-right corner.
		if (GameCanvas.fixedLayout) {
			activeSlot.x = 156;
			activeSlot.y = 3;
		} else {
			activeSlot.x = GameCanvas.screenWidth - 19;
			activeSlot.y = GameCanvas.screenHeight - 19;
		}
		activeSlot.pressed = false;
		Cursor.shown = null;
		ResourceCleaner.releaseResources();
		timer = 20;
		active = true;
		busy3 = false;
		GameMenu.getInstance();
	}

	public final void update() {
		// While a dialog is visible, it takes all input, and the keys and pointer are released
		// before returning, so nothing else sees them this frame.
		if (dialog != null && dialog.visible) {
			if (dialog.leftButton != null && (GameCanvas.keyPressed[12] || TouchChecker.isTouched(dialog.leftButton))) {
				dialog.leftButton.press();
			}
			if (dialog.rightButton != null && (GameCanvas.keyPressed[13] || TouchChecker.isTouched(dialog.rightButton))) {
				dialog.rightButton.press();
			}
			if (dialog.okButton != null && (GameCanvas.keyPressed[5] || TouchChecker.isTouched(dialog.okButton))) {
				dialog.okButton.press();
			}

			// Checked again because a button press can hide the dialog.
			if (dialog.visible && GameCanvas.lastKey != 0) {
				dialog.handleKey(GameCanvas.lastKey);
				GameCanvas.lastKey = 0;
			}
			GameCanvas.releaseKeys();
			GameCanvas.releasePointer();
			return;
		}
	}

	public static Image arrowImage;

	private int timer;

	public Cursor attachment;

	public ItemList combineView;

	private int pendingCount;

	private int[] cachedWidths;

	private int chosenIndex;

	private boolean cancelPending;

	public boolean active;

	public MenuItem activeSlot;

	private GameSession chatTarget;

	public int anchorX;

	private boolean busy3;

	private int maxVisibleRows;

	public int panelWidth;
	public String[] helpLines;

	public int selectedIndex;

	private ItemEntry2 currentItem;
}
