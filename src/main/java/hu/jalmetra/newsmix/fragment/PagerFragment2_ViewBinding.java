/*
 * Connects PagerFragment2 to its layout: the constructor finds the pager, the two header layouts
 * and their two titles by id in the given root view and stores them in the fragment's fields, and
 * unbind sets those fields back to null.
 */
package hu.jalmetra.newsmix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class PagerFragment2_ViewBinding implements Unbinder {
  private PagerFragment2 target;

  @UiThread
  public PagerFragment2_ViewBinding(PagerFragment2 target, View source) {
    this.target = target;

    // Fails with a message naming the field if the view is missing from the layout or is not of
    // the given class.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.rlSuppliers = Utils.findRequiredViewAsType(source, R.id.rl_suppliers, "field 'rlSuppliers'", RelativeLayout.class);
    target.rlSelected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rlSelected'", RelativeLayout.class);
    target.tvSuppliers = Utils.findRequiredViewAsType(source, R.id.tv_suppliers, "field 'tvSuppliers'", TextView.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PagerFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw at the check above instead
    // of running twice.
    this.target = null;

    target.pager = null;
    target.rlSuppliers = null;
    target.rlSelected = null;
    target.tvSuppliers = null;
    target.tvSelected = null;
  }
}
