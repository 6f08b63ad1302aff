/*
 * Serializable named reference to a game object; only the name is an inspector field, and it is
 * set by the constructor.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Collider;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

public class Target implements Serializable {
    @inspector.InspectorField
    public String name;
    public GameObject gameObject;
    public Target(String name){
        this.name = name;
    }
}
