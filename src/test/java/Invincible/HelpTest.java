/*
 * Opens the help form with key code -6 and checks that it stops the loop. Its speed, timing and
 * mode commands are then fired directly to check how they cycle and what titles they set, and how
 * each depends on distance or stageTimer. Finally it checks that back resumes the game.
 */
package Invincible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class HelpTest {
    /**
     * Set once the help form is current; command() relies on it.
     */
    private static HelpForm form;

    private static void command(String name) throws Exception {
        // Fires the form's own Command object, read by reflection, as if the user had chosen it.
        form.commandAction((Command) Host.field(form, name), form);
    }

    @Test
    public void helpPausesAndItsCommandsWorkOnlyInTheirWindows() throws Exception {
        GameScreen screen = Host.play();
        assertTrue(Host.running());
        Host.display.keyPressed(-6);
        form = (HelpForm) Host.await(HelpForm.class);
        // Gives the loop time to stop before running() samples distance over a fifth of a second.
        Thread.sleep(100);
        assertFalse(Host.running());

        float[] speeds = {0.02f, 0.03f, 0.01f};
        String[] speedTitles = {"2 x basic speed", "3 x basic speed", "1 x basic speed"};
        // Each press moves the speed through 2x, 3x and 1x. The title is checked at once, and
        // scrollSpeed after a played frame.
        for (int i = 0; i < 3; i++) {
            command("speedCommand");
            assertEquals(speedTitles[i], form.getTitle());
            Host.frame(screen);
            assertEquals(speeds[i], Assets.scrollSpeed, 0);
        }

        int[] scales = {10, 20, 1};
        // While distance is low, timing cycles durationScale through 10, 20 and 1.
        for (int i = 0; i < 3; i++) {
            command("timingCommand");
            assertEquals(scales[i], Assets.durationScale);
        }
        // Past distance 70, timing leaves durationScale at 1 and only sets the title " short".
        Host.framesTo(screen, 70);
        command("timingCommand");
        assertEquals(1, Assets.durationScale);
        assertEquals(" short", form.getTitle());

        // stageTimer is forced to each value in turn. Among these values, mode turns hard mode on
        // only at 131: at 130 it gives " short", and at 196 and 197 it gives " easy".
        int[] timers = {130, 131, 196, 197};
        boolean[] hard = {false, true, false, false};
        String[] modeTitles = {" short", " difficult", " easy", " easy"};
        for (int i = 0; i < 4; i++) {
            Assets.stageTimer = timers[i];
            command("modeCommand");
            assertEquals(hard[i], Assets.hardMode);
            assertEquals(modeTitles[i], form.getTitle());
        }
        Assets.stageTimer = 0;

        // Back must bring back the game screen with its loop moving distance again.
        command("backCommand");
        assertTrue(Host.await(GameScreen.class) instanceof GameScreen);
        assertTrue(Host.running());
    }
}
