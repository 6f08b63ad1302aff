package com.calrarel.game01.Engines.Engine.BraneVan;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * NavAgent 的 Gson 自定义适配器
 */
public class AgentSerializer implements JsonSerializer<NavAgent>, JsonDeserializer<NavAgent> {

    /**
     * Deserialize a JSON element back into a NavAgent.
     * @param json
     * @param typeOfT
     * @param context
     * @return the agent, or null if the JSON could not be parsed
     */
    @Override
    public NavAgent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Re-parses the tree through its text form so NavAgent.fromJson restores braneVanColor; a
        // null result means fromJson caught a parse error.
        return NavAgent.fromJson(json.toString());
    }

    /**
     * Serialize a NavAgent into a JSON element.
     * @param  agent
     * @param type
     * @param context
     * @return the JSON tree, or null if the agent is null
     */
    @Override
    public JsonElement serialize(NavAgent agent, Type type, JsonSerializationContext context) {
        if (agent == null) return null;
        // toJson also overwrites saveAbleColor with the current braneVanColor.
        return agent.toJson();
    }
}
