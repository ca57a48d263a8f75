/*
 * Lets the user pick which push channels the device should receive. On creation it loads every
 * channel into a list. OK registers the device to the ticked channels and unregisters it from the
 * rest, in one background task behind its own spinner, then calls the subclass's onOk and closes.
 * Cancel closes and calls onOk at once without sending anything, so onOk marks the end of the
 * dialog, not a saved choice.
 */
package hu.jalmetra.newsmix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.adapter.PushChannelAdapter;
import hu.jalmetra.newsmix.api.NMApi;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.model.PushChannel;
import hu.jalmetra.newsmix.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PushChannelsDialog extends Dialog{

    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.bt_cancel)
    Button btCancel;
    @BindView(R.id.rv_channels)
    RecyclerView rvChannels;

    private PushChannelAdapter adapter;

    public PushChannelsDialog(@NonNull Context context) {
        super(context);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the buttons close the dialog, and every way out calls onOk.
        setCancelable(false);
        setContentView(R.layout.dialog_push_channels);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        // The layout manager is set up front; the adapter follows once the channels arrive.
        rvChannels.setLayoutManager(new LinearLayoutManager(getContext()));

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onOk();
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerToChannels();
            }
        });

        initAdapter();
    }

    private void initAdapter() {
        NetworkUtil.run(getContext(), new Runnable() {
            @Override
            public void run() {
                // Loaded anew each time the dialog is built; NMApiUtil shows its own spinner
                // during the request.
                NMApiUtil.getInstance(getContext()).getPushChannels(new NMApiUtil.ResponseListener<List<PushChannel>>() {
                    @Override
                    public void onResponse(List<PushChannel> details) {
                        if (details != null) rvChannels.setAdapter(adapter = new PushChannelAdapter(details));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, null, null);
    }

    private void registerToChannels() {
        // Without a loaded list there is nothing to send, so OK closes as Cancel does.
        if (adapter == null) {
            dismiss();
            onOk();
            return;
        }
        // Together the two lists cover every loaded channel: unselected gets each channel that the
        // selection does not contain by equals. For channels A, B and C with B ticked, B is
        // registered and A and C are unregistered.
        final List<PushChannel> selectedChannels = adapter.getSelectedPushChannels();
        List<PushChannel> channels = adapter.getChannels();
        final List<PushChannel> unselectedChannels = new ArrayList<>();
        for (PushChannel pushChannel : channels) if (!selectedChannels.contains(pushChannel)) unselectedChannels.add(pushChannel);
        NetworkUtil.run(getContext(), new Runnable() {
            @Override
            public void run() {
                // Both calls run in one background task behind a single spinner, and success
                // carries their combined outcome to the main thread.
                new AsyncTask<Void, Void, Void>() {
                    NMProgressDialog pd;
                    boolean success;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Created in onPreExecute on the main thread, so that onPostExecute can
                        // close it.
                        pd = new NMProgressDialog(getContext());
                        pd.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            success = NMApi.registerToPushChannel(selectedChannels).call();
                            // unregistering only runs when registering succeeded
                            success = success && NMApi.unregisterFromPushChannel(unselectedChannels).call();
                        } catch (Exception e) {
                            // Errors are logged and reported in onPostExecute; the dialog closes as usual.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // onOk runs and both dialogs close whether or not the calls succeeded;
                        // a failure is told first.
                        if (!success) Toast.makeText(getContext(), R.string.send_failed, Toast.LENGTH_LONG).show();
                        onOk();
                        dismiss();
                        pd.dismiss();
                    }
                }.execute();
            }
        }, null, null);
    }

    /**
     * Called once each time the dialog closes: on Cancel, on OK without a list, or after sending,
     * whether it succeeded or not.
     */
    public abstract void onOk();
}
