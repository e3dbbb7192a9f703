/*
 * Shows the account's downloaded resumes as a paged list with pull-to-refresh and load-more.
 * initView reads token, phone and psd from the "AiGuiQuan" preferences, builds the list in
 * setRecycle, then calls onRefresh to fetch the first page. Both onRefresh and onLoadMore go
 * through Requestdata, which posts a page number and a timestamp taken at refresh time. Each
 * reply's download and resume entries are then paired into rows and added to the adapter. The
 * shared page counter moves forward only when a page is accepted. A 401 reply starts a login with
 * phone and psd and then retries the request with the returned token.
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
import com.example.tanxin.aiguiquan.model.AllDownRecruitModel;
import com.example.tanxin.aiguiquan.model.DownloadRecruitModel;
import com.example.tanxin.aiguiquan.ui.my.recruit.viewholder.DownloadRecruitViewHolder;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 已下载简历
 *
 */

public class DownloadRecruitActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;
    /**
     * Each row pairs one download record with its resume record. Rows are appended page by page
     * and cleared when a new first page arrives.
     */
    private RecyclerArrayAdapter<AllDownRecruitModel> adapter;
    String token;
    String phone;
    String psd;
    private Context context;
    /**
     * Number of the next page to request. onRefresh resets it to 1, and Requestdata increments it
     * only after a page's rows are added, so a failed or rejected request leaves it on the same
     * page for the next load-more.
     */
    private int page = 1;
    private boolean hasNetWork;
    /**
     * Timestamp taken at each refresh and sent unchanged as createTime with every later load-more,
     * so all pages of one listing are requested against the same moment. It stays empty until a
     * refresh runs with a network.
     */
    private String nowtime = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_received_recruit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {

            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        titlebar.setTitle("已下载简历");

        // setRecycle creates the adapter, and onRefresh uses it right away (pauseMore when
        // offline, clear on the first reply), so this order is required.
        setRecycle();
        onRefresh();


    }

    private void setRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recycleView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<AllDownRecruitModel>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new DownloadRecruitViewHolder(parent);
            }
        });

        // Reaching the footer calls onLoadMore. Later, stopMore shows the no-more layout and
        // pauseMore shows the error layout, and clicking either one calls resumeMore to load
        // again.
        adapter.setMore(R.layout.view_more, this);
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
        recycleView.setRefreshListener(this);
        // This is the view that showEmpty in Requestdata switches to when the first page reports a
        // sum of 0.
        View view1 = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView img_bg = view1.findViewById(R.id.img_bg);
        img_bg.setImageResource(R.mipmap.ic_head_load_detail);
        recycleView.setEmptyView(view1);

        recycleView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(context, RecruitDetailsActivity.class);
                // The id comes from the resume half of the clicked row, using the adapter position
                // that is passed in to index getAllData.
                intent.putExtra("id",adapter.getAllData().get(position).getResumeInfoBean().getResumeId()+"");
                // The URL extra ends at an empty access_token value; no token is appended here.
                intent.putExtra("url","https://www.app-server.example/v1/api/mobile/resume/seeDownload?access_token=");
                startActivity(intent);


            }
        });

    }


    /**
     * Posts num and createTime to the download listing, with the token in the query string. A 401
     * reply logs in again and calls this method again with the same num and createTime but the new
     * token. Any other reply either adds the page or shows the empty view.
     */
    private void Requestdata(String num, String token, final String phone, final String psd, final String createTime) {
        OkHttpUtils
                .post()
                .url("https://www.jobboard.example/v1/api/mobile/account/myDownload?access_token=" + token)
                .tag(this)
                .addParams("num", num)
                .addParams("createTime", createTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure leaves page unchanged and pauses load-more, so clicking the
                        // error footer retries the same page.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);

                        // On replies other than 401, getData and getPage are read without null
                        // checks, so those replies must carry a data.page object.
                        DownloadRecruitModel model = GsonUtil.GsonToBean(response, DownloadRecruitModel.class);
                        if (model.getCode() == 401) {
                            final LoginUtils utils = new LoginUtils();
                            // getcode starts a login with the stored phone and psd. The listener
                            // set on the next line receives either the new token or an error
                            // message.
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    Requestdata(num, token, phone, psd, createTime);

                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });

                        } else if (model.getData().getPage().getSum() == 0 && page == 1) {
                            // Only the first page can switch to the empty view. For example, a sum
                            // of 0 on page 2 falls to the else branch: it adds nothing, moves page
                            // to 3, and stops load-more.
                            recycleView.showEmpty();

                        } else {
                            if (page == 1) {
                                // Clearing only when the first page's reply arrives keeps the old
                                // rows on screen during a pull-to-refresh.
                                adapter.clear();

                            }
                            // The page is accepted only when the num echoed back matches pagenow.
                            // For example, asking for "2" and getting pagenow 2 adds the rows,
                            // while a mismatch just stops load-more without adding rows or
                            // advancing page.
                            if (model.getData().getPage().getNum().equals(model.getData().getPage().getPagenow() + "")) {

                                List<AllDownRecruitModel> list = new ArrayList<>();

                                // sum is used as the row count, so downloadInfo and resumeInfo
                                // must each hold at least sum entries. Their entries at the same
                                // index are paired into one row.
                                for (int i = 0; i < model.getData().getPage().getSum(); i++) {

                                    DownloadRecruitModel.DataBean.DownloadInfoBean downloadInfoBean = model.getData().getDownloadInfo().get(i);
                                    DownloadRecruitModel.DataBean.ResumeInfoBean resumeInfoBean = model.getData().getResumeInfo().get(i);
                                    AllDownRecruitModel allModel = new AllDownRecruitModel(downloadInfoBean, resumeInfoBean);

                                    list.add(allModel);

                                }
                                adapter.addAll(list);
                                page++;
                                // Fewer than 10 entries marks the last page. For example, a sum of
                                // 10 on page 1 adds 10 rows, moves page to 2 and keeps load-more
                                // on; a sum of 4 on page 2 adds 4 rows, moves page to 3 and stops.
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

        // Resetting page here makes the next accepted reply clear the adapter before adding rows.
        page = 1;
        hasNetWork = NetUtil.isConnected(this);
        if (!hasNetWork) {
            // When offline, no request is sent and the error footer is shown; nowtime keeps its
            // previous value.
            adapter.pauseMore();
        } else {
            // A new timestamp is taken only on refresh, so the load-more pages that follow share
            // it.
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
            // Load-more reuses the refresh timestamp and the current page counter.
            Requestdata(page + "", token, phone, psd, nowtime);


        }

    }
}
