/*
 * Lists suppliers handed in as fragment arguments and opens the newsletters of the one the user
 * selects. newInstance turns the list into JSON under the "suppliers" key. init parses it back,
 * shows it in a RecyclerView through SupplierAdapter and puts the count in the title. A selection
 * fetches that supplier's newsletters through NetworkUtil.run and passes them to the host
 * activity, which must be a MainActivity.
 */
package hu.jalmetra.newsmix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.adapter.SupplierAdapter;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.callback.OnItemSelectListener;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.Supplier;
import hu.jalmetra.newsmix.utils.NetworkUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SuppliersFragment extends Fragment {

    private MainActivity mainActivity;

    private SupplierAdapter adapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rv_newsletters)
    RecyclerView rvSuppliers;


    public static SuppliersFragment newInstance(List<Supplier> items) {
        SuppliersFragment fragment = new SuppliersFragment();

        Bundle bundle = new Bundle();

        // The list is stored as a JSON string so that it fits in the Bundle; init reads it back
        // under the same key.
        String supplierString = new Gson().toJson(items);
        bundle.putString("suppliers", supplierString);

        fragment.setArguments(bundle);

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsletters, container, false);
        ButterKnife.bind(this, view);

        // The cast throws if the fragment is hosted by any other activity; the field is needed by
        // the selection handler.
        mainActivity = (MainActivity) getActivity();

        init();

        return view;
    }


    private void init() {

        String supplierString = getArguments().getString("suppliers");

        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build Supplier objects rather than plain maps.
        Type type = new TypeToken<List<Supplier>>() {
        }.getType();
        List<Supplier> items = new Gson().fromJson(supplierString, type);

        rvSuppliers.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SupplierAdapter(items);
        rvSuppliers.setAdapter(adapter);

        adapter.setOnItemSelectListener(new OnItemSelectListener<Supplier>() {
            @Override
            public void onItemSelected(Supplier item, int position) {
                showNewsLetters(item);
            }
        });

        // The count is passed as a string into the title format, e.g. three suppliers give "3".
        tvTitle.setText(getString(R.string.search_result_suppliers, "" + items.size()));

    }


    private void showNewsLetters(final Supplier supplier) {
        NetworkUtil.run(mainActivity, new Runnable() {
            @Override
            public void run() {
                // Fetch errors are ignored, so a failed request simply leaves the list screen in
                // place.
                NMApiUtil.getInstance(mainActivity).getNewsLettersBySupplier(supplier, new NMApiUtil.ResponseListener<List<NewsLetter>>() {
                    @Override
                    public void onResponse(List<NewsLetter> newsLetters) {
                        // A screen left meanwhile opens nothing.
                        if (!isAdded()) return;
                        mainActivity.onNewsLetters(newsLetters, getString(R.string.suppliers));
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }
                });
            }
        }, null, null);
    }
}
