/*
 * Lists push channels with one checkbox each, reusing the category row layout.
 * getSelectedPushChannels hands callers the live list of ticked channels, which starts empty, so
 * no box is ticked until a caller adds to that list or the user taps.
 */
package hu.jalmetra.newsmix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.model.PushChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * One checkbox per push channel. As in CategoryAdapter, the ticks live in selectedPushChannels and
 * every rebind sets each checkbox from it.
 */
public class PushChannelAdapter extends RecyclerView.Adapter<PushChannelAdapter.PushChannelHolder> {

	private List<PushChannel> channels;
	/**
	 * Returned by reference, so callers can fill it before binding. Because PushChannel equality
	 * compares ids, copies from another list still match.
	 */
	private List<PushChannel> selectedPushChannels = new ArrayList<>();

	public PushChannelAdapter(List<PushChannel> channels) {
		this.channels = channels;
	}

	public List<PushChannel> getChannels() {
		return channels;
	}

	public List<PushChannel> getSelectedPushChannels() {
		return selectedPushChannels;
	}

	@Override
	public PushChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
		final PushChannelHolder holder = new PushChannelHolder(rowView);

		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checkbox has already flipped itself, so its state is the new choice.
				PushChannel channel = channels.get(holder.getAdapterPosition());

				if (holder.cb.isChecked()) {
					// The contains check keeps the list free of duplicates.
					if (!selectedPushChannels.contains(channel)) selectedPushChannels.add(channel);
				} else {
					selectedPushChannels.remove(channel);
				}
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(PushChannelHolder holder, int position) {
		PushChannel channel = channels.get(position);

		holder.cb.setText(channel.getName());
		// Sets the box on every bind, so a recycled row never keeps the previous channel's tick.
		holder.cb.setChecked(selectedPushChannels.contains(channel));
	}

	@Override
	public int getItemCount() {
		return channels.size();
	}

	protected class PushChannelHolder extends RecyclerView.ViewHolder {

		CheckBox cb;

		public PushChannelHolder(View itemView) {
			super(itemView);

			cb = (CheckBox) itemView.findViewById(R.id.cb);
		}
	}
}
