/*
 * Receives the driving score report query result for ScoreReportRepository. A success records the
 * fetch time and caches only the first returned report, converted using the two score settings
 * from configRepo. It then hands the caller whatever the cache now holds, so an empty list yields
 * the previously cached report. Failures are logged and forwarded as onError.
 */
package app.fleet2;

import com.talvolia.datamodel.BWScoreReport;
import com.mivaren.context.Diag;
import com.mivaren.context.DrivingScoreReport;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

/**
 * Handles the result of the driving score report query.
 */
public final class ScoreReportHandler implements QueryHandler {
    public final ScoreReportRepository scoreService;
    public final ScoreReportRepository.ScoreReportCallback callback;

    public ScoreReportHandler(ScoreReportRepository scoreService,
                              ScoreReportRepository.ScoreReportCallback callback) {
        this.scoreService = scoreService;
        this.callback = callback;
    }

    @Override
    public void OnFail(int error, String message) {
        Diag.e("ScoreService", "GetDriveScoreReports KO:" + message);

        if (callback != null) {
            callback.onError(message);
        }
    }

    @Override
    public void Result(Object response) {
        ArrayList<DrivingScoreReport> list =
                (ArrayList<DrivingScoreReport>) response;

        Diag.i("ScoreService",
                "GetDriveScoreReports OK: " + list.size() + " drivingScoreReports");

        // The fetch time is updated even when the list is empty, so an empty answer still counts
        // as a fresh fetch.
        scoreService.lastFetchTime = System.currentTimeMillis();

        // Cache the first score report (if any).
        if (list.size() > 0) {
            DrivingScoreReport report = list.get(0);
            // The configRepo flags are read at conversion time, so a change to them affects only
            // reports cached afterwards.
            BWScoreReport bwReport = new BWScoreReport(
                    report,
                    scoreService.configRepo.isScoreEcoAsPrimary(),
                    scoreService.configRepo.isScoreEcoGHGAsEco()
            );
            scoreService.cacheScoreReport(bwReport);
        }

        // Load cached report (now updated with fresh data if applicable)
        // and forward it to the caller's callback.
        if (callback != null) {
            ScoreReportRepository repo = scoreService;
            BWScoreReport cachedReport = repo.loadCachedReport();
            callback.onReport(cachedReport);
        }
    }
}
