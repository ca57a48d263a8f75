/*
 * Lets the user pick one complaint reason from a list supplied by the server and report it against
 * a newsletter. onCreateView loads the list, and the response builds the ComplaintAdapter. The
 * send button then reads the selected item from that adapter, together with the newsletter id kept
 * in the arguments. Both server calls are handed to NetworkUtil.run, and their listeners report
 * failures with toasts.
 */
package hu.jalmetra.newsmix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.adapter.ComplaintAdapter;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.model.Complaint;
import hu.jalmetra.newsmix.utils.NetworkUtil;

import java.util.List;

public class ComplainFragment extends Fragment {

    @BindView(R.id.rv_complaints) RecyclerView rvComplaints;
    @BindView(R.id.bt_send) Button btSend;

    /**
     * Also the source of the selected reason; only a non-null server response sets it.
     */
    private ComplaintAdapter adapter;

    /**
     * Factory that stores the newsletter id under "newsletter_id". The arguments survive fragment
     * recreation, so sendComplaint reads the id back from them rather than from a field.
     */
    public static ComplainFragment newInstance(int newsLetterId) {
        ComplainFragment complain = new ComplainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("newsletter_id", newsLetterId);
        complain.setArguments(bundle);
        return complain;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complain, container, false);
        ButterKnife.bind(this, view);
        // Views must be bound before this, since the response callback writes to rvComplaints and
        // init wires btSend.
        getComplaints();
        init();
        return view;
    }

    private void init() {
        rvComplaints.setLayoutManager(new LinearLayoutManager(getContext()));
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComplaint();
            }
        });
    }

    private void getComplaints() {
        NetworkUtil.run(getContext(), new Runnable() {
            @Override
            public void run() {
                NMApiUtil.getInstance(getContext()).getComplaints(new NMApiUtil.ResponseListener<List<Complaint>>() {
                    @Override
                    public void onResponse(List<Complaint> complaints) {
                        // A null list leaves the adapter unset, so pressing send does nothing; an
                        // empty list still builds an adapter.
                        if (complaints != null) {
                            adapter = new ComplaintAdapter(complaints);
                            rvComplaints.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // isAdded guards against a detached fragment, whose getContext would be
                        // null.
                        if (isAdded()) Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
                    }
                });

            }
        }, null, null);
    }

    private void sendComplaint() {
        // the complaint list has not been loaded yet
        if (adapter == null) {
            return;
        }
        // Requires the fragment to have been made through newInstance, since getArguments is
        // otherwise null.
        final int newsLetterId = getArguments().getInt("newsletter_id");
        // Both ids are captured as finals before the network call, so the callback uses the values
        // present when send was pressed.
        final int complaintId = adapter.getSelectedComplaint().getId();
        NetworkUtil.run(getContext(), new Runnable() {
            @Override
            public void run() {
                NMApiUtil.getInstance(getContext())
                        .sendComplaint(newsLetterId, complaintId, "", new NMApiUtil.ResponseListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean success) {
                        // Only a true result shows the confirmation and leaves the screen; false
                        // tells that sending failed. A screen left meanwhile is not told.
                        if (!isAdded()) return;
                        if (success) {
                            Toast.makeText(getContext(), R.string.report_sent, Toast.LENGTH_LONG).show();
                            // Returns the user through the activity's back handling once the
                            // report is accepted.
                            getActivity().onBackPressed();
                        } else {
                            Toast.makeText(getContext(), R.string.send_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (isAdded()) Toast.makeText(getContext(), R.string.send_failed, Toast.LENGTH_LONG).show();
                    }
                });

            }
        }, null, null);
    }
}
