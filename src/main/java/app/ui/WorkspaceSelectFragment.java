/*
 * A dialog that signs the user in from its arguments, shows a loading panel meanwhile, and then
 * lets the user pick a workspace, which it reports to the host activity. onCreateDialog builds the
 * views, wires up the workspace list and the token field, and starts either an AZURE-AD single
 * sign-on or a username and password login, with this fragment given to the callback. Errors come
 * back through notifyError, which runs a SyncTask on the UI thread. A pick and a cancel both go
 * through onWorkspaceSelected, which dismisses the dialog and forwards the result to the listener
 * captured in onAttach; when multi-tenant mode is on, an agreement dialog comes first.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.datamodel.BWWorkspace;
import com.hach.fleet.R;

import app.auth.msal.MsalAuthenticationManager;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import app.util.AccountSettings;
import app.util.DialogUtils;
import app.util.FeatureFlags;
import app.util.MarginItemDecoration;
import app.util.TypefaceCache;

import java.util.Objects;

import java.lang.ref.WeakReference;

public final class WorkspaceSelectFragment extends DialogFragment implements WorkspaceSelectionListener {
    public static final int INITIAL_STATE = 0;
    /**
     * Refers weakly to the host activity set in onAttach, so the dialog does not keep the activity
     * alive.
     */
    public WeakReference<WorkspaceSelectionListener> callbackRef;
    public TextView titleTextView;
    public RecyclerView recyclerView;
    public ConstraintLayout workspaceLayout;
    public ConstraintLayout loadingLayout;
    public TextView errorTextView;
    public Button tokenButton;
    public TextView tokenEditText;
    public String ssoType;
    public SigninService authService;

    // Show the signing in panel by default
    public boolean initialLogin = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext().getApplicationContext();
        final AccountSettings settings = AccountSettings.getInstance(context);
        // Services are looked up by number from the shared factory: 23 is cast to the sign-in
        // service and 29 to the button styler.
        authService = (SigninService)ServiceFactory.getInstance(context).getService(23);
        ThemeStyler themeStyler = (ThemeStyler) ServiceFactory.getInstance(context).getService(29);
        Typeface regularFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_select_workspace, null);
        titleTextView = view.findViewById(R.id.title_text_view);
        titleTextView.setTypeface(boldFont);
        workspaceLayout = view.findViewById(R.id.workspace_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        errorTextView = view.findViewById(R.id.error_text_view);
        tokenButton = view.findViewById(R.id.button_token);
        tokenButton.setTypeface(regularFont);
        themeStyler.styleButton(tokenButton, true);
        // The token button stays disabled until ButtonEnablingWatcher on the token field changes
        // that. Its tap goes to ClickDispatcher with code 1.
        tokenButton.setEnabled(false);
        tokenButton.setOnClickListener(new ClickDispatcher(1, this));
        tokenEditText = view.findViewById(R.id.edit_text_token);
        tokenEditText.setTypeface(regularFont);
        tokenEditText.clearFocus();
        tokenEditText.addTextChangedListener(new ButtonEnablingWatcher(this));
        recyclerView = view.findViewById(R.id.recyclerView);
        // 8dp to pixels to use as margin
        int margin = (int)(8 * getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new MarginItemDecoration(margin));
        recyclerView.setHasFixedSize(true);

        // The adapter gets only a weak reference to this fragment, so it does not keep the
        // fragment alive.
        RecyclerView.Adapter adapter = new app.ui.WorkspaceAdapter(new WeakReference<>(this));
        recyclerView.setAdapter(adapter);

        // The dialog starts in the loading state, before any login result exists.
        updateViews();

        // Start the login
        BaseBundle bundle = getArguments();
        // Arguments are required; without them, creating the dialog throws.
        if (bundle == null) {
            throw new RuntimeException("Missing bundle!");
        }

        String username = bundle.getString("username");
        String password = bundle.getString("password");
        ssoType = bundle.getString("ssoType");
        initialLogin = bundle.getBoolean("initialLogin");

        LoginCallback callback = new LoginCallback(this);
        // "AZURE-AD" takes the single sign-on path, which needs the activity and the drive-logging
        // setting. Any other value, including a missing one, logs in with username and password.
        if ("AZURE-AD".equals(ssoType)) {
            authService.loginUserSSO(requireActivity(), "AZURE-AD", null, settings.isDriveLogging(), callback);
        } else {
            authService.loginUser(username, password, false, callback);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        return builder.create();
    }

    public void updateViews() {
        final Activity activity = getActivity();
        // Updates are skipped once the activity is destroyed or finishing. The view changes are
        // posted to the UI thread, so this method can be called from any thread.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                // Signing in: only the loading panel shows until the workspaces or an error arrive.
                workspaceLayout.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            });
        }
    }

    public static void notifyError(WorkspaceSelectFragment workspaceSelectFragment, int errorCode, String statusMessage) {
        FragmentActivity activity = workspaceSelectFragment.getActivity();
        // Uses the same activity guard as updateViews. SyncTask receives the fragment, the code,
        // the message and the activity, and runs on the UI thread.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new SyncTask(workspaceSelectFragment, errorCode, statusMessage, activity));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context is expected to implement WorkspaceSelectionListener; a failed cast
            // is caught here.
            callbackRef = new WeakReference<>((WorkspaceSelectionListener)context);
        }
        catch (ClassCastException cce) {
            Objects.toString(getActivity());
        }
    }

    @Override
    public void onWorkspaceSelected(BWWorkspace workspace, boolean accept) {
        // Return to the normal state
        dismiss();

        // If we don't have a listener, do nothing
        @Nullable WorkspaceSelectionListener listener = callbackRef.get();
        // The dialog has already been dismissed whatever happens next. If the listener has been
        // collected, the method stops here.
        if (listener == null) {
            return;
        }

        AccountSettings settings = AccountSettings.getInstance(getContext());

        // If we cancelled
        if (workspace == null) {
            // Clear remembered settings
            if (!settings.hasLoginInfo()) {
                // When the user cancels and no login info is saved, an AZURE-AD session is shut
                // down.
                Context context = getContext();
                if ("AZURE-AD".equals(ssoType)) {
                    MsalAuthenticationManager.shutdown(context);
                }
            }

            // Cancel the workspace selection
            listener.onWorkspaceSelected(null, false);
        }
        // Send the workspace directly
        else if (!FeatureFlags.isMultiTenantEnabled(getContext())) {
            // With multi-tenant mode off, the workspace and the accept flag go straight to the
            // listener.
            listener.onWorkspaceSelected(workspace, accept);
        }
        // Check the terms and conditions
        else {
            // Otherwise the workspace theme supplies the terms and privacy URLs. The accept
            // handler gets the listener, the flag and the workspace; the decline handler gets this
            // fragment, the settings and the listener.
            DialogUtils.showAgreementDialog(getActivity(), workspace.getTheme().getTermsOfServiceURL(), workspace.getTheme().getPrivacyPolicyURL(),
                    new WorkspaceSelectListener(listener, accept, workspace),
                    new PrivacyDeclineClickListener(this, settings, listener));
        }
    }

    // Override the cancel to clear the logged in data
    @Override
    public void onCancel(DialogInterface dialog) {
        // Notify that we the login was cancelled
        onWorkspaceSelected(null,false);
    }
}
