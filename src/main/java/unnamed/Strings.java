package unnamed;

/**
 * The UI texts (Vietnamese), as plain static fields so that a later language pack or the server
 * can replace them. Texts that the code builds by concatenation carry their own spaces and
 * punctuation, as noted on each. The tab label arrays are {first line, second line}; an empty
 * second line draws the first line alone. distributor is the build's channel (2 = top-up through
 * an external web page).
 */
public final class Strings {

    /**
     * No instances: the texts are reached only through the static fields.
     */
    private Strings() {
    }

    // Build channel: 2 opens the top-up as an external page (InfoPanel tab 20, row 4)
    public static int distributor = 0;

    // Main menu (GameMenu.setMainMenu; InfoPanel.handleMenuChoice gives each row its action)
    public static String menuChar = "Nhân vật";
    // Row 1 opens the mail list
    public static String menuMail = "Hộp thư";
    // Row 2 with a pet: asks the server to send everything again
    public static String menuRefresh = "Làm mới";
    // Row 2 (3 with a pet), the open request: the town's services (tab 10: shop, market, box,
    // smith, gifts, trade)
    public static String menuServices = "Dịch vụ";
    // Row 3 (the check): the menu of a player nearby (tab 10)
    public static String menuNearby = "Quanh đây";
    // Row 4: the world-chat input
    public static String menuWorldChat = "Chat thế giới";
    // Row 5: the account menu (tab 20)
    public static String menuAccount = "Tài khoản";
    // Row 6: the settings (tab 19)
    public static String menuSettings = "Cài đặt";
    // Row 7: turns the automation on or off; row 8 (exit) then resets the session
    public static String menuAutomation = "Tự động";
    /**
     * InfoPanel.handleMenuChoice picks the action by row position, not by text. The texts may
     * change, but the row order must stay.
     */
    public static String menuExit = "Thoát";

    // Settings rows (GameMenu.setOptionsMenu), each saying what choosing it does. Keys: high and low
    // graphics, server chat on and off. Touch: the graphics row (highGraphicsLabel while low graphics
    // are on, else lowGraphicsLabel), then the stick row (analogOn while the stick is on, else analogOff).
    public static String highGraphicsLabel = "Chuyển sang đồ họa cao";
    public static String lowGraphicsLabel = "Chuyển sang đồ họa thấp";
    public static String serverChatOnLabel = "Bật chat máy chủ";
    public static String serverChatOffLabel = "Tắt chat máy chủ";
    // Shown after a graphics setting is stored (command 8885)
    public static String graphicsNotice = "Cần khởi động lại trò chơi để áp dụng thay đổi";
    /**
     * Shown while the stick is on, so its text offers to turn it off; analogOff does the reverse.
     */
    public static String analogOn = "Tắt cần điều khiển";
    public static String analogOff = "Bật cần điều khiển";

    // Defaults of InfoPanel.mainLabels / secondaryLabels before GameMenu fills them
    public static String mainLabel0 = "Nhân vật";
    public static String sharedLabel = "Khác";
    public static String mainLabel2 = "Kỹ năng";
    public static String mainLabel3 = "Bản đồ";
    public static String mainLabel4 = "Nhiệm vụ";
    public static String mainLabel5 = "Tài khoản";
    public static String mainLabel6 = "Hỗ trợ";
    public static String secondaryLabel0 = "Đồ họa";

    // Account menu, tab 20 (InfoPanel.optionLabels)
    public static String optionLabel0 = "Mật khẩu rương";
    public static String optionLabel1 = "Danh sách";
    // Row 2 (the details request): the top list
    public static String optionLabel2 = "Xếp hạng";
    public static String optionLabel3 = "Thông tin";
    /**
     * Row 4, the top-up. It opens as an external page when distributor is 2 and is refused up to
     * level 10 with levelTooLow.
     */
    public static String optionLabel4 = "Nạp tiền";
    public static String extraMenu = "Mở rộng";
    // Top-up is refused at level 10 and below
    public static String levelTooLow = "Cần đạt cấp 11 để nạp tiền";
    public static String craftLabel = "Chế tạo";

