/*
 * Plays the sample game scripts in a world written as JSON into a temporary file, then drives them
 * frame by frame through FrameRenderer and checks positions, flags, Life and textures. play builds
 * and loads that world, then runs 40 frames so the player settles. run and hold advance frames and
 * return the summed delta time, which the assertions turn into expected distances and angles. Keys
 * go through KeyInput between frames and touches through touch, so every test calls play before
 * anything else.
 */
package JAVARuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.MotionEvent;

import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIImage;
import com.calrarel.game01.Engines.Engine.World.World;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import graphics.FrameRenderer;
import input.KeyInput;
import textureloading.TextureLoader;
import timing.Time;
import worlds.WorldHolder;

/**
 * The sample game of 002_JAVARuntime (Player, lava, FightingButton, Stickman) in a world made as
 * the scripts expect it, its keys sent between frames as the UI's key listeners send them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * These are all the keys the scripts read; play defines them together with the slide axis and
     * starts each one released.
     */
    private static final String[] KEYS = {"back", "left", "right", "restart", "jump", "run", "walk", "firstAttack"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each test instance has its own renderer; onSurfaceChanged in play gives it the 800 by 600
     * surface that touch relies on.
     */
    private final FrameRenderer frames = new FrameRenderer(RuntimeEnvironment.getApplication(), FrameRenderer.Mode.Normal);
    private World world;
    private File full, empty;

    /**
     * The start of a UI object: its name, more fields, an SUIRect; rest ends it.
     */
    private static String rect(String name, String more, String rest) {
        // rest must close the components array and the object, adding more components or a
        // children array first when needed, as the heart and panel strings do.
        return "{\"name\": \"" + name + "\", " + more + " \"components\": [{\"type\": \"SUIRect\", \"layoutInjection\":"
                + " {\"serializedSUILayoutInjectionType\": \"SUICoordinatorInjection\"}}" + rest;
    }

    /**
     * The start of an object with a body and a collider, up to the collider's fields; collider
     * ends it.
     */
    private static String body(String name, float x, float y, float z, String scale, String type, String collider) {
        // scale, when given, must begin with a comma because it follows the position object;
        // collider continues the Collider component and must close it.
        return "{\"name\": \"" + name + "\", \"transform\": {\"position\": {\"x\": " + x + ", \"y\": " + y + ", \"z\": " + z + "}" + scale
                + "}, \"data\": {\"physics\": {\"controller\": {\"type\": \"" + type + "\"}}}, \"components\": [{\"type\": \"Collider\"" + collider;
    }

    private static String script(String name, String className, String fields) {
        return "{\"name\": \"" + name + "\", \"components\": [{\"type\": \"JavaComponent\", \"className\": \"" + className
                + "\", \"fields\": {" + fields + "}}]}";
    }

    /**
     * Starts the app and plays the sample world until the player stands on the ground.
     */
    private void play() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        KeyInput.define(KEYS, new String[]{"slide"});
        // Sending every key up once and zeroing the axis gives each test the same idle input.
        for (String key : KEYS) KeyInput.sendKey(key, false, false, false);
        KeyInput.findAxis("slide").getValue().set(0, 0);
        full = folder.newFile("full.png");
        empty = folder.newFile("empty.png");
        // Blank images are enough, because fullHearts only compares which texture each heart
        // holds, not its pixels.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", full);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", empty);
        StringBuilder hearts = new StringBuilder(), heartFields = new StringBuilder();
        // Builds ten hearts, each a UI image, and ten Player fields naming them, Heart1 to
        // Heart10.
        for (int i = 1; i <= 10; i++) {
            hearts.append(i > 1 ? ", " : "").append(rect("Heart" + i, "", ", {\"type\": \"SUIImage\"}]}"));
            heartFields.append("\"Heart").append(i).append("\": \"Heart").append(i).append("\", ");
        }
        // Player stands at y 502 above Ground at y 495, lava sits at z 1800, 58 units along z, and
        // StickMan at x 904, 10 units along x. Player's components are the Collider first and its
        // script second, which player() relies on.
        String objects = String.join(", ",
                body("Ground", 894, 495, 1742, ", \"scale\": {\"x\": 40, \"y\": 10, \"z\": 40}", "Staticbody", "}]}"),
                body("Player", 894, 502, 1742, "", "Characterbody", ", \"shape\": \"CapsuleCollider\"},"
                        + " {\"type\": \"JavaComponent\", \"className\": \"Player\", \"fields\": {\"PlayerObject\": \"Player\", \"Camera\": \"Camera\","
                        + " \"CameraParent\": \"CameraParent\", \"RightHand\": \"RightHand\", \"HeartsPanel\": \"HeartsPanel\","
                        + " \"ControllerPanel\": \"ControllerPanel\", \"DeathPanel\": \"DeathPanel\", " + heartFields
                        + "\"FullHearts\": \"" + full + "\", \"EmptyHeart\": \"" + empty + "\", \"speed\": 90, \"speedx\": 3, \"speedz\": 4, \"Life\": 30}}, {\"type\": \"LaserCasting\"}],"
                        + " \"children\": [{\"name\": \"CameraParent\", \"children\": [{\"name\": \"Camera\"}, {\"name\": \"RightHand\"}]}]}"),
                body("lava", 894, 501, 1800, ", \"scale\": {\"x\": 4, \"y\": 1, \"z\": 4}", "Staticbody", "}]}"),
                script("LavaScript", "lava", ""),
                body("StickMan", 904, 501.3f, 1742, ", \"scale\": {\"x\": 1, \"y\": 10, \"z\": 1}", "Staticbody", "},"
                        + " {\"type\": \"JavaComponent\", \"className\": \"Stickman\", \"fields\": {\"StickmanObject\": \"StickMan\","
                        + " \"Player\": \"Player\", \"lifes\": \"HeartsPanel\", \"panel\": \"DeathPanel\", \"spb\": \"EnemyBar\", \"buttonHit\": \"HitButton\"}}]}"), "{\"name\": \"Enemy\"}",
                script("Fight", "FightingButton", ""),
                "{\"name\": \"Button attack 2\", \"enabled\": false}, {\"name\": \"Button attack 3\", \"enabled\": false},"
                        + " {\"name\": \"Button attack 4\", \"enabled\": false}, {\"name\": \"Button attack 5\", \"enabled\": false}",
                rect("HeartsPanel", "", "], \"children\": [" + hearts + "]}"),
                rect("ControllerPanel", "", "], \"children\": [{\"name\": \"Run\"}, {\"name\": \"Walk\"}, "
                        + rect("EnemyBar", "", ", {\"type\": \"SUIProgressBar\", \"value\": 100}]}") + ", "
                        + rect("HitButton", "", ", {\"type\": \"SUIButton\"}]}") + "]}"),
                rect("DeathPanel", "\"enabled\": false,", "]}"));
        File file = folder.newFile();
        Files.writeString(file.toPath(), "{\"objects\": [" + objects + "]}");
        // The world also goes into WorldHolder.current, the static field through which the running
        // world is shared.
        world = WorldHolder.current = World.load(file.getPath(), RuntimeEnvironment.getApplication());
        frames.onSurfaceCreated(null, null);
        frames.onSurfaceChanged(null, 800, 600);
        // Forty frames let the player drop onto the ground before any test measures it.
        run(40);
    }

    /**
     * Runs frames and returns the seconds they took.
     */
    private float run(int count) {
        float seconds = 0;
        for (int i = 0; i < count; i++) {
            frames.onDrawFrame(null);
            // Summing getDeltaTime makes expected distances follow real frame times; for example,
            // speed 4 over 0.5 seconds gives 2 units.
            seconds += Time.getDeltaTime();
        }
        return seconds;
    }

    /**
     * Holds the keys for count frames and lets them go at the next; returns the seconds held.
     */
    private float hold(int count, String... keys) {
        // Keys go down before the first frame and up after the last, so the scripts first see them
        // released on the following frame.
        for (String key : keys) KeyInput.sendKey(key, true, false, false);
        float seconds = run(count);
        for (String key : keys) KeyInput.sendKey(key, false, false, false);
        return seconds;
    }

    private GameObject find(String name) {
        return world.findObject(name);
    }

    private Player player() {
        // Index 1 is the JavaComponent that follows the Collider at index 0; getRuntimeInstance
        // gives the Player script itself, whose fields the tests write.
        return (Player) ((JavaComponent) find("Player").getComponent(1)).getRuntimeInstance();
    }

    private float[] position(String name) {
        GameObject object = find(name);
        return new float[]{object.transform.getPositionX(), object.transform.getPositionY(), object.transform.getPositionZ()};
    }

    /**
     * The number of hearts that show the full heart; the others show the empty one.
     */
    private int fullHearts() {
        int count = 0;
        for (int i = 1; i <= 10; i++) {
            SUIImage heart = (SUIImage) find("Heart" + i).findComponent(Component.ComponentType.SUIImage);
            // Textures are compared by identity, so this expects loadTexture to return the same
            // texture for a path each time.
            if (heart.getImageEntry().texture == TextureLoader.loadTexture(full.getPath())) count++;
            else assertSame(TextureLoader.loadTexture(empty.getPath()), heart.getImageEntry().texture);
        }
        return count;
    }

    /**
     * Player moves on walk, back, left and run (back first when several are held), turns
     * by the slide axis, swaps its Walk and Run buttons after a walk, and jumps on the release of
     * jump.
     */
    @Test
    public void thePlayerMovesTurnsAndJumpsByItsKeysAndSlideAxis() throws Exception {
        play();
        float[] at = position("Player");
        // Walk moves along z at speedz, 4 units a second; the tolerance is one unit a second, and
        // x must not change.
        float seconds = hold(10, "walk");
        run(1);
        float[] walked = position("Player");
        assertEquals(4 * seconds, walked[2] - at[2], seconds);
        assertEquals(at[0], walked[0], 0.01f);
        // Right after walking, Walk is hidden and Run is shown; 15 frames later they are swapped
        // back.
        assertFalse(find("Walk").enabled);
        assertTrue(find("Run").enabled);
        run(15);
        assertTrue(find("Walk").enabled);
        assertFalse(find("Run").enabled);

        seconds = hold(10, "run");
        run(1);
        float[] ran = position("Player");
        // Run is 1.5 times speedz, 6 units a second, with a tolerance of 1.5 units a second.
        assertEquals(6 * seconds, ran[2] - walked[2], 1.5f * seconds);
        seconds = hold(10, "back", "left");
        run(1);
        float[] back = position("Player");
        // With back and left both held, only back acts: z falls at 4 units a second and x stays
        // put.
        assertEquals(-4 * seconds, back[2] - ran[2], seconds);
        assertEquals(ran[0], back[0], 0.01f);
        seconds = hold(10, "left");
        run(1);
        // left on its own moves x up at speedx, 3 units a second, within 0.75.
        assertEquals(3 * seconds, position("Player")[0] - back[0], 0.75f * seconds);

        // The slide axis turns at 90 degrees a second per unit: x 0.5 gives -45 degrees a second
        // of yaw on Player, and y 0.2 gives 18 of pitch on Camera.
        KeyInput.findAxis("slide").getValue().set(0.5f, 0.2f);
        seconds = run(10);
        KeyInput.findAxis("slide").getValue().set(0, 0);
        Quaternion turn = find("Player").transform.rotation, pitch = find("Camera").transform.rotation;
        // For a turn about one axis, the quaternion's component on that axis is the sine of half
        // the angle, hence 2 * asin.
        assertEquals(-45 * seconds, Math.toDegrees(2 * Math.asin(turn.y)), 2);
        assertEquals(18 * seconds, Math.toDegrees(2 * Math.asin(pitch.x)), 1);
        float[] turned = position("Player");
        hold(10, "walk");
        // After the turn, walking moves the player towards lower x, so movement follows the
        // player's facing.
        assertTrue(position("Player")[0] < turned[0] - 0.1f);

        run(20);
        float ground = position("Player")[1], highest = ground;
        // Jump is held for one frame and acts on its release; within ten frames the player must
        // rise more than one unit.
        hold(1, "jump");
        for (int i = 0; i < 10; i++) {
            run(1);
            highest = Math.max(highest, position("Player")[1]);
        }
        assertTrue(highest > ground + 1);
    }

    /**
     * Hearts show Life (three points a heart), Life 0 shows the death panel and "restart"
     * brings the player back.
     */
    @Test
    public void heartsShowLifeAndRestartEndsTheDeathPanel() throws Exception {
        play();
        assertEquals(10, fullHearts());
        // Each heart stands for three Life, rounded down: 30 gives 10 hearts, and 20 gives 20 / 3
        // = 6.
        player().Life = 20;
        run(1);
        assertEquals(6, fullHearts());
        player().Life = 0;
        run(1);
        // At Life 0 the death panel replaces the controller panel and the hearts panel.
        assertTrue(find("DeathPanel").enabled);
        assertFalse(find("ControllerPanel").enabled || find("HeartsPanel").enabled);

        // Moving the player first shows that restart puts it back at x 894, z 1742, wherever it
        // was.
        find("Player").transform.setPosition(880, 503, 1730);
        hold(1, "restart");
        assertFalse(find("DeathPanel").enabled);
        assertTrue(find("ControllerPanel").enabled && find("HeartsPanel").enabled);
        assertEquals(30, player().Life);
        assertEquals(894, position("Player")[0], 0.01f);
        assertEquals(1742, position("Player")[2], 0.01f);
        run(1);
        // The hearts refresh on the frame after restart, back to all ten for Life 30.
        assertEquals(10, fullHearts());
    }

    /**
     * Lava takes 10 Life a frame while the player touches it, down to the death panel;
     * restart puts the player away from it with its contacts of the new place.
     */
    @Test
    public void lavaTakesLifeWhileThePlayerTouchesIt() throws Exception {
        play();
        assertEquals(30, player().Life);
        // This places the player just above the lava at z 1800; the loop waits up to 60 frames for
        // the first contact.
        find("Player").transform.setPosition(894, 503, 1800);
        for (int i = 0; i < 60 && player().Life == 30; i++) run(1);
        assertEquals(20, player().Life);
        run(2);
        // Two frames later Life is 0, yet the panel is still hidden; it shows one frame later,
        // when lava has taken Life to -10.
        assertEquals(0, player().Life);
        assertFalse(find("DeathPanel").enabled);
        run(1);
        assertEquals(-10, player().Life);
        assertTrue(find("DeathPanel").enabled);

        hold(1, "restart");
        // Twenty frames after restart Life is still 30, so the player no longer touches the lava.
        run(20);
        assertEquals(30, player().Life);
    }

    @Test
    public void firstAttackShowsTheAttackButtonsForFiftyFrames() throws Exception {
        play();
        String[] buttons = {"Button attack 2", "Button attack 3", "Button attack 4", "Button attack 5"};
        hold(1, "firstAttack");
        // The buttons stay shown for 50 frames, counting the held one, then hide on the 51st and
        // stay hidden.
        for (String button : buttons) assertTrue(find(button).enabled);
        run(49);
        for (String button : buttons) assertTrue(find(button).enabled);
        run(1);
        for (String button : buttons) assertFalse(find(button).enabled);
        run(5);
        assertFalse(find(buttons[0]).enabled);
    }

    /**
     * Far from the player the stick man moves and turns at random; within its range it
     * walks up to the player.
     */
    @Test
    public void theStickManWandersAndChasesThePlayerInItsRange() throws Exception {
        play();
        GameObject man = find("StickMan");
        float[] start = position("StickMan");
        boolean moved = false, turned = false;
        // Up to 400 frames are allowed for random wandering to both move the man more than 0.1
        // units and turn it.
        for (int i = 0; i < 400 && !(moved && turned); i++) {
            run(1);
            float[] now = position("StickMan");
            moved |= Math.hypot(now[0] - start[0], now[2] - start[2]) > 0.1;
            turned |= Math.abs(man.transform.rotation.y) > 0.01f;
        }
        assertTrue(moved && turned);
        // At 1000 units away the man is out of range; over 300 frames it must move slower than 2.5
        // units a second yet turn faster than 60 degrees a second.
        man.transform.setPosition(start[0] + 1000, start[1], start[2]);
        float fastest = 0, fastestTurn = 0;
        for (int i = 0; i < 300; i++) {
            float[] was = position("StickMan");
            double yaw = Math.atan2(man.transform.rotation.y, man.transform.rotation.w);
            float seconds = run(1);
            float[] now = position("StickMan");
            fastest = Math.max(fastest, (float) Math.hypot(now[0] - was[0], now[2] - was[2]) / seconds);
            // atan2 of y and w is half the yaw, hence the doubling; IEEEremainder wraps each step
            // into -180 to 180 degrees, so crossing the wrap does not read as nearly a full turn.
            double turn = Math.IEEEremainder(2 * (Math.atan2(man.transform.rotation.y, man.transform.rotation.w) - yaw), 2 * Math.PI);
            fastestTurn = Math.max(fastestTurn, (float) Math.abs(Math.toDegrees(turn)) / seconds);
        }
        assertTrue(fastest < 2.5f && fastestTurn > 60);

        float[] target = position("Player");
        // Two units along x from the player, the man is in range: in 5 frames it must close by at
        // least 1.5 units a second and face -x, towards the player.
        man.transform.setPosition(target[0] + 2, target[1], target[2]);
        float seconds = run(5);
        assertTrue(position("StickMan")[0] - position("Player")[0] < 2 - 1.5f * seconds);
        com.calrarel.game01.Engines.Engine.Vector.Vector3 forward = new com.calrarel.game01.Engines.Engine.Vector.Vector3();
        man.transform.getForward(forward);
        assertTrue(forward.getXCoord() < -0.9f);
    }

    /**
     * A touch event at the points (x, y, x, y ...) of the UI, one a finger.
     */
    private void touch(int action, float... points) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[points.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Each finger gets the position of its pair as its id, so the first is 0 and the
            // second is 1.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            // Flips y for the 600-pixel-high surface, so a UI y of 0, at the bottom, becomes row
            // 599.
            coords[i].y = 599 - points[2 * i + 1];
        }
        KeyInput.onTouch(MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Next to the stick man the hit button takes its lives while the player's laser is on
     * it, and a few more hits end it; touch 1 takes away the Enemy.
     */
    @Test
    public void theHitButtonEndsTheStickManAndTouchOneTheEnemy() throws Exception {
        play();
        ShadowLog.clear();
        SUIRect button = (SUIRect) find("HitButton").findComponent(Component.ComponentType.SUIRect);
        // This point is one pixel inside the corner reported by the button's rect, so the touch
        // lands on the button.
        float x = button.getScreenX() + 1, y = button.getScreenY() + 1;
        float[] at = position("Player");
        int presses = 0;
        for (; presses < 60 && find("StickMan").enabled; presses++) {
            // The first press puts the man two units along x; later presses put it two units along
            // z, the way walk moves the player.
            find("StickMan").transform.setPosition(at[0] + (presses == 0 ? 2 : 0), at[1], at[2] + (presses == 0 ? 0 : 2));
            touch(MotionEvent.ACTION_DOWN, x, y);
            run(1);
            touch(MotionEvent.ACTION_UP, x, y);
            run(1);
            // The first two presses must leave the man standing; the cap of 60 presses ends the
            // loop if it never falls.
            assertTrue(presses > 1 || find("StickMan").enabled);
        }
        assertFalse(find("StickMan").enabled);

        // Finger 1 at (10, 10) is the touch that removes Enemy, while finger 0 stays on the
        // button.
        touch(MotionEvent.ACTION_DOWN, x, y, 10, 10);
        run(2);
        touch(MotionEvent.ACTION_UP, x, y, 10, 10);
        assertNull(find("Enemy"));
        // Any error the scripts logged under Console since the clear fails the test, showing its
        // message.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("Console")) assertTrue(line.msg, line.type != Log.ERROR);
    }
}
