/*
 * Builds a four-tab screen over a ViewPager whose header strip enlarges, stretches and recolors
 * the selected tab and restores the previous one. Data comes from the static DataContainer lists
 * when all four are already set. Otherwise an AsyncTask loads them from NMApi behind a progress
 * dialog, stores them in DataContainer, and then builds the pager, shows a load-failure message,
 * or opens a first-run dialog when no supplier is selected. The current tab is kept in
 * lastPosition and mirrored into the fragment arguments under "last_position", so the position
 * given to newInstance is the tab the pager opens on. The adapter's refresh callback reloads the
 * device's newsletters into DataContainer and notifies the adapter.
 */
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

import hu.jalmetra.newsmix.DataContainer;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.adapter.NMPagerAdapter4;
import hu.jalmetra.newsmix.api.NMApi;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.callback.NMPagerAdapter4Callback;
import hu.jalmetra.newsmix.dialog.NMBaseDialog;
import hu.jalmetra.newsmix.dialog.NMProgressDialog;
import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.Supplier;
import hu.jalmetra.newsmix.utils.AnimationUtil;
import hu.jalmetra.newsmix.utils.DimensionUtil;
import hu.jalmetra.newsmix.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager fragment with four tabbed pages: suppliers, fresh, search and all
 */
public class PagerFragment4 extends Fragment implements View.OnClickListener {

