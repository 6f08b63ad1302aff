/*
 * Checks that the nav-mesh controller bakes from the static colliders of a loaded world and paths
 * around obstacles. It also checks that agent settings survive Gson, and that road points and
 * routes built from world JSON hold their data. Worlds are written to temporary files and played
 * for ten frames before their settings or components are read. The bake tests change agent fields
 * between calls to bake on the same controller, so each result depends on the fields set just
 * before it.
 */
package branevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import JAVARuntime.Color;
import JAVARuntime.RoadPoint;
import JAVARuntime.Route;
import JAVARuntime.WorldController;

import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.BraneVan.NavAgent;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Engine.World.Settings.BraneVanSettings;
import com.calrarel.game01.Engines.Engine.World.World;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;
import com.google.gson.Gson;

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
import java.util.concurrent.CompletableFuture;

import app.vertex.VertexLoader;
import engine.roads.RoadPointComponent;
import files.FileLoader;
import graphics.FrameRenderer;
import engine.roads.RouteComponent;
import worlds.WorldHolder;

/**
 * Nav-mesh bakes over a world's static colliders and paths on them, the agent's settings, roads
 * and routes.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Shared renderer that plays each loaded world's frames.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);

    /**
     * Writes the JSON, makes the loaded world current and draws ten frames so components are
     * created before the test reads them.
     */
    World play(String json) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), json);
        WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
        frames.onSurfaceCreated(null, null);
        for (int i = 0; i < 10; i++) frames.onDrawFrame(null);
        return WorldHolder.current;
    }

    @Test
    public void agentSettingsSurviveAJsonRoundTripAndBadOnesGiveNoAgent() {
        // The engine's own Gson is used, so any adapters it registers for these settings take part
        // in the round trip.
        Gson gson = FileLoader.getGson();
        BraneVanSettings settings = new BraneVanSettings();
        NavAgent agent = settings.agent;
        agent.name = "Walker";
        agent.agentRadius = 0.4f;
        agent.tileSize = 48;
        agent.maxNodes = 5;
        agent.braneVanColor = new Color(10, 20, 30);

        NavAgent back = gson.fromJson(gson.toJson(settings), BraneVanSettings.class).agent;
        assertEquals("Walker", back.getName());
        assertEquals(0.4f, back.agentRadius, 0f);
        assertEquals(48, back.getTileSize());
        // The agent's ID is written out and read back, so a restored agent keeps its identity.
        assertEquals(agent.getID(), back.getID());
        assertEquals(new Color(10, 20, 30).instance.intColor, back.getBraneVanColor().instance.intColor);
        // A maxNodes of 5 is not kept: the settings come back with 32768.
        assertEquals(32768, back.maxNodes);
        // A tileSize that is not a number gives a null agent instead of throwing.
        assertNull(gson.fromJson("{\"agent\": {\"tileSize\": \"wide\"}}", BraneVanSettings.class).agent);
    }

    /** An object placed by a unit cube mesh file, with a static Model collider offered to the nav mesh. */
    static String block(String name, String mesh, float x, float y, float z, float sx, float sy, float sz) {
        return "{\"name\": \"" + name + "\", \"transform\": {\"motionType\": \"STATIC\", \"position\": {\"x\": " + x + ", \"y\": " + y
                + ", \"z\": " + z + "}, \"scale\": {\"x\": " + sx + ", \"y\": " + sy + ", \"z\": " + sz + "}},"
                + " \"data\": {\"physics\": {\"controller\": {\"type\": \"Staticbody\"}}},"
                + " \"components\": [{\"type\": \"Collider\", \"shape\": \"Model\", \"modelFile\": \"" + mesh + "\", \"braneVan\": {}}]}";
    }

    @Test
    public void aNavMeshBakesFromTheWorldsStaticCollidersAndPathsGoAroundTheWall() throws Exception {
        Vertex cube = new Vertex();
        // Eight corners of a unit cube centred on the origin, with three floats per corner.
        cube.setVertices(new NativeFloatBuffer(new float[]{-.5f, -.5f, -.5f, .5f, -.5f, -.5f, -.5f, .5f, -.5f, .5f, .5f, -.5f,
                -.5f, -.5f, .5f, .5f, -.5f, .5f, -.5f, .5f, .5f, .5f, .5f, .5f}));
        NativeIntBuffer triangles = new NativeIntBuffer(36);
        // 36 indices make the 12 triangles of the cube's six faces.
        int[] faces = {4, 6, 2, 4, 2, 0, 1, 3, 7, 1, 7, 5, 0, 1, 5, 0, 5, 4, 6, 7, 3, 6, 3, 2, 2, 3, 1, 2, 1, 0, 4, 5, 7, 4, 7, 6};
        for (int i = 0; i < faces.length; i++) triangles.set(i, faces[i]);
        cube.setTriangles(triangles);
        File mesh = folder.newFile("cube.vertex");
        // saveToFile must report success, because both blocks load their collider from this file.
        assertTrue(VertexLoader.saveToFile(mesh, cube));
        // A 10 x 10 floor with its top at y = 0, and a wall across it from z = -5 to 3, leaving a gap at z 3 to 5.
        World world = play("{\"braneVanSettings\": {\"agent\": {\"tileSize\": 0}}, \"objects\": ["
                + block("Floor", mesh.getPath(), 0, -0.1f, 0, 10, 0.2f, 10) + ","
                + block("Wall", mesh.getPath(), 0, 1, -1, 1, 2, 8) + "]}");
        // The controller is taken once and reused across every bake below.
        BraneVanSettings navigation = world.braneVanSettings;
        BraneVanController controller = navigation.getController();
        // Start and end lie on opposite sides of the wall at z -3, so a straight line is blocked
        // and the path must detour through the gap.
        Vector3 start = new Vector3(-3, 0, -3), end = new Vector3(3, 0, -3);

        // The world set tileSize to 0, and with that the bake leaves the controller not ready, so
        // findPath returns null.
        navigation.bake();
        assertFalse(controller.isReady());
        assertNull(controller.findPath(start, end, 2));

        // With tileSize 16 but room for only one tile, the bake hits its tile limit yet still
        // leaves the controller ready.
        navigation.agent.tileSize = 16;
        navigation.agent.maxTiles = 1;
        navigation.bake();
        assertTrue(controller.isLimitReached());
        assertTrue(controller.isReady());

        // Raising maxTiles to 2000 lets the bake finish under the limit.
        navigation.agent.maxTiles = 2000;
        navigation.bake();
        assertFalse(controller.isLimitReached());
        Path path = controller.findPath(start, end, 2);
        assertTrue(path.pointCount() > 2);
        // The ends are checked within 0.3 of the requested points, because path points are snapped
        // onto the mesh.
        assertEquals(-3, path.pointAt(0).getXCoord(), 0.3f);
        assertEquals(3, path.pointAt(path.pointCount() - 1).getXCoord(), 0.3f);
        assertEquals(-3, path.pointAt(path.pointCount() - 1).getZCoord(), 0.3f);
        for (int i = 1; i < path.pointCount() - 1; i++) {
            // Every inner corner must lie beyond z 3, which is only true if the path goes through
            // the gap.
            assertTrue("corner " + i + " at z " + path.pointAt(i).getZCoord(), path.pointAt(i).getZCoord() > 3);
        }
        // An end point at (20, 0, 20) is off the 10 by 10 floor, so no path exists.
        assertNull(controller.findPath(start, new Vector3(20, 0, 20), 2));
    }

    @Test
    public void roadPointsTakeSubdivideRequestsOnTheEngineThreadAndARouteHoldsItsPoints() throws Exception {
        play("{\"objects\": [{\"name\": \"Road\", \"components\": [{\"type\": \"RoadPoint\"}]},"
                + " {\"name\": \"Patrol\", \"components\": [{\"type\": \"Route\", \"points\": [{\"x\": 1}, {\"x\": 2, \"z\": 3}]}]}]}");
        RoadPoint road = (RoadPoint) WorldController.findObject("Road").findComponent("RoadPoint");
        // Called from the test thread, which draws the frames here, so the forward flag is set
        // straight away.
        road.scheduleSubdivideForward();
        RoadPointComponent point = road.instance;
        assertTrue(point.subdivideForward);
        assertFalse(point.subdivideBackward);
        CompletableFuture<Void> elsewhere = CompletableFuture.runAsync(road::scheduleSubdivideBackward);
        // From a pool thread the request throws IllegalStateException, which join wraps, and the
        // backward flag stays false.
        assertTrue(assertThrows(Exception.class, elsewhere::join).getCause() instanceof IllegalStateException);
        assertFalse(point.subdivideBackward);

        Route route = (Route) WorldController.findObject("Patrol").findComponent("Route");
        RouteComponent patrol = (RouteComponent) route.getEngineComponent();
        // The Route's JSON points become the engine component's points, in order, so index 1 is
        // the one with z 3.
        assertEquals(2, patrol.points.size());
        assertEquals(3, patrol.points.get(1).getZCoord(), 0f);
    }
}
