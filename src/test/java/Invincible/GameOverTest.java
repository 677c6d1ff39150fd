/*
 * Lets the game run with no input to check the game-over state: flag and text set, loop thread
 * ended, and only replay and exit enabled.
 */
package Invincible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void theFirstTargetPassingThreeTimesEndsTheGame() throws Exception {
        GameScreen screen = Host.game();
        // The distance cap of 400 keeps the loop from running forever if game over never comes.
        while (!Assets.gameOver && Assets.distance < 400) {
            Host.frame(screen);
        }
        // The loop's next turn sees the end and stops.
        Host.frame(screen);
        assertTrue(Assets.gameOver);
        assertTrue(Host.text(screen).contains("GAME OVER"));
        assertTrue(Host.loopEnded(screen));
        // Help is switched off at game over while replay and exit stay on.
        assertFalse(Host.enabled(screen, "helpButton"));
        assertTrue(Host.enabled(screen, "replayButton"));
        assertTrue(Host.enabled(screen, "exitButton"));
    }
}