    // Sub-tab labels {line 1, line 2}
    public static String[][] mainTabLabels = {{"Nhiệm", "vụ"}, {"Hành", "trang"}, {"Kỹ", "năng"}, {"Bang", "hội"}, {"Hệ", "thống"}};
    public static String[] storageTabLabels = {"Rương", "đồ"};
    public static String[] sideTabLabels = {"Hành", "trang"};
    public static String[] combineTabLabels = {"Ghép", "đồ"};
    public static String[] statTabLabels = {"Chỉ", "số"};
    public static String[] mapTabLabels = {"Bản", "đồ"};
    // Trade: own offer, partner's offer (sub-tabs 1 and 2 of tab 13)
    public static String[] ownOfferTabLabels = {"Đồ", "của bạn"};
    public static String[] partnerOfferTabLabels = {"Đồ", "đối phương"};
    // Companion tab 21: equipment, orders, bag; without the bag when a side panel shows it
    public static String[][] optionTabs = {{"Trang", "bị"}, {"Mệnh", "lệnh"}, {"Hành", "trang"}};
    /**
     * Keeps the first two entries of optionTabs in the same order, so sub-tab 1 is the orders in
     * either form.
     */
    public static String[][] optionTabsAlt = {{"Trang", "bị"}, {"Mệnh", "lệnh"}};

    // Companion orders (tab 21, sub-tab 1); the companion's state indexes these too.
    // The sixth (account type 1) asks for confirmation first.
    public static String bottomLabel0 = "Đi theo";
    public static String bottomLabel1 = "Bảo vệ";
    public static String bottomLabel2 = "Tấn công";
    public static String bottomLabel3 = "Về nhà";
    public static String bottomLabel4 = "Nghỉ ngơi";
    /**
     * Index 5, the order confirmed with confirmQuestion for account type 1. Moving any of these
     * six changes which name each companion state shows.
     */
    public static String bottomLabel5 = "Giải phóng";
    public static String confirmQuestion = "Bạn có chắc chắn không?";
    public static String stateLabel = "Trạng thái";

    // Tab headers
    public static String menuButtonLabel = "Menu";
    public static String headerTab2 = "Rương đồ";
    public static String headerTab3 = "Chỉ số";
    public static String headerTab4 = "Bản đồ";
    public static String headerTab7 = "Hành trang";
    public static String headerTab8 = "Trò chuyện";
    public static String headerTab9 = "Phần thưởng";
    public static String headerTab10 = "Người chơi";
    public static String headerTab11 = "Bạn bè";
    public static String headerTab13 = "Giao dịch";
    public static String headerTab14 = "Danh sách";
    public static String headerTab16 = "Lời mời";
    public static String headerTab17 = "Ký gửi";
    // Tab 18: the items offered to the player, each accepted or refused
    public static String headerTab18 = "Quà tặng";
    public static String headerTab19 = "Cài đặt";
    public static String headerTab20 = "Tài khoản";
    public static String headerTab22 = "Chế tạo";
    public static String headerTab23 = "Hộp thư";

    // Version header: versionLabel + " 1.6.6", nameLabel + ": " + name, serverLabel + " " + server + ":"
    public static String versionLabel = "Phiên bản";
    /**
     * The header reads "Phiên bản 1.6.6" and "Tên: " plus the name. The labels carry no colon or
     * trailing space of their own.
     */
    public static String nameLabel = "Tên";
    public static String serverLabel = "Máy chủ";
    public static String notSet = "Chưa đăng ký tài khoản";

    // Character status and map card
    public static String progressLabel = "Tiến độ";
    public static String amountLabel = "Tích lũy";
    public static String healthLabel = "HP";
    public static String manaLabel = "MP";
    public static String damageLabel = "Sức đánh";
    public static String armorLabel = "Giáp";
    public static String chanceLabel = "Chí mạng";
    // One name per map area (MapInfo.areaIndex)
    public static String[] areaNames = {"Vùng đồng bằng", "Vùng núi", "Vùng sa mạc"};
    // " " + zonePrefix + zone
    public static String zonePrefix = "khu ";
    public static String detailLabel = "Chi tiết";
    public static String noneText = "Không có";
    public static String mapLabel = "Bản đồ";
    public static String mapHint = "Chạm vào một địa điểm để xem";

