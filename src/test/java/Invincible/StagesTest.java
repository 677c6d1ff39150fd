/*
 * Holds UP and FIRE to check that level climbs by at most one per frame up to 21. Along the way,
 * front and enemy groups must move between the world, no parent and the rig root at set points. A
 * second test forces the fight's last hit and puts sub mesh B on the player, who must then be
 * hidden.
 */
package Invincible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Mesh;

import org.junit.Test;

public class StagesTest {
    @Test
    public void theFirstHitRaisesLevelStepByStepTo21AndHandsTheGroupsOn() throws Exception {
        GameScreen screen = Host.game();
        PlayerRig rig = Host.rig(screen);
        Object world = Host.field(Host.field(screen, "playfield"), "world");
        Host.key(screen, Canvas.UP, true);
        Host.key(screen, Canvas.FIRE, true);
        int level = 0;
        int handOvers = 0;
        // The distance cap of 200 stops the loop if level never reaches 21.
        while (Assets.level < 21 && Assets.distance < 200) {
            Host.frame(screen);
            assertTrue(Assets.level - level <= 1);
            level = Assets.level;
            // At distance 95 the front group hangs in the world. At level 11 it has no parent, at
            // 12 it sits under the rig root, and at 20 the enemy group is in the world.
            if (Assets.distance == 95) {
                assertSame(world, rig.getFrontGroup().getParent());
                handOvers++;
            }
            if (Assets.level == 11) {
                assertNull(rig.getFrontGroup().getParent());
                handOvers++;
            }
            if (Assets.level == 12) {
                assertSame(rig.getRoot(), rig.getFrontGroup().getParent());
                handOvers++;
            }
            if (Assets.level == 20) {
                assertSame(world, rig.getEnemyGroup().getParent());
                handOvers++;
            }
        }
        assertEquals(21, Assets.level);
        // Each frame that matches a check adds one, and four matches are expected in all.
        assertEquals(4, handOvers);
        assertFalse(Assets.gameOver);
    }

    @Test
    public void theWeaponReachingThePlayerAfterTheLastHitOfTheFightHidesThePlayer() throws Exception {
        GameScreen screen = Host.game();
        PlayerRig rig = Host.rig(screen);
        Host.playToTheFight(screen);
        // shotCount is set to durationScale again, the value playToTheFight also writes.
        Assets.shotCount = Assets.durationScale;
        // Sub mesh A is hidden. Sub mesh B is placed at the player's world spot: rig position plus
        // player local x and z, with y 0.
        rig.getSubMeshA().setRenderingEnable(false);
        Mesh player = (Mesh) Host.field(rig, "player");
        float[] local = new float[3];
        player.getTranslation(local);
        float[] position = rig.getPosition();
        rig.getSubMeshB().setTranslation(position[0] + local[0], 0, position[2] + local[2]);
        Host.frame(screen);
        // A single frame must leave the player invisible.
        assertFalse(Assets.isVisible(player));
    }
}
