/*
 * Binds the views of AssentFirmFragment's layout into its fields and routes clicks back to it. The
 * constructor looks each view up by ID under `source` and stores it in the matching target field
 * with its expected type. Five of the views (start, end, photo, submit, again) also get a
 * debouncing click listener that forwards to the one `target.onClick`. `unbind` undoes all of this
 * once: it nulls the target's view fields and detaches the five listeners.
 */
package com.example.tanxin.aiguiquan.ui.my.account.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tanxin.aiguiquan.R;

public class AssentFirmFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound. A null value marks the bindings as cleared, which is how
   * `unbind` detects a second call.
   */
  private AssentFirmFragment target;

  /**
   * These five views are kept separately from the target's fields so that `unbind` can still reach
   * them to remove their listeners after it has nulled those fields.
   */
  private View tvStartView;
  private View tvEndView;
  private View imgPhotoView;
  private View btnSumbitView;
  private View btnAgainView;

  @UiThread
  public AssentFirmFragment_ViewBinding(final AssentFirmFragment target, View source) {
    this.target = target;

    // A temporary reused for each view that needs both a field and a listener.
    View view;
    // `findRequiredViewAsType` throws if the ID is absent or the view has another type. The quoted
    // text only names the field in that error message.
    target.layPass = Utils.findRequiredViewAsType(source, R.id.lay_pass, "field 'layPass'", RelativeLayout.class);
    target.layFail = Utils.findRequiredViewAsType(source, R.id.lay_fail, "field 'layFail'", RelativeLayout.class);
    target.layAudit = Utils.findRequiredViewAsType(source, R.id.lay_audit, "field 'layAudit'", RelativeLayout.class);
    target.edNameFirm = Utils.findRequiredViewAsType(source, R.id.ed_name_firm, "field 'edNameFirm'", EditText.class);
    // This is bound as an EditText, so the layout view with this ID must be an EditText or binding
    // fails.
    target.tvNamePreson = Utils.findRequiredViewAsType(source, R.id.tv_name_preson, "field 'tvNamePreson'", EditText.class);
    target.edId = Utils.findRequiredViewAsType(source, R.id.ed_id, "field 'edId'", EditText.class);
    // The lookup and the cast are separate steps here because the raw View is also needed, both to
    // attach the listener and to keep in `tvStartView`.
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onClick'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartView = view;
    // A debouncing listener drops a repeat click that arrives before the previous one has been
    // handled. All five listeners call the same `onClick`, so that method has to switch on the
    // view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onClick'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    tvEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox gets only a field and no listener, so any reaction to it is left to the
    // fragment.
    target.checkLong = Utils.findRequiredViewAsType(source, R.id.check_long, "field 'checkLong'", CheckBox.class);
    target.edAddres = Utils.findRequiredViewAsType(source, R.id.ed_addres, "field 'edAddres'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_photo, "field 'imgPhoto' and method 'onClick'");
    target.imgPhoto = Utils.castView(view, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
    imgPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sumbit, "field 'btnSumbit' and method 'onClick'");
    target.btnSumbit = Utils.castView(view, R.id.btn_sumbit, "field 'btnSumbit'", Button.class);
    btnSumbitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layNotcertified = Utils.findRequiredViewAsType(source, R.id.lay_notcertified, "field 'layNotcertified'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_again, "field 'btnAgain' and method 'onClick'");
    target.btnAgain = Utils.castView(view, R.id.btn_again, "field 'btnAgain'", Button.class);
    btnAgainView = view;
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
    AssentFirmFragment target = this.target;
    // Calling `unbind` twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the destroyed layout's views.
    target.layPass = null;
    target.layFail = null;
    target.layAudit = null;
    target.edNameFirm = null;
    target.tvNamePreson = null;
    target.edId = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.checkLong = null;
    target.edAddres = null;
    target.imgPhoto = null;
    target.btnSumbit = null;
    target.layNotcertified = null;
    target.btnAgain = null;

    // Each listener is an anonymous class that holds `target`. Clearing it stops the views from
    // keeping the fragment reachable.
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    tvEndView.setOnClickListener(null);
    tvEndView = null;
    imgPhotoView.setOnClickListener(null);
    imgPhotoView = null;
    btnSumbitView.setOnClickListener(null);
    btnSumbitView = null;
    btnAgainView.setOnClickListener(null);
    btnAgainView = null;
  }
}
