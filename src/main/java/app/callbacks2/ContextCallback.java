/*
 * Result listener handed to session resets, with kind 0 for anonymous accounts and kind 1 for
 * disabled users; onResult returns for every kind without using the ready flag.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;

/** Shared callback whose behaviour is selected by {@link #kind}. */
public final /* synthetic */ class ContextCallback implements BWApplication.ResultListener {
    public final /* synthetic */ int kind;

    public /* synthetic */ ContextCallback(int kind) {
        this.kind = kind;
    }

    @Override // com.talvolia.common.BWApplication.ResultListener
    public final void onResult(boolean ready) {
        switch (this.kind) {
            case 0:
                int bootFlag = BWApplication.bootFlag;
                return;
            default:
                int defaultBootFlag = BWApplication.bootFlag;
                return;
        }
    }
}
