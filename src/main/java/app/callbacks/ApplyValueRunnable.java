/*
 * Turns a balance value into display text with UnitFormatter.formatDistance, using the parent
 * handler's application context, and hands the string to the parent's fragment through
 * setTitleAsync.
 */
package app.callbacks;

import app.fleet2.UnitFormatter;

public final class ApplyValueRunnable implements Runnable {

    public final StatusQueryHandler parent;
    public final Double balance;

    public ApplyValueRunnable(StatusQueryHandler parent, Double balance) {
        this.parent = parent;
        this.balance = balance;
    }

    @Override
    public void run() {
        final StatusQueryHandler outer = parent;
        String formatted = UnitFormatter.formatDistance(
                outer.activity.getApplicationContext(), balance);
        outer.fragment.setTitleAsync(formatted);
    }
}
