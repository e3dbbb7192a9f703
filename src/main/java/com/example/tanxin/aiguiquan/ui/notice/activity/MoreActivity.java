/*
 * Shows a non-scrolling four-column grid of categories passed in by the caller and returns the
 * tapped position as a result. initView reads a serialized list under "javabean" and the current
 * index under "current", then hands both to MoreAdapter. An item tap sets RESULT_OK with the
 * position as a string extra and finishes. The back icon and the hardware back key both finish
 * with a fade, and the underlined feedback text opens FeedbackActivity.
 */
package com.example.tanxin.aiguiquan.ui.notice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.model.AllClassifyModel;
import com.example.tanxin.aiguiquan.ui.my.setting.FeedbackActivity;
import com.example.tanxin.aiguiquan.ui.notice.adapter.MoreAdapter;

import java.util.List;

/**
 * 更多分类的界面
 */
public class MoreActivity extends BaseActivity {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;

    private MoreAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Html.fromHtml turns the u tag into an underline span, so the text reads as a link.
        tvFeedback.setText(Html.fromHtml("<u>立即反馈</u>"));
        List<AllClassifyModel.DataBean> list = (List<AllClassifyModel.DataBean>) getIntent().getSerializableExtra("javabean");
        String current=getIntent().getStringExtra("current");
        // Vertical scrolling is turned off, so the grid itself never scrolls.
        GridLayoutManager gridmanager= new GridLayoutManager(MoreActivity.this, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycle.setLayoutManager(gridmanager);
        // current must be an integer string such as "3", or parseInt throws NumberFormatException.
        adapter = new MoreAdapter(MoreActivity.this, list, Integer.parseInt(current));
        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                Intent intent = new Intent();
                // The position goes back as text, so 5 becomes "5" and the caller has to parse it.
                intent.putExtra("position", position + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @OnClick({R.id.img_back, R.id.tv_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                // Called right after finish so that the closing uses a fade instead of the default
                // transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    /**
     * 实体返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and returns true so the default back handling does not also run;
        // any other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
