// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

public class Camera extends Node {
    /** The projection matters only to drawing, which this stand-in does not do. */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
