/*
 * Lists the account's own notices with pull-to-refresh, load-more, and per-row delete, top and
 * update actions. Paging works through Requestdata: onRefresh resets page to 1 and takes a new
 * timestamp, onLoadMore reuses both, and a reply is added only when its echoed page number
 * matches. Delete asks for confirmation, posts the notice id, and removes the row at the clicked
 * position on success. The top, update and add screens are started for a result, and a RESULT_OK
 * from any of them reloads the list from page one. Both Requestdata and delete handle a 401 by
 * logging in with phone and psd and retrying with the new token.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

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
import com.example.tanxin.aiguiquan.model.MyRecruitModel;
import com.example.tanxin.aiguiquan.ui.my.RefreshActivity;
import com.example.tanxin.aiguiquan.ui.my.TopActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.viewholder.MyRecruitViewHolder;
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

/**
 * 我的通告
 *
 */

public class MyRecruitActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    String token;
    String phone;
    String psd;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;
    /**
     * Holds notice entries exactly as the server returns them, appended page by page.
     */
    private RecyclerArrayAdapter<MyRecruitModel.DataBean.NotificationInfoBean> adapter;
    private Context context;
    /**
     * Next page to request. It is reset by onRefresh and advanced only after a page is accepted.
     */
    private int page = 1;
    private boolean hasNetWork;
    /**
     * Refresh-time timestamp that every later load-more sends unchanged as createTime.
     */
    private String nowtime = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_my_recruit;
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

        setRecycle();
        // The adapter has to exist before onRefresh runs, since onRefresh may call pauseMore on it
        // straight away.
        onRefresh();


    }

    private void setRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recycleView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<MyRecruitModel.DataBean.NotificationInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Each new holder gets its own child-click listener. The data and position that
                // the listener receives identify the row being acted on.
                MyRecruitViewHolder holder = new MyRecruitViewHolder(parent);
                holder.setOnChildClickListener(new MyRecruitViewHolder.OnChildClickListener() {
                    @Override
                    public void onDeleteClick(final MyRecruitModel.DataBean.NotificationInfoBean data, final int position) {
                        // The confirming text is on the negative button and cancel is on the
                        // positive one. Only the negative button calls delete, and both buttons
                        // dismiss the dialog.
                        new MyBaseDialog.Builder(context)
                                .setTitle("删除通告")
                                .setContent("是否删除通告")
                                .setMessage(data.getNotificationTitle())
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // position is passed along so the row can be removed once
                                        // the server confirms the delete.
                                        delete(data.getNotificationId() + "", token, phone, psd, position);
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
                    public void onTopClick(final MyRecruitModel.DataBean.NotificationInfoBean data, final int position) {
                        // TopActivity receives the notice id under "notificat" and the same word
                        // under "tag". onActivityResult matches request code 1000.
                        Intent intent = new Intent(context,TopActivity.class);
                        intent.putExtra("notificat",data.getNotificationId()+"");
                        intent.putExtra("tag","notificat");

                        startActivityForResult(intent,1000);


                    }

                    @Override
                    public void onUpdateClick(final MyRecruitModel.DataBean.NotificationInfoBean data, final int position) {

                        // Same extras as the top action but with request code 1001. A RESULT_OK
                        // return reloads the list.
                        Intent intent = new Intent(context,RefreshActivity.class);
                        intent.putExtra("notificat",data.getNotificationId()+"");
                        intent.putExtra("tag","notificat");

                        startActivityForResult(intent,1001);

                    }
                });
                return holder;
            }

        });

        // Reaching the footer calls onLoadMore. stopMore shows the no-more layout and pauseMore
        // the error layout, and clicking either calls resumeMore.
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

        // Shown through showEmpty when the first page reports a sum of 0.
        View view1 = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView img_bg = view1.findViewById(R.id.img_bg);
        img_bg.setImageResource(R.mipmap.bg_notice);
        recycleView.setEmptyView(view1);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setRefreshListener(this);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(context,MyRecruitDetailActivity.class);
                // The detail screen gets the notice id as a string under "id".
                intent.putExtra("id",adapter.getAllData().get(position).getNotificationId()+"");
                startActivity(intent);


            }
        });
    }

    /**
     * Posts notificationId to the delete endpoint with the token in the query string. A 401 reply
     * logs in again and repeats this call with the new token, the same id and the same position.
     * error 0 removes the row and shows the server's message as a success toast. Any other error
     * shows that message and leaves the list unchanged.
     */
    private void delete(final String notificationId, final String token, final String phone, final String psd, final int position) {
        OkHttpUtils
                .post()
                .url("https://www.jobboard.example/v1/api/mobile/notification/delNotification?access_token=" + token)
                .tag(this)
                .addParams("notificationId", notificationId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast; the row stays in the list.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        if (model.getCode() == 401) {
                            final LoginUtils utils = new LoginUtils();
                            // Logs in with the stored phone and psd. The listener set next either
                            // retries the delete or shows the failure message.
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    delete(notificationId, token, phone, psd, position);

                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if (model.getError() == 0) {
                            ToastUtil.showSuccessToast(context, model.getMessage());
                            // The row is dropped locally without a reload, so page and the other
                            // rows stay as they are.
                            adapter.remove(position);
                        } else {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        }

                    }
                });
    }

    /**
     * Posts num and createTime to the notice listing. A 401 reply logs in again and retries with
     * the same num and createTime. Other replies either add the page or show the empty view.
     */
    private void Requestdata(String num, String token, final String phone, final String psd, final String createTime) {
        OkHttpUtils
                .post()
                .url("https://www.jobboard.example/v1/api/mobile/notification/myNotification?access_token=" + token)
                .tag(this)
                .addParams("num", num)
                .addParams("createTime", createTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure leaves page unchanged and shows the error footer, whose click
                        // retries the same page.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        adapter.pauseMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);

                        MyRecruitModel model = GsonUtil.GsonToBean(response, MyRecruitModel.class);
                        if (model.getCode() == 401) {
                            final LoginUtils utils = new LoginUtils();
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
                            // Only the first page can show the empty view. An empty later page
                            // falls through, adds nothing and stops load-more.
                            recycleView.showEmpty();

                        } else {
                            if (page == 1) {
                                // Clearing waits for the first page's reply, so the old rows stay
                                // visible during a refresh.
                                adapter.clear();

                            }
                            // The page is accepted only when the echoed num matches pagenow. For
                            // example, asking for "3" and getting pagenow 3 adds the rows and
                            // moves page to 4, while a mismatch stops load-more and leaves page as
                            // it is.
                            if (model.getData().getPage().getNum().equals(model.getData().getPage().getPagenow() + "")) {

                                // The notice list is added as a whole, without any count check
                                // against sum.
                                adapter.addAll(model.getData().getNotificationInfo());
                                page++;
                                // Fewer than 10 entries is treated as the last page. For example,
                                // a sum of 7 adds the rows and then stops load-more.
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

        // Resetting page makes the next accepted reply clear the list first.
        page = 1;
        hasNetWork = NetUtil.isConnected(this);
        if (!hasNetWork) {
            // When offline, no request is sent and the error footer is shown.
            adapter.pauseMore();
        } else {
            // A new timestamp is taken only here; later load-more calls reuse it.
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
            // Load-more sends the current page counter with the refresh-time timestamp.
            Requestdata(page + "", token, phone, psd, nowtime);


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three request codes behave the same way. RESULT_OK from top (1000), update (1001) or
        // add (1002) reloads from page 1, any other result leaves the list as it is, and unlisted
        // codes are ignored.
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
     * Bound to btn_send. It opens the add screen with request code 1002, so a successful add
     * reloads the list.
     */
    @OnClick(R.id.btn_send)
    public void onClick() {

        Intent intent = new Intent(this, AddRecruitActivity.class);
        startActivityForResult(intent, 1002);
    }


}
