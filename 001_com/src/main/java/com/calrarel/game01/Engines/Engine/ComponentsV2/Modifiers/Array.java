/*
 * Modifier component that fills the scene with count copies of its game object, stepped by an
 * offset. Changing the count or the offset marks it dirty. The next update then works under the
 * shared lock: it destroys the previous copies, clones the object afresh, strips this modifier
 * from each copy and places copy i at (i + 1) times the offset. The copies are kept in clones so
 * that clearClones and onDetach can destroy them later.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Modifiers;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import inspector.InspectorField;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import scene.GameObjectUtils;

public class Array extends Component {

    public final static String TYPE_NAME = "Array";
    public final static Class CLASS = Array.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {

            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }
        });
    }

    @InspectorField
    private int count = 10;

    @InspectorField
    private Vector3 deslocation = new Vector3(0.0f, 0.0f, 1.0f);


    /**
     * Set by markDirty and consumed by compareAndSet in update, so several changes made before one
     * update still cause a single rebuild.
     */
    public final AtomicBoolean dirty = new AtomicBoolean();
    public boolean initialized = false;
    public final Object lock = new Object();
    public final List<GameObject> clones = new ArrayList<>();
    /**
     * Holds the offset used at the last rebuild; update compares it with deslocation to notice
     * edits made directly to that field.
     */
    public final Vector3 scratch = new Vector3();


    public Array() {
        super(TYPE_NAME);
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public final void clearClones() {
        synchronized (lock) {
            for (int i = 0; i < clones.size(); ++i) {
                GameObjectUtils.destroy(clones.get(i));
            }
            clones.clear();
        }
    }

    @Override
    public Component.ComponentType getKind() {
        return Component.ComponentType.Array;
    }

    public int getCount() {
        return count;
    }

    public final void markDirty() {
        synchronized (lock) {
            dirty.set(true);
        }
    }

    /**
     * Marks dirty only when the value changes, so setting the same count does not rebuild the
     * copies; markDirty re-enters the same lock.
     */
    public void setCount(int count) {
        synchronized (lock) {
            boolean isDirty = this.count != count;
            this.count = count;

            if (isDirty) {
                markDirty();
            }
        }
    }

    @Override
    public void update(GameObject g, boolean editing) {
        super.update(g, editing);

        if (g != null) {
            synchronized (lock) {

                // A new component starts with dirty false, so this forces the first build.
                if (!initialized) {
                    markDirty();
                }

                if (!scratch.equalsApproxVector3(deslocation)) {
                    markDirty();
                }

                if (dirty.compareAndSet(true, false)) {
                    scratch.setFromVector(deslocation);
                    initialized = true;
                    clearClones();
                    // Taken before any clone hangs from g, so no clone copies the ones before it.
                    GameObject template = g.clone();
                    // A count of zero or less builds nothing, leaving only the old copies cleared.
                    for (int i = 0; i < count; ++i) {
                        GameObject clone = template.clone();
                        // Clones must not carry this modifier, or they would spawn copies themselves
                        for (int j = 0; j < clone.getComponentCount(); j++) {
                            Component c = clone.getComponent(j);
                            // The guid check removes only the copy of this very modifier; other
                            // Array components on the object stay.
                            if (c instanceof Array && c.getInfo().getGuid().matches(getInfo().getGuid())) {
                                clone.removeComponent(c);
                            }
                        }

                        clones.add(clone);

                        // With count 3 and offset (0, 0, 1), the copies land 1, 2 and 3 units
                        // along z. When g has a parent, each copy keeps g's transform, is moved by
                        // the offset and becomes g's sibling.
                        if (g.getParent() != null) {
                            clone.transform.translate(deslocation.scaledByInt(i + 1));
                            GameObjectUtils.setParent(clone, g.getParent());
                        } else {
                            clone.transform.setPosition(deslocation.scaledByInt(i + 1));
                            clone.transform.setScale(1);
                            clone.transform.resetRotation();
                            GameObjectUtils.setParent(clone, g);
                        }

                    }
                }
            }
        }
    }

    @Override
    public Component clone() {
        Array a = new Array();
        a.count = count;
        a.deslocation = Vector3.copyOf(deslocation);
        return a;
    }

    @Override
    public void onDetach() {
        // Destroys the copies before the base class detaches.
        clearClones();
        super.onDetach();
    }
}
