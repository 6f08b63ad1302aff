package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Componente genérico usado pelo editor para registrar tipo e parâmetros.
 */
@Deprecated
public class Component implements Serializable {
    /**
     * One slot per V1 loader. The constructor fills none of them, so each stays null until
     * assigned and readers must handle null.
     */
    @InspectorField @Deprecated
    public InspectorEditor editor;
    @InspectorField @Deprecated
    public Boolean enabled;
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

    public ParentOptions parentOptions;

    /**
     * The only constructor builds a ParentOptions component: enabled is true and type matches the
     * option, which is stored as given, null included.
     */
    public Component(ParentOptions option) {
        enabled = true;
        parentOptions = option;
        type = ComponentType.ParentOptions;
    }

    /**
     * Creates the editor on the first call. Later calls return that same instance unless the field
     * is reassigned.
     */
    public InspectorEditor getEditor() {
        if (editor == null) {
            editor = new InspectorEditor();
        }
        return editor;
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
         * Returns a new array on each call, in declaration order, so callers may change it. Keep
         * it in step with the constants above when adding one.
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
