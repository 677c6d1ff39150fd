/*
 * Checks that key code -7 ends the MIDlet, using the reflective destroyed() probe that ButtonTest
 * also calls.
 */
package Invincible;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ExitTest {
    static boolean destroyed() throws Exception {
        // This throws NoSuchFieldException if the emulator's MIDlet class has no field by this
        // name.
        Field field = MIDlet.class.getDeclaredField("destroyed");
        field.setAccessible(true);
        return field.getBoolean(Host.midlet);
    }

    @Test
    public void theRightSoftKeyEndsTheMidlet() throws Exception {
        Host.play();
        Host.display.keyPressed(-7);
        assertTrue(Host.await(ExitTest::destroyed));
    }
}
