/*
 * Connects the annotated fields of MyRecruitDetailActivity to views in its layout and later
 * releases them. The constructor looks up each of the 25 views by id in the given source view. It
 * requires each view to exist and to have the field's type, then writes it into the activity.
 * unbind sets every field back to null and drops the reference to the activity, and a second call
 * throws.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class MyRecruitDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private MyRecruitDetailActivity target;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the lookups fail.
   */
  @UiThread
  public MyRecruitDetailActivity_ViewBinding(MyRecruitDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRecruitDetailActivity_ViewBinding(MyRecruitDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description when the id is absent or the
    // view has another class, so a layout change shows up here and not later as a null field.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.tvBrowse = Utils.findRequiredViewAsType(source, R.id.tv_browse, "field 'tvBrowse'", TextView.class);
    target.tvSendNum = Utils.findRequiredViewAsType(source, R.id.tv_sendNum, "field 'tvSendNum'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_typeName, "field 'tvTypeName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvFulltime = Utils.findRequiredViewAsType(source, R.id.tv_fulltime, "field 'tvFulltime'", TextView.class);
    target.tvRecruitNum = Utils.findRequiredViewAsType(source, R.id.tv_recruitNum, "field 'tvRecruitNum'", TextView.class);
    target.tvSalaryType = Utils.findRequiredViewAsType(source, R.id.tv_salaryType, "field 'tvSalaryType'", TextView.class);
    target.tvCityName = Utils.findRequiredViewAsType(source, R.id.tv_cityName, "field 'tvCityName'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_companyName, "field 'tvCompanyName'", TextView.class);
    target.imgRenzheng = Utils.findRequiredViewAsType(source, R.id.img_renzheng, "field 'imgRenzheng'", ImageView.class);
    target.tvContacts = Utils.findRequiredViewAsType(source, R.id.tv_contacts, "field 'tvContacts'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_QQ, "field 'tvQQ'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // The two description fields are ExpandableTextView, so their views in the layout must be of
    // that class and not a plain TextView.
    target.tvJobdetail = Utils.findRequiredViewAsType(source, R.id.tv_jobdetail, "field 'tvJobdetail'", ExpandableTextView.class);
    target.tvCompanyIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_companyIntroduction, "field 'tvCompanyIntroduction'", ExpandableTextView.class);
    target.myupdate = Utils.findRequiredViewAsType(source, R.id.myupdate, "field 'myupdate'", ImageView.class);
    target.otherupdate = Utils.findRequiredViewAsType(source, R.id.otherupdate, "field 'otherupdate'", ImageView.class);
    target.detailupdate = Utils.findRequiredViewAsType(source, R.id.detailupdate, "field 'detailupdate'", ImageView.class);
    target.companyupdate = Utils.findRequiredViewAsType(source, R.id.companyupdate, "field 'companyupdate'", ImageView.class);
  }

  /**
   * Meant to run when the activity is torn down; subclasses that override it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyRecruitDetailActivity target = this.target;
    // Guards against unbinding twice, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the views be garbage-collected once the activity is gone, and any
    // later use of them throws NullPointerException.
    target.titlebar = null;
    target.tvBrowse = null;
    target.tvSendNum = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.tvTypeName = null;
    target.tvSex = null;
    target.tvFulltime = null;
    target.tvRecruitNum = null;
    target.tvSalaryType = null;
    target.tvCityName = null;
    target.tvCompanyName = null;
    target.imgRenzheng = null;
    target.tvContacts = null;
    target.tvMobile = null;
    target.tvWechat = null;
    target.tvQQ = null;
    target.tvEmail = null;
    target.tvAddress = null;
    target.tvJobdetail = null;
    target.tvCompanyIntroduction = null;
    target.myupdate = null;
    target.otherupdate = null;
    target.detailupdate = null;
    target.companyupdate = null;
  }
}
