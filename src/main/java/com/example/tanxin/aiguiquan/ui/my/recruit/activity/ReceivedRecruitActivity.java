/*
 * Shows a paged list of the resumes the user has received. initView announces a false flag for
 * this screen, reads the stored token, phone and psd, sets up the list through setRecycle and then
 * calls onRefresh for the first page. Both onRefresh and onLoadMore go through Requestdata, which
 * posts a page number and a snapshot time. onRefresh resets page to 1 and takes a new snapshot,
 * while onLoadMore reuses the stored one, so every later page is asked for against the same
 * moment. A 401 reply triggers a fresh login and repeats the same request, and tapping a row opens
 * RecruitDetailsActivity for that item.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.content.Context;
import android.content.Intent;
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
import com.example.tanxin.aiguiquan.model.ReceivedRecruitModel;
import com.example.tanxin.aiguiquan.ui.my.recruit.viewholder.ReceivedRecruitViewHolder;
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

/*
* 收到的简历
*
* */
public class ReceivedRecruitActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;
    private RecyclerArrayAdapter<ReceivedRecruitModel.DataBean.SendInfoBean> adapter;
    /**
     * Next page number to request. onRefresh resets it to 1, and the response handler advances it
     * only after a page's rows are accepted.
     */
    private int page = 1;
    /**
     * Snapshot time taken from DateUtils.NowDate on each refresh and sent as sendTime; load-more
     * requests reuse it unchanged.
     */
    private String nowtime = "";
    private boolean hasNetWork;
    /**
     * Read once in initView. phone and psd are handed to LoginUtils whenever the server answers
     * 401.
     */
    String token, phone, psd;

    @Override
    protected int setLayout() {
        return R.layout.activity_received_recruit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // Each time the screen opens, it posts an IsFlagEvent("3", false) on the EventBus and
        // stores false under isGetRec in preferences.
        EventBus.getDefault().post(new IsFlagEvent("3", false));
        PreferencesUtil.putBoolean(context, "AiGuiQuan", "isGetRec", false);
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View view) {
                finish();
            }
        });
        titlebar.setTitle("收到的简历");
        // setRecycle must run before onRefresh, because onRefresh and the request callbacks call
        // methods on adapter, which setRecycle creates.
        setRecycle();
        onRefresh();
    }

    private void setRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Each row is a ReceivedRecruitViewHolder bound to one SendInfoBean entry from the
        // response.
        adapter = new RecyclerArrayAdapter<ReceivedRecruitModel.DataBean.SendInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
                return new ReceivedRecruitViewHolder(viewGroup);
            }
        };
        recycleView.setAdapterWithProgress(adapter);
        /**
         * 加载更多
         */
        adapter.setMore(R.layout.view_more, this);
        // Tapping the no-more footer calls resumeMore, which re-arms loading so onLoadMore can
        // fire again.
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {

            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        // The error footer appears after pauseMore, which runs on request failure or with no
        // network. Tapping it retries through resumeMore.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {

            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }

        });
        // Inflated without a parent and given its own image. recycleView.showEmpty displays it
        // when the first page reports a sum of 0.
        View view = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView img_bg = view.findViewById(R.id.img_bg);
        img_bg.setImageResource(R.mipmap.ic_head_load_detail);
        recycleView.setEmptyView(view);
        recycleView.setRefreshListener(this);
        recycleView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, RecruitDetailsActivity.class);
                // The send id is passed as a string. RecruitDetailsActivity recognises the
                // endpoint in the url extra and sends this value as sendId.
                intent.putExtra("id", adapter.getAllData().get(position).getSendId() + "");
                intent.putExtra("url", "https://www.app-server.example/v1/api/mobile/notification/seeReceive?access_token=");
                startActivity(intent);
            }
        });
    }

    /*
    * 收到的简历列表
    * */
    private void Requestdata(final String num, String token, final String phone, final String psd, final String createTime) {
        // Posts num (the page number as text) and sendTime. The request is tagged with this
        // activity.
        OkHttpUtils.post()
                .url("https://www.app-server.example/v1/api/mobile/notification/receiveResume?access_token=" + token)
                .tag(this)
                .addParams("num", num)
                .addParams("sendTime", createTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After showing the error, pauseMore swaps the load-more footer for the
                        // error footer.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);
                        final ReceivedRecruitModel model = GsonUtil.GsonToBean(response, ReceivedRecruitModel.class);
                        // On 401 it logs in again with the stored phone and psd. On success it
                        // repeats the call with the same num and createTime but the newly returned
                        // token.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    Requestdata(num, token, phone, psd, createTime);
                                }

                                @Override
                                public void onFail(String msg) {
                                    ToastUtil.showErrorToast(context, msg);
                                }
                            });
                        } else if (model.getData().getPage().getSum() == 0 && page == 1) {
                            // An empty view appears only for an empty first page. A sum of 0 on a
                            // later page falls through to the else branch.
                            recycleView.showEmpty();
                        } else {
                            // A first-page response replaces the existing rows, so a
                            // pull-to-refresh does not append duplicates.
                            if (page == 1) {
                                adapter.clear();
                            }
                            // Rows are accepted only when num equals pagenow written as text (for
                            // example, num "2" and pagenow 2). On a mismatch, stopMore ends paging
                            // and no rows are added.
                            if (model.getData().getPage().getNum().equals(model.getData().getPage().getPagenow() + "")) {
                                adapter.addAll(model.getData().getSendInfo());
                                page++;
                                // When sum is below 10, paging stops after this page is added. For
                                // example, a sum of 7 ends after page 1, while a sum of 10 or more
                                // leaves load-more armed.
                                if (model.getData().getPage().getSum() < 10) {
                                    adapter.stopMore();
                                }
                            } else {
                                adapter.stopMore();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // With page back at 1, the response handler clears old rows and the empty-result check
        // applies.
        page = 1;
        hasNetWork = NetUtil.isConnected(this);
        // Without a connection, no request is made and the error footer is shown.
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            // A new snapshot time is taken only here, never on load-more.
            nowtime = DateUtils.NowDate();
            Requestdata(page + "", token, phone, psd, nowtime);
        }
    }

    @Override
    public void onLoadMore() {
        hasNetWork = NetUtil.isConnected(this);
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            // Reuses nowtime from the last refresh, so every page is requested against the same
            // snapshot.
            Requestdata(page + "", token, phone, psd, nowtime);
        }
    }
}
