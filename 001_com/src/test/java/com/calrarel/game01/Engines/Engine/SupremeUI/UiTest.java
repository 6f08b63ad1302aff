/*
 * Runs the player's UI end to end under Robolectric. Each test builds a world file as a string
 * from nested rect descriptions, loads it into the compiled player and steps the player's frame
 * renderer by hand. GLES20 is replaced by a shadow that records each draw's screen area, texture,
 * tint and stencil role. Fingers go in through the activity's touch dispatch, so every check sees
 * the state after a chosen number of frames. The helpers share the shadow's draw list, the world
 * in WorldHolder.current and the player, so play must run first in every test.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calrarel.game01.Activities.CompiledPlayer.CompiledPlayer;
import com.calrarel.game01.Activities.MainActivity;
import com.calrarel.game01.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUIKeyEventListener;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUISlideArea;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUIScrollView;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUICircularMask;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIButton;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICheckBox;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICircularProgressBar;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIDrivingWheel;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIJoystick;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIText;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;
import com.calrarel.game01.Engines.Engine.World.World;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import JAVARuntime.Input;
import JAVARuntime.Key;
import JAVARuntime.Texture;
import app.components.ComponentHost;
import display.ScreenMetrics;
import graphics.FrameRenderer;
import input.KeyInput;
import textureloading.TextureLoader;
import themes.ThemeLookup;
import worlds.WorldHolder;

/**
 * The UI in the player: rects laid out from a world file, widgets driven by fingers on the player
 * screen, and what the UI renderer draws each frame. Coordinates are UI pixels from the bottom left
 * of the 800 x 600 screen; the screen density is 2, so one DIP is two pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", shadows = UiTest.Gl.class)
public class UiTest {
    /**
     * Passed to the renderer in play and used to flip finger y. The layout numbers asserted below
     * are worked out against this size.
     */
    private static final int W = 800, H = 600;

    /**
     * Holds the world file and the image files each test writes; JUnit deletes them after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by play and used by finger to dispatch touches.
     */
    private CompiledPlayer player;
    /**
     * The player's own renderer. Its surface callbacks and frames are called directly instead of
     * from a GL thread.
     */
    private FrameRenderer frames;

    /**
     * GL draws nothing under Robolectric: this keeps, for each draw, the screen area it covers,
     * its texture and tint, and whether it drew a mask into the stencil or was clipped by one.
     */
    @Implements(GLES20.class)
    public static class Gl {
        public static class Draw {
            /**
             * Starts inverted, so the first vertex sets all four edges through min and max.
             */
            float left = Float.MAX_VALUE, bottom = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = -Float.MAX_VALUE;
            /**
             * texture is the id bound when the draw happened. vertices is the count passed to
             * glDrawArrays, which lets a masking sector be told apart by its vertex count.
             */
            int texture, vertices;
            /**
             * The RGBA tint last set by glUniform4f. It is null if no tint was set before the
             * first draw.
             */
            float[] color;
            /**
             * mask means the draw had colour writes off, so it went only into the stencil. clipped
             * means it drew colour while the stencil test was on.
             */
            boolean mask, clipped;
        }

        /**
         * Static, so it outlives any one renderer. frame clears it before each frame.
         */
        static final List<Draw> draws = new ArrayList<>();
        /**
         * One index per name, shared by attributes and uniforms, so every distinct name gets its
         * own location.
         */
        private static final Map<String, Integer> locations = new HashMap<>();
        /**
         * Column-major, as GL takes it; glDrawArrays reads it to place vertices on screen.
         */
        private static final float[] mvp = new float[16];
        private static float[] color;
        private static FloatBuffer positions;
        /**
         * One counter serves shaders, programs and textures, so a texture id never equals a shader
         * or program id.
         */
        private static int ids, texture;
        /**
         * stencil follows GL_STENCIL_TEST and colorMask follows the red channel only; colour
         * writes start enabled, as in GL.
         */
        private static boolean stencil, colorMask = true;

        /**
         * Creating a shader or program just hands out the next id; nothing is compiled.
         */
        @Implementation
        protected static int glCreateShader(int type) {
            return ++ids;
        }

        @Implementation
        protected static int glCreateProgram() {
            return ++ids;
        }

        /**
         * Answering GL_TRUE to every query makes compile and link status checks pass for any
         * source.
         */
        @Implementation
        protected static void glGetShaderiv(int shader, int name, int[] out, int offset) {
            out[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glGetProgramiv(int program, int name, int[] out, int offset) {
            out[offset] = GLES20.GL_TRUE;
        }

        /**
         * Fills n slots from offset with fresh ids from the shared counter.
         */
        @Implementation
        protected static void glGenTextures(int n, int[] out, int offset) {
            for (int i = 0; i < n; i++) out[offset + i] = ++ids;
        }

        /**
         * computeIfAbsent with the current size numbers names 0, 1, 2 in the order they are first
         * asked for; asking again returns the same number.
         */
        @Implementation
        protected static int glGetAttribLocation(int program, String name) {
            return locations.computeIfAbsent(name, key -> locations.size());
        }

        /**
         * Uniform names go through the same map, so a uniform and an attribute share a location
         * only if they share a name.
         */
        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            return glGetAttribLocation(program, name);
        }

        /**
         * Keeps only the last matrix set, whatever its location, and every later draw is placed
         * with it.
         */
        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            System.arraycopy(value, offset, mvp, 0, 16);
        }

        /**
         * A fresh array each time, so a Draw that already holds the previous tint keeps it.
         */
        @Implementation
        protected static void glUniform4f(int location, float r, float g, float b, float a) {
            color = new float[]{r, g, b, a};
        }

        @Implementation
        protected static void glBindTexture(int target, int id) {
            texture = id;
        }

        /**
         * Only the buffer given for a_Position is kept. The cast throws if a buffer of another
         * type is passed for that location.
         */
        @Implementation
        protected static void glVertexAttribPointer(int location, int size, int type, boolean normalized, int stride, Buffer values) {
            if (location == glGetAttribLocation(0, "a_Position")) positions = (FloatBuffer) values;
        }

        /**
         * Only the stencil test is tracked; other capabilities are ignored.
         */
        @Implementation
        protected static void glEnable(int cap) {
            if (cap == GLES20.GL_STENCIL_TEST) stencil = true;
        }

        @Implementation
        protected static void glDisable(int cap) {
            if (cap == GLES20.GL_STENCIL_TEST) stencil = false;
        }

        /**
         * Only red is read, so a mask that turns colour writes off must turn red off with the
         * rest.
         */
        @Implementation
        protected static void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
            colorMask = red;
        }

        /**
         * The position buffer is read as x, y pairs, so it must hold two floats per vertex from
         * first to first + count.
         */
        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            Draw draw = new Draw();
            for (int i = first; i < first + count; i++) {
                float x = positions.get(2 * i), y = positions.get(2 * i + 1);
                // Applies the matrix's x row to (x, y, 0, 1), then maps clip space -1..1 onto
                // 0..screen width. A clip x of -1 gives 0, 0 gives half the width and 1 gives the
                // full width. There is no divide by w, so the area is right only for a matrix
                // whose w row is 0, 0, 0, 1.
                float px = (mvp[0] * x + mvp[4] * y + mvp[12] + 1) / 2 * ScreenMetrics.getWidth();
                // Works the same way for y. Clip y grows upward, so py is measured from the
                // bottom, as UI coordinates are.
                float py = (mvp[1] * x + mvp[5] * y + mvp[13] + 1) / 2 * ScreenMetrics.getHeight();
                draw.left = Math.min(draw.left, px);
                draw.right = Math.max(draw.right, px);
                draw.bottom = Math.min(draw.bottom, py);
                draw.top = Math.max(draw.top, py);
            }
            draw.texture = texture;
            draw.vertices = count;
            draw.color = color;
            // A draw with colour writes off only changes the stencil, so it is the mask itself.
            draw.mask = !colorMask;
            // Colour drawn with the stencil test on is what a mask clips. A mask draw has
            // colorMask false, so it is never counted as clipped.
            draw.clipped = stencil && colorMask;
            draws.add(draw);
        }
    }

    /**
     * A script that counts the presses of its button, shows its texture on its image and records
     * what it sees of the key "fire" each frame (D down, P pressed, U up, - nothing).
     */
    public static class Script extends JAVARuntime.Component {
        /**
         * Fields are filled from the world file by object name, as in button: Button or image:
         * Picture.
         */
        public JAVARuntime.SUIButton button;
        public JAVARuntime.SUIImage image;
        public Texture texture;
        /**
         * Counts the frames in which isDown held; the button test expects exactly one over a
         * press.
         */
        public int downs;
        public final List<String> fire = new ArrayList<>();

        @Override
        public void repeat() {
            // The null checks let the script run with only some fields set, or none.
            if (button != null && button.isDown()) downs++;
            // Sets the image every frame, so a texture assigned from outside shows up on the next
            // repeat.
            if (image != null && texture != null) image.setImage(texture);
            Key key = Input.getKey("fire");
            // Nothing is recorded when "fire" is not a defined key. The checks run in this order,
            // so a frame that is both down and pressed records D.
            if (key != null) fire.add(key.isDown() ? "D" : key.isUp() ? "U" : key.isPressed() ? "P" : "-");
        }
    }

    /**
     * An object with an SUIRect whose injection is "Coordinator", "Constraint" or "Linear" with the
     * fields given, more components after it, and children.
     */
    private static String rect(String name, String injection, String components, String... children) {
        // Splits only at the first comma, so later commas stay in the fields. For example,
        // "Coordinator, width: 100" becomes type Coordinator and is written as
        // SUICoordinatorInjection, width: 100.
        String[] type = injection.split(",", 2);
        // The extra components are pasted in as given, so a non-empty value must start with a
        // comma. Children are joined with ", ".
        return "{name: " + name + ", components: [{type: SUIRect, layoutInjection: {serializedSUILayoutInjectionType: SUI" + type[0]
                + "Injection" + (type.length > 1 ? "," + type[1] : "") + "}}" + components + "], children: [" + String.join(", ", children) + "]}";
    }

    /**
     * A coordinator rect of width x height pixels placed at (left, bottom) in its parent.
     */
    private static String box(String name, int left, int bottom, int width, int height, String components, String... children) {
        // Every size and margin is given as Pixel. Without a unit type, the injection reads the
        // number in DIPs, which are two pixels each here.
        return rect(name, "Coordinator, width: " + width + ", widthUnitType: Pixel, height: " + height + ", heightUnitType: Pixel, leftMargin: "
                + left + ", leftMarginUnitType: Pixel, bottomMargin: " + bottom + ", bottomMarginUnitType: Pixel", components, children);
    }

    /**
     * Starts the player as the phone does, runs the world of the UI root's children (and the other
     * objects) on its renderer at 800 x 600 for two frames: layout takes effect in the second.
     */
    private void play(String rootChildren, String... objects) throws Exception {
        // MainActivity is set up and left running before the player activity is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        player = Robolectric.buildActivity(CompiledPlayer.class).setup().get();
        File file = folder.newFile();
        // The root is a Coordinator rect with default fields that holds every UI rect. Other
        // objects, such as the script, sit beside it at the top level.
        Files.writeString(file.toPath(), "{objects: [" + rect("Root", "Coordinator", "", rootChildren)
                + (objects.length > 0 ? ", " + String.join(", ", objects) : "") + "]}");
        // Stored globally, so find, rectOf and the engine's own lookups all see this world.
        WorldHolder.current = World.load(file.getPath(), player);
        frames = player.glView.renderer;
        // The surface callbacks get null GL objects; every GL call they make goes to the shadow.
        frames.onSurfaceCreated(null, null);
        frames.onSurfaceChanged(null, W, H);
        // Afterwards, the draw list holds only the second frame's draws.
        frame(2);
    }

    private void frame(int count) {
        for (int i = 0; i < count; i++) {
            // Clearing before each frame leaves only the last frame's draws for drawAt and the
            // order checks.
            Gl.draws.clear();
            frames.onDrawFrame(null);
        }
    }

    /**
     * A touch event to the player screen, with fingers 0, 1 ... at the points (x, y, x, y ...) of
     * the UI.
     */
    private void finger(int action, float... points) {
        // With an odd count of numbers, the last one is dropped.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow argument order. After finger 1 lifts, a one-point event therefore
            // moves finger 0.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            // Android y counts down from the top row, while UI y counts up from the bottom. With H
            // of 600, UI y 0 becomes 599 and UI y 599 becomes 0.
            coords[i].y = H - 1 - points[2 * i + 1];
        }
        // The down time and the event time are both set to now.
        long now = SystemClock.uptimeMillis();
        // Goes through the activity's dispatch, as a real touch does. For POINTER_DOWN and
        // POINTER_UP, the caller puts the pointer index into the action bits.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * The cast is unchecked: a wrong T throws ClassCastException where the result is assigned.
     */
    private static <T extends Component> T find(String object, Component.ComponentType type) {
        return (T) WorldHolder.current.findObject(object).findComponent(type);
    }

    /**
     * The component of a copy of the object, made as the engine copies objects.
     */
    private static <T extends Component> T copy(String object, Component.ComponentType type) {
        // The component is taken from the clone, not the original, so only settings that survive
        // cloning pass these checks.
        return (T) WorldHolder.current.findObject(object).clone().findComponent(type);
    }

    /**
     * The object as the host of a merge of components.
     */
    private static ComponentHost host(GameObject object) {
        // A minimal host for acceptsMerge calls.
        return new ComponentHost() {
            public GameObject getGameObject() {
                return object;
            }

            // Answers by component type alone, so any component of the same type counts as already
            // present.
            public boolean containsComponent(Component component) {
                return object.findComponent(component.getComponentType()) != null;
            }

            // Events are dropped.
            public void logEvent(String event, String message) {
            }
        };
    }

    private static SUIRect rectOf(String object) {
        return find(object, Component.ComponentType.SUIRect);
    }

    private static void assertFrame(SUIRect rect, int x, int y, int width, int height) {
        // Compares all four values as one list, so a failure shows the whole frame at once.
        assertEquals(List.of(x, y, width, height), List.of(rect.localX, rect.localY, rect.width, rect.height));
    }

    /**
     * The draw that covers exactly the area from (left, bottom), width x height.
     */
    private static Gl.Draw drawAt(float left, float bottom, float width, float height) {
        // Returns the first draw whose four edges each lie within 0.01 px. When nothing matches it
        // returns null, and the field access that follows throws NullPointerException.
        for (Gl.Draw draw : Gl.draws) {
            if (Math.abs(draw.left - left) < 0.01f && Math.abs(draw.bottom - bottom) < 0.01f
                    && Math.abs(draw.right - left - width) < 0.01f && Math.abs(draw.top - bottom - height) < 0.01f) return draw;
        }
        return null;
    }

    /**
     * An object with the test script, its fields set as given.
     */
    private static String script(String fields) {
        // The JavaComponent gets the script's class name; fields are name: value pairs such as
        // button: Button.
        return "{name: Script, components: [{type: JavaComponent, className: '" + Script.class.getName() + "', fields: {" + fields + "}}]}";
    }

    private Script script() {
        // Expects the JavaComponent to be the Script object's first component, with a Script as
        // its runtime instance.
        return (Script) ((JavaComponent) WorldHolder.current.findObject("Script").getComponent(0)).getRuntimeInstance();
    }

    /**
     * With linear weights.
     */
    @Test
    public void rectsAreLaidOutByTheirInjectionsAtTheScreenSize() throws Exception {
        // Sizes without a unit type are DIPs, so A's width of 100 is 200 px and its bottom margin
        // of 20 is 40 px. A matches half the parent less that margin: (600 - 40) * 0.5 = 280. The
        // guid given to A is what B's left anchor points at.
        play(rect("A, info: {guid: {unique: a}}", "Coordinator, width: 100, height: 0, heightUnitType: MatchParent, heightPercentage: 0.5,"
                                + " leftMargin: 10, leftMarginUnitType: Pixel, bottomMargin: 20", "",
                        rect("A1", "Coordinator, width: 0, widthUnitType: MatchParent, height: 50, heightUnitType: Pixel,"
                                + " leftMargin: 5, leftMarginUnitType: Pixel", ""))
                + ", " + rect("B", "Constraint, width: 0, widthUnitType: MatchParent, height: 100, heightUnitType: Pixel,"
                        + " rightMargin: 30, rightMarginUnitType: Pixel, leftAnchor: {constraintTarget: ToRightOf, guid: {value: a}},"
                        + " rightAnchor: {constraintTarget: ToRightOf}, topAnchor: {constraintTarget: ToTopOf}, bottomAnchor: {constraintTarget: ToBottomOf}", "")
                + ", " + box("C", 300, 0, 400, 100, ", {type: SUILinearLayout, orientation: Horizontal}",
                        rect("C1", "Linear, width: 0, widthUnitType: MatchParent, weight: 1, height: 0, heightUnitType: MatchParent", ""),
                        rect("C2", "Linear, width: 0, widthUnitType: MatchParent, weight: 3, leftMargin: 20, leftMarginUnitType: Pixel", ""),
                        box("C3", 0, 0, 10, 10, ""))
                + ", " + rect("D", "Grid", ""));
        assertFrame(rectOf("Root"), 0, 0, W, H);
        assertFrame(rectOf("A"), 10, 40, 200, 280);
        // A1 fills A's 200 px less its 5 px margin, so it is 195 wide and starts at 10 + 5 = 15.
        // With no bottom margin it sits at A's 40.
        assertFrame(rectOf("A1"), 15, 40, 195, 50);
        // B's left is anchored to A's right, 10 + 200 = 210. Its right is anchored to the root
        // less 30, which is 770, so B is 560 wide. The top and bottom anchors centre its 100 px:
        // (600 - 100) / 2 = 250.
        assertFrame(rectOf("B"), 210, 250, 560, 100);
        // C3 takes its default 200 px and C2 takes 20 px of margin, which leaves 400 - 200 - 20 =
        // 180. Weights 1 and 3 split that into 45 and 135. C1 matches C's 100 px height.
        assertFrame(rectOf("C1"), 300, 0, 45, 100);
        // C2 starts after C1 and its own margin, at 300 + 45 + 20 = 365. With no height set, it
        // takes the default of 100 DIPs, which is 200 px.
        assertFrame(rectOf("C2"), 365, 0, 135, 200);
        // A Coordinator child of a linear layout is switched to a linear injection, so C3 is
        // stacked after C2, at 365 + 135 = 500.
        assertTrue(rectOf("C3").getLayoutInjection() instanceof SUILinearInjection);
        assertFrame(rectOf("C3"), 500, 0, 200, 200);
        // An unknown injection name falls back to Coordinator with default fields, giving 200 x
        // 200 at the origin.
        assertTrue(rectOf("D").getLayoutInjection() instanceof SUICoordinatorInjection);
        assertFrame(rectOf("D"), 0, 0, 200, 200);

        // A new surface size is laid out on the next frame. A becomes (300 - 40) * 0.5 = 130 high.
        // B's right becomes 400 - 30 = 370, so it is 160 wide, and its bottom is (300 - 100) / 2 =
        // 100.
        frames.onSurfaceChanged(null, 400, 300);
        frame(1);
        assertFrame(rectOf("A"), 10, 40, 200, 130);
        assertFrame(rectOf("B"), 210, 100, 160, 100);
        assertEquals(15, rectOf("A1").getScreenX());
        assertEquals(40, rectOf("A1").getScreenY());
    }

    /**
     * A blocking button over another takes the finger.
     */
    @Test
    public void aButtonIsPressedByAFingerThatGoesDownOnIt() throws Exception {
        // Under covers 50..250 by 50..150 and Button covers 100..300 by 100..200. Button is listed
        // later, and the two overlap from (100, 100) to (250, 150).
        play(box("Under", 50, 50, 200, 100, ", {type: SUIButton}") + ", " + box("Button", 100, 100, 200, 100, ", {type: SUIButton}"),
                script("button: Button"));
        SUIButton button = find("Button", Component.ComponentType.SUIButton), under = find("Under", Component.ComponentType.SUIButton);
        // A finger that goes down outside and then slides onto the button does not press it.
        finger(MotionEvent.ACTION_DOWN, 500, 400);
        frame(1);
        finger(MotionEvent.ACTION_MOVE, 150, 120);
        frame(1);
        assertFalse(button.isPressed() || button.isDown());
        finger(MotionEvent.ACTION_UP, 150, 120);
        frame(2);

        // The point (150, 120) lies in both buttons. The later sibling is on top and takes the
        // finger, so Under gets nothing.
        finger(MotionEvent.ACTION_DOWN, 150, 120);
        frame(1);
        assertTrue(button.isDown() && button.isPressed());
        assertFalse(under.isDown() || under.isPressed());
        // Each button is found by its 8 x 8 draw at its bottom-left corner. While pressed, the red
        // tint is 0.8, and Under's corner is drawn first, beneath it.
        assertEquals(0.8f, drawAt(100, 100, 8, 8).color[0], 1e-3f);
        assertTrue(Gl.draws.indexOf(drawAt(50, 50, 8, 8)) < Gl.draws.indexOf(drawAt(100, 100, 8, 8)));
        // isDown lasts one frame, while isPressed holds as long as the finger stays.
        frame(1);
        assertFalse(button.isDown());
        assertTrue(button.isPressed());
        // Lifting the finger off the button still ends the press with isUp.
        finger(MotionEvent.ACTION_UP, 400, 400);
        frame(1);
        assertTrue(button.isUp());
        assertFalse(button.isPressed());
        assertEquals(1f, drawAt(100, 100, 8, 8).color[0], 0f);
        // isUp also lasts a single frame. The script saw exactly one isDown frame, so the finger
        // that slid on never counted.
        frame(1);
        assertFalse(button.isUp());
        assertEquals(1, script().downs);
    }

    @Test
    public void aCheckBoxTogglesWhenATouchEndsInsideIt() throws Exception {
        play(box("Box", 100, 100, 50, 50, ", {type: SUICheckBox}"));
        SUICheckBox box = find("Box", Component.ComponentType.SUICheckBox);
        // A finger going down inside the 100..150 square shows the checked texture at once but
        // leaves the state unchanged.
        finger(MotionEvent.ACTION_DOWN, 120, 120);
        frame(1);
        assertFalse(box.isChecked());
        assertEquals(ThemeLookup.getDefault().getCheckedTexture().getTextureId(), drawAt(100, 100, 50, 50).texture);
        // The state toggles when the finger lifts inside the square.
        finger(MotionEvent.ACTION_UP, 125, 125);
        frame(1);
        assertTrue(box.isChecked());

        finger(MotionEvent.ACTION_DOWN, 120, 120);
        frame(1);
        // A finger that leaves the box before lifting does not toggle it, and the box still shows
        // the checked texture.
        finger(MotionEvent.ACTION_MOVE, 300, 300);
        frame(1);
        finger(MotionEvent.ACTION_UP, 300, 300);
        frame(1);
        assertTrue(box.isChecked());
        assertEquals(ThemeLookup.getDefault().getCheckedTexture().getTextureId(), drawAt(100, 100, 50, 50).texture);
    }

    @Test
    public void textIsDrawnInItsRectAndAScriptChangesAnImage() throws Exception {
        File png = folder.newFile("a.png"), other = folder.newFile("b.png");
        // Two empty images of different sizes, so each file loads as its own texture.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", other);
        // Label spans 100..400 across and 200..300 up. MiddleRight puts the text's right edge at
        // 400 and its vertical centre at 250.
        play(box("Label", 100, 200, 300, 100, ", {type: SUIText, textEntry: {text: Hi, alignment: MiddleRight, resolution: 20,"
                        + " resolutionUnit: Pixel, scale: 2, scaleBased: ScreenPercentage, color: {intColor: -65536}}}")
                        + ", " + box("Picture", 500, 100, 100, 100, ", {type: SUIImage, imageEntry: {imageFile: '" + png + "'}}"),
                script("image: Picture"));
        SUIText text = find("Label", Component.ComponentType.SUIText);
        frame(1);
        assertEquals(20, text.getTextEntry().getFont().getResolution());
        List<Gl.Draw> glyphs = new ArrayList<>();
        // Picture starts at x 500, so the draws left of 450 are the glyphs of "Hi", one per
        // letter.
        for (Gl.Draw draw : Gl.draws) if (draw.left < 450) glyphs.add(draw);
        assertEquals(2, glyphs.size());
        // Right alignment starts the first glyph at 400 less the measured width of the whole
        // string.
        assertEquals(400 - text.measureWidth("Hi"), glyphs.get(0).left, 0.01f);
        assertEquals(250, (glyphs.get(0).bottom + glyphs.get(0).top) / 2, 0.01f);
        // The text colour reaches the shader as RGBA (1, 0, 0, 1).
        assertEquals(List.of(1f, 0f, 0f, 1f), List.of(glyphs.get(1).color[0], glyphs.get(1).color[1], glyphs.get(1).color[2], glyphs.get(1).color[3]));
        // Compares against the id TextureLoader gives for the same path, so the id itself never
        // has to be known.
        assertEquals(TextureLoader.loadTexture(png.getPath()).getTextureId(), drawAt(500, 100, 100, 100).texture);

        // The script's repeat assigns this texture to the image; after two frames the image draws
        // it.
        script().texture = new Texture(TextureLoader.loadTexture(other.getPath()));
        frame(2);
        assertEquals(TextureLoader.loadTexture(other.getPath()).getTextureId(), drawAt(500, 100, 100, 100).texture);
    }

    /**
     * With two fingers at once.
     */
    @Test
    public void joystickSlideAreaAndWheelWriteTheirAxes() throws Exception {
        // Defines the axes move, look and steer and no keys.
        KeyInput.define(null, new String[]{"move", "look", "steer"});
        play(box("Stick", 100, 100, 200, 200, ", {type: SUIJoystick, axisName: move}", box("Handle", 0, 0, 50, 50, ""))
                + ", " + box("Slide", 400, 100, 200, 200, ", {type: SUISlideArea, axisName: look}")
                + ", " + box("Wheel", 100, 350, 200, 200, ", {type: SUIDrivingWheel, axisName: steer, maxAngle: 90}", box("Pivot", 0, 0, 10, 10, "")));
        // The stick is 200 px across and centred on (200, 200), so its radius is 100. The finger
        // at (250, 150) is (+50, -50) from the centre, which reads as (0.5, -0.5).
        finger(MotionEvent.ACTION_DOWN, 250, 150);
        frame(2);
        assertEquals(0.5f, KeyInput.findAxis("move").getValue().x, 1e-6f);
        assertEquals(-0.5f, KeyInput.findAxis("move").getValue().y, 1e-6f);
        // The 50 px handle rests centred at local 175 on each axis. It moved right and down, so
        // its x is above 175 and its y below.
        assertTrue(rectOf("Handle").localX > 175 && rectOf("Handle").localY < 175);
        // Pointer index 1 goes into the action's index bits. Both fingers are listed, and finger 0
        // stays where it was.
        int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        finger(second, 250, 150, 500, 200);
        frame(1);
        // A 4 px move of the second finger still leaves look at 0.
        finger(MotionEvent.ACTION_MOVE, 250, 150, 504, 200);
        frame(1);
        assertEquals(0f, KeyInput.findAxis("look").getValue().x, 0f);
        // x going from 504 to 544 gives 40. y going from 200 to 180 moves down the UI and reads as
        // +20.
        finger(MotionEvent.ACTION_MOVE, 250, 150, 544, 180);
        frame(1);
        assertEquals(40f, KeyInput.findAxis("look").getValue().x, 0f);
        assertEquals(20f, KeyInput.findAxis("look").getValue().y, 0f);
        // The joystick keeps finger 0's value while finger 1 slides.
        assertEquals(0.5f, KeyInput.findAxis("move").getValue().x, 1e-6f);
        // With no movement in this frame, the slide value drops back to 0.
        frame(1);
        assertEquals(0f, KeyInput.findAxis("look").getValue().x, 0f);
        // Finger 1 lifts, and the event still lists both pointers.
        finger(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 250, 150, 544, 180);
        frame(1);
        // Finger 0 is now the only finger and moves to (500, 200), 300 px right of the stick
        // centre. The axis is clamped to 1.
        finger(MotionEvent.ACTION_MOVE, 500, 200);
        frame(1);
        assertEquals(1f, KeyInput.findAxis("move").getValue().x, 0f);
        finger(MotionEvent.ACTION_UP, 500, 200);
        frame(1);
        assertEquals(0f, KeyInput.findAxis("move").getValue().x, 0f);

        // The wheel is centred on (200, 450). The finger goes down 90 px above the centre, at 90
        // degrees.
        finger(MotionEvent.ACTION_DOWN, 200, 540);
        frame(1);
        // The finger moves along a 90 px circle from 60 down to -60 degrees, 30 degrees per frame,
        // a clockwise turn of 150 degrees in all. That is past maxAngle 90, so the axis stops at 1
        // and the pivot's rotation matches a z Euler angle of 90.
        for (int degrees = 60; degrees >= -60; degrees -= 30) {
            finger(MotionEvent.ACTION_MOVE, 200 + 90 * (float) Math.cos(Math.toRadians(degrees)), 450 + 90 * (float) Math.sin(Math.toRadians(degrees)));
            frame(1);
        }
        assertEquals(1f, KeyInput.findAxis("steer").getValue().x, 1e-3f);
        Quaternion turned = new Quaternion();
        turned.setEuler(0, 0, 90);
        assertEquals(turned.z, rectOf("Pivot").getRotation().z, 1e-3f);
        // After release, the wheel brings the axis back to 0 within two frames.
        finger(MotionEvent.ACTION_UP, 200, 360);
        frame(2);
        assertEquals(0f, KeyInput.findAxis("steer").getValue().x, 1e-3f);
    }

    /**
     * The key is let go when its listener is disabled.
     */
    @Test
    public void aKeyEventListenerDrivesItsKeyForScripts() throws Exception {
        // Defines the key fire and no axes, so the script's Input.getKey finds it.
        KeyInput.define(new String[]{"fire"}, null);
        play(box("Fire", 100, 100, 100, 100, ", {type: SUIKeyEventListener, keyName: {value: fire}}"),
                script(""));
        // Drops what the script recorded during play's two frames.
        script().fire.clear();
        // The touch at (300, 300) misses the 100..200 square, so its two frames record "-".
        finger(MotionEvent.ACTION_DOWN, 300, 300);
        frame(1);
        finger(MotionEvent.ACTION_UP, 300, 300);
        frame(1);
        finger(MotionEvent.ACTION_DOWN, 150, 150);
        frame(2);
        finger(MotionEvent.ACTION_UP, 150, 150);
        frame(2);
        // Six frames give six entries: the miss twice, D on the first held frame, P on the second,
        // U on the first released frame and nothing after it.
        assertEquals(List.of("-", "-", "D", "P", "U", "-"), script().fire);

        finger(MotionEvent.ACTION_DOWN, 150, 150);
        frame(1);
        // Disabling the object while the finger is still down releases the key.
        WorldHolder.current.findObject("Fire").enabled = false;
        frame(2);
        assertFalse(Input.getKey("fire").isPressed());
        finger(MotionEvent.ACTION_UP, 150, 150);
        SUIKeyEventListener listener = find("Fire", Component.ComponentType.SUIKeyEventListener);
        // Clearing the key leaves the listener with no key name.
        listener.setKey(null);
        assertNull(listener.getKeyName());
    }

    @Test
    public void progressBarsShowTheirValueAndATapSetsIt() throws Exception {
        // The bar spans x 100..500. Fill and Percent are children with default Coordinator fields,
        // which the bar resizes and fills in.
        play(box("Bar", 100, 100, 400, 50, ", {type: SUIProgressBar, value: 25, detectUserTap: true}",
                        rect("Fill", "Coordinator", ""), rect("Percent", "Coordinator", ", {type: SUIText}"))
                + ", " + box("Circle", 100, 300, 200, 200, ", {type: SUICircularProgressBar, value: 30}",
                rect("Arc", "Coordinator", ", {type: SUICircularMask}"), rect("Label", "Coordinator", ", {type: SUIText}")));
        SUIProgressBar bar = find("Bar", Component.ComponentType.SUIProgressBar);
        SUIText percent = find("Percent", Component.ComponentType.SUIText);
        frame(1);
        // Fill's width is the value's share of the bar: 25% of 400 = 100.
        assertEquals(100, rectOf("Fill").width);
        assertEquals("25%", percent.getText());
        assertEquals("30%", ((SUIText) find("Label", Component.ComponentType.SUIText)).getText());
        SUICircularMask arc = find("Arc", Component.ComponentType.SUICircularMask);
        // The arc's length is the value's share of 360 degrees: 30% of 360 = 108.
        assertEquals(108f, arc.getMaskModel().circleParams.length, 1e-3f);

        // A tap at x 400 lies (400 - 100) / 400 = 75% along the bar.
        finger(MotionEvent.ACTION_DOWN, 400, 120);
        frame(2);
        finger(MotionEvent.ACTION_UP, 400, 120);
        frame(1);
        assertEquals(75f, bar.getValue(), 1e-3f);
        // 75% of 400 = 300.
        assertEquals(300, rectOf("Fill").width);
        assertEquals("75%", percent.getText());

        // With tap detection off, a tap at 25% leaves the value at 75.
        bar.setDetectUserTap(false);
        finger(MotionEvent.ACTION_DOWN, 200, 120);
        frame(1);
        finger(MotionEvent.ACTION_UP, 200, 120);
        frame(1);
        assertEquals(75f, bar.getValue(), 1e-3f);
    }

    /**
     * Also that a layout or scroll view needs an SUIRect and comes once per object.
     */
    @Test
    public void aScrollViewScrollsItsStackedContentByDragWithInertiaWithinBounds() throws Exception {
        String items = "";
        for (int i = 0; i < 5; i++) {
            // Five 100 px items exactly fill the 500 px content, which the linear layout stacks
            // from the top down.
            items += (i > 0 ? ", " : "") + rect("Item" + i, "Linear, width: 0, widthUnitType: MatchParent, height: 100, heightUnitType: Pixel", "");
        }
        play(box("View", 100, 100, 200, 200, ", {type: SUIScrollView}",
                rect("Content", "Coordinator, width: 0, widthUnitType: MatchParent, height: 500, heightUnitType: Pixel",
                        ", {type: SUILinearLayout}", items)));
        // The view spans y 100..300. Item0 sits at the top, 200..300, and each later item is 100
        // lower, so Item4 is at -200, outside the view.
        frame(1);
        assertEquals(200, rectOf("Item0").getScreenY());
        assertEquals(100, rectOf("Item1").getScreenY());
        assertEquals(-200, rectOf("Item4").getScreenY());

        finger(MotionEvent.ACTION_DOWN, 200, 150);
        frame(1);
        // Dragging the finger 50 px up moves the content with it, so Item0 goes to 250.
        finger(MotionEvent.ACTION_MOVE, 200, 200);
        frame(1);
        assertEquals(250, rectOf("Item0").getScreenY());
        finger(MotionEvent.ACTION_UP, 200, 200);
        frame(1);
        SUIScrollView view = find("View", Component.ComponentType.SUIScrollView);
        // After release the scroll keeps moving for a few frames in the drag's direction.
        int released = view.getScrollY();
        frame(3);
        assertTrue(view.getScrollY() > released);

        finger(MotionEvent.ACTION_DOWN, 200, 150);
        frame(1);
        // A drag far past the end is clamped to the content height less the view height, 500 - 200
        // = 300. That puts Item4 at the view's bottom, 100.
        finger(MotionEvent.ACTION_MOVE, 200, 1000);
        frame(1);
        finger(MotionEvent.ACTION_UP, 200, 1000);
        frame(1);
        assertEquals(300, view.getScrollY());
        assertEquals(100, rectOf("Item4").getScreenY());
        finger(MotionEvent.ACTION_DOWN, 200, 150);
        frame(1);
        // Dragging far the other way clamps the scroll to 0, the starting position.
        finger(MotionEvent.ACTION_MOVE, 200, -400);
        frame(1);
        finger(MotionEvent.ACTION_UP, 200, -400);
        frame(1);
        assertEquals(0, view.getScrollY());
        assertEquals(200, rectOf("Item0").getScreenY());

        SUILinearLayout layout = find("Content", Component.ComponentType.SUILinearLayout);
        // A second layout or scroll view is refused on an object that already has one of that
        // type. A bare object with no SUIRect is refused as well.
        assertFalse(layout.getBehavior().acceptsMerge(List.of(layout), List.of(), host(WorldHolder.current.findObject("Content"))));
        assertFalse(view.getBehavior().acceptsMerge(List.of(view), List.of(), host(WorldHolder.current.findObject("View"))));
        assertFalse(layout.getBehavior().acceptsMerge(List.of(), List.of(), host(new GameObject("Bare"))));
        assertFalse(view.getBehavior().acceptsMerge(List.of(), List.of(), host(new GameObject("Bare"))));
    }

    /**
     * Copies of widgets keep their settings.
     */
    @Test
    public void copiedWidgetsKeepTheirSettings() throws Exception {
        // Each widget has a non-default setting, which its copy must keep.
        play(box("Circle", 0, 0, 100, 100, ", {type: SUICircularProgressBar, text: Child0}")
                + ", " + box("Slide", 100, 0, 100, 100, ", {type: SUISlideArea, axisName: look}")
                + ", " + box("Stick", 200, 0, 100, 100, ", {type: SUIJoystick, axisName: move}")
                + ", " + box("Wheel", 300, 0, 100, 100, ", {type: SUIDrivingWheel, axisName: steer, maxAngle: 90}")
                + ", " + box("Box", 400, 0, 100, 100, ", {type: SUICheckBox, checked: true}")
                + ", " + box("List", 500, 0, 100, 100, ", {type: SUILinearLayout, invertElementsOrder: true}"));
        assertEquals(SUICircularProgressBar.ChildSlot.Child0, ((SUICircularProgressBar) copy("Circle", Component.ComponentType.SUICircularProgressBar)).text);
        assertEquals("look", ((SUISlideArea) copy("Slide", Component.ComponentType.SUISlideArea)).getAxisName());
        assertEquals("move", ((SUIJoystick) copy("Stick", Component.ComponentType.SUIJoystick)).getAxisName());
        SUIDrivingWheel wheel = copy("Wheel", Component.ComponentType.SUIDrivingWheel);
        assertEquals(List.of("steer", 90f), List.of(wheel.getAxisName(), wheel.getMaxAngle()));
        assertTrue(((SUICheckBox) copy("Box", Component.ComponentType.SUICheckBox)).isChecked());
        assertTrue(((SUILinearLayout) copy("List", Component.ComponentType.SUILinearLayout)).invertElementsOrder);
    }

    /**
     * A text that ignores masks is not clipped.
     */
    @Test
    public void masksClipWhatLiesUnderThem() throws Exception {
        // Window masks 100..300 on both axes. Picture, placed at -100 inside it, covers 0..400
        // across and 100..500 up, so it spills out on three sides.
        play(box("Window", 100, 100, 200, 200, ", {type: SUIMask}", box("Picture", -100, 0, 400, 400, ", {type: SUIImage}"))
                + ", " + box("Beside", 500, 100, 100, 100, ", {type: SUIImage}")
                + ", " + box("Dial", 500, 300, 200, 200, ", {type: SUICircularMask, length: 90}",
                box("Face", 0, 0, 200, 200, ", {type: SUIImage}"),
                box("Caption", 0, 0, 200, 200, ", {type: SUIText, textEntry: {text: a, ignoreMask: true}}")));
        frame(1);
        // Picture's recorded area is its full size, because the stencil does the clipping, not the
        // geometry.
        Gl.Draw window = drawAt(100, 100, 200, 200), picture = drawAt(0, 100, 400, 400);
        assertTrue(window.mask && !window.clipped);
        assertTrue(picture.clipped);
        // The mask goes into the stencil before the content it clips.
        assertTrue(Gl.draws.indexOf(window) < Gl.draws.indexOf(picture));
        // An image beside the mask is drawn with the stencil test off.
        assertFalse(drawAt(500, 100, 100, 100).clipped);
        Gl.Draw face = drawAt(500, 300, 200, 200);
        assertTrue(face.clipped);
        // The circular mask draws its sector into the stencil just before Face.
        Gl.Draw sector = Gl.draws.get(Gl.draws.indexOf(face) - 1);
        assertTrue(sector.mask);
        // The sector for length 90 is drawn with 18 vertices.
        assertEquals(18, sector.vertices);
        // The last draw is Caption's text. It ignores masks, so it is drawn with the stencil test
        // off.
        assertFalse(Gl.draws.get(Gl.draws.size() - 1).clipped);
    }

    /**
     * Once a press, https added to a URL without a scheme.
     */
    @Test
    public void anOpenLinkButtonOpensItsUrlInTheBrowser() throws Exception {
        // Each button carries an SUIOpenLink. Activities started while the player came up are
        // drained before any press, so the next started activity is the link's.
        play(box("Link", 100, 100, 100, 100, ", {type: SUIButton}, {type: SUIOpenLink, URL: {value: 'http://example.com/page'}}")
                + ", " + box("Site", 300, 100, 100, 100, ", {type: SUIButton}, {type: SUIOpenLink, URL: {value: 'example.com/a'}}"));
        while (shadowOf(player).getNextStartedActivity() != null) ;
        finger(MotionEvent.ACTION_DOWN, 150, 150);
        // The press is held for three frames, yet only one view intent follows.
        frame(3);
        finger(MotionEvent.ACTION_UP, 150, 150);
        frame(1);
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A URL that already has a scheme is opened unchanged.
        assertEquals("http://example.com/page", intent.getDataString());
        // There is no second intent from the held frames.
        assertNull(shadowOf(player).getNextStartedActivity());
        finger(MotionEvent.ACTION_DOWN, 350, 150);
        frame(1);
        finger(MotionEvent.ACTION_UP, 350, 150);
        frame(1);
        assertEquals("https://example.com/a", shadowOf(player).getNextStartedActivity().getDataString());
    }
}
