/*
 * Builds the four pages of a ViewPager from lists passed to the constructor. Each page is a
 * freshly inflated layout whose RecyclerView is wired to SupplierAdapter, NewsLetterAdapter or
 * CategoryAdapter. Row taps and search buttons go through NetworkUtil.run to NMApiUtil requests,
 * and the results are handed back to MainActivity. A pull on the refreshable page goes to the
 * listener given to setRefreshListener. Because getItemPosition reports every page as gone,
 * notifyDataSetChanged makes the pager rebuild all pages, each with a new layout and a new row
 * adapter.
 */
package hu.jalmetra.newsmix.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import hu.jalmetra.newsmix.DataContainer;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.callback.NMPagerAdapter4Callback;
import hu.jalmetra.newsmix.callback.OnItemSelectListener;
import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.Supplier;
import hu.jalmetra.newsmix.utils.NetworkUtil;

import java.util.List;

/**
 * The four pages of the main screen, in the order of PagerFragment4's tabs: my suppliers, fresh
 * (my newsletters), search and all newsletters.
 */
public class NMPagerAdapter4 extends PagerAdapter {

	/**
	 * Fixed at four; instantiateItem sends every position above 2 to the all-newsletters branch.
	 */
	private final int PAGE_NUMBER = 4;

	private MainActivity mainActivity;
	private List<Supplier> suppliers;
	/**
	 * Replaced by DataContainer.newsLetters on each notifyDataSetChanged, so the constructor value
	 * serves only the pages built before the first such call.
	 */
	private List<NewsLetter> selectedNewsLetters;
	private List<Category> categories;
	private List<NewsLetter> allNewsLetters;
	/**
	 * May stay null; the pull handler checks it before use.
	 */
	private NMPagerAdapter4Callback refreshListener;

	public NMPagerAdapter4(MainActivity mainActivity, List<Supplier> suppliers, List<NewsLetter> selectedNewsLetters, List<Category> categories, List<NewsLetter> allNewsLetters) {
		this.mainActivity = mainActivity;
		this.suppliers = suppliers;
		this.selectedNewsLetters = selectedNewsLetters;
		this.categories = categories;
		this.allNewsLetters = allNewsLetters;
	}

	/**
	 * Called when the fresh page is pulled down.
	 */
	public void setRefreshListener(NMPagerAdapter4Callback refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public int getCount() {
		return PAGE_NUMBER;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every notifyDataSetChanged rebuilds the pages.
		return POSITION_NONE;
	}

	/**
	 * The fresh page shows DataContainer.newsLetters, which a refresh replaces before calling this.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Assigned before the super call so that the pages rebuilt after it read the new list.
		selectedNewsLetters = DataContainer.newsLetters;
		super.notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the View added in instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;
		// Positions follow the tab order; any position from 3 on falls to the else branch.
		if (position == 0) {
			page = createSuppliersPage(container);
		} else if (position == 1) {
			// Only this page gets a working pull-to-refresh; the all-newsletters page uses the
			// same builder with refresh disabled.
			page = createNewsLettersPage(container, selectedNewsLetters, true);
		} else if (position == 2) {
			page = createSearchPage(container);
		} else {
			page = createNewsLettersPage(container, allNewsLetters, false);
		}
		// PagerAdapter expects the page to be attached to the container here; destroyItem detaches
		// it again.
		container.addView(page);

		return page;
	}

	/**
	 * Reuses the newsletters layout for its SwipeRefreshLayout and RecyclerView, with the pull
	 * gesture turned off.
	 */
	private View createSuppliersPage(ViewGroup container) {
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_newsletters, container, false);
		page.findViewById(R.id.srl).setEnabled(false);
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(mainActivity));

		SupplierAdapter adapter = new SupplierAdapter(suppliers);
		adapter.setOnItemSelectListener(new OnItemSelectListener<Supplier>() {
			@Override
			public void onItemSelected(final Supplier supplier, int position) {
				NetworkUtil.run(mainActivity, new Runnable() {
					@Override
					public void run() {
						NMApiUtil.getInstance(mainActivity).getNewsLettersBySupplier(supplier, new NMApiUtil.ResponseListener<List<NewsLetter>>() {
							@Override
							public void onResponse(List<NewsLetter> newsLetters) {
								// The loaded newsletters go to MainActivity together with the
								// tapped supplier's name.
								mainActivity.onNewsLetters(newsLetters, supplier.getName());
							}

							@Override
							public void onError(Throwable throwable) {}
						});
					}
				}, null, null);
			}
		});
		rv.setAdapter(adapter);

