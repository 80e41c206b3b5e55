/*
 * Runnable that stores a computed drive score on a trip. When the trip's row is still bound to
 * that trip, it also writes the main score and four sub scores into the row and re-lays out the
 * card. The eco settings from the owner's user session decide how the main score and the fourth
 * sub score are taken.
 */
package app.ui;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.DriveScore;

public final class ScoreUpdater implements Runnable {
    public final TripScoreCallback holder;
    public final DriveScore score;

    public ScoreUpdater(TripScoreCallback tripScoreCallback, DriveScore driveScore) {
        this.holder = tripScoreCallback;
        this.score = driveScore;
    }

    @Override
    public final void run() {
        this.holder.trip.setScore(this.score);
        BWTrip bWTrip = this.holder.trip;
        TripListAdapter.TripViewHolder tripViewHolder = this.holder.viewHolder;
        // The view holder may since show another trip; comparing references then skips the text
        // update, though the score is already stored on the trip.
        if (bWTrip != tripViewHolder.trip) {
            return;
        }
        tripViewHolder.scoreMainText.setText(String.valueOf(BWTrip.getScoreMain(bWTrip, this.holder.owner.userSession.isScoreEcoAsPrimary(), this.holder.owner.userSession.isScoreEcoGHGAsEco())));
        this.holder.viewHolder.scoreSub1Text.setText(String.valueOf(BWTrip.getScoreSub1(this.holder.trip)));
        this.holder.viewHolder.scoreSub2Text.setText(String.valueOf(BWTrip.getScoreSub2(this.holder.trip)));
        this.holder.viewHolder.scoreSub3Text.setText(String.valueOf(BWTrip.getScoreSub3(this.holder.trip)));
        this.holder.viewHolder.scoreSub4Text.setText(String.valueOf(BWTrip.getScoreSub4(this.holder.trip, this.holder.owner.userSession.isScoreEcoAsPrimary(), this.holder.owner.userSession.isScoreEcoGHGAsEco())));
        // updateCardLayout runs after all texts are set, so the card adjusts to the new values.
        this.holder.owner.updateCardLayout(this.holder.viewHolder);
    }
}
