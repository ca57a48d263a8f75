/*
 * Connects PagerFragment4 to its layout: the constructor looks up nine views by id in the given
 * root view and stores them in the fragment's fields, and unbind sets those fields back to null.
 * Each lookup fails with an error naming the field if the view is missing or of another class, and
 * a binding can be cleared only once.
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

public class PagerFragment4_ViewBinding implements Unbinder {
  private PagerFragment4 target;

  @UiThread
  public PagerFragment4_ViewBinding(PagerFragment4 target, View source) {
    this.target = target;

    // The string names the field in the failure message; each lookup is independent of the others.
    target.rlSuppliers = Utils.findRequiredViewAsType(source, R.id.rl_suppliers, "field 'rlSuppliers'", RelativeLayout.class);
    target.rlFresh = Utils.findRequiredViewAsType(source, R.id.rl_fresh, "field 'rlFresh'", RelativeLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    target.tvSuppliers = Utils.findRequiredViewAsType(source, R.id.tv_suppliers, "field 'tvSuppliers'", TextView.class);
    target.tvFresh = Utils.findRequiredViewAsType(source, R.id.tv_fresh, "field 'tvFresh'", TextView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PagerFragment4 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of this layout.
    target.rlSuppliers = null;
    target.rlFresh = null;
    target.rlSearch = null;
    target.rlAll = null;
    target.tvSuppliers = null;
    target.tvFresh = null;
    target.tvSearch = null;
    target.tvAll = null;
    target.pager = null;
  }
}
