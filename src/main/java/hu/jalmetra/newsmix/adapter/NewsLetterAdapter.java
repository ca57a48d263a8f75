/*
 * Binds newsletters to rows and runs a delayed, undoable removal. pendingRemoval(position) marks a
 * newsletter, rebinds its row to show the undo control and posts a Runnable on the Handler. The
 * tvUndo click cancels that Runnable and unmarks the newsletter; otherwise remove drops it from
 * the list and from the stored favourites. pendingRemoval and pendingRunnables are kept in step
 * and looked up through NewsLetter equality, which compares ids only.
 */
package hu.jalmetra.newsmix.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.jalmetra.newsmix.NMApplication;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.callback.OnItemSelectListener;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.preferences.NMPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows show subject, sender, date and whether the newsletter is read. A row marked for removal
 * shows an undo control; unless undone in time, the newsletter leaves the list and the favourites.
 */
public class NewsLetterAdapter extends RecyclerView.Adapter<NewsLetterAdapter.NewsLetterHolder> {

	/**
	 * Milliseconds a marked row waits for undo.
	 */
	private static final int PENDING_REMOVAL_TIMEOUT = 3000;

	/**
	 * Held by reference, not copied, so remove also changes the caller's list.
	 */
	private List<NewsLetter> newsLetters;
	private List<NewsLetter> pendingRemoval = new ArrayList<>();
	/**
	 * Maps each marked newsletter to its posted Runnable so that undo cancels exactly that one.
	 */
	private Map<NewsLetter, Runnable> pendingRunnables = new HashMap<>();
	/**
	 * A Handler built without a Looper argument uses the looper of the creating thread, so
	 * removals run on that thread.
	 */
	private Handler handler = new Handler();
	private OnItemSelectListener<NewsLetter> onItemSelectListener;

	public NewsLetterAdapter(List<NewsLetter> newsLetters) {
		this.newsLetters = newsLetters;
	}

	public void setOnItemSelectListener(OnItemSelectListener<NewsLetter> onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	@Override
	public NewsLetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_newsletter, parent, false);
		final NewsLetterHolder holder = new NewsLetterHolder(rowView);

		holder.llContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at click time because the holder may have been rebound to another row since
				// creation; NO_POSITION means it currently has no row in the adapter.
				int position = holder.getAdapterPosition();
				if (onItemSelectListener != null && position != RecyclerView.NO_POSITION) {
					onItemSelectListener.onItemSelected(newsLetters.get(position), position);
				}
			}
		});
		holder.tvUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewsLetter newsLetter = newsLetters.get(holder.getAdapterPosition());
				// Takes the Runnable out of the map and cancels its timed run in the same step.
				handler.removeCallbacks(pendingRunnables.remove(newsLetter));
				pendingRemoval.remove(newsLetter);
				notifyItemChanged(holder.getAdapterPosition());
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(NewsLetterHolder holder, int position) {
		NewsLetter newsLetter = newsLetters.get(position);
		boolean pending = pendingRemoval.contains(newsLetter);

		// INVISIBLE rather than GONE keeps the content's space, so the row keeps its height while
		// only the undo label shows.
		holder.llContent.setVisibility(pending ? View.INVISIBLE : View.VISIBLE);
		holder.tvUndo.setVisibility(pending ? View.VISIBLE : View.GONE);
		// Any isRead value other than 1 counts as unread.
		holder.vUnread.setVisibility(newsLetter.getIsRead() == 1 ? View.INVISIBLE : View.VISIBLE);
		holder.tvSubject.setText(newsLetter.getSubject());
		holder.tvName.setText(newsLetter.getName());
		holder.tvDate.setText(newsLetter.getDate());
	}

	@Override
	public int getItemCount() {
		return newsLetters.size();
	}

	public void pendingRemoval(int position) {
		final NewsLetter newsLetter = newsLetters.get(position);

		// A second call for an already marked row does nothing, so each newsletter has at most one
		// timer.
		if (!pendingRemoval.contains(newsLetter)) {
			pendingRemoval.add(newsLetter);
			notifyItemChanged(position);

			Runnable removal = new Runnable() {
				@Override
				public void run() {
					remove(newsLetter);
				}
			};
			pendingRunnables.put(newsLetter, removal);
			// The removal fires 3000 ms later unless the tvUndo click removes this Runnable first.
			handler.postDelayed(removal, PENDING_REMOVAL_TIMEOUT);
		}
	}

	public boolean isPendingRemoval(int position) {
		return pendingRemoval.contains(newsLetters.get(position));
	}

	private void remove(NewsLetter newsLetter) {
		pendingRemoval.remove(newsLetter);
		pendingRunnables.remove(newsLetter);

		// Looks the index up again because earlier removals may have shifted it since the row was
		// marked; if the newsletter is no longer listed, only the favourites step runs.
		int position = newsLetters.indexOf(newsLetter);
		if (position >= 0) {
			newsLetters.remove(position);
			notifyItemRemoved(position);
		}
		NMPreferences.removeFromFavourites(NMApplication.getInstance(), newsLetter);
	}

	protected class NewsLetterHolder extends RecyclerView.ViewHolder {

		View llContent;
		View vUnread;
		TextView tvSubject;
		TextView tvName;
		TextView tvDate;
		TextView tvUndo;

		public NewsLetterHolder(View itemView) {
			super(itemView);

			llContent = itemView.findViewById(R.id.ll_content);
			vUnread = itemView.findViewById(R.id.v_unread);
			tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			tvUndo = (TextView) itemView.findViewById(R.id.tv_undo);
		}
	}
}
