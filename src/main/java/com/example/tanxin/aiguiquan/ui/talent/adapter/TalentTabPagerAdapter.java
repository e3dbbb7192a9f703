package com.example.tanxin.aiguiquan.ui.talent.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.tanxin.aiguiquan.model.AllClassifyModel;
import com.example.tanxin.aiguiquan.ui.talent.fragment.TalentListFragment;

import java.util.List;

/**
 * One talent (resume) list page per occupation class; the tab title is the class name.
 */
public class TalentTabPagerAdapter extends FragmentStatePagerAdapter {
    private List<AllClassifyModel.DataBean> list;

    public TalentTabPagerAdapter(FragmentManager fm, List<AllClassifyModel.DataBean> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Id "0" ("全部") means no occupation filter.
        return TalentListFragment.newInstance("" + list.get(position).getOccupationId());
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTypeName();
    }
}
