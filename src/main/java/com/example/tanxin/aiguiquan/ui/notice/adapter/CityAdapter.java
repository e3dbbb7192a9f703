/*
 * Supplies the two row kinds an IndexableAdapter draws: a letter header for each group and a name
 * row for each province. Each row is inflated once and rebound as the list scrolls. The grouping
 * and the letter strings are passed in by the library. This class keeps no list of its own and
 * only fills the text views.
 */
package com.example.tanxin.aiguiquan.ui.notice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.AllProvinceModel;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Provinces grouped by initial letter: title rows show the letter, content rows the name.
 */
public class CityAdapter extends IndexableAdapter<AllProvinceModel.DataBean> {
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater mInflater;

    public CityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Header rows use the index layout; the cast in onBindTitleViewHolder relies on this holder
     * type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new IndexViewHolder(mInflater.inflate(R.layout.item_city_index, parent, false));
    }

    /**
     * Content rows use item_city, the same layout the search results in SearchFragment use, so
     * both lists look alike.
     */
    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_city, parent, false));
    }

    /**
     * The group letter arrives from the library and is set as it is.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexViewHolder) holder).tv_index.setText(indexTitle);
    }

    /**
     * Shows zhName; a null name gives a row with empty text.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, AllProvinceModel.DataBean entity) {
        ((ContentViewHolder) holder).tv_name.setText(entity.getZhName());
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_index;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_index = itemView.findViewById(R.id.tv_index);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
