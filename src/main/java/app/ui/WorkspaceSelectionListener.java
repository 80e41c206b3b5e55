package app.ui;

import com.talvolia.datamodel.BWWorkspace;

/**
 * Notifies activity when a workspace is selected
 */

public interface WorkspaceSelectionListener {

    /**
     * Called when a workspace was selected
     * @param workspace the selected workspace
     * @param alreadySelected whether the workspace was already the selected one
     */

    void onWorkspaceSelected(BWWorkspace workspace, boolean alreadySelected);
}
