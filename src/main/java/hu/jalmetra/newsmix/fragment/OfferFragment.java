/*
 * Lets the user type a supplier suggestion and send it to the server with NMApiUtil.offerSupplier.
 * The request starts only for non-empty text, and the result is shown as a toast. A success also
 * leaves the screen through the activity's back handling.
 */
package hu.jalmetra.newsmix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.utils.NetworkUtil;

public class OfferFragment extends Fragment {

    @BindView(R.id.bt_send) Button btSend;
    @BindView(R.id.et_offer) EditText etOffer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer, container, false);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOffer();
            }
        });
    }

    private void sendOffer() {
        // The text is taken as typed, without trimming.
        final String text = etOffer.getText().toString();
        // Only a fully empty field is skipped, and silently; whitespace such as "  " counts as
        // text and is sent.
        if (!TextUtils.isEmpty(text)) {
            // text is final, so the runnable sends the value read at the press, even if the field
            // is edited before it runs.
            NetworkUtil.run(getContext(), new Runnable() {
                @Override
                public void run() {
                    NMApiUtil.getInstance(getContext()).offerSupplier(text, new NMApiUtil.ResponseListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean success) {
                            // A screen left meanwhile has nothing to tell or close.
                            if (!isAdded()) return;
                            // A false reply is treated like an error: the same failure toast
                            // appears, and the screen stays open so the text can be sent again.
                            if (success) {
                                Toast.makeText(getContext(), getString(R.string.offer_sent), Toast.LENGTH_LONG).show();
                                getActivity().onBackPressed();

                            } else {
                                Toast.makeText(getContext(), getString(R.string.offer_failed), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // onError has its own check; without it, a detached fragment's null
                            // context would reach Toast.makeText.
                            if (!isAdded()) return;
                            Toast.makeText(getContext(), getString(R.string.offer_failed), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }, null, null);
        }
    }
}
