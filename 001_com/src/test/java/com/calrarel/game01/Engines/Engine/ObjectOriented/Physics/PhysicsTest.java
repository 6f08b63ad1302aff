/*
 * Tests physics in a loaded world, played only through FrameRenderer.onDrawFrame, with
 * Time.getDeltaTime measuring how long each frame stepped. Worlds are built as JSON by object, at,
 * collider and script; a body string starts with the controller type, with its other fields after
 * a comma. play loads the world twice, running two frames of the first load to warm up the engine.
 * Tests then run frames and check object positions, contact lists, Feeler script fields and
 * collision-shape bounds. Tests that change Engine.settings rely on defaultSettings to reset them
 * after each test.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bulletphysics.linearmath.Transform;
import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Settings.Physics.PhysicsSettings;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Engine.World.World;
import com.google.gson.JsonParseException;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import org.junit.After;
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
import java.util.Set;
import java.util.TreeSet;

import javax.vecmath.Vector3f;

import JAVARuntime.Feeler;
import contacts.ContactManifold;
import engine.Engine;
import files.FileLoader;
import graphics.FrameRenderer;
import scene.GameObjectUtils;
import timing.Time;
import worlds.WorldHolder;

/**
 * Bodies, colliders, contacts and constraints in a world, stepped by the player's frame loop.
 */
