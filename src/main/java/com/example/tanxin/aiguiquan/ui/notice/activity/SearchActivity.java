/*
 * Search screen with two tabs, notices and talents, whose fragments receive the search through
 * EventBus instead of direct calls. The city comes from preferences, falling back to nationwide
 * with id "0", and is replaced whenever a MessageEvent arrives. Tapping search posts a SearchEvent
 * carrying the city id, the typed text and the current tab index. The activity registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.example.tanxin.aiguiquan.ui.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.model.SearchEvent;
import com.example.tanxin.aiguiquan.ui.notice.fragment.SearchNaticeFragment;
import com.example.tanxin.aiguiquan.ui.notice.fragment.SearchTalentFragment;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述 搜索界面
 */

public class SearchActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.ed_seach)
    EditText edSeach;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * Tab titles, in the same order as the fragments list: index 0 notices, index 1 talents.
     */
    private String[] title = {"通告", "人才"};
    private ArrayList<Fragment> fragments;
    /**
     * Current city name and id; only cityid is sent with searches, while the name is shown and
     * passed to the city picker.
     */
    private String cityname,cityid;
    private  Context context;
    @Override
    protected int setLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before anything else so MessageEvents posted while this screen lives can
        // update the city; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        context=this;
        cityname = PreferencesUtil.getString(context,"AiGuiQuan","cityname");
        cityid =  PreferencesUtil.getString(context,"AiGuiQuan","cityid");
        // Only the name is checked: an empty stored name resets both values to 全国 and id "0",
        // overwriting any stored id.
        if (cityname.isEmpty()){
            cityname = "全国";
            cityid = "0";
        }
        tvCity.setText(cityname);
        fragments = new ArrayList<>();
        SearchNaticeFragment  searchnatice = new SearchNaticeFragment();
        SearchTalentFragment searchtlent = new SearchTalentFragment();
        fragments.add(searchnatice);
        fragments.add(searchtlent);
        tabLayout.setViewPager(pager,title,this,fragments);
    }



    @OnClick({R.id.tv_city, R.id.img_back, R.id.img_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                // Passes the current city to CityCheckActivity under the keys cityname and cityid.
                Intent intent = new Intent(context,CityCheckActivity.class);
                intent.putExtra("cityname",cityname);
                intent.putExtra("cityid",cityid);
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                // getCurrentItem is 0 on the notice tab and 1 on the talent tab; the text is sent
                // exactly as typed, even when empty.
                EventBus.getDefault().post(new SearchEvent(cityid,edSeach.getText().toString(),pager.getCurrentItem()));
                break;
        }
    }

    /**
     * Runs on the main thread so the TextView can be updated; message is the city name and num the
     * id, so num 10 becomes "10".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        cityname = messageEvent.message;
        cityid = messageEvent.num+"";
        tvCity.setText(cityname);
        Log.i("enenvbus", messageEvent.message);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
