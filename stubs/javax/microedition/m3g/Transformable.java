// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

/** Translation T, orientation R, scale S and general transform M; the composite is T R S M. */
public abstract class Transformable extends Object3D {
    private float[] translation = {0, 0, 0};
    private float[] scale = {1, 1, 1};
    private Transform orientation = new Transform();
    private Transform general = new Transform();

    void copied() {
        super.copied();
        translation = (float[]) translation.clone();
        scale = (float[]) scale.clone();
        orientation = new Transform(orientation);
        general = new Transform(general);
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void translate(float tx, float ty, float tz) {
        setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
    }

    /**
     * An array shorter than three fails inside arraycopy here, whereas M3G throws
     * IllegalArgumentException.
     */
    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx;
        scale[1] = sy;
        scale[2] = sz;
    }

    public void scale(float sx, float sy, float sz) {
        setScale(scale[0] * sx, scale[1] * sy, scale[2] * sz);
    }

    /**
     * As with getTranslation, a short array fails inside arraycopy rather than with
     * IllegalArgumentException as in M3G.
     */
    public void getScale(float[] xyz) {
        System.arraycopy(scale, 0, xyz, 0, 3);
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation = Transform.rotation(angle, ax, ay, az);
    }

    public void preRotate(float angle, float ax, float ay, float az) {
        Transform r = Transform.rotation(angle, ax, ay, az);
        r.postMultiply(orientation);
        orientation = r;
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        orientation.postRotate(angle, ax, ay, az);
    }

    public void setTransform(Transform transform) {
        general = transform == null ? new Transform() : new Transform(transform);
    }

    public void getTransform(Transform transform) {
        transform.set(general.m);
    }

    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(translation[0], translation[1], translation[2]);
        transform.postMultiply(orientation);
        Transform s = new Transform();
        s.m[0] = scale[0];
        s.m[5] = scale[1];
        s.m[10] = scale[2];
        transform.postMultiply(s);
        transform.postMultiply(general);
    }
}