    // Item detail box (InfoPanel.buildDetailText)
    public static String firstClassName = "Chỉ dành cho hệ Chiến binh";
    public static String secondClassName = "Chỉ dành cho hệ Pháp sư";
    public static String thirdClassName = "Chỉ dành cho hệ Xạ thủ";
    public static String requiredLevelLabel = "Yêu cầu cấp";
    public static String playerLevelLabel = "Cấp của bạn";
    public static String primaryStatLabel = "Sức đánh";
    public static String secondaryStatLabel = "Phòng thủ";
    public static String extraStatLabel = "Tốc độ";
    public static String firstRateLabel = "Chí mạng";
    public static String secondRateLabel = "Né tránh";
    public static String rateSuffix = "%";
    public static String rankLabel = "Mức";
    public static String powerLabel = "Sức mạnh";
    public static String progressAmountLabel = "Đã đạt";
    public static String countLabel = "Số lượng";
    public static String timeLabel = "Thời gian";
    public static String levelLabel = "Cấp";
    // bonusLabel + value (skill detail) and bonusLabel + ": " + value (rank card)
    public static String bonusLabel = "Cộng thêm ";
    public static String durationLabel = "Thời gian hiệu lực";
    // duration + durationUnit
    public static String durationUnit = " giây";
    public static String maxLevelText = "Đã đạt cấp tối đa";
    // prefix + cost + " " + currencyUnit
    public static String upgradeCostPrefix = "Nâng cấp cần ";
    /**
     * Same shape as upgradeCostPrefix: cost 200 reads "Học cần 200 vàng". Both prefixes end in the
     * space before the cost.
     */
    public static String learnCostPrefix = "Học cần ";
    public static String notLearnedText = "Chưa học";

    // Skill and stat rows: level + " " + requiresLabel + " " + cost + " " + currencyUnit
    public static String requiresLabel = "cần";
    /**
     * Same text as currencyUnit but a separate field, so renaming the currency needs both changed.
     */
    public static String learnCostSuffix = "vàng";
    /**
     * Kept in the same order as the ...GainSuffix and ...StatHint fields: HP, MP, damage, armor.
     */
    public static String firstStatName = "HP";
    public static String secondStatName = "MP";
    public static String thirdStatName = "Sức đánh";
    public static String fourthStatName = "Giáp";
    public static String bonusStatName = "Chí mạng";

    // Money: trade, fixed prices, stat and skill costs
    public static String currencyUnit = "vàng";
    public static String moneyLabel = "Tiền giao dịch";
    // Shop prices: price + " " + priceUnit, altPrice + " " + altPriceUnit
    public static String priceUnit = "vàng";
    /**
     * Price 100 reads "100 vàng"; altPrice 5 reads "5 ngọc".
     */
    public static String altPriceUnit = "ngọc";

