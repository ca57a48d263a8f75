/*
 * Shows each supplier's name in a row and passes taps on to an optional OnItemSelectListener.
 */
package hu.jalmetra.newsmix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.callback.OnItemSelectListener;
import hu.jalmetra.newsmix.model.Supplier;

import java.util.List;

/**
 * One row per supplier with its name; a tap reports the supplier and its position.
 */
public class SupplierAdapter extends RecyclerView.Adapter<SupplierAdapter.SupplierHolder> {

	private List<Supplier> suppliers;
	private OnItemSelectListener<Supplier> onItemSelectListener;

	public SupplierAdapter(List<Supplier> suppliers) {
		this.suppliers = suppliers;
	}

	public void setOnItemSelectListener(OnItemSelectListener<Supplier> onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	@Override
	public SupplierHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_supplier, parent, false);
		final SupplierHolder holder = new SupplierHolder(rowView);

		// Attached once per holder rather than on every bind, so the current row is found through
		// getAdapterPosition at click time.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = holder.getAdapterPosition();
				// Skips the tap when no listener is set or when the holder has no adapter
				// position, for example while its row is being removed.
				if (onItemSelectListener != null && position != RecyclerView.NO_POSITION) {
					onItemSelectListener.onItemSelected(suppliers.get(position), position);
				}
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(SupplierHolder holder, int position) {
		// Only the name is shown; the other Supplier fields are not used here.
		holder.tv.setText(suppliers.get(position).getName());
	}

	@Override
	public int getItemCount() {
		return suppliers.size();
	}

	protected class SupplierHolder extends RecyclerView.ViewHolder {

		TextView tv;

		public SupplierHolder(View itemView) {
			super(itemView);

			tv = (TextView) itemView.findViewById(R.id.tv);
		}
	}
}
