// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

/** A 4x4 matrix, kept row-major. */
public class Transform {
    final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    Transform(Transform other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    /**
     * An array shorter than 16 fails inside arraycopy here with an index exception, whereas M3G
     * throws IllegalArgumentException.
     */
    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void postTranslate(float tx, float ty, float tz) {
        Transform t = new Transform();
        t.m[3] = tx;
        t.m[7] = ty;
        t.m[11] = tz;
        postMultiply(t);
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        postMultiply(rotation(angle, ax, ay, az));
    }

    /** this = this * other */
    void postMultiply(Transform other) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * other.m[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        set(r);
    }

    /** Multiplies each 4-vector in the array by this matrix, in place. */
    public void transform(float[] vectors) {
        // Elements beyond the last full group of four are left untouched here, whereas M3G throws
        // IllegalArgumentException when the length is not a multiple of four.
        for (int v = 0; v + 3 < vectors.length; v += 4) {
            float[] r = new float[4];
            for (int row = 0; row < 4; row++) {
                for (int k = 0; k < 4; k++) {
                    r[row] += m[row * 4 + k] * vectors[v + k];
                }
            }
            System.arraycopy(r, 0, vectors, v, 4);
        }
    }

    static Transform rotation(float angle, float ax, float ay, float az) {
        Transform t = new Transform();
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (angle == 0.0f) {
            return t;
        }
        if (len == 0.0f) {
            throw new IllegalArgumentException("rotation axis is zero");
        }
        float x = ax / len, y = ay / len, z = az / len;
        double rad = Math.toRadians(angle);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad), u = 1.0f - c;
        float[] r = {
            u * x * x + c,     u * x * y - s * z, u * x * z + s * y, 0,
            u * x * y + s * z, u * y * y + c,     u * y * z - s * x, 0,
            u * x * z - s * y, u * y * z + s * x, u * z * z + c,     0,
            0, 0, 0, 1};
        t.set(r);
        return t;
    }
}
