/*
 * Paged list of notices for one occupation category, reloaded by pull to refresh and extended by
 * load more at the end. newInstance stores the category id in the arguments. initView restores the
 * login flag and city id, then setEasyRecycle configures the adapter, the footers and the empty
 * view and triggers the first refresh. onRefresh and onLoadMore both call getHomeDate, which sends
 * the page number, city, category and refresh time; its response either shows the empty view or
 * appends items and advances page. EventBus events change the city, which causes a reload, or
 * change the login flag.
 */
package com.example.tanxin.aiguiquan.ui.notice.fragment;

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
import com.example.tanxin.aiguiquan.model.HomeListModel;
import com.example.tanxin.aiguiquan.model.IsLoginEvent;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.AddRecruitActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.NoticeDetailsActivity;
import com.example.tanxin.aiguiquan.ui.notice.viewholder.HomeListViewHolder;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.NetUtil;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeListFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;

    private RecyclerArrayAdapter<HomeListModel.DataBean.NotificationInfoBean> adapter;
    /**
     * Next page to request, counted from 1; onRefresh resets it, and it advances only after a
     * page's items have been added.
     */
    private int page = 1;
    private List<HomeListModel.DataBean.NotificationInfoBean> allmodel;
    private boolean hasNetWork;
    /**
     * Time taken at the last online refresh and reused by every load-more request; while it is
     * empty, createTime is left out of the query.
     */
    private String nowtime = "";
    /**
     * Province id sent with each request; it stays 0 unless a stored city id or a city event
     * replaces it.
     */
    private String cityid = "0";
    private boolean isLogin;

    /**
     * The category id is stored under id, and onRefresh and onLoadMore read it from the arguments,
     * so the fragment must be created through this method.
     */
    public static HomeListFragment newInstance(String occupationId) {

        Bundle args = new Bundle();
        args.putString("id", occupationId);
        HomeListFragment fragment = new HomeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_list;
    }


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        isLogin = PreferencesUtil.getBoolean(context, "AiGuiQuan", "isLogin");
        String localcityid=PreferencesUtil.getString(context, "AiGuiQuan", "cityid");
        if (!localcityid.isEmpty()) {
            cityid = localcityid;
        }
        setEasyRecycle();
    }

    private void setEasyRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        recycleView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Each row is a HomeListViewHolder built from the parent; the adapter is kept in a field
        // because refresh, paging and clicks all use it.
        recycleView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<HomeListModel.DataBean.NotificationInfoBean>(getActivity()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new HomeListViewHolder(parent);
            }
        });

        // view_more is the footer that calls onLoadMore on this fragment when more data is wanted.
        adapter.setMore(R.layout.view_more, this);

        // The no-more and error footers both call resumeMore when clicked, which turns the
        // load-more footer back on.
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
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
        // Empty view inflated without a parent; its button opens AddRecruitActivity when logged in
        // and otherwise shows a toast saying login is needed.
        View view = LayoutInflater.from(context).inflate(R.layout.view_null, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_btn = view.findViewById(R.id.tv_btn);
        tv_content.setText("还没有通告，我来发一条");
        tv_btn.setText("立即发布");
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is read at click time, so an IsLoginEvent received after setup still
                // takes effect.
                if (isLogin) {
                    startActivity(new Intent(context, AddRecruitActivity.class));
                } else {
                    ToastUtil.showinfoToast(context, "此项功能需要登录才能使用哦");
                }
            }
        });
        recycleView.setEmptyView(view);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setRefreshListener(this);

        //点击事件
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent1 = new Intent(getActivity(), NoticeDetailsActivity.class);
                // position indexes the adapter's data list, and the notice id is passed as a
                // string extra.
                intent1.putExtra("id", "" + adapter.getAllData().get(position).getNotificationId());
                startActivity(intent1);
            }
        });

        // The first load runs only here, after the adapter and footers exist, because onRefresh
        // and the response handler use them.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // A city change reloads from page 1 with the new province id.
        cityid = "" + event.num;
        Log.i("enenvbus", cityid);
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IsLoginEvent info) {
        isLogin = info.isLogin;
    }

    /**
     * 下拉刷新
     */

    @Override
    public void onRefresh() {
        // Resetting before the request makes the response clear the old items; when offline only
        // the reset happens, and the rows on screen stay as they are.
        page = 1;
        hasNetWork = NetUtil.isConnected(context);
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            // nowtime is stamped before the request, so page 1 and the later load-more calls
            // send this refresh's time.
            nowtime = DateUtils.NowDate();
            getHomeDate("" + page, cityid, getArguments().getString("id"), nowtime);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Unlike onRefresh, this leaves page unchanged, so the request asks for the page after the
        // last one added.
        hasNetWork = NetUtil.isConnected(context);
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            getHomeDate("" + page, cityid, getArguments().getString("id"), nowtime);
        }
    }

    private void getHomeDate(final String num, String provinceId, final String occupationId, String createTime) {
        Map<String, String> map = new HashMap<>();
        map.put("num", num);
        map.put("provinceId", provinceId);
        // Category id 0 means all categories, so no occupation filter is sent.
        if (!occupationId.equals("0")) {
            map.put("occClass.occupationId", occupationId);
        }
        if (!createTime.isEmpty()) {
            map.put("createTime", createTime);
        }
        OkHttpUtils.get()
                .url("https://www.portal.example/mobile/notification/notHome")
                .tag(this)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors show a toast and the error footer. page and the adapter contents stay unchanged.
                        ToastUtil.showErrorToast(context, e.getMessage());
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HomeListModel model = GsonUtil.GsonToBean(response, HomeListModel.class);
                        // A total of zero shows the empty view and leaves page and the old items
                        // unchanged.
                        if (model.getData().getPage().getSum() == 0) {
                            recycleView.showEmpty();
                        } else {
                            // page is read when the response arrives; it is still 1 after a
                            // refresh, so the old items are cleared only when the first page comes
                            // back.
                            if (page == 1) {
                                adapter.clear();
                            }
                            // Items are kept only when the response's num equals its pagenow; on a
                            // mismatch, load more stops and nothing is added.
                            if (Integer.parseInt(model.getData().getPage().getNum()) == model.getData().getPage().getPagenow()) {
                                //如果 总条数-起始条数 < 每页显示条数，那么停止加载更多操作
                                if (model.getData().getPage().getSum() - model.getData().getPage().getPagestart() < model.getData().getPage().getPagesize()) {
                                    // With sum 25 and pagesize 10, a pagestart of 20 gives 5 < 10,
                                    // so load more stops after this page; a pagestart of 10 gives
                                    // 15, so another page is allowed.
                                    adapter.stopMore();
                                }
                                allmodel = model.getData().getNotificationInfo();
                                // Each item's all flag is set true only when this list is the id 0
                                // list, and false otherwise.
                                for (int i = 0; i < allmodel.size(); i++) {
                                    if (occupationId.equals("0")) {
                                        allmodel.get(i).setAll(true);
                                    } else {
                                        allmodel.get(i).setAll(false);
                                    }
                                }
                                Logger.i("添加数据：" + "occClass.occupationId<---" + occupationId + "--->num<---" + num + "--->" + response);
                                adapter.addAll(allmodel);
                                // Advancing after addAll makes the next onLoadMore request the
                                // following page.
                                page = page + 1;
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
        // Matches the registration in initView, so city and login events stop reaching this
        // fragment once its view is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
