/*
 * Connects the three annotated view fields of PushChannelsDialog to the views with matching ids,
 * searching the window's decor view when only the dialog is given, and sets them to null on
 * unbind.
 */
package hu.jalmetra.newsmix.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class PushChannelsDialog_ViewBinding implements Unbinder {
  private PushChannelsDialog target;

  @UiThread
  public PushChannelsDialog_ViewBinding(PushChannelsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushChannelsDialog_ViewBinding(PushChannelsDialog target, View source) {
    this.target = target;

    // Each field is filled only if a view with that id exists and has the field's type.
    target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'btOk'", Button.class);
    target.btCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'btCancel'", Button.class);
    target.rvChannels = Utils.findRequiredViewAsType(source, R.id.rv_channels, "field 'rvChannels'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushChannelsDialog target = this.target;
    // Unbinding a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btOk = null;
    target.btCancel = null;
    target.rvChannels = null;
  }
}
