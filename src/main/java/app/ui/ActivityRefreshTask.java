/*
 * Runnable that hides the soft keyboard through the fragment's host activity, which must be a
 * BaseActivity and still attached when run.
 */
package app.ui;

import app.callbacks.BaseActivity;

import com.talvolia.fragments.JobTaskFragment;

public final class ActivityRefreshTask implements Runnable{
    public final JobTaskFragment fragment;
    public ActivityRefreshTask(JobTaskFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        ((BaseActivity) fragment.getActivity()).hideKeyboard();
    }
}
