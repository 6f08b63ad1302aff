/*
 * The base every component extends: it keeps the owner, the enabled flag, the identity and a
 * cached script-side peer, and offers empty hooks that subclasses override for the World to drive.
 * Settings round-trip through FileLoader's shared Gson: toJson writes the fields that are not
 * transient and tags them with the type name, and clone builds a fresh instance from that tree.
 * Type, order and name queries chain from one method to the next, so overriding any link answers
 * for every method above it. Removal always goes through the owner's removeComponent, which runs
 * the detach hooks and clears the owner link.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Components;

import android.content.Context;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.ObjectInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.components.ComponentFilter;
import editor.EditorState;
import files.FileLoader;
import loading.LoadProgress;

/**
 * A part of a game object: its data are its fields, its behaviour the hooks below, which the
 * World calls. Every hook that takes (GameObject, boolean) gets the owner and whether the engine
 * is editing (never, in the player). When the World calls each:
 * <ul>
 * <li>once, in the first frame the component is on an object in the world: migrate, onAttach,
 * attachTo, attachToObject, onAttachTo, onRectReady, then load and onLoad;</li>
 * <li>once, before its first update: onStart, start;</li>
 * <li>every frame while it and its object are enabled: onPreUpdate in a first pass; onUpdate,
 * update, onEnable and onAttachGameObject in a second; onLateUpdate in a third;</li>
 * <li>every frame while it or its object is disabled: onDisabledUpdate, disabledUpdate,
 * onDisabled, onDisable, onDeactivate, onReset;</li>
 * <li>before each physics step: updatePhysics; after it: posPhysics;</li>
 * <li>when it is removed from its object: onRemove, then onDetach.</li>
 * </ul>
 * Within a pass, components run in their execution order, lowest first.
 */
public class Component {
    /**
     * The kinds a component reports through getComponentType; GameObject.findComponent and
     * getComponents compare against them with ==, so a component that reports none is never found
     * through a type.
     */
    public enum ComponentType {
        Array, BlinkLight, Collider, DirectionalDoor, HPOP, HPOPV2, HingeConstraint, LaserCasting,
        Light, ModelRenderer, PhysicalButton, PointConstraint, RoadPoint, STerrain, SUIButton,
        SUICheckBox, SUICircularMask, SUICircularProgressBar, SUIDrivingWheel, SUIImage, SUIJoystick,
        SUIKeyEventListener, SUILinearLayout, SUIMask, SUIOpenLink, SUIProgressBar, SUIRect,
        SUIScrollView, SUISlideArea, SUIText, SkinJoint, SkinnedModelRenderer, VehicleAI,
        VehicleAIWheel, VehicleWheel, VoxelGenerator, VoxelPlayerController
    }

    /**
     * The owner, set by GameObject.addComponent and cleared by removeComponent. It is transient so
     * that saving does not follow it back into the owner's component list, which would loop.
     */
    public transient GameObject gameObject;
    public boolean enabled = true;
    /**
     * A saved identity; clone replaces it with a new ObjectInfo, so a copy gets newly generated
     * GUIDs.
     */
    public ObjectInfo info = new ObjectInfo();
    /**
     * Whether the attach hooks and the start hooks ran; the World sets them.
     */
    public transient boolean attached, started;
    /**
     * It comes only from the constructor and is not saved as a field; toJson writes it under
     * "type" instead.
     */
    private final transient String typeName;
    /**
     * Left null by the base class, and transient, so neither saving nor clone carries it over.
     */
    private transient JAVARuntime.Component runtimeComponent;

    public Component(String typeName) {
        this.typeName = typeName;
    }

    public ObjectInfo getInfo() {
        return info;
    }

