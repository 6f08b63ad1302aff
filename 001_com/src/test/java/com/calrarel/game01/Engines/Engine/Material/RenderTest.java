/*
 * Tests that material files, parsed by the material loader into shader binders, reach GL as
 * program binds, uniforms and indexed draws when a loaded world is played through the frame
 * renderer. The Gl shadow stands in for GLES20 and writes each call to a shared log. Each test
 * follows the same order: play loads a world of camera and mesh objects and runs the renderer's
 * surface callbacks, then draws clears the log and renders one frame. setFor then cuts from the
 * log the uniforms set for one draw. Further tests check loader caching and legacy entries, binder
 * copies and lookups, frustum culling, and a bake queue that keeps running after a task throws.
 */
package com.calrarel.game01.Engines.Engine.Material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vertex.MeshTest;
import com.calrarel.game01.Engines.Engine.World.World;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid.InfinityGridBinder;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.MatCap.MatCapSelfIluminBinder;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.Buffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import app.render.batch.GameException;
import app.render.batch.MaterialLoader;
import app.vertex.VertexLoader;
import frustum.Frustum;
import graphics.FrameRenderer;
import scene.GameObjectUtils;
import scene.render.BakeQueue;
import worlds.WorldHolder;

/**
 * Materials drawing meshes through the cameras of a world, run by the player's frame loop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderTest.Gl.class)
public class RenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Driven only by hand: play calls the surface callbacks and draws calls onDrawFrame, so
     * nothing renders between those calls.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);
    /**
     * Path of the quad mesh file written in launch, put into every ModelRenderer that object
     * builds.
     */
    private String mesh;

    /**
     * GL draws nothing under Robolectric: this keeps, in order, the programs bound ("use N"), the
     * uniforms set ("name=values") and the draws ("draw count at x,y,z" of the model matrix), and
     * the shader sources, also by program. Other tests of the draw path record with it too.
     */
    @Implements(GLES20.class)
    public static class Gl {
        /**
         * These lists are static, so they span tests. Only draws clears log, so names keeps every
         * uniform name ever asked for, and that keeps each name's location fixed.
         */
        public static final List<String> log = new ArrayList<>(), names = new ArrayList<>(), sources = new ArrayList<>();
        /** The sources of each shader, and those attached to each program, joined. */
        private static final Map<Integer, String> shaders = new HashMap<>();
        /**
         * Keyed by program id. The value is the sources of the program's attached shaders joined
         * in attach order, so a test can read the full source of each program.
         */
        public static final Map<Integer, String> programs = new HashMap<>();
        /**
         * The last u_MMatrix upload, which glDrawElements reads. Entries 12 to 14 hold the
         * translation in the column-major layout of android.opengl.Matrix.
         */
        private static float[] model = new float[16];
        /**
         * One counter serves shaders, programs and textures, so no two GL objects ever get the
         * same id, and no id is ever 0.
         */
        private static int ids;

        @Implementation
        protected static int glCreateShader(int type) {
            return ++ids;
        }

        @Implementation
        protected static int glCreateProgram() {
            return ++ids;
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int name, int[] out, int offset) {
            // Every query reports GL_TRUE, so compile-status checks in the engine always pass,
            // whatever the query asks.
            out[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glGetProgramiv(int program, int name, int[] out, int offset) {
            // Likewise reports GL_TRUE for any program query, so link checks pass.
            out[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glGenTextures(int n, int[] out, int offset) {
            for (int i = 0; i < n; i++) out[offset + i] = ++ids;
        }

        @Implementation
        protected static void glShaderSource(int shader, String code) {
            sources.add(code);
            shaders.put(shader, code);
        }

        @Implementation
        protected static void glAttachShader(int program, int shader) {
            // The first shader attached to a program is stored as it is; a later one is appended
            // with String::concat.
            programs.merge(program, shaders.get(shader), String::concat);
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            // The location is the name's first-seen index, shared by every program. The first name
            // ever asked for gets 0, and asking for it again returns 0.
            if (!names.contains(name)) names.add(name);
            return names.indexOf(name);
        }

        @Implementation
        protected static void glUseProgram(int program) {
            log.add("use " + program);
        }

        @Implementation
        protected static void glUniform1i(int location, int value) {
            // names.get turns the location back into the uniform name, so log lines read like
            // "u_normalMap=0".
            log.add(names.get(location) + "=" + value);
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            log.add(names.get(location) + "=" + x);
        }

        @Implementation
        protected static void glUniform2f(int location, float x, float y) {
            log.add(names.get(location) + "=" + x + "," + y);
        }

        @Implementation
        protected static void glUniform3f(int location, float x, float y, float z) {
            log.add(names.get(location) + "=" + x + "," + y + "," + z);
        }

        @Implementation
        protected static void glUniform4f(int location, float x, float y, float z, float w) {
            log.add(names.get(location) + "=" + x + "," + y + "," + z + "," + w);
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            // Only the model matrix is kept, and as a copy, so the draw reports where this object
            // was. Other matrices leave no trace in the log.
            if (names.get(location).equals("u_MMatrix")) model = value.clone();
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
            // count is the index count, which is 6 for the quad mesh in these tests.
            log.add("draw " + count + " at " + model[12] + "," + model[13] + "," + model[14]);
        }
    }

    @Before
    public void launch() throws Exception {
        // The activity is set up first, so engine state exists before a world or material loads.
        Robolectric.buildActivity(MainActivity.class).setup();
        File file = folder.newFile("quad.vertex");
        // The quad is saved as a file because ModelRenderer takes its mesh by path.
        VertexLoader.saveToFile(file, MeshTest.quad());
        mesh = file.getPath();
    }

    /**
     * Materials keep their renderers: those of this test's world leave them.
     */
    @After
    public void clear() {
        if (WorldHolder.current != null) {
            // Iterates over a copy of the object list, so the loop does not depend on whether
            // destroy changes the list.
            for (GameObject object : new ArrayList<>(WorldHolder.current.objects)) GameObjectUtils.destroy(object);
        }
    }

    private String file(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }

    /**
     * An object at (x, y, z) drawing the quad with the material, or, for a null material, the camera.
     */
    private String object(String name, float x, float y, float z, String material) {
        // For example, object("Eye", 0, 0, -5, null) gives an object at z -5.0 whose only
        // component is a Camera.
        return "{\"name\": \"" + name + "\", \"transform\": {\"position\": {\"x\": " + x + ", \"y\": " + y + ", \"z\": " + z + "}},"
                + " \"components\": [" + (material == null ? "{\"type\": \"Camera\"}"
                : "{\"type\": \"ModelRenderer\", \"meshFile\": \"" + mesh + "\", \"materialFile\": \"" + material + "\"}") + "]}";
    }

    private void play(String... objects) throws Exception {
        // Loads the world into WorldHolder.current, then runs the surface callbacks the renderer
        // gets before its first frame, with an 800 by 600 surface.
        WorldHolder.current = World.load(file("world.json", "{\"objects\": [" + String.join(", ", objects) + "]}"), RuntimeEnvironment.getApplication());
        frames.onSurfaceCreated(null, null);
        frames.onSurfaceChanged(null, 800, 600);
    }

    private List<String> draws() {
        // Clears first, so the result holds only this frame's draws, and setFor sees only this
        // frame's binds and uniforms.
        Gl.log.clear();
        frames.onDrawFrame(null);
        List<String> draws = new ArrayList<>();
        for (String line : Gl.log) if (line.startsWith("draw")) draws.add(line);
        return draws;
    }

    /**
     * What was set from the binding of the program of the draw at (x,y,z) up to that draw.
     */
    private static List<String> setFor(String at) {
        // The draw must be in the log: if it is missing, indexOf gives -1 and get throws.
        int draw = Gl.log.indexOf("draw 6 at " + at), use = draw;
        while (!Gl.log.get(use).startsWith("use ")) use--;
        // Runs from the nearest earlier "use" line up to, but not including, the draw. It is a
        // view of Gl.log, so it must be read before the next draws call.
        return Gl.log.subList(use, draw);
    }

    @Test
    public void materialFilesDrawTheirMeshesThroughTheCameraWithTheBinderUniformsEachFrame() throws Exception {
        File png = folder.newFile("bumps.png");
        // A blank 2 by 2 image, which only has to load as the matcap normal-map texture.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        String grid = file("grid.mat", "{\"name\": \"Grid\", \"shader\": \"InfinityGrid\", \"entries\": [{\"name\": \"diffuse\", \"type\": \"Color\","
                + " \"value\": \"-65536\"}, {\"name\": \"options\", \"type\": \"Vector2\", \"value\": \"0.5,50\"}]}");
        String matcap = file("matcap.mat", "{\"shader\": \"MatCap\", \"entries\": [{\"name\": \"normalMap\", \"type\": \"Texture\", \"value\": \""
                + png + "\"}, {\"name\": \"normalTilling\", \"type\": \"Vector2\", \"value\": \"2,3\"}]}");
        // A MatCap material with no entries. The first test expects no draw at x -2 from it.
        String plain = file("plain.mat", "{\"shader\": \"MatCap\"}");
        // The camera at z -5 draws nothing itself. The test expects two draws: the grid at the
        // origin and the textured matcap at x 2.
        play(object("Eye", 0, 0, -5, null), object("Grid", 0, 0, 0, grid), object("Ball", 2, 0, 0, matcap), object("Plain", -2, 0, 0, plain));
        for (int frame = 0; frame < 2; frame++) {
            // Sorted, because the test does not depend on draw order. Looping two frames checks
            // that draws and uniforms repeat each frame, not only on the first.
            assertEquals(List.of("draw 6 at 0.0,0.0,0.0", "draw 6 at 2.0,0.0,0.0"), draws().stream().sorted().toList());
            // The grid's color entry shows up as an opaque red u_diffuseColor, and its options as
            // u_options=1.0,50.0.
            assertTrue(setFor("0.0,0.0,0.0").containsAll(List.of("u_diffuseColor=1.0,0.0,0.0,1.0", "u_options=1.0,50.0")));
            // The normal map is bound to texture unit 0 and u_environment to unit 1; the tilling
            // entry passes through unchanged as 2.0,3.0.
            assertTrue(setFor("2.0,0.0,0.0").containsAll(List.of("u_normalMap=0", "u_normalTilling=2.0,3.0", "u_environment=1")));
        }
        // Some shader source defines hasNormal and uses u_normalMap, the variant that should be
        // compiled for a material with a normal map.
        assertTrue(Gl.sources.stream().anyMatch(source -> source.contains("#define hasNormal\n") && source.contains("u_normalMap")));
    }

    @Test
    public void materialFilesNameAKnownShaderAndItsSettingsRoundTrip() throws Exception {
        // A shader name the loader does not know, and a file that does not exist, both give null
        // rather than an exception.
        assertNull(MaterialLoader.load(file("odd.mat", "{\"shader\": \"Chrome\"}")));
        assertNull(MaterialLoader.load(new File(folder.getRoot(), "none.mat").getPath()));
        // A legacy entry called "color" is read into the grid binder's diffuse field.
        String old = file("old.mat", "{\"shader\": \"InfinityGrid\", \"entries\": [{\"name\": \"color\", \"type\": \"Color\", \"value\": \"-16711936\"}]}");
        Material material = MaterialLoader.load(old);
        // Loading the same path again returns the same Material instance, so a second load does
        // not re-read the file.
        assertSame(material, MaterialLoader.load(old));
        InfinityGridBinder grid = (InfinityGridBinder) material.getBinder();
        assertEquals(1f, grid.diffuse.getFloatGreen(), 0);
        assertEquals(0f, grid.diffuse.getFloatRed(), 0);
        List<SerializableShaderEntry> entries = new ArrayList<>(material.entries);
        // writeEntries rewrites the legacy list under the current names, diffuse then options.
        // Options, absent from the file, comes out as its default 1.0,100.0.
        grid.writeEntries(entries);
        assertEquals("diffuse options", entries.get(0).name + " " + entries.get(1).name);
        assertEquals(List.of("-16711936", "1.0,100.0"), List.of(entries.get(0).value, entries.get(1).value));

        MatCapSelfIluminBinder matcap = new MatCapSelfIluminBinder();
        // A freshly built binder reports not ready.
        assertFalse(matcap.isReady());
        matcap.setVector2("normalOffset", new Vector2(0.5f, 0));
        // The copy keeps 0.5 after the original is reset to 0, so copy does not share the vector
        // with the original.
        MatCapSelfIluminBinder copy = (MatCapSelfIluminBinder) matcap.copy();
        matcap.setVector2("normalOffset", new Vector2(0, 0));
        // The lookup ignores case, and a name the binder does not have throws GameException.
        assertEquals(0.5f, copy.getVector2("NORMALOFFSET").x, 0);
        assertThrows(GameException.class, () -> matcap.getVector2("size"));
    }

    @Test
    public void camerasDrawWhatIsInTheirFrustumAndDropWhatIsBehindOrBeyondIt() throws Exception {
        String grid = file("grid.mat", "{\"shader\": \"InfinityGrid\"}");
        // The camera is at z -5. Front is ahead of it, Behind is at z -10 behind it, Side is far
        // out at x 100 and Far is past the far plane at z 2000.
        play(object("Eye", 0, 0, -5, null), object("Front", 0, 0, 0, grid), object("Behind", 0, 0, -10, grid),
                object("Side", 100, 0, 0, grid), object("Far", 0, 0, 2000, grid));
        assertEquals(List.of("draw 6 at 0.0,0.0,0.0"), draws());
        // Moving the camera back to z -20 puts Behind in view too, so culling follows the camera's
        // current position each frame.
        WorldHolder.current.findObject("Eye").transform.setPosition(0, 0, -20);
        assertEquals(List.of("draw 6 at 0.0,0.0,-10.0", "draw 6 at 0.0,0.0,0.0"), draws().stream().sorted().toList());

        Frustum frustum = new Frustum();
        float[] projection = new float[16], view = new float[16];
        // Orthographic box from -1 to 1 in x and y, near 1 and far 10. With the identity view it
        // looks down -z, so it holds z from -1 to -10.
        Matrix.orthoM(projection, 0, -1, 1, -1, 1, 1, 10);
        Matrix.setIdentityM(view, 0);
        frustum.extractPlanes(projection, view);
        assertTrue(frustum.containsPoint(0, 0, -5));
        assertFalse(frustum.containsPoint(0, 0, -0.5f));
        assertFalse(frustum.containsPoint(0, 0, 5));
        // The box reaches x 1.5 - 0.6 = 0.9, inside the plane at x 1. With 0.4 it stops at 1.1,
        // outside.
        assertTrue(frustum.intersectsBox(1.5f, 0, -5, 0.6f));
        assertFalse(frustum.intersectsBox(1.5f, 0, -5, 0.4f));
        // The sphere at z -11 reaches -9.5 with radius 1.5, inside the far plane at -10. With
        // radius 0.5 it reaches only -10.5.
        assertTrue(frustum.intersectsSphere(0, 0, -11, 1.5f));
        assertFalse(frustum.intersectsSphere(0, 0, -11, 0.5f));
    }

    @Test
    public void aBakeThatThrowsLeavesTheQueueToTheNextOne() throws Exception {
        BakeQueue queue = new BakeQueue();
        CountDownLatch next = new CountDownLatch(1);
        queue.enqueue(() -> { throw new IllegalStateException("a broken mesh"); });
        queue.enqueue(next::countDown);
        // Drains every 10 ms, for at most 5 s, until the second task has run. The assertion then
        // shows the exception in the first task did not stop the queue.
        for (long end = System.currentTimeMillis() + 5000; next.getCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            queue.drainQueue();
        }
        assertEquals(0, next.getCount());
    }
}
