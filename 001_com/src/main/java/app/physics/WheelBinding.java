/*
 * Pairs a vehicle wheel with a GameObject. Both fields are public and mutable, and neither is
 * checked for null.
 */
package app.physics;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class WheelBinding {
    public VehicleWheel wheel;
    public GameObject gameObject;

    public WheelBinding(VehicleWheel wheel, GameObject gameObject) {
        this.wheel = wheel;
        this.gameObject = gameObject;
    }
}
