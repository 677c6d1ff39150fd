// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

/** Culling and perspective correction matter only to drawing, which this stand-in does not do. */
public class PolygonMode extends Object3D {
    public static final int CULL_NONE = 162;

    /**
     * Unlike M3G, accepts any mode.
     */
    public void setCulling(int mode) {
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
    }
}
