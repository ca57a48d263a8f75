/*
 * Drives a two-page pager for picking news suppliers. Page 0 lists suppliers, optionally filtered
 * by categories chosen in a dialog, and page 1 lists the current selection. Both pages toggle
 * membership in the same selectedSuppliers list, and each has a button that starts save. save
 * sends the selected ids to the API on a background thread and, on success, reloads shared data in
 * DataContainer and leaves the screen through the activity's back action. getItemPosition reports
 * every page as gone, so each notifyDataSetChanged rebuilds both pages from the current lists.
 */
package hu.jalmetra.newsmix.adapter;

import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hu.jalmetra.newsmix.DataContainer;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.api.NMApi;
import hu.jalmetra.newsmix.dialog.CategoryChooserDialog;
import hu.jalmetra.newsmix.dialog.NMProgressDialog;
import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.Supplier;

import java.util.ArrayList;
import java.util.List;

public class NMPagerAdapter2 extends PagerAdapter {

	private final int PAGE_NUMBER = 2;

	/**
	 * This is the caller's list object; filtering clears and refills it in place, so the caller
	 * sees the filtered contents too.
	 */
	private List<Supplier> suppliers;
	/**
	 * Snapshot taken at construction that every category filter draws from; without it, one filter
	 * would permanently drop the suppliers it excluded.
	 */
	private List<Supplier> unFilteredSuppliers;
	private List<Supplier> selectedSuppliers;
	private MainActivity mainActivity;

	public NMPagerAdapter2(MainActivity mainActivity, List<Supplier> suppliers, List<Supplier> selectedSuppliers) {
		this.suppliers = suppliers;
		this.unFilteredSuppliers = copySuppliers(suppliers);
		this.selectedSuppliers = selectedSuppliers;
		this.mainActivity = mainActivity;
	}

