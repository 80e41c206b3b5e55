/*
 * Bridges an IdentityFieldUploader to the engine's completion callback: success starts a search
 * for the new identity alone, and failure is handed back to the uploader unchanged.
 */
package app.fleet2;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.IdentityQueryHandler;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IdentityHuman;

import app.ui.CommentsFragmentListener;

import java.util.ArrayList;

/**
 * Completes IdentityFieldUploader once every org field of the created identity is saved: on
 * success the identity is fetched again and handed to the fragment's CustomerCreatedListener
 * (IdentityQueryHandler); a failure goes the uploader's failure path.
 */
public final class IdentitySaveListener implements CompletionListener {
    public final IdentityFieldUploader uploader;
    public final IdentityHuman identity;

    public IdentitySaveListener(IdentityFieldUploader uploader, IdentityHuman identity) {
        this.uploader = uploader;
        this.identity = identity;
    }

    @Override
    public final void OnSuccess() {
        ArrayList<Long> ids = new ArrayList<>();
        // The identity's id is the only search key, widened to long for the list.
        ids.add((long) identity.Id());
        // uploader.callback is cast to CommentsFragmentListener, so any other callback type throws
        // ClassCastException here.
        FleetManager.SearchHumanIdentity(ids, null, null, null, null, 1, 1,
                new IdentityQueryHandler((CommentsFragmentListener) uploader.callback, new BWHumanIdentity(identity)));
    }

    @Override
    public final void OnFail(int errCode, String msg) {
        uploader.OnFail(errCode, msg);
    }
}
