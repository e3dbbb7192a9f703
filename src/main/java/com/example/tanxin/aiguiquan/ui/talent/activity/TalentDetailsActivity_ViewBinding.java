/*
 * Binds the views of TalentDetailsActivity's layout to the activity's fields and routes taps on
 * two of those views to the activity's onClick, then undoes all of it in unbind. The constructor
 * looks up each view by id under a root view and assigns it to the matching field. The image and
 * send-button views are also kept in this object so their listeners can be removed later. unbind
 * clears every field and detaches both listeners, and it may run only once per binding.
 */
package com.example.tanxin.aiguiquan.ui.talent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * The first constructor must run before the activity reads any bound field, and unbind must come
 * after the last use of those fields.
 */
public class TalentDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. A null value marks the bindings as already
   * cleared.
   */
  private TalentDetailsActivity target;

  /**
   * A second reference to the img_bg view. unbind nulls target.imgBg before it removes the
   * listener, so this field is what still reaches the view at that point.
   */
  private View imgBgView;

  /**
   * btn_send has no field on the activity, so this is the only reference through which unbind can
   * remove its listener.
   */
  private View btnSendView;

  @UiThread
  public TalentDetailsActivity_ViewBinding(TalentDetailsActivity target) {
    // The window's decor view is the root of the whole window, so the lookup covers every view the
    // activity has set as content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TalentDetailsActivity_ViewBinding(final TalentDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception thrown when no view with this id exists
    // under source.
    view = Utils.findRequiredView(source, R.id.img_bg, "field 'imgBg' and method 'onClick'");
    // castView throws if the view found is not an ImageView, so a layout change of type fails here
    // rather than at first use.
    target.imgBg = Utils.castView(view, R.id.img_bg, "field 'imgBg'", ImageView.class);
    imgBgView = view;
    // A debouncing listener drops rapid repeat taps, so a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each required lookup throws if the id is missing or the view has another type. The order of
    // these lookups has no effect on the result.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.toobbarColl = Utils.findRequiredViewAsType(source, R.id.toobbar_coll, "field 'toobbarColl'", CollapsingToolbarLayout.class);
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
    target.tvWorkExperience = Utils.findRequiredViewAsType(source, R.id.tv_workExperience, "field 'tvWorkExperience'", ExpandableTextView.class);
    target.tvEducExperience = Utils.findRequiredViewAsType(source, R.id.tv_educExperience, "field 'tvEducExperience'", ExpandableTextView.class);
    target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tvIntroduction'", ExpandableTextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.cardPhoto = Utils.findRequiredViewAsType(source, R.id.card_photo, "field 'cardPhoto'", CardView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_QQ, "field 'tvQQ'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.layYesdownload = Utils.findRequiredViewAsType(source, R.id.lay_yesdownload, "field 'layYesdownload'", LinearLayout.class);
    target.layNodownload = Utils.findRequiredViewAsType(source, R.id.lay_nodownload, "field 'layNodownload'", CardView.class);
    target.layAppbar = Utils.findRequiredViewAsType(source, R.id.lay_appbar, "field 'layAppbar'", AppBarLayout.class);
    // Only a click handler is bound for btn_send, and it shares the same onClick as img_bg, so
    // onClick must tell the two apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TalentDetailsActivity target = this.target;
    // A second call to unbind on the same binding ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this check can detect any later call even though the fields
    // below are still being reset.
    this.target = null;

    target.imgBg = null;
    target.titlebar = null;
    target.toobbarColl = null;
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
    target.tvWorkExperience = null;
    target.tvEducExperience = null;
    target.tvIntroduction = null;
    target.recycleView = null;
    target.cardPhoto = null;
    target.tvMobile = null;
    target.tvWechat = null;
    target.tvQQ = null;
    target.tvEmail = null;
    target.layYesdownload = null;
    target.layNodownload = null;
    target.layAppbar = null;

    // Each anonymous listener holds the final target, so removing it drops the view's last path
    // back to the activity.
    imgBgView.setOnClickListener(null);
    imgBgView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
