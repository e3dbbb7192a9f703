/*
 * Filters a province list by the typed text, matching either the Chinese name or any of its pinyin
 * spellings, and shows the matches through an inner adapter. A tap stores the province's name and
 * id in preferences, posts a MessageEvent and finishes the host activity. bindDatas precomputes
 * the spellings of each province, kept in step with mDatas by index, and bindQueryText normalizes
 * the query. Those two methods and onCreateView all call filter, so the data, the query and the
 * view may arrive in any order.
 */
package com.example.tanxin.aiguiquan.ui.notice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.AllProvinceModel;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search results over CityCheckActivity's provinces, by name or pinyin. A tap picks the province
 * as a tap in the index list does.
 */
public class SearchFragment extends Fragment {
    private RecyclerView recycle;
    private TextView tv_no_result;
    /**
     * Created with the fragment, so filter can hand it results before the view exists.
     */
    private SearchAdapter adapter = new SearchAdapter();
    private List<AllProvinceModel.DataBean> mDatas;
    /**
     * mPinyins.get(i) holds the spellings of mDatas.get(i); both change together only in
     * bindDatas.
     */
    private List<List<String>> mPinyins = new ArrayList<>();
    /**
     * Empty means no search: filter then shows nothing and keeps the no-result text hidden.
     */
    private String mQueryText = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_city, container, false);
        recycle = view.findViewById(R.id.recycle);
        tv_no_result = view.findViewById(R.id.tv_no_result);
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
        filter();
        return view;
    }

    /**
     * The provinces to search in; called once indexing is done.
     */
    public void bindDatas(List<AllProvinceModel.DataBean> datas) {
        // datas must not be null, because the loop below iterates it at once.
        mDatas = datas;
        // Cleared before rebuilding, so the index pairing with the new list starts at 0.
        mPinyins.clear();
        for (AllProvinceModel.DataBean bean : datas) {
            mPinyins.add(pinyins(bean.getZhName()));
        }
        filter();
    }

    /**
     * May come before bindDatas; the text is kept and applied then.
     */
    public void bindQueryText(String queryText) {
        // Trimmed and lower-cased with Locale.ROOT to match the lower-case comparisons in filter;
        // for example, " ChongQing " becomes "chongqing".
        mQueryText = queryText == null ? "" : queryText.trim().toLowerCase(Locale.ROOT);
        filter();
    }

    private void filter() {
        List<AllProvinceModel.DataBean> result = new ArrayList<>();
        // A linear scan over every province on each call; with no data or an empty query the
        // result stays empty.
        if (mDatas != null && !mQueryText.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                AllProvinceModel.DataBean bean = mDatas.get(i);
                boolean match = bean.getZhName() != null && bean.getZhName().toLowerCase(Locale.ROOT).contains(mQueryText);
                // Spellings are whole readings joined without spaces, so the initials "cq" match
                // nothing while "chongq" matches the spelling of 重庆.
                for (String pinyin : mPinyins.get(i)) {
                    if (pinyin.contains(mQueryText)) {
                        match = true;
                    }
                }
                if (match) {
                    result.add(bean);
                }
            }
        }
        // Always given a new list, even an empty one, so stale matches are cleared.
        adapter.setItems(result);
        // Null before onCreateView; the call to filter from onCreateView sets the visibility then.
        if (tv_no_result != null) {
            // Shown for a non-empty query with no matches, which includes a query typed before any
            // data is bound.
            tv_no_result.setVisibility(result.isEmpty() && !mQueryText.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every reading of the name in lower-case pinyin (polyphones such as 重 in 重庆 give several).
     */
    private static List<String> pinyins(String name) {
        List<String> out = new ArrayList<>();
        // Seeded with one empty prefix, so the first character's readings are appended to it.
        out.add("");
        if (name == null) {
            // A null name yields only "", which filter never tests because it skips empty queries.
            return out;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Builds every combination of readings, one character at a time: for 重庆, 重 gives two
        // readings and 庆 one, so out grows from 1 to 2 to 2 spellings.
        for (char c : name.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // cannot happen with this format
            }
            // A character with no pinyin, such as a Latin letter or a digit, stands for itself in
            // lower case, so mixed names still match as text.
            if (readings == null || readings.length == 0) {
                readings = new String[]{String.valueOf(c).toLowerCase(Locale.ROOT)};
            }
            List<String> next = new ArrayList<>();
            for (String prefix : out) {
                for (String reading : readings) {
                    String s = prefix + reading;
                    // Skips duplicates, which arise when two readings become the same spelling
                    // once the tone is dropped.
                    if (!next.contains(s)) {
                        next.add(s);
                    }
                }
            }
            out = next;
        }
        return out;
    }

    /**
     * Requires getActivity() to be non-null, since it is used for the preferences and for finish.
     */
    private void pick(AllProvinceModel.DataBean entity) {
        PreferencesUtil.putString(getActivity(), "AiGuiQuan", "cityname", entity.getZhName());
        // The id is stored as text through string concatenation.
        PreferencesUtil.putString(getActivity(), "AiGuiQuan", "cityid", entity.getRegionId() + "");
        EventBus.getDefault().post(new MessageEvent(entity.getZhName(), entity.getRegionId()));
        getActivity().finish();
    }

    class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
        private List<AllProvinceModel.DataBean> items = new ArrayList<>();

        void setItems(List<AllProvinceModel.DataBean> items) {
            // The list is replaced whole and redrawn with notifyDataSetChanged, with no per-item
            // diffing.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindViewHolder(SearchViewHolder holder, final int position) {
            holder.tv_name.setText(items.get(position).getZhName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // items is read at tap time with the bound position; setItems rebinds every
                    // row, so the position matches the current list.
                    pick(items.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class SearchViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;

            public SearchViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
