/*
 * Checks that a scripted component named in a world file is built, has its fields filled from JSON
 * and its object references resolved, and is then driven by the frame renderer. Each test writes a
 * one-off world to a temporary file and makes it current. It then creates the surface and draws
 * frames, and reads the script's own counters and fields to see what ran. Key input and the
 * Console are checked through the same Mover script and through the engine's log.
 */
package JAVARuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vertex.MeshTest;
import com.calrarel.game01.Engines.Engine.World.World;

import com.calrarel.game01.Activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.vertex.VertexLoader;
import graphics.FrameRenderer;
import input.KeyInput;
import worlds.WorldHolder;

/**
 * Scripts in a world, run by the player's frame loop.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One renderer is shared by every frame drawn in a test, so a script's counters keep adding up
     * across calls to onDrawFrame.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);

    @Before
    public void launch() {
        // The launcher activity is set up first so the engine is prepared before any world is
        // loaded.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Mover load() throws Exception {
        // Default fields are speed 10, label "hero" and target "Goal", and no extra components
        // come before the script.
        return load("", "\"speed\": 10, \"label\": \"hero\", \"target\": \"Goal\"");
    }

    /**
     * Plays a world whose Hero has the components given, then a Mover with the fields given.
     */
    private Mover load(String components, String fields) throws Exception {
        File file = folder.newFile();
        // The components text is pasted directly in front of the JavaComponent entry, so a
        // non-empty value must end with ", ".
        Files.writeString(file.toPath(), "{\"objects\": [{\"name\": \"Hero\", \"components\": [" + components + "{\"type\": \"JavaComponent\","
                + " \"className\": \"Mover\", \"fields\": {" + fields + "}}]}, {\"name\": \"Goal\"}]}");
        WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
        // Defines a "jump" key with no axes before the first frame, so the script can poll it.
        KeyInput.define(new String[]{"jump"}, null);
        frames.onSurfaceCreated(null, null);
        // This first frame starts the script and runs one repeat, which is why two more frames
        // later give starts 1 and repeats 3.
        frames.onDrawFrame(null);
        // The script instance is found by its class name on the Hero object.
        return (Mover) WorldController.findObject("Hero").findComponent("Mover");
    }

    @Test
    public void aScriptIsMadeFromItsNameFilledStartedAndRepeated() throws Exception {
        Mover mover = load();
        assertEquals("hero", mover.label);
        // The target field held only the name "Goal", and it resolves to the very Goal object in
        // the loaded world.
        assertSame(WorldHolder.current.findObject("Goal"), mover.target.instance.get());
        GameObject hero = WorldHolder.current.findObject("Hero");
        float before = hero.transform.getPositionX();
        frames.onDrawFrame(null);
        frames.onDrawFrame(null);
        assertEquals(1, mover.starts);
        assertEquals(3, mover.repeats);
        assertTrue(hero.transform.getPositionX() > before);

        // While its object is disabled the script does not repeat, so the count stays at 3.
        mover.myObject.setEnabled(false);
        frames.onDrawFrame(null);
        assertEquals(3, mover.repeats);
        mover.myObject.setEnabled(true);
        // The object is enabled again and then destroyed before the next frame, so that frame
        // still adds no repeat and Hero can no longer be found.
        mover.myObject.destroy();
        frames.onDrawFrame(null);
        assertEquals(3, mover.repeats);
        assertNull(WorldHolder.current.findObject("Hero"));
    }

    /**
     * File references and a gradient are read through their types' genericInterface; the script
     * loads the vertex file through its field.
     */
    @Test
    public void fileReferenceFieldsAreReadFromTheWorld() throws Exception {
        File mesh = new File(folder.getRoot(), "quad.vertex");
        // The mesh file is written before loading, because the file-reference field keeps its path
        // and the script reads it later.
        VertexLoader.saveToFile(mesh, MeshTest.quad());
        Mover mover = load("{\"type\": \"ModelRenderer\"}, ", "\"mesh\": \"" + mesh + "\", \"sound\": \"Sounds/hit.wav\","
                + " \"video\": \"intro.mp4\", \"sky\": {\"entries\": [{\"location\": 0, \"color\": {\"intColor\": -65536}},"
                + " {\"location\": 1, \"color\": {\"intColor\": -16776961}}]}");
        assertEquals(List.of(mesh.getPath(), "Sounds/hit.wav", "intro.mp4"),
                List.of(mover.mesh.getFilePath(), mover.sound.getFilePath(), mover.video.getFilePath()));
        assertEquals(2, mover.sky.pointsCount());
        // The gradient evaluated at 1 gives the second entry's colour, whose blue channel must be
        // 255.
        assertEquals(255, mover.sky.evaluate(1).instance.getBlue());
        frames.onDrawFrame(null);
        // One more frame lets the script load the quad file into the ModelRenderer, which then
        // reports 4 vertices.
        assertEquals(4, ((ModelRenderer) mover.myObject.findComponent("ModelRenderer")).instance.getVertex().getVertexCount());
    }

    /**
     * A value that does not fit its field is reported once; the next field is still set.
     */
    @Test
    public void aBadValueIsReportedAndTheNextFieldStillSet() throws Exception {
        ShadowLog.clear();
        Mover mover = load("", "\"speed\": \"x\", \"label\": \"still set\"");
        assertEquals("still set", mover.label);
        // Exactly one log line names Mover.speed, which means the bad "x" was reported a single
        // time.
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.contains("Mover.speed")).count());
    }

    @Test
    public void aScriptSeesAKeyDownForOneFramePressedWhileHeldAndUpOnRelease() throws Exception {
        Mover mover = load();
        KeyInput.sendKey("jump", true, false, false);
        frames.onDrawFrame(null);
        frames.onDrawFrame(null);
        KeyInput.sendKey("jump", false, false, false);
        frames.onDrawFrame(null);
        frames.onDrawFrame(null);
        // One entry per frame: the frame drawn by load shows "-", then D on the first frame after
        // the press, P while held, U on the first frame after release, then "-".
        assertEquals(List.of("-", "D", "P", "U", "-"), mover.jump);
        KeyInput.define(null, new String[]{"slide"});
        // The axis takes x 0.5 and y -1, and the script-side Input reads back the same y.
        KeyInput.findAxis("slide").getValue().set(0.5f, -1);
        assertEquals(-1f, Input.getAxis("slide").getValue().getY(), 0f);
        // An undefined key name gives null, not an empty key.
        assertNull(Input.getKey("nothing"));
    }

    @Test
    public void consoleLogsEachKindOfValueToTheEngineConsole() {
        ShadowLog.clear();
        Console.log(7);
        Console.log("text");
        Console.log(new Vector3(new com.calrarel.game01.Engines.Engine.Vector.Vector3(1, 2, 3)));
        Console.log(List.of("a", "b"));
        Console.log(new IllegalStateException("broken"));
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Console");
        assertEquals("7", lines.get(0).msg);
        assertEquals("text", lines.get(1).msg);
        assertTrue(lines.get(2).msg.contains("2"));
        // Each list element is logged as its own line, so "a" is at index 3 and "b" is at index 4.
        assertEquals("b", lines.get(4).msg);
        // An exception is logged with its message included.
        assertTrue(lines.get(5).msg.contains("broken"));
    }
}
