package app.fleet2;

import com.talvolia.datamodel.BWJobTemplate;

import java.util.ArrayList;

/**
 * Stores a copy of the loaded job templates in the {@link JobListManager}.
 */
public final class JobTemplateListener implements JobListManager.JobTemplateListener {
    public final JobListManager owner;

    public JobTemplateListener(JobListManager owner) {
        this.owner = owner;
    }

    /**
     * Load errors are ignored, and the previously stored templates stay in place.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void onItemsLoaded(ArrayList<BWJobTemplate> templates) {
        // Defensive copy so the snapshot is decoupled from the caller's list.
        ArrayList<BWJobTemplate> copy = new ArrayList<>(templates);
        // The reference is swapped rather than the old list changed, so anyone holding the
        // previous list keeps it intact.
        this.owner.templates = copy;
    }
}
