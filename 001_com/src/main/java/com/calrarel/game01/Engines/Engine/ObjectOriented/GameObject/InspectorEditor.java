/*
 * Holds one boolean, open by default; clone returns a separate instance with the same state.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject;

import java.io.Serializable;

/**
 * The inspector's fold state of a group of fields: open or closed.
 */
public class InspectorEditor implements Serializable {
    public boolean open = true;

    public InspectorEditor() {
    }

    public InspectorEditor(boolean open) {
        this.open = open;
    }

    @Override
    public InspectorEditor clone() {
        return new InspectorEditor(open);
    }
}
