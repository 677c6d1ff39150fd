// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {
    int userID;

    /** Copies this object; a subclass copies its own state in copied(). */
    public Object3D duplicate() {
        try {
            Object3D copy = (Object3D) clone();
            copy.copied();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    void copied() {
    }

    /**
     * Unlike M3G, searches no referenced objects.
     */
    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }
}
