package unnamed;

import java.util.Vector;

/**
 * The effects now playing. The canvas paints them once a frame with paintEffects, which also moves
 * each one on and drops the finished ones.
 */
public final class EffectManager {

    private static final Vector effects = new Vector();

    private EffectManager() {
    }

    public static void add(Effect effect) {
        // Null effects are ignored, so paintEffects never meets one.
        if (effect != null) {
            effects.addElement(effect);
        }
    }

    /**
     * Paints every effect, moves each on by one tick and removes those that are over.
     */
    public static void paintEffects(GameGraphics g) {
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.elementAt(i);
            // Painted before it moves on, so its first frame is shown and a one-tick effect is
            // seen once before removal.
            effect.paint(g);
            effect.update();
            if (effect.isFinished()) {
                effects.removeElementAt(i);
                // Step back after removing, or the effect moved into slot i would be skipped this
                // frame.
                i--;
            }
        }
    }
}
