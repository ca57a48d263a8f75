/*
 * Connects ComplainFragment's list and send button to the inflated layout by id, and clears them
 * again on unbind. findRequiredViewAsType fails at once if a view is missing or of the wrong type,
 * naming the field in its message.
 */
package hu.jalmetra.newsmix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class ComplainFragment_ViewBinding implements Unbinder {
  private ComplainFragment target;

  @UiThread
  public ComplainFragment_ViewBinding(ComplainFragment target, View source) {
    this.target = target;

    target.rvComplaints = Utils.findRequiredViewAsType(source, R.id.rv_complaints, "field 'rvComplaints'", RecyclerView.class);
    target.btSend = Utils.findRequiredViewAsType(source, R.id.bt_send, "field 'btSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplainFragment target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvComplaints = null;
    target.btSend = null;
  }
}
