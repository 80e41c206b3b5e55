package app.callbacks;

import android.content.Intent;
import android.net.Uri;

import app.fleet2.LaunchDataFetcher;
import app.tasks.DispatchTask;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.storage.KeyValueStore;

import com.talvolia.activities.LauncherActivity;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.talvolia.datamodel.PageResult;
import com.mivaren.context.Diag;

/**
 * Handles the result of loading the init data and routes the launcher to the next screen.
 */
public final class LauncherInitCallback implements LaunchDataFetcher.LaunchCallback {

    public final LauncherActivity activity;

    public LauncherInitCallback(final LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    /**
     * Asks for the identity fields if they are still missing; otherwise opens the announcements,
     * the notified conversation or the default screen.
     */
    @Override
    public void onComplete() {
        Diag.d("LauncherActivity", "checkInitData OK");

        final SigninService signinService = (SigninService) ServiceFactory.getInstance(activity.getApplicationContext()).getService(23);

        final PageResult fieldsResult = signinService.loadIdentityFieldConfig();
        final BWIdentityFieldPage fieldPage = (BWIdentityFieldPage) ((KeyValueStore) signinService.configStore)
                .getObject(BWIdentityFieldPage.class, "keyIdentityExtraFields");
        // Fields are requested only when the config lists at least one field and nothing is stored
        // under keyIdentityExtraFields; a null or empty config skips this step.
        if (fieldsResult != null && !fieldsResult.getResults().isEmpty() && fieldPage == null) {
            Diag.d("LauncherActivity", "presentIdentityFieldsActivity " + (activity.isAlive ? "(LauncherActivity is alive)" : "(LauncherActivity is not alive)"));
            if (activity.isAlive) {
                activity.runOnUiThread(new LauncherNavigationRunnable(activity, 1));
            }
            return;
        }

        final Intent activityIntent = activity.getIntent();
        final Uri uri = activityIntent.getData();
        if (uri != null) {
            final String host = uri.getHost();
            final String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("talvolia") && host != null && host.equals("tlapp")) {
                final String path = uri.getPath();
                if (path != null && path.equals("/announcement")) {
                    if (activity.isAlive) {
                        activity.runOnUiThread(new LauncherStartupRunnable(activity, 0));
                    }
                    return;
                }
            }
        }

        final boolean showChat = signinService.canShowChat();
        final boolean showAnnouncements = signinService.canShowAnnouncements();
        // The extra is read as a boolean that defaults to false, so an absent extra never takes
        // this branch.
        final boolean announcementFlag = activity.getIntent().getBooleanExtra("notif-announcement-id", false);
        if (announcementFlag && (showChat || showAnnouncements)) {
            if (activity.isAlive) {
                activity.runOnUiThread(new LauncherStartupRunnable(activity, 0));
            }
        } else {
            final String conversationId = activity.getIntent().getStringExtra("notif-conversation-id");
            // Without a conversation id, or with chat disallowed, mode 1 runs; otherwise a kind-4
            // task opens the given conversation.
            if (conversationId == null || !showChat) {
                if (activity.isAlive) {
                    activity.runOnUiThread(new LauncherStartupRunnable(activity, 1));
                }
            } else {
                if (activity.isAlive) {
                    activity.runOnUiThread(new DispatchTask(4, activity, conversationId));
                }
            }
        }
    }

    @Override
    public void onError(final String error) {
        Diag.d("LauncherActivity", "checkInitData KO:" + error);
        if (activity.isAlive) {
            activity.runOnUiThread(new app.tasks2.TaskRunnable(5, activity, error));
        }
    }
}
