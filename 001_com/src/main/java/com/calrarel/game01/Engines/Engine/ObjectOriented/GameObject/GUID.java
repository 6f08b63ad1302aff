/*
 * Each new GUID draws two fresh values from EngineHost.generateGuid; copying code overwrites only
 * the duplicable one, so matches links a copy to its source while unique stays per instance.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject;

import engine.EngineHost;

/**
 * The two identities of an object or component. The unique one belongs to this instance only; the
 * duplicable one is carried over to copies, so a copy can be matched with its original.
 */
public class GUID {
    public String unique = EngineHost.generateGuid();
    public String duplicable = EngineHost.generateGuid();

    public String getUnique() {
        return unique;
    }

    public String getDuplicable() {
        return duplicable;
    }

    public void setDuplicable(String duplicable) {
        this.duplicable = duplicable;
    }

    /**
     * True when both stand for the same original, that is when their duplicable parts are equal.
     */
    public boolean matches(GUID other) {
        // Gives false for null; unique is ignored, so an object matches itself and every copy of
        // it.
        return other != null && duplicable.equals(other.duplicable);
    }
}
