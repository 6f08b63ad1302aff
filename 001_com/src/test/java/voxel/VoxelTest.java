/*
 * Runs voxel components inside a world loaded from JSON and advanced by a FrameRenderer, with
 * MainActivity set up before each test. play() writes the given objects into a temporary world
 * file, makes it the current world and calls surface creation; each test then draws frames to
 * advance it. The tests cover a generator's answers from its default world versus a script's Hills
 * world, a voxel collider resting on that terrain, a chunk raycast whose callback arrives during a
 * frame, and the voxel player's response to joystick, run key and slide input.
 */
package voxel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelPlayerController;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Engine.World.World;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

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
import java.util.ArrayList;
import java.util.List;

import graphics.FrameRenderer;
import input.KeyInput;
import raycast.RaycastResult;
import timing.Time;
import voxeldata.VoxelChunkData;
import worlds.WorldHolder;

/**
 * Voxel worlds, their chunks' raycast and the voxel player, run by the player's frame loop.
 */
@RunWith(RobolectricTestRunner.class)
public class VoxelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * One renderer per test instance, used both by play() and by every frame drawn.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);

    /** A script's voxel world: hills whose ground height is x + z, stone below the ground, faces on its top layer. */
    public static class Hills extends JAVARuntime.Component implements JAVARuntime.VoxelGeneratorListener {
        public VoxelChunkData loadChunk(int x, int z) {
            // Every chunk loads as fresh 4, 4 chunk data; the test reads its width back as 4.
            return new VoxelChunkData(4, 4);
        }

        public void storeChunk(VoxelChunkData data, int x, int z) {
        }

        public int getBlockType(int x, int y, int z, int side) {
            // At (3, 4) the ground is 7, so y 6 gives TYPE_2 and y 7 gives TYPE_0.
            return y < getGroundHeight(x, z) ? TYPE_2 : TYPE_0;
        }

        public int getGroundHeight(int x, int z) {
            return x + z;
        }

        public boolean drawFace(int x, int y, int z) {
            // Faces only on the layer whose y equals the ground height.
            return y == getGroundHeight(x, z);
        }
    }

    World play(String objects) throws Exception {
        File file = folder.newFile();
        // The argument is placed inside the objects array as is, so callers pass comma-separated
        // JSON objects.
        Files.writeString(file.toPath(), "{\"objects\": [" + objects + "]}");
        // Made current before surface creation, so the frames drawn afterwards act on this world.
        WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
        frames.onSurfaceCreated(null, null);
        return WorldHolder.current;
    }

    @Test
    public void aGeneratorAnswersForTheDefaultWorldOrForAScriptsWorldOnItsObject() throws Exception {
        World world = play("{\"name\": \"Plain\", \"components\": [{\"type\": \"VoxelGenerator\"}]},"
                + " {\"name\": \"Hills\", \"components\": [{\"type\": \"VoxelGenerator\"}, {\"type\": \"JavaComponent\", \"className\": \"voxel.VoxelTest$Hills\"}]}");
        // One frame is drawn before any query, so every component has run once.
        frames.onDrawFrame(null);
        VoxelGeneratorComponent plain = (VoxelGeneratorComponent) world.findObject("Plain").getComponent(0);
        // Without a script world, Plain answers faces only at y 0, ground height 0, TYPE_0 even
        // below ground, and no chunk to load.
        assertTrue(plain.shouldDrawFace(3, 0, 4));
        assertFalse(plain.shouldDrawFace(3, 1, 4));
        assertEquals(VoxelWorld.TYPE_0, plain.getBlockTypeAt(3, -2, 4, 0));
        assertEquals(0, plain.getGroundHeightAt(3, 4));
        assertNull(plain.loadWorldChunk(0, 0));

        VoxelGeneratorComponent hills = (VoxelGeneratorComponent) world.findObject("Hills").getComponent(0);
        assertTrue(hills.getWorld() instanceof Hills);
        // Ground is 3 + 4 = 7.
        assertEquals(7, hills.getGroundHeightAt(3, 4));
        assertEquals(VoxelWorld.TYPE_2, hills.getBlockTypeAt(3, 6, 4, 0));
        assertEquals(VoxelWorld.TYPE_0, hills.getBlockTypeAt(3, 7, 4, 0));
        assertTrue(hills.shouldDrawFace(3, 7, 4));
        assertFalse(hills.shouldDrawFace(3, 0, 4));
        assertEquals(4, hills.loadWorldChunk(0, 0).width);

        ((JAVARuntime.VoxelGenerator) hills.getRuntimeComponent()).setListener(null);
        assertSame(NullVoxelWorld.INSTANCE, hills.getWorld());
    }

    @Test
    public void aVoxelColliderKeepsItsObjectOnTheGroundAndScriptsReachIt() throws Exception {
        World world = play("{\"name\": \"Hills\", \"components\": [{\"type\": \"VoxelGenerator\"}, {\"type\": \"JavaComponent\", \"className\": \"voxel.VoxelTest$Hills\"}]},"
                + " {\"name\": \"Walker\", \"transform\": {\"position\": {\"x\": 3, \"y\": 0, \"z\": 4}},"
                + " \"components\": [{\"type\": \"VoxelCollider\", \"horizontalSize\": 2, \"verticalSize\": 2}]}");
        frames.onDrawFrame(null);
        // A voxel collider stands on the highest corner of the hills under it: ground 4 + 5 = 9, plus half its height.
        assertEquals(10f, world.findObject("Walker").transform.getGlobalY(), 1e-4f);
        ((JAVARuntime.VoxelCollider) JAVARuntime.SpatialObject.of(world.findObject("Walker")).findComponent("VoxelCollider")).setVerticalSize(4);
        // Half of the new height 4 is 2, so it stands at 9 + 2 = 11.
        frames.onDrawFrame(null);
        assertEquals(11f, world.findObject("Walker").transform.getGlobalY(), 1e-4f);
    }

    /** A chunk 16 wide whose mesh is a floor at its object's height. */
    static VoxelChunk floorChunk() {
        VoxelChunk chunk = new VoxelChunk(16);
        Vertex floor = new Vertex();
        // Four corners at y 0 spanning 0 to 16 in x and z, so the owning object's y alone sets the
        // floor height.
        floor.setVertices(new NativeFloatBuffer(new float[]{0, 0, 0, 0, 0, 16, 16, 0, 16, 16, 0, 0}));
        NativeIntBuffer triangles = new NativeIntBuffer(6);
        int[] corners = {0, 1, 2, 0, 2, 3};
        for (int i = 0; i < corners.length; i++) triangles.set(i, corners[i]);
        floor.setTriangles(triangles);
        chunk.vertex = floor;
        return chunk;
    }

    List<RaycastResult> cast(Vector3 origin, Vector3 direction, List<Thread> threads) throws InterruptedException {
        List<RaycastResult> results = new ArrayList<>();
        // The answer comes through a callback rather than a return value.
        VoxelRaycast.queryNearestVertex(origin, direction, 100, result -> {
            results.add(result);
            // Records which thread ran the callback, for the thread check in the test.
            threads.add(Thread.currentThread());
        });
        // Draws frames every 5 ms until an answer arrives, giving up after 500 tries with an empty
        // list.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(5);
            frames.onDrawFrame(null);
        }
        return results;
    }

    @Test
    public void aVoxelRaycastGivesTheNearestChunkHitOnTheEngineThreadOrNull() throws Exception {
        World world = play("{\"name\": \"Low\"}, {\"name\": \"High\", \"transform\": {\"position\": {\"y\": 3}}}, {\"name\": \"Far\", \"transform\": {\"position\": {\"x\": 500}}}");
        GameObject high = world.findObject("High");
        world.findObject("Low").addComponent(floorChunk());
        high.addComponent(floorChunk());
        // Far holds a chunk with no mesh, 500 along x, well away from the ray.
        world.findObject("Far").addComponent(new VoxelChunk(16));
        frames.onDrawFrame(null);

        List<Thread> threads = new ArrayList<>();
        // Straight down from y 10 at (2, 2), both floors lie under the ray; the nearest is High's
        // at y 3, 10 - 3 = 7 away.
        List<RaycastResult> hit = cast(new Vector3(2, 10, 2), new Vector3(0, -1, 0), threads);
        assertEquals(1, hit.size());
        assertSame(high, hit.get(0).gameObject);
        assertEquals(7, hit.get(0).getDistance(), 1e-4f);
        // The callback ran on the thread that draws the frames, here the test thread.
        assertSame(Thread.currentThread(), threads.get(0));

        // Cast upward there is no hit, and the callback still comes once, with null.
        List<RaycastResult> miss = cast(new Vector3(2, 10, 2), new Vector3(0, 1, 0), threads);
        assertEquals(1, miss.size());
        assertNull(miss.get(0));
    }

    @Test
    public void theVoxelPlayerWalksOrRunsByTheJoystickAndTurnsByTheSlide() throws Exception {
        World world = play("{\"name\": \"Player\", \"components\": [{\"type\": \"VoxelPlayerController\", \"walkSpeed\": 2, \"runSpeed\": 6, \"horizontalSlideSens\": 90}]},"
                + " {\"name\": \"Sprinter\", \"components\": [{\"type\": \"VoxelPlayerController\", \"runButton\": \"sprint\"}]}");
        GameObject player = world.findObject("Player");
        KeyInput.define(new String[]{"run"}, new String[]{"joystick", "slide"});
        KeyInput.findAxis("joystick").getValue().set(1, 0.5f);
        KeyInput.findAxis("slide").getValue().set(0, 0);
        // With run released, walk speed 2 and the stick at (1, 0.5) move x by -2 and z by +1 per
        // second of delta time.
        KeyInput.sendKey("run", false, false, false);
        frames.onDrawFrame(null);
        assertEquals(-2 * Time.getDeltaTime(), player.transform.getPositionX(), 1e-5f);
        assertEquals(Time.getDeltaTime(), player.transform.getPositionZ(), 1e-5f);
        KeyInput.sendKey("sprint", true, true, false);
        // The clone's controller still answers to its own run key, sprint, held down just above.
        assertTrue(((VoxelPlayerController) world.findObject("Sprinter").clone().getComponent(0)).isRunPressed());

        // With run held, the same stick moves x at run speed 6.
        KeyInput.sendKey("run", true, true, false);
        float x = player.transform.getPositionX();
        frames.onDrawFrame(null);
        assertEquals(x - 6 * Time.getDeltaTime(), player.transform.getPositionX(), 1e-5f);

        KeyInput.findAxis("joystick").getValue().set(0, 0);
        KeyInput.findAxis("slide").getValue().set(1, 0);
        // Slide (1, 0) with sensitivity 90 turns the player by -90 degrees per second of delta
        // time, seen as the sine of that angle in forward's x.
        frames.onDrawFrame(null);
        Vector3 forward = new Vector3();
        player.transform.getForward(forward);
        assertEquals(Math.sin(Math.toRadians(-90 * Time.getDeltaTime())), forward.getXCoord(), 1e-4f);

        ((VoxelPlayerController) player.getComponent(0)).setJoystickName("nothing");
        KeyInput.findAxis("joystick").getValue().set(1, 1);
        x = player.transform.getPositionX();
        frames.onDrawFrame(null);
        assertEquals(x, player.transform.getPositionX(), 0f);
    }
}
