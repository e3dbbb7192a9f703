/*
 * Wraps DBHelper for the alltype table. queryId returns null when the id is absent, and addAllType
 * inserts the row or replaces one with the same id.
 */
package com.example.tanxin.aiguiquan.db.dao;

import android.content.Context;

import com.example.tanxin.aiguiquan.db.DBHelper;
import com.example.tanxin.aiguiquan.db.bean.AllType;

/**
 * Cache of the occupation classes reply.
 */
public class AllTypeDao {

    private DBHelper helper;

    public AllTypeDao(Context context) {
        helper = new DBHelper(context);
    }

    /** The cached row, or null. */
    public AllType queryId(int id) {
        String json = helper.queryJson(DBHelper.TABLE_ALLTYPE, id);
        return json == null ? null : new AllType(id, json);
    }

    public void addAllType(AllType allType) {
        helper.putJson(DBHelper.TABLE_ALLTYPE, allType.getId(), allType.getTypejson());
    }

    /**
     * Leaves the table unchanged when no row has this id, unlike addAllType, which creates the
     * row.
     */
    public void update(AllType allType) {
        helper.updateJson(DBHelper.TABLE_ALLTYPE, allType.getId(), allType.getTypejson());
    }
}
