/*
 * Home screen that shows the current city, fetches the occupation categories and builds one
 * swipeable tab per category. initView registers with EventBus, restores the city from preferences
 * and starts the category request. The response prepends an all-categories entry, feeds the tabs
 * and caches the raw JSON in the AllType table under id 1. City changes arrive as MessageEvent and
 * update the label and the stored id, and the more page sends a tab position back through
 * onActivityResult. The registration in initView is paired with unregistering in onDestroyView.
 */
package com.example.tanxin.aiguiquan.ui.notice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseFragment;
import com.example.tanxin.aiguiquan.db.bean.AllType;
import com.example.tanxin.aiguiquan.db.dao.AllTypeDao;
import com.example.tanxin.aiguiquan.model.AllClassifyModel;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.ui.notice.activity.CityCheckActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.MoreActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.SearchActivity;
import com.example.tanxin.aiguiquan.ui.notice.adapter.HomeTabPagerAdapter;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.lay_search)
    RelativeLayout laySearch;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.layout_tab)
    SlidingTabLayout layoutTab;

    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * Category list from the last successful response, with the extra entry at index 0; it is null
     * until that response arrives, and it is sent whole to MoreActivity.
     */
    List<AllClassifyModel.DataBean> list;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home;
    }

    private AllTypeDao allTypeDao;
    /**
     * Current city label and id; the id is kept as a string and handed to CityCheckActivity.
     */
    private String cityid, cityname;


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        allTypeDao = new AllTypeDao(context);
        cityname = PreferencesUtil.getString(context, "AiGuiQuan", "cityname");
        cityid = PreferencesUtil.getString(context, "AiGuiQuan", "cityid");
        // An empty stored name means no city has been chosen yet, so the screen falls back to
        // nationwide with id 0.
        if (cityname.isEmpty()) {
            cityname = "全国";
            cityid = "0";
        }
        tvCity.setText(cityname);
        getAllClassify();
    }

    private void getAllClassify() {

        OkHttpUtils.get()
                .url("https://www.portal.example/mobile/occupation/allClassify")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast appears; no tabs are built and list keeps its
                        // previous value.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        list = GsonUtil.GsonToBean(response, AllClassifyModel.class).getData();
                        // Inserting at index 0 makes the all entry the first tab, so every server
                        // category sits one tab position later than its index in the response.
                        list.add(0, new AllClassifyModel.DataBean(true, 0, "全部"));
                        pager.setAdapter(new HomeTabPagerAdapter(getChildFragmentManager(), list));
                        // The tab strip is bound only after the pager has its adapter, because it
                        // reads the pages from that adapter.
                        layoutTab.setViewPager(pager);
                        AllType allType;
                        // Row 1 holds the cached response: it is inserted on the first successful
                        // fetch and overwritten on each later one, so repeated fetches keep a
                        // single row.
                        allType = allTypeDao.queryId(1);
                        if (allType == null) {
                            allTypeDao.addAllType(new AllType(1, response));
                        } else {
                            allTypeDao.update(new AllType(1, response));
                        }

                    }
                });
    }

    @OnClick({R.id.tv_city, R.id.lay_search, R.id.lay_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                Intent cityIntent = new Intent(context, CityCheckActivity.class);
                cityIntent.putExtra("cityname", cityname);
                cityIntent.putExtra("cityid", cityid);
                startActivity(cityIntent);
                break;
            case R.id.lay_search:
                startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.lay_more:
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                // Sends the category list and the current tab index as a string; request code 1000
                // ties the answer to onActivityResult.
                intent.putExtra("javabean", (Serializable) list);
                intent.putExtra("current", "" + pager.getCurrentItem());
                startActivityForResult(intent, 1000);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // event.message carries the new city name and event.num its id, which is stored as a
        // string; HomeListFragment reloads on the same event.
        tvCity.setText(event.message);
        cityname = event.message;
        cityid = "" + event.num;
        Log.i("enenvbus", event.message);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // MoreActivity returns the chosen tab as the string extra position, which is
                    // parsed back to an int; for example, position 3 selects the fourth tab.
                    pager.setCurrentItem(Integer.parseInt(data.getStringExtra("position")));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initView, so the bus keeps no reference to a fragment whose
        // view is gone.
        EventBus.getDefault().unregister(this);
    }
}
