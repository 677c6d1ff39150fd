// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

public class Sprite3D extends Node {
    Image2D image;
    final Appearance appearance;

    /**
     * Null image accepted; M3G throws.
     */
    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.image = image;
        this.appearance = appearance;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    /** The crop matters only to drawing, which this stand-in does not do. */
    public void setCrop(int cropX, int cropY, int width, int height) {
    }
}
