/*
 * Plays through the fight with both sub meshes hidden until won is set. It checks the win state
 * (stageTimer 198, three or more escapes, win texts, loop ended, only replay and exit on), then
 * checks that key code -6 starts a fresh game.
 */
package Invincible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WinTest {
    @Test
    public void threeLaunchesPassingThePlayerInTheFinalChaseWinAndReplayStartsAgain() throws Exception {
        GameScreen screen = Host.game();
        PlayerRig rig = Host.rig(screen);
        // The hawk chase and the fight at stageTimer 130 end here as their hits would end them.
        Host.playToTheFight(screen);
        // With sub meshes A and B both hidden, play runs on to the win.
        rig.getSubMeshA().setRenderingEnable(false);
        rig.getSubMeshB().setRenderingEnable(false);
        // The distance cap of 1000 stops the loop if the win never comes.
        while (!Assets.won && Assets.distance < 1000) {
            Host.frame(screen);
        }
        // The loop's next turn sees the end and stops.
        Host.frame(screen);
        assertEquals(198, Assets.stageTimer);
        assertTrue(Assets.escapes >= 3);
        String text = Host.text(screen);
        assertTrue(text.contains("- YOU WON ! -"));
        assertTrue(text.contains("- End of free version -"));
        assertTrue(Host.loopEnded(screen));
        assertFalse(Host.enabled(screen, "helpButton"));
        assertTrue(Host.enabled(screen, "replayButton"));
        assertTrue(Host.enabled(screen, "exitButton"));

        // At this point -6 starts a new game: help comes back, replay goes off, won clears and
        // distance drops under 20.
        Host.display.keyPressed(-6);
        assertTrue(Host.await(() -> Host.enabled(screen, "helpButton") && !Host.enabled(screen, "replayButton")));
        assertFalse(Assets.won);
        assertTrue(Assets.distance < 20);
    }
}
