/*
 * Shows the attachments of a job or identity and uploads new ones. The arguments hold the owner id
 * and the mode's ordinal; setupView reads them, builds a horizontal RecyclerView, and wires the
 * add button to an AttachmentMenu whose activity and permission results this fragment forwards.
 * UploadListener copies a chosen image into the cache dir, then sends it through FleetManager with
 * the query handler for the mode, and AttachmentAddCallback reports back. loadAttachments later
 * swaps the owner and the list and redraws.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.talvolia.datamodel.BWAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.attachment.AttachmentMenu;
import app.fleet2.AttachmentQueryHandler;
import app.fleet2.AttachmentQueryHandler2;
import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;

/**
 * The files attached to a job or to an identity, shown as a horizontal row of thumbnails. A
 * thumbnail opens the file; its delete button asks before deleting it on the server.
 */
public class AttachmentsFragment extends BaseFragment {

    /**
     * Saved in the arguments by ordinal, so reordering these constants changes how saved arguments
     * are read back.
     */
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
    /**
     * Set to ownerId only in eJob mode. In eIdentity mode it keeps its earlier value, which is 0
     * for a new fragment.
     */
    public int jobId;
    public List<BWAttachment> attachments = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Camera and gallery popup of the add button; its results come back through this fragment.
     */
    public AttachmentMenu attachmentMenu;

    public AttachmentsFragment() {
        // This constructor only increments the count. It also runs when the system recreates the
        // fragment.
        instanceCount++;
    }

    public static AttachmentsFragment newInstance(int ownerId, AttachmentsMode mode, List<BWAttachment> attachments) {
        AttachmentsFragment fragment = new AttachmentsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_OWNER_ID, ownerId);
        args.putInt(KEY_MODE, mode.ordinal());
        fragment.setArguments(args);
        // The list is copied, so later changes to the caller's list do not reach it. It lives in a
        // field rather than the Bundle, so a fragment the system recreates from its arguments
        // starts with an empty list.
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
            // Falls back to eJob when the key is absent. A stored int outside the constants would
            // throw ArrayIndexOutOfBoundsException.
            mode = AttachmentsMode.values()[args.getInt(KEY_MODE, AttachmentsMode.eJob.ordinal())];
            if (mode == AttachmentsMode.eJob) {
                jobId = ownerId;
            }
        }
        recyclerView = view.findViewById(R.id.attachments_recycler_view);
        // Horizontal and not reversed, so the thumbnails run left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        showAttachments();
        // The menu is built only here, but onActivityResult and onRequestPermissionsResult
        // dereference attachmentMenu. A result that arrives before setupView has run would
        // therefore throw.
        attachmentMenu = new AttachmentMenu(this, 3, new UploadListener(this));
        view.findViewById(R.id.add_attachment_button).setOnClickListener(v -> attachmentMenu.showMenu(v));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not filtered here, so every result goes on to the menu.
        attachmentMenu.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike onActivityResult, this does not call super.
        attachmentMenu.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Uploads the chosen picture to the job or identity: the engine takes a file, so the picture
     * is copied to the cache dir first. The new attachment reaches the list through
     * AttachmentAddCallback.
     */
    public static final class UploadListener extends AttachmentMenu.AttachmentListener {
        public final AttachmentsFragment fragment;

        public UploadListener(AttachmentsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onImageSelected(Uri image) {
            AttachmentAddCallback callback = new AttachmentAddCallback(fragment);
            // The last path segment names both the upload and the cache file. If it is null, the
            // file name ends in "null".
            String name = image.getLastPathSegment();
            String mimeType = fragment.requireContext().getContentResolver().getType(image);
            if (mimeType == null) {
                // Fallback used when the content resolver reports no type for the URI.
                mimeType = "image/jpeg";
            }
            // The millisecond timestamp keeps repeated uploads of the same name from sharing a
            // cache file, unless two uploads land in the same millisecond.
            File file = new File(fragment.requireContext().getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + name);
            try (InputStream in = fragment.requireContext().getContentResolver().openInputStream(image);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read stops returning a positive count, which at end
                // of stream is -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A failed copy is reported through the callback, and no upload is started.
                callback.onFailed();
                return;
            }
            // ownerId is read once and passed to both FleetManager and the handler, so both see
            // the same owner even if loadAttachments changes the field mid-upload.
            int ownerId = fragment.ownerId;
            if (fragment.mode == AttachmentsMode.eJob) {
                // Job uploads use AttachmentQueryHandler2 and identity uploads use
                // AttachmentQueryHandler; both get the same callback.
                FleetManager.SetAttachmentJob(file.getPath(), mimeType, name, ownerId,
                        new AttachmentQueryHandler2(fragment.getTripService(), callback, ownerId));
            } else {
                FleetManager.SetAttachmentIdentity(file.getPath(), mimeType, name, ownerId,
                        new AttachmentQueryHandler(fragment.getTripService(), callback, ownerId));
            }
        }
    }

    public void showAttachments() {
        // Skips drawing before setupView or when detached. The list stored by loadAttachments is
        // still shown by the next setupView.
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        // Each call replaces the adapter with a new one over the current list rather than updating
        // the old one.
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
        // Copied as in newInstance, so later changes to the caller's list stay separate from this
        // fragment.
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
        // The same service object that getTripService returns, exposed under the JobListManager
        // type.
        return getTripService();
    }

    public void postRunnable(Runnable runnable) {
        // Lets callbacks running on other threads reach the UI thread.
        runOnUiThread(runnable);
    }
}
