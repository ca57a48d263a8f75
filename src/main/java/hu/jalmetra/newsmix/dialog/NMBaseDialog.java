/*
 * Base for a non-cancelable message dialog with up to two text buttons. Subclasses supply
 * onNegative and onPositive, and the constructor fills in the message and labels and wires the
 * buttons. Each button runs its callback and then closes the dialog.
 */
package hu.jalmetra.newsmix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.R;

public abstract class NMBaseDialog extends Dialog{

    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.ll_positive)
    LinearLayout llPositive;
    @BindView(R.id.ll_negative)
    LinearLayout llNegative;
    @BindView(R.id.tv_positive)
    TextView tvPositive;
    @BindView(R.id.tv_negative)
    TextView tvNegative;

    public NMBaseDialog(Context context, String message, String negative, String positive) {
        super(context);

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and taps outside are ignored; only the buttons close it.
        setCancelable(false);
        setContentView(R.layout.dialog_base);
        ButterKnife.bind(this);

        tvMessage.setText(message);

        // A null or empty label hides that button's whole row, so passing only positive gives a
        // one-button dialog.
        if (TextUtils.isEmpty(negative)) llNegative.setVisibility(View.GONE);
        if (TextUtils.isEmpty(positive)) llPositive.setVisibility(View.GONE);

        tvNegative.setText(negative);
        tvPositive.setText(positive);

        llNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog open.
                onNegative();
                dismiss();
            }
        });

        llPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
                dismiss();
            }
        });
    }

    public abstract void onNegative();
    public abstract void onPositive();
}
