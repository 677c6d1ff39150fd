/*
 * Checks that the splash is still current after half a second and gives way to the game screen
 * with no key, whose loop then adds at least 5 to distance in half a second.
 */
package Invincible;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void theSplashHandsOverToTheRunningGameAfterOneIdleSecond() throws Exception {
        Host.start();
        assertTrue(Host.await(SplashCanvas.class) instanceof SplashCanvas);
        Thread.sleep(500);
        assertTrue(Host.display.getCurrent() instanceof SplashCanvas);
        assertTrue(Host.await(GameScreen.class) instanceof GameScreen);
        int distance = Assets.distance;
        Thread.sleep(500);
        assertTrue(Assets.distance - distance >= 5);
    }
}
