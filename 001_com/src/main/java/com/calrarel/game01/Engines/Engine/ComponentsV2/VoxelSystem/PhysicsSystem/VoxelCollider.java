/*
 * Every update, searches the current world for the first VoxelGenerator component, reads the
 * ground height under the four corners of the collider's footprint, and lifts the object when the
 * box's bottom is below the highest of them. The object is never pushed sideways or down, and
 * without a generator it is left alone. The search walks every root object and its children depth
 * first, each frame.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import voxel.VoxelGeneratorComponent;
import worlds.WorldHolder;

/**
 * Keeps its object standing on the voxel world: a box horizontalSize wide and verticalSize high,
 * centred on the object's position plus positionOffset, is never let below the ground height that
 * the world's voxel generator gives under any of its corners.
 */
public class VoxelCollider extends Component {
    public static final String TYPE_NAME = "VoxelCollider";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return VoxelCollider.class;
            }
        });
    }

    @InspectorField public float horizontalSize = 1;
    @InspectorField public float verticalSize = 2;
    @InspectorField public Vector3 positionOffset = new Vector3();

    public VoxelCollider() {
        super(TYPE_NAME);
    }

    public float getHorizontalSize() {
        return horizontalSize;
    }

    public void setHorizontalSize(float horizontalSize) {
        this.horizontalSize = horizontalSize;
    }

    public float getVerticalSize() {
        return verticalSize;
    }

    public void setVerticalSize(float verticalSize) {
        this.verticalSize = verticalSize;
    }

    public Vector3 getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(Vector3 positionOffset) {
        this.positionOffset = positionOffset;
    }

    /**
     * The script-side face of this collider, made on first request.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        JAVARuntime.Component face = super.getRuntimeComponent();
        return face != null ? face : new JAVARuntime.VoxelCollider(this);
    }

    @Override
    public void onUpdate(GameObject object, boolean editing) {
        VoxelGeneratorComponent generator = null;
        // Stops at the first root whose tree holds a generator, so with several generators only
        // the first one found is used.
        for (int i = 0; generator == null && i < WorldHolder.current.objects.size(); i++) {
            generator = findGenerator(WorldHolder.current.objects.get(i));
        }
        if (generator == null) {
            return;
        }
        float half = horizontalSize / 2;
        float x = object.transform.getGlobalX() + positionOffset.getXCoord();
        float z = object.transform.getGlobalZ() + positionOffset.getZCoord();
        // Starts below any height, so the first corner's value always replaces it.
        int ground = Integer.MIN_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            // Corners 0 and 2 take x - half and corners 1 and 3 take x + half; corners 0 and 1
            // take z - half and corners 2 and 3 take z + half. With x = 3.2, z = 0 and size 1, the
            // columns read are x 3 and 4 and z 0 and 1, since Math.round takes -0.5 up to 0.
            int cornerX = Math.round(corner % 2 == 0 ? x - half : x + half);
            int cornerZ = Math.round(corner < 2 ? z - half : z + half);
            ground = Math.max(ground, generator.getGroundHeightAt(cornerX, cornerZ));
        }
        float bottom = object.transform.getGlobalY() + positionOffset.getYCoord() - verticalSize / 2;
        // Example: global y 3, no offset and height 2 give a bottom of 2; with ground at 4, the
        // object's y grows by 2, so its bottom rests at 4.
        if (bottom < ground) {
            Vector3 position = object.transform.getPosition();
            object.transform.setPosition(position.getXCoord(), position.getYCoord() + ground - bottom, position.getZCoord());
        }
    }

    private static VoxelGeneratorComponent findGenerator(GameObject object) {
        Component generator = object.findComponent(ComponentType.VoxelGenerator);
        for (int i = 0; generator == null && i < object.getChildCount(); i++) {
            generator = findGenerator(object.getChild(i));
        }
        return (VoxelGeneratorComponent) generator;
    }
}
