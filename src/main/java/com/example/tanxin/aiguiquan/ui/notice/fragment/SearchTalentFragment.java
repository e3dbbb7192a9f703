/*
 * Shows a paged list of talent resumes that match a city and keyword search, fetched over HTTP
 * into an EasyRecyclerView. The fragment is subscribed to EventBus between onCreateView and
 * onDestroyView. A SearchEvent stores the filters, and when its position is 1 it shows the list
 * and refreshes. A refresh resets page to 1, clears the adapter and takes a new nowtime, which
 * later load-more calls reuse as createTime. getHomeDate requests a page and pairs each resume
 * with the auth entry at the same index as one AllTalentModel row before adding the rows to the
 * adapter.
 */
package com.example.tanxin.aiguiquan.ui.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseFragment;
import com.example.tanxin.aiguiquan.model.AllTalentModel;
import com.example.tanxin.aiguiquan.model.SearchEvent;
import com.example.tanxin.aiguiquan.model.TalentListModel;
import com.example.tanxin.aiguiquan.ui.talent.activity.TalentDetailsActivity;
import com.example.tanxin.aiguiquan.ui.talent.viewholder.TalentListViewHolder;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.NetUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//人才搜索列表模块

public class SearchTalentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;


    /**
     * 适配器
     */

    private RecyclerArrayAdapter<AllTalentModel> adapter;


    /**
     * Refreshed from NetUtil.isConnected before every request, and read only right after.
     */
    private boolean hasNetWork;//网络

    /**
     * Next page to request: 1 after a refresh, then raised once per accepted page.
     */
    private int page = 1;//分页

    /**
     * Empty until the first refresh, which leaves createTime out of the query.
     */
    private String nowtime = "";//时间戳


    /**
     * Sent as provinceId; it stays "0" until a SearchEvent sets it.
     */
    private String cityid = "0";//城市筛选

    /**
     * Sent as resumeTitle and taken from SearchEvent.content.
     */
    private String resumeTitle = "";//关键词筛选


    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_list;
    }

    @Override
    protected void initView() {
        setEasyRecycle();
    }

    private void setEasyRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are AllTalentModel objects built in the response handler and shown by
        // TalentListViewHolder.
        adapter=new RecyclerArrayAdapter<AllTalentModel>(getActivity()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new TalentListViewHolder(parent);
            }
        };
        recycleView.setAdapterWithProgress(adapter);
        // When the view_more footer comes into view, the adapter calls onLoadMore on this
        // fragment.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more footer resumes loading, which calls onLoadMore with the
                // current page.
                adapter.resumeMore();
            }
        });
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // The error footer appears after pauseMore, and a tap retries the same page.
                adapter.resumeMore();
            }
        });
        recycleView.setItemAnimator(new DefaultItemAnimator());

        // Pull-to-refresh calls onRefresh.
        recycleView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(getActivity(), TalentDetailsActivity.class);
                // The resume id comes from the ResumeListBean inside the row. The position maps
                // straight into getAllData because no header is added.
                intent.putExtra("id",""+adapter.getAllData().get(position).getResumeListBean().getResumeId());
                startActivity(intent);
            }
        });
        // This empty view appears through showEmpty when the server's sum is 0.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView imgbg = emptyView.findViewById(R.id.img_bg);
        imgbg.setImageResource(R.mipmap.ic_head_load_detail);
        recycleView.setEmptyView(emptyView);
        // Kept hidden until a SearchEvent with position 1 arrives.
        recycleView.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {//刷新
        // Resetting page and clearing rows before the request keeps page 1 from being added after
        // old results.
        page = 1;
        adapter.clear();
        hasNetWork = NetUtil.isConnected(getActivity());
        if (!hasNetWork) {//没有网络
            adapter.pauseMore();
        } else {
            // A new time value for this search; load-more sends the same value for every later
            // page.
            nowtime = DateUtils.NowDate();
            getHomeDate(page + "", cityid, resumeTitle, nowtime);
        }
    }

    @Override
    public void onLoadMore() {//加载分页
        hasNetWork = NetUtil.isConnected(getActivity());
        if (!hasNetWork) {//没有网络
            adapter.pauseMore();
        } else {
            // Reuses the current page and the nowtime from the last refresh; if none has run,
            // createTime is not sent.
            getHomeDate(page + "", cityid, resumeTitle, nowtime);
        }
    }

    //EventBus获取搜索的条件

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchEvent event) {
        // The filters are saved for every event, but only position 1 starts a refresh here.
        cityid = event.cityid;
        resumeTitle = event.content;
        // Position 1 selects this talent list; SearchNaticeFragment handles position 0.
        if (event.position == 1) {
            recycleView.setVisibility(View.VISIBLE);
            onRefresh();
        }
    }

    private void getHomeDate(String num, String provinceId, String resumeTitle, String createTime) {
        Map<String, String> map = new HashMap<>();
        map.put("num", num);
        map.put("provinceId", provinceId);
        map.put("resumeTitle", resumeTitle);
        // An empty createTime is left out of the parameters.
        if (!createTime.isEmpty()) {
            map.put("createTime", createTime);
        }
        OkHttpUtils
                .get()
                .url("https://www.jobboard.example/mobile/resume/resumeHome")
                .params(map)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the failure message and pauses load-more, so the error footer can
                        // retry.
                        ToastUtil.showErrorToast(context, e.getMessage());
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TalentListModel model = GsonUtil.GsonToBean(response, TalentListModel.class);
                        // A sum of 0 shows the empty view and adds no rows.
                        if (model.getData().getPage().getSum() == 0) {//显示空界面
                            recycleView.showEmpty();
                        } else {
                            // Rows are accepted only when num equals pagenow as text, for example
                            // "2" and 2. Otherwise load-more stops.
                            if (model.getData().getPage().getNum().equals(model.getData().getPage().getPagenow() + "")) {
                                List<AllTalentModel> list = new ArrayList<>();
                                // Pairs resume i with authInfo i, so authInfo must have at least
                                // as many entries as resumeList. The third argument is false for
                                // every row.
                                for (int i = 0; i < model.getData().getResumeList().size(); i++) {
                                    TalentListModel.DataBean.ResumeListBean resumelist = model.getData().getResumeList().get(i);
                                    TalentListModel.DataBean.AuthInfoBean authinfo = model.getData().getAuthInfo().get(i);
                                    list.add(new AllTalentModel(resumelist, authinfo, false));
                                }
                                adapter.addAll(list);
                                // A sum below 10 means this is the last page: with sum 4 the
                                // footer turns to no-more, and with sum 30 it stays active.
                                if (model.getData().getPage().getSum() < 10) {//如果不足10条
                                    adapter.stopMore();
                                }
                                // Raised only after an accepted page, so the next onLoadMore asks
                                // for the next one.
                                page++;
                            } else {
                                adapter.stopMore();
                            }
                        }
                    }
                });

    }


    @Override
    public void onDestroyView() {
        // Unregisters to match the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers on each view creation; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
