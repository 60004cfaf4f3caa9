package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The automation settings form: opened from the account menu, kept in the RMS store. */
public class SettingsFormTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    private static Display display() {
        return Display.getDisplay(main.GameMidlet.midlet);
    }

    /** Waits for the game screen to be shown again (the display changes screens on its own thread). */
    private static void waitForGameScreen() {
        Game.waitFor(() -> display().getCurrent() == GameCanvas.gameScreen);
    }

    /** With a pet, the account menu's extra entry closes the panel and shows the form; cancel goes back. */
    @Test
    public void extraEntryOpensForm() {
        boolean pet = GameSession.current().hasPet;
        // The extra entry is only listed with a pet; the old value is restored in finally.
        GameSession.current().hasPet = true;
        try {
            Menus.openSystemTab();
            // Entry 6 of the system tab is the account menu, which is tab 20.
            Menus.choose(6);
            assertEquals(20, GameCanvas.panel.tabIndex);
            Menus.choose(5);
            Game.waitFor(() -> display().getCurrent() instanceof Form);
            Displayable shown = display().getCurrent();
            assertFalse(GameCanvas.panel.active);
            // The form object is reached through the command listener it registered on the shown
            // screen.
            SettingsForm form = (SettingsForm) Menus.field(shown, "listener");
            form.commandAction(form.cancelCommand, shown);
            waitForGameScreen();
        } finally {
            GameSession.current().hasPet = pet;
            // Even after a failed assertion, the game screen is shown again and the panel closed,
            // so later tests do not start on the form.
            display().setCurrent(GameCanvas.gameScreen);
            waitForGameScreen();
            Menus.close();
        }
    }

    private static TextField[] fields(SettingsForm f) {
        return new TextField[] { f.chatTextField, f.pauseTextField, f.hpBuffField, f.kiBuffField, f.buffTimeField,
                f.attackTimeField, f.pickupRangeField, f.mapZoneField, f.mobHpLimitField, f.bossNameField };
    }

    /** Saved values show in the next form, and after a restart (the class read afresh from the store). */
    @Test
    public void savedValuesShownAgain() throws Exception {
        // Each value must be read back exactly as typed, including the slash sequence and the
        // semicolon list.
        String[] values = { "Chào/nbạn", "3000", "250", "150", "5000", "700", "80", "7", "12345", "Kuku;Rambo" };
        boolean[] options = { true, false, false, true, true };
        SettingsForm form = new SettingsForm();
        form.show();
        Game.waitFor(() -> display().getCurrent() == form.form);
        for (int i = 0; i < values.length; i++) {
            fields(form)[i].setString(values[i]);
        }
        // Attack mode 2 is checked again after the restart through attackFilter[1].
        SettingsForm.attackModeGroup.setSelectedIndex(2, true);
        SettingsForm.otherOptionsGroup.setSelectedFlags(options);
        // An empty number changes no setting, and the form stays shown.
        form.hpBuffField.setString("");
        long pause = SettingsForm.pauseMillis;
        form.commandAction(form.saveCommand, form.form);
        assertEquals(pause, SettingsForm.pauseMillis);
        assertTrue(display().getCurrent() == form.form);
        // With the number restored, the save goes through and the form closes.
        form.hpBuffField.setString(values[2]);
        form.commandAction(form.saveCommand, form.form);
        waitForGameScreen();

        // The option groups are static and still hold the chosen values, so only the restart below
        // shows that they were stored.
        SettingsForm again = new SettingsForm();
        again.show();
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], fields(again)[i].getString());
        }
        assertEquals(2, SettingsForm.attackModeGroup.getSelectedIndex());
        boolean[] shown = new boolean[5];
        SettingsForm.otherOptionsGroup.getSelectedFlags(shown);
        assertArrayEquals(options, shown);
        again.commandAction(again.cancelCommand, again.form);
        waitForGameScreen();

        // After a restart the game's classes are loaded anew, and SettingsForm reads its record.
        Class<?> settings = Menus.restarted("unnamed.SettingsForm");
        Class<?> config = settings.getClassLoader().loadClass("unnamed.AutoConfig");
        // 3000 is the second typed value and 250 the third.
        assertEquals(3000L, settings.getField("pauseMillis").getLong(null));
        assertEquals(250, config.getField("hpThreshold").getInt(null));
        assertEquals(2, ((int[]) config.getField("attackFilter").get(null))[1]);
        assertEquals("Kuku;Rambo", config.getField("nameFilter").get(null));
        assertTrue(((boolean[]) config.getField("toggles").get(null))[1]);
    }
}
