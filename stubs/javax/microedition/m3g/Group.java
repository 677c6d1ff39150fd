// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    void copied() {
        super.copied();
        Vector originals = children;
        children = new Vector();
        for (int i = 0; i < originals.size(); i++) {
            addChild((Node) ((Node) originals.elementAt(i)).duplicate());
        }
    }

    /** A node that already belongs to another group is refused; one already here stays as it is. */
    public void addChild(Node child) {
        if (child == null) {
            throw new NullPointerException("child is null");
        }
        // Unlike M3G, the group itself, a World or an ancestor is accepted.
        if (child.parent != null && child.parent != this) {
            throw new IllegalArgumentException("child already belongs to another group");
        }
        if (child.parent == null) {
            children.addElement(child);
            child.parent = this;
        }
    }

    /** A node that is not a child of this group is ignored. */
    public void removeChild(Node child) {
        if (child != null && child.parent == this) {
            children.removeElement(child);
            child.parent = null;
        }
    }

    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = ((Node) children.elementAt(i)).find(userID);
        }
        return found;
    }
}
