/*
 * Serializable holder for the AdMob token, editable in the inspector and empty by default.
 */
package com.calrarel.game01.Engines.Engine.Settings;

import inspector.InspectorField;

import java.io.Serializable;

public class AdmobSettings implements Serializable {
    @InspectorField
    public String token = "";
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
}