    /**
     * The registered name of this component's type.
     */
    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        // getDisplayName goes through getName, so overriding getName changes both.
        return getTypeName();
    }

    public String getDisplayName() {
        return getName();
    }

    /**
     * The type that object searches find this component by; null for a type that has none.
     * Subclasses override one of getComponentType, getType and getKind.
     */
    public ComponentType getComponentType() {
        // getComponentType calls getType, which calls getKind, which returns null; whichever link
        // a subclass overrides decides the answer for the links above it.
        return getType();
    }

    public ComponentType getType() {
        return getKind();
    }

    public ComponentType getKind() {
        return null;
    }

    /**
     * Where this component runs in each pass of a frame, lowest first; overridden as this or as
     * getPriority.
     */
    public int getExecutionOrder() {
        // With no override this is 0 for every component.
        return getPriority();
    }

    public int getPriority() {
        return 0;
    }

    /**
     * The rule for which components this one needs or allows beside it on its object; null for
     * none. Subclasses override it under one of six names.
     */
    public ComponentFilter getFilter() {
        // Unlike the type and order methods, these six do not call one another: each returns null
        // on its own, so an override under one name leaves the other five returning null.
        return null;
    }

    public ComponentFilter getBehavior() {
        return null;
    }

    public ComponentFilter getRequirements() {
        return null;
    }

    public ComponentFilter getTypeInfo() {
        return null;
    }

    public ComponentFilter getRectReference() {
        return null;
    }

    public ComponentFilter getComponentFilter() {
        return null;
    }

    /**
     * The script-side face of this component, which scripts see; types that have one make it on
     * first request.
     */
    public JAVARuntime.Component getRuntimeComponent() {
        // Null until setRuntimeComponent stores a peer; this class never makes one itself.
        return runtimeComponent;
    }

    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    /**
     * A copy of this component's settings, not yet on any object.
     */
    @Override
    public Component clone() {
        // Serializes this to a tree and reads it back as the runtime subclass, so nested lists and
        // objects come back as new instances. Transient fields such as gameObject, attached,
        // started and the peer are left out, so the copy starts unattached.
        Component copy = FileLoader.getGson().fromJson(FileLoader.getGson().toJsonTree(this), getClass());
        // The parsed ObjectInfo would hold the same GUID strings; a new one gives the copy fresh
        // unique and duplicable values.
        copy.info = new ObjectInfo();
        return copy;
    }

    /**
     * Removes this component from its object.
     */
    public void destroy() {
        // A component that was never added, or was already removed, has a null owner, so nothing
        // happens.
        if (gameObject != null) {
            gameObject.removeComponent(this);
        }
    }

    /**
     * Tells the engine that the settings changed, so it refreshes the component.
     */
    public void notifyChanged() {
        refresh();
    }

    /**
     * Runs onRefresh while the component is on an object.
     */
    public void refresh() {
        if (gameObject != null) {
            // The editing flag is read from EditorState at the moment of the call.
            onRefresh(gameObject, EditorState.isEditing());
        }
    }

    /**
     * Puts the component's state back to how it starts; the World never calls it.
     */
    public void reset() {
    }

    /**
     * The saved form: this component's fields plus "type", its registered name. The player never
     * saves.
     */
    public JsonElement toJson(Context context) {
        // Transient fields, such as the owner and the run-time flags, are skipped.
        JsonObject json = FileLoader.getGson().toJsonTree(this).getAsJsonObject();
        // Added after the fields, so it replaces any field that is serialized under the name
        // "type".
        json.addProperty("type", getTypeName());
        return json;
    }

    public JsonElement onSave(Context context) {
        // By default the same as toJson, so overriding toJson also changes what onSave returns.
        return toJson(context);
    }

    /**
     * Brings settings saved by an older engine to their current form.
     */
    public void migrate() {
    }

    /**
     * Loads what the component draws or plays from its files.
     */
    public void load(LoadProgress progress) {
    }

    public void onAttach(GameObject gameObject, boolean editing) {
    }

    public void attachTo(GameObject gameObject, boolean editing) {
    }

    public void attachToObject(GameObject gameObject, boolean editing) {
    }

    public void onAttachTo(GameObject gameObject, boolean editing) {
    }

    public void onRectReady(GameObject gameObject, boolean editing) {
    }

    public void onLoad(GameObject gameObject, boolean editing) {
    }

    public void onStart(GameObject gameObject, boolean editing) {
    }

    public void start(GameObject gameObject, boolean editing) {
    }

    public void onPreUpdate(GameObject gameObject, boolean editing) {
    }

    public void onUpdate(GameObject gameObject, boolean editing) {
    }

    public void update(GameObject gameObject, boolean editing) {
    }

    public void onEnable(GameObject gameObject, boolean editing) {
    }

    public void onAttachGameObject(GameObject gameObject, boolean editing) {
    }

    public void onLateUpdate(GameObject gameObject, boolean editing) {
    }

    public void onDisabledUpdate(GameObject gameObject, boolean editing) {
    }

    public void disabledUpdate(GameObject gameObject, boolean editing) {
    }

    public void onDisabled(GameObject gameObject, boolean editing) {
    }

    public void onDisable(GameObject gameObject, boolean editing) {
    }

    public void onDeactivate(GameObject gameObject, boolean editing) {
    }

    public void onReset(GameObject gameObject, boolean editing) {
    }

    public void updatePhysics(GameObject gameObject, boolean editing) {
    }

    public void posPhysics(GameObject gameObject, boolean editing) {
    }

    public void onRefresh(GameObject gameObject, boolean editing) {
    }

    /**
     * GameObject.removeComponent calls this only for an attached component, after taking it out of
     * the list but while gameObject still points to the owner.
     */
    public void onRemove(GameObject gameObject, boolean editing) {
    }

    /**
     * Called right after onRemove; gameObject is still set here and is cleared only after this
     * returns.
     */
    public void onDetach() {
    }
}
