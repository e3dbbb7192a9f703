/*
 * Connects SendResumeActivity to its layout: the constructor looks up the title bar and list by
 * id, stores them in the activity's fields, and attaches a click listener on the send button that
 * calls the activity's onClick. DebouncingOnClickListener drops rapid repeat taps. The button view
 * is kept in a field so unbind can remove its listener; unbind clears the activity's fields and
 * the target, and a second call throws IllegalStateException.
 */
package com.example.tanxin.aiguiquan.ui.notice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;

public class SendResumeActivity_ViewBinding implements Unbinder {
  private SendResumeActivity target;

  private View view2131689609;

  @UiThread
  public SendResumeActivity_ViewBinding(SendResumeActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendResumeActivity_ViewBinding(final SendResumeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    view2131689609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendResumeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.recycle = null;

    view2131689609.setOnClickListener(null);
    view2131689609 = null;
  }
}
