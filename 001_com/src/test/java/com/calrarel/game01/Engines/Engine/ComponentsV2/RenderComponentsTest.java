/*
 * Runs the renderer components (model, LOD, skinned, scattered instances, particles, array,
 * terrain, lights, animation and camera filters) in worlds loaded from JSON files in a temporary
 * folder. The Gl shadow records each GL call as a line in Gl.log and each program's sources in
 * Gl.programs. The tests check what was drawn by reading those lines. play loads a world, creates
 * an 800 × 600 surface and runs a frame of zero length. frame moves Robolectric's clock forward by
 * the time it is given, clears the log and draws, so the log holds only that frame. until keeps
 * running short frames while background work finishes, and clear destroys the world's objects
 * after each test.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.HPOP;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Light.Light;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Modifiers.Array;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem.ParticleInstance;
import com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.calrarel.game01.Engines.Engine.Material.RenderTest.Gl;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.MeshTest;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Engine.World.World;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import JAVARuntime.Brush;
import JAVARuntime.Vector2;
import app.vertex.VertexLoader;
import graphics.FrameRenderer;
import render.ShaderLibrary;
import scene.GameObjectUtils;
import worlds.WorldHolder;

/**
 * The renderer components in worlds run by the player's frame loop. The clock (package timing)
 * runs on Robolectric's, so each frame lasts what the test gives it; GL is recorded by
 * RenderTest.Gl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gl.class, instrumentedPackages = "timing")
public class RenderComponentsTest {
    /**
     * This folder holds the meshes, materials and world files that the helpers write and the JSON
     * refers to by path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same renderer draws every world loaded in a test.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);
    private String quad, grid;

    @Before
    public void launch() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The quad mesh and the grid material are written once per test. Their paths are then
        // placed into the world JSON.
        quad = mesh("quad.vertex", MeshTest.quad());
        // The material names only the InfinityGrid shader.
        grid = file("grid.mat", "{shader: InfinityGrid}");
    }

    /**
     * Materials keep their renderers: those of this test's world leave them.
     */
    @After
    public void clear() {
        // The loop walks a copy of the list, so removals from the world's list during destroy
        // cannot disturb it.
        for (GameObject object : new ArrayList<>(WorldHolder.current.objects)) GameObjectUtils.destroy(object);
    }

    private String file(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }

    private String mesh(String name, Vertex vertex) {
        File file = new File(folder.getRoot(), name);
        // VertexLoader writes the mesh to a file in the folder, and its path is used as a
        // meshFile.
        VertexLoader.saveToFile(file, vertex);
        return file.getPath();
    }

    /**
     * An object with the transform fields, the components and the children (all JSON).
     */
    private static String object(String name, String transform, String components, String... children) {
        // For example, object("A", "position: {x: 1}", "") gives {name: A, transform: {position:
        // {x: 1}}, components: [], children: []}. Keys and names are left unquoted, as in all this
        // test's JSON.
        return "{name: " + name + ", transform: {" + transform + "}, components: [" + components + "], children: [" + String.join(", ", children) + "]}";
    }

    /**
     * A ModelRenderer of the mesh with the grid material, and more fields.
     */
    private String renderer(String mesh, String fields) {
        // Every fields string must start with a comma, as in ", wireFrame: true", because it is
        // appended right after the material path.
        return "{type: ModelRenderer, meshFile: '" + mesh + "', materialFile: '" + grid + "'" + fields + "}";
    }

    private void play(String... objects) throws Exception {
        // Each play writes world.json again. The holder is set before the surface is created, so
        // the renderer draws this world.
        WorldHolder.current = World.load(file("world.json", "{objects: [" + String.join(", ", objects) + "]}"), RuntimeEnvironment.getApplication());
        frames.onSurfaceCreated(null, null);
        frames.onSurfaceChanged(null, 800, 600);
        // The zero-length first frame lets the world start up without moving time forward.
        frame(0);
    }

    /**
     * A frame that lasts the seconds given.
     */
    private void frame(float seconds) {
        // The clock moves first, so this frame sees exactly the given delta; 0.25 becomes 250 ms.
        // The log is cleared so that it holds only this frame's calls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.round(seconds * 1000)));
        Gl.log.clear();
        frames.onDrawFrame(null);
    }

    /**
     * Runs short frames until the background work that the condition waits for is done.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep plus a 10 ms frame give the work about five seconds of
        // real time before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            frame(0.01f);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The draws of the last frame made with a program whose sources hold the text, sorted.
     */
    private static List<String> draws(String text) {
        List<String> draws = new ArrayList<>();
        String program = "";
        for (String line : Gl.log) {
            // A "use N" line switches the current program, and its sources are looked up by id. An
            // unknown id gives the empty source, which matches no non-empty text.
            if (line.startsWith("use ")) program = Gl.programs.getOrDefault(Integer.parseInt(line.substring(4)), "");
            if (line.startsWith("draw") && program.contains(text)) draws.add(line);
        }
        // The draws are sorted, so the order in which the renderer issues them does not affect the
        // comparison.
        return draws.stream().sorted().toList();
    }

    private static GameObject find(String name) {
        return WorldHolder.current.findObject(name);
    }

    private static <T extends Component> T component(String object, Class<T> type) {
        // This takes the first component that is an instance of the class, so subclasses match
        // too. It returns null when there is none.
        return find(object).components.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * The outline is drawn while it is enabled; a V1 mesh renderer draws an .obj of the
     * assets; a wireframe model is not drawn by its material.
     */
    @Test
    public void aModelRendererIsDrawnEachFrameAtItsObjectsWorldMatrixWithItsOutlineWhileEnabled() throws Exception {
        // The camera is at z = -10. Box is at local x = 1 under Base at (2, 1) with scale 2, so
        // its world x is 2 + 1 × 2 = 4. Wire at x = -6 must not appear among the v_world draws.
        play(object("Eye", "position: {z: -10}", "{type: Camera}"),
                object("Wire", "position: {x: -6}", renderer(quad, ", wireFrame: true")),
                object("Base", "position: {x: 2, y: 1}, scale: {x: 2, y: 2, z: 2}", "",
                        object("Box", "position: {x: 1}", renderer(quad, ", enableOutline: true"))),
                "{name: Card, transform: {position: {x: -3}}, componentsV1: [{type: MeshRenderer, meshRenderer: {meshFile: "
                        + "'Engine/Primitives/Models/fsq.obj', meshFileFromAssets: true, materialFile: '" + grid + "'}}]}");
        // Draws made with a program whose sources contain the Outline shader's source are the
        // outline passes.
        String outline = ShaderLibrary.ShaderRegistry.instance.getShader("Outline").getSource();
        // Two frames, so the draws must repeat on a later frame and not only on the first.
        for (int i = 0; i < 2; i++) {
            frame(0.1f);
            assertEquals(List.of("draw 6 at -3.0,0.0,0.0", "draw 6 at 4.0,1.0,0.0"), draws("v_world"));
            assertEquals(List.of("draw 6 at 4.0,1.0,0.0"), draws(outline));
        }
        // With Base at x = 0, Box moves to 0 + 1 × 2 = 2. With its outline off, no outline draw is
        // left.
        find("Base").transform.setPosition(0, 1, 0);
        component("Box", ModelRenderer.class).setEnableOutline(false);
        frame(0.1f);
        assertEquals(List.of("draw 6 at -3.0,0.0,0.0", "draw 6 at 2.0,1.0,0.0"), draws("v_world"));
        assertEquals(List.of(), draws(outline));
        // The material is cleared for one frame and then set back. The next frame draws Box again,
        // so the renderer picks its material up again.
        component("Box", ModelRenderer.class).materialFile = null;
        frame(0.1f);
        component("Box", ModelRenderer.class).materialFile = grid;
        frame(0.1f);
        assertEquals(List.of("draw 6 at -3.0,0.0,0.0", "draw 6 at 2.0,1.0,0.0"), draws("v_world"));
    }

    /**
     * A square of n x n cells in the xy plane, 2 wide, facing +z.
     */
    private static Vertex grid(int n) {
        // For an n × n grid there are (n + 1)² vertices and n² × 6 indices; for grid(20) that is
        // 441 vertices and 2400 indices. x and y run from -1 to 1 and z stays 0.
        float[] positions = new float[(n + 1) * (n + 1) * 3];
        int[] triangles = new int[n * n * 6];
        for (int y = 0, i = 0; y <= n; y++) {
            for (int x = 0; x <= n; x++, i++) {
                positions[i * 3] = 2f * x / n - 1;
                positions[i * 3 + 1] = 2f * y / n - 1;
                // Vertex i sits at row y and column x, with i = y(n + 1) + x. Each cell makes two
                // triangles from i, its right neighbour i + 1, the vertex above it i + n + 1 and
                // the one above right i + n + 2, and they go into slot (y·n + x) × 6.
                if (x < n && y < n) System.arraycopy(new int[]{i, i + 1, i + n + 2, i, i + n + 2, i + n + 1}, 0, triangles, (y * n + x) * 6, 6);
            }
        }
        Vertex grid = new Vertex();
        grid.setVertices(new NativeFloatBuffer(positions));
        grid.setTriangles(new NativeIntBuffer(triangles));
        return grid;
    }

    /**
     * The levels switch at 10, 30 and 50 units from the mesh's bounds, at falling quality.
     */
    @Test
    public void aMeshOverTheVertexLimitGetsLodLevelsThatTheCameraDistanceChooses() throws Exception {
        // Dense has 441 vertices and asks for three levels. Small is a plain quad and gets none.
        play(object("Eye", "position: {z: -5}", "{type: Camera}"),
                object("Dense", "", renderer(mesh("dense.vertex", grid(20)), ", allowLodV3: true, lodLevelsV2: 3")),
                object("Small", "position: {x: 3}", renderer(quad, ", allowLodV3: true")));
        ModelRenderer dense = component("Dense", ModelRenderer.class);
        // The levels are built in the background, so frames run until all three exist.
        until(() -> dense.getLodLevels().size() == 3);
        assertEquals(List.of(10f, 30f, 50f), dense.getLodLevels().stream().map(level -> level.distance).toList());
        assertTrue(component("Small", ModelRenderer.class).getLodLevels().isEmpty());
        List<Integer> counts = new ArrayList<>();
        // The mesh is at the origin. The camera moves back to distances of 5, 40 and 100, and each
        // frame's draw at 0,0,0 gives the index count in use.
        for (float z : new float[]{-5, -40, -100}) {
            find("Eye").transform.setPosition(0, 0, z);
            frame(0.1f);
            String draw = draws("v_world").stream().filter(line -> line.endsWith(" at 0.0,0.0,0.0")).findFirst().get();
            counts.add(Integer.parseInt(draw.split(" ")[1]));
        }
        // At 5 units the full mesh of 2400 indices is drawn. Farther away the counts drop.
        assertEquals(2400, (int) counts.get(0));
        assertTrue(counts.toString(), counts.get(1) <= 1320 && counts.get(2) < counts.get(1));
        // A new mesh makes the levels be rebuilt. grid(16) has 17² = 289 vertices, so no level may
        // exceed that.
        dense.setVertex(grid(16));
        frame(0.1f);
        until(() -> dense.getLodLevels().size() == 3);
        assertTrue(dense.getLodLevels().stream().allMatch(level -> level.getVertex().getVertexCount() <= 289));
    }

    /**
     * The top of the square follows the arm joint; a pose taken by a script puts it back.
     */
    @Test
    public void aSkinnedMeshFollowsItsMovedJointAndAPoseCapturedByAScriptIsApplied() throws Exception {
        Vertex skin = MeshTest.quad();
        // The two lower quad vertices follow joint 0 (Hip) and the two upper ones follow joint 1
        // (Arm), each with full weight.
        skin.setJoints(new NativeFloatBuffer(new float[]{0, 0, 1, 1}));
        skin.setWeights(new NativeFloatBuffer(new float[]{1, 1, 1, 1}));
        play(object("Eye", "position: {z: -5}", "{type: Camera}"), object("Body", "", "{type: SkinnedModelRenderer, meshFile: '" + mesh("skin.vertex", skin) + "', materialFile: '" + grid
                + "', jointQuantity: 2}", object("Hip", "", "{type: SkinJoint}", object("Arm", "position: {y: 1}", "{type: SkinJoint, index: 1}"))));
        SkinnedModelRenderer body = component("Body", SkinnedModelRenderer.class);
        JAVARuntime.SkinnedModelRenderer script = (JAVARuntime.SkinnedModelRenderer) body.getRuntimeComponent();
        // The rest pose is captured before the arm moves.
        script.capturePose("rest");
        frame(0.1f);
        find("Arm").transform.setPosition(1, 1, 0);
        frame(0.1f);
        // Moving Arm from (0, 1) to (1, 1) shifts only the top two vertices by +1 in x, so (1, 1)
        // becomes (2, 1) and (-1, 1) becomes (0, 1).
        assertArrayEquals(new float[]{-1, -1, 0, 1, -1, 0, 2, 1, 0, 0, 1, 0}, body.getVertex().getVertices().toArray(), 1e-5f);
        // applyPose returns true for the captured name. After two frames the mesh is back to the
        // plain quad.
        assertTrue(script.applyPose("rest"));
        frame(0.1f);
        frame(0.1f);
        assertArrayEquals(MeshTest.quad().getVertices().toArray(), body.getVertex().getVertices().toArray(), 1e-5f);
        // A new material plus setMesh of the same mesh must still yield a single draw of 6 indices
        // at the origin on the next frame.
        body.materialFile = file("other.mat", "{shader: InfinityGrid}");
        script.setMesh(script.getMesh());
        frame(0.1f);
        assertEquals(List.of("draw 6 at 0.0,0.0,0.0"), draws("v_world"));
    }

    private static String hpo(float x) {
        return "{position: {x: " + x + "}}";
    }

    private static List<String> places(HPOPV2 scatter) {
        // Each copy is written as "x,z" followed by "x" and its x scale; for example,
        // "20.0,0.0x2.0".
        return IntStream.range(0, scatter.getHPOCount()).mapToObj(i -> scatter.getHpoPosition(i).getXCoord() + "," + scatter.getHpoPosition(i).getZCoord()
                + "x" + scatter.getHpoScale(i).getXCoord()).toList();
    }

    /**
     * The camera at x = -10 looks along +x; regions are 100 wide, and the one from x = 500 lies
     * beyond the 250 units of the scatter's max render distance. Each chunk is drawn as one mesh of
     * its copies.
     */
    @Test
    public void aLegacyHpopBecomesAnHpopv2WhoseInstancesAreDrawnEditedFoundAndSaved() throws Exception {
        // The copies sit at x = 20 and 30 in region 0–100, at 120, 130 and 140 in region 100–200,
        // and four from 510 to 540 in region 500–600.
        String hpop = file("grass.hpop", "{hpos: [" + IntStream.of(20, 30, 120, 130, 140, 510, 520, 530, 540).mapToObj(x -> hpo(x))
                .collect(Collectors.joining(", ")) + "]}");
        play(object("Eye", "position: {x: -10}, rotation: {w: 0.70710677, y: 0.70710677}", "{type: Camera}"),
                "{name: Grass, componentsV1: [{type: HPOP, hpop: {hpopFilePath: '" + hpop + "', meshRenderer: {meshFile: '" + quad
                        + "', materialFile: '" + grid + "'}}}]}");
        // The chunks build in the background. The three-copy chunk draws as 18 indices, the
        // two-copy chunk as 12, and the four-copy chunk (24) lies beyond the render distance.
        until(() -> draws("v_world").contains("draw 18 at 0.0,0.0,0.0"));
        assertTrue(draws("v_world").contains("draw 12 at 0.0,0.0,0.0"));
        assertFalse(draws("v_world").contains("draw 24 at 0.0,0.0,0.0"));
        // After loading, the legacy HPOP component is gone and an HPOPV2 has taken its place.
        assertNull(component("Grass", HPOP.class));
        HPOPV2 scatter = component("Grass", HPOPV2.class);

        JAVARuntime.HPOP script = (JAVARuntime.HPOP) scatter.getRuntimeComponent();
        // The new copy gets the last index. remove(1) then drops the copy at 30, and the copy at
        // index 1 afterwards is the moved one at (45, -2), so the last copy fills the removed
        // slot. Scaling index 0 doubles the copy at 20.
        int added = script.add(new JAVARuntime.Vector3(40, 0, 0));
        assertEquals(40f, script.getPosition(added).instance.getXCoord(), 0f);
        script.move(added, new JAVARuntime.Vector3(45, 0, -2));
        script.scale(0, new JAVARuntime.Vector3(2, 2, 2));
        script.remove(1);
        assertEquals(List.of("20.0,0.0x2.0", "45.0,-2.0x1.0", "120.0,0.0x1.0"), places(scatter).subList(0, 3));
        // The rectangle x 15–50, z -5–5 holds the copies at index 0 (x = 20) and index 1 (45, -2).
        assertEquals(List.of(0, 1), script.findInRect(new Vector2(15, -5), new Vector2(50, 5)).stream().map(found -> found.getIndex()).toList());

        assertEquals("Theres no data file attached to this HPOP", assertThrows(RuntimeException.class,
                () -> new HPOPV2().addHpoAt(new Vector3())).getMessage());
        scatter.castShadow = true;
        // The clone keeps castShadow and the same copies.
        HPOPV2 copy = (HPOPV2) scatter.clone();
        assertTrue(copy.castShadow);
        assertEquals(places(scatter), places(copy));
        // A legacy HPOP built from the file bakes its copies off the frame loop, and its loading
        // flag clears when it is done.
        HPOP unstarted = new HPOP(hpop);
        unstarted.bake();
        until(() -> !unstarted.loading.get());

        String saved = new File(folder.getRoot(), "grass.data").getPath();
        // The data is saved to grass.data and read back by loadDataFile(null), which sets dataFile
        // when it finishes, so until waits for that.
        scatter.dataFile.save(saved);
        HPOPV2 reloaded = new HPOPV2(saved);
        reloaded.loadDataFile(null);
        until(() -> reloaded.dataFile != null);
        assertEquals(places(scatter), places(reloaded));
    }

    /**
     * Four particles a second, straight ahead at 2 units a second, each living a second.
     */
    @Test
    public void particlesAreEmittedAtTheirRateMoveAndDieAtTheirLifetimeAndTheLiveOnesAreDrawn() throws Exception {
        play(object("Eye", "position: {z: -5}", "{type: Camera}"),
                object("Fountain", "", "{type: ParticleEmitter, rate: 4, maxLifeSeconds: 1, startSpeed: 2, coneShape: {maxAngle: 0}}"));
        ParticleEmitter fountain = component("Fountain", ParticleEmitter.class);
        List<Integer> alive = new ArrayList<>();
        // At 4 a second, each 0.25 s frame adds one particle, and a life of 1 s caps the count at
        // 3.
        for (int i = 0; i < 6; i++) {
            frame(0.25f);
            alive.add(fountain.particles.size());
        }
        assertEquals(List.of(1, 2, 3, 3, 3, 3), alive);
        // At 2 units a second, the live particles are 0.25, 0.5 and 0.75 s old, so they are at z =
        // 0.5, 1 and 1.5.
        assertEquals(List.of(0.5f, 1f, 1.5f), fountain.particles.stream().map(particle -> particle.worldPosition.getZCoord()).sorted().toList());
        // All three live particles go out in one draw of 3 × 6 = 18 indices, made with the program
        // whose sources contain a_vertice.
        assertEquals(List.of("draw 18"), draws("a_vertice").stream().map(line -> line.split(" at")[0]).toList());
    }

    private static List<ParticleInstance> particles(String emitter) {
        return component(emitter, ParticleEmitter.class).particles;
    }

    /**
     * Shapes: a sphere shell of radius 2, a 4 x 0 x 2 box, a cone turned to +x; a falling particle is
     * held to 3 units a second and shrinks and fades over its 2 seconds; local particles follow
     * their emitter.
     */
    @Test
    public void particlesStartInTheirShapeAndFollowGravityTheirSpeedLimitCurvesAndSpace() throws Exception {
        play(object("Ball", "position: {x: 10}", "{type: ParticleEmitter, rate: 40, startSpeed: 0, emissionShape: Sphere, sphereShape: {radius: 2}}"),
                object("Box", "position: {y: 10}", "{type: ParticleEmitter, rate: 40, startSpeed: 0, emissionShape: Rectangle,"
                        + " rectangleShape: {sizeX: 4, sizeY: 0, sizeZ: 2}}"),
                object("Jet", "position: {z: 10}, rotation: {w: 0.70710677, y: 0.70710677}", "{type: ParticleEmitter, rate: 4, coneShape: {maxAngle: 0}}"),
                object("Fall", "", "{type: ParticleEmitter, rate: 4, startSpeed: 0, gravityMultiplier: 1, maxSpeed: 3, maxLifeSeconds: 2,"
                        + " sizeBased: SizeOverLifetime, alphaBased: AlphaOverLifetime}"),
                object("Local", "", "{type: ParticleEmitter, rate: 4, worldSpace: Local, coneShape: {maxAngle: 0}}"));
        // At a rate of 40, one 0.25 s frame gives Ball 10 particles, all 2 units from its centre
        // at (10, 0, 0).
        frame(0.25f);
        assertEquals(10, particles("Ball").size());
        for (ParticleInstance particle : particles("Ball")) {
            assertEquals(2f, particle.worldPosition.distanceTo2(new Vector3(10, 0, 0)), 1e-4f);
        }
        // Box particles start within half its sizes, |x| ≤ 2 and |z| ≤ 1, at its height y = 10.
        assertTrue(particles("Box").stream().allMatch(p -> Math.abs(p.worldPosition.getXCoord()) <= 2 && p.worldPosition.getYCoord() == 10
                && Math.abs(p.worldPosition.getZCoord()) <= 1));
        // Jet is turned 90° about y, so it fires along +x. After 0.25 s its first particle is at x
        // = 0.25, which is one unit a second with no startSpeed set.
        Vector3 jet = particles("Jet").get(0).worldPosition;
        assertEquals(0.25f, jet.getXCoord(), 1e-5f);
        assertEquals(10f, jet.getZCoord(), 1e-5f);
        find("Local").transform.setPosition(5, 0, 0);
        // Four frames of 0.25 s have now passed. Fall's first particle is at half its 2 s life,
        // and its falling speed is held at maxSpeed 3.
        for (int i = 0; i < 3; i++) frame(0.25f);
        ParticleInstance first = particles("Fall").get(0);
        assertEquals(-3f, first.velocity.getYCoord(), 0f);
        assertEquals(0.25f, first.size, 1e-5f);
        // At half its life its alpha is about half of 255.
        assertEquals(127, first.color.getAlpha(), 1);
        // Local was moved to x = 5, and its first particle moved with it.
        assertEquals(5f, particles("Local").get(0).worldPosition.getXCoord(), 1e-5f);
    }

    /**
     * Clones of a root object hang from it; those of a child are its siblings.
     */
    @Test
    public void theArrayModifierMakesItsClonesAtItsOffsetAndReplacesThemWhenItsCountChanges() throws Exception {
        play(object("Post", "position: {x: 5}", "{type: Array, count: 3, deslocation: {z: 2}}"),
                object("Fence", "", "", object("Rail", "position: {y: 1}", "{type: Array, count: 2, deslocation: {x: 1}}")));
        GameObject post = find("Post");
        // Post's clones hang from Post, at z = 2, 4 and 6 from its x = 5, and carry no children or
        // components.
        assertEquals(List.of("Post 5.0,2.0 0 0", "Post 5.0,4.0 0 0", "Post 5.0,6.0 0 0"), post.children.stream().map(clone -> clone.name + " "
                + clone.transform.getGlobalX() + "," + clone.transform.getGlobalZ() + " " + clone.children.size() + " " + clone.components.size()).toList());
        // Rail's clones are Fence's children beside Rail, at x = 1 and 2. Only the original keeps
        // its Array component.
        assertEquals(List.of("Rail 0.0,1.0 1", "Rail 1.0,1.0 0", "Rail 2.0,1.0 0"), find("Fence").children.stream().map(rail -> rail.name + " "
                + rail.transform.getGlobalX() + "," + rail.transform.getGlobalY() + " " + rail.components.size()).sorted().toList());
        // Lowering the count replaces the clones on the next frame, which leaves two.
        component("Post", Array.class).setCount(2);
        frame(0.1f);
        assertEquals(2, post.children.size());
    }

    /**
     * A 5 x 5 height grid over 8 x 8 units at (10, 2, 10), 4 high, and a 3 x 3 layer grid,
     * through the script API.
     */
    @Test
    public void terrainHeightsAndLayersAreReadAndWrittenByScriptsAndTheTerrainIsDrawn() throws Exception {
        play(object("Eye", "position: {x: 14, y: 5, z: 2}", "{type: Camera}"),
                object("Ground", "position: {x: 10, y: 2, z: 10}", "{type: STerrain, resolution: 5, layersResolution: 3, width: 8, maxHeight: 4,"
                        + " materialFile: '" + grid + "'}"));
        STerrain ground = component("Ground", STerrain.class);
        JAVARuntime.STerrain script = (JAVARuntime.STerrain) ground.getRuntimeComponent();
        // The height cells are 8 / 4 = 2 apart from the corner at (10, 10). Cell (1, 1) lies at
        // (12, 12), so its world y is 2 + 0.5 × 4 = 4. Halfway to the flat cell (2, 1), at x = 13,
        // the height is 3.
        script.setHeight(1, 1, 0.5f);
        assertEquals(4f, script.getWorldY(12, 12), 1e-5f);
        assertEquals(3f, script.getWorldY(13, 12), 1e-5f);
        // Heights take indices 0–4, so 5 throws.
        assertThrows(RuntimeException.class, () -> script.setHeight(5, 0, 1));
        // The brush is centred on (14, 14), which is cell (2, 2), and raises it by 0.25.
        script.applyRaiseLower(new Vector2(14, 14), 0.25f, 3, new Brush());
        assertEquals(0.25f, script.getHeight(2, 2), 1e-5f);
        // The layer count stays at 0 until a frame has run.
        script.addLayer(new JAVARuntime.STerrain.Layer());
        assertEquals(0, script.getLayersCount());
        frame(0.1f);
        assertEquals(1, script.getLayersCount());
        script.setLayerIntensity(1, 1, 0, 0.7f);
        script.applyPaint(new Vector2(14, 14), 1.5f, 2, 1, 0, new Brush());
        // Painting at (14, 14) over cell (1, 1) of the 3 × 3 layer grid brings the 0.7 intensity
        // up to 1.
        assertEquals(1f, script.getLayerIntensity(1, 1, 0), 0f);
        // Layer indices run 0–2, so 3 throws.
        assertThrows(RuntimeException.class, () -> script.setLayerIntensity(3, 0, 0, 1));
        frame(0.1f);
        // The 4 × 4 cells draw as 96 indices at the object's position.
        assertEquals(List.of("draw 96 at 10.0,2.0,10.0"), draws("v_world"));
        // Vertex 6 is cell (1, 1) in a 5-wide grid, and its local y is 0.5 × 4 = 2.
        assertEquals(2f, ground.getVertex().getVertices().get(6 * 3 + 1), 1e-5f);
    }

    /**
     * The pattern is read a character each half second; 0 is off (0, red), 1 on (1, amber).
     */
    @Test
    public void aBlinkLightStepsItsLightThroughItsPattern() throws Exception {
        play(object("Lamp", "", "{type: Light}, {type: BlinkLight, pattern: {value: '0110'}, frequency: 0.5, lerpSpeed: 2}"));
        Light light = component("Lamp", Light.class);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            frame(0.5f);
            seen.add(light.intensity + " " + light.color.getGreen());
        }
        // Five half-second frames read 0, 1, 1, 0, and then wrap back to the first 0.
        assertEquals(List.of("0.0 0", "1.0 180", "1.0 180", "0.0 0", "0.0 0"), seen);
    }

    /**
     * A V1 animation player with two keyframes a second apart: moving 10 along x and
     * turning 90 degrees about y; one loops, the other stops at its last keyframe.
     */
    @Test
    public void anAnimationPlaysItsKeyframesOnTheObject() throws Exception {
        // The second keyframe is 10 along x and turned 90° about y.
        String frames = "[{t: {p: {x: 0}, r: {w: 1}}}, {t: {p: {x: 10}, r: {w: 0.70710677, y: 0.70710677}}}]";
        play("{name: Loop, componentsV1: [{type: AnimationPlayer, animationPlayer: {entriesList: [{framesPerSecond: 1, frames: " + frames + "}]}}]}",
                "{name: Once, componentsV1: [{type: AnimationPlayer, animationPlayer: {entriesList: [{framesPerSecond: 1, loop: false, frames: "
                        + frames + "}]}}]}");
        frame(0.5f);
        // Halfway between the keyframes, x is 5 and the turn is 45°, whose quaternion y is sin
        // 22.5° ≈ 0.3827.
        assertEquals(5f, find("Loop").transform.getPositionX(), 1e-4f);
        assertEquals(0.38268343f, find("Loop").transform.getRotation().y, 1e-4f);
        frame(0.75f);
        // At 1.25 s the looping player is a quarter of the way from the last keyframe back to the
        // first, at 10 − 2.5 = 7.5. Once stops at its last keyframe, at 10.
        assertEquals(7.5f, find("Loop").transform.getPositionX(), 1e-4f);
        assertEquals(10f, find("Once").transform.getPositionX(), 1e-4f);
    }

    /**
     * Each filter alone on the camera for a frame; what is drawn after the scene (programs,
     * their settings and draws) differs from filter to filter. The advanced vignette is set apart
     * from the plain one, whose look is its default.
     */
    @Test
    public void eachCameraFilterDeserializesFromItsTypeNameAndRunsItsOwnPassOnARenderedFrame() throws Exception {
        List<String> types = List.of("AdvancedVignette", "Bloom", "Brightness", "CBS", "ChromaticAberration", "Contrast", "Custom", "Flora",
                "Forest", "GaussianBlur", "Happy", "JavaFilter", "NightForest", "Pikmin", "RadialFlare", "Rose", "SSAO", "Saturation", "Suspicious",
                "Vignette", "VignetteAverse", "Violeta");
        File png = folder.newFile("dust.png");
        // The Custom filter's texture is a blank 2 × 2 PNG.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The JavaFilter's pass swaps the colour channels of the sampled frame.
        String pass = file("pass.glsl", "precision mediump float; uniform sampler2D u_texture; varying vec2 v_uv;"
                + " void main() { gl_FragColor = texture2D(u_texture, v_uv).bgra; }");
        // Only three types need extra fields: AdvancedVignette gets a start, Custom a texture and
        // JavaFilter a shader file.
        String filters = types.stream().map(type -> "{serialisedType: " + type + (type.equals("AdvancedVignette") ? ", start: 0.5"
                : type.equals("Custom") ? ", textureFile: '" + png + "'" : type.equals("JavaFilter") ? ", shaderFile: '" + pass + "'" : "") + "}")
                .collect(Collectors.joining(", "));
        play(object("Eye", "position: {z: -5}", "{type: Camera, filters: [" + filters + "]}"), object("Quad", "", renderer(quad, "")));
        Camera camera = component("Eye", Camera.class);
        List<Filter> all = new ArrayList<>(camera.filters);
        // Every filter loads in order as the class named by its serialisedType.
        assertEquals(types, all.stream().map(filter -> filter.getClass().getSimpleName()).toList());
        // An unknown type name gives null.
        assertNull(Filter.deserialize(JsonParser.parseString("{serialisedType: Sepia}").getAsJsonObject()));
        Set<List<String>> passes = new HashSet<>();
        for (Filter filter : all) {
            camera.filters = List.of(filter);
            frame(0.1f);
            List<String> after = new ArrayList<>();
            // Everything after the quad's draw belongs to the filter. Each use line is replaced by
            // its program's sources, so that program ids do not count when passes are compared.
            for (String line : Gl.log.subList(Gl.log.indexOf("draw 6 at 0.0,0.0,0.0") + 1, Gl.log.size())) {
                after.add(line.startsWith("use ") ? Gl.programs.getOrDefault(Integer.parseInt(line.substring(4)), "none") : line);
            }
            // Each filter must issue at least two draws after the scene.
            assertTrue(filter.serialisedType, after.stream().filter(line -> line.startsWith("draw")).count() >= 2);
            // A pass identical to an earlier filter's fails the add, which names that filter.
            assertTrue(filter.serialisedType, passes.add(after));
        }
    }
}
