/*
 * Fills SuppliersFragment's title text and supplier list from the inflated layout when
 * ButterKnife.bind(this, view) is called, and nulls both fields on unbind.
 */
package hu.jalmetra.newsmix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class SuppliersFragment_ViewBinding implements Unbinder {
  private SuppliersFragment target;

  @UiThread
  public SuppliersFragment_ViewBinding(SuppliersFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The supplier list is bound to the rv_newsletters id, the list view of the shared layout that
    // SuppliersFragment inflates.
    target.rvSuppliers = Utils.findRequiredViewAsType(source, R.id.rv_newsletters, "field 'rvSuppliers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuppliersFragment target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvSuppliers = null;
  }
}
