package app.ui;

import android.content.DialogInterface;

import com.talvolia.datamodel.BWWorkspace;

/**
 * Pass the selected workspace on to the listener.
 */
public final class WorkspaceSelectListener implements DialogInterface.OnClickListener {
    /**
     * The listener this listener will notify upon selection.
     */
    public final WorkspaceSelectionListener callback;

    /**
     * Flag passed on with the selection.
     */
    public final boolean flag;

    /**
     * The workspace which was selected.
     */
    public final BWWorkspace workspace;

    /**
     * Create a new listener for the workspace selection dialog.
     * @param callback The listener this listener will notify upon selection.
     * @param flag Flag passed on with the selection.
     * @param workspace The workspace which was selected.
     */
    public WorkspaceSelectListener(final WorkspaceSelectionListener callback, final boolean flag, final BWWorkspace workspace) {
        this.callback = callback;
        this.flag = flag;
        this.workspace = workspace;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog and the clicked index are ignored. The workspace and flag were fixed when
        // this listener was built, so it always reports the same choice.
        callback.onWorkspaceSelected(workspace, flag);
    }
}
