/*
 * A modal busy indicator: a centered, non-cancelable dialog with the transparent style, holding
 * one 100 by 100 pixel image that spins while the dialog is shown.
 */
package hu.jalmetra.newsmix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.jalmetra.newsmix.R;

public class NMProgressDialog extends Dialog {

    private ImageView iv;

    public NMProgressDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        LinearLayout layout = new LinearLayout(getContext());
        // Sizes are raw pixels, so the spinner looks smaller on denser screens.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(100, 100);
        llParam.gravity = Gravity.CENTER;
        iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.progress);
        layout.addView(iv, llParam);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // A new rotation starts on every show: one full turn about the image's center every 2000
        // ms at constant speed, repeating without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(2000);

        iv.setAnimation(anim);
        iv.startAnimation(anim);
    }
}
