/*
 * Binds UpdateResumeOtherActivity's view fields by id when constructed, and clears them in unbind.
 * The one-argument constructor uses the window's decor view as the lookup root. Every listed view
 * is required, and a missing or wrong-typed view fails during binding. tv_type also gets a
 * debouncing click listener that calls the activity's onClick.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;

public class UpdateResumeOtherActivity_ViewBinding implements Unbinder {
  private UpdateResumeOtherActivity target;

  /**
   * Kept so unbind can remove the click listener set on tv_type.
   */
  private View tvTypeView;

  @UiThread
  public UpdateResumeOtherActivity_ViewBinding(UpdateResumeOtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateResumeOtherActivity_ViewBinding(final UpdateResumeOtherActivity target,
      View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.edTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'edTitle'", EditText.class);
    // A single lookup serves both the tvType field and the click handler, so the cast and the
    // listener act on the same view.
    view = Utils.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'onClick'");
    target.tvType = Utils.castView(view, R.id.tv_type, "field 'tvType'", TextView.class);
    tvTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.rdQuan = Utils.findRequiredViewAsType(source, R.id.rd_quan, "field 'rdQuan'", RadioButton.class);
    target.rdJian = Utils.findRequiredViewAsType(source, R.id.rd_jian, "field 'rdJian'", RadioButton.class);
    target.rdAll = Utils.findRequiredViewAsType(source, R.id.rd_all, "field 'rdAll'", RadioButton.class);
    target.rdGroupFull = Utils.findRequiredViewAsType(source, R.id.rd_group_full, "field 'rdGroupFull'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateResumeOtherActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.edTitle = null;
    target.tvType = null;
    target.rdQuan = null;
    target.rdJian = null;
    target.rdAll = null;
    target.rdGroupFull = null;

    tvTypeView.setOnClickListener(null);
    tvTypeView = null;
  }
}
