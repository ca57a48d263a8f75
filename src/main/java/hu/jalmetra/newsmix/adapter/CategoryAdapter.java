/*
 * Shows categories as checkbox rows and tracks which ones the user has ticked in a separate
 * selection list. A click on a row or on its checkbox adds or removes that category and then
 * rebinds every row. Binding sets each checkbox from list membership, so the list, not the widget,
 * decides what is shown. Callers can seed the selection with setSelectedCategories and read it
 * back with getSelectedCategories.
 */
package hu.jalmetra.newsmix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

	private List<Category> categories;
	private List<Category> selectedCategories;

	public CategoryAdapter(List<Category> categories) {
		this.categories = categories;
		selectedCategories = new ArrayList<>();
	}

	public List<Category> getSelectedCategories() {
		return selectedCategories;
	}

	/**
	 * Swaps in the caller's list itself, so later clicks change that list; rows already bound keep
	 * their old check state until they are rebound.
	 */
	public void setSelectedCategories(List<Category> selectedCategories) {
		this.selectedCategories = selectedCategories;
	}

	@Override
	public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_2, parent, false);
		final CategoryHolder holder = new CategoryHolder(rowView);

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Category category = categories.get(holder.getAdapterPosition());

				// A row click does not toggle the checkbox, so isChecked still gives the state
				// before the click: checked means the category is being deselected.
				if (holder.cb.isChecked()) {
					// remove category from selected list
					if (selectedCategories.contains(category)) {
						selectedCategories.remove(category);
					}
				} else {
					// add category to selected list
					if (!selectedCategories.contains(category)) {
						selectedCategories.add(category);
					}
				}
				notifyDataSetChanged();
			}
		});
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Category category = categories.get(holder.getAdapterPosition());

				// The checkbox has already flipped itself when this listener runs, so the test is
				// the reverse of the row listener's: unchecked now means deselect.
				if (!holder.cb.isChecked()) {
					// remove category from selected list
					if (selectedCategories.contains(category)) {
						selectedCategories.remove(category);
					}
				} else {
					// add category to selected list
					if (!selectedCategories.contains(category)) {
						selectedCategories.add(category);
					}
				}
				notifyDataSetChanged();
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(CategoryHolder holder, int position) {
		Category category = categories.get(position);

		holder.tv.setText(category.getName());
		holder.cb.setChecked(selectedCategories.contains(category));
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	protected class CategoryHolder extends RecyclerView.ViewHolder {

		CheckBox cb;
		TextView tv;

		public CategoryHolder(View itemView) {
			super(itemView);

			cb = (CheckBox) itemView.findViewById(R.id.cb);
			tv = (TextView) itemView.findViewById(R.id.tv);
		}
	}
}
