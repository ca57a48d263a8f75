/*
 * Shows a non-cancelable dialog that loads the category list from the backend and lets the user
 * tick categories. When OK is pressed, the ticked ones go to the subclass's onSelectedCategories.
 * The constructor builds the view, wires both buttons and starts the load. The list stays empty
 * until the response arrives on the main thread, and a failed load leaves it empty and shows a
 * toast.
 */
package hu.jalmetra.newsmix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.adapter.CategoryAdapter;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.utils.NetworkUtil;

import java.util.List;

public abstract class CategoryChooserDialog extends Dialog{

    @BindView(R.id.tv)
    TextView tvTitle;
    @BindView(R.id.rv_categories)
    RecyclerView rvCategories;
    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.bt_cancel)
    Button btCancel;

    private List<Category> categories;
    private CategoryAdapter adapter;

    public CategoryChooserDialog(@NonNull Context context) {
        super(context);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and taps outside do not close it; only the two buttons do.
        setCancelable(false);

        setContentView(R.layout.dialog_categories);
        // Must follow setContentView, because binding looks up the annotated views in the content
        // that was just set.
        ButterKnife.bind(this);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the categories have loaded there is no choice to pass on.
                if (adapter != null) onSelectedCategories(adapter.getSelectedCategories());
                dismiss();
            }
        });

        // Started last, once the views are bound, since the response handler writes into
        // rvCategories.
        getCategories();
    }

    private void getCategories() {
        NetworkUtil.run(getContext(), new Runnable() {
            @Override
            public void run() {
                NMApiUtil.getInstance(getContext()).getCategories(new NMApiUtil.ResponseListener<List<Category>>() {
                    @Override
                    public void onResponse(List<Category> details) {
                        categories = details;
                        rvCategories.setLayoutManager(new LinearLayoutManager(getContext()));
                        // The adapter is kept so that OK can read the ticked categories from it.
                        rvCategories.setAdapter(adapter = new CategoryAdapter(categories));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // No retry is made, so the user can only close the dialog.
                        Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, null, null);
    }

    /**
     * Called from OK with the adapter's selection, before the dialog is dismissed.
     */
    public abstract void onSelectedCategories(List<Category> categories);
}
