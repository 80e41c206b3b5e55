/*
 * Zips a diagnostics file or folder. It then either opens a share chooser with a prefilled email
 * carrying an attachment or shows an error toast. execute() does the blocking zip work and records
 * success. A Handler on the given looper, or on the main looper when none is given, runs the UI
 * part. The callback supplies the activity whose dialog is dismissed, the context and the file to
 * attach.
 */
package cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.talvolia.activities.SettingsActivity;
import com.hach.fleet.R;

import app.callbacks.ExportFileCallback;
import cache.FileUtils.ExportCallback;
import app.util.AccountSettings;
import app.util.TaskExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

public final class DiagnosticsExportTask implements TaskExecutor.Task
{
    public final String sourcePath;
    public final String zipPath;
    @Nullable
    public final Looper looper;
    public final ExportCallback callback;

    public DiagnosticsExportTask(String sourcePath, String zipPath, @Nullable Looper looper, ExportFileCallback callback)
    {
        this.sourcePath = sourcePath;
        this.zipPath = zipPath;
        this.looper = looper;
        this.callback = callback;
    }

    @Override
    public final void execute()
    {
        final String zipFilePath = this.zipPath;
        final File file = new File(this.sourcePath);
        boolean status;
        try {
            BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(zipFilePath));
            ZipOutputStream out = new ZipOutputStream(dest);
            if (file.isDirectory()) {
                // Both branches pass the length of the source's parent path to FileUtils. A source
                // with no parent makes getParent() return null, and the resulting exception is
                // reported as a failure.
                FileUtils.zipDirectory(out, file, file.getParent().length());
            } else {
                FileUtils.zipFile(out, file, file.getParent().length());
            }
            // Closing the zip stream also closes the buffered and file streams beneath it.
            out.close();
            status = true;
        } catch(Exception e) {
            status = false;
        }
        // The result is copied to a final local so that the posted Runnable can read it.
        final boolean ok = status;
        Handler handler = new Handler(((looper == null) ? Looper.getMainLooper() : looper));
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // The constructor takes an ExportFileCallback, so this cast matches what was
                // stored.
                ExportFileCallback exportCallback = (ExportFileCallback) callback;
                SettingsActivity activity = exportCallback.activity;
                // The dialog is dismissed in both outcomes, before the result is shown.
                activity.dismissDialog();
                Context context = exportCallback.context;
                if (ok) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@vendor.example"});
                    intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.Diagnostics));
                    intent.putExtra("android.intent.extra.TEXT", "ConsumerId: " + AccountSettings.getInstance(context).getConsumerId());
                    intent.setType("message/rfc822");
                    // The authority is the package name plus .file_provider; it must match a
                    // declared FileProvider, or getUriForFile throws.
                    intent.putExtra("android.intent.extra.STREAM",
                            FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider",
                                    exportCallback.file));
                    activity.startActivity(Intent.createChooser(intent,
                            activity.getResources().getString(R.string.choose_application)));
                } else {
                    Toast toast = Toast.makeText(context, activity.getString(R.string.error), 1);
                    toast.setGravity(17, 0, -100);
                    toast.show();
                }
            }
        });
    }
}