		return page;
	}

	/**
	 * Shared by the fresh and all-newsletters pages. refreshable only decides whether the pull
	 * gesture is enabled; the listener is attached either way.
	 */
	private View createNewsLettersPage(ViewGroup container, List<NewsLetter> newsLetters, boolean refreshable) {
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_newsletters, container, false);
		SwipeRefreshLayout srl = (SwipeRefreshLayout) page.findViewById(R.id.srl);
		srl.setEnabled(refreshable);
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// refreshListener is read when the pull happens, so a listener set after the page
				// was built still receives it.
				if (refreshListener != null) refreshListener.onNewsLettersRefresh();
			}
		});
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(mainActivity));

		// final so that the response callback below can rebind the tapped row.
		final NewsLetterAdapter adapter = new NewsLetterAdapter(newsLetters);
		adapter.setOnItemSelectListener(new OnItemSelectListener<NewsLetter>() {
			@Override
			public void onItemSelected(final NewsLetter newsLetter, final int position) {
				NetworkUtil.run(mainActivity, new Runnable() {
					@Override
					public void run() {
						NMApiUtil.getInstance(mainActivity).openNewsLetter(newsLetter, new NMApiUtil.ResponseListener<NewsLetter>() {
							@Override
							public void onResponse(NewsLetter opened) {
								// The server has marked it read; the row shows that when it is seen again.
								mainActivity.onNewsLetter(opened);
								// 1 is the value onBindViewHolder tests to hide the unread marker;
								// only the row at the tapped position is rebound.
								newsLetter.setIsRead(1);
								adapter.notifyItemChanged(position);
							}

							@Override
							public void onError(Throwable throwable) {}
						});
					}
				}, null, null);
			}
		});
		rv.setAdapter(adapter);

		return page;
	}

	/**
	 * Both buttons read the keyword and the ticked categories at click time and send the same pair
	 * to different searches. Newsletter results go to onNewsLetters under the search string;
	 * supplier results go to onProviderList.
	 */
	private View createSearchPage(ViewGroup container) {
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_search, container, false);
		final EditText etKeyword = (EditText) page.findViewById(R.id.et_keyword);
		RecyclerView rvCategories = (RecyclerView) page.findViewById(R.id.rv_categories);
		rvCategories.setLayoutManager(new LinearLayoutManager(mainActivity));
		final CategoryAdapter categoryAdapter = new CategoryAdapter(categories);
		rvCategories.setAdapter(categoryAdapter);

		page.findViewById(R.id.bt_newsletters).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read inside the click rather than when the page is built, so whatever has been
				// typed by then is sent.
				final String keyword = etKeyword.getText().toString();
				// Captured as an int array at click time. With nothing ticked it is empty, and
				// NMApi then sends an empty category_ids value.
				final int[] categoryIds = getIds(categoryAdapter.getSelectedCategories());
				NetworkUtil.run(mainActivity, new Runnable() {
					@Override
					public void run() {
						NMApiUtil.getInstance(mainActivity).searchNewsLetter(keyword, categoryIds, new NMApiUtil.ResponseListener<List<NewsLetter>>() {
							@Override
							public void onResponse(List<NewsLetter> newsLetters) {
								mainActivity.onNewsLetters(newsLetters, mainActivity.getString(R.string.search));
							}

							@Override
							public void onError(Throwable throwable) {}
						});
					}
				}, null, null);
			}
		});
		page.findViewById(R.id.bt_suppliers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String keyword = etKeyword.getText().toString();
				final int[] categoryIds = getIds(categoryAdapter.getSelectedCategories());
				NetworkUtil.run(mainActivity, new Runnable() {
					@Override
					public void run() {
						NMApiUtil.getInstance(mainActivity).searchSupplier(keyword, categoryIds, new NMApiUtil.ResponseListener<List<Supplier>>() {
							@Override
							public void onResponse(List<Supplier> suppliers) {
								mainActivity.onProviderList(suppliers);
							}

							@Override
							public void onError(Throwable throwable) {}
						});
					}
				}, null, null);
			}
		});

		return page;
	}

	/**
	 * Keeps the order of the given list. For example, categories with ids 4 and 9 give {4, 9}, and
	 * an empty list gives an empty array.
	 */
	private int[] getIds(List<Category> categories) {
		int[] ids = new int[categories.size()];

		for (int i = 0; i < categories.size(); i++) {
			ids[i] = categories.get(i).getId();
		}

		return ids;
	}
}
