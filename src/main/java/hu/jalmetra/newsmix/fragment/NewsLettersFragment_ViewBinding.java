/*
 * Binds NewsLettersFragment's title text and newsletter list to the layout by id, and clears them
 * on unbind. A missing or mistyped view throws at binding time, naming the field.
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

public class NewsLettersFragment_ViewBinding implements Unbinder {
  private NewsLettersFragment target;

  @UiThread
  public NewsLettersFragment_ViewBinding(NewsLettersFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvNewsLetters = Utils.findRequiredViewAsType(source, R.id.rv_newsletters, "field 'rvNewsLetters'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsLettersFragment target = this.target;
    // Unbind works once; calling it again throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvNewsLetters = null;
  }
}
