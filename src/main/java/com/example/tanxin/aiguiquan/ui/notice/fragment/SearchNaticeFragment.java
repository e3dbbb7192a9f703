/*
 * Shows a paged list of notifications that match a city and keyword search, loaded over HTTP into
 * an EasyRecyclerView. The fragment listens on EventBus between onCreateView and onDestroyView. A
 * SearchEvent stores the filters, and when its position is 0 it reveals the list and refreshes it.
 * A refresh resets page to 1, clears the adapter and takes a new nowtime. Each load-more reuses
 * that nowtime with the current page, so every page of one search sends the same createTime.
 * getHomeDate sends the query, and its callback appends rows and advances page, or sets the
 * load-more footer to stop or pause.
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
import com.example.tanxin.aiguiquan.model.HomeListModel;
import com.example.tanxin.aiguiquan.model.SearchEvent;
import com.example.tanxin.aiguiquan.ui.notice.activity.NoticeDetailsActivity;
import com.example.tanxin.aiguiquan.ui.notice.viewholder.HomeListViewHolder;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.NetUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//通知搜索列表模块

public class SearchNaticeFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;


    /**
     * 适配器
     */

    private RecyclerArrayAdapter<HomeListModel.DataBean.NotificationInfoBean> adapter;


    /**
     * Set from NetUtil.isConnected on each refresh and load-more, and read only right after that.
     */
    private boolean hasNetWork;//网络

    /**
     * Next page number to request; it is reset to 1 by onRefresh and raised only when a response
     * page is accepted.
     */
    private int page = 1;//分页

    /**
     * Empty until the first refresh; while it is empty, getHomeDate leaves out the createTime
     * parameter.
     */
    private String nowtime = "";//时间戳


    /**
     * Sent as provinceId; it stays "0" until a SearchEvent replaces it.
     */
    private String cityid = "0";//城市筛选

    /**
     * Sent as notificationTitle; it starts empty and is replaced by SearchEvent.content.
     */
    private String notificationTitile = "";//关键词筛选


    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_list;
    }

    @Override
    protected void initView() {
        setEasyRecycle();
    }

    private void setEasyRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        // Each row is built by HomeListViewHolder from one NotificationInfoBean.
        adapter=new RecyclerArrayAdapter<HomeListModel.DataBean.NotificationInfoBean>(getActivity()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new HomeListViewHolder(parent);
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
                // Tapping the no-more footer resumes loading, so onLoadMore asks again with the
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
                // The error footer follows a pauseMore (no network or a failed request), and
                // tapping it retries through onLoadMore.
                adapter.resumeMore();
            }
        });

        // Shown by showEmpty when the server reports a sum of 0.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView imgbg = emptyView.findViewById(R.id.img_bg);
        imgbg.setImageResource(R.mipmap.ic_head_load_detail);
        recycleView.setEmptyView(emptyView);

        recycleView.setItemAnimator(new DefaultItemAnimator());

        // Pull-to-refresh calls onRefresh.
        recycleView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(getActivity(), NoticeDetailsActivity.class);
                // The id is sent as a string. The position indexes getAllData directly because no
                // header is added to this adapter.
                intent.putExtra("id",adapter.getAllData().get(position).getNotificationId()+"");
                startActivity(intent);
            }
        });
        // Hidden until a SearchEvent with position 0 arrives.
        recycleView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {//刷新
        // The page is reset and the list cleared before the request, so page 1 of the response is
        // added to an empty list.
        page = 1;
        adapter.clear();
        hasNetWork = NetUtil.isConnected(context);
        if (!hasNetWork) {//没有网络
            adapter.pauseMore();
        } else {
            // A new time value per refresh; later load-more calls send it unchanged.
            nowtime = DateUtils.NowDate();
            getHomeDate(page + "", cityid, notificationTitile, nowtime);
        }
    }

    @Override
    public void onLoadMore() {//加载分页
        hasNetWork = NetUtil.isConnected(context);
        if (!hasNetWork) {//没有网络
            adapter.pauseMore();
        } else {
            // Uses the nowtime from the last refresh; if none has run, nowtime is empty and
            // createTime is not sent.
            getHomeDate(page + "", cityid, notificationTitile, nowtime);
        }
    }

    /**
     * EventBus获取搜索的条件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchEvent event) {
        // The filters are stored even when position is not 0, so the next refresh of this list
        // uses them.
        cityid = event.cityid;
        notificationTitile = event.content;
        // Position 0 selects this notification list; SearchTalentFragment reacts to position 1.
        if (event.position == 0) {
            recycleView.setVisibility(View.VISIBLE);
            onRefresh();
        }
    }

    private void getHomeDate(String num, String provinceId, String notificationTitile, String createTime) {
        Map<String, String> map = new HashMap<>();
        map.put("num", num);
        map.put("provinceId", provinceId);
        map.put("notificationTitle", notificationTitile);
        // An empty createTime is left out of the query, not sent as an empty value.
        if (!createTime.isEmpty()) {
            map.put("createTime", createTime);
        }
        OkHttpUtils
                .get()
                .url("https://www.jobboard.example/mobile/notification/notHome")
                .params(map)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the error message, then sets the footer to the paused error state
                        // so a tap can retry.
                        ToastUtil.showErrorToast(context, e.getMessage());
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HomeListModel model = GsonUtil.GsonToBean(response, HomeListModel.class);
                        // A sum of 0 shows the empty view set up in setEasyRecycle.
                        if (model.getData().getPage().getSum() == 0) {//显示空界面
                            recycleView.showEmpty();
                        } else {
                            // The page is accepted only if the echoed num string equals pagenow as
                            // text: num "3" with pagenow 3 gives "3", so rows are added. Any
                            // mismatch stops load-more.
                            if (model.getData().getPage().getNum().equals(model.getData().getPage().getPagenow() + "")) {
                                adapter.addAll(model.getData().getNotificationInfo());
                                // With sum 7, the rows are added and the footer switches to
                                // no-more. With sum 25, load-more stays active.
                                if (model.getData().getPage().getSum() < 10) {//如果不足10条
                                    adapter.stopMore();
                                }
                                // The page is raised only for an accepted page, so the next
                                // onLoadMore asks for the following one.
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
        // Pairs with the register call in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers each time the view is created; onDestroyView removes it.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