    // Stat upgrades (tab 0, sub-tab 2)
    // notEnoughPrefix + money + requiredInfix + cost
    public static String notEnoughPrefix = "Không đủ vàng: bạn có ";
    /**
     * Money 120 and cost 500 give "Không đủ vàng: bạn có 120, cần 500".
     */
    public static String requiredInfix = ", cần ";
    // confirmCostPrefix + cost + confirmGainInfix + gain + nthGainSuffix
    public static String confirmCostPrefix = "Dùng ";
    /**
     * Cost 500 and gain 20 give "Dùng 500 vàng để tăng 20 HP gốc?". The infix carries the unit and
     * both spaces around the gain.
     */
    public static String confirmGainInfix = " vàng để tăng ";
    public static String firstGainSuffix = " HP gốc?";
    public static String secondGainSuffix = " MP gốc?";
    public static String thirdGainSuffix = " sức đánh gốc?";
    public static String fourthGainSuffix = " giáp gốc?";
    /**
     * Starts with "%" and no space, so gain 2 reads "2% chí mạng gốc?".
     */
    public static String fifthGainSuffix = "% chí mạng gốc?";
    // buyLabel + "\n" + gain + unit (+ "\n-" + cost); the third unit stands on its own line
    public static String buyLabel = "Tăng";
    /**
     * The first two units start with a space so they follow the number on the same line, as in
     * "Tăng\n20 HP\n-500".
     */
    public static String firstUnitLabel = " HP";
    public static String secondUnitLabel = " MP";
    /**
     * Has no leading space, unlike the other two units, because it is not joined to the number.
     */
    public static String thirdUnitLabel = "sức đánh";
    // Stat tip: useLabel + " " + cost + " " + currencyUnit, then the hint
    public static String firstStatHint = "Tăng HP gốc của bạn";
    public static String secondStatHint = "Tăng MP gốc của bạn";
    public static String thirdStatHint = "Tăng sức đánh gốc của bạn";

    // Popup entries
    public static String useLabel = "Sử dụng";
    public static String removeLabel = "Bỏ ra";
    public static String toStorageLabel = "Cất vào rương";
    public static String unequipToStorageLabel = "Tháo cất vào rương";
    public static String dropLabel = "Vứt bỏ";
    public static String exportLabel = "Chuyển";
    public static String selectForCombineLabel = "Chọn";
    public static String tradeOfferLabel = "Giao dịch";
    public static String sellLabel = "Bán";
    public static String viewItemLabel = "Xem";
    /**
     * Same text as viewItemLabel, yet a separate field: changing one leaves the other as it is.
     */
    public static String viewLabel = "Xem";
    public static String upgradeLabel = "Nâng cấp";
    public static String learnLabel = "Học";
    public static String close = "Đóng";
    public static String select = "Chọn";
    public static String deleteLabel = "Xóa";
    public static String addLabel = "Kết bạn";
    // Friend list entry 8004: invites the player to chat
    public static String chatInviteLabel = "Mời chat";
    public static String acceptOption = "Đồng ý";
    public static String rejectOption = "Từ chối";
    public static String yes = "Có";
    public static String no = "Không";
    /**
     * Same text as acceptOption, acceptRequestLabel and tradeButton; each field is set on its own.
     */
    public static String confirmLabel = "Đồng ý";
    public static String cancel = "Hủy";
    public static String joinLabel = "Tham gia";
    public static String infoLabel = "Thông tin";
    // Clan member actions
    public static String approveLabel = "Duyệt";
    public static String promoteLabel = "Phong chức";
    public static String reportLabel = "Tố cáo";
    // Top list popup (go to that player)
    public static String[] goToLabels = {"Đến chỗ"};
    // Friend requests (tab 16)
    public static String acceptRequestLabel = "Đồng ý";
    public static String refuseRequestLabel = "Từ chối";
    public static String onlineLabel = "Đang trực tuyến";
    public static String offlineLabel = "Ngoại tuyến";

    // Shop entries: label + "\n" + amount + "\n" + unit
    public static String priceLabel = "Mua";
    /**
     * Label 'Mua', amount 100 and unit 'vàng' give three lines: "Mua", "100", "vàng". Đổi and Nhận
     * take the same shape.
     */
    public static String fixedPriceLabel = "Đổi";
    public static String receiveLabel = "Nhận";
    public static String freeHint = "miễn phí";
    // Consignment rows (tab 17)
    public static String consignForGoldLabel = "Ký gửi (vàng)";
    public static String consignForGemsLabel = "Ký gửi (ngọc)";
    public static String cancelSaleLabel = "Hủy bán";
    public static String renewSaleLabel = "Gia hạn";
    public static String doneLabel = "Nhận tiền";
    public static String sellingLabel = "Đang bán";
    public static String soldLabel = "Đã bán";

