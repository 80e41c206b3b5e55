/*
 * startScreen turns a requested navigation section into the first section the signed-in user may
 * see. It walks the fixed order messages, job logs, score, jobs, trips, status, collector,
 * settings, starting at the requested one. It then opens the matching activity with no transition
 * and finishes the caller. openUrl and openUri open a link through an ACTION_VIEW intent.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.CollectorActivity;
import com.talvolia.activities.JobLogsActivity;
import com.talvolia.activities.JobsActivity;
import com.talvolia.activities.ScoreActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.activities.StatusActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.messaging.ui.activity.AnnouncementsListActivity;
import com.talvolia.messaging.ui.activity.ConversationsListActivity;

import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.util.NavSection;
import app.util.SpannableUtils;

public final class IntentNavigator {
    /**
     * When clearTask is true the target starts in a fresh task (NEW_TASK plus CLEAR_TASK);
     * otherwise CLEAR_TOP removes activities above an existing instance. A null activity or an
     * UNDEFINED section returns at once.
     */
    public static void startScreen(FragmentActivity fragmentActivity, NavSection navSection, boolean clearTask) {
        Intent intent;
        NavSection undefined = NavSection.UNDEFINED;
        if (fragmentActivity == null || navSection == undefined) {
            return;
        }
        // The service ids must yield the types cast to here, or the casts throw
        // ClassCastException.
        SigninService signinService = (SigninService) ServiceFactory.getInstance(fragmentActivity).getService(23);
        OrganizationService organizationService = (OrganizationService) ServiceFactory.getInstance(fragmentActivity).getService(2);
        boolean canShowChat = signinService.canShowChat();
        boolean canShowAnnouncements = signinService.canShowAnnouncements();
        // Messages count as visible when either chat or announcements is allowed; canShowChat
        // later decides which of the two screens opens.
        boolean showMessages = canShowChat || canShowAnnouncements;
        // Job logs and jobs each also need at least one organization.
        boolean showJobLogs = signinService.canShowFeed() && organizationService.hasOrganizations();
        boolean canShowScores = signinService.canShowScores();
        boolean showJobs = signinService.canShowJobs() && organizationService.hasOrganizations();
        boolean canShowTrips = signinService.canShowTrips();
        BWClientConfig loadClientConfig = signinService.loadClientConfig();
        // Status needs a loaded client config that enables it, a non-customer session and online
        // mode; a null config hides it. Collector is shown only when offline, so status and
        // collector are never both visible.
        boolean showStatus = loadClientConfig != null && loadClientConfig.showStatus() && !signinService.session.isCustomer() && !signinService.offline;
        boolean showCollector = signinService.offline;
        NavSection target = undefined;
        // Each case checks the requested section and then only the sections after it in the order.
        // For example, a SCORE request with scores and jobs hidden but trips allowed lands on
        // TRIPS. SETTINGS is the final fallback in every case, so any recognized section yields a
        // target.
        switch (navSection) {
            case MESSAGES:
                if (showMessages) {
                    target = NavSection.MESSAGES;
                } else if (showJobLogs) {
                    target = NavSection.JOBLOGS;
                } else if (canShowScores) {
                    target = NavSection.SCORE;
                } else if (showJobs) {
                    target = NavSection.JOBS;
                } else if (canShowTrips) {
                    target = NavSection.TRIPS;
                } else if (showStatus) {
                    target = NavSection.STATUS;
                } else if (showCollector) {
                    target = NavSection.COLLECTOR;
                } else {
                    target = NavSection.SETTINGS;
                }
                break;
            case JOBLOGS:
                if (showJobLogs) {
                    target = NavSection.JOBLOGS;
                } else if (canShowScores) {
                    target = NavSection.SCORE;
                } else if (showJobs) {
                    target = NavSection.JOBS;
                } else if (canShowTrips) {
                    target = NavSection.TRIPS;
                } else if (showStatus) {
                    target = NavSection.STATUS;
                } else if (showCollector) {
                    target = NavSection.COLLECTOR;
                } else {
                    target = NavSection.SETTINGS;
                }
                break;
            case SCORE:
                if (canShowScores) {
                    target = NavSection.SCORE;
                } else if (showJobs) {
                    target = NavSection.JOBS;
                } else if (canShowTrips) {
                    target = NavSection.TRIPS;
                } else if (showStatus) {
                    target = NavSection.STATUS;
                } else if (showCollector) {
                    target = NavSection.COLLECTOR;
                } else {
                    target = NavSection.SETTINGS;
                }
                break;
            case JOBS:
                if (showJobs) {
                    target = NavSection.JOBS;
                } else if (canShowTrips) {
                    target = NavSection.TRIPS;
                } else if (showStatus) {
                    target = NavSection.STATUS;
                } else if (showCollector) {
                    target = NavSection.COLLECTOR;
                } else {
                    target = NavSection.SETTINGS;
                }
                break;
            case TRIPS:
                if (canShowTrips) {
                    target = NavSection.TRIPS;
                } else if (showStatus) {
                    target = NavSection.STATUS;
                } else if (showCollector) {
                    target = NavSection.COLLECTOR;
                } else {
                    target = NavSection.SETTINGS;
                }
                break;
            case STATUS:
                if (showStatus) {
                    target = NavSection.STATUS;
                } else if (showCollector) {
                    target = NavSection.COLLECTOR;
                } else {
                    target = NavSection.SETTINGS;
                }
                break;
            case COLLECTOR:
                if (showCollector) {
                    target = NavSection.COLLECTOR;
                } else {
                    target = NavSection.SETTINGS;
                }
                break;
            case SETTINGS:
                target = NavSection.SETTINGS;
                break;
            default:
                return;
        }
        // For MESSAGES, the chat list opens when chat is allowed; otherwise the announcements list
        // opens with SHOW_TABS set to true.
        switch (target) {
            case MESSAGES:
                if (canShowChat) {
                    intent = new Intent(fragmentActivity, ConversationsListActivity.class);
                } else {
                    intent = new Intent(fragmentActivity, AnnouncementsListActivity.class);
                    intent.putExtra("SHOW_TABS", true);
                }
                break;
            case JOBLOGS:
                intent = new Intent(fragmentActivity, JobLogsActivity.class);
                break;
            case SCORE:
                intent = new Intent(fragmentActivity, ScoreActivity.class);
                break;
            case JOBS:
                intent = new Intent(fragmentActivity, JobsActivity.class);
                break;
            case TRIPS:
                intent = new Intent(fragmentActivity, TripsActivity.class);
                break;
            case STATUS:
                intent = new Intent(fragmentActivity, StatusActivity.class);
                break;
            case COLLECTOR:
                intent = new Intent(fragmentActivity, CollectorActivity.class);
                break;
            case SETTINGS:
                intent = new Intent(fragmentActivity, SettingsActivity.class);
                break;
            default:
                return;
        }
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Passing 0 and 0 turns off the switch animation, and finish removes the caller, so the
        // old screen is not left beneath the new one.
        fragmentActivity.startActivity(intent);
        fragmentActivity.overridePendingTransition(0, 0);
        fragmentActivity.finish();
    }

    /**
     * Returns quietly on a null uri or context. Any exception from startActivity, such as when no
     * app handles the URI, is caught, and the method returns normally without telling the caller.
     */
    public static void openUri(Context context, Uri uri) {
        if (uri == null || context == null) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Null or empty text is ignored; other text goes through Uri.parse and then openUri, which
     * still checks the context for null.
     */
    public static void openUrl(Context context, String str) {
        if (SpannableUtils.isNullOrEmpty(str)) {
            return;
        }
        openUri(context, Uri.parse(str));
    }
}
