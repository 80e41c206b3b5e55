/*
 * Second step of a personal score fetch. It receives the score groups from the SDK, wraps each
 * group and combines them with the personal scores passed in from PersonalScoreHandler into one
 * BWScoreReport. The report is cached on the owner's ScoreReportRepository and the fetch time is
 * stamped before the caller's callback fires. A failure goes straight to the callback's onError.
 */
package app.fleet2;

import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.ScoreReportLafargeGroup;
import com.talvolia.datamodel.ScoreReportLafargePersonal;
import com.mivaren.context.IvmsScoreGroup;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the score groups for the personal scores just received.
 * Wraps each group and the personal scores in a BWScoreReport, caches it,
 * and fires {@link ScoreReportRepository.ScoreReportCallback#onReport}.
 */
public final class ScoreGroupHandler implements com.mivaren.context.QueryHandler {
    public final PersonalScoreHandler owner;
    /**
     * The personal scores from the earlier step, passed unchanged as the report's first argument.
     */
    public final List<ScoreReportLafargePersonal> groups;

    public ScoreGroupHandler(PersonalScoreHandler owner, ArrayList<ScoreReportLafargePersonal> groups) {
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public void OnFail(int i, String str) {
        ScoreReportRepository.ScoreReportCallback callback = this.owner.callback;

        if (callback != null) {
            callback.onError(str);
        }
    }

    @Override
    public void Result(Object response) {
        ArrayList<IvmsScoreGroup> list = (ArrayList<IvmsScoreGroup>) response;
        ArrayList<ScoreReportLafargeGroup> scoreGroups = new ArrayList<>();

        for (IvmsScoreGroup ivms : list) {
            scoreGroups.add(new ScoreReportLafargeGroup(ivms));
        }

        BWScoreReport report = new BWScoreReport(this.groups, scoreGroups);

        owner.scoreService.cacheScoreReport(report);
        owner.scoreService.lastFetchTime = System.currentTimeMillis();

        ScoreReportRepository.ScoreReportCallback callback = this.owner.callback;
        if (callback != null) {
            // The callback receives the report as reloaded from the cache, not the object built
            // above.
            callback.onReport(this.owner.scoreService.loadCachedReport());
        }
    }
}