@RunWith(RobolectricTestRunner.class)
public class PhysicsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Driven by hand: nothing steps unless run calls onDrawFrame.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);
    private World world;

    /**
     * A Collider component with no fields, the engine's default collider.
     */
    static final String COLLIDER = "{\"type\": \"Collider\"}";
    /** A static box 20 wide whose top is at y = 0.5. */
    static final String FLOOR = object("Floor", "\"scale\": {\"x\": 20, \"y\": 1, \"z\": 20}", "Staticbody", COLLIDER);

    static String collider(String fields) {
        return "{\"type\": \"Collider\", " + fields + "}";
    }

    static String at(float x, float y, float z) {
        return "\"position\": {\"x\": " + x + ", \"y\": " + y + ", \"z\": " + z + "}";
    }

    /** An object with a body: its type, then its further fields (as in "Rigidbody, \"mass\": 2"). */
    static String object(String name, String transform, String body, String components) {
        // The body type ends at the first comma. "Rigidbody, \"mass\": 2" gives type Rigidbody,
        // with ", \"mass\": 2" appended after its closing quote. "Staticbody" has no comma, so the
        // appended comma makes indexOf return its length and nothing is appended.
        int type = (body + ",").indexOf(',');
        return "{\"name\": \"" + name + "\", \"transform\": {" + transform + "}, \"data\": {\"physics\": {\"controller\": {\"type\": \""
                + body.substring(0, type) + "\"" + body.substring(type) + "}}}, \"components\": [" + components + "]}";
    }

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void defaultSettings() {
        // Engine.settings is static, so gravity or layers set by one test would carry into the
        // next without this reset.
        Engine.settings = new Engine.Settings();
    }

    /**
     * Plays the world from its start after a first run of two frames, in which the engine loads
     * its classes: a slow frame would make the next one step the physics by a long delta.
     */
    private void play(String... objects) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), "{\"objects\": [" + String.join(",", objects) + "]}");
        // On the first pass run(0) runs no frames and the world is loaded. On the second pass two
        // frames run that world, then a fresh load replaces it, so the tested world starts exactly
        // as the file describes.
        for (int i = 0; i < 2; i++) {
            run(2 * i);
            world = WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
            frames.onSurfaceCreated(null, null);
        }
    }

    /** Runs frames and returns the seconds they took. */
    private float run(int count) {
        float seconds = 0;
        for (int i = 0; i < count; i++) {
            frames.onDrawFrame(null);
            // Adds the delta the frame just used, so callers can compare distances and speeds with
            // the time that actually passed.
            seconds += Time.getDeltaTime();
        }
        return seconds;
    }

    private GameObject find(String name) {
        return world.findObject(name);
    }

    private PhysicsController body(String name) {
        return find(name).data.getPhysics().getPhysicsController();
    }

    private float y(String name) {
        return find(name).transform.getPositionY();
    }

    private Set<String> touching(String name) {
        Set<String> names = new TreeSet<>();
        // A TreeSet keeps the names sorted and without duplicates, so the result compares to a
        // Set.of regardless of contact order.
        for (ContactManifold contact : body(name).getContacts()) names.add(contact.gameObject.getName());
        return names;
    }

    private Feeler feeler(String name) {
        // The Feeler is found as a script component through the JAVARuntime view of the object,
        // not through Component.ComponentType.
        return (Feeler) JAVARuntime.SpatialObject.of(find(name)).findComponent("Feeler");
    }

    /** The Feeler script with its fields. */
    static String script(String fields) {
        return "{\"type\": \"JavaComponent\", \"className\": \"Feeler\", \"fields\": {" + fields + "}}";
    }

    @Test
    public void aRigidBodyFallsOntoAStaticBoxAndRestsThereWithItsObject() throws Exception {
        // The crate starts at y 3 above a floor whose top is at 0.5.
        play(FLOOR, object("Crate", at(0, 3, 0), "Rigidbody, \"mass\": 2", COLLIDER));
        run(10);
        float falling = y("Crate");
        run(60);
        Rigidbody crate = (Rigidbody) body("Crate");
        // After 10 frames it is still between its start and its resting height, so it fell rather
        // than snapping to the floor.
        assertTrue(falling < 2.9f && falling > 1.1f);
        // It rests at 0.5 (floor top) + 0.5 (half the unit crate) = 1, and the body's transform
        // and the object's position agree.
        assertEquals(1f, y("Crate"), 0.05f);
        assertEquals(crate.getBody().getWorldTransform(new Transform()).origin.y, y("Crate"), 1e-5f);
        // A static body does not move its object.
        assertEquals(0f, y("Floor"), 0f);

        // Moving the static floor's object moves its body too, so the crate settles 1 lower, at 0.
        find("Floor").transform.setPosition(0, -1, 0);
        run(40);
        assertEquals(0f, y("Crate"), 0.05f);
        PhysicsController floor = body("Floor");
        // Once the floor is destroyed the crate falls through, and the physics world keeps only
        // the crate's collision object.
        GameObjectUtils.destroy(find("Floor"));
        run(20);
        assertTrue(y("Crate") < -0.5f);
        assertEquals(1, world.physics.dynamicsWorld.getNumCollisionObjects());
        // The destroyed floor's controller can still be added back to the world's controller list.
        world.physics.addController(floor);
        assertTrue(world.physics.controllers.contains(floor));

        // An unknown body type, or a controller with no type, fails the load with a
        // JsonParseException.
        assertThrows(JsonParseException.class, () -> play(object("Jelly", at(0, 0, 0), "Jelly", COLLIDER)));
        assertThrows(JsonParseException.class, () -> play("{\"data\": {\"physics\": {\"controller\": {\"mass\": 2}}}}"));
    }

    @Test
    public void aLegacyBodyWithALegacyColliderFallsOntoTheBoxLikeACurrentOne() throws Exception {
        // A legacy Rigidbody and an empty legacy collider, in the componentsV1 form.
        play(FLOOR, "{\"name\": \"Old\", \"transform\": {" + at(0, 3, 0) + "}, \"componentsV1\": [{\"type\": \"Rigidbody\","
                + " \"rigidbody\": {\"mass\": 2}}, {\"type\": \"Collider\", \"collider\": {}}]}");
        run(70);
        // It comes to rest at the same y 1 as a current body does, and the converted collider is
        // active.
        assertEquals(1f, y("Old"), 0.05f);
        assertTrue(((Collider) find("Old").findComponent(Component.ComponentType.Collider)).active);
    }

    @Test
    public void bodiesFallByTheGravityOfTheSettings() throws Exception {
        // Settings must be set before play, since the world takes the gravity of -2 in y when it
        // loads.
        Engine.settings.physics = FileLoader.getGson().fromJson("{\"gravity\": {\"x\": 0, \"y\": -2, \"z\": 0}}", PhysicsSettings.class);
        play(object("Ball", at(0, 50, 0), "Rigidbody, \"linearDamping\": 0", COLLIDER));
        float seconds = run(20);
        // With no damping, velocity after t seconds is -2t. The tolerance is 10% of t, and
        // starting at y 50 keeps the ball from reaching anything.
        assertEquals(-2 * seconds, ((Rigidbody) body("Ball")).getBody().getLinearVelocity(new Vector3f()).y, 0.1f * seconds);
    }

    @Test
    public void pairRulesAndLayersDecideWhichBodiesMeet() throws Exception {
        // Ground collides with Solid, Solid lists nothing, and Ghost collides only with Ghost.
        Engine.settings.physics = FileLoader.getGson().fromJson("{\"layers\": [{\"name\": \"Ground\", \"collidesWith\": [\"Solid\"]},"
                + " {\"name\": \"Solid\"}, {\"name\": \"Ghost\", \"collidesWith\": [\"Ghost\"]}]}", PhysicsSettings.class);
        String still = ", \"useGravity\": false";
        // Five bodies start at the same point with no gravity, so after one frame every pair that
        // can meet is already in contact.
        play(object("Rock", at(-20, 5, 0), "Rigidbody" + still, COLLIDER),
                object("Trigger", at(-20, 5, 0), "AreaTrigger", COLLIDER),
                object("Field", at(-20, 5, 0), "ForceField, \"force\": 0", COLLIDER),
                object("Hero", at(-20, 5, 0), "Characterbody, \"gravityEnabled\": false", COLLIDER),
                object("Heroine", at(-20, 5, 0), "Characterbody, \"gravityEnabled\": false", COLLIDER),
                object("Wall", at(-30, 5, 0), "Staticbody", COLLIDER),
                object("Pillar", at(-30, 5.5f, 0), "Staticbody", COLLIDER),
                object("Ground", at(20, 0, 0) + ", \"scale\": {\"x\": 20, \"y\": 1, \"z\": 20}",
                        "Staticbody, \"layer\": {\"name\": \"Ground\"}", COLLIDER),
                object("Ball", at(20, 3, 0), "Rigidbody, \"layer\": {\"name\": \"Solid\"}", COLLIDER),
                object("Spirit", at(22, 3, 0), "Rigidbody, \"layer\": {\"name\": \"Ghost\"}", COLLIDER));
        run(1);
        for (String name : new String[]{"Trigger", "Field", "Hero", "Heroine"}) {
            // Trigger, field and the two characters each touch only the rigid Rock, not one
            // another, so these kinds never pair with each other.
            assertEquals(name, Set.of("Rock"), touching(name));
        }
        assertEquals(Set.of("Field", "Hero", "Heroine", "Trigger"), touching("Rock"));
        // Wall and Pillar overlap, yet two static bodies report no contact.
        assertTrue(touching("Wall").isEmpty());
        assertTrue(touching("Pillar").isEmpty());
        run(60);
        // The Solid ball rests on the Ground box at 0.5 + 0.5 = 1 because Ground lists Solid; one
        // side listing the other is enough. The Ghost one falls through.
        assertEquals(1f, y("Ball"), 0.05f);
        assertTrue(y("Spirit") < 0);
    }

    @Test
    public void contactsNameTheOtherBodyAndColliderAndScriptsSeeThem() throws Exception {
        play(FLOOR, object("Crate", at(0, 3, 0), "Rigidbody", COLLIDER + "," + script("")));
        // After 5 frames the crate is still falling from y 3, so the script sees no contact yet.
        run(5);
        Feeler crate = feeler("Crate");
        assertFalse(crate.colliding);
        run(60);
        assertTrue(crate.colliding);
        // Resting on the box sets onFloor but not onWall.
        assertTrue(crate.onFloor);
        assertFalse(crate.onWall);
        // Each side's contact names the other side's controller and Collider component, and the
        // normal has unit length.
        ContactManifold onFloor = body("Crate").getContact(find("Floor"));
        assertSame(body("Floor"), onFloor.other);
        assertSame(find("Floor").findComponent(Component.ComponentType.Collider), onFloor.collider);
        ContactManifold underCrate = body("Floor").getContact(find("Crate"));
        assertSame(body("Crate"), underCrate.other);
        assertSame(find("Crate").findComponent(Component.ComponentType.Collider), underCrate.collider);
        assertEquals(1f, onFloor.normal.length(), 1e-3f);

        // Lifting the crate to y 8 clears the contact on both sides within two frames, so the
        // floor's getContact returns null.
        find("Crate").transform.setPosition(0, 8, 0);
        run(2);
        assertFalse(crate.colliding);
        assertNull(body("Floor").getContact(find("Crate")));
    }

    @Test
    public void aFrozenAxisStaysStillWhereTheFreeBodyRollsAway() throws Exception {
        // A slope rising toward +x, 30 degrees steep; balls roll toward -x.
        String slope = at(0, 0, 0) + ", \"rotation\": {\"w\": 0.9659, \"z\": 0.2588}, \"scale\": {\"x\": 30, \"y\": 1, \"z\": 10}";
        String ball = collider("\"shape\": \"SphereCollider\"");
        // Held has its X position frozen; Loose is the same ball left free.
        play(object("Slope", slope, "Staticbody", COLLIDER),
                object("Held", at(0, 2, -2), "Rigidbody, \"freeze\": {\"PX\": true}", ball),
                object("Loose", at(0, 2, 2), "Rigidbody", ball));
        run(70);
        float loose = find("Loose").transform.getPositionX();
        assertTrue(loose < -3);
        // Loose must roll more than 3 to -x. Held may move at most a fifth of Loose's distance, so
        // the frozen axis must make a clear difference.
        assertEquals(0f, find("Held").transform.getPositionX(), -loose / 5);
    }

    @Test
    public void collidersTakeTheirObjectsScaleAndRebuildWhenItChanges() throws Exception {
        // A flat quad model, used by the Model shape.
        String quad = "\"modelFile\": \"@@ASSET@@Engine/Primitives/Models/fsq.obj\"";
        // Each shape at its own x, so none of them meet. Box at scale 2, 3, 4 should measure half
        // extents of 1, 1.5 and 2.
        play(object("Box", scaled(-10, 2, 3, 4), "Staticbody", COLLIDER),
                object("Ball", scaled(-5, 1, 3, 2), "Staticbody", collider("\"shape\": \"SphereCollider\"")),
                object("Pill", scaled(0, 2, 2, 2), "Staticbody",
                        collider("\"shape\": \"CapsuleCollider\", \"capsuleLength\": 4, \"capsuleWidth\": 1")),
                object("Hull", scaled(5, 2, 3, 1), "Staticbody", collider("\"shape\": \"ConvexModel\"")),
                object("Mesh", scaled(10, 2, 3, 1), "Staticbody", collider("\"shape\": \"Model\", " + quad)),
                "{\"name\": \"Stand\", \"transform\": {" + at(15, 0, 0) + "}, \"children\": [" + object("Turned",
                        "\"rotation\": {\"w\": 0.7071, \"y\": 0.7071}", "Staticbody", collider("\"shape\": \"SphereCollider\"")) + "]}");
        // A unit cube of eight corners given as the hull's convex mesh; at scale 2, 3, 1 it
        // measures 1, 1.5 and 0.5.
        Vertex cube = new Vertex();
        cube.setVertices(new NativeFloatBuffer(new float[]{-.5f, -.5f, -.5f, .5f, -.5f, -.5f, .5f, .5f, -.5f, -.5f, .5f, -.5f,
                -.5f, -.5f, .5f, .5f, -.5f, .5f, .5f, .5f, .5f, -.5f, .5f, .5f}));
        ((Collider) find("Hull").findComponent(Component.ComponentType.Collider)).setConvexMesh(cube);
        run(3);
        assertExtent("Box", 1, 1.5f, 2);
        // The sphere takes the largest scale axis: 3 × 0.5 = 1.5 on every axis.
        assertExtent("Ball", 1.5f, 1.5f, 1.5f);
        // The capsule's half extents come from its capsuleLength 4 and capsuleWidth 1, not from
        // the object's scale of 2.
        assertExtent("Pill", 0.5f, 1.5f, 0.5f);
        assertExtent("Hull", 1, 1.5f, 0.5f);
        // The quad lies flat, so its z extent is 0, and its x and y follow the scale of 2 and 3.
        assertExtent("Mesh", 2, 3, 0);
        // The child's sphere stays at radius 0.5 under the parent turned 90 degrees about y.
        assertExtent("Turned", 0.5f, 0.5f, 0.5f);
        // A cloned object's collider keeps the capsule length and width.
        Collider twin = (Collider) find("Pill").clone().findComponent(Component.ComponentType.Collider);
        assertEquals(4f, twin.getCapsuleLength(), 0f);
        assertEquals(1f, twin.getCapsuleWidth(), 0f);
        // Doubling the scale must rebuild these four shapes on the next frames, so every extent
        // doubles.
        for (String name : new String[]{"Box", "Ball", "Hull", "Mesh"}) {
            find(name).transform.setScale(find(name).transform.getScale().clone().scaleInPlace(2));
        }
        ((Collider) find("Pill").findComponent(Component.ComponentType.Collider)).setCapsuleLength(6);
        run(3);
        assertExtent("Box", 2, 3, 4);
        assertExtent("Ball", 3, 3, 3);
        assertExtent("Pill", 0.5f, 2, 0.5f);
        assertExtent("Hull", 2, 3, 1);
        assertExtent("Mesh", 4, 6, 0);
    }

    private static String scaled(float x, float sx, float sy, float sz) {
        return at(x, 0, 0) + ", \"scale\": {\"x\": " + sx + ", \"y\": " + sy + ", \"z\": " + sz + "}";
    }

    /** The half size of the object's collision shape, within a collision margin. */
    private void assertExtent(String name, float x, float y, float z) {
        Vector3f min = new Vector3f(), max = new Vector3f();
        Transform identity = new Transform();
        identity.setIdentity();
        // Bounds of the collision shape that getWorld returns, under an identity transform, so
        // they ignore the object's place and turn and measure only the shape's size. The 0.1
        // tolerance allows for the collision margin.
        body(name).getWorld().getAabb(identity, min, max);
        assertEquals(name, x, (max.x - min.x) / 2, 0.1f);
        assertEquals(name, y, (max.y - min.y) / 2, 0.1f);
        assertEquals(name, z, (max.z - min.z) / 2, 0.1f);
    }

    @Test
    public void aCharacterJumpsWhenItCanFloatsWithoutGravityAndFallsNoFasterThanItsCap() throws Exception {
        String capsule = collider("\"shape\": \"CapsuleCollider\"");
        // Hero falls onto the floor; Floater has its script's gravity switched off; Faller drops
        // from y 40 with maxFallSpeed 2.
        play(FLOOR, object("Hero", at(0, 3, 0), "Characterbody", capsule + "," + script("")),
                object("Floater", at(5, 3, 0), "Characterbody", capsule + "," + script("\"gravity\": false")),
                object("Faller", at(-5, 40, 0), "Characterbody", capsule + "," + script("\"maxFallSpeed\": 2")));
        run(3);
        Feeler hero = feeler("Hero");
        // Three frames after starting at y 3, Hero is in the air and cannot jump.
        assertFalse(hero.canJump);
        float start = y("Faller");
        float seconds = run(57);
        float drop = start - y("Faller");
        // Faller must fall faster than 1 per second on average, but no more than its 2 per second
        // cap, with 0.5 of slack.
        assertTrue(drop <= 2 * seconds + 0.5f && drop > seconds);
        assertEquals(3f, y("Floater"), 0.01f);
        assertTrue(hero.canJump);
        float rest = y("Hero");
        // Hero comes to rest with its centre at about 1.25, which is 0.75 above the floor top at
        // 0.5.
        assertEquals(1.25f, rest, 0.1f);
        // The jump request is read over the next frames. Six frames later Hero has risen more than
        // 0.3 and can no longer jump.
        hero.jump = true;
        run(6);
        assertTrue(y("Hero") > rest + 0.3f);
        assertFalse(hero.canJump);
    }

    @Test
    public void aTriggerReportsWhatPassesThroughAndFieldsPushWhatIsInside() throws Exception {
        // The zone box spans y 3.5 to 4.5, straight below the crate dropped from y 7.
        play(FLOOR, object("Zone", at(0, 4, 0) + ", \"scale\": {\"x\": 3, \"y\": 1, \"z\": 3}", "AreaTrigger", COLLIDER),
                object("Crate", at(0, 7, 0), "Rigidbody", COLLIDER),
                object("Lift", at(5, 2, 0) + ", \"scale\": {\"x\": 3, \"y\": 3, \"z\": 3}",
                        "ForceField, \"force\": 30, \"mode\": \"AddVelocity\", \"direction\": \"Up\"", COLLIDER),
                object("Ball", at(5, 1, 0), "Rigidbody", COLLIDER),
                object("Blast", at(-5, 1, 0) + ", \"scale\": {\"x\": 3, \"y\": 3, \"z\": 3}",
                        "ForceField, \"force\": 3, \"mode\": \"ConstantVelocity\", \"direction\": \"FromCenter\"", COLLIDER),
                object("Pebble", at(-4.6f, 1, 0), "Rigidbody", COLLIDER));
        boolean entered = false;
        float highest = 0;
        for (int i = 0; i < 70; i++) {
            run(1);
            // The crate is inside the zone only for a few frames, so each frame is checked and any
            // hit counts.
            entered |= touching("Zone").contains("Crate");
            highest = Math.max(highest, y("Ball"));
        }
        assertTrue(entered);
        // The trigger did not stop the crate, which lands on the floor at y 1, and the trigger
        // drops the contact once the crate has left.
        assertTrue(touching("Zone").isEmpty());
        assertEquals(1f, y("Crate"), 0.05f);
        assertTrue(highest > 2.5f);
        // The pebble ends more than 1.4 beyond the blast's centre at x -5, so the field pushed it
        // out.
        assertTrue(find("Pebble").transform.getPositionX() > -3.2f);
    }

    @Test
    public void hingeAndPointConstraintsHoldTheirBodiesTogether() throws Exception {
        // A point pair at z 0 and a hinge pair at z 5, so the two pairs never touch.
        play(pair("Point", 0), pair("Hinge", 5));
        run(20);
        // B bodies rest on ledges while the joints settle. Removing the ledges leaves each B held
        // only by its constraint.
        GameObjectUtils.destroy(find("PointLedge"));
        GameObjectUtils.destroy(find("HingeLedge"));
        float pointLowest = 5, hingeLowest = 5, apart = 0;
        for (int i = 0; i < 40; i++) {
            run(1);
            pointLowest = Math.min(pointLowest, y("PointB"));
            hingeLowest = Math.min(hingeLowest, y("HingeB"));
            apart = Math.max(apart, Math.max(gap("Point"), gap("Hinge")));
        }
        // Over 40 frames the pins never drift more than 0.15 apart.
        assertTrue(apart < 0.15f);
        // The point joint lets B swing below y 4.5, while the hinge keeps B within 0.3 of y 5.
        assertTrue(pointLowest < 4.5f);
        assertEquals(5f, hingeLowest, 0.3f);

        // A pin moved and turned drops the joint, which joins again at the pin's new place.
        find("PointPinB").transform.setPosition(0, 0, 1);
        find("PointPinB").transform.setRotation(0.7071f, 0, 0.7071f, 0);
        run(60);
        // After 60 frames the pins are back within 0.15 of each other.
        assertTrue(gap("Point") < 0.15f);
    }

    /** How far apart the anchors of the constraint are. */
    private float gap(String kind) {
        Vector3 a = new Vector3(), b = new Vector3();
        // World positions of both pins, compared with distanceTo2.
        find(kind + "PinA").transform.getWorldPosition(a);
        find(kind + "PinB").transform.getWorldPosition(b);
        return a.distanceTo2(b);
    }

    /**
     * A heavy body A floating at (0, 5, z) and a body B at (2, 5, z) resting on a ledge, joined by
     * a constraint of the kind at their pins, which meet halfway.
     */
    private static String pair(String kind, float z) {
        // %1$s is the kind and %2$s is z. Each guid's unique value equals the object's name, so
        // the constraint's GUID fields find objects A and B and their pins. For example,
        // pair("Hinge", 5) makes HingeA with a HingeConstraint component, HingeB and HingeLedge.
        // PinA sits at local x 1 of A at x 0 and PinB at local x -1 of B at x 2, so both pins
        // start at world x 1. B's bottom, at 4.5, rests on the ledge's top.
        return """
                {"name": "%1$sA", "info": {"guid": {"unique": "%1$sA"}}, "transform": {"position": {"y": 5, "z": %2$s}},
                 "data": {"physics": {"controller": {"type": "Rigidbody", "mass": 5000, "useGravity": false}}},
                 "components": [{"type": "Collider"}, {"type": "%1$sConstraint", "lerpSpeed": 10, "objectAGUID": {"value": "%1$sA"},
                   "objectBGUID": {"value": "%1$sB"}, "pointAGUID": {"value": "%1$sPinA"}, "pointBGUID": {"value": "%1$sPinB"}}],
                 "children": [{"name": "%1$sPinA", "info": {"guid": {"unique": "%1$sPinA"}}, "transform": {"position": {"x": 1}}}]},
                {"name": "%1$sB", "info": {"guid": {"unique": "%1$sB"}}, "transform": {"position": {"x": 2, "y": 5, "z": %2$s}},
                 "data": {"physics": {"controller": {"type": "Rigidbody"}}}, "components": [{"type": "Collider"}],
                 "children": [{"name": "%1$sPinB", "info": {"guid": {"unique": "%1$sPinB"}}, "transform": {"position": {"x": -1}}}]},
                {"name": "%1$sLedge", "transform": {"position": {"x": 2, "y": 4, "z": %2$s}},
                 "data": {"physics": {"controller": {"type": "Staticbody"}}}, "components": [{"type": "Collider"}]}
                """.formatted(kind, z);
    }
}
