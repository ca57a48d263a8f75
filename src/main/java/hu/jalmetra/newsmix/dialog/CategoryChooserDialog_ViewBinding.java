/*
 * Connects the four annotated view fields of CategoryChooserDialog to the views with matching ids,
 * and clears them again on unbind. When only the dialog is given, the lookup runs in its window's
 * decor view, which holds the content set by setContentView.
 */
package hu.jalmetra.newsmix.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class CategoryChooserDialog_ViewBinding implements Unbinder {
  private CategoryChooserDialog target;

  @UiThread
  public CategoryChooserDialog_ViewBinding(CategoryChooserDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryChooserDialog_ViewBinding(CategoryChooserDialog target, View source) {
    this.target = target;

    // Each lookup checks the view against the field's type, and the text names the field in the
    // error if the view is missing.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tvTitle'", TextView.class);
    target.rvCategories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'rvCategories'", RecyclerView.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'btOk'", Button.class);
    target.btCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'btCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryChooserDialog target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvCategories = null;
    target.btOk = null;
    target.btCancel = null;
  }
}
