/*
 * Connects DownloadRecruitActivity's titlebar and recycleView fields to views in its layout, and
 * clears them again in unbind. The one-argument constructor searches the activity window's decor
 * view, while the two-argument one searches the given root.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class DownloadRecruitActivity_ViewBinding implements Unbinder {
  private DownloadRecruitActivity target;

  @UiThread
  public DownloadRecruitActivity_ViewBinding(DownloadRecruitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadRecruitActivity_ViewBinding(DownloadRecruitActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has a different type, so the
    // layout must contain both views.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadRecruitActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.recycleView = null;
  }
}
