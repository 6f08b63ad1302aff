/*
 * Holds one inspector-editable flag that says whether an object ignores its parent's transform;
 * Component.applyTo copies it into the object's transform. The engine callbacks have empty bodies,
 * so the class carries only data.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import callbacks.EngineCallbacks;

import android.content.Context;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import inspector.InspectorField;

import java.io.Serializable;

import engine.EngineDispatcher;

/**
 * Opção especial para relacionar o objeto com seu pai, controlando transformações.
 */
@Deprecated
public class ParentOptions implements Serializable, EngineCallbacks {
    @InspectorField
    public boolean ignoreParentTransform = true;

    /**
     * Transient, so it is not serialized and is null after deserialization until something assigns
     * it.
     */
    public transient GameObject gameObject;

    @Override
    public void onStart(EngineDispatcher engine, Context context) {

    }

    @Override
    public void onUpdate(EngineDispatcher engine, Context context) {

    }

    @Override
    public void onStop(EngineDispatcher engine, Context context) {

    }

    @Override
    public Object clone() {
        return null;
    }
}
