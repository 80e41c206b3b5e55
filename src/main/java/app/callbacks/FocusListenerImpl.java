/*
 * Handles a dialog button click by switching on kind and casting target and payload to the types
 * that kind expects, so the constructor arguments must match the chosen kind. Kind 0 navigates
 * back from a job detail screen, kind 1 opens a further yes/no dialog, and kind 2 signs in
 * according to a login option. Any other kind completes sign-up by initialising the workspace and
 * restarting at the launcher. The which argument is never read.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.common.Connectivity;
import app.common.TokenUtils;
import app.fleet2.LoginQueryHandler;
import app.fleet2.SigninService;
import app.ui.RegisterCallback;
import app.ui.SignUpFragment;
import app.ui.WelcomeFragment;
import app.util.AccountSettings;
import app.util.DialogUtils;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.LegalActivity;
import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.datamodel.BWWorkspace;
import com.hach.fleet.R;
import com.mivaren.context.Engine;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Dialog click handler that picks its action by {@code kind}.
 */
public final class FocusListenerImpl
      implements DialogInterface.OnClickListener {

   /**
    * Selects the branch in onClick; 0, 1 and 2 have their own cases, and every other value falls
    * to the sign-up completion branch.
    */
   public final int kind;
   public final Object target;
   /**
    * Its type depends on kind; for example, for kind 2 target is a SignUpOrLoginActivity and
    * payload is a LoginOption.
    */
   public final Object payload;

   public FocusListenerImpl(int kind, Object target, Object payload) {
      this.kind    = kind;
      this.target  = target;
      this.payload = payload;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0:
            JobDetailActivity.navigateBackWithTransition(
                  (JobDetailActivity) this.target,
                  (WeakReference<Context>) this.payload
            );
            break;
         case 1: {
            LegalActivity activity = (LegalActivity) this.target;
            Reference<Context> reference = (WeakReference<Context>) this.payload;
            // The dialog is shown only while the weakly held context still exists; otherwise the
            // click does nothing.
            Context context = reference.get();
            if (context != null) {
               DialogUtils.showYesNoDialog(
                     context,
                     activity.getResources().getString(R.string.warning),
                     activity.getResources().getString(R.string.delete_account_warning_2),
                     new ConfirmActionListener(2, activity),
                     new DialogNoOpListener(3)
               );
            }
            break;
         }
         case 2: {
            SignUpOrLoginActivity activity = (SignUpOrLoginActivity) this.target;
            WelcomeFragment.WelcomeListener.LoginOption option =
                  (WelcomeFragment.WelcomeListener.LoginOption) this.payload;
            switch (option) {
               case _anonymous_: {
                  // Both login paths return without sending a request when isConnected reports no
                  // connection.
                  if (!Connectivity.isConnected(activity, true)) {
                     break;
                  }
                  // A fresh random UUID serves as the account id and inside the generated email,
                  // and a new token serves as the secret, so every tap registers a separate
                  // anonymous account.
                  String id = UUID.randomUUID().toString();
                  String email = "anonymous+" + id + "@accounts.example";
                  String secret = TokenUtils.newToken();
                  // The loading dialog is shown before the request is sent; SignUpCallback
                  // receives the outcome.
                  activity.showLoadingDialog();
                  SignUpCallback callback = new SignUpCallback(activity);
                  activity.getRouteService()
                        .registerUser(activity.getApplicationContext(), null, "User",
                              id, email, null, secret, false, callback);
                  break;
               }
               case _device: {
                  if (!Connectivity.isConnected(activity, true)) {
                     break;
                  }
                  String deviceId = Engine.DeviceId(activity);
                  activity.showLoadingDialog();
                  SigninService service = activity.getRouteService();
                  Context applicationContext = activity.getApplicationContext();
                  LoginCallback callback = new LoginCallback(activity, deviceId);
                  // The same device id is both the login name and the key passed to buildHashToken.
                  service.loginUser(deviceId,
                        AccountSettings.buildHashToken(applicationContext, deviceId),
                        false, new LoginQueryHandler(service, callback));
                  break;
               }
               default:
                  break;
            }
            break;
         }
         default: {
            // Here target is a RegisterCallback whose fragment owns the settings service, and
            // payload is the workspace to install.
            RegisterCallback callback = (RegisterCallback) this.target;
            BWWorkspace workspace = (BWWorkspace) this.payload;
            SignUpFragment owner = callback.fragment;
            owner.getSettingsService().initWorkspace(workspace);
            // Signed up: the launcher takes the new account from here.
            owner.runOnUiThread(() -> {
               // requireActivity throws if the fragment has been detached by the time the posted
               // task runs.
               FragmentActivity activity = owner.requireActivity();
               // CLEAR_TOP with SINGLE_TOP reuses an existing launcher instance and removes the
               // activities above it, and finish takes the current screen off the stack.
               activity.startActivity(new Intent(activity, LauncherActivity.class)
                     .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
               activity.finish();
            });
            break;
         }
      }
   }
}
