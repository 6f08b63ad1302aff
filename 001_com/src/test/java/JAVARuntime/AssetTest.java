/*
 * Checks, through the classes scripts use, that fonts measure text and refuse other threads once
 * an engine thread is set, and that gizmo texts keep what they are given. It also checks that each
 * file reference saves and restores its path through its generic and inspector callbacks, and that
 * shader files give back their code. Inputs are built in a temporary folder.
 */
package JAVARuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Engines.Utils.Variable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import files.FileAsset;
import serialization.GenericCallbacks;
import serialization.GenericHandle;
import serialization.InspectorCallbacks;
import serialization.InspectorHandle;

/**
 * What scripts use of fonts, gizmo texts, file references and shader files.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fontsMeasureTextForScriptsOnTheEngineThreadAndAGizmoTextHoldsItsText() throws Exception {
        Font font = FontLoader.load(20);
        assertEquals(20, font.getResolution());
        // Loading the same resolution twice must share one underlying font, so the test expects
        // load to hand back the font already made for that resolution.
        assertSame(font.font, FontLoader.load(20).font);
        float a = font.measureWidth("a"), b = font.measureWidth("b");
        assertTrue(a > 0 && b > 0);
        // Width adds up per character: the width of ab is the width of a plus the width of b.
        assertEquals(a + b, font.measureWidth("ab"), 1e-4f);
        assertEquals(font.measureWidth("ab"), font.measureWidth(new String[]{"a", "ab"}), 0);
        // Several lines, given as an array or split by a newline, measure as their widest line,
        // here ab.
        assertEquals(font.measureWidth("ab"), font.measureWidth("a\nab"), 0);
        float line = font.measureHeight("a");
        // Height counts lines: two lines are twice the height of one, and three array entries are
        // three times it.
        assertEquals(2 * line, font.measureHeight("a\nb"), 1e-4f);
        assertEquals(3 * line, font.measureHeight(new String[]{"a", "b", "c"}), 1e-4f);

        // From here on only this thread may measure, so the call on the other thread must throw
        // IllegalStateException; the lambda keeps the exception for the check after join.
        Thread.setEngineThread();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        java.lang.Thread other = new java.lang.Thread(() -> {
            try {
                font.measureWidth("a");
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        other.start();
        other.join();
        assertTrue(thrown.get() instanceof IllegalStateException);

        GizmoText gizmo = new GizmoText(new Vector3(1, 2, 3));
        gizmo.setText("Hi");
        gizmo.setFont(font);
        assertEquals("Hi", gizmo.getText());
        assertSame(font, gizmo.getFont());
        // A new gizmo text starts with scale 0.2 and resolution 50, and it keeps the given
        // position, here y 2.
        assertEquals(0.2f, gizmo.getTextScale(), 0);
        assertEquals(50, gizmo.getResolution());
        assertEquals(2f, gizmo.getPosition().instance.getYCoord(), 0);
    }

    @Test
    public void fileReferencesSaveAndRestoreTheirPathsAndShaderFilesLoadTheirCode() throws Exception {
        // Each type is reached by reflection, which needs a public static genericInterface, a
        // public static inspectorController and a public constructor that takes the path.
        for (Class<?> type : List.of(MaterialFile.class, TextureFile.class, VertexFile.class, VertexGLSLFile.class, FragmentGLSLFile.class, FontFile.class)) {
            GenericCallbacks generic = ((GenericHandle) type.getMethod("genericInterface").invoke(null)).callbacks;
            InspectorCallbacks inspector = ((InspectorHandle) type.getMethod("inspectorController").invoke(null)).callbacks;
            FileAsset asset = (FileAsset) type.getConstructor(String.class).newInstance("Files/stone");
            Variable saved = generic.save("field", asset, null);
            assertEquals(Variable.Type.File, saved.type);
            assertEquals("Files/stone", ((FileAsset) generic.restore(saved, null)).getFilePath());
            // Saving null gives different results with the two callbacks: the inspector restores
            // an asset with an empty path, while the generic callbacks restore null.
            assertEquals("", ((FileAsset) inspector.restore(inspector.save("field", null, null), null)).getFilePath());
            assertNull(generic.restore(generic.save("field", null, null), null));
            // A Variable made from a plain string, not saved as a file, restores to null.
            assertNull(generic.restore(new Variable("field", "Files/stone"), null));
            assertTrue(inspector.match(type.getName(), null));
            assertEquals(type.getName(), asset.toString());
        }
        // A matcap saves its own file and its texture file, and both come back.
        Matcap matcap = new Matcap("Matcaps/gold");
        matcap.setTextureFile("gold.png");
        GenericCallbacks matcaps = Matcap.genericInterface().callbacks;
        Matcap restored = (Matcap) matcaps.restore(matcaps.save("field", matcap, null), null);
        assertEquals(List.of("Matcaps/gold", "gold.png"), List.of(restored.getFile(), restored.getTextureFile()));
        assertNull(matcaps.restore(matcaps.save("field", null, null), null));

        // Shader files hold JSON whose code field is the source; loadFile finds wave.vglsl or
        // wave.fglsl in the shader's folder by the name wave.
        Files.writeString(folder.newFile("wave.vglsl").toPath(), "{\"code\": \"void main() { gl_Position = vec4(0.0); }\"}");
        Files.writeString(folder.newFile("wave.fglsl").toPath(), "{\"code\": \"void main() { gl_FragColor = vec4(1.0); }\"}");
        folder.newFile("empty.vglsl");
        MaterialShader shader = new MaterialShader(folder.getRoot().getPath());
        assertEquals("void main() { gl_Position = vec4(0.0); }", VertexShader.loadFile(shader, "wave").code);
        assertEquals("void main() { gl_FragColor = vec4(1.0); }", FragmentShader.loadFile(shader, "wave").code);
        // An empty file has no JSON to read, so loadFile gives null rather than throwing.
        assertNull(VertexShader.loadFile(shader, "empty"));
        // A stream is taken as raw source, with no JSON around it.
        assertEquals("raw", FragmentShader.loadInputStream(new ByteArrayInputStream("raw".getBytes(StandardCharsets.UTF_8))).code);
    }
}
