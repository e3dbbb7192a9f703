/*
 * Shows occupation classifications as tabs over a ViewPager, with one list fragment per tab. The
 * classification JSON is read from a local table row with id 1. If that row is missing, the JSON
 * is fetched from the server, stored under id 1, and used in the same way. Both paths put a
 * synthetic "全部" entry with id 0 at index 0 before the pager adapter and tab strip are built. The
 * more-classify label opens MoreActivity with the list and the current tab, and a RESULT_OK reply
 * moves the pager to the position it returns.
 */
package com.example.tanxin.aiguiquan.ui.talent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseFragment;
import com.example.tanxin.aiguiquan.db.bean.AllType;
import com.example.tanxin.aiguiquan.db.dao.AllTypeDao;
import com.example.tanxin.aiguiquan.model.AllClassifyModel;
import com.example.tanxin.aiguiquan.ui.notice.activity.MoreActivity;
import com.example.tanxin.aiguiquan.ui.talent.adapter.TalentTabPagerAdapter;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

public class TalentFragment extends BaseFragment {

    @BindView(R.id.layout_tab)
    SlidingTabLayout layoutTab;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Filled by initView or by the network callback, and read by onClick. It stays null until one
     * of them has run.
     */
    List<AllClassifyModel.DataBean> list;
    private AllTypeDao allTypeDao;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_talent;
    }

    @Override
    protected void initView() {
        allTypeDao = new AllTypeDao(context);
        // Row id 1 is used as a single cache slot for the whole classification response.
        AllType allType = allTypeDao.queryId(1);
        if (allType==null){
            // If the request fails, nothing is stored and no adapter is set, so the next initView
            // tries the server again.
            getAllClassify();
        }else {
            Logger.i("查询成功,"+allType.getTypejson());
            list = GsonUtil.GsonToBean(allType.getTypejson(),AllClassifyModel.class).getData();
            // The prepended entry has id 0, which is the value the list fragments treat as no
            // occupation filter.
            list.add(0,new AllClassifyModel.DataBean(true,0,"全部"));
            pager.setAdapter(new TalentTabPagerAdapter(getChildFragmentManager(),list));
            layoutTab.setViewPager(pager);
        }
    }

    private void getAllClassify() {
        OkHttpUtils
            .get()
            .url("https://www.app.example/mobile/occupation/allClassify")
            .tag(this)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(context,"服务器炸了，下面是炸弹信息:" + e.getMessage(),Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(String response, int id) {
                    list = GsonUtil.GsonToBean(response,AllClassifyModel.class).getData();
                    list.add(0,new AllClassifyModel.DataBean(true,0,"全部"));
                    // The raw response is stored, not the edited list, so reading the cache later
                    // does not put a second "全部" entry at the front.
                    allTypeDao.addAllType(new AllType(1,response));
                    pager.setAdapter(new TalentTabPagerAdapter(getChildFragmentManager(),list));
                    layoutTab.setViewPager(pager);
                }
            });
    }

    @OnClick(R.id.tv_more_classify)
    public void onClick() {
        Intent intent = new Intent(getActivity(), MoreActivity.class);
        intent.putExtra("javabean", (Serializable) list);
        // The index is sent as a string, for example tab 2 becomes "2".
        intent.putExtra("current",pager.getCurrentItem()+"");
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned position must be a decimal integer string, or parseInt throws.
                    pager.setCurrentItem(Integer.parseInt(data.getStringExtra("position")));
                }
                break;
            default:
                break;
        }
    }


}
