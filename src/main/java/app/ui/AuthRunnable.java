/*
 * Runs one of three deferred actions chosen by kind, and reads its inputs from four untyped slots
 * that each case casts to the types it expects. Kind 0 sets a job's state and redraws its list row
 * as done. Kind 1 copies fetched personal info onto a fragment's identities and reports success.
 * Kind 2 requests an MSAL token for user.read, and any other kind does nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.fragments.JobStateChangeCallback;
import com.talvolia.fragments.JobListAdapter;
import com.talvolia.fragments.PersonalInfoResultCallback;
import com.talvolia.fragments.IdentityLookupCallback;
import com.talvolia.fragments.SelectIdentityFragment;
import com.hach.fleet.R;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.ICurrentAccountResult;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.mivaren.context.Job;

import app.auth.msal.MsalAuthenticationManager;
import app.auth.msal.MsalCallback;
import app.callbacks.DispatchCallback;
import app.tasks.DispatchTask;
import app.util.AuthResultHandler;

import java.util.ArrayList;
import java.util.HashMap;

public final class AuthRunnable implements Runnable {
    /**
     * The type in each slot depends on kind; a combination that does not match fails with a
     * ClassCastException inside run.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final int kind;
    public AuthRunnable(Object a1, Object a2, Object a3, Object a4, int k) { arg1 = a1; arg2 = a2; arg3 = a3; arg4 = a4; kind = k; }

    @Override
    public void run() {
        switch(kind) {
            case 0: {
                JobStateChangeCallback action = (JobStateChangeCallback) arg1;
                BWJob job = (BWJob) arg2;
                Job.State state = (Job.State) arg3;
                JobListAdapter.ViewHolder holder = (JobListAdapter.ViewHolder) arg4;
                // The state is set before updateProgress so that the redrawn row shows it; the
                // progress passed here is always done.
                job.setState(state);
                JobListAdapter.updateProgress(action.owner.fragment, holder, job, Job.Progress.done);
                break;
            }
            case 1: {
                PersonalInfoResultCallback callback = (PersonalInfoResultCallback) arg1;
                HashMap map = (HashMap) arg2;
                LongSparseArray infos = (LongSparseArray) arg3;
                SelectIdentityFragment.IdentityResultListener listener = (SelectIdentityFragment.IdentityResultListener) arg4;
                IdentityLookupCallback request = callback.presenter;
                // attach each fetched personal info to the identity with the same id
                for (Object key : map.keySet()) {
                    // Keys must be Long ids; only the map's keys are read, never its values.
                    long id = (Long) key;
                    BWPersonalInfo info = (BWPersonalInfo) infos.get(id);
                    for (UserCredentials item : request.owner.selectedIdentities) {
                        // Only the first selected identity with a matching id receives the info,
                        // and an id with no entry in infos leaves that identity unchanged.
                        if (item.identity.getId() == id && info != null) {
                            item.personalInfo = info;
                            break;
                        }
                    }
                }
                // Unlike the loop, this assignment runs even when infos has no entry for the
                // current identity; LongSparseArray.get then returns null and personalInfo is
                // cleared.
                BWPersonalInfo selectedInfo = (BWPersonalInfo) infos.get(request.owner.currentIdentity.identity.getId());
                SelectIdentityFragment fragment = request.owner;
                fragment.currentIdentity.personalInfo = selectedInfo;
                // Chips are refreshed only after every identity has its info, and the listener is
                // then told the load succeeded, with an empty message.
                fragment.refreshChips();
                ((DispatchCallback) listener).showResult(SelectIdentityFragment.LoadStatus.success, "");
                break;
            }
            case 2:
                acquireMsalToken((Context) arg1, (String) arg2, (String) arg3, (AuthResultHandler) arg4);
                break;
        }
    }

    private void acquireMsalToken(Context cx, String aid, String username, AuthResultHandler ah) {
        try {
            if (cx == null) {
                throw new IllegalStateException("MSAL No context");
            }
            // The MSAL application is created once from the raw config resource and kept in a
            // static field that later calls reuse.
            if (MsalAuthenticationManager.msalApplication == null) {
                MsalAuthenticationManager.msalApplication = PublicClientApplication.createSingleAccountPublicClientApplication(cx, R.raw.microsoft_auth_release);
            }
            ICurrentAccountResult car = MsalAuthenticationManager.msalApplication.getCurrentAccount();
            // A changed signed-in account aborts the request, and the exception goes to the catch
            // below like any other failure.
            if (car.didAccountChange()) {
                throw new IllegalStateException("MSAL user change not allowed");
            }
            IAccount ca = car.getCurrentAccount();
            MsalCallback cb = new MsalCallback();
            // The account id and result handler are stored on the callback before any request
            // starts, because both paths below finish through it.
            cb.accountId = aid;
            cb.loginResponse = ah;
            // An Activity allows an interactive request whose outcome arrives later through cb;
            // any other context uses a silent request that returns its result directly.
            if (cx instanceof Activity) {
                Activity a = (Activity) cx;
                AcquireTokenParameters.Builder builder = new AcquireTokenParameters.Builder()
                        .startAuthorizationFromActivity(a);
                ArrayList<String> scopesList = new ArrayList<>();
                scopesList.add("user.read");
                builder.withScopes(scopesList);
                builder.withCallback(cb);
                // With a known account, the user is prompted only when MSAL requires it; with
                // none, the account picker is shown.
                if (ca != null) {
                    builder.forAccount(ca).withPrompt(Prompt.WHEN_REQUIRED);
                } else {
                    builder.withPrompt(Prompt.SELECT_ACCOUNT);
                }
                MsalAuthenticationManager.msalApplication.acquireToken(builder.build());
            } else {
                // The silent call uses the authority from the application's own configuration and
                // blocks until it returns or throws; its result goes to cb.onSuccess on this same
                // thread.
                IAuthenticationResult iar = MsalAuthenticationManager.msalApplication.acquireTokenSilent(new String[]{"user.read"}, MsalAuthenticationManager.msalApplication.getConfiguration().getDefaultAuthority().getAuthorityUri().toString());
                cb.onSuccess(iar);
            }
        } catch (MsalException | InterruptedException | IllegalStateException e){
            // Every caught failure, including the two IllegalStateExceptions raised above, is
            // posted through mainHandler as DispatchTask kind 20 with ah, so run does not throw
            // these.
            MsalAuthenticationManager.mainHandler.post(new DispatchTask(20, e, ah));
        }
    }
}
