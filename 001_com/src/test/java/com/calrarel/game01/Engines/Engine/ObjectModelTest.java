/*
 * Tests the object model on its own: loading world files into parent-child objects, turning legacy
 * components into current ones, tags, and the vector and bounding-box math. Worlds are built from
 * JSON strings by the world helper, then checked through findObject and the objects' transforms,
 * components and physics data.
 */
package com.calrarel.game01.Engines.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Rigidbody;
import com.calrarel.game01.Engines.Engine.TagSystem.Tag;
import com.calrarel.game01.Engines.Engine.TagSystem.TagSystem;
import com.calrarel.game01.Engines.Engine.Vector.AABB;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.World.World;

import com.google.gson.JsonParseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import keys.ChunkFileKey;
import registry.ComponentRegistry;

/**
 * The object model: worlds as files, tags, and the vector math the engine rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the JSON to a new temporary file and loads it through World.load, the same path as a
     * saved world.
     */
    static World world(TemporaryFolder folder, String json) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), json);
        return World.load(file.getPath(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void aWorldFileLoadsWithNestedObjectsThatFollowTheirParents() throws Exception {
        World world = world(folder, "{\"objects\": [{\"name\": \"Car\", \"transform\": {\"position\": {\"x\": 1, \"y\": 2, \"z\": 3},"
                + " \"scale\": {\"x\": 2, \"y\": 2, \"z\": 2}},"
                + " \"children\": [{\"name\": \"Wheel\", \"transform\": {\"position\": {\"x\": 1, \"y\": 0, \"z\": 0}}}]}]}");
        GameObject car = world.findObject("Car");
        GameObject wheel = world.findObject("Wheel");
        assertSame(car, wheel.getParent());
        // The wheel's local x 1 is scaled by the car's scale 2 and added to the car's x 1, which
        // gives a global x of 3.
        assertEquals(3f, wheel.transform.getGlobalX(), 1e-5f);
        car.transform.setPosition(0, 0, 0);
        // With the car moved to the origin, the global x is 2 × 1 = 2, so children are read
        // through the parent's current transform.
        assertEquals(2f, wheel.transform.getGlobalX(), 1e-5f);
        // An unknown name gives null rather than an exception.
        assertNull(world.findObject("Boat"));
    }

    @Test
    public void componentsAreFoundByTypeNameAndLegacyOnesAreMadeCurrent() throws Exception {
        assertSame(Collider.class, ComponentRegistry.get("Collider").getComponentClass());
        // A world in the legacy componentsV1 form: a Rigidbody with mass 3, a sphere Collider and
        // a MonoBehaviour.
        World world = world(folder, "{\"objects\": [{\"name\": \"Crate\", \"componentsV1\": ["
                + "{\"type\": \"Rigidbody\", \"rigidbody\": {\"mass\": 3}},"
                + " {\"type\": \"Collider\", \"collider\": {\"shape\": \"SphereCollider\"}},"
                + " {\"type\": \"MonoBehaviour\"}]}]}");
        GameObject crate = world.findObject("Crate");
        // The legacy rigidbody becomes the object's physics controller, keeping its mass.
        assertEquals(3f, ((Rigidbody) crate.data.getPhysics().getPhysicsController()).mass, 0f);
        Collider collider = (Collider) crate.findComponent(Component.ComponentType.Collider);
        assertEquals(Collider.ShapeType.SphereCollider, collider.shape);
        // Only the collider ends up as a component: the rigidbody moved to physics data, and the
        // MonoBehaviour adds none.
        assertEquals(1, crate.getComponentCount());
        // An unknown component type fails the whole load with a JsonParseException, and its
        // message names the type.
        JsonParseException unknown = assertThrows(JsonParseException.class,
                () -> world(folder, "{\"objects\": [{\"components\": [{\"type\": \"Teleporter\"}]}]}"));
        assertTrue(unknown.getMessage().contains("Teleporter"));
    }

    @Test
    public void tagsAreAddedFoundAndRemovedByNameAndKey() {
        TagSystem tags = new TagSystem();
        tags.addTag("enemy");
        // A tag can be added by its name as a string or by a ChunkFileKey.
        tags.addTag(new ChunkFileKey("wall"));
        Tag enemy = tags.getTagByName("enemy");
        GameObject stickMan = new GameObject("StickMan");
        enemy.addGameObject(stickMan);
        assertTrue(enemy.containsGameObject(stickMan));
        // A tag can be found again by its GUID as well as by its name.
        assertSame(enemy, tags.getTagByGuid(enemy.getGuid()));
        enemy.removeGameObject(stickMan);
        assertEquals(0, enemy.getGameObjectCount());
        // Removing by key drops the tag, so a later lookup by name gives null.
        tags.removeTagByName(new ChunkFileKey("wall"));
        assertNull(tags.getTagByName("wall"));
        // An empty tag name throws NullPointerException instead of being added.
        assertThrows(NullPointerException.class, () -> tags.addTag(""));
    }

    @Test
    public void vectorsRoundTripAndTheirRulesGiveTheRightNumbers() {
        Vector3 v = new Vector3(3, 4, 0);
        Vector3 back = Vector3.fromJson(v.toJson());
        assertEquals(4f, back.getYCoord(), 0f);
        // Malformed JSON gives null rather than an exception.
        assertNull(Vector3.fromJson("{x:"));
        assertEquals(1f, new Vector3(2, 0, 0).normalizedCopy().getXCoord(), 1e-6f);
        // (3, 4, 0) has length 5, so its normalized y is 4 / 5 = 0.8. normalizeInPlace also
        // returns the vector it changed.
        assertEquals(0.8f, v.normalizeInPlace().getYCoord(), 1e-6f);
        assertEquals(90f, Vector3.angle(new Vector3(1, 0, 0), new Vector3(0, 1, 0)), 1e-4f);
        // The tolerance is 0.01 degrees, since parallel vectors may not give exactly 0.
        assertEquals(0f, Vector3.angle(new Vector3(1, 1, 1), new Vector3(2, 2, 2)), 1e-2f);
        // An angle with a zero-length vector comes out as exactly 0, not NaN.
        assertEquals(0f, Vector3.angle(new Vector3(), new Vector3(0, 1, 0)), 0f);
        assertEquals(90f, Vector3.angle(new Vector3(0, 0, -1), new Vector3(0, 0, -1).perpendicular()), 1e-4f);
        // The x and y of the Vector2 are divided by the x and y of the Vector3: 6 / 2 = 3 and 8 /
        // 4 = 2. The result is written into the given Vector2 and returned.
        Vector2 divided = new Vector2(6, 8).divideInto(new Vector3(2, 4, 1), new Vector2());
        assertEquals(3f, divided.x, 0f);
        assertEquals(2f, divided.y, 0f);
        AABB box = new AABB(1, 1, 1, -1, -1, -1, 0, 0, 0);
        assertTrue(box.contains(new Vector3(0.5f, 0, 0)));
        box.setRadius(2);
        // clone keeps the radius set on the original.
        assertEquals(2f, box.clone().getRadius(), 0f);
    }
}
