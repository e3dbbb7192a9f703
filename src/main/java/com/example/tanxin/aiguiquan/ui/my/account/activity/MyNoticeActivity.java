/*
 * Shows the member's notices as a paged list with pull-to-refresh and load-more. initView clears
 * the isNotice preference, posts IsFlagEvent("1", false), reads the stored credentials, sets up
 * the list and calls onRefresh for the first load. onRefresh resets page to 1 and takes a new
 * timestamp into nowtime. onLoadMore asks for the current page with that same timestamp, so all
 * pages after one refresh send the same createTime. RequestNotice appends each accepted page and
 * advances page. It stops load-more when the server's page number does not match the request or
 * the page sum is below 10. A 401 reply logs in again and repeats the same request.
 */
package com.example.tanxin.aiguiquan.ui.my.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.IsFlagEvent;
import com.example.tanxin.aiguiquan.model.MyNoticeModel;
import com.example.tanxin.aiguiquan.ui.my.account.viewholder.MyNoticeViewHolder;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.NetUtil;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyNoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;

    private Context context;
    private RecyclerArrayAdapter<MyNoticeModel.DataBean.InfoMessageBean> adapter;
    String token;
    String phone;
    String psd;
    /**
     * The next page number to request, sent as a string. It returns to 1 on every refresh and goes
     * up by one only after an accepted page has been appended.
     */
    private int page = 1;
    private boolean hasNetWork;
    /**
     * Set only by onRefresh and reused unchanged by every onLoadMore until the next refresh.
     */
    private String nowtime = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_my_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        EventBus.getDefault().post(new IsFlagEvent("1",false));
        PreferencesUtil.putBoolean(context,"AiGuiQuan","isNotice",false);
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        //返回
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        //列表设置
        setRecycle();
        // Must come after setRecycle, because onRefresh calls adapter.pauseMore when there is no
        // network and the adapter is created in setRecycle.
        onRefresh();

    }

    //列表设置
    private void setRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The adapter field is assigned inside this call, and setAdapterWithProgress shows a
        // progress view until the first data or the empty view appears.
        recycleView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<MyNoticeModel.DataBean.InfoMessageBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyNoticeViewHolder(parent);
            }
        });
        // Passing this makes scrolling to the footer call onLoadMore.
        adapter.setMore(R.layout.view_more, this);

        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more footer resumes loading, which calls onLoadMore again with
                // the current page.
                adapter.resumeMore();
            }
        });
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // The error footer appears after pauseMore. Tapping it retries the same page
                // through onLoadMore.
                adapter.resumeMore();
            }
        });
        //设置空布局
        View v = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView imageView = v.findViewById(R.id.img_bg);
        imageView.setImageResource(R.mipmap.ic_head_load_detail);
        // Shown instead of the list when the adapter holds no items.
        recycleView.setEmptyView(v);
        recycleView.setItemAnimator(new DefaultItemAnimator());//设置item样式为默认
        // A pull-down gesture calls onRefresh, which restarts from page 1.
        recycleView.setRefreshListener(this);

    }

    /**
     * num is the page number as a string and createTime is the timestamp of the current refresh.
     * All five arguments are final so the 401 path can resend exactly the same request with a new
     * token.
     */
    private void RequestNotice(final String num, final String token, final String phone, final String psd, final String createTime) {
        OkHttpUtils
                .post()
                .url("https://www.service.example/v1/api/mobile/message/allMessage?access_token=" + token)
                .tag(this)
                .addParams("num", num)
                .addParams("createTime", createTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        // Pausing shows the error footer, so the user can tap to retry the page
                        // that failed.
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);
                        MyNoticeModel noticeModel = GsonUtil.GsonToBean(response, MyNoticeModel.class);
                        if (noticeModel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    // Resends the same page and createTime. Only the token
                                    // changes.
                                    RequestNotice(num, token, phone, psd,createTime);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // Checks page when the response arrives, not when the request was
                            // sent, so the list is cleared only before the first page of a refresh
                            // is added.
                            if (page == 1) {
                                adapter.clear();
                            }
                            // The server's num string must equal its pagenow number. For example,
                            // a request for "2" answered with pagenow 2 is appended and page
                            // becomes 3. Any mismatch adds nothing and ends loading.
                            if (noticeModel.getData().getPage().getNum().equals("" + noticeModel.getData().getPage().getPagenow())) {
                                adapter.addAll(noticeModel.getData().getInfoMessage());
                                page++;
                                // With a sum of 7 loading stops after this page. With a sum of 10
                                // or more the footer stays active for another request.
                                if (noticeModel.getData().getPage().getSum() < 10) {
                                    adapter.stopMore();
                                }
                            } else {
                                adapter.stopMore();
                            }
                        }
                    }
                });
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        page = 1;
        hasNetWork = NetUtil.isConnected(this);
        // With no network, page is already reset to 1 but no request is made. pauseMore shows the
        // error footer for a retry.
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            nowtime = DateUtils.NowDate();
            RequestNotice("" + page, token, phone, psd,nowtime);
        }
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        hasNetWork = NetUtil.isConnected(this);
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            // Keeps nowtime from the last refresh rather than taking a new one.
            RequestNotice("" + page, token, phone, psd,nowtime);
        }
    }

}
