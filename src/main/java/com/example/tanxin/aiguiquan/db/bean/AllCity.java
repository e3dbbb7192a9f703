/*
 * Value pair of a row id and the region-tree JSON string, which AllCityDao reads from and writes
 * to the allcity table.
 */
package com.example.tanxin.aiguiquan.db.bean;

/**
 * Cached region tree reply (raw JSON).
 */
public class AllCity {

    private int id;
    private String cityjson;

    public AllCity(int id, String cityjson) {
        this.id = id;
        this.cityjson = cityjson;
    }

    public int getId() {
        return id;
    }

    public String getCityjson() {
        return cityjson;
    }
}
