/*
 * Plays to game over, then taps the bottom left to check that a fresh game starts: help is
 * re-enabled, replay is disabled, distance is under 20 and the loop runs.
 */
package Invincible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReplayTest {
    @Test
    public void theReplayButtonStartsAFreshGameAfterGameOver() throws Exception {
        GameScreen screen = Host.game();
        // There is no distance cap here, so the test hangs if game over never comes.
        while (!Assets.gameOver) {
            Host.frame(screen);
        }
        // One more frame lets the loop see the end, as in GameOverTest.
        Host.frame(screen);
        int y = screen.getHeight() - 20;
        // A full tap at x 44, 20 pixels above the bottom, with press and release at the same
        // point.
        Host.display.pointerPressed(44, y);
        Host.display.pointerReleased(44, y);
        assertTrue(Host.await(() -> Host.enabled(screen, "helpButton") && !Host.enabled(screen, "replayButton")));
        assertFalse(Assets.gameOver);
        assertTrue(Assets.distance < 20);
        assertTrue(Host.running());
    }
}
