/*
 * Shows a paged, pull-to-refresh list of resume send records for the isRead value given to
 * newInstance. initView reads the token, phone and psd from preferences, then setEasyRecycle
 * builds the adapter and calls onRefresh to load the first page. onRefresh resets page to 1 and
 * onLoadMore keeps it; both go through RequestData, which posts the page and isRead and handles
 * the reply. A 401 reply triggers a login with the stored phone and psd and then the same request
 * with the new token. Other replies fill the adapter and move page forward.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.fragment;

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
import com.example.tanxin.aiguiquan.base.BaseFragment;
import com.example.tanxin.aiguiquan.model.SendRecordModel;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.SendRecordDetailsActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.viewholder.DeliveryRecordViewHolder;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.NetUtil;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 投递记录
 */

public class DeliveryRecordFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bound by ButterKnife from R.id.recycleView in the fragment_home_list layout.
     */
    @BindView(R.id.recycleView)
    EasyRecyclerView recycleView;
    /**
     * Holds the result of the most recent connectivity check; it is only written here.
     */
    private boolean hasNetWork;
    RecyclerArrayAdapter<SendRecordModel.DataBean.SendInfoBean> adapter;
    /**
     * Next page number to request: set to 1 by onRefresh and raised only after a page's items are
     * added.
     */
    private int page = 1;
    String token;
    String phone, psd;

    /**
     * The value is stored under the key "id", and both onRefresh and onLoadMore read it back with
     * getArguments(). A fragment built any other way has no arguments, so those calls would fail.
     */
    public static DeliveryRecordFragment newInstance(int isRead) {
        Bundle args = new Bundle();
        DeliveryRecordFragment fragment = new DeliveryRecordFragment();
        args.putInt("id", isRead);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_list;
    }

    @Override
    protected void initView() {
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        setEasyRecycle();
    }

    private void setEasyRecycle() {
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The adapter field is assigned inside this call, because the listeners below and
        // onRefresh use it.
        recycleView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<SendRecordModel.DataBean.SendInfoBean>(context) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new DeliveryRecordViewHolder(parent);
            }
        });
        adapter.setMore(R.layout.view_more, this);
        // Tapping the no-more footer calls resumeMore so that loading can be tried again.
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        // After pauseMore from a failed or offline load, tapping the error footer resumes loading.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
        // Placeholder view shown by showEmpty; it is inflated without a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_null_resume, null);
        ImageView img_bg = view.findViewById(R.id.img_bg);
        img_bg.setImageResource(R.mipmap.ic_head_load_detail);
        recycleView.setEmptyView(view);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), SendRecordDetailsActivity.class);
                // The notification id is turned into a String by appending "" and sent to the
                // details screen under "id".
                intent.putExtra("id", adapter.getAllData().get(position).getNotifi().getNotificationId() + "");
                startActivity(intent);
            }
        });
        // Loads the first page once the list is set up.
        onRefresh();
    }

    /**
     * 获取数据
     */
    private void RequestData(final String pages, final String isRead, String token, final String phone, final String psd) {
        // Tagged with this fragment so that onDestroy can cancel it by the same tag.
        OkHttpUtils.post()
                .tag(this)
                .url("https://www.api-host.example/v1/api/mobile/resume/sendRecord?access_token=" + token)
                .addParams("num", pages)
                .addParams("isRead", isRead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception message and pauses the load-more
                        // footer.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        adapter.pauseMore();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);
                        SendRecordModel model = GsonUtil.GsonToBean(response, SendRecordModel.class);
                        // On 401 the stored phone and psd are used to log in again, and on success
                        // the same page and isRead are requested with the new token. Only that
                        // retry receives the new token.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    RequestData(pages, isRead, token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // A sum of 0 shows the empty view, leaving the adapter and page as
                            // they were.
                            if (model.getData().getPage().getSum() == 0) {
                                recycleView.showEmpty();
                            } else {
                                // On the first page, old rows are cleared before new ones are
                                // added so that a refresh replaces the list.
                                if (page == 1) {
                                    adapter.clear();
                                }
                                // Items are added only when num equals pagenow converted to a
                                // String. For example, num "2" with pagenow 2 adds the items and
                                // page becomes 3. Any mismatch stops load-more instead.
                                if (model.getData().getPage().getNum().equals(model.getData().getPage().getPagenow() + "")) {
                                    adapter.addAll(model.getData().getSendInfo());
                                    // A sum below 10, such as 7, stops further load-more after
                                    // these items are added.
                                    if (model.getData().getPage().getSum() < 10) {
                                        adapter.stopMore();
                                    }
                                    page++;
                                } else {
                                    adapter.stopMore();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        hasNetWork = NetUtil.isConnected(getActivity());
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            RequestData(page + "", getArguments().getInt("id") + "", token, phone, psd);
        }
    }

    @Override
    public void onLoadMore() {
        hasNetWork = NetUtil.isConnected(getActivity());
        if (!hasNetWork) {
            adapter.pauseMore();
        } else {
            RequestData(page + "", getArguments().getInt("id") + "", token, phone, psd);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that RequestData tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
