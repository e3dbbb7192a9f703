/*
 * Lists the user's resumes in a paged, pull-to-refresh list and lets each one be deleted, topped,
 * refreshed, opened for details, or a new one added. Login values read from preferences at start
 * go into every request, and a 401 reply triggers a re-login through LoginUtils, then the same
 * request is repeated with the new token. Paging state (page, nowtime) is shared by onRefresh,
 * onLoadMore and RequestData: a refresh resets it, and each successful page advances it. Child
 * screens opened for a result call onRefresh when they return RESULT_OK, so the list reloads from
 * page 1.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.MyResumeModel;
import com.example.tanxin.aiguiquan.ui.my.RefreshActivity;
import com.example.tanxin.aiguiquan.ui.my.TopActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.viewholder.MyResumeViewHolder;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.NetUtil;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.MyBaseDialog;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyResumeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;
    private Context context;
    /**
     * Holds the loaded resume beans. Positions in it are used both for item clicks and for removal
     * after a delete.
     */
    private RecyclerArrayAdapter<MyResumeModel.DataBean.PersonalResumeInfoBean> adapter;
    private boolean hasNetWork;
    /**
     * Next page number to request. It starts at 1, is reset by onRefresh and is increased only
     * when a page is appended.
     */
    private int page = 1;
    String token, phone, psd;
    /**
     * Creation-time cutoff sent with every page. It is set only on refresh, so later pages use the
     * same cutoff as page 1.
     */
    private String nowtime = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_my_resume;
    }

    /**
     * The stored values must be read and setRecycle must build the adapter before onRefresh runs,
     * because onRefresh uses both.
     */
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
        setRecycle();
        onRefresh();
    }


    private void setRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setRefreshingColorResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        adapter = new RecyclerArrayAdapter<MyResumeModel.DataBean.PersonalResumeInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                MyResumeViewHolder holder = new MyResumeViewHolder(parent);
                holder.setOnChildClickListener(new MyResumeViewHolder.OnChildClickListener() {
                    @Override
                    public void onDeleteClick(MyResumeModel.DataBean.PersonalResumeInfoBean data, int position) {
                        // The delete request is sent only from the confirm button. The other
                        // button just closes the dialog.
                        new MyBaseDialog.Builder(context)
                                .setTitle("删除简历")
                                .setContent("是否删除简历")
                                .setMessage(data.getResumeTitle())
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The id is sent as a string, and the adapter position is
                                        // passed so the row can be removed on success.
                                        delete(data.getResumeId() + "", token, phone, psd, position);
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

                    }

                    @Override
                    public void onTopClick(MyResumeModel.DataBean.PersonalResumeInfoBean data, int position) {
                        // Top (1000) and refresh (1001) screens get the resume id and a "resume"
                        // tag; onActivityResult reloads the list when either returns RESULT_OK.
                        Intent intent = new Intent(context, TopActivity.class);
                        intent.putExtra("resume", data.getResumeId() + "");
                        intent.putExtra("tag", "resume");
                        startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void onUpdateClick(MyResumeModel.DataBean.PersonalResumeInfoBean data, int position) {
                        Intent intent = new Intent(context, RefreshActivity.class);
                        intent.putExtra("resume", data.getResumeId() + "");
                        intent.putExtra("tag", "resume");
                        startActivityForResult(intent, 1001);
                    }
                });

                return holder;
            }
        };
        recycleView.setAdapterWithProgress(adapter);

        // This activity is the load-more listener, so reaching the footer calls onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        // Clicking the no-more or error footer calls resumeMore, which lets loading start again
        // after stopMore or pauseMore.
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
        // Shown by showEmpty when the server reports zero resumes.
        View view = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView img_bg = view.findViewById(R.id.img_bg);
        img_bg.setImageResource(R.mipmap.bg_resume);
        recycleView.setEmptyView(view);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes getAllData, so it refers to the list as currently loaded.
                Intent intent=new Intent(context,MyResumeDetailsActivity.class);
                intent.putExtra("id",adapter.getAllData().get(position).getResumeId()+"");
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the id with the token in the query. Code 401 is checked first and causes a re-login
     * and the same call again. Error 0 means success, and the row at the captured position is
     * removed. Any other reply shows the server message.
     */
    private void delete(final String resumeId, final String token, final String phone, final String psd, final int position) {
        OkHttpUtils.post()
                .url("https://www.jobs-app.example/v1/api/mobile/resume/delResume?access_token=" + token)
                .tag(this)
                .addParams("resumeId", resumeId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                if (model.getCode() == 401) {
                    LoginUtils utils = new LoginUtils();
                    utils.getcode(context, phone, psd);
                    utils.setLogin(new LoginUtils.Login() {
                        @Override
                        public void onSuccess(String token) {
                            // The token from onSuccess is used for the retry. The other arguments
                            // are the same as in the first call.
                            delete(resumeId, token, phone, psd, position);
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.showErrorToast(context, message);
                        }
                    });
                } else if (model.getError() == 0) {
                    ToastUtil.showSuccessToast(context, model.getMessage());
                    adapter.remove(position);
                } else {
                    ToastUtil.showinfoToast(context, model.getMessage());
                }

            }
        });
    }

    /**
     * Requests one page; num is the page number as a string. Failures pause loading. A 401 re-logs
     * in and repeats the same page with the same cutoff, so page and nowtime are not changed until
     * a real response arrives.
     */
    private void RequestData(final String num, final String token, final String phone, final String psd, final String createTime) {
        OkHttpUtils.post()
                .url("https://www.jobs-app.example/v1/api/mobile/resume/myResume?access_token=" + token)
                .addParams("num", num)
                .addParams("createTime", createTime)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                // pauseMore stops further load-more until the error footer is clicked and
                // resumeMore runs.
                adapter.pauseMore();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i(response);
                MyResumeModel rmodel = GsonUtil.GsonToBean(response, MyResumeModel.class);
                if (rmodel.getCode() == 401) {
                    LoginUtils utils = new LoginUtils();
                    utils.getcode(context, phone, psd);
                    utils.setLogin(new LoginUtils.Login() {
                        @Override
                        public void onSuccess(String token) {
                            RequestData(num, token, phone, psd, createTime);
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.showErrorToast(context, message);
                        }
                    });
                } else if (rmodel.getData().getPage().getSum() == 0) {
                    // A sum of 0 shows the empty view and leaves page unchanged.
                    recycleView.showEmpty();
                } else {
                    // Only a first-page reply replaces the list; later pages are appended to it.
                    if (page == 1)
                        adapter.clear();
                    // The page is kept only if the server's num equals its pagenow written as a
                    // string. For example, with page 2 requested and a reply of num "2" and
                    // pagenow 2, the items are appended and page becomes 3. A mismatch appends
                    // nothing and stops loading.
                    if (rmodel.getData().getPage().getNum().equals("" + rmodel.getData().getPage().getPagenow())) {
                        adapter.addAll(rmodel.getData().getPersonalResumeInfo());
                        page++;
                        // A sum under 10 stops load-more right after this page, so no footer
                        // request follows.
                        if (rmodel.getData().getPage().getSum() < 10)
                            adapter.stopMore();
                    } else {
                        adapter.stopMore();
                    }
                }
            }
        });
    }

    /**
     * Resets to page 1 and takes a new time cutoff. Without a network connection it only pauses
     * loading and sends no request.
     */
    @Override
    public void onRefresh() {
        page = 1;
        hasNetWork = NetUtil.isConnected(this);
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            nowtime = DateUtils.NowDate();
            RequestData(page + "", token, phone, psd, nowtime);
        }
    }

    /**
     * Asks for the current page value, which the last successful response already advanced. It
     * reuses the refresh's nowtime so all pages share one cutoff.
     */
    @Override
    public void onLoadMore() {
        hasNetWork = NetUtil.isConnected(this);
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            RequestData(page + "", token, phone, psd, nowtime);
        }
    }

    /**
     * Request codes 1000 (top), 1001 (refresh) and 1002 (add) each reload the list only when the
     * child screen returns RESULT_OK; other results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    onRefresh();
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    onRefresh();
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    onRefresh();
                }
                break;
        }
    }


    /**
     * Opens the add-resume screen with code 1002, so a saved resume shows up after the reload in
     * onActivityResult.
     */
    @OnClick(R.id.btn_add_resume)
    public void onClick() {
        Intent intent = new Intent(context, AddResumeActivity.class);
        startActivityForResult(intent, 1002);
    }
}
