// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

public class Material extends Object3D {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    /** Colours by target: ambient, diffuse, emissive, specular. */
    final int[] colors = {0x00333333, 0xFFCCCCCC, 0x00000000, 0x00000000};

    /**
     * Unlike M3G, invalid targets do not throw.
     */
    public void setColor(int target, int argb) {
        for (int i = 0; i < 4; i++) {
            if ((target & (AMBIENT << i)) != 0) {
                colors[i] = argb;
            }
        }
    }
}
