package com.talvolia.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;
import com.talvolia.datamodel.BWAttachment;

import java.util.ArrayList;
import java.util.List;

import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;

/**
 * The files attached to a job or to an identity, shown as a horizontal row of thumbnails. A
 * thumbnail opens the file; its delete button asks before deleting it on the server.
 */
public class AttachmentsFragment extends BaseFragment {

    public enum AttachmentsMode { eJob, eIdentity }

    public static final String KEY_OWNER_ID = "KeyOwnerId";
    public static final String KEY_MODE = "KeyMode";

    /**
     * Number of attachments sections created in this process.
     */
    public static int instanceCount;

    public AttachmentsMode mode = AttachmentsMode.eJob;
    /**
     * The job id in eJob mode, the identity id in eIdentity mode.
     */
    public int ownerId;
    public int jobId;
    public List<BWAttachment> attachments = new ArrayList<>();
    public RecyclerView recyclerView;

    public AttachmentsFragment() {
        instanceCount++;
    }

    public static AttachmentsFragment newInstance(int ownerId, AttachmentsMode mode, List<BWAttachment> attachments) {
        AttachmentsFragment fragment = new AttachmentsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_OWNER_ID, ownerId);
        args.putInt(KEY_MODE, mode.ordinal());
        fragment.setArguments(args);
        fragment.attachments = new ArrayList<>(attachments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attachments;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
        Bundle args = getArguments();
        if (args != null) {
            ownerId = args.getInt(KEY_OWNER_ID, 0);
            mode = AttachmentsMode.values()[args.getInt(KEY_MODE, AttachmentsMode.eJob.ordinal())];
            if (mode == AttachmentsMode.eJob) {
                jobId = ownerId;
            }
        }
        recyclerView = view.findViewById(R.id.attachments_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        showAttachments();
    }

    public void showAttachments() {
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        recyclerView.setAdapter(new AttachmentsAdapter(getActivity(), attachments, true, 80, new AttachmentItemListener(this)));
    }

    /**
     * Shows the attachments of job or identity ownerId.
     */
    public void loadAttachments(int ownerId, AttachmentsMode mode, List<BWAttachment> attachments) {
        this.ownerId = ownerId;
        this.mode = mode;
        if (mode == AttachmentsMode.eJob) {
            this.jobId = ownerId;
        }
        this.attachments = new ArrayList<>(attachments);
        showAttachments();
    }

    /**
     * The host forwards the tags of its rows here. This section shows no tagged rows of its own,
     * so other rows' tags leave it unchanged.
     */
    public void onTagClicked(String tag) {
    }

    public JobListManager getJobListManager() {
        return getTripService();
    }

    public void postRunnable(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