    // Lists
    public static String scrollUpHint = "Kéo lên";
    public static String scrollDownHint = "Kéo xuống";
    public static String emptyList = "Danh sách trống";
    public static String noEntries = "Không có phần thưởng";
    // pricePrefix + price + " " + currencyUnit
    public static String pricePrefix = "Giá: ";
    public static String slotButton = "Nhận";
    public static String combineButton = "Ghép đồ";
    public static String emptyChatText = "Chưa có tin nhắn";
    public static String toggleLabel = "Đổi";
    /**
     * Unlike the settings rows, these two state the current setting, not the action that choosing
     * it performs.
     */
    public static String chatOnText = "Nhận tin nhắn: Bật";
    public static String chatOffText = "Nhận tin nhắn: Tắt";
    public static String emptyRosterText = "Không có lời mời nào";
    public static String noFriendsText = "Chưa có bạn bè";
    public static String[] groupHintLines = {"Bạn chưa có bang hội.", "Hãy tạo bang mới", "hoặc xin vào một bang."};
    public static String emptySlotLabel = "Chưa chọn vật phẩm";
    public static String pageLabel = "Trang";
    // requiredLabel + " " + power
    public static String requiredLabel = "Sức mạnh yêu cầu:";
    // countPrefix + ": " + used + "/" + total + " " + countSuffix
    public static String countPrefix = "Đã dùng";
    /**
     * With 12 of 40 slots used, the line reads "Đã dùng: 12/40 ô".
     */
    public static String countSuffix = "ô";
    public static String slotTitle = "Hành trang";
    public static String ratingLabel = "Đánh giá";
    public static String progressBarLabel = "Thể lực";

    // Rank and event cards
    public static String rankingLabel = "Xếp hạng";
    public static String noEventLabel = "Chưa có sự kiện";
    public static String requirementLabel = "Yêu cầu";
    public static String rewardLabel = "Phần thưởng";
    // eventConfirmPrefix + event title
    public static String eventConfirmPrefix = "Tham gia sự kiện ";

    // Clan page (tab 0, sub-tab 3): titles and the option grid {line 1, line 2}
    public static String noGroupTitle = "Danh sách bang";
    // groupTitle + " " + name
    public static String groupTitle = "Bang";
    public static String groupListTitle = "Các bang hội";
    public static String noGroupHint = "Bạn chưa có bang hội";
    public static String[] createOption = {"Tạo", "bang"};
    public static String[] searchOption = {"Tìm", "bang"};
    // Each label names what its column does in InfoPanel.updateLogic. Group list: team message,
    // group list again, the members (alone: the members). Members: back to the group list, leave,
    // team message, leave or (leader) disband.
    public static String[] groupsPageMessageOption = {"Nhắn", "tin"};
    public static String[] refreshGroupsOption = {"Làm", "mới"};
    public static String[] showMembersOption = {"Thành", "viên"};
    public static String[] showGroupsOption = {"Các", "nhóm"};
    public static String[] leaveTeamOption = {"Rời", "bang"};
    /**
     * Same text as groupsPageMessageOption, but only the members page reads this field.
     */
    public static String[] membersPageMessageOption = {"Nhắn", "tin"};
    public static String[] disbandOption = {"Giải", "tán"};
    // The team name prompt: performChat creates the team with the typed name
    public static String teamPromptText = "Nhập tên bang";
    public static String teamNameLabel = "Tên bang";
    // The team search prompt: performChat sends the typed name as the search
    public static String teamSearchText = "Tìm bang";

    // Trade (tab 13): confirm/lock lines carry the state suffix
    public static String tradeConfirmText = "Xác nhận";
    public static String lockText = "Khóa";
    /**
     * The suffix brings its own colon and space, giving "Xác nhận: rồi" or "Khóa: chưa".
     */
    public static String readySuffix = ": rồi";
    public static String notReadySuffix = ": chưa";
    public static String lockButton = "Khóa";
    public static String unlockButton = "Mở";
    public static String tradeButton = "Đồng ý";
    public static String partnerLocked = "Đối phương đã khóa";
    public static String partnerNotLocked = "Đối phương chưa khóa";
    public static String tradeHintTitle = "Giao dịch";
    public static String tradeHintFirst = "Chọn đồ trong hành trang để đưa vào";
    public static String tradeHintSecond = "Khóa lại khi đã xong";
    public static String tradeHintThird = "Cả hai khóa rồi mới đồng ý";
    public static String confirmTradeMessage = "Bạn đồng ý giao dịch?";
    public static String tradeLockedText = "Đã khóa, không thể thêm vật phẩm";
    public static String itemAlreadyAdded = "Vật phẩm này đã được chọn";

