/*
 * Binds UpdatePsdActivity's views from a root view into its fields and sends clicks on the two eye
 * icons to its onClick; unbind clears the fields and detaches those listeners. The one-argument
 * constructor uses the window's decor view as root, so it needs the content view to be set
 * already.
 */
package com.example.tanxin.aiguiquan.ui.my.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;

public class UpdatePsdActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks an already-unbound instance.
   */
  private UpdatePsdActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's own field has been nulled.
   */
  private View viewImgSeeOld;

  private View viewImgSeeNew;

  @UiThread
  public UpdatePsdActivity_ViewBinding(UpdatePsdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePsdActivity_ViewBinding(final UpdatePsdActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.edPsdOld = Utils.findRequiredViewAsType(source, R.id.ed_psd_old, "field 'edPsdOld'", EditText.class);
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.img_see_old, "field 'imgSeeOld' and method 'onClick'");
    target.imgSeeOld = Utils.castView(view, R.id.img_see_old, "field 'imgSeeOld'", ImageView.class);
    viewImgSeeOld = view;
    // DebouncingOnClickListener forwards through doClick, so both icons share the activity's
    // single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edPsdNew = Utils.findRequiredViewAsType(source, R.id.ed_psd_new, "field 'edPsdNew'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_see_new, "field 'imgSeeNew' and method 'onClick'");
    target.imgSeeNew = Utils.castView(view, R.id.img_see_new, "field 'imgSeeNew'", ImageView.class);
    viewImgSeeNew = view;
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
    UpdatePsdActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.edPsdOld = null;
    target.imgSeeOld = null;
    target.edPsdNew = null;
    target.imgSeeNew = null;

    // Listeners are removed so the views no longer reference the activity after unbinding.
    viewImgSeeOld.setOnClickListener(null);
    viewImgSeeOld = null;
    viewImgSeeNew.setOnClickListener(null);
    viewImgSeeNew = null;
  }
}
