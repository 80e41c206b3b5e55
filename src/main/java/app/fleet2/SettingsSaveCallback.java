/*
 * Applies saved account settings to the owner's session once the server accepts them, then reports
 * to the AuthResultHandler. Each non-null value updates one session item: username becomes the
 * last name, locale goes to preferences under "a_lmm" and to language, serverUrl replaces the
 * cached account and becomes the username, and password is stored. A failure is wrapped as a
 * ServiceError with the given code and text.
 */
package app.fleet2;

import app.errors.ServiceError;
import app.ui.ResultCallback;
import app.util.AccountSettings;
import app.util.AuthResultHandler;
import com.mivaren.context.CompletionListener;

public final class SettingsSaveCallback implements CompletionListener {
    public final String session;
    public final String username;
    public final String locale;
    public final String serverUrl;
    public final String password;
    public final AuthResultHandler callback;
    public final SigninService owner;

    public SettingsSaveCallback(SigninService owner, String _username, String _locale, String _serverUrl, String _password,
            ResultCallback callback) {
        this.owner = owner;
        session = null;
        username = _username;
        locale = _locale;
        serverUrl = _serverUrl;
        password = _password;
        this.callback = callback;
    }

    @Override
    public void OnSuccess() {
        if (session != null) {
            owner.session.setFirstName(session);
        }
        if (username != null) {
            owner.session.setLastName(username);
        }
        if (locale != null) {
            AccountSettings settings = owner.session;
            // The preference and the language field are set under the settings lock, so any other
            // code locking it sees both change together.
            synchronized (settings) {
                settings.preferences.putString("a_lmm", locale);
                settings.language = locale;
            }
        }
        if (serverUrl != null) {
            // The old username is removed from the cached accounts before the new value is added
            // and set as username.
            owner.session.removeCachedAccount(owner.session.getUsername());
            owner.session.addCachedAccount(serverUrl);
            owner.session.setUsername(serverUrl);
        }
        if (password != null) {
            owner.session.setPassword(password);
        }

        AuthResultHandler cb = callback;
        if (cb != null) {
            cb.onSuccess(new Object());
        }
    }

    @Override
    public void OnFail(int nError, String strError) {
        AuthResultHandler cb = callback;
        if (cb != null) {
            cb.onFailure(new ServiceError(nError, strError));
        }
    }
}
