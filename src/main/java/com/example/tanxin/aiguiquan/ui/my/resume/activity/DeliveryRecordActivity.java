/*
 * Shows two switchable pages, each a DeliveryRecordFragment, under a segmented tab bar, and the
 * back button closes the screen. The tab bar and the ViewPager are kept in step by two listeners:
 * picking a tab moves the pager, and swiping the pager highlights the matching tab.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.adapter.TabPageAdapter;
import com.example.tanxin.aiguiquan.ui.my.resume.fragment.DeliveryRecordFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class DeliveryRecordActivity extends BaseActivity {
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tab_layout)
    SegmentTabLayout tabLayout;
    private ArrayList<Fragment> fragments;
    /**
     * Titles are used for both the tab bar and the pager adapter, so index 0 here labels fragment
     * 0 and index 1 labels fragment 1.
     */
    private String[] title = {"已查看", "未查看"};
    @Override
    protected int setLayout() {
        return R.layout.activity_delivery_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        // The first page is built with argument 1 and the second with argument 0; their list order
        // must match the title order above.
        DeliveryRecordFragment readFragment = DeliveryRecordFragment.newInstance(1);
        DeliveryRecordFragment unreadFragment = DeliveryRecordFragment.newInstance(0);
        fragments.add(readFragment);
        fragments.add(unreadFragment);
        tabLayout.setTabData(title);
        // The adapter takes a list, so the title array is copied into an ArrayList in the same
        // order.
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < title.length; i++) {
            titles.add(title[i]);
        }
        pager.setAdapter(new TabPageAdapter(getSupportFragmentManager(), titles, fragments));
        // Only onTabSelect matters: setting the pager item then fires onPageSelected below, which
        // sets the same tab again and causes no further change.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
