package hu.jalmetra.newsmix.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.adapter.NMPagerAdapter2;
import hu.jalmetra.newsmix.api.NMApi;
import hu.jalmetra.newsmix.dialog.NMProgressDialog;
import hu.jalmetra.newsmix.model.Supplier;
import hu.jalmetra.newsmix.utils.AnimationUtil;
import hu.jalmetra.newsmix.utils.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager fragment containing pages of my suppliers
 */
public class PagerFragment2 extends Fragment implements View.OnClickListener {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.rl_suppliers)
    RelativeLayout rlSuppliers;
    @BindView(R.id.rl_selected)
    RelativeLayout rlSelected;
    @BindView(R.id.tv_suppliers)
    TextView tvSuppliers;
    @BindView(R.id.tv_selected)
    TextView tvSelected;

    private NMPagerAdapter2 adapter;
    /**
     * Enlarged title size is the normal size times this ratio, e.g. 14dp becomes 18.2dp.
     */
    private final float SIZE_RATIO = 1.3f;
    /**
     * The selected tab's height is multiplied by this and the deselected tab's by its inverse
     * (about 0.77), so a tab that grows and later shrinks returns to its starting height.
     */
    private final float SCALE_FACTOR = 1.3f;
    /**
     * Previously selected page. It starts at 0, so the first setPage(0) enlarges the suppliers tab
     * and shrinks nothing.
     */
    private int lastPosition = 0;

    /**
     * Inflates the view and binds the views with ButterKnife
     * @return Pager fragment view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_2, container, false);
        ButterKnife.bind(this, view);

        rlSuppliers.setOnClickListener(this);
        rlSelected.setOnClickListener(this);

        getData();

        return view;
    }

    /**
     * Scales the selected page and that's title and resets the other
     * @param position Position of the currently selected page
     */
    private void setPage(int position) {
        float normalTextSize = DimensionUtil.dpToPx(14f);
        float enlargedTextSize = normalTextSize * SIZE_RATIO;

        // Only positions 0 and 1 are handled. Any other position changes no view but is still
        // stored as the last position.
        if (position == 0) {
            AnimationUtil.changeTextSize(tvSuppliers, normalTextSize,
                    enlargedTextSize);
            AnimationUtil.scaleViewY(rlSuppliers,
                    rlSuppliers.getLayoutParams().height, SCALE_FACTOR);
            if (this.lastPosition == 1) {
                AnimationUtil.changeTextSize(tvSelected, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlSelected,
                        rlSelected.getLayoutParams().height, 1 / SCALE_FACTOR);
            }
        } else if (position == 1) {
            AnimationUtil.changeTextSize(tvSelected, normalTextSize,
                    enlargedTextSize);
            AnimationUtil.scaleViewY(rlSelected,
                    rlSelected.getLayoutParams().height, SCALE_FACTOR);
            if (this.lastPosition == 0) {
                AnimationUtil.scaleViewY(rlSuppliers,
                        rlSuppliers.getLayoutParams().height, 1 / SCALE_FACTOR);
                AnimationUtil.changeTextSize(tvSuppliers, enlargedTextSize,
                        normalTextSize);
            }
        }

        // This must come after the branches because they read the previous page through
        // this.lastPosition.
        this.lastPosition = position;
    }

    /**
     * Gets data of the suppliers and the selected suppliers. Displays a progress dialog until the operation
     * is complete. Initializes the pager with the downloaded data.
     */
    private void getData() {
        new AsyncTask<Void, Void, Void>() {

            NMProgressDialog pd;
            private List<Supplier> allSuppliers;
            private List<Supplier> selectedSuppliers;
            private List<Integer> selectedSupplierIds;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new NMProgressDialog(getContext());
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Both requests share one try block. If either one throws, the lists stay null
                    // and onPostExecute skips building the pager.
                    allSuppliers = NMApi.getSuppliers().call();
                    selectedSupplierIds = NMApi.getSuppliersByDevice().call();
                    selectedSuppliers = getSelectedSuppliers(allSuppliers, selectedSupplierIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The dialog is dismissed before the null check, so it closes on failure too. On
                // failure the pager is left without an adapter and a message is shown. A screen
                // left meanwhile builds nothing.
                pd.dismiss();
                if (!isAdded()) return;
                if (allSuppliers != null && selectedSuppliers != null) {
                    initPager(allSuppliers, selectedSuppliers);
                } else {
                    Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Initializes the pager with the data
     * @param allSuppliers All suppliers
     * @param selectedSuppliers Selected suppliers
     */
    private void initPager(List<Supplier> allSuppliers, List<Supplier> selectedSuppliers) {
        // The hosting activity must be a MainActivity, or this cast throws.
        adapter = new NMPagerAdapter2((MainActivity) getActivity(), allSuppliers, selectedSuppliers);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // The page listener is only attached below, so the initial highlight has to be applied by
        // hand.
        setPage(0);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                setPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Filters out suppliers that are not selected
     * @param allSuppliers List of all suppliers
     * @param selectedSuppliersId List of the selected suppliers' ids
     * @return The list of the selected suppliers
     */
    private List<Supplier> getSelectedSuppliers(List<Supplier> allSuppliers, List<Integer> selectedSuppliersId) {
        // Results follow the order of the id list, not of allSuppliers. Ids with no matching
        // supplier are skipped. A repeated id adds the same supplier again. An empty id list gives
        // an empty result.
        List<Supplier> selectedSuppliers = new ArrayList<>();
        for (int id : selectedSuppliersId) {
            for (Supplier supplier : allSuppliers) {
                if (supplier.getId() == id) {
                    selectedSuppliers.add(supplier);
                    // Stops at the first supplier with this id, so duplicates in allSuppliers are
                    // added once.
                    break;
                }
            }
        }

        return selectedSuppliers;
    }

    /**
     * OnClick event handler for the onClickItem event of the views
     * @param v Clicked view
     */
    @Override
    public void onClick(View v) {
        // Compares against the bound views by identity. Any other view is ignored.
        if (v == rlSuppliers) {
            pager.setCurrentItem(0);
        } else if (v == rlSelected) {
            pager.setCurrentItem(1);
        }
    }
}
