/*
 * Connects UpdatePublisherActivity's annotated view fields to the views in its layout and releases
 * them again. The binding constructor looks up every required id under a root view, checks its
 * type and stores it in the matching activity field. unbind clears those fields and the saved
 * target.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;

public class UpdatePublisherActivity_ViewBinding implements Unbinder {
  private UpdatePublisherActivity target;

  @UiThread
  public UpdatePublisherActivity_ViewBinding(UpdatePublisherActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePublisherActivity_ViewBinding(UpdatePublisherActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is of another class; the
    // quoted field name is used in that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.edCompanyName = Utils.findRequiredViewAsType(source, R.id.ed_companyName, "field 'edCompanyName'", EditText.class);
    target.edContacts = Utils.findRequiredViewAsType(source, R.id.ed_contacts, "field 'edContacts'", EditText.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edWechat = Utils.findRequiredViewAsType(source, R.id.ed_wechat, "field 'edWechat'", EditText.class);
    target.edQq = Utils.findRequiredViewAsType(source, R.id.ed_qq, "field 'edQq'", EditText.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'edEmail'", EditText.class);
    target.edAddres = Utils.findRequiredViewAsType(source, R.id.ed_addres, "field 'edAddres'", EditText.class);
    target.imgAttest = Utils.findRequiredViewAsType(source, R.id.img_attest, "field 'imgAttest'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePublisherActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first keeps any later unbind on the throwing path.
    this.target = null;

    target.titlebar = null;
    target.edCompanyName = null;
    target.edContacts = null;
    target.edPhone = null;
    target.edWechat = null;
    target.edQq = null;
    target.edEmail = null;
    target.edAddres = null;
    target.imgAttest = null;
  }
}
