/*
 * Connects RefreshActivity's annotated fields and its onClick method to views of the layout, and
 * undoes both in unbind. The one-argument constructor searches from the window's decor view, and
 * every lookup is required, so a missing view id fails at binding time. The refresh and pay
 * buttons both call target.onClick through debouncing listeners. unbind clears the fields and
 * listeners once and throws if called again.
 */
package com.example.tanxin.aiguiquan.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.widget.TitleBar;

public class RefreshActivity_ViewBinding implements Unbinder {
  private RefreshActivity target;

  /**
   * Kept so unbind can remove the click listeners after the target fields are cleared.
   */
  private View btnRefreshView;
  private View btnPayView;

  @UiThread
  public RefreshActivity_ViewBinding(RefreshActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefreshActivity_ViewBinding(final RefreshActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onClick'");
    target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    btnRefreshView = view;
    // The debouncing listener drops taps that follow too quickly, so a double tap does not send
    // two refresh or pay requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recycleFindpayment = Utils.findRequiredViewAsType(source, R.id.recycle_findpayment, "field 'recycleFindpayment'", RecyclerView.class);
    target.recyclePay = Utils.findRequiredViewAsType(source, R.id.recycle_pay, "field 'recyclePay'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefreshActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.btnRefresh = null;
    target.btnPay = null;
    target.recycleFindpayment = null;
    target.recyclePay = null;

    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
