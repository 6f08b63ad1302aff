/*
 * The default fromJson hands the JSON and getComponentClass to the shared Gson; a class that is
 * not a Component fails at the cast.
 */
package registry;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.google.gson.JsonObject;

import files.FileLoader;

/**
 * A registered component type: the name a world file gives it and its class.
 */
public interface ComponentDescriptor {
    String getComponentName();

    Class<?> getComponentClass();

    /**
     * Makes a component of this type from its saved fields.
     */
    default Component fromJson(JsonObject json) {
        return (Component) FileLoader.getGson().fromJson(json, getComponentClass());
    }
}
