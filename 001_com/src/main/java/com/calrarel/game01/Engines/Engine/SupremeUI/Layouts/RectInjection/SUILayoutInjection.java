/*
 * Base type for a rect's layout injection. fromJson reads the serializedSUILayoutInjectionType
 * member of a JSON object and has the shared Gson instance build the matching subclass. The
 * padding, class and clone methods throw until a subclass overrides them. getFields reflects over
 * the class returned by getInjectionClass and caches the result, so it works only on subclasses
 * that override that method. The rect is held through a plain getter and setter.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection;

import inspector.InspectorField;

import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import files.FileLoader;

import java.io.Serializable;
import java.lang.reflect.Field;

import layout.LayoutSpacing;

import org.json.JSONException;

public class SUILayoutInjection implements Serializable {
    /**
     * Each subclass constructor sets this through super. fromJson compares it without regard to
     * case, so "suiconstraintinjection" also selects SUIConstraintInjection.
     */
    @InspectorField
    public String serializedSUILayoutInjectionType = null;
    public SUIRect rect;
    public Field[] declaredFields = null;

    public SUILayoutInjection(final String serializedSUILayoutInjectionType) {
        this.serializedSUILayoutInjectionType = serializedSUILayoutInjectionType;
    }

    // Picks the concrete injection class from the serialized type name.
    public static SUILayoutInjection fromJson(final JsonObject jsonElement) throws JSONException {
        final Gson gson = FileLoader.getGson();

        final String typeNameIn = jsonElement.get("serializedSUILayoutInjectionType").getAsString();

        if ("SUICoordinatorInjection".equalsIgnoreCase(typeNameIn)) {
            return gson.fromJson(jsonElement, SUICoordinatorInjection.class);
        }
        if ("SUIConstraintInjection".equalsIgnoreCase(typeNameIn)) {
            return gson.fromJson(jsonElement, SUIConstraintInjection.class);
        }
        if ("SUILinearInjection".equalsIgnoreCase(typeNameIn)) {
            return gson.fromJson(jsonElement, SUILinearInjection.class);
        }
        // An unrecognized name is only printed, and callers get null rather than an exception, so
        // they must check the result.
        System.out.println("Unknown SUILayoutInjection type " + typeNameIn);
        return null;
    }

    public SUIRect getRect() {
        return this.rect;
    }

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }

    /**
     * The padding methods, isPaddingApplied, getInjectionClass and clone act as abstract: calling
     * them on a plain SUILayoutInjection throws RuntimeException.
     */
    public LayoutSpacing applyLeftPadding(LayoutSpacing input) {
        throw new RuntimeException("Override this method!");
    }

    public LayoutSpacing applyTopPadding(LayoutSpacing input) {
        throw new RuntimeException("Override this method!");
    }

    public LayoutSpacing applyRightPadding(LayoutSpacing input) {
        throw new RuntimeException("Override this method!");
    }

    public LayoutSpacing applyBottomPadding(LayoutSpacing input) {
        throw new RuntimeException("Override this method!");
    }

    public boolean isPaddingApplied() {
        throw new RuntimeException("Override this method!");
    }

    public Class getInjectionClass() {
        throw new RuntimeException("Override this method!");
    }

    /**
     * Left empty so subclasses without anchors need not override it; SUIConstraintInjection still
     * calls it first.
     */
    public void resetAnchors() {

    }

    @Override
    public SUILayoutInjection clone() {
        throw new RuntimeException("Override this method!");
    }

    // Declared fields of the concrete injection class, looked up once and cached.
    public Field[] getFields() {
        // getDeclaredFields lists only fields declared in the returned class, not those inherited
        // from this one. The cache is filled on the first call, so only that call pays for the
        // reflection.
        if (declaredFields == null)
            declaredFields = getInjectionClass().getDeclaredFields();
        return declaredFields;
    }
}
