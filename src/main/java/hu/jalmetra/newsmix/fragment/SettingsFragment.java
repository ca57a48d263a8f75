package hu.jalmetra.newsmix.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.api.NMApi;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.dialog.NMProgressDialog;
import hu.jalmetra.newsmix.model.PushChannel;
import hu.jalmetra.newsmix.preferences.NMPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsFragment extends Fragment {

    @BindView(R.id.cb_mobile_data)
    CheckBox cbMobileData;

    @BindView(R.id.ll_channels)
    LinearLayout llChannels;

    @BindView(R.id.sb_text_size)
    SeekBar sbTextSize;

    @BindView(R.id.tv90)
    TextView tv90;

    @BindView(R.id.tv100)
    TextView tv100;

    @BindView(R.id.tv110)
    TextView tv110;

    @BindView(R.id.tv120)
    TextView tv120;

    @BindView(R.id.tv_web_page)
    TextView tvWebPage;

    @BindView(R.id.tv_email)
    TextView tvEmail;

    @BindView(R.id.tv_rights)
    TextView tvRights;

    @BindView(R.id.et_impressum)
    EditText etImpressum;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        init();

        return view;
    }


    private void init() {

        boolean mobileData = NMPreferences.isMobileData(getContext());
        boolean notifications = NMPreferences.isNotificationsEnabled(getContext());
        int fontSize = NMPreferences.getFontSize(getContext());

        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        // The year is turned into a string so that it fills a text slot in the format resource.
        tvRights.setText(getString(R.string.all_right_reserved, "" + currentYear));

        // The list order links seek position to label and size: position i means label i and size
        // 90 + 10·i.
        List<TextView> tvList = new ArrayList();


        tvList.add(tv90);
        tvList.add(tv100);
        tvList.add(tv110);
        tvList.add(tv120);

        // A maximum of 3 gives exactly four positions, 0 to 3, one per label.
        sbTextSize.setMax(3);

        // The bar position and highlight are set before the listener is attached, so they are set
        // by hand here. A stored size outside the four values, e.g. 95, falls back to position 0
        // and highlights the 90 label.
        switch (fontSize) {
            case 90:
                sbTextSize.setProgress(0);
                tvList.get(0).setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 100:
                sbTextSize.setProgress(1);
                tvList.get(1).setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 110:
                sbTextSize.setProgress(2);
                tvList.get(2).setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 120:
                sbTextSize.setProgress(3);
                tvList.get(3).setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            default:
                sbTextSize.setProgress(0);
                tvList.get(0).setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }


        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All four labels are greyed first, then only the one at the new position is
                // accented. Progress stays within 0–3 because of setMax(3), so the get cannot go
                // out of range.
                for (int i = 0; i < 4; i++) {
                    tvList.get(i).setTextColor(getResources().getColor(R.color.grey_medium));
                }
                tvList.get(progress).setTextColor(getResources().getColor(R.color.colorAccent));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is saved when a touch on the bar ends, or a label is tapped. For
                // example, position 2 is stored as 110.
                int fontSize;
                switch (seekBar.getProgress()) {
                    case 0:
                        fontSize = 90;
                        break;
                    case 1:
                        fontSize = 100;
                        break;
                    case 2:
                        fontSize = 110;
                        break;
                    case 3:
                        fontSize = 120;
                        break;
                    default:
                        fontSize = 100;
                        break;
                }

                NMPreferences.saveFontSize(getActivity(), fontSize);
            }
        });


        for (int i = 0; i < tvList.size(); i++) {

            final int index = i;

            tvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the bar this way runs onProgressChanged, which updates the highlight,
                    // but no touch ends, so the size is saved here.
                    sbTextSize.setProgress(index);
                    // Example: tapping the label at index 3 saves 90 + 3·10 = 120, the same value
                    // the bar's own switch gives for position 3.
                    NMPreferences.saveFontSize(getActivity(), 90 + index * 10);
                }
            });

        }


        // The stored state is set before the listener is attached, so loading it does not save it
        // back.
        cbMobileData.setChecked(mobileData);
        cbMobileData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NMPreferences.saveMobileData(getContext(), isChecked);
            }
        });

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Both channel lists are fetched off the main thread; the progress dialog is shown in
        // onPreExecute and dismissed in onPostExecute, which run on the main thread.
        new AsyncTask<Void, Void, Void>(){

            List<PushChannel> allPushChannels;
            List<PushChannel> myPushChannels;

            NMProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new NMProgressDialog(getContext());
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The two calls run in order; if the first throws, the second is skipped and
                    // both lists count as not loaded.
                    allPushChannels = NMApi.getPushChannels().call();
                    myPushChannels= NMApi.getPushChannelsToDevice().call();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Rows are built only when both lists arrived; otherwise a load-failure toast is
                // shown, and only while the fragment is still attached.
                if (allPushChannels != null && myPushChannels != null) {
                    for (PushChannel channel : allPushChannels) {
                        View view = inflater.inflate(R.layout.row_category, null, false);

                        CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                        cb.setText(channel.getName());
                        // A row starts checked when the device's list contains that channel, as
                        // decided by PushChannel's equals.
                        cb.setChecked(myPushChannels.contains(channel));
                        // The listener is attached after setChecked, so showing the initial state
                        // sends no request. Each toggle sends a one-element id array, and the
                        // answers and errors are ignored.
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if (isChecked) {
                                    NMApiUtil.getInstance(getContext()).registerToPushChannels(new int[]{channel.getId()}, new NMApiUtil.ResponseListener<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean resource) {

                                        }

                                        @Override
                                        public void onError(Throwable ex) {

                                        }
                                    });
                                } else {
                                    NMApiUtil.getInstance(getContext()).unregisterFromPushChannels(new int[]{channel.getId()}, new NMApiUtil.ResponseListener<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean resource) {

                                        }

                                        @Override
                                        public void onError(Throwable ex) {

                                        }
                                    });
                                }
                            }
                        });

                        llChannels.addView(view);
                    }
                } else if (isAdded()) {
                    Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                pd.dismiss();
            }
        }.execute();



        NMApiUtil.getInstance(getContext()).getPushChannels(new NMApiUtil.ResponseListener<List<PushChannel>>() {
            @Override
            public void onResponse(List<PushChannel> resource) {
                for (PushChannel channel : resource) {
                    View view = inflater.inflate(R.layout.row_category, null, false);

                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });

        // Opens the website through ACTION_VIEW; if no installed app can handle the intent, a
        // toast is shown.
        ClickableSpan clickableSpan =  new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + "www.newsmix.example"));
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException ex){
                    Toast.makeText(getContext(), getString(R.string.no_required_app), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Without a link movement method, taps on the clickable span would not reach its onClick.
        etImpressum.setMovementMethod(new LinkMovementMethod());
        // The span covers the first match of the address in the impressum text; begin is -1 when
        // the text lacks it, and then no span is set.
        int begin = etImpressum.getText().toString().indexOf("www.newsmix.example");
        int end = begin + "www.newsmix.example".length();
        if (begin >= 0) {
            etImpressum.getEditableText().setSpan(clickableSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

}
