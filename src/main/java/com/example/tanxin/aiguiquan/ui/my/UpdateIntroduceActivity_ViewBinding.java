/*
 * Binds UpdateIntroduceActivity's four view fields to their views by id and clears them on unbind.
 * The one-argument constructor looks them up in the activity window's decor view. Each lookup
 * through ButterKnife's required-view helper throws if the id is missing or the view has a
 * different type.
 */
package com.example.tanxin.aiguiquan.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;

public class UpdateIntroduceActivity_ViewBinding implements Unbinder {
  private UpdateIntroduceActivity target;

  @UiThread
  public UpdateIntroduceActivity_ViewBinding(UpdateIntroduceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateIntroduceActivity_ViewBinding(UpdateIntroduceActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.edIntroduce = Utils.findRequiredViewAsType(source, R.id.ed_introduce, "field 'edIntroduce'", EditText.class);
    target.tvNowlines = Utils.findRequiredViewAsType(source, R.id.tv_nowlines, "field 'tvNowlines'", TextView.class);
    target.tvMaxlines = Utils.findRequiredViewAsType(source, R.id.tv_maxlines, "field 'tvMaxlines'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateIntroduceActivity target = this.target;
    // unbind works once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.edIntroduce = null;
    target.tvNowlines = null;
    target.tvMaxlines = null;
  }
}
