/*
 * Runs a five-star rating screen with a free-text opinion for the newsletter held in
 * DataContainer.newsLetter. onCreateView inflates the layout and binds the views, and only then
 * calls initUI, which wires one click listener per star and one on the send button. A star tap
 * stores the chosen value in rating and repaints the stars. The send tap reads rating and the
 * opinion text at that moment and passes them to rateContent through NetworkUtil.run. A toast
 * reports the result, and the screen closes by back press once a response arrives.
 */
package hu.jalmetra.newsmix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.DataContainer;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.utils.NetworkUtil;

public class RateFragment extends Fragment {

    @BindView(R.id.et_opinion)
    EditText etOpinion;

    @BindView(R.id.bt_send)
    Button btSend;

    @BindView(R.id.ll_stars)
    LinearLayout llStars;

    /**
     * initUI fills one slot per child of llStars and colorStars repaints all five slots, so the
     * star row is expected to hold exactly five image views.
     */
    ImageView[] stars = new ImageView[5];

    /**
     * Set to 1–5 by a star tap; it stays 0 if send is pressed before any star is tapped.
     */
    private int rating;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        // Binding must come first, because initUI reads llStars and btSend.
        ButterKnife.bind(this, view);

        initUI();

        return view;
    }


    /**
     * UI inicializálása
     */
    private void initUI() {

        for (int i = 0; i < llStars.getChildCount(); i++) {
            stars[i] = (ImageView) llStars.getChildAt(i);

            // A final copy is captured so that each listener keeps its own star position, not the
            // loop variable.
            final int index = i;

            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorStars(index);
                }
            });
        }

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

    }


    /**
     * Csillagok színeztése
     */
    private void colorStars(int index) {
        // Example: tapping the third star gives index 2, so rating becomes 3, stars 0–2 show the
        // checked icon and stars 3–4 the unchecked one.
        rating = index + 1;

        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i <= index ? R.drawable.ic_star_checked : R.drawable.ic_star_unchecked);
        }
    }


    /**
     * Hírlevél értékelése
     */
    private void rate() {
        NetworkUtil.run(getContext(), new Runnable() {
            @Override
            public void run() {
                NMApiUtil.getInstance(getContext()).rateContent(DataContainer.newsLetter.getId(), rating, etOpinion.getText().toString(), new NMApiUtil.ResponseListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean success) {
                        if (success)
                            Toast.makeText(getContext(), getString(R.string.rate_sent), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getContext(), getString(R.string.rate_failed), Toast.LENGTH_LONG).show();

                        // This runs on a success and on a failure answer alike; onError only shows
                        // a toast and keeps the screen open, so the user can send again.
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Toast.makeText(getContext(), getString(R.string.rate_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, null, null);

    }

}
