/*
 * Serves the score report from a cache or from the engine. A fetch inside the five-minute window
 * returns the stored report without a request; otherwise the account's score type picks which
 * engine query runs. The engine handlers are given this repository along with the callback.
 */
package app.fleet2;

import app.storage.KeyValueStore;
import app.util.AccountSettings;

import com.mivaren.context.FleetManager;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.ScoreType;

/**
 * Fetches the user's score report through the engine and keeps the last one cached under
 * keyScoreReport_v5 (older keys are removed at startup).
 */
public final class ScoreReportRepository implements LaunchAware {

    public interface ScoreReportCallback {
        void onReport(BWScoreReport report);
        void onError(String message);
    }

    public KeyValueStore store;
    public AccountSettings settings;
    public SigninService configRepo;
    /** Time of the last successful fetch; 0 makes the next fetch query the engine. */
    public long lastFetchTime;

    /**
     * Within five minutes of the last fetch the cached report is handed back at once. Otherwise
     * Lafarge accounts get their personal and group IVMS scores, others their driving score report.
     */
    public final void fetchScoreReport(ScoreReportCallback callback) {
        // Example: with lastFetchTime at 0 the difference is the whole current time, far above
        // 300000 ms, so the engine is queried.
        if (System.currentTimeMillis() - lastFetchTime < 300000L) {
            if (callback != null) {
                // Inside the window a missing cache gives onReport(null).
                callback.onReport(loadCachedReport());
            }
            return;
        }
        if (settings.getScoreType() == ScoreType.SCORE_LAFARGE) {
            FleetManager.GetIvmsScoresPersonal(1, 100, new PersonalScoreHandler(this, callback));
        } else {
            FleetManager.GetDriveScoreReports(new ScoreReportHandler(this, callback));
        }
    }

    public final void cacheScoreReport(BWScoreReport report) {
        // Overwrites the previous report under the same key.
        store.putString("keyScoreReport_v5", report.serialize());
    }

    /** Null when no report has been cached. */
    public final BWScoreReport loadCachedReport() {
        String json = store.getString("keyScoreReport_v5");
        // A stored report is rebuilt with BWScoreReport.deserialize, the counterpart of serialize
        // in cacheScoreReport.
        return json == null ? null : BWScoreReport.deserialize(json);
    }
}
