/*
 * Exercises the script library one area per test: folders and text files, flat data arrays, colour
 * gradients, WAV decoding and playback, Lua components and the ad stub. Tests that need a running
 * world call play, which loads a world's JSON from a temporary file and runs its first frame. wav
 * builds the sound files byte by byte, so decoding can be checked against exact samples.
 */
package JAVARuntime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundPlayer;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.World.World;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import graphics.FrameRenderer;
import ads.AdmobNative;
import worlds.WorldHolder;
import serialization.GenericCallbacks;

/**
 * What scripts use of the library: text files and folders, data buffers, colour gradients, sound,
 * Lua and ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptLibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * play and the later frames a test draws itself share this renderer, so all of a world's
     * frames go through it.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);

    /**
     * Starts the app, loads a world of the objects and runs its first frame.
     */
    private World play(String objects) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File file = folder.newFile();
        Files.writeString(file.toPath(), "{\"objects\": [" + objects + "]}");
        WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
        frames.onSurfaceCreated(null, null);
        // play has already run one frame, so a test that draws two more has run three, as the Lua
        // test counts.
        frames.onDrawFrame(null);
        return WorldHolder.current;
    }

    /**
     * A WAV file of the samples (little-endian bytes), with a chunk the reader skips before them.
     */
    private File wav(int format, int channels, int rate, int bits, byte[] samples) throws IOException {
        ByteBuffer head = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length less 8: 48 header bytes plus 8 for the data chunk's id
        // and size, minus 8, plus the samples.
        head.put("RIFF".getBytes()).putInt(48 + samples.length).put("WAVE".getBytes());
        // The fmt chunk holds 16 bytes; for 22050 Hz stereo 16-bit, the byte rate is 22050 * 2 *
        // 16 / 8 = 88200 and the block size is 4.
        head.put("fmt ".getBytes()).putInt(16).putShort((short) format).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
        // This is a chunk the reader must skip; its size is 3, so RIFF pads it with one more byte
        // to an even length, which ends the header at exactly 48 bytes.
        head.put("LIST".getBytes()).putInt(3).put(new byte[]{1, 2, 3, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array(), 0, head.position());
        out.write("data".getBytes());
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(samples.length).array());
        out.write(samples);
        File file = folder.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void textFilesAreWrittenAndReadBackInTheProjectAndInternalFolders() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // Both folders sit under the app's files folder, and internal must exist as a folder once
        // it has been asked for.
        assertEquals(files + "/project/", Directories.getProjectFolder());
        File internal = new File(Directories.internal());
        assertEquals(new File(files, "internal"), internal);
        assertTrue(internal.isDirectory());

        String path = Directories.getProjectFolder() + "notes/day 1.txt";
        // A path with a space and a subfolder, and non-ASCII text, come back unchanged.
        FileLoader.exportTextToFile("héllo\nworld", path);
        assertEquals("héllo\nworld", FileLoader.loadTextFromFile(new File(path)));
        // Writing again replaces the text rather than appending to it.
        FileLoader.exportTextToFile("again", new File(path));
        assertEquals("again", FileLoader.loadTextFromFile(new File(path)));
        // The running app's project already has a settings.json with an input section.
        assertTrue(FileLoader.loadTextFromFile(new ProjectFile("settings.json")).contains("\"input\""));
        // Reading a missing file throws IOException rather than giving null or empty text.
        assertThrows(IOException.class, () -> FileLoader.loadTextFromFile(new File(internal, "missing.txt")));
    }

    @Test
    public void dataArraysHoldValuesAtOneTwoAndThreeLevelsAndRejectIndexesOutsideThem() {
        OHDataBase bytes = new OHDataBase(4);
        bytes.put(new byte[]{1, 2});
        bytes.set(3, (byte) 9);
        // resize keeps the bytes and pads with zeros: 1, 2, 0, 9 becomes 1, 2, 0, 9, 0, 0.
        bytes.resize(6);
        assertArrayEquals(new byte[]{1, 2, 0, 9, 0, 0}, bytes.getBytes());
        // decrementSize drops entries from the end: 6 less 3 keeps the first three.
        bytes.decrementSize(3);
        assertArrayEquals(new byte[]{1, 2, 0}, bytes.getBytes());

        OHIntDataBase ints = new OHIntDataBase(3);
        ints.put(new int[]{5, 6, 7});
        ints.incrementSize(2);
        assertArrayEquals(new int[]{5, 6, 7, 0, 0}, ints.getBytes());
        assertThrows(IndexOutOfBoundsException.class, () -> ints.get(5));

        OH2LevelIntArray grid = new OH2LevelIntArray(3, 4);
        grid.set(2, 1, 7);
        assertEquals(7, grid.get(2, 1));
        // Flat indexes run x * sizeY + y: (2, 1) in a 3 by 4 grid is 2 * 4 + 1 = 9.
        assertEquals(7, grid.get(9));
        assertEquals(12, grid.size());
        // Each coordinate is checked against its own size, so y 4 fails even though 0 * 4 + 4
        // would fit in the 12 entries.
        assertThrows(IndexOutOfBoundsException.class, () -> grid.get(0, 4));
        assertThrows(IndexOutOfBoundsException.class, () -> grid.set(3, 0, 1));
        OH2LevelFloatArray plane = new OH2LevelFloatArray(2, 2);
        plane.set(1, 0, 0.5f);
        // (1, 0) in a 2 by 2 plane is 1 * 2 + 0 = 2.
        assertEquals(0.5f, plane.get(2), 0);
        assertThrows(IndexOutOfBoundsException.class, () -> plane.get(-1, 0));

        OH3LevelFloatArray cube = new OH3LevelFloatArray(2, 3, 4);
        cube.set(1, 2, 3, 1.5f);
        assertEquals(1.5f, cube.get(1, 2, 3), 0);
        // Three levels run (x * sizeY + y) * sizeZ + z: (1, 2, 3) in 2 by 3 by 4 is (1 * 3 + 2) *
        // 4 + 3 = 23.
        assertEquals(1.5f, cube.get(23), 0);
        assertEquals(24, cube.size());
        assertThrows(IndexOutOfBoundsException.class, () -> cube.get(0, 3, 0));
        OH3LevelIntArray block = new OH3LevelIntArray(2, 2, 2);
        block.set(1, 0, 1, 4);
        // (1, 0, 1) in 2 by 2 by 2 is (1 * 2 + 0) * 2 + 1 = 5.
        assertEquals(4, block.get(5));
        assertEquals(List.of(2, 2, 2), List.of(block.getSizeX(), block.getSizeY(), block.getSizeZ()));
        assertThrows(IndexOutOfBoundsException.class, () -> block.set(0, 0, 2, 1));
    }

    private static List<Integer> channels(Color color) {
        return List.of(color.instance.getAlpha(), color.instance.getRed(), color.instance.getGreen(), color.instance.getBlue());
    }

    @Test
    public void aGradientBlendsBetweenItsPointsAndSurvivesJson() {
        ColorGradient gradient = new ColorGradient();
        // Without points there is nothing to blend, so evaluate gives null.
        assertNull(gradient.evaluate(0.5f));
        gradient.addPoint(1, new Color(0, 0, 255));
        gradient.addPoint(0, new Color(255, 0, 0));
        // The points are added out of order; at 0.25, red falls to 255 * 0.75 = 191.25, kept as
        // 191, and blue rises to 63.75, rounded to 64.
        assertEquals(List.of(255, 191, 0, 64), channels(gradient.evaluate(0.25f)));
        // Locations outside the points clamp to the nearest end, and NaN gives the colour at 0.
        assertEquals(List.of(255, 255, 0, 0), channels(gradient.evaluate(-1)));
        assertEquals(List.of(255, 0, 0, 255), channels(gradient.evaluate(2)));
        assertEquals(List.of(255, 255, 0, 0), channels(gradient.evaluate(Float.NaN)));

        ColorGradient copy = gradient.fromJson(gradient.toJson());
        assertEquals(2, copy.pointsCount());
        // Points keep the order they were added in, so index 0 is still the point at 1.
        assertEquals(1f, copy.pointAt(0).getLocation(), 0);
        assertEquals(List.of(255, 191, 0, 64), channels(copy.evaluate(0.25f)));
        GenericCallbacks handle = ColorGradient.genericInterface().callbacks;
        ColorGradient restored = (ColorGradient) handle.restore(handle.save("sky", gradient, null), null);
        assertEquals(List.of(255, 0, 0, 255), channels(restored.evaluate(1)));
        // JSON that is not a gradient gives null rather than throwing.
        assertNull(gradient.fromJson("[1, 2]"));

        // Removing the blue point leaves only red, while the original keeps both, so the copy
        // holds its own points.
        copy.removePointAt(0);
        assertEquals(List.of(255, 255, 0, 0), channels(copy.evaluate(0.25f)));
        assertEquals(2, gradient.pointsCount());
    }

    @Test
    public void wavFilesDecodeToTheirSamplesAndASoundPlayerPlaysOne() throws Exception {
        // 16-bit stereo: (0.5, 0) mixes to 0.25, (-1, -1) to -1.
        File stereo = wav(1, 2, 22050, 16, new byte[]{0, 0x40, 0, 0, 0, (byte) 0x80, 0, (byte) 0x80});
        SoundData data = SoundDecoder.decodeFile(stereo);
        assertArrayEquals(new float[]{0.25f, -1f}, data.getDataBuffer(), 0);
        assertEquals(22050, data.getSampleRate());
        SoundData deep = SoundDecoder.decodeFile(wav(1, 1, 8000, 24, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0x40}));
        // 24-bit samples are scaled by 2^23 = 8388608, so the smallest negative step reads -1 /
        // 8388608.
        assertArrayEquals(new float[]{-1f / 8388608, 0.5f}, deep.getDataBuffer(), 0);
        File text = folder.newFile();
        Files.writeString(text.toPath(), "no sound here");
        // A text file, format 2 and a missing file all fail alike, with the same message.
        for (File bad : new File[]{text, wav(2, 1, 8000, 4, new byte[4]), new File(folder.getRoot(), "missing.wav")}) {
            assertEquals("Failed to load file", assertThrows(RuntimeException.class, () -> SoundDecoder.decodeFile(bad)).getMessage());
        }

        // 0.25 and -1 as the 16-bit samples the audio host is given.
        byte[] pcm = {0x00, 0x20, 0x01, (byte) 0x80};
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        // Robolectric's audio shadow reports each write, so heard collects the bytes sent to the
        // AudioTrack.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> heard.write(audio, 0, audio.length));
        SoundEmitter stream = SoundDecoder.streamDecodeFile(stereo);
        stream.play();
        // Streaming plays on its own, so the test polls for up to two seconds until it stops.
        for (int i = 0; i < 200 && stream.isPlaying(); i++) java.lang.Thread.sleep(10);
        assertFalse(stream.isPlaying());
        assertArrayEquals(pcm, heard.toByteArray());
        heard.reset();
        World world = play("{\"name\": \"Speaker\", \"components\": [{\"type\": \"SoundPlayer\", \"file\": \"" + stereo
                + "\", \"playOnStart\": true, \"volume\": 0.5, \"diameter\": 10}]},"
                + " {\"name\": \"Ears\", \"transform\": {\"position\": {\"x\": 3}}, \"components\": [{\"type\": \"SoundListener\"}]}");
        frames.onDrawFrame(null);
        SoundPlayer player = (SoundPlayer) world.findObject("Speaker").getComponent(0);
        assertTrue(player.isPlaying());
        assertArrayEquals(pcm, heard.toByteArray());
        // The heard volume is 0.5 * (1 - 3 / 5) = 0.2: volume 0.5, scaled by the listener's
        // distance of 3 against half the diameter, 5.
        assertEquals(0.5f * (1 - 3 / 5f), player.getHeardVolume(), 1e-6f);
        // Disabling the object stops its sound by the next frame.
        world.findObject("Speaker").enabled = false;
        frames.onDrawFrame(null);
        assertFalse(player.isPlaying());
    }

    @Test
    public void aLuaScriptRunsStartAndUpdateAndAnswersCalls() throws Exception {
        File script = folder.newFile("robot.lua");
        Files.writeString(script.toPath(), String.join("\n",
                "starts, updates = 0, 0",
                "function start() starts = starts + 1 end",
                "function update() updates = updates + 1; myObject:setPosition(updates, 0, 0) end",
                "function add(a, b) total = a + b end",
                "function greet(name) greeting = 'hi ' .. name end",
                "function fail() error('broken') end"));
        World world = play("{\"name\": \"Robot\", \"components\": [{\"type\": \"LuaComponent\", \"file\": \"" + script + "\"}]}");
        frames.onDrawFrame(null);
        frames.onDrawFrame(null);
        GameObject robot = world.findObject("Robot");
        LuaComponent lua = (LuaComponent) SpatialObject.of(robot).findComponent("LuaComponent");
        assertEquals(1, lua.getInt("starts"), 0);
        // Three frames, play's and two more, give one start and three updates, and update left x
        // at 3.
        assertEquals(3, lua.getInt("updates"), 0);
        assertEquals(3f, robot.transform.getPositionX(), 0);

        lua.call("add", 2, 3);
        assertEquals(5, lua.getInt("total"), 0);
        lua.call("greet", "Ann");
        assertEquals("hi Ann", lua.getString("greeting"));
        // Values set from Java are seen by the script: update raises 10 to 11 and moves x there.
        lua.set("updates", 10);
        frames.onDrawFrame(null);
        assertEquals(11f, robot.transform.getPositionX(), 0);
        // Calling a function that is not defined does nothing, and an unset global reads as null.
        lua.call("nothing");
        assertNull(lua.getString("nothing"));
        // An error raised in Lua reaches the caller as a LuaError.
        assertThrows(LuaError.class, () -> lua.call("fail"));
    }

    @Test
    public void admobAnswersThatThereIsNoAdService() {
        // Even when asked to initialize, the ad stub stays inactive and reports that no ad service
        // exists.
        Admob.initialize(true);
        assertFalse(Admob.isActive());
        assertFalse(Admob.isGranted());
        assertEquals(AdmobNative.NO_SERVICE, Admob.getError());
    }
}
