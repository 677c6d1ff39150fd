package Invincible;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator with no window, and plays its game screen frame by frame. */
final class Host {
    static HMSInvincible midlet;
    static DisplayAccess display;

    /**
     * With the system class loader the game uses the tests' classes, so the Assets statics read
     * here are the game's.
     */
    static HMSInvincible start() {
        Headless.main(new String[]{"--usesystemclassloader", "Invincible.HMSInvincible"});
        midlet = (HMSInvincible) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        return midlet;
    }

    /** Waits up to two seconds for the host to deliver what makes the condition true. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // 200 turns of 10 ms; a timeout gives false rather than throwing.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        // Checked again so a condition met during the last sleep still counts.
        return condition.call();
    }

    /** Waits until the host has handled the events sent to the game so far. */
    static void settle() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the events queued before it; a two-second timeout returns
        // without error.
        Display.getDisplay(midlet).callSerially(handled::countDown);
        handled.await(2, TimeUnit.SECONDS);
    }

    static Displayable await(Class<?> kind) throws Exception {
        // Returns the current screen even on timeout, so the caller's check reports the failure.
        await(() -> kind.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    /** Starts the game from the splash with a key and waits for its loop to run. */
    static GameScreen play() throws Exception {
        start();
        await(SplashCanvas.class);
        display.keyPressed(Canvas.KEY_NUM5);
        GameScreen screen = (GameScreen) await(GameScreen.class);
        await(() -> ((Thread) field(screen, "loop")).isAlive());
        Thread.sleep(100);
        return screen;
    }

    /** Starts the game and pauses its loop, so that the test plays each frame. */
    static GameScreen game() throws Exception {
        GameScreen screen = play();
        // hideNotify pauses the loop; the sleep lets it stop so test frames do not race it.
        screen.hideNotify();
        Thread.sleep(100);
        return screen;
    }

    /** One turn of the game loop. */
    static void frame(GameScreen screen) {
        // Runs on the test thread, so the loop must be paused first, as game does.
        GameScreen.handleInput(screen);
        GameScreen.updateFrame(screen);
        screen.renderFrame();
    }

    static void framesTo(GameScreen screen, int distance) {
        while (Assets.distance < distance) {
            frame(screen);
        }
    }

    static void key(GameScreen screen, int gameAction, boolean down) {
        if (down) {
            display.keyPressed(screen.getKeyCode(gameAction));
        } else {
            display.keyReleased(screen.getKeyCode(gameAction));
        }
    }

    /** Flies forward and fires until the first target is hit and level has risen to 21. */
    static void hitFirstTarget(GameScreen screen) {
        key(screen, Canvas.UP, true);
        key(screen, Canvas.FIRE, true);
        for (int i = 0; i < 200 && Assets.level < 21; i++) {
            frame(screen);
        }
        key(screen, Canvas.UP, false);
        key(screen, Canvas.FIRE, false);
    }

    /** Plays on to the fight at stageTimer 130, ending the hawk chase as its hits would end it. */
    static void playToTheFight(GameScreen screen) {
        hitFirstTarget(screen);
        Assets.shotCount = Assets.durationScale;
        while (Assets.stageTimer < 130) {
            frame(screen);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static PlayerRig rig(GameScreen screen) throws Exception {
        return (PlayerRig) field(field(screen, "playfield"), "playerRig");
    }

    static boolean enabled(GameScreen screen, String button) throws Exception {
        return ((Button) field(screen, button)).getEnabled();
    }

    /** The text that the game screen draws; nothing else is drawn. */
    static String text(GameScreen screen) {
        final StringBuffer text = new StringBuffer();
        // Zero clip sizes make every fill cover nothing; each drawn string is recorded on its own
        // line.
        screen.paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }

            public void setColor(int rgb) {
            }

            public void setFont(Font font) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawLine(int x1, int y1, int x2, int y2) {
            }

            public void drawImage(Image image, int x, int y, int anchor) {
            }

            public int getClipX() {
                return 0;
            }

            public int getClipY() {
                return 0;
            }

            public int getClipWidth() {
                return 0;
            }

            public int getClipHeight() {
                return 0;
            }
        });
        return text.toString();
    }

    /** Waits up to a second for the game loop's thread to end. */
    static boolean loopEnded(GameScreen screen) throws Exception {
        Thread loop = (Thread) field(screen, "loop");
        loop.join(1000);
        return !loop.isAlive();
    }

    /** Whether the running loop moves the game on within a fifth of a second. */
    static boolean running() throws Exception {
        // A loop that moves no distance in 200 ms reads as stopped.
        int distance = Assets.distance;
        Thread.sleep(200);
        return Assets.distance != distance;
    }
}
