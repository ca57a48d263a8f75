/*
 * Connects the five annotated view fields of NMBaseDialog to the views with matching ids, and sets
 * them back to null on unbind. The one-argument constructor searches the dialog window's decor
 * view, so it needs setContentView to have run first, which NMBaseDialog's constructor does before
 * binding.
 */
package hu.jalmetra.newsmix.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class NMBaseDialog_ViewBinding implements Unbinder {
  private NMBaseDialog target;

  @UiThread
  public NMBaseDialog_ViewBinding(NMBaseDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NMBaseDialog_ViewBinding(NMBaseDialog target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    // Rows and their labels are bound separately: the rows take the clicks and the visibility
    // changes, and the text views only take the label text.
    target.llPositive = Utils.findRequiredViewAsType(source, R.id.ll_positive, "field 'llPositive'", LinearLayout.class);
    target.llNegative = Utils.findRequiredViewAsType(source, R.id.ll_negative, "field 'llNegative'", LinearLayout.class);
    target.tvPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'tvPositive'", TextView.class);
    target.tvNegative = Utils.findRequiredViewAsType(source, R.id.tv_negative, "field 'tvNegative'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NMBaseDialog target = this.target;
    // Clearing twice is rejected with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.llPositive = null;
    target.llNegative = null;
    target.tvPositive = null;
    target.tvNegative = null;
  }
}
