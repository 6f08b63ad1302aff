/*
 * Keeps parent pointers and children lists, or the world's root list, consistent with each other:
 * every move or removal goes through unlink before the object is placed again.
 */
package scene;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.util.ArrayList;

import worlds.WorldHolder;

/**
 * Changes to the object tree of the current world.
 */
public class GameObjectUtils {
    /**
     * Takes the object and its children out of the world for good. Every component is removed,
     * so each attached one gets onRemove and onDetach.
     */
    public static void destroy(GameObject object) {
        // The destroyed flag makes a second destroy do nothing, including one reached again
        // through recursion.
        if (object.destroyed) {
            return;
        }
        object.destroyed = true;
        // Iterates a copy because destroying a child unlinks it from this children list. Children
        // go first, then the components, and this object leaves the tree last.
        for (GameObject child : new ArrayList<>(object.children)) {
            destroy(child);
        }
        for (Component component : new ArrayList<>(object.components)) {
            object.removeComponent(component);
        }
        unlink(object);
    }

    /**
     * Makes child the last child of parent, or a root object of the current world when parent is
     * null. Its local position, rotation and scale stay, now relative to the new parent.
     */
    public static void setParent(GameObject child, GameObject parent) {
        // Unlinking first keeps the child from being listed twice; setting the same parent again
        // moves the child to the end.
        unlink(child);
        child.parent = parent;
        if (parent != null) {
            parent.children.add(child);
        } else {
            WorldHolder.current.add(child);
        }
    }

    /**
     * Removes the object from its parent's children, or from the world's root objects.
     */
    private static void unlink(GameObject object) {
        if (object.parent != null) {
            object.parent.children.remove(object);
            object.parent = null;
        } else {
            // An object without a parent is taken to be a root of the current world.
            WorldHolder.current.objects.remove(object);
        }
    }
}
