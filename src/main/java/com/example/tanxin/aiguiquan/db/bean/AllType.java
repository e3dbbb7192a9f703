/*
 * Value pair of a row id and the occupation-class JSON string, which AllTypeDao reads from and
 * writes to the alltype table.
 */
package com.example.tanxin.aiguiquan.db.bean;

/**
 * Cached occupation classes reply (raw JSON).
 */
public class AllType {

    private int id;
    private String typejson;

    public AllType(int id, String typejson) {
        this.id = id;
        this.typejson = typejson;
    }

    public int getId() {
        return id;
    }

    public String getTypejson() {
        return typejson;
    }
}
