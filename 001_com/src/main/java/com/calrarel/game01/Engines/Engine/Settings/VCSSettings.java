/*
 * Serializable, inspector-editable VCS switch and disk-usage limit, enabled with 512 by default.
 */
package com.calrarel.game01.Engines.Engine.Settings;

import inspector.InspectorField;

import java.io.Serializable;

public class VCSSettings implements Serializable {
    @InspectorField
    public boolean enableVCS = true;
    @InspectorField
    public int maximumVCSDiskUsage = 512;
}
