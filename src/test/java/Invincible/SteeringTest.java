/*
 * Checks forward speed per frame: 0.01 at base, 0.51 with UP past distance 70, and the same for an
 * upward drag of more than 10 pixels. LEFT must not turn before the first target is hit, and must
 * turn 15 degrees in five frames after it.
 */
package Invincible;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Transform;

import org.junit.Test;

public class SteeringTest {
    /**
     * Returns the rig's z change over one frame; negative means forward.
     */
    private static float step(GameScreen screen) throws Exception {
        float z = Host.rig(screen).getPosition()[2];
        Host.frame(screen);
        return Host.rig(screen).getPosition()[2] - z;
    }

    /**
     * Gives element 2 of the row-major matrix of the rig root's transform, which equals the sine
     * of a pure yaw about y.
     */
    private static float yawSine(GameScreen screen) throws Exception {
        Transform transform = new Transform();
        float[] matrix = new float[16];
        Host.rig(screen).getRoot().getTransform(transform);
        transform.get(matrix);
        return matrix[2];
    }

    @Test
    public void upAndADragOfMoreThan10PixelsGoForwardAfterDistance70AndLeftTurnsOnceInTheAir() throws Exception {
        GameScreen screen = Host.game();
        Host.key(screen, Canvas.UP, true);
        Host.framesTo(screen, 60);
        // At distance 60, holding UP gives only the base step of -0.01.
        assertEquals(-0.01f, step(screen), 1e-4f);
        Host.framesTo(screen, 71);
        // Past distance 70, UP adds 0.5, so the step is -0.51.
        assertEquals(-0.51f, step(screen), 1e-4f);
        Host.key(screen, Canvas.UP, false);
        // One frame after release clears the extra speed.
        Host.frame(screen);
        assertEquals(-0.01f, step(screen), 1e-4f);

        // Dragging from y 150 to 140, 10 pixels, is not enough; going on to 139, 11 pixels, is.
        Host.display.pointerPressed(88, 150);
        Host.display.pointerDragged(88, 140);
        // Lets the emulator deliver the drag before the next frame reads it.
        Host.settle();
        assertEquals(-0.01f, step(screen), 1e-4f);
        Host.display.pointerDragged(88, 139);
        Host.settle();
        assertEquals(-0.51f, step(screen), 1e-4f);
        Host.display.pointerReleased(88, 139);
        Host.settle();

        Host.key(screen, Canvas.LEFT, true);
        Host.frame(screen);
        // Before the first hit, LEFT leaves the yaw at exactly 0.
        assertEquals(0, yawSine(screen), 0);
        Host.key(screen, Canvas.LEFT, false);
        Host.frame(screen);
        Host.hitFirstTarget(screen);
        Host.key(screen, Canvas.LEFT, true);
        for (int i = 0; i < 5; i++) {
            Host.frame(screen);
        }
        // After hitFirstTarget has taken level to 21, five frames of LEFT give a 15-degree yaw, so
        // the sine is about 0.2588.
        assertEquals(Math.sin(Math.toRadians(15)), yawSine(screen), 1e-4);
    }
}
