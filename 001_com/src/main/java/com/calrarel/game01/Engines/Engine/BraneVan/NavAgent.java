package com.calrarel.game01.Engines.Engine.BraneVan;

import JAVARuntime.Color;
import JAVARuntime.Hide;
import JAVARuntime.Order;
import JAVARuntime.ReadOnly;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.google.gson.JsonSyntaxException;

import inspector.InspectorField;

import agents.AgentBase;

import java.io.Serializable;

import engine.EngineHost;

import annotations.KeepClass;

@KeepClass
public class NavAgent extends AgentBase implements Serializable {

    @Order(idx = -10)
    @InspectorField
    public String name = "Default Agent";

    /**
     * The transient modifier keeps ready, maxNodes and maxDepth out of Java serialization and,
     * under Gson's default settings, out of the JSON.
     */
    @Hide
    public transient boolean ready = false;

    @Hide
    public transient int maxNodes = 32768;

    @Hide
    public transient int maxDepth = 6;

    //單個角色設置
    @InspectorField
    public float agentHeight = 1.0f;      // 角色高度（米）
    @InspectorField
    public float agentRadius = 0.15f;      // 角色半徑
    @InspectorField
    public float agentMaxClimb = 0.5f;     // 最大攀登高度

    @InspectorField
    public float agentMaxSlope = 45f;      // 最大坡度

    @Order(idx = -7)
    @InspectorField
    public Color braneVanColor = new Color(116,185,255);

    @InspectorField
    public float cellSize = 0.3f;          // 體素化單元大小 (h)
    @InspectorField
    public float cellHeight = 0.2f;        // 體素化單元高度 (v)

    @InspectorField
    public int regionMinSize = 8;
    @InspectorField
    public int regionMergeSize = 20;
    @InspectorField
    public float edgeMaxLen = 12.0f;       //輪廓最大邊長
    @InspectorField
    public float edgeMaxError = 1.3f;      //輪廓最大誤差
    @InspectorField
    public float detailSampleDist = 6.0f;  //細節網格採樣距離
    @InspectorField
    public float detailSampleMaxError = 1.0f; //細節網格採樣最大誤差
    @Order(idx = -9)
    @InspectorField
    public int tileSize = 32;           //瓦片大小
    @Order(idx = -8)
    @InspectorField
    public int maxTiles = 2000;         //最大瓦片數

    @Order(idx = 99)
    @ReadOnly
    @InspectorField
    public String ID = EngineHost.generateGuid().substring(0,4).toUpperCase();

    /**
     * Serialized copy of braneVanColor; it starts with the same RGB so both agree before the first
     * toJson.
     */
    @Hide
    @InspectorField
    private ColorINT saveAbleColor = new ColorINT(116,185,255);

    /**
     * Gets the region minimum area.
     *
     * @return the region minimum area
     */
    public float getRegionMinArea() {
        // Side in cells squared times cell area: the defaults give 8*8*0.3*0.3 = 5.76. The size
        // product is int arithmetic, so it overflows above 46340.
        return this.regionMinSize * this.regionMinSize * this.cellSize * this.cellSize;
    }

    /**
     * Gets the region merging area.
     *
     * @return the region merging area
     */
    public float getRegionMergeArea() {
        // Same formula with the merge size: 20*20*0.3*0.3 = 36.0.
        return this.regionMergeSize * this.regionMergeSize * this.cellSize * this.cellSize;
    }


    /**
     * 從 JSON 字符串創建 NavAgent。
     *
     * @param json JSON 字符串
     * @return 反序列化的 NavAgent，發生錯誤時返回 null
     */
    public static NavAgent fromJson(String json) {
        try {
            NavAgent agent = files.FileLoader.getGson().fromJson(json,NavAgent.class);
            // The color is stored as saveAbleColor's int, so braneVanColor must be rebuilt from it
            // after parsing.
            agent.braneVanColor.setInt(agent.saveAbleColor.intColor);
            return agent;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Color getBraneVanColor() {
        return braneVanColor;
    }




    public int getRegionMergeSize() {
        return regionMergeSize;
    }




    public int getRegionMinSize() {
        return regionMinSize;
    }



    /**
     * Gets the tile size.
     *
     * @return the tile size
     */
    public int getTileSize() {
        return this.tileSize;
    }

    /**
     * Checks if the navigation mesh is ready.
     *
     * @return true if is ready, false otherwise.
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * 將 NavAgent 序列化為 JSON。
     *
     * 序列化前先把 braneVanColor 存入 saveAbleColor。
     *
     * @return 表示此智能體的 JSON 樹
     */
    public com.google.gson.JsonElement toJson() {
        // Copy first so the stored int matches the current color; fromJson restores braneVanColor
        // from it.
        saveAbleColor.copyFrom(braneVanColor.instance);
        return files.FileLoader.getGson().toJsonTree(this);
    }


    public float getAgentHeight() {
        return agentHeight;
    }

    public float getAgentMaxClimb() {
        return agentMaxClimb;
    }

    public float getAgentMaxSlope() {
        return agentMaxSlope;
    }

    public float getAgentRadius() {
        return agentRadius;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public float getCellSize() {
        return cellSize;
    }

    public float getDetailSampleDist() {
        return detailSampleDist;
    }

    public float getDetailSampleMaxError() {
        return detailSampleMaxError;
    }

    public float getEdgeMaxError() {
        return edgeMaxError;
    }

    public float getEdgeMaxLen() {
        return edgeMaxLen;
    }

    public String getID() {
        return ID;
    }

    public int getMaxTiles() {
        return maxTiles;
    }

    public String getName() {
        return name;
    }

}
