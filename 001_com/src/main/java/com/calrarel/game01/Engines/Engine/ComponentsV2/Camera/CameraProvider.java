/*
 * Volatile, so a camera set on one thread is seen by readers on other threads.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera;

/**
 * The camera whose rect scripts take as the screen: the first camera that drew in the last frame,
 * or null.
 */
public class CameraProvider {
    public static volatile Camera activeCamera;
}
