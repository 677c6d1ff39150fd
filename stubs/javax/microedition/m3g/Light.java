// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

public class Light extends Node {
    /** Lighting matters only to drawing, which this stand-in does not do. */
    public void setIntensity(float intensity) {
    }
}
