package JAVARuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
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

    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Mover load() throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), "{\"objects\": [{\"name\": \"Hero\", \"components\": [{\"type\": \"JavaComponent\","
                + " \"className\": \"Mover\", \"fields\": {\"speed\": 10, \"label\": \"hero\", \"target\": \"Goal\"}}]},"
                + " {\"name\": \"Goal\"}]}");
        WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
        KeyInput.define(new String[]{"jump"}, null);
        frames.onSurfaceCreated(null, null);
        frames.onDrawFrame(null);
        return (Mover) WorldController.findObject("Hero").findComponent("Mover");
    }

    @Test
    public void aScriptIsMadeFromItsNameFilledStartedAndRepeated() throws Exception {
        Mover mover = load();
        assertEquals("hero", mover.label);
        assertSame(WorldHolder.current.findObject("Goal"), mover.target.instance.get());
        GameObject hero = WorldHolder.current.findObject("Hero");
        float before = hero.transform.getPositionX();
        frames.onDrawFrame(null);
        frames.onDrawFrame(null);
        assertEquals(1, mover.starts);
        assertEquals(3, mover.repeats);
        assertTrue(hero.transform.getPositionX() > before);

        mover.myObject.setEnabled(false);
        frames.onDrawFrame(null);
        assertEquals(3, mover.repeats);
        mover.myObject.setEnabled(true);
        mover.myObject.destroy();
        frames.onDrawFrame(null);
        assertEquals(3, mover.repeats);
        assertNull(WorldHolder.current.findObject("Hero"));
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
        assertEquals(List.of("-", "D", "P", "U", "-"), mover.jump);
        KeyInput.define(null, new String[]{"slide"});
        KeyInput.findAxis("slide").getValue().set(0.5f, -1);
        assertEquals(-1f, Input.getAxis("slide").getValue().getY(), 0f);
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
        assertEquals("b", lines.get(4).msg);
        assertTrue(lines.get(5).msg.contains("broken"));
    }
}
