// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** The plain part of the stand-in: render clears the bound target and draws no 3D scene. */
public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void render(World world) {
        // Unbound, this throws NullPointerException; M3G throws IllegalStateException.
        Background background = world.background;
        target.setColor(background == null ? 0 : background.color & 0xFFFFFF);
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }
}
