/*
 * Shows one newsletter's HTML body in a WebView and lets the user toggle it as a favourite or
 * share its link. The newsletter travels as JSON in the fragment arguments, and init and share
 * each parse it again. The favourite state is read from NMPreferences at setup and on every click,
 * so the heart colour and the toggle follow what is stored. Back presses step through the
 * WebView's history before leaving.
 */
package hu.jalmetra.newsmix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import hu.jalmetra.newsmix.DataContainer;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.preferences.NMPreferences;
import hu.jalmetra.newsmix.utils.AnimationUtil;

public class NewsLetterFragment extends Fragment {

    @BindView(R.id.wv) WebView webView;
    @BindView(R.id.rl_favourites) RelativeLayout rlFavourite;
    @BindView(R.id.rl_share) RelativeLayout rlShare;
    @BindView(R.id.iv_heart) ImageView ivHeart;

    /**
     * The newsletter is kept twice: as JSON in the arguments, read by init and share, and in the
     * static DataContainer, read by the report and rate screens.
     */
    public static NewsLetterFragment newInstance(NewsLetter newsLetter) {
        NewsLetterFragment letterFragment = new NewsLetterFragment();
        Bundle bundle = new Bundle();
        String json = new Gson().toJson(newsLetter);
        bundle.putString("newsletter", json);
        letterFragment.setArguments(bundle);
        // Each new instance overwrites this static copy, so it holds the newsletter of the most
        // recently created fragment, not necessarily the one on screen.
        DataContainer.newsLetter = newsLetter;
        return letterFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsletter, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        //set the web view
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The article text size chosen in the settings, in percent.
        webView.getSettings().setTextZoom(NMPreferences.getFontSize(getContext()));

        //get the newsletter from the fragment arguments
        final NewsLetter newsLetter = new Gson().fromJson(getArguments().getString("newsletter"), NewsLetter.class);

        // Initial heart colour is orange when the newsletter is already a favourite and green
        // otherwise; the click handler uses the same two colours.
        if (NMPreferences.getFavourites(getContext()).contains(newsLetter)) {
            AnimationUtil.changeColor(ivHeart.getDrawable(), getResources().getColor(R.color.orange_tab));
        } else {
            AnimationUtil.changeColor(ivHeart.getDrawable(), getResources().getColor(R.color.green_menu));
        }


        //load the web view
        webView.loadDataWithBaseURL(null, newsLetter.getBody(), "text/html", "UTF-8", null);

        //set the onclick listeners
        rlFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filled in by whichever branch runs, so the toast names the action just taken.
                String textForToast;
                //remove from favourites
                if (NMPreferences.getFavourites(getContext()).contains(newsLetter)) {
                    // Removing spins the heart backwards (360 to 0) and adding spins it forwards
                    // (0 to 360), so the direction matches the action.
                    AnimationUtil.rotate(ivHeart, 360, 0);
                    AnimationUtil.changeColor(ivHeart.getDrawable(), getResources().getColor(R.color.green_menu));
                    // The next click reads the stored favourites again rather than a local flag,
                    // so two clicks in a row add the newsletter and then remove it.
                    NMPreferences.removeFromFavourites(getContext(), newsLetter);
                    textForToast = getString(R.string.remove_from_favourites);
                } else {
                    //add to favourites
                    AnimationUtil.rotate(ivHeart, 0, 360);
                    AnimationUtil.changeColor(ivHeart.getDrawable(), getResources().getColor(R.color.orange_tab));
                    NMPreferences.addToFavourites(getContext(), newsLetter);
                    textForToast = getString(R.string.add_to_favourites);
                }

                //show a toast notice
                Toast.makeText(getContext(), textForToast, Toast.LENGTH_LONG).show();
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });


    }

    private void share() {
        // Parses the arguments again instead of reusing init's local copy. The share carries the
        // subject and the share URL as plain text, offered through a chooser.
        NewsLetter newsLetter = new Gson().fromJson(getArguments().getString("newsletter"), NewsLetter.class);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsLetter.getSubject());
        shareIntent.putExtra(Intent.EXTRA_TEXT, newsLetter.getShareUrl());
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * Walks back through pages opened inside the WebView first. For example, after following two
     * links, two presses return to the newsletter body and a third goes to the activity.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }
}
