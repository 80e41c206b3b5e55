package app.fleet2;

import com.talvolia.datamodel.ScoreReportLafargePersonal;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IvmsScorePersonal;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;

/**
 * Wraps the fetched personal scores, then queries the score groups for the
 * week of the first one and chains to {@link ScoreGroupHandler}.
 */
public final class PersonalScoreHandler implements com.mivaren.context.PaginatedQueryHandler {
    public final ScoreReportRepository scoreService;
    public final ScoreReportRepository.ScoreReportCallback callback;

    public PersonalScoreHandler(ScoreReportRepository scoreService,
                                ScoreReportRepository.ScoreReportCallback callback) {
        this.scoreService = scoreService;
        this.callback = callback;
    }

    @Override
    public void OnFail(int i, String str) {
        // On failure no group query is made and nothing is cached.
        if (callback != null) {
            callback.onError(str);
        }
    }

    @Override
    public void Result(int pageIndex, int pageSize, int totalCount, Object response) {
        // The paging arguments are ignored. Only this page of personal scores is wrapped.
        ArrayList<IvmsScorePersonal> list = (ArrayList<IvmsScorePersonal>) response;
        ArrayList<ScoreReportLafargePersonal> personalScores = new ArrayList<>();

        for (IvmsScorePersonal ivms : list) {
            personalScores.add(new ScoreReportLafargePersonal(ivms));
        }

        // The group query uses the week of the first entry. An empty page has no week, so the
        // caller gets the cached report (null when none), as ScoreReportHandler does.
        if (personalScores.isEmpty()) {
            if (callback != null) {
                callback.onReport(scoreService.loadCachedReport());
            }
            return;
        }
        FleetManager.GetIvmsScoresGroup(personalScores.get(0).getWeek(),
                new ScoreGroupHandler(this, personalScores));
    }
}
