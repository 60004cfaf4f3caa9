package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Lazily created single instance; getInstance is not synchronized.
 */
public final class GameMenu {

    private static GameMenu instance;

    public static GameMenu getInstance() {
        if (instance == null) {
            instance = new GameMenu();
        }
        return instance;
    }

    /**
     * Stores the opposite of the current flag, 0 when on and 1 when off, then shows graphicsNotice with action 8885.
     * lowGraphic itself is not changed here.
     */
    public static void toggleLowGraphic() {
        if (GameCanvas.lowGraphic) {
            ItemEvent.setFlag("lowGraphic", 0);
            GameCanvas.showMessageWithAction(Strings.graphicsNotice, 8885, null);
        } else {
            ItemEvent.setFlag("lowGraphic", 1);
            GameCanvas.showMessageWithAction(Strings.graphicsNotice, 8885, null);
        }
    }

    /**
     * Exit is listed only when the panel is visible and the companion level is at least 2. With
     * hasPet, the refresh entry is inserted at index 2, so the menu has 8, 9 or 10 entries.
     */
    public static void setMainMenu() {
        if (GameCanvas.panel.active && GameSession.current().companion != null) {
            if (GameSession.current().companion.level >= 2) {
                InfoPanel.mainLabels = new String[]{Strings.menuChar, Strings.menuMail, Strings.menuServices,
                    Strings.menuNearby, Strings.menuWorldChat, Strings.menuAccount, Strings.menuSettings,
                    Strings.menuAutomation, Strings.menuExit};
                if (GameSession.current().hasPet) {
                    InfoPanel.mainLabels = new String[]{Strings.menuChar, Strings.menuMail, Strings.menuRefresh,
                        Strings.menuServices, Strings.menuNearby, Strings.menuWorldChat, Strings.menuAccount,
                        Strings.menuSettings, Strings.menuAutomation, Strings.menuExit};
                }
            } else {
                InfoPanel.mainLabels = new String[]{Strings.menuChar, Strings.menuMail, Strings.menuServices,
                    Strings.menuNearby, Strings.menuWorldChat, Strings.menuAccount, Strings.menuSettings,
                    Strings.menuAutomation};
                if (GameSession.current().hasPet) {
                    InfoPanel.mainLabels = new String[]{Strings.menuChar, Strings.menuMail, Strings.menuRefresh,
                        Strings.menuServices, Strings.menuNearby, Strings.menuWorldChat, Strings.menuAccount,
                        Strings.menuSettings, Strings.menuAutomation};
                }
            }
        } else {
            InfoPanel.mainLabels = new String[]{Strings.menuChar, Strings.menuMail, Strings.menuServices,
                Strings.menuNearby, Strings.menuWorldChat, Strings.menuAccount, Strings.menuSettings,
                Strings.menuAutomation};
            if (GameSession.current().hasPet) {
                InfoPanel.mainLabels = new String[]{Strings.menuChar, Strings.menuMail, Strings.menuRefresh,
                    Strings.menuServices, Strings.menuNearby, Strings.menuWorldChat, Strings.menuAccount,
                    Strings.menuSettings, Strings.menuAutomation};
            }
        }

    }

    /**
     * Feedback for a tab change: a short vibration.
     */
    public static void click() {
        Display.getDisplay(main.GameMidlet.midlet).vibrate(20);
    }

    public static void setOptionsMenu() {
        if (!GameCanvas.touchOptions) {
            InfoPanel.secondaryLabels = new String[]{Strings.highGraphicsLabel, Strings.lowGraphicsLabel,
                Strings.serverChatOnLabel, Strings.serverChatOffLabel};
        } else {
            boolean analogOn = ColorPalette.stickMode != 0;
            // The touch rows: the graphics switch, labelled by lowGraphic, and the stick switch
            // (row 1, whose label applySelectedOption rewrites), labelled by the stick's mode.
            InfoPanel.secondaryLabels = new String[]{GameCanvas.lowGraphic ? Strings.highGraphicsLabel : Strings.lowGraphicsLabel,
                analogOn ? Strings.analogOn : Strings.analogOff};
        }
    }

    public static void resetAll() {
        // The session is cleared before the map view and panel are refreshed and reset.
        SessionManager.getInstance().clearSession();
        GameCanvas.mapView.refresh();
        GameCanvas.panel.reset();
        GameCanvas.panel.update();
    }
}
