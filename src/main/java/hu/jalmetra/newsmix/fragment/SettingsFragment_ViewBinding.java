/*
 * Fills all eleven bound view fields of SettingsFragment from the inflated settings layout when
 * ButterKnife.bind(this, view) is called, and nulls each of them on unbind. The fragment's init
 * reads these fields right after binding, so every id listed here must be present in the layout.
 * The binder holds its target only between construction and unbind.
 */
package hu.jalmetra.newsmix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.jalmetra.newsmix.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field. The first failing lookup stops the rest, so later fields stay unset.
    target.cbMobileData = Utils.findRequiredViewAsType(source, R.id.cb_mobile_data, "field 'cbMobileData'", CheckBox.class);
    target.llChannels = Utils.findRequiredViewAsType(source, R.id.ll_channels, "field 'llChannels'", LinearLayout.class);
    target.sbTextSize = Utils.findRequiredViewAsType(source, R.id.sb_text_size, "field 'sbTextSize'", SeekBar.class);
    target.tv90 = Utils.findRequiredViewAsType(source, R.id.tv90, "field 'tv90'", TextView.class);
    target.tv100 = Utils.findRequiredViewAsType(source, R.id.tv100, "field 'tv100'", TextView.class);
    target.tv110 = Utils.findRequiredViewAsType(source, R.id.tv110, "field 'tv110'", TextView.class);
    target.tv120 = Utils.findRequiredViewAsType(source, R.id.tv120, "field 'tv120'", TextView.class);
    target.tvWebPage = Utils.findRequiredViewAsType(source, R.id.tv_web_page, "field 'tvWebPage'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvRights = Utils.findRequiredViewAsType(source, R.id.tv_rights, "field 'tvRights'", TextView.class);
    target.etImpressum = Utils.findRequiredViewAsType(source, R.id.et_impressum, "field 'etImpressum'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so the views are not kept
    // alive through the fragment.
    target.cbMobileData = null;
    target.llChannels = null;
    target.sbTextSize = null;
    target.tv90 = null;
    target.tv100 = null;
    target.tv110 = null;
    target.tv120 = null;
    target.tvWebPage = null;
    target.tvEmail = null;
    target.tvRights = null;
    target.etImpressum = null;
  }
}
