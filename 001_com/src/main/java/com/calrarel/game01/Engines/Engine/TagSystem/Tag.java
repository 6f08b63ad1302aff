/*
 * Groups game objects under one label that has a name and its own generated guid; both fields are
 * exposed to the inspector as ChunkFileKey values. Objects stay in a list in the order they were
 * added, and add and remove reject null. containsGameObject and the *Safe accessors lock on that
 * list; the plain accessors, add and remove do not.
 */
package com.calrarel.game01.Engines.Engine.TagSystem;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import inspector.InspectorField;
import engine.EngineHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import keys.ChunkFileKey;

public class Tag
{
    /**
     * Built once for each instance from EngineHost.generateGuid() and never reassigned; TagSystem
     * finds and removes tags by this key.
     */
    @InspectorField
    private final ChunkFileKey guid = new ChunkFileKey(EngineHost.generateGuid());

    /**
     * Duplicates are allowed because addGameObject does not check for an existing entry, and
     * removeGameObject removes only the first entry equal to the argument.
     */
    public final List<GameObject> gameObjects = new ArrayList<>();

    @InspectorField
    private ChunkFileKey name;

    /**
     * Leaves name null, so getName returns null until one of the setName overloads is called.
     */
    public Tag(){}
    public Tag(String name)
    {
        this.name = new ChunkFileKey(name);
    }

    public Tag(ChunkFileKey name)
    {
        this.name = name;
    }

    public void addGameObject(GameObject gameObject)
    {
        Objects.requireNonNull(gameObject, "gameObject can't be null");

        gameObjects.add(gameObject);
    }

    public ChunkFileKey getGuid()
    {
        return guid;
    }

    public ChunkFileKey getName()
    {
        return name;
    }

    /**
     * Throws IndexOutOfBoundsException when index is below 0 or not below getGameObjectCount().
     */
    public GameObject getGameObjectAt(int index)
    {
        return gameObjects.get(index);
    }

    public int getGameObjectCount()
    {
        return gameObjects.size();
    }

    public void removeGameObject(GameObject gameObject)
    {
        Objects.requireNonNull(gameObject, "gameObject can't be null");

        gameObjects.remove(gameObject);
    }

    public void setName(String name)
    {
        this.name = new ChunkFileKey(name);
    }

    public void setName(ChunkFileKey name)
    {
        this.name = name;
    }

    public boolean containsGameObject(GameObject object)
    {
        synchronized (gameObjects)
        {
            return gameObjects.contains(object);
        }
    }

    /**
     * Same result as getGameObjectAt, but it holds the list's monitor, which only excludes other
     * code that also synchronizes on gameObjects.
     */
    public GameObject getGameObjectAtSafe(int index)
    {
        synchronized (gameObjects)
        {
            return gameObjects.get(index);
        }
    }

    public int getGameObjectCountSafe()
    {
        synchronized (gameObjects)
        {
            return gameObjects.size();
        }
    }
}
