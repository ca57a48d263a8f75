/*
 * Shows a titled list of newsletters passed in as JSON. When the swipeable flag is set, items can
 * be swiped left into a pending-removal state labelled "Archive". Selecting an item asks the
 * server to open it through NMApiUtil and passes the result to the hosting MainActivity. The
 * arguments Bundle is the fragment's stored state: init reads it, and each open rewrites it, so
 * read flags persist across recreation.
 */
package hu.jalmetra.newsmix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.adapter.NewsLetterAdapter;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.callback.OnItemSelectListener;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.utils.NetworkUtil;
import hu.jalmetra.newsmix.utils.SwipeUtil;

import java.util.List;

/**
 * Creates a recycler view using the NewsLetterAdapter
 */

public class NewsLettersFragment extends Fragment {

    @BindView(R.id.rv_newsletters)
    RecyclerView rvNewsLetters;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Cast in onCreateView, so the fragment can only be hosted by MainActivity; any other host
     * fails with ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Set in init and reassigned from the RecyclerView by the swipe callbacks, so it points at the
     * adapter in use.
     */
    private NewsLetterAdapter adapter;

    /**
     * The list is serialized with Gson so it fits in the arguments Bundle; title and swipeable go
     * in as plain values.
     */
    public static NewsLettersFragment newInstance(List<NewsLetter> newsLetters, String title, boolean swipeable) {
        NewsLettersFragment fragment = new NewsLettersFragment();
        Bundle bundle = new Bundle();
        String json = new Gson().toJson(newsLetters);
        bundle.putString("newsLetters", json);
        bundle.putString("title", title);
        bundle.putBoolean("swipeable", swipeable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsletters, container, false);
        ButterKnife.bind(this, view);
        mainActivity = ((MainActivity) getActivity());
        init();
        return view;
    }

    private void init() {
        //get the newsletters from the fragment arguments serialized from json using gson
        final List<NewsLetter> newsLetters = new Gson()
                .fromJson(getArguments().getString("newsLetters"), new TypeToken<List<NewsLetter>>() {
                }.getType());
        rvNewsLetters.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adapter and field are set in one step, so the listener and swipe callbacks below see the
        // same adapter.
        rvNewsLetters.setAdapter(adapter = new NewsLetterAdapter(newsLetters));

        // Swiping is attached only when requested; otherwise items can only be tapped.
        if (getArguments().getBoolean("swipeable")) {
            setSwipeForRecyclerView();
        }
        adapter.setOnItemSelectListener(new OnItemSelectListener<NewsLetter>() {
            @Override
            public void onItemSelected(final NewsLetter newsLetter, final int position) {
                // position and newsLetter are final, so the response callback updates the same
                // list slot that was tapped; for example, tapping the second of three items
                // rewrites index 1.
                NetworkUtil.run(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        NMApiUtil.getInstance(getContext()).openNewsLetter(newsLetter, new NMApiUtil.ResponseListener<NewsLetter>() {
                            @Override
                            public void onResponse(NewsLetter opened) {
                                // The activity receives the server's newsletter first. The local
                                // copy is then marked read and the arguments JSON rewritten, so a
                                // recreated fragment shows it as read. A screen left meanwhile
                                // opens nothing.
                                if (!isAdded()) return;
                                mainActivity.onNewsLetter(opened);
                                newsLetter.setIsRead(1);
                                newsLetters.set(position, newsLetter);
                                getArguments().putString("newsLetters", new Gson().toJson(newsLetters));
                            }

                            @Override
                            public void onError(Throwable error) {
                                if (isAdded()) Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }, null, null);
            }
        });

        // The title comes straight from the arguments; a null title leaves the view empty.
        tvTitle.setText(getArguments().getString("title"));
    }

    private void setSwipeForRecyclerView() {
        // No drag directions (0) and left swipe only.
        SwipeUtil swipeHelperCallback = new SwipeUtil(0, ItemTouchHelper.LEFT, getActivity()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // Marks the swiped row for removal instead of dropping it; the adapter keeps that
                // state.
                int position = viewHolder.getAdapterPosition();
                adapter = (NewsLetterAdapter) rvNewsLetters.getAdapter();
                adapter.pendingRemoval(position);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                adapter = (NewsLetterAdapter) rvNewsLetters.getAdapter();
                // Returning 0 stops a row already pending removal from being swiped a second time;
                // other rows keep the left swipe.
                if (adapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        final ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeHelperCallback);
        itemTouchhelper.attachToRecyclerView(rvNewsLetters);

        // Label and colour are set on the callback after attaching; they give the left swipe its
        // Archive label and orange tab colour.
        swipeHelperCallback.setLeftSwipeLable("Archive");
        swipeHelperCallback.setLeftcolorCode(ContextCompat.getColor(getActivity(), R.color.orange_tab));
    }
}
