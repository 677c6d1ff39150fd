/*
 * Checks that showing another Displayable stops the game loop, that showing the game screen again
 * restarts it, and that destroyApp(true) ends the loop's thread within a second.
 */
package Invincible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void hidingTheGameScreenPausesTheLoopShowingItResumesAndDestroyAppStopsIt() throws Exception {
        GameScreen screen = Host.play();
        assertTrue(Host.running());
        Host.display.setCurrent(new Form("other"));
        Host.await(Form.class);
        // Lets the loop notice it is hidden before running() samples distance.
        Thread.sleep(100);
        assertFalse(Host.running());
        Host.display.setCurrent(screen);
        Host.await(GameScreen.class);
        assertTrue(Host.running());

        Thread loop = (Thread) Host.field(screen, "loop");
        // Calls destroyApp through the emulator's MIDlet access, bypassing any key or button.
        MIDletBridge.getMIDletAccess(Host.midlet).destroyApp(true);
        loop.join(1000);
        assertFalse(loop.isAlive());
    }
}
