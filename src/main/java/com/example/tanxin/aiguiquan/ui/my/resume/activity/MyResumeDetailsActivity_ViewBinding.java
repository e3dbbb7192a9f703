/*
 * Finds each view of the resume details screen by id under a root view, checks it has the expected
 * type, and stores it in the matching field of MyResumeDetailsActivity. The background image also
 * gets a click listener that calls the activity's onClick(). The one-argument constructor uses the
 * activity window's decor view as that root. Between construction and unbind() the binder holds
 * the activity. unbind() nulls every field it set and detaches the listener, and it may run only
 * once.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class MyResumeDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; set to null by unbind(), which is how a second unbind()
     * is detected.
     */
    private MyResumeDetailsActivity target;

    /**
     * Kept apart from target.imgBg so unbind() can still detach the click listener after that
     * activity field has been cleared.
     */
    private View imgBgView;

    @UiThread
    public MyResumeDetailsActivity_ViewBinding(MyResumeDetailsActivity target) {
        // The decor view holds the whole window, so this must run after the content view is set,
        // or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyResumeDetailsActivity_ViewBinding(final MyResumeDetailsActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the exception message when the id is missing from
        // source or has the wrong view class.
        view = Utils.findRequiredView(source, R.id.img_bg, "field 'imgBg' and method 'onClick'");
        target.imgBg = Utils.castView(view, R.id.img_bg, "field 'imgBg'", ImageView.class);
        imgBgView = view;
        // The debouncing listener drops a tap that arrives before the previous one is handled, so
        // a quick double tap calls onClick() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // Each lookup finds and casts in one step; a missing id or a view of another class throws
        // and aborts binding.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
        target.tvBrowse = Utils.findRequiredViewAsType(source, R.id.tv_browse, "field 'tvBrowse'", TextView.class);
        target.tvDown = Utils.findRequiredViewAsType(source, R.id.tv_down, "field 'tvDown'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.imgSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'imgSex'", ImageView.class);
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.tvCityName = Utils.findRequiredViewAsType(source, R.id.tv_cityName, "field 'tvCityName'", TextView.class);
        target.tvResumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_resumeTitle, "field 'tvResumeTitle'", TextView.class);
        target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_typeName, "field 'tvTypeName'", TextView.class);
        target.tvFullTime = Utils.findRequiredViewAsType(source, R.id.tv_fullTime, "field 'tvFullTime'", TextView.class);
        target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
        target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
        target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_QQ, "field 'tvQQ'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
        target.tvWorkExperience = Utils.findRequiredViewAsType(source, R.id.tv_workExperience, "field 'tvWorkExperience'", ExpandableTextView.class);
        target.tvEducExperience = Utils.findRequiredViewAsType(source, R.id.tv_educExperience, "field 'tvEducExperience'", ExpandableTextView.class);
        target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tvIntroduction'", ExpandableTextView.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.imgMyupdate = Utils.findRequiredViewAsType(source, R.id.img_myupdate, "field 'imgMyupdate'", ImageView.class);
        target.imgOtherupdate = Utils.findRequiredViewAsType(source, R.id.img_otherupdate, "field 'imgOtherupdate'", ImageView.class);
        target.imgContactupdate = Utils.findRequiredViewAsType(source, R.id.img_contactupdate, "field 'imgContactupdate'", ImageView.class);
        target.imgJobdetails = Utils.findRequiredViewAsType(source, R.id.img_jobdetails, "field 'imgJobdetails'", ImageView.class);
        target.imgExperdetails = Utils.findRequiredViewAsType(source, R.id.img_experdetails, "field 'imgExperdetails'", ImageView.class);
        target.imgIntroduction = Utils.findRequiredViewAsType(source, R.id.img_introduction, "field 'imgIntroduction'", ImageView.class);
        target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
        target.layAppbar = Utils.findRequiredViewAsType(source, R.id.lay_appbar, "field 'layAppbar'", AppBarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyResumeDetailsActivity target = this.target;
        // A null target means this binder was already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the binder's own reference first makes a repeat call fail on the check above.
        this.target = null;

        target.imgBg = null;
        target.titlebar = null;
        target.tvBrowse = null;
        target.tvDown = null;
        target.tvDate = null;
        target.tvName = null;
        target.imgSex = null;
        target.tvBirthday = null;
        target.tvCityName = null;
        target.tvResumeTitle = null;
        target.tvTypeName = null;
        target.tvFullTime = null;
        target.tvMobile = null;
        target.tvWechat = null;
        target.tvQQ = null;
        target.tvEmail = null;
        target.tvWorkExperience = null;
        target.tvEducExperience = null;
        target.tvIntroduction = null;
        target.recycleView = null;
        target.imgMyupdate = null;
        target.imgOtherupdate = null;
        target.imgContactupdate = null;
        target.imgJobdetails = null;
        target.imgExperdetails = null;
        target.imgIntroduction = null;
        target.imgPhoto = null;
        target.layAppbar = null;

        // Removing the listener breaks its reference to the activity held through the anonymous
        // class.
        imgBgView.setOnClickListener(null);
        imgBgView = null;
    }
}
