package Invincible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class HelpTest {
    private static HelpForm form;

    private static void command(String name) throws Exception {
        form.commandAction((Command) Host.field(form, name), form);
    }

    @Test
    public void helpPausesAndItsCommandsWorkOnlyInTheirWindows() throws Exception {
        GameScreen screen = Host.play();
        assertTrue(Host.running());
        Host.display.keyPressed(-6);
        form = (HelpForm) Host.await(HelpForm.class);
        Thread.sleep(100);
        assertFalse(Host.running());

        float[] speeds = {0.02f, 0.03f, 0.01f};
        String[] speedTitles = {"2 x basic speed", "3 x basic speed", "1 x basic speed"};
        for (int i = 0; i < 3; i++) {
            command("speedCommand");
            assertEquals(speedTitles[i], form.getTitle());
            Host.frame(screen);
            assertEquals(speeds[i], Assets.scrollSpeed, 0);
        }

        int[] scales = {10, 20, 1};
        for (int i = 0; i < 3; i++) {
            command("timingCommand");
            assertEquals(scales[i], Assets.durationScale);
        }
        Host.framesTo(screen, 70);
        command("timingCommand");
        assertEquals(1, Assets.durationScale);
        assertEquals(" short", form.getTitle());

        Assets.stageTimer = 130;
        command("modeCommand");
        assertFalse(Assets.hardMode);
        Assets.stageTimer = 131;
        command("modeCommand");
        assertTrue(Assets.hardMode);
        assertEquals(" difficult", form.getTitle());
        Assets.stageTimer = 196;
        command("modeCommand");
        assertFalse(Assets.hardMode);
        assertEquals(" easy", form.getTitle());
        Assets.stageTimer = 197;
        command("modeCommand");
        assertFalse(Assets.hardMode);
        Assets.stageTimer = 0;

        command("backCommand");
        assertTrue(Host.await(GameScreen.class) instanceof GameScreen);
        assertTrue(Host.running());
    }
}
