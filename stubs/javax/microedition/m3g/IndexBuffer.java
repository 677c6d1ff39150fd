// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
}
