/*
 * Shows one tab's paged list of talent résumés, with pull-to-refresh, load-more footers and an
 * empty view that offers to create a résumé. newInstance stores the occupation id in the
 * arguments, and "0" means every occupation. A refresh cancels this fragment's requests, resets
 * page to 1, stamps nowtime, and requests page 1. Each load-more requests the current page with
 * the same nowtime. The response handler clears rows only when page is 1, appends accepted rows,
 * and advances page. City-change events reset the city id and refresh. Login events update the
 * flag that the empty view's button reads.
 */
package com.example.tanxin.aiguiquan.ui.talent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseFragment;
import com.example.tanxin.aiguiquan.model.AllTalentModel;
import com.example.tanxin.aiguiquan.model.IsLoginEvent;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.model.TalentListModel;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.AddResumeActivity;
import com.example.tanxin.aiguiquan.ui.talent.activity.TalentDetailsActivity;
import com.example.tanxin.aiguiquan.ui.talent.viewholder.TalentListViewHolder;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.NetUtil;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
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

public class TalentListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;

    /**
     * Assigned inside setEasyRecycle and used by every callback. It must exist before onRefresh
     * runs.
     */
    private RecyclerArrayAdapter<AllTalentModel> adapter;
    private boolean hasNetWork;
    /**
     * The next page to request. It starts at 1, goes back to 1 on refresh, and increases only
     * after the server confirms the page it returned.
     */
    private int page = 1;

    /**
     * Stamped by each refresh before its page-1 request; load-more sends the same time.
     */
    private String nowtime = "";
    /**
     * "0" until replaced by a non-empty cached city id or by a MessageEvent.
     */
    private String cityid = "0";
    private boolean isall;
    private boolean isLogin;



    /**
     * The occupation id is stored under the key "id", and every request reads it back from the
     * arguments.
     */
    public static TalentListFragment newInstance(String occupationId) {
        TalentListFragment fragment = new TalentListFragment();
        Bundle args = new Bundle();
        args.putString("id", occupationId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_list;
    }

    @Override
    protected void initView() {
        // Registration here is paired with the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this);
        isLogin = PreferencesUtil.getBoolean(context, "AiGuiQuan", "isLogin");
        //尝试拿到缓存的cityid
        String localcityid = PreferencesUtil.getString(context, "AiGuiQuan", "cityid");
        if (!localcityid.isEmpty()) {
            cityid = localcityid;
        }
        setEasyRecycle();
    }

    private void setEasyRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Showing with progress displays a spinner until the first data, error or empty state
        // arrives.
        recycleView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<AllTalentModel>(getActivity()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new TalentListViewHolder(parent);
            }
        });
        // The more footer calls onLoadMore when the user scrolls to the end of the list.
        adapter.setMore(R.layout.view_more, this);
        // Tapping either the no-more footer or the error footer re-arms load-more.
        adapter.setNoMore(R.layout.view_nomore,new RecyclerArrayAdapter.OnNoMoreListener(){
            @Override
            public void onNoMoreShow() {
            }
            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }
            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.view_null, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_btn = view.findViewById(R.id.tv_btn);
        tv_content.setText("还没有这样的人才，就是我了");
        tv_btn.setText("创建简历");
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is read at tap time, so a login event received after setup still takes
                // effect.
                if (isLogin){
                    startActivity(new Intent(context, AddResumeActivity.class));
                }else {
                    ToastUtil.showinfoToast(context,"此项功能需要登录才能使用哦");
                }
            }
        });
        recycleView.setEmptyView(view);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), TalentDetailsActivity.class);
                // The position indexes adapter data directly, and the résumé id is sent as a
                // string extra.
                intent.putExtra("id",adapter.getAllData().get(position).getResumeListBean().getResumeId()+"");
                startActivity(intent);
            }
        });
        // Starts the first load as soon as the list is set up.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // a load-more still on its way would be taken for page 1
        OkHttpUtils.getInstance().cancelTag(this);
        page = 1;
        hasNetWork = NetUtil.isConnected(getActivity());
        if (!hasNetWork) {
            // With no connection, no request is sent and load-more is paused. Rows from an earlier
            // load stay on screen.
            adapter.pauseMore();
        } else {
            Log.i("ceshi","已经拿到id: " + getArguments().getString("id"));
            // Every page of one refresh is sent with this single createTime. Only a new refresh or
            // city change replaces it.
            nowtime = DateUtils.NowDate();
            getHomeDate(page + "", cityid,getArguments().getString("id"), nowtime);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Changing the city makes existing rows stale, so the list restarts from page 1 with the
        // new provinceId.
        cityid = event.num + "";
        Log.i("enenvbus", cityid);
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IsLoginEvent info) {
        isLogin = info.isLogin;
    }

    @Override
    public void onLoadMore() {
        hasNetWork = NetUtil.isConnected(getActivity());
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            // Uses the page counter that the last accepted response advanced. For example, after
            // pages 1 and 2 are accepted, this sends "3".
            getHomeDate(page + "", cityid, getArguments().getString("id"), nowtime);
        }
    }

    private void getHomeDate(String num, String provinceId, final String occupationId,String createTime) {
        Map<String, String> map = new HashMap<>();
        map.put("num", num);
        map.put("provinceId", provinceId);
        //只有occupationId不为全部的，才加进去参数
        if (!occupationId.equals("0")) {
            map.put("occClass.occupationId", occupationId);
        }
        // createTime is left out while nowtime is still empty.
        if (!createTime.isEmpty()) {
            map.put("createTime", createTime);
        }
        OkHttpUtils
                .get()
                .url("https://www.app.example/mobile/resume/resumeHome")
                .tag(this)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    // Both a failed refresh and a failed load-more end here. Pausing load-more
                    // leaves the existing rows in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context,e.getMessage());
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TalentListModel model = GsonUtil.GsonToBean(response, TalentListModel.class);
                        // A sum of 0 shows the empty view without clearing the adapter or
                        // advancing page.
                        if (model.getData().getPage().getSum() == 0) {
                            recycleView.showEmpty();
                        } else {
                            // When page is 1, this response belongs to a refresh, so the old rows
                            // are removed before the new ones are added.
                            if (page == 1) {
                                adapter.clear();
                            }
                            // A page is accepted only when the returned num equals pagenow. For
                            // example, num "3" with pagenow 3 adds rows, while any mismatch stops
                            // load-more and adds nothing.
                            if (model.getData().getPage().getNum().equals(model.getData().getPage().getPagenow()+"")) {
                                List<AllTalentModel> list = new ArrayList<>();
                                if (occupationId.equals("0")){
                                    isall = true;
                                }else {
                                    isall = false;
                                }
                                // Each résumé is paired with the authInfo entry at the same index.
                                for (int i = 0; i < model.getData().getResumeList().size(); i++) {
                                    TalentListModel.DataBean.ResumeListBean resumelist = model.getData().getResumeList().get(i);
                                    TalentListModel.DataBean.AuthInfoBean authinfo = model.getData().getAuthInfo().get(i);
                                    list.add(new AllTalentModel(resumelist,authinfo,isall));
                                }
                                adapter.addAll(list);
                                // If the sum is below 10, for example 7, load-more stops after
                                // these rows are added. At 10 or more, the footer stays armed.
                                if (model.getData().getPage().getSum() < 10) {
                                    adapter.stopMore();
                                }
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
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancelling by tag stops any callback from reaching adapter or recycleView after the view
        // is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
