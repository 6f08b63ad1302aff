/*
 * Casts a ray from the object's world position along its forward direction in each late update
 * during play, and keeps the latest result for the exposed getters. origin and direction are
 * filled in place each frame and were handed to the Ray once at construction. The Ray is wrapped
 * in a single reused RaycastRequest. Each hit getter returns null while there is no result.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import editor.EditorState;

import raycast.Ray;
import raycast.RaycastRequest;
import raycast.RaycastResult;
import raycast.Raycaster;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import api.Exposed;

public class LaserCasting extends Component {
    public static String NAME = "LaserCasting";
    public static Class componentClass = LaserCasting.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return componentClass;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }
        });
    }

    public JAVARuntime.Component runtimeComponent;
    /**
     * null until the first cast in play mode. It keeps the last value when play stops, so the
     * getters keep reporting it.
     */
    public RaycastResult result;
    /**
     * The maximum distance of the ray to check
     */
    @inspector.InspectorField
    private float distance;

    /**
     * Flag to use an infinite ray
     */
    @inspector.InspectorField
    private boolean infinity=false;

    /**
     * The caster, vectors, ray and request are built once per component and reused on every cast.
     */
    public final Raycaster caster=new Raycaster();
    public final Vector3 origin=new Vector3();
    public final Vector3 direction=new Vector3();
    public final Ray ray=new Ray(origin,direction);
    public final RaycastRequest rayRequest=new RaycastRequest(ray);

    public LaserCasting() {
        super(NAME);
    }

    public LaserCasting(float distance, boolean infinity) {
        super(NAME);
        this.distance = distance;
        this.infinity=infinity;
    }


    @Override
    public void onLateUpdate(GameObject gameObject,boolean editor)
    {
        super.onLateUpdate(gameObject,editor);
        // Casting happens only in play mode.
        if(EditorState.isPlaying())
        {
            // Fills the shared origin and direction vectors in place rather than allocating new
            // ones.
            gameObject.transform.getWorldPosition(origin);
            gameObject.transform.getForward(direction);
            // When infinity is set, a maxDistance of 0 is sent in place of distance.
            rayRequest.maxDistance=infinity?0f:distance;
            result=caster.raycast(rayRequest,false);
        }
    }
    @Override
    public String getDisplayName() {
        return "LaserCasting";
    }

    /**
     * Like the other hit getters, this returns null when there is no result and otherwise passes
     * through the field of the last result.
     */
    @Exposed
    public Vector3 getHitPoint() {
        return result != null ? result.point : null;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.LaserCasting;
    }

    @Exposed
    public GameObject getHitObject() {
        return result != null ? result.gameObject : null;
    }

    @Exposed
    public Vector3 getHitNormal() {
        return result != null ? result.normal : null;
    }

    @Exposed
    public Vector2 getHitUv() {
        return result != null ? result.uv : null;
    }
    @Exposed
    public float getDistance() {
        return distance;
    }

    @Exposed
    public boolean isInfinity()
    {
        return infinity;
    }
    @Override
    public Component clone() {
        // Copies the two settings only. The last result is not carried over.
        return new LaserCasting(distance,infinity);
    }

    @Exposed
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Exposed
    public void setInfinity(boolean infinity)
    {
        this.infinity=infinity;
    }
    @Override
    public void setRuntimeComponent(JAVARuntime.Component component)
    {
        this.runtimeComponent=component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent()
    {
        // Creates the runtime wrapper on first request and returns the same one afterwards.
        return runtimeComponent!=null?runtimeComponent:(runtimeComponent=new JAVARuntime.LaserCasting(this));
    }

}
