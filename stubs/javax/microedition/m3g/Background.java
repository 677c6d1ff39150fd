// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

/** Graphics3D.render clears to this colour; the image is not drawn. */
public class Background extends Object3D {
    public static final int REPEAT = 33;

    int color = 0x00000000;
    Image2D image;

    public void setImage(Image2D image) {
        this.image = image;
    }

    /**
     * Ignored here, unlike M3G's Background.
     */
    public void setImageMode(int modeX, int modeY) {
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
    }
}
