/*
 * Shows complaint texts as a single-choice list of radio buttons and keeps the choice as one index
 * rather than in the buttons. Clicking a row or its button stores that row's position and rebinds
 * all rows. Binding checks only the button whose position matches, which also unchecks the
 * previous choice.
 */
package hu.jalmetra.newsmix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.model.Complaint;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintHolder> {

	private List<Complaint> complaints;
	/**
	 * Starts at 0, so the first row shows as checked before any click.
	 */
	private int selectedPosition;

	public ComplaintAdapter(List<Complaint> complaints) {
		this.complaints = complaints;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Looks up the complaint at the stored index; on an empty list, or an index past the end,
	 * List.get throws.
	 */
	public Complaint getSelectedComplaint() {
		return complaints.get(selectedPosition);
	}

	@Override
	public ComplaintAdapter.ComplaintHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_complaint, parent, false);
		final ComplaintHolder holder = new ComplaintHolder(rowView);

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = holder.getAdapterPosition();
				notifyDataSetChanged();
			}
		});
		rowView.findViewById(R.id.rb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = holder.getAdapterPosition();
				notifyDataSetChanged();
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(ComplaintAdapter.ComplaintHolder holder, int position) {
		Complaint complaint = complaints.get(position);

		// Every rebind recomputes this, which is what clears the radio button that was checked
		// before.
		holder.rb.setChecked(position == selectedPosition);
		holder.rb.setText(complaint.getText());
	}

	@Override
	public int getItemCount() {
		return complaints.size();
	}

	protected class ComplaintHolder extends RecyclerView.ViewHolder {

		RadioButton rb;

		public ComplaintHolder(View itemView) {
			super(itemView);

			rb = (RadioButton) itemView.findViewById(R.id.rb);
		}
	}
}
