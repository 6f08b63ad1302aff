/*
 * A node of the object tree that owns its name, transform, children and components. Components are
 * added and removed here, while the World runs their hooks. clone copies the whole subtree,
 * keeping the duplicable identities so copies can be matched with their originals. Transient
 * fields hold run-time links, such as the parent, the destroyed flag and the UI layout links, and
 * are left out of serialization.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

import java.util.ArrayList;
import java.util.List;

import app.ui.LayoutNode;
import editor.EditorState;
import views.RectView;

/**
 * An object of the world: a name, a transform, child objects and components. Parents are set
 * through scene.GameObjectUtils.setParent, so that the child leaves its former place.
 */
public class GameObject {
    public String name;
    /**
     * Empty rather than null by default, so getTag never returns null unless it is assigned.
     */
    public String tag = "";
    public boolean enabled = true;
    public ObjectInfo info = new ObjectInfo();
    public Transform transform = new Transform();
    public List<GameObject> children = new ArrayList<>();
    public List<Component> components = new ArrayList<>();
    /**
     * The object's physics; a world file gives it as {"physics": ...} (see ObjectPhysics).
     */
    public ObjectData data = new ObjectData();
    /**
     * The legacy (V1) components of an old world file, made current as the world loads.
     */
    public List<com.calrarel.game01.Engines.Engine.ComponentsV1.Component> componentsV1;
    /**
     * Transient so that serializing children does not loop back through each child's parent.
     */
    public transient GameObject parent;
    /**
     * Set when the object is destroyed; it is then out of the world for good.
     */
    public transient boolean destroyed;
    /**
     * The UI's links, for the layout: the object's SUIRect with its view and injection, and the
     * node of a layout component that lays out the rects under the object.
     */
    public transient SUIRect suiRect;
    public transient RectView suiRectView;
    public transient SUILayoutInjection layoutInjection;
    public transient LayoutNode layoutNode;

    public GameObject(String name) {
        this.name = name;
        // The transform's back link is set here; clone sets it again after putting a copied
        // transform in place.
        transform.gameObject = this;
    }

    /**
     * Used when a world is read.
     */
    private GameObject() {
        // Delegates so that an object being read starts with a linked transform and a default
        // name, which the saved fields then overwrite.
        this("GameObject");
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Preview objects are shown by the editor only; the player has none.
     */
    public boolean isPreview() {
        return false;
    }

    public ObjectInfo getInfo() {
        return info;
    }

    public Transform getTransform() {
        return transform;
    }

    public GameObject getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public GameObject getChild(int index) {
        return children.get(index);
    }

    public List<GameObject> getChildren() {
        // Returns the list itself, not a copy; editing it changes the tree directly without
        // updating any child's parent.
        return children;
    }

    public int getComponentCount() {
        return components.size();
    }

    public Component getComponent(int index) {
        return components.get(index);
    }

    /**
     * The first component of the type, or null.
     */
    public Component findComponent(Component.ComponentType type) {
        // Scans in the order the components were added and returns the earliest match. Types are
        // compared with ==.
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i).getComponentType() == type) {
                return components.get(i);
            }
        }
        return null;
    }

    public List<Component> getComponents(Component.ComponentType type) {
        // A new list on every call; it is empty, not null, when nothing matches.
        List<Component> found = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i).getComponentType() == type) {
                found.add(components.get(i));
            }
        }
        return found;
    }

    /**
     * The World attaches the component in its next frame.
     */
    public void addComponent(Component component) {
        // Does not take the component off a previous owner and does not check for duplicates; its
        // attached and started flags are left as they were.
        component.gameObject = this;
        components.add(component);
    }

    /**
     * Takes the component off; one that was attached gets onRemove and onDetach first.
     */
    public void removeComponent(Component component) {
        // Component does not override equals, so this removes by identity. A component that is not
        // in the list, for example one removed twice, returns here without running any hooks.
        if (!components.remove(component)) {
            return;
        }
        // A component added after the World's last frame has not been attached yet, so it gets no
        // detach hooks.
        if (component.attached) {
            component.onRemove(this, EditorState.isEditing());
            component.onDetach();
        }
        // Clearing both flags makes the World attach and start the component again if it is
        // re-added; gameObject is cleared last so that the hooks above still see the owner.
        component.attached = false;
        component.started = false;
        component.gameObject = null;
    }

    /**
     * A copy of this object with copies of its components and children, not yet in the world. The
     * copies keep the duplicable GUIDs of their originals.
     */
    @Override
    public GameObject clone() {
        // The new object gets fresh unique and duplicable GUIDs; only the duplicable one is then
        // copied from the original.
        GameObject copy = new GameObject(name);
        copy.tag = tag;
        copy.enabled = enabled;
        copy.info.guid.setDuplicable(info.guid.getDuplicable());
        copy.transform = transform.copy();
        copy.transform.gameObject = copy;
        for (Component component : components) {
            Component clone = component.clone();
            clone.enabled = component.enabled;
            // Component.clone gave the copy a fresh ObjectInfo, so the duplicable value is
            // restored here, letting GUID.matches pair the copy with its original while the unique
            // value stays new.
            clone.info.guid.setDuplicable(component.info.guid.getDuplicable());
            // The copy is unattached, so the World attaches it in its first frame in the world.
            copy.addComponent(clone);
        }
        for (GameObject child : children) {
            GameObject childCopy = child.clone();
            // Each child copy is new and in no other list, so it is linked directly; the recursion
            // goes as deep as the tree, and the top copy's own parent stays null.
            childCopy.parent = copy;
            copy.children.add(childCopy);
        }
        return copy;
    }
}
