/*
 * Android GL view that sets the EGL client version from the engine's configured OpenGL version and
 * then attaches a frame renderer. Both constructors set the client version. setup sets it again,
 * picks the EGL config and then installs the renderer, and it must run before the view starts
 * drawing. Key events go to KeyInput before normal dispatch. Both teardown paths tell the engine
 * the surface is gone before the superclass handles them.
 */
package com.calrarel.game01.Engines.Engine.Renders;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import graphics.FrameRenderer;
import input.KeyInput;
import engine.Engine;

public class OGLSurfaceView extends GLSurfaceView {

    public FrameRenderer renderer;

    // Picks the EGL context client version matching the configured OpenGL version.
    public final void initGlVersion() {
        // GL3 and GL31 both map to client version 3. Any value without a case here throws,
        // including from the constructors.
        switch (Engine.settings.renderSettings.oglVersion) {
            case GL2:
                super.setEGLContextClientVersion(2);
                break;
            case GL3:
            case GL31:
                super.setEGLContextClientVersion(3);
                break;
            default:
                throw new IllegalArgumentException("The OGL Version: " + Engine.settings.renderSettings.oglVersion + " was not registered here!");
        }
    }
    @SuppressWarnings("unused")
    public OGLSurfaceView(Context context) {
        super(context);
        initGlVersion();
    }
    public void setup(Context context, FrameRenderer renderer) {
        // Any Exception or Error is printed and swallowed, so setup never throws. Because the
        // field is assigned first, renderer can be set even when setRenderer failed.
        try {
            this.renderer = renderer;
            initGlVersion();

            // Client version and config chooser must both be set before setRenderer. This asks for
            // 8-bit RGBA, 24-bit depth and an 8-bit stencil, which the UI's masks clip with.
            super.setEGLConfigChooser(8, 8, 8, 8, 24, 8);
            super.setRenderer(renderer);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    @SuppressWarnings("unused")
    public OGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlVersion();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // When KeyInput consumes the event, default dispatch is skipped. If it throws, the
            // event still falls through to default dispatch.
            if(KeyInput.consumeKeyEvent(event)) {
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onDetachedFromWindow() {
        // The engine is notified before the superclass runs its own detach handling.
        Engine.onSurfaceLost();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This and onDetachedFromWindow both call onSurfaceLost, so one teardown can notify the
        // engine twice.
        Engine.onSurfaceLost();
        super.surfaceDestroyed(holder);
    }
}
