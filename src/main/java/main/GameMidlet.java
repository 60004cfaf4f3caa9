/*
 * Runs the MIDlet lifecycle: the constructor stores itself in two static fields, startApp builds
 * and starts the shared game screen once and then shows it, and destroyApp stops that screen
 * before reporting the MIDlet destroyed.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: creates the game screen, makes it current and starts its frame loop.
 */
public final class GameMidlet extends MIDlet {

    public static GameMidlet midlet;
    public static GameMidlet instance;

    public GameMidlet() {
        midlet = this;
        instance = this;
    }

    protected void startApp() {
        // startApp also runs on every resume, so this check keeps a second screen from being built
        // and started.
        if (GameCanvas.gameScreen == null) {
            GameCanvas.gameScreen = new GameCanvas();
            GameCanvas.gameScreen.start();
        }
        Display.getDisplay(this).setCurrent(GameCanvas.gameScreen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.gameScreen.stop();
        notifyDestroyed();
    }
}
