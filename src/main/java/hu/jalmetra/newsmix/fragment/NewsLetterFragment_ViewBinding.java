/*
 * Attaches NewsLetterFragment's heart icon, favourite and share rows, and WebView to the layout by
 * id, and nulls them on unbind. Each lookup throws straight away if the view is absent or of
 * another type, with the field name in the message. A layout change therefore shows up at binding
 * rather than later.
 */
package hu.jalmetra.newsmix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class NewsLetterFragment_ViewBinding implements Unbinder {
  private NewsLetterFragment target;

  @UiThread
  public NewsLetterFragment_ViewBinding(NewsLetterFragment target, View source) {
    this.target = target;

    target.ivHeart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'ivHeart'", ImageView.class);
    target.rlFavourite = Utils.findRequiredViewAsType(source, R.id.rl_favourites, "field 'rlFavourite'", RelativeLayout.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rlShare'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsLetterFragment target = this.target;
    // A repeated unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeart = null;
    target.rlFavourite = null;
    target.rlShare = null;
    target.webView = null;
  }
}
