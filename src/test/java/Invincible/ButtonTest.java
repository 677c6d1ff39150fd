/*
 * Uses emulator pointer events to check that the exit point near the lower right, at three
 * quarters of the width and 20 pixels above the bottom, ends the MIDlet only when both the press
 * and the release land on it.
 */
package Invincible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ButtonTest {
    private static void touch(int pressX, int pressY, int releaseX, int releaseY) throws Exception {
        Host.display.pointerPressed(pressX, pressY);
        Host.display.pointerReleased(releaseX, releaseY);
    }

    @Test
    public void aButtonActsOnlyWhenBothPressAndReleaseAreInsideIt() throws Exception {
        GameScreen screen = Host.game();
        int y = screen.getHeight() - 20;
        int exitX = screen.getWidth() * 3 / 4;
        // The press is on the exit point but the release is near the top, so nothing should
        // happen.
        touch(exitX, y, exitX, 20);
        // The press is at x 44 and the release is on the exit point, which should also do nothing.
        touch(44, y, exitX, y);
        // Lets the host handle both touches before the game is checked.
        Host.settle();
        assertFalse(ExitTest.destroyed());
        assertTrue(Host.display.getCurrent() instanceof GameScreen);
        touch(exitX, y, exitX, y);
        assertTrue(Host.await(ExitTest::destroyed));
    }
}
