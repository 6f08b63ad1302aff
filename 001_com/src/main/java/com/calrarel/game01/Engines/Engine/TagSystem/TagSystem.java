/*
 * Keeps the registry of Tag objects and lets callers add them, remove them, and look them up by
 * guid or by name, with each operation offered for both a String and a ChunkFileKey argument.
 * Every method here reads or changes the tags list only inside synchronized(tags). After a change
 * it asks the EngineDispatcher singleton for a render, outside the lock for add and removeTag and
 * inside it for the remove-by-key loops. Lookups scan the list in order and return the first
 * match, or null when nothing matches.
 */
package com.calrarel.game01.Engines.Engine.TagSystem;

import inspector.InspectorField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import engine.EngineDispatcher;

import keys.ChunkFileKey;

public class TagSystem
{
    /**
     * Public, so code that uses the list directly has to lock on it the same way the methods here
     * do to stay coordinated with them.
     */
    @InspectorField
    public final List<Tag> tags = new ArrayList<>();

    /**
     * A null or empty name both throw NullPointerException. Duplicate names are accepted, so the
     * by-name lookup and removal later reach only the first tag with that name.
     */
    public void addTag(String name)
    {
        if (name == null || name.isEmpty())
            throw new NullPointerException("Name cant be empty or null");

        synchronized (tags)
        {
            tags.add(new Tag(name));
        }

        EngineDispatcher.getInstance().requestRender();
    }

    public void addTag(ChunkFileKey name)
    {
        if (name == null || name.isEmpty())
            throw new NullPointerException("Name cant be empty or null");

        synchronized (tags)
        {
            tags.add(new Tag(name));
        }

        EngineDispatcher.getInstance().requestRender();
    }

    /**
     * Removal uses the list's equals-based remove, and a render is requested even when the tag was
     * not in the list.
     */
    public void removeTag(Tag tag)
    {
        Objects.requireNonNull(tag, "Can't delete a null tag");

        synchronized (tags)
        {
            tags.remove(tag);
        }

        EngineDispatcher.getInstance().requestRender();
    }

    public void removeTagByGuid(String guid)
    {
        if (guid == null || guid.isEmpty())
            throw new NullPointerException("GUID cant be empty or null");

        synchronized (tags)
        {
            // The loop stops right after the first removal, so at most one tag goes. For example,
            // if the tags at indexes 1 and 3 match, only index 1 is removed, and the later entries
            // shift down without being visited.
            for (int i = 0; i < tags.size(); i++)
            {
                // Matches against the raw string through equalsString, while getTagByGuid(String)
                // first wraps the string in a ChunkFileKey and compares with equalsKey.
                if (tags.get(i).getGuid().equalsString(guid))
                {
                    tags.remove(i);
                    // The render is requested only when a tag was actually removed; a scan with no
                    // match changes nothing and asks for nothing.
                    EngineDispatcher.getInstance().requestRender();
                    break;
                }
            }
        }
    }

    public void removeTagByGuid(ChunkFileKey guid)
    {
        if (guid == null || guid.isEmpty())
            throw new NullPointerException("GUID cant be empty or null");

        synchronized (tags)
        {
            for (int i = 0; i < tags.size(); i++)
            {
                if (tags.get(i).getGuid().equalsKey(guid))
                {
                    tags.remove(i);
                    EngineDispatcher.getInstance().requestRender();
                    break;
                }
            }
        }
    }

    public void removeTagByName(String name)
    {
        if (name == null || name.isEmpty())
            throw new NullPointerException("name cant be empty or null");

        synchronized (tags)
        {
            for (int i = 0; i < tags.size(); i++)
            {
                if (tags.get(i).getName().equalsString(name))
                {
                    tags.remove(i);
                    EngineDispatcher.getInstance().requestRender();
                    break;
                }
            }
        }
    }

    public void removeTagByName(ChunkFileKey name)
    {
        if (name == null || name.isEmpty())
            throw new NullPointerException("name cant be empty or null");

        synchronized (tags)
        {
            for (int i = 0; i < tags.size(); i++)
            {
                if (tags.get(i).getName().equalsKey(name))
                {
                    tags.remove(i);
                    EngineDispatcher.getInstance().requestRender();
                    break;
                }
            }
        }
    }

    public Tag getTagByGuid(String guid)
    {
        if (guid == null || guid.isEmpty())
            throw new NullPointerException("GUID cant be empty or null");

        synchronized (tags)
        {
            // The key is built once, before the scan, so each comparison in the loop is a
            // key-to-key equalsKey.
            ChunkFileKey key = new ChunkFileKey(guid);
            // Caching the size holds because nothing is added or removed during the scan and the
            // lock is held throughout it.
            for (int i = 0, size = tags.size(); i < size; i++)
            {
                Tag tag = tags.get(i);
                if (tag.getGuid().equalsKey(key))
                {
                    return tag;
                }
            }
        }

        // Reached both for an empty list and when no guid matches.
        return null;
    }

    public Tag getTagByGuid(ChunkFileKey guid)
    {
        if (guid == null || guid.isEmpty())
            throw new NullPointerException("GUID cant be empty or null");

        synchronized (tags)
        {
            for (int i = 0, size = tags.size(); i < size; i++)
            {
                Tag tag = tags.get(i);
                if (tag.getGuid().equalsKey(guid))
                {
                    return tag;
                }
            }
        }

        return null;
    }

    public Tag getTagByName(String name)
    {
        if (name == null || name.isEmpty())
            throw new NullPointerException("name cant be empty or null");

        synchronized (tags)
        {
            for (int i = 0, size = tags.size(); i < size; i++)
            {
                Tag tag = tags.get(i);
                if (tag.getName().equalsString(name))
                {
                    return tag;
                }
            }
        }

        return null;
    }

    public Tag getTagByName(ChunkFileKey name)
    {
        if (name == null || name.isEmpty())
            throw new NullPointerException("name cant be empty or null");

        synchronized (tags)
        {
            for (int i = 0, size = tags.size(); i < size; i++)
            {
                Tag tag = tags.get(i);
                if (tag.getName().equalsKey(name))
                {
                    return tag;
                }
            }
        }

        return null;
    }
}
