/*
 * Runs the prototyping components (laser casts, ray casts, AI-driven vehicle wheels, doors and a
 * physical button) in worlds that are written as JSON to a temporary file, loaded and then stepped
 * by the shared FrameRenderer's onDrawFrame. Each test calls play first. play sets both the world
 * field and WorldHolder.current, and find and component then read objects from that world by name.
 * Frames are only counted, never timed, so the checks use loose bounds or end states that many
 * frames will reach.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.World.World;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import JAVARuntime.DirectionalDoor;
import JAVARuntime.SpatialObject;
import graphics.FrameRenderer;
import raycast.RaycastRequest;
import raycast.RaycastResult;
import raycast.Raycaster;
import scene.GameObjectUtils;
import worlds.WorldHolder;

/**
 * The prototyping components and the ray casts they rest on, in a world run by the frame loop.
 */
@RunWith(RobolectricTestRunner.class)
public class PrototypingTest {
    /**
     * Each test gets a new folder for its world file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One renderer serves every world a test loads; each onDrawFrame steps whatever world was
     * loaded last.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);
    private World world;

    @Before
    public void launch() {
        // The activity is set up before every test, so the application is ready before any world
        // is loaded.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Plays the world from its start after a first run of two frames, in which the engine loads
     * its classes: a slow frame would make the next one step the physics by a long delta.
     */
    private void play(String objects) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), "{\"objects\": [" + objects + "]}");
        // On the first pass (i = 0) no frame runs and the file is only loaded. On the second pass
        // two frames step that first copy, and then the file is loaded again, so the world the
        // test sees has taken no steps.
        for (int i = 0; i < 2; i++) {
            run(2 * i);
            // find reads the field, so the field and the holder must point at the same world.
            world = WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
            // The surface is created again after each load, so the next frame renders the world
            // that was just loaded.
            frames.onSurfaceCreated(null, null);
        }
    }

    private void run(int count) {
        for (int i = 0; i < count; i++) frames.onDrawFrame(null);
    }

    private GameObject find(String name) {
        return world.findObject(name);
    }

    private <T extends Component> T component(String name, Component.ComponentType type) {
        // The cast is unchecked, so the caller's variable type must match the class of the
        // component returned, or the assignment throws ClassCastException.
        return (T) find(name).findComponent(type);
    }

    /** A static unit box at (x, y, z), or a body of another type. */
    private static String box(String name, String type, float x, float y, float z) {
        // Each coordinate goes through %s as a float, so 0 is written as 0.0 and 2.5f as 2.5. The
        // type fills the physics controller, and every box gets a Collider.
        return """
                {"name": "%s", "transform": {"position": {"x": %s, "y": %s, "z": %s}},
                 "data": {"physics": {"controller": {"type": "%s"}}}, "components": [{"type": "Collider"}]}
                """.formatted(name, x, y, z, type);
    }

    @Test
    public void aRayAndALaserHitTheNearestBodyWithinTheirLength() throws Exception {
        // The lasers sit at the origin and cast along +z. Near is centred at z = 5, Far at z = 10,
        // and the trigger Zone at z = 2.5.
        play(box("Near", "Staticbody", 0, 0, 5) + "," + box("Far", "Staticbody", 0, 0, 10) + ","
                + box("Zone", "AreaTrigger", 0, 0, 2.5f) + ","
                + """
                {"name": "Laser", "components": [{"type": "LaserCasting", "distance": 20}]},
                {"name": "Short", "components": [{"type": "LaserCasting", "distance": 3}]},
                {"name": "Endless", "components": [{"type": "LaserCasting", "distance": 3, "infinity": true}]}
                """);
        run(2);
        LaserCasting laser = component("Laser", Component.ComponentType.LaserCasting);
        assertSame(find("Near"), laser.getHitObject());
        // A unit box centred at z = 5 has its near face at 4.5. The hit is on that face, so its
        // normal points along -z.
        assertEquals(4.5f, laser.getHitPoint().getZCoord(), 0.05f);
        assertEquals(-1f, laser.getHitNormal().getZCoord(), 1e-3f);
        // Zone's face at z = 2 lies within both 3 and 20 units, yet Short hits nothing and Laser
        // hits Near, so laser casts pass through area triggers. Endless has the same length of 3
        // as Short, but infinity lets it reach Near.
        assertNull(((LaserCasting) component("Short", Component.ComponentType.LaserCasting)).getHitObject());
        assertSame(find("Near"), ((LaserCasting) component("Endless", Component.ComponentType.LaserCasting)).getHitObject());

        // Called with true, the Raycaster does stop at the trigger. A ray from the origin toward
        // +z meets Zone's near face at z = 2.
        RaycastResult trigger = new Raycaster().raycast(new RaycastRequest(new Vector3(0, 0, 0), new Vector3(0, 0, 2), 0), true);
        assertSame(find("Zone"), trigger.gameObject);
        assertEquals(2f, trigger.point.getZCoord(), 0.05f);
        // A ray toward +y meets no box, and the result is null rather than an empty result.
        assertNull(new Raycaster().raycast(new RaycastRequest(new Vector3(0, 0, 0), new Vector3(0, 1, 0), 0), true));

        // Once Near is destroyed, the same laser component casts again on the next frames and
        // finds Far, whose near face is at 9.5.
        GameObjectUtils.destroy(find("Near"));
        run(2);
        assertSame(find("Far"), laser.getHitObject());
        assertEquals(9.5f, laser.getHitPoint().getZCoord(), 0.05f);
    }

    @Test
    public void aVehicleDrivenByItsAIWheelsTurnsTowardItsTarget() throws Exception {
        play("""
                {"name": "Ground", "transform": {"scale": {"x": 200, "y": 1, "z": 200}},
                 "data": {"physics": {"controller": {"type": "Staticbody"}}}, "components": [{"type": "Collider"}]},
                {"name": "GoalL", "info": {"guid": {"unique": "GoalL"}}, "transform": {"position": {"x": -60, "z": 20}}},
                {"name": "GoalR", "info": {"guid": {"unique": "GoalR"}}, "transform": {"position": {"x": 60, "z": 20}}},
                {"name": "GoalF", "info": {"guid": {"unique": "GoalF"}}, "transform": {"position": {"x": 30, "z": 60}}},
                """ + car("L", -10) + "," + car("R", 10) + "," + car("F", 50));
        // After 60 frames each car has left its start toward its own goal. CarF goes toward x =
        // 30, so its x falls below 49.7. CarL heads for (-60, 20) and CarR for (60, 20), so both
        // gain z and move outward in x.
        run(60);
        GameObject left = find("CarL"), right = find("CarR");
        assertTrue(find("CarF").transform.getPositionX() < 49.7f);
        assertTrue(left.transform.getPositionZ() > 1);
        assertTrue(right.transform.getPositionZ() > 1);
        assertTrue(left.transform.getPositionX() < -10.3f);
        assertTrue(right.transform.getPositionX() > 10.3f);
    }

    /** A car at x with four wheels, each driven toward Goal + side by a VehicleAI; the front ones steer. */
    private static String car(String side, float x) {
        StringBuilder wheels = new StringBuilder();
        // The wheels sit at x = ±1 and z = ±1.5, with the front pair at z > 0. Every wheel gets
        // torque, but only the front ones steer.
        for (float[] at : new float[][]{{-1, 1.5f}, {1, 1.5f}, {-1, -1.5f}, {1, -1.5f}}) {
            // A comma goes before every wheel but the first, so the children array stays valid
            // JSON.
            wheels.append(wheels.length() == 0 ? "" : ",").append("""
                    {"name": "Wheel", "transform": {"position": {"x": %s, "y": -0.5, "z": %s}}, "components": [
                      {"type": "VehicleWheel", "radius": 0.4, "suspensionRestLength": 0.3},
                      {"type": "VehicleAIWheel", "steerWheel": %s, "torqueWheel": true},
                      {"type": "VehicleAI", "maxTorque": 20, "targetReference": {"guid": {"value": "Goal%s"}}}]}
                    """.formatted(at[0], at[1], at[1] > 0, side));
        }
        // The body is a Rigidbody of mass 10 with an empty vehicle block and a 2 × 0.5 × 4
        // collider, and its wheels are its children.
        return """
                {"name": "Car%s", "transform": {"position": {"x": %s, "y": 1.5}},
                 "data": {"physics": {"controller": {"type": "Rigidbody", "mass": 10}, "vehicle": {}}},
                 "components": [{"type": "Collider", "scale": {"x": 2, "y": 0.5, "z": 4}}], "children": [%s]}
                """.formatted(side, x, wheels);
    }

    @Test
    public void doorsOpenCloseLockAndAutoCloseAndButtonsReturnAfterTheirDelay() throws Exception {
        // Door slides 2 units along +x. AutoDoor at z = 5 does the same and closes on its own 0.3
        // after opening. Button at z = 10 sinks 0.5 toward -z and returns after a delay of 1.
        play("""
                {"name": "Door", "components": [{"type": "DirectionalDoor", "movementDirection": {"x": 1},
                  "movementDistance": 2, "movementSpeed": 8}]},
                {"name": "AutoDoor", "transform": {"position": {"z": 5}}, "components": [{"type": "DirectionalDoor",
                  "movementDirection": {"x": 1}, "movementDistance": 2, "movementSpeed": 8, "autoClose": true, "closeDelay": 0.3}]},
                {"name": "Button", "transform": {"position": {"z": 10}}, "components": [{"type": "PhysicalButton",
                  "movementDirection": {"z": -1}, "movementDistance": 0.5, "resetDelay": 1, "lerpSpeed": 10}]}
                """);
        run(2);
        // The door is reached through the script-facing SpatialObject and found by its component
        // name.
        DirectionalDoor door = (DirectionalDoor) SpatialObject.of(find("Door")).findComponent("DirectionalDoor");
        door.open();
        run(25);
        assertEquals(2f, find("Door").transform.getPositionX(), 0.05f);
        door.close();
        run(25);
        assertEquals(0f, find("Door").transform.getPositionX(), 0.05f);
        // While the door is locked, open has no effect: after 10 frames it is still at x = 0.
        // After unlock, the same open call works.
        door.lock();
        door.open();
        run(10);
        assertEquals(0f, find("Door").transform.getPositionX(), 0.05f);
        door.unlock();
        door.open();
        run(25);
        assertEquals(2f, find("Door").transform.getPositionX(), 0.05f);

        ((DirectionalDoor) SpatialObject.of(find("AutoDoor")).findComponent("DirectionalDoor")).open();
        // After 5 frames AutoDoor is past halfway. After 40 more it has closed by itself, back to
        // x = 0.
        run(5);
        assertTrue(find("AutoDoor").transform.getPositionX() > 1);
        run(40);
        assertEquals(0f, find("AutoDoor").transform.getPositionX(), 0.05f);

        PhysicalButton button = component("Button", Component.ComponentType.PhysicalButton);
        // A press sinks the button from z = 10 to 10 − 0.5 = 9.5 within 8 frames. After 60 more
        // frames it has passed its reset delay and is back at 10, no longer pressed.
        button.press();
        run(8);
        assertTrue(button.isPressed());
        assertEquals(9.5f, find("Button").transform.getPositionZ(), 0.1f);
        run(60);
        assertFalse(button.isPressed());
        assertEquals(10f, find("Button").transform.getPositionZ(), 0.05f);
        // A locked button ignores press and stays unpressed.
        button.setLocked(true);
        button.press();
        assertFalse(button.isPressed());
    }
}
