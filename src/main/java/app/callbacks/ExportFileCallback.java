/*
 * Stores the settings activity, a context and a file for a FileUtils export callback in final
 * fields set once by the constructor, and declares no methods of its own.
 */
package app.callbacks;

import android.content.Context;

import com.talvolia.activities.SettingsActivity;

import cache.FileUtils;

import java.io.File;

public final class ExportFileCallback implements FileUtils.ExportCallback {
    public final SettingsActivity activity;
    public final Context context;
    public final File file;

    public ExportFileCallback(SettingsActivity settingsActivity, Context context, File file) {
        this.activity = settingsActivity;
        this.context = context;
        this.file = file;
    }
}