    // Input dialogs: the command texts route the typed text in InfoPanel.performChat
    public static String worldChatPrompt = "Chat thế giới";
    public static String inputHint = "Nội dung";
    // World chat needs level 5
    public static String levelTooLowMessage = "Cần đạt cấp 5 để chat thế giới";
    public static String quickChatPrompt = "Chat";
    public static String quickChatEmpty = "Bạn chưa nhập nội dung";
    // Clan message (command and label), also the team page's notice prompt
    public static String teamMessagePrompt = "Nhắn tin bang";
    public static String teamMessageEmpty = "Bạn chưa nhập nội dung";
    // Safe password, 6 digits (tab 20, row 0; command and label)
    public static String safePasswordPrompt = "Mật khẩu rương (6 số)";
    /**
     * Must agree with the six-digit check; the prompt and this message both state six digits.
     */
    public static String safePasswordInvalid = "Mật khẩu phải có đúng 6 chữ số";
    public static String invalidInput = "Chỉ được nhập số";
    public static String textPrompt = "Nhập nội dung";
    // Private message: label is sendToLabel + " " + name
    public static String privateMessagePrompt = "Chat riêng";
    public static String sendToLabel = "Gửi tới";
    public static String tradeCountPrompt = "Nhập số lượng";
    public static String invalidCount = "Số lượng không hợp lệ";
    // Trade money (compared by identity in performChat)
    public static String offerTitle = "Nhập số vàng giao dịch";
    public static String offerHint = "Số vàng";
    public static String invalidSellCount = "Số vàng không hợp lệ";
    public static String sellCountTooHigh = "Vượt quá số vàng cho phép";
    // Consignment prices: gold, then gems; + " " / "  " when a count was asked first
    public static String firstValuePrompt = "Giá bán (vàng)";
    public static String secondValuePrompt = "Giá bán (ngọc)";
    public static String valueLabel = "Giá trị";
    public static String itemInfoTitle = "Đang tải thông tin...";
    // chatInfoHead + sender + chatInfoMiddle + text + chatInfoTail
    public static String chatInfoHead = "Tin nhắn từ ";
    /**
     * Sender B and text hi give 'Tin nhắn từ B: "hi"'. The middle and tail parts add the quotes.
     */
    public static String chatInfoMiddle = ": \"";
    public static String chatInfoTail = "\"";
    public static String zoneBlockedMessage = "Không thể thực hiện ở khu vực này";

    // Combine result (the NPC says these)
    public static String effectLabel = "Để ta xem nào...";
    public static String successMessage = "Thành công rồi!";
    public static String failMessage = "Thất bại rồi, lần sau nhé!";

    // Guide (quest) card: [0] + NPC + [1] + place + [2]; [3] when there is no target
    public static String[] guideParts = {"Hãy đến gặp ", " tại ", " để tiếp tục nhiệm vụ",
        "Hãy làm theo hướng dẫn trên màn hình"};
    /**
     * For no quest at all, as opposed to guideParts[3], which covers a quest without a target.
     */
    public static String noGuideText = "Hiện chưa có nhiệm vụ";
    public static String buttonCaption = "Chỉ đường";
    public static String[] noticeLabels = {"Thông báo"};

    // Clan member categories (CharacterEvent.categoryName): leader, member, waiting for approval
    public static String[] categoryNames = {"Bang chủ", "Thành viên", "Chờ duyệt"};
    // Automation settings form: the store could not be written
    public static String settingsNotSaved = "Không lưu được cài đặt";
    // Button of the message and confirm boxes (GameCanvas)
    public static String ok = "OK";
}
