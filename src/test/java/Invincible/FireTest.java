/*
 * Drives the game frame by frame to check that FIRE does nothing before fire becomes active. Once
 * fire is active, the left shot shows, moves 1.5 units toward negative z per frame and is hidden
 * again within 21 frames at a larger z.
 */
package Invincible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Mesh;

import org.junit.Test;

public class FireTest {
    /**
     * Holds FIRE for exactly one played frame, so the input step sees one press.
     */
    private static void fire(GameScreen screen) {
        Host.key(screen, Canvas.FIRE, true);
        Host.frame(screen);
        Host.key(screen, Canvas.FIRE, false);
    }

    @Test
    public void fireLaunchesTheShotsOnlyWhileTheDotIsGreenAndTheyComeBackHidden() throws Exception {
        GameScreen screen = Host.game();
        // Reaches distance 61 with no key held, while fire is still inactive.
        Host.framesTo(screen, 61);
        Mesh shot = (Mesh) Host.field(Host.rig(screen), "leftShot");
        fire(screen);
        assertFalse(Assets.fireActive);
        assertFalse(shot.isRenderingEnabled());

        Host.key(screen, Canvas.UP, true);
        // Flies forward until fire becomes active, and stops at distance 150 so the loop cannot
        // run forever.
        while (!Assets.fireActive && Assets.distance < 150) {
            Host.frame(screen);
        }
        Host.key(screen, Canvas.UP, false);
        fire(screen);
        assertTrue(shot.isRenderingEnabled());
        float[] start = new float[3];
        shot.getTranslation(start);
        Host.frame(screen);
        float[] next = new float[3];
        shot.getTranslation(next);
        assertEquals(-1.5f, next[2] - start[2], 1e-4f);
        int frames = 1;
        // The 100-frame cap stops the test from hanging if the shot never hides, and the check
        // below requires at most 21 frames.
        while (shot.isRenderingEnabled() && frames < 100) {
            Host.frame(screen);
            frames++;
        }
        assertTrue(frames <= 21);
        shot.getTranslation(next);
        // When hidden, the shot is back at a z larger than where it was launched.
        assertTrue(next[2] > start[2]);
    }
}
