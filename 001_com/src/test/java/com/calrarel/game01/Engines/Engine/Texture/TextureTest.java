/*
 * Checks textures decoded from image files and the R16F texture that keeps its pixels in native
 * memory, each test writing into its own temporary folder. The first test writes a 3 x 2 PNG and
 * loads it through a matcap's JSON. It checks the decoded size and pixel, that loading the same
 * path again gives the very same instance, and how a missing file surfaces at each level. The
 * other two tests set, read, paint, apply, bind and export R16F pixels, and check which calls each
 * state of the texture refuses.
 */
package com.calrarel.game01.Engines.Engine.Texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Engines.Engine.Texture.Data.NativeTextureR16F;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import JAVARuntime.Matcap;
import JAVARuntime.Texture;
import exceptions.InvalidRegionException;
import exceptions.TextureBindException;
import exceptions.TextureStateException;
import textureerrors.TextureLoadException;
import textureloading.TextureLoader;
import textures.EngineTexture;

/**
 * Textures from image files, and the R16F texture whose pixels are kept in native memory.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTextureFileDecodesToItsPixelsAndAMissingOneIsReported() throws Exception {
        File png = folder.newFile("stone.png");
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        // Only pixel (1, 0) is made opaque red, so its red channel decodes to 1.
        image.setRGB(1, 0, 0xFFFF0000);
        ImageIO.write(image, "png", png);
        Matcap matcap = Matcap.fromJson("{\"textureFile\": \"" + png + "\"}");
        Texture texture = matcap.getTexture();
        assertEquals(3, texture.instance.getWidth());
        assertEquals(2, texture.instance.getHeight());
        assertEquals(1f, texture.instance.getPixelR(1, 0), 0);
        // The loader returns the instance the matcap already holds, so decoded textures are shared
        // per path.
        assertSame(texture.instance, TextureLoader.loadTexture(png.getPath()));

        String missing = new File(folder.getRoot(), "missing.png").getPath();
        matcap.setTextureFile(missing);
        // A missing file leaves the matcap with a null texture, while the loader itself throws
        // TextureLoadException.
        assertNull(matcap.getTexture());
        assertThrows(TextureLoadException.class, () -> TextureLoader.loadTexture(missing));
    }

    @Test
    public void anR16FTextureKeepsThePixelsSetAndExportsThem() throws Exception {
        // Built with true, this texture still takes pixel writes after apply and bind, unlike the
        // two-argument one in the next test.
        NativeTextureR16F texture = new NativeTextureR16F(4, 3, true);
        texture.setPixelR(1, 2, 0.5f);
        texture.setPixelR(3, 0, 0.3f);
        assertEquals(0.5f, texture.getPixelR(1, 2), 0);
        // 0.5 is exact in a 16-bit float but 0.3 is not, so it only reads back within 1e-3.
        assertEquals(0.3f, texture.getPixelR(3, 0), 1e-3f);
        assertEquals(0f, texture.getPixelR(0, 0), 0);
        assertTrue(texture.apply());
        assertTrue(texture.bind());
        // Written after apply and bind, and the RAMOnly export below still carries it.
        texture.setPixelR(0, 0, 1);

        File png = folder.newFile("height.png");
        texture.export(png, 100, EngineTexture.SaveSource.RAMOnly, EngineTexture.ImageFormat.PNG);
        // Scans this process's open file descriptors under /proc and asserts none still points at
        // the PNG, so export has closed its file.
        for (String fd : new File("/proc/self/fd").list()) {
            assertNotEquals(png.getCanonicalPath(), new File("/proc/self/fd", fd).getCanonicalPath());
        }
        EngineTexture exported = TextureLoader.loadTexture(png.getPath());
        assertEquals(4, exported.getWidth());
        // 0.5 is stored as the byte 128, so it reads back as 128 / 255.
        assertEquals(128 / 255f, exported.getPixelR(1, 2), 1e-6f);
        assertEquals(1f, exported.getPixelR(0, 0), 0);
    }

    @Test
    public void anR16FTextureRefusesWhatItsStateAndSizeDoNotAllow() throws Exception {
        NativeTextureR16F fixed = new NativeTextureR16F(2, 2);
        fixed.setPixelR(1, 1, 0.75f);
        // Binding before apply is a state error.
        assertThrows(TextureStateException.class, fixed::bind);
        // Index 2 is one past a width of 2.
        assertThrows(IndexOutOfBoundsException.class, () -> fixed.getPixelR(2, 0));
        NativeTextureR16F canvas = new NativeTextureR16F(4, 4, true);
        // Only source pixel (1, 1) is set, and the stretched copy lands it at canvas (2, 2) while
        // canvas (1, 1) takes an unset source pixel.
        canvas.paint(fixed, 0, 0, 3, 3);
        assertEquals(0.75f, canvas.getPixelR(2, 2), 0);
        assertEquals(0f, canvas.getPixelR(1, 1), 0);
        assertThrows(InvalidRegionException.class, () -> canvas.paint(fixed, 2, 0, 3, 1));

        fixed.apply();
        // Once applied, the two-argument texture refuses pixel writes.
        assertThrows(RuntimeException.class, () -> fixed.setPixelR(0, 0, 1));
        File png = new File(folder.getRoot(), "fixed.png");
        assertThrows(TextureStateException.class, () -> fixed.export(png, 100, EngineTexture.SaveSource.RAMOnly, EngineTexture.ImageFormat.PNG));
        fixed.onContextLost();
        // After the context is lost, bind fails with TextureBindException rather than the state
        // error seen before apply.
        assertThrows(TextureBindException.class, fixed::bind);
    }
}
