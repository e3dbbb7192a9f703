/*
 * Wraps DBHelper for the allcity table. queryAllCity turns a stored string into an AllCity, or
 * returns null when the id is absent. addAllCity stores the row, replacing any row that has the
 * same id. Each instance builds its own DBHelper.
 */
package com.example.tanxin.aiguiquan.db.dao;

import android.content.Context;

import com.example.tanxin.aiguiquan.db.DBHelper;
import com.example.tanxin.aiguiquan.db.bean.AllCity;

/**
 * Cache of the region tree reply.
 */
public class AllCityDao {

    private DBHelper helper;

    public AllCityDao(Context context) {
        helper = new DBHelper(context);
    }

    /** The cached row, or null. */
    public AllCity queryAllCity(int id) {
        String json = helper.queryJson(DBHelper.TABLE_ALLCITY, id);
        return json == null ? null : new AllCity(id, json);
    }

    public void addAllCity(AllCity allCity) {
        helper.putJson(DBHelper.TABLE_ALLCITY, allCity.getId(), allCity.getCityjson());
    }
}
