package com.example.tanxin.aiguiquan.db.dao;

import android.content.Context;

import com.example.tanxin.aiguiquan.db.DBHelper;
import com.example.tanxin.aiguiquan.model.DickModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the salary choices of the dictionary reply (kept as JSON in row 1).
 */
public class SalaryDao {

    private static final int ROW = 1;
    private DBHelper helper;

    public SalaryDao(Context context) {
        helper = new DBHelper(context);
    }

    /** The cached choices; an empty list when none are cached. */
    public ArrayList<DickModel.DataBean.SalaryIdBean> queryAll() {
        String json = helper.queryJson(DBHelper.TABLE_SALARY, ROW);
        ArrayList<DickModel.DataBean.SalaryIdBean> list = null;
        if (json != null) {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<DickModel.DataBean.SalaryIdBean>>() {
            }.getType());
        }
        return list == null ? new ArrayList<DickModel.DataBean.SalaryIdBean>() : list;
    }

    public void addSalary(List<DickModel.DataBean.SalaryIdBean> list) {
        if (list != null) {
            helper.putJson(DBHelper.TABLE_SALARY, ROW, new Gson().toJson(list));
        }
    }
}
