/*
 * Holds one legacy component entry: a type tag, an enabled flag and one nullable payload field per
 * kind, of which applyTo reads only the field that matches the tag. applyTo converts that payload
 * through its own to... method into a current component added to the GameObject, or into a
 * controller or vehicle component on the object's physics data. For the ParentOptions kind it sets
 * the transform's ignoreParent flag instead. Fields carry InspectorField and the class is
 * Serializable, so entries can be stored and shown by the editor, whose state getEditor creates
 * lazily.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.ObjectPhysics;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Componente genérico usado pelo editor para registrar tipo e parâmetros.
 */
@Deprecated
public class Component implements Serializable {
    /**
     * Null until getEditor is first called, so code that reads the field directly must handle
     * null.
     */
    @InspectorField @Deprecated
    public InspectorEditor editor;
    @InspectorField @Deprecated
    public Boolean enabled;
    /**
     * Selects which payload field applyTo reads; the other payload fields are not consulted even
     * when they are set.
     */
    @InspectorField @Deprecated
    public ComponentType type;

    @InspectorField @Deprecated
    public V1LoaderCollider collider;
    @InspectorField @Deprecated
    public V1LoaderRigidbody rigidbody;
    @InspectorField @Deprecated
    public V1LoaderStaticbody staticBody;
    @InspectorField @Deprecated
    public V1LoaderHPOP hpop;
    @InspectorField @Deprecated
    public V1LoaderVehicleWheel vehicleWheel;
    @InspectorField @Deprecated
    public V1LoaderVehiclePhysics vehiclePhysics;
    @InspectorField @Deprecated
    public V1LoaderForceField forceField;
    @InspectorField @Deprecated
    public V1LoaderAreaTrigger areaTrigger;
    @InspectorField @Deprecated
    public V1LoaderCamera camera;
    @InspectorField @Deprecated
    public V1LoaderMeshRenderer meshRenderer;
    @InspectorField @Deprecated
    public V1LoaderLight light_value;
    @InspectorField @Deprecated
    public V1LoaderSoundPlayer soundPlayer;
    @InspectorField @Deprecated
    public V1LoaderSoundListener soundListener;
    @InspectorField @Deprecated
    public V1LoaderAnimationPlayer animationPlayer;

    /**
     * Payload for the ParentOptions kind; unlike the other payloads it has no InspectorField mark.
     */
    public ParentOptions parentOptions;

    /**
     * Builds an entry of the ParentOptions kind only, enabled, with every other payload field left
     * null.
     */
    public Component(ParentOptions option) {
        enabled = true;
        parentOptions = option;
        type = ComponentType.ParentOptions;
    }

    /**
     * Creates the editor on the first call and returns that same instance on later calls.
     */
    public InspectorEditor getEditor() {
        if (editor == null) {
            editor = new InspectorEditor();
        }
        return editor;
    }

    /**
     * Gives the object the current component, body or option this legacy one stands for. Scripts
     * (MonoBehaviour, NodeBehaviour) and an empty slot give nothing.
     */
    public void applyTo(GameObject object) {
        // Fetched before the switch because five of the branches install their result on this
        // physics object rather than adding a component.
        ObjectPhysics physics = object.data.getPhysics();
        // Only the branch that matches type runs. For example, an entry whose type is Camera but
        // whose rigidbody field is also set adds only the camera. A null payload for the chosen
        // kind makes the call do nothing.
        switch (type) {
            case Camera: if (camera != null) object.addComponent(camera.toCamera()); break;
            case MeshRenderer: if (meshRenderer != null) object.addComponent(meshRenderer.toModelRenderer()); break;
            case Light: if (light_value != null) object.addComponent(light_value.toLight()); break;
            case Collider: if (collider != null) object.addComponent(collider.toCollider()); break;
            case VehicleWheel: if (vehicleWheel != null) object.addComponent(vehicleWheel.toVehicleWheel()); break;
            case SoundPlayer: if (soundPlayer != null) object.addComponent(soundPlayer.toSoundPlayer()); break;
            case SoundListener: if (soundListener != null) object.addComponent(soundListener.toSoundComponent()); break;
            case AnimationPlayer: if (animationPlayer != null) object.addComponent(animationPlayer.toAnimationPlayer()); break;
            case HPOP: if (hpop != null) object.addComponent(hpop.toHPOP()); break;
            // Rigidbody, Staticbody, AreaTrigger and ForceField go through setPhysicsController
            // instead of addComponent; VehiclePhysics uses setVehicleComponent.
            case Rigidbody: if (rigidbody != null) physics.setPhysicsController(rigidbody.toRigidbody()); break;
            case Staticbody: if (staticBody != null) physics.setPhysicsController(staticBody.toStaticbody()); break;
            case AreaTrigger: if (areaTrigger != null) physics.setPhysicsController(areaTrigger.toAreaTrigger()); break;
            case ForceField: if (forceField != null) physics.setPhysicsController(forceField.toForceField()); break;
            case VehiclePhysics: if (vehiclePhysics != null) physics.setVehicleComponent(vehiclePhysics.toVehiclePhysics()); break;
            // No component is added here; the stored flag is copied onto the object's transform.
            case ParentOptions: if (parentOptions != null) object.transform.ignoreParent = parentOptions.ignoreParentTransform; break;
            default: break;
        }
    }

    @Deprecated
    public enum ComponentType {
        @Deprecated MonoBehaviour,
        @Deprecated Camera,
        @Deprecated MeshRenderer,
        @Deprecated NodeBehaviour,
        @Deprecated Light,
        @Deprecated Rigidbody,
        @Deprecated Staticbody,
        @Deprecated AreaTrigger,
        @Deprecated ForceField,
        @Deprecated VehiclePhysics,
        @Deprecated Collider,
        @Deprecated VehicleWheel,
        @Deprecated SoundPlayer,
        @Deprecated SoundListener,
        @Deprecated AnimationPlayer,
        @Deprecated ParentOptions,
        @Deprecated HPOP;

        /**
         * Returns a new array on each call, holding all 17 constants in declaration order, so a
         * caller may change it without affecting other callers.
         */
        public static ComponentType[] allTypes() {
            return new ComponentType[]{
                    MonoBehaviour,
                    Camera,
                    MeshRenderer,
                    NodeBehaviour,
                    Light,
                    Rigidbody,
                    Staticbody,
                    AreaTrigger,
                    ForceField,
                    VehiclePhysics,
                    Collider,
                    VehicleWheel,
                    SoundPlayer,
                    SoundListener,
                    AnimationPlayer,
                    ParentOptions,
                    HPOP
            };
        }
    }
}
