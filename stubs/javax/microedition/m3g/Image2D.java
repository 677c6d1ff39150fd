// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGB = 99;
    public static final int RGBA = 100;

    final int format;
    final int width;
    final int height;

    public Image2D(int format, int width, int height) {
        // Unlike M3G, no size check.
        this.format = format;
        this.width = width;
        this.height = height;
    }
}
