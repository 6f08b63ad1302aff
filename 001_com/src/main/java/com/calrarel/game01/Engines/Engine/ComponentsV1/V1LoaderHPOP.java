/*
 * Legacy HPOP entry holding a file path, culling settings and a nested mesh renderer entry. toHPOP
 * builds an HPOP from the converted renderer and the file path.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.HPOP;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para HPOP.
 */
@Deprecated
public class V1LoaderHPOP implements Serializable {
    @InspectorField
    private String hpopFilePath;
    @InspectorField
    private boolean alternateSkip, fovCulling;
    @InspectorField
    private float fovcBias, objectSize, minimalDistance;

    @InspectorField
    private V1LoaderMeshRenderer meshRenderer;

    /**
     * Only objectSize and minimalDistance get defaults; meshRenderer and hpopFilePath stay null.
     */
    public V1LoaderHPOP() {
        objectSize = 1.0f;
        minimalDistance = 10f;
    }

    /**
     * Requires meshRenderer to be set, from stored data, before the call; if it is null, the call
     * throws a NullPointerException.
     */
    public HPOP toHPOP() {
        return new HPOP(meshRenderer.toModelRenderer(), hpopFilePath);
    }
}
