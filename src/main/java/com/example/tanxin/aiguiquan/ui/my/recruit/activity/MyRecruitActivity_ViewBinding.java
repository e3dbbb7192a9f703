/*
 * Connects MyRecruitActivity's titlebar and recycleView fields and wires btn_send to its onClick
 * method, then undoes all of this in unbind. The one-argument constructor searches the activity
 * window's decor view, while the other searches the given root. The send button is stored so that
 * unbind can remove its listener.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class MyRecruitActivity_ViewBinding implements Unbinder {
  private MyRecruitActivity target;

  /**
   * Stored only so unbind can detach the click listener and drop the reference.
   */
  private View btnSendView;

  @UiThread
  public MyRecruitActivity_ViewBinding(MyRecruitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRecruitActivity_ViewBinding(final MyRecruitActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", EasyRecyclerView.class);
    View view;
    // findRequiredView throws if btn_send is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    btnSendView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // debounced before forwarding to onClick.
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
    MyRecruitActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.recycleView = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
