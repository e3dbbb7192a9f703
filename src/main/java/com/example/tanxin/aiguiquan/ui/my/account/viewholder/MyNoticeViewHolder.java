/*
 * Binds one notice entry from the notice model into an item_mynotice row of an EasyRecyclerView
 * list, showing its date, title and message body.
 */
package com.example.tanxin.aiguiquan.ui.my.account.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.MyNoticeModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class MyNoticeViewHolder extends BaseViewHolder<MyNoticeModel.DataBean.InfoMessageBean> {
    TextView tv_date,tv_title,tv_context;
    public MyNoticeViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_mynotice);
        tv_date=$(R.id.tv_date);
        tv_title=$(R.id.tv_title);
        tv_context=$(R.id.tv_context);
    }

    @Override
    public void setData(MyNoticeModel.DataBean.InfoMessageBean data) {
        super.setData(data);
        // DateUtils first turns the create date into a timestamp, then formats it back into the
        // date text that is shown.
        tv_date.setText(DateUtils.getDate(DateUtils.getTimeStamp(data.getCreateDate())));
        tv_title.setText(data.getMessageTitle());
        tv_context.setText(data.getMessageContent());
    }
}
