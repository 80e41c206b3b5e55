/*
 * Reacts to the job-created broadcast while a JobsActivity is alive. It reads the new job's id,
 * closes the activity's template dialog if it is showing, and opens JobDetailActivity for that job
 * with a slide transition. Intents that are null, carry no action or another action, or have a
 * negative or missing id are ignored.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.JobsActivity;
import com.hach.fleet.R;

public final class JobCreatedReceiver extends BroadcastReceiver {

    public final JobsActivity activity;

    public JobCreatedReceiver(JobsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals("com.talvolia.broadcast.JOB_CREATED")) {
                // -1 is returned when JOB_ID is absent, so the id >= 0 test also drops intents
                // without the extra.
                int id = intent.getIntExtra("JOB_ID", -1);
                if (id >= 0) {
                    JobsActivity myActivity = this.activity;
                    Dialog templateDialog = myActivity.templateDialog;
                    // The dialog is dismissed only when it exists and is showing.
                    if (templateDialog != null && templateDialog.isShowing()) {
                        myActivity.templateDialog.dismiss();
                    }

                    Intent i = new Intent(myActivity, JobDetailActivity.class);
                    Bundle parameters = new Bundle();
                    // The job id is stored under the "KeyOrgId" key.
                    parameters.putInt("KeyOrgId", id);
                    i.putExtras(parameters);
                    myActivity.startActivity(i);
                    myActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }

    }
}
