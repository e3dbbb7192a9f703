/*
 * Lets the user pick a region from an indexed list, with a search overlay on top. initView fills
 * the IndexableLayout with the fixed list from initDatas. It adds two header sections: a fixed
 * "热门" list and a "当前" entry built from the cityname and cityid extras. The progress frame is
 * hidden once the adapter reports that indexing has finished. Choosing any entry saves its name
 * and id to the "AiGuiQuan" preferences, posts a MessageEvent on the default EventBus, and closes
 * the screen. Typing shows or hides SearchFragment and forwards the query to it, and back closes
 * an open search before leaving.
 */
package com.example.tanxin.aiguiquan.ui.notice.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.AllProvinceModel;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.ui.notice.adapter.CityAdapter;
import com.example.tanxin.aiguiquan.ui.notice.fragment.SearchFragment;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import org.greenrobot.eventbus.EventBus;

public class CityCheckActivity extends BaseActivity {
    @BindView(R.id.indexableLayout)
    IndexableLayout indexableLayout;
    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.progress)
    FrameLayout progress;
    /**
     * Kept as a field because the index callback later hands this same list to searchFragment.
     */
    private List<AllProvinceModel.DataBean> mDatas;
    private SimpleHeaderAdapter mHotCityAdapter;
    private SearchFragment searchFragment;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    /**
     * Name and id of the current region, passed in as string extras; cityid must parse as an int
     * in initGPSCityDatas.
     */
    private String cityname;
    private String cityid;


    @Override
    protected int setLayout() {
        return R.layout.activity_city_check;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                CityCheckActivity.this.finish();
            }
        });
        cityname = getIntent().getStringExtra("cityname");
        cityid = getIntent().getStringExtra("cityid");
        // The fragment comes from the layout, so it is looked up rather than created; later
        // transactions only hide or show it.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        final CityAdapter adapter = new CityAdapter(this);
        indexableLayout.setAdapter(adapter);
        // mDatas must be assigned before setDatas, because onFinished passes this field to the
        // search fragment.
        mDatas = initDatas();
        //数据加载完毕后
        indexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        adapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<AllProvinceModel.DataBean>() {

            @Override
            public void onFinished(List<EntityWrapper<AllProvinceModel.DataBean>> datas) {
                // Search gets its data and the loading overlay is removed only after the adapter
                // has finished, so search is never bound to a list that is not ready.
                searchFragment.bindDatas(mDatas); //绑定搜索数据
                progress.setVisibility(View.GONE);
            }
        });

        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setOverlayStyle_MaterialDesign(0xffff0000);
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<AllProvinceModel.DataBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, AllProvinceModel.DataBean entity) {
                // Name and id go to the same preferences file under separate keys; the id is
                // stored as text, so region 20 is saved as "20".
                PreferencesUtil.putString(CityCheckActivity.this, "AiGuiQuan", "cityname", entity.getZhName());
                PreferencesUtil.putString(CityCheckActivity.this, "AiGuiQuan", "cityid", entity.getRegionId()+"");
                // Saving, posting and finishing happen in this order on every tap; listeners learn
                // the choice from the event rather than from an activity result.
                EventBus.getDefault().post(new MessageEvent(entity.getZhName(), entity.getRegionId()));
                CityCheckActivity.this.finish();
            }
        });

        // The hot header is added before the current-region header; each reuses the main adapter
        // and passes "" as its index string.
        mHotCityAdapter = new SimpleHeaderAdapter<>(adapter, "", "热门", initHotCityDatas());
        indexableLayout.addHeaderAdapter(mHotCityAdapter);
        List<AllProvinceModel.DataBean> gpsCity = initGPSCityDatas();
        final SimpleHeaderAdapter gpsHeaderAdapter = new SimpleHeaderAdapter<>(adapter, "", "当前", gpsCity);
        indexableLayout.addHeaderAdapter(gpsHeaderAdapter);
        initSearch();
    }

    /**
     * 当前城市，取自传入的城市信息
     */
    private List<AllProvinceModel.DataBean> initGPSCityDatas() {
        List<AllProvinceModel.DataBean> list = new ArrayList<>();
        // Wraps the caller's region in a one-element list; a cityid that is not a decimal integer
        // makes parseInt throw NumberFormatException.
        list.add(new AllProvinceModel.DataBean(Integer.parseInt(cityid), cityname));
        return list;
    }


    /**
     * Fixed shortcut entries. Apart from the id-0 entry, each id equals the id given to the same
     * name in initDatas; for example, 20 goes with "广东".
     */
    private List<AllProvinceModel.DataBean> initHotCityDatas() {
        List<AllProvinceModel.DataBean> list = new ArrayList<>();
        list.add(new AllProvinceModel.DataBean(0, "全国"));
        list.add(new AllProvinceModel.DataBean(2, "北京"));
        list.add(new AllProvinceModel.DataBean(10, "上海"));
        list.add(new AllProvinceModel.DataBean(20, "广东"));
        list.add(new AllProvinceModel.DataBean(11, "江苏"));
        list.add(new AllProvinceModel.DataBean(12, "浙江"));
        list.add(new AllProvinceModel.DataBean(23, "重庆"));
        return list;
    }


    /**
     * Fixed list of 31 entries with ids 2 through 32 in order; it is the only data for both the
     * indexed list and the search fragment.
     */
    private List<AllProvinceModel.DataBean> initDatas() {
        List<AllProvinceModel.DataBean> listall = new ArrayList<>();
        listall.add(new AllProvinceModel.DataBean(2, "北京"));
        listall.add(new AllProvinceModel.DataBean(3, "天津"));
        listall.add(new AllProvinceModel.DataBean(4, "河北"));
        listall.add(new AllProvinceModel.DataBean(5, "山西"));
        listall.add(new AllProvinceModel.DataBean(6, "内蒙古"));
        listall.add(new AllProvinceModel.DataBean(7, "辽宁"));
        listall.add(new AllProvinceModel.DataBean(8, "吉林"));
        listall.add(new AllProvinceModel.DataBean(9, "黑龙江"));
        listall.add(new AllProvinceModel.DataBean(10, "上海"));
        listall.add(new AllProvinceModel.DataBean(11, "江苏"));
        listall.add(new AllProvinceModel.DataBean(12, "浙江"));
        listall.add(new AllProvinceModel.DataBean(13, "安徽"));
        listall.add(new AllProvinceModel.DataBean(14, "福建"));
        listall.add(new AllProvinceModel.DataBean(15, "江西"));
        listall.add(new AllProvinceModel.DataBean(16, "山东"));
        listall.add(new AllProvinceModel.DataBean(17, "河南"));
        listall.add(new AllProvinceModel.DataBean(18, "湖北"));
        listall.add(new AllProvinceModel.DataBean(19, "湖南"));
        listall.add(new AllProvinceModel.DataBean(20, "广东"));
        listall.add(new AllProvinceModel.DataBean(21, "广西"));
        listall.add(new AllProvinceModel.DataBean(22, "海南"));
        listall.add(new AllProvinceModel.DataBean(23, "重庆"));
        listall.add(new AllProvinceModel.DataBean(24, "四川"));
        listall.add(new AllProvinceModel.DataBean(25, "贵州"));
        listall.add(new AllProvinceModel.DataBean(26, "云南"));
        listall.add(new AllProvinceModel.DataBean(27, "西藏"));
        listall.add(new AllProvinceModel.DataBean(28, "陕西"));
        listall.add(new AllProvinceModel.DataBean(29, "甘肃"));
        listall.add(new AllProvinceModel.DataBean(30, "青海"));
        listall.add(new AllProvinceModel.DataBean(31, "宁夏"));
        listall.add(new AllProvinceModel.DataBean(32, "新疆"));
        return listall;
    }


    private void initSearch() {
        // The search fragment starts hidden so the indexed list is visible until the user types.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does nothing here; filtering is driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Text made only of whitespace counts as empty and hides the fragment. The
                // isHidden checks stop a show or hide from being committed when the fragment is
                // already in that state.
                if (newText.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                    }
                }
                // The untrimmed text is forwarded on every change, including when it is empty.
                searchFragment.bindQueryText(newText); //绑定搜索内容
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While search is open, back clears the query without submitting it and hides the fragment
        // instead of closing the screen.
        if (!searchFragment.isHidden()) {
            searchview.setQuery(null, false);
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }
    }
}