    /**
     * The four header layouts double as tab buttons: onClick maps each one to a page index from 0
     * to 3, and setPage scales and recolors the one that matches the selected page.
     */
    @BindView(R.id.rl_suppliers)
    RelativeLayout rlSuppliers;
    @BindView(R.id.rl_fresh)
    RelativeLayout rlFresh;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Titles inside the headers; setPage grows the selected tab's text by SIZE_RATIO and shrinks
     * the previously selected one back.
     */
    @BindView(R.id.tv_suppliers)
    TextView tvSuppliers;
    @BindView(R.id.tv_fresh)
    TextView tvFresh;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_all)
    TextView tvAll;

    /**
     * Null until initPager runs; refreshNewsLetters notifies it, and that only happens through the
     * listener set in initPager, so the adapter exists by then.
     */
    private NMPagerAdapter4 adapter;
    /**
     * Header background colors for the selected and unselected tab, filled in onCreateView.
     */
    private int colorSelected;
    private int colorUnselected;
    /**
     * SIZE_RATIO scales title text and SCALE_FACTOR scales header height; shrinking uses 1 /
     * SCALE_FACTOR, and 1.3 × (1 / 1.3) = 1, so one grow followed by one shrink cancels out.
     */
    private final float SIZE_RATIO = 1.3f;
    private final float SCALE_FACTOR = 1.3f;
    /**
     * Index of the tab currently shown; setPage reads it as the previous tab before replacing it,
     * and initPager overwrites this starting 0 with the value stored in the arguments.
     */
    private int lastPosition = 0;

    /**
     * Inflates the view and binds the views with ButterKnife
     * @return Pager fragment view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_4, container, false);
        ButterKnife.bind(this, view);

        rlSuppliers.setOnClickListener(this);
        rlFresh.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        rlAll.setOnClickListener(this);

        // Read before getData because getData can build the pager at once from cached lists, and
        // setPage animates between these two colors.
        colorSelected = getResources().getColor(R.color.orange_dark);
        colorUnselected = getResources().getColor(R.color.orange_tab);

        // Either builds the pager immediately or starts a background load; in the latter case the
        // view is returned before the data arrives.
        getData();

        return view;
    }

    /**
     * Initializes the pager with the downloaded data
     */
    private void initPager(List<Supplier> suppliers, List<NewsLetter> selectedNewsLetters, List<Category>
            categories, List<NewsLetter> allNewsLetters) {
        // Requires arguments, as set by newInstance; getInt yields 0 when the key is missing.
        // Example: newInstance(2) makes the pager open on page 2.
        lastPosition = getArguments().getInt("last_position");
        adapter = new NMPagerAdapter4((MainActivity) getActivity(), suppliers, selectedNewsLetters, categories, allNewsLetters);
        // The adapter calls back through this listener when its newsletters need reloading.
        adapter.setRefreshListener(new NMPagerAdapter4Callback() {
            @Override
            public void onNewsLettersRefresh() {
                refreshNewsLetters();
            }
        });
        pager.setAdapter(adapter);
        // Selected before the page listener is attached below, so onPageSelected does not fire for
        // it and setPage is called directly. Because lastPosition already equals the position
        // here, setPage only enlarges that tab, as no reset branch matches the same index.
        pager.setCurrentItem(lastPosition);
        setPage(lastPosition);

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
     * Saves page position
     */
    private void saveLastPosition() {
        // Writes into the same Bundle the fragment holds, so a later initPager on this fragment
        // reopens the last shown tab.
        Bundle args = getArguments();
        args.putInt("last_position", lastPosition);
        setArguments(args);
    }

    /**
     * Refreshes the selected newsletters list
     */
    private void refreshNewsLetters() {
        // The request is handed to NetworkUtil.run; errors are ignored, leaving the cached list
        // and the pages as they were.
        NetworkUtil.run(getContext(), new Runnable() {
            @Override
            public void run() {
                NMApiUtil.getInstance(getContext()).getNewsLettersByDevice(new NMApiUtil.ResponseListener<List<NewsLetter>>() {
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onResponse(List<NewsLetter> response) {
                        // The response replaces the shared static list that getData reads on the
                        // next build; notifyDataSetChanged then asks the pager to refresh its
                        // pages.
                        DataContainer.newsLetters = response;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, null, null);
    }

    /**
     * Gets data for subfragments
     */
    private void getData() {
        // All four cached lists must be non-null to skip the load, and then the pager is built at
        // once with no dialog. This path does not check for an empty supplier list, so the
        // first-run dialog only comes after a fresh load.
        if (DataContainer.suppliers != null && DataContainer.newsLetters != null && DataContainer
                .allNewsLetters != null && DataContainer.categories != null) {
            initPager(DataContainer.suppliers, DataContainer.newsLetters, DataContainer.categories,
                    DataContainer.allNewsLetters);
        } else {
            new AsyncTask<Void, Void, Void>() {

                NMProgressDialog pd;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    pd = new NMProgressDialog(getContext());
                    pd.show();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // contains compares each supplier id against the selected ids, so the
                        // result keeps the order of the full list and holds each supplier at most
                        // once, even if an id repeats.
                        List<Integer> selectedSuppliersId = NMApi.getSuppliersByDevice().call();
                        List<Supplier> allSuppliers = NMApi.getSuppliers().call();

                        List<Supplier> selectedSuppliers = new ArrayList<>();
                        for (Supplier supplier : allSuppliers) {
                            if (selectedSuppliersId.contains(supplier.getId())) {
                                selectedSuppliers.add(supplier);
                            }
                        }

                        // Suppliers are cached before the other three requests. If a later request
                        // throws, the rest of the block is skipped and the remaining lists keep
                        // whatever they held, so a null among them makes the next getData call
                        // load everything again.
                        DataContainer.suppliers = selectedSuppliers;
                        DataContainer.newsLetters = NMApi.getNewsLettersByDevice().call();
                        DataContainer.categories = NMApi.getCategories().call();
                        DataContainer.allNewsLetters = NMApi.searchNewsLetter("", new int[0]).call();
                    } catch (Exception e) {
                        // A failure only prints the trace; onPostExecute decides what to show from
                        // which cached lists are null.
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Dismissed first so the dialog closes on every outcome, including when the
                    // fragment is no longer added.
                    pd.dismiss();
                    // A screen left meanwhile shows nothing.
                    if (!isAdded()) return;
                    // Empty suppliers open the first-run dialog instead of the pager. A failed
                    // first request that leaves suppliers null shows a message.
                    if (DataContainer.suppliers != null && !DataContainer.suppliers.isEmpty()) {
                        // Guards the other three lists. If any of them is null, a message is shown
                        // instead of the pager.
                        if (DataContainer.suppliers != null && DataContainer.newsLetters != null &&
                                DataContainer.categories != null && DataContainer.allNewsLetters != null) {
                            initPager(DataContainer.suppliers, DataContainer.newsLetters, DataContainer
                                    .categories, DataContainer.allNewsLetters);
                        } else {
                            Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                        }
                    } else if (DataContainer.suppliers == null) {
                        Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                    } else {
                        firstRun();
                    }
                }
            }.execute();
        }
    }

    /**
     * Sets selected page
     * @param position Selected page's position
     */
    private void setPage(int position) {
        // Example: if dpToPx(14f) returns 28, the enlarged size is 28 × 1.3 = 36.4.
        float normalTextSize = DimensionUtil.dpToPx(14f);
        float enlargedTextSize = normalTextSize * SIZE_RATIO;

        // Each branch enlarges and recolors the new tab, then shrinks and recolors only the tab
        // named by lastPosition. Going from 3 to 0 grows the suppliers header and title and
        // shrinks the all header and title; a position outside 0 to 3 changes nothing but is still
        // stored below.
        if (position == 0) {
            AnimationUtil.changeTextSize(tvSuppliers, normalTextSize,
                    enlargedTextSize);
            AnimationUtil.scaleViewY(rlSuppliers,
                    rlSuppliers.getLayoutParams().height, SCALE_FACTOR);
            // Animates from the unselected to the selected color; the reset branches use the
            // reverse order.
            AnimationUtil.animateColor(rlSuppliers, colorUnselected, colorSelected);
            if (this.lastPosition == 1) {
                AnimationUtil.changeTextSize(tvFresh, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlFresh, rlFresh.getLayoutParams().height,
                        1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlFresh, colorSelected, colorUnselected);
            } else if (this.lastPosition == 2) {
                AnimationUtil.changeTextSize(tvSearch, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlSearch,
                        rlSearch.getLayoutParams().height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlSearch, colorSelected, colorUnselected);
            } else if (this.lastPosition == 3) {
                AnimationUtil.changeTextSize(tvAll, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlAll, rlAll.getLayoutParams().height, 1 /
                        SCALE_FACTOR);
                AnimationUtil.animateColor(rlAll, colorSelected, colorUnselected);
            }
        } else if (position == 1) {
            AnimationUtil.changeTextSize(tvFresh, normalTextSize,
                    enlargedTextSize);
            AnimationUtil.scaleViewY(rlFresh, rlFresh.getLayoutParams().height, SCALE_FACTOR);
            AnimationUtil.animateColor(rlFresh, colorUnselected, colorSelected);

            if (this.lastPosition == 0) {
                AnimationUtil.changeTextSize(tvSuppliers, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlSuppliers,
                        rlSuppliers.getLayoutParams().height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlSuppliers, colorSelected, colorUnselected);
            } else if (this.lastPosition == 2) {
                AnimationUtil.changeTextSize(tvSearch, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlSearch,
                        rlSearch.getLayoutParams().height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlSearch, colorSelected, colorUnselected);
            } else if (this.lastPosition == 3) {
                AnimationUtil.changeTextSize(tvAll, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlAll, rlAll.getLayoutParams().height, 1 /
                        SCALE_FACTOR);
                AnimationUtil.animateColor(rlAll, colorSelected, colorUnselected);
            }
        } else if (position == 2) {
            AnimationUtil.changeTextSize(tvSearch, normalTextSize,
                    enlargedTextSize);
            AnimationUtil.scaleViewY(rlSearch, rlSearch.getLayoutParams().height,
                    SCALE_FACTOR);
            AnimationUtil.animateColor(rlSearch, colorUnselected, colorSelected);

            if (this.lastPosition == 0) {
                AnimationUtil.changeTextSize(tvSuppliers, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlSuppliers,
                        rlSuppliers.getLayoutParams().height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlSuppliers, colorSelected, colorUnselected);
            } else if (this.lastPosition == 1) {
                AnimationUtil.changeTextSize(tvFresh, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlFresh, rlFresh.getLayoutParams()
                        .height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlFresh, colorSelected, colorUnselected);
            } else if (this.lastPosition == 3) {
                AnimationUtil.changeTextSize(tvAll, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlAll,
                        rlAll.getLayoutParams().height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlAll, colorSelected, colorUnselected);
            }
        } else if (position == 3) {
            AnimationUtil.changeTextSize(tvAll, normalTextSize,
                    enlargedTextSize);
            AnimationUtil.scaleViewY(rlAll, rlAll.getLayoutParams().height,
                    SCALE_FACTOR);
            AnimationUtil.animateColor(rlAll, colorUnselected, colorSelected);

            if (this.lastPosition == 0) {
                AnimationUtil.changeTextSize(tvSuppliers, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlSuppliers,
                        rlSuppliers.getLayoutParams().height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlSuppliers, colorSelected, colorUnselected);
            } else if (this.lastPosition == 1) {
                AnimationUtil.changeTextSize(tvFresh, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlFresh, rlFresh.getLayoutParams()
                        .height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlFresh, colorSelected, colorUnselected);
            } else if (this.lastPosition == 2) {
                AnimationUtil.changeTextSize(tvSearch, enlargedTextSize,
                        normalTextSize);
                AnimationUtil.scaleViewY(rlSearch, rlSearch.getLayoutParams()
                        .height, 1 / SCALE_FACTOR);
                AnimationUtil.animateColor(rlSearch, colorSelected, colorUnselected);
            }
        }

        // Updated only after the branches, which read the old value, then copied into the
        // arguments.
        this.lastPosition = position;
        saveLastPosition();
    }

    /**
     * If no suppliers are selected yet, tells user to choose his favorite providers
     */
    private void firstRun() {
        // The host activity must be a MainActivity, since the positive button casts it and calls
        // its onProviders; onNegative does nothing.
        new NMBaseDialog(getContext(), getString(R.string.msg_first_run), null,
                getString(R.string.ok)) {
            @Override
            public void onPositive() {
                ((MainActivity) getActivity()).onProviders();
            }

            @Override
            public void onNegative() {

            }
        }.show();
    }

    /**
     * OnClick event handler for the onClickItem event of the views
     * @param v Clicked view
     */
    @Override
    public void onClick(View v) {
        // Taps on the tab already shown are ignored. Otherwise setCurrentItem changes the page,
        // the ViewPager reports it through onPageSelected, and setPage updates the headers.
        if (v == rlSuppliers) {
            if (lastPosition != 0) {
                pager.setCurrentItem(0);
            }
        } else if (v == rlFresh) {
            if (lastPosition != 1) {
                pager.setCurrentItem(1);
            }
        } else if (v == rlSearch) {
            if (lastPosition != 2) {
                pager.setCurrentItem(2);
            }
        } else if (v == rlAll) {
            if (lastPosition != 3) {
                pager.setCurrentItem(3);
            }
        }
    }

    /**
     * Stores the starting tab under "last_position", the key that initPager reads and
     * saveLastPosition rewrites.
     */
    public static PagerFragment4 newInstance(int position) {
        PagerFragment4 fragment = new PagerFragment4();
        Bundle args = new Bundle();
        args.putInt("last_position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