	@Override
	public int getCount() {
		return PAGE_NUMBER;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create both pages on notifyDataSetChanged,
		// which is how filtering and saving refresh the rows.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		if (position == 0) {
			return createSuppliersPage(container);
		} else {
			return createSelectedSuppliersPage(container);
		}
	}

	private View createSuppliersPage(final ViewGroup container) {
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_suppliers_select, container, false);
		LinearLayout ll_container = (LinearLayout) page.findViewById(R.id.ll_container);
		RelativeLayout rl_categories = (RelativeLayout) page.findViewById(R.id.rl_categories);

		rl_categories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new CategoryChooserDialog(mainActivity) {

					@Override
					public void onSelectedCategories(List<Category> cat) {
						refreshListByCategories(cat);
					}
				}.show();
			}
		});
		page.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		ll_container.removeAllViews();

		for (final Supplier supplier : suppliers) {
			View row = LayoutInflater.from(container.getContext()).inflate(R.layout.row_category_2, null, false);
			final TextView tv = (TextView) row.findViewById(R.id.tv);
			final CheckBox cb = (CheckBox) row.findViewById(R.id.cb);

			tv.setText(supplier.getName());
			cb.setChecked(selectedSuppliers.contains(supplier));

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both listeners decide from list membership and then set the checkbox
					// explicitly, overriding the checkbox's own flip so that widget and list stay
					// in step.
					if (selectedSuppliers.contains(supplier)) {
						selectedSuppliers.remove(supplier);
						cb.setChecked(false);
					} else {
						selectedSuppliers.add(supplier);
						cb.setChecked(true);
					}
				}
			});
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selectedSuppliers.contains(supplier)) {
						selectedSuppliers.remove(supplier);
						cb.setChecked(false);
					} else {
						selectedSuppliers.add(supplier);
						cb.setChecked(true);
					}
				}
			});

			ll_container.addView(row);
		}
		container.addView(page);

		return page;
	}

	private View createSelectedSuppliersPage(final ViewGroup container) {
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_suppliers_select, container, false);
		LinearLayout ll_container = (LinearLayout) page.findViewById(R.id.ll_container);
		page.findViewById(R.id.rl_categories).setVisibility(View.GONE);
		page.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		ll_container.removeAllViews();

		// Built from the selection as it stands now; unticking removes the supplier but leaves its
		// row visible, and ticking again adds it back at the end of the list.
		for (final Supplier supplier : selectedSuppliers) {
			View row = LayoutInflater.from(container.getContext()).inflate(R.layout.row_category_2, null, false);
			final TextView tv = (TextView) row.findViewById(R.id.tv);
			final CheckBox cb = (CheckBox) row.findViewById(R.id.cb);

			tv.setText(supplier.getName());
			cb.setChecked(selectedSuppliers.contains(supplier));

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selectedSuppliers.contains(supplier)) {
						selectedSuppliers.remove(supplier);
						cb.setChecked(false);
					} else {
						selectedSuppliers.add(supplier);
						cb.setChecked(true);
					}
				}
			});
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selectedSuppliers.contains(supplier)) {
						selectedSuppliers.remove(supplier);
						cb.setChecked(false);
					} else {
						selectedSuppliers.add(supplier);
						cb.setChecked(true);
					}
				}
			});

			ll_container.addView(row);
		}
		container.addView(page);

		return page;
	}

	/**
	 * Keeps a supplier from the unfiltered pool if any chosen category id is among its category
	 * ids. For example, with categories 1 and 2 chosen, a supplier in both appears once, placed by
	 * category 1. An empty choice leaves the list empty.
	 */
	private void refreshListByCategories(List<Category> cat) {
		suppliers.clear();

		for (Category category : cat) {
			for (Supplier supplier : unFilteredSuppliers) {
				if (supplier.getCategoryIds().contains(category.getId()) && !suppliers.contains(supplier)) {
					suppliers.add(supplier);
				}
			}
		}
		notifyDataSetChanged();
	}

	private List<Supplier> copySuppliers(List<Supplier> list) {
		List<Supplier> copy = new ArrayList<>();

		for (Supplier supplier : list) {
			copy.add(supplier);
		}

		return copy;
	}

	private void save() {
		new AsyncTask<Void, Void, Void>() {

			NMProgressDialog pd;
			boolean success;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = new NMProgressDialog(mainActivity);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				// An empty selection makes no network call; success stays false and onPostExecute
				// shows the empty-selection message.
				if (!selectedSuppliers.isEmpty()) {
					int[] ids = new int[selectedSuppliers.size()];

					for (int i = 0; i < selectedSuppliers.size(); i++) {
						ids[i] = selectedSuppliers.get(i).getId();
					}

					try {
						success = NMApi.subscribeToSuppliers(ids).call();

						if (success) {
							// Rebuilds the selection from the server's view: each supplier whose
							// id the device is subscribed to, in the order getSuppliers returns
							// them.
							List<Integer> selectedSupplierIds = NMApi.getSuppliersByDevice().call();
							List<Supplier> allSuppliers = NMApi.getSuppliers().call();
							List<Supplier> selSuppliers = new ArrayList<>();

							for (Supplier supplier : allSuppliers) {
								if (selectedSupplierIds.contains(supplier.getId())) {
									selSuppliers.add(supplier);
								}
							}
							DataContainer.suppliers = selSuppliers;
							DataContainer.newsLetters = NMApi.getNewsLettersByDevice().call();
							DataContainer.categories = NMApi.getCategories().call();
							DataContainer.allNewsLetters = NMApi.searchNewsLetter("", new int[0]).call();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				pd.dismiss();

				// This check comes first because success is never set when the selection is empty.
				if (selectedSuppliers.isEmpty()) {
					Toast.makeText(mainActivity, mainActivity.getString(R.string.empty_selection), Toast.LENGTH_LONG).show();
				} else if (success) {
					Toast.makeText(mainActivity, mainActivity.getString(R.string.subscribe_success), Toast.LENGTH_LONG).show();
					notifyDataSetChanged();
					mainActivity.onBackPressed();
				} else {
					Toast.makeText(mainActivity, mainActivity.getString(R.string.subscribe_failed), Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	private void save2() {
	}
}
