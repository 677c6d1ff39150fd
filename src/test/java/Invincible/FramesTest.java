/*
 * Checks that the portrait caution text shows on the first frame and is gone by distance 70.
 * Holding UP until the first tile moves must leave the rig past z -12 and the tiles at -60, -20
 * and -40.
 */
package Invincible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Mesh;

import org.junit.Test;

public class FramesTest {
    /**
     * Reads the z translation of a mesh held in the named field of the playfield.
     */
    private static float z(Object scene, String tile) throws Exception {
        float[] translation = new float[3];
        ((Mesh) Host.field(scene, tile)).getTranslation(translation);
        return translation[2];
    }

    @Test
    public void theCautionShowsFirstAndTheTilesLeapfrogAheadOfTheRig() throws Exception {
        GameScreen screen = Host.game();
        Object scene = Host.field(screen, "playfield");
        Host.frame(screen);
        assertTrue(Host.text(screen).contains("CAUTION: ONLY PORTRAIT"));
        Host.framesTo(screen, 70);
        assertFalse(Host.text(screen).contains("CAUTION: ONLY PORTRAIT"));
        Host.key(screen, Canvas.UP, true);
        // Stops as soon as tile1 leaves z 0, or at distance 150 as a guard.
        while (z(scene, "tile1") == 0 && Assets.distance < 150) {
            Host.frame(screen);
        }
        assertTrue(Host.rig(screen).getPosition()[2] < -12);
        assertEquals(-60, z(scene, "tile1"), 0);
        assertEquals(-20, z(scene, "tile2"), 0);
        assertEquals(-40, z(scene, "tile3"), 0);
    }
}
