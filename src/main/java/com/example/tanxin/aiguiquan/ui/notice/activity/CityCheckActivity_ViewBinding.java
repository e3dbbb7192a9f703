/*
 * Binds CityCheckActivity's four view fields to views found by id and clears them again later. The
 * one-argument constructor searches from the window's decor view. The two-argument constructor
 * looks up each id and throws if a view is missing or has another type. unbind nulls the fields
 * and may run only once: a second call finds target already cleared and throws
 * IllegalStateException.
 */
package com.example.tanxin.aiguiquan.ui.notice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;

import me.yokeyword.indexablerv.IndexableLayout;

public class CityCheckActivity_ViewBinding implements Unbinder {
  private CityCheckActivity target;

  @UiThread
  public CityCheckActivity_ViewBinding(CityCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityCheckActivity_ViewBinding(CityCheckActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
    target.indexableLayout = Utils.findRequiredViewAsType(source, R.id.indexableLayout, "field 'indexableLayout'", IndexableLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.searchview = null;
    target.indexableLayout = null;
    target.progress = null;
  }
}
