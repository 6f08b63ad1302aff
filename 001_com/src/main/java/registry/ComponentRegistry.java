/*
 * Class initialisation is the registration step: loadAll forces it for a fixed list of class
 * names, and the static code of each class is what calls register. The map is guarded by the class
 * lock in register and get; loadAll takes no lock itself, since each register call does. A class
 * is initialised only once per class loader, so calling loadAll again registers nothing new.
 */
package registry;

import java.util.HashMap;
import java.util.Map;

/**
 * The component types by name. Each component class registers its type when it is loaded, so
 * loadAll loads every one of them.
 */
public class ComponentRegistry {
    /**
     * Every class that registers a component type.
     */
    private static final String[] COMPONENT_CLASSES = {
            "app.physics.HingeConstraintComponent",
            "app.physics.PointConstraintComponent",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.AnimationPlayer.AnimationPlayer",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.HPOP",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Light.Light",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Modifiers.Array",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.BlinkLight",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.DirectionalDoor",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.LaserCasting",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.PhysicalButton",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.VehicleAI",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.VehicleAIWheel",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.STerrain",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundListener",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundPlayer",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider",
            "com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelPlayerController",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUIKeyEventListener",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUISlideArea",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUIScrollView",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUICircularMask",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUIMask",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIButton",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICheckBox",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICircularProgressBar",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIDrivingWheel",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIImage",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIJoystick",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIOpenLink",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar",
            "com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIText",
            "engine.roads.RoadPointComponent",
            "engine.roads.RouteComponent",
            "voxel.VoxelGeneratorComponent"
    };

    /**
     * Keyed by the name world files use, matched exactly as plain HashMap keys, so case matters.
     */
    private static final Map<String, ComponentDescriptor> descriptors = new HashMap<>();

    /**
     * A second type with the same name replaces the first, so given the list order the later class
     * wins.
     */
    public static synchronized void register(ComponentDescriptor descriptor) {
        descriptors.put(descriptor.getComponentName(), descriptor);
    }

    /**
     * The type registered under name, or null.
     */
    public static synchronized ComponentDescriptor get(String name) {
        // An unknown name gives null; callers must check before calling fromJson.
        return descriptors.get(name);
    }

    /**
     * Loads every component class, so that all types are registered. A class that is not part of
     * this build is left out; a world that uses its type then fails to load, naming the type.
     */
    public static void loadAll() {
        // Classes load in list order, which matters only when two of them register the same name.
        for (String className : COMPONENT_CLASSES) {
            try {
                // Class.forName with one argument initialises the class, which runs its static
                // registration; an error thrown there, such as ExceptionInInitializerError, is not
                // caught and stops the loop.
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Not built: its type stays unknown.
            }
        }
    }
}
