/*
 * Runs one deferred action chosen by an integer code, mostly UI updates on activities and
 * fragments plus one sign-in token step. The constructor stores the code, a target object and an
 * argument, and run() casts both of them to the types that code expects before acting on the
 * target's fields. Any code without its own branch falls into the final branch, which treats the
 * target as a media upload listener. Codes 11 and 12 go together: 11 starts an identity search
 * with an IdentityQueryHandler, and 12 acts on an IdentityQueryHandler target. Code 23 checks MSAL
 * activation state and a cached token, then either answers the caller directly or gets a token
 * silently and exchanges it through loginSSO.
 */
package app.tasks2

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.auth.msal.LoginResponseCallback
import app.auth.msal.MsalAuthenticationManager
import app.auth.msal.TokenRequestCallback
import app.listeners.ListenerBridge as TargetedCallback
import com.talvolia.activities.LaunchErrorActivity
import com.talvolia.activities.LauncherActivity
import com.talvolia.activities.SelectHumanIdentitiesActivity
import com.talvolia.activities.SettingsActivity
import com.talvolia.activities.VehicleClassActivity
import com.talvolia.datamodel.BWAttachment
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWOrgField
import com.talvolia.datamodel.BWOrgFieldBoolean
import com.talvolia.datamodel.BWOrgFieldDate
import com.talvolia.datamodel.BWOrgFieldNumber
import com.talvolia.datamodel.BWOrgFieldText
import com.talvolia.datamodel.BWOrgFieldTextEnum
import com.talvolia.datamodel.BWScoreReport
import com.talvolia.datamodel.BWWorkspace
import com.talvolia.datamodel.MTLoginResponse
import com.talvolia.datamodel.MTRegisterResponse
import com.talvolia.fragments.CreateCustomerFragment
import com.talvolia.fragments.IdentityQueryHandler
import com.talvolia.fragments.EntityActionCallback as IdentityResultListener
import com.talvolia.fragments.InfoItemFragment
import com.talvolia.fragments.SelectIdentityFragment
import com.hach.fleet.R
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.mivaren.auth.AuthenticationClient
import com.mivaren.auth.AuthenticationHelpers
import com.mivaren.auth.AuthenticationResult
import com.mivaren.auth.DefaultAuthenticationManager
import com.mivaren.context.Diag
import com.mivaren.context.FleetManager
import com.twilio.conversations.MediaUploadListener as MediaUploadListenerForwarder
import app.callbacks.BaseActivity
import app.callbacks.FocusListenerImpl as DialogActionListener
import app.callbacks.DialogNoOpListener
import app.callbacks.DispatchCallback
import app.callbacks.LegalCompletionListener
import app.score.ScoreView
import app.ui.AttachmentSelectionListener
import app.ui.CommentsFragmentHandler
import app.ui.CommentsFragmentListener
import app.ui.CreateJobFragment
import app.ui.EndTimeUpdateCallback
import app.ui.InfoItemCallback
import app.ui.InfoItemCallback3
import app.ui.InfoItemListener
import app.ui.RegisterCallback
import com.mivaren.context.OrgField
import app.util.DialogUtils
import app.util.FeatureFlags
import app.util.SpannableUtils as StringUtils
import java.util.ArrayList
import com.mivaren.context.IdentityHuman
import com.mivaren.context.PaginatedQueryHandler
import com.talvolia.datamodel.BWJobTemplate
import org.json.JSONObject

/**
 * The meaning of target and argument depends entirely on callbackType, so both are kept as Any?.
 * Passing a type that does not match the code throws ClassCastException inside run().
 */
class TaskRunnable(val callbackType: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {

        // Codes 8 and 27 have no branch here, and neither do codes below 5, so all of them reach
        // the else branch's media-upload cast.
        when (callbackType) {

            5 -> {
                val activity = target as LauncherActivity
                val errDesc = argument as String

                // The error text is passed under the "ErrorDescKey" extra so that
                // LaunchErrorActivity can show it.
                val errIntent = Intent(activity, LaunchErrorActivity::class.java)
                errIntent.putExtra("ErrorDescKey", errDesc)
                // NEW_TASK together with CLEAR_TASK clears the existing task, which leaves the
                // error screen as its only activity. Back therefore cannot return to the launcher.
                errIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(errIntent)
                // Passing 0 for both animations turns off the transition, so the swap to the error
                // screen happens instantly.
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }

            6 -> {
                val legalCompletionListener = target as LegalCompletionListener
                val dialog = argument as androidx.appcompat.app.AlertDialog

                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a closing window.
                dialog.dismiss()
                val activity = legalCompletionListener.activity
                val intent = Intent(activity, LauncherActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing LauncherActivity in the stack and
                // removes every activity above it, instead of stacking a second launcher.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intent)

                // Set animation
                activity.overridePendingTransition(R.anim.stay, R.anim.stay)
                activity.finish()
            }

            7 -> {
                // All the work happens in SettingsActivity.applyWorkspace. This branch only
                // unpacks the activity and the selected workspace.
                SettingsActivity.applyWorkspace(target as SettingsActivity, argument as BWWorkspace)
            }

            9 -> {
                val attachment_selection_listener = target as AttachmentSelectionListener
                val attachment = argument as BWAttachment
                val attachment_fragment = attachment_selection_listener.fragment

                // The attachment is removed from the fragment's list by equality, and the adapter
                // is then told that its whole data set changed. The success toast appears even if
                // the list did not contain the attachment.
                attachment_fragment.attachments.remove(attachment)
                // The !! means a RecyclerView without an adapter throws here rather than failing
                // silently.
                attachment_fragment.recyclerView.adapter!!.notifyDataSetChanged()
                Toast.makeText(
                    attachment_fragment.activity,
                    attachment_fragment.getString(R.string.DeleteAttachmentSuccess),
                    Toast.LENGTH_LONG
                ).show()
            }

            10 -> {
                val create_customer_fragment = target as CreateCustomerFragment
                val error_string = argument as String
                // Hiding both the main and the loading layouts leaves the error text as the only
                // visible part of the form.
                create_customer_fragment.mainLayout.setVisibility(View.GONE)
                create_customer_fragment.loadingLayout.setVisibility(View.GONE)
                create_customer_fragment.errorTextView.setVisibility(View.VISIBLE)
                create_customer_fragment.errorTextView.setText(
                    error_string
                )
            }

            11 -> {
                val parent_comments_fragment_listener = target as CommentsFragmentListener
                val identityHoc = argument as BWHumanIdentity
                // The search is narrowed to exactly one identity id, which is converted to Long to
                // match the list type the query takes.
                val params = ArrayList<Long>()
                params.add(identityHoc.id.toLong())
                // The three nulls and true, 1, 1 are passed as shown. Results go to an
                // IdentityQueryHandler that holds both the comments listener and the original
                // identity, so the reply can be matched to the right caller.
                FleetManager.SearchHumanIdentity(
                    params,
                    null,
                    null,
                    null,
                    true,
                    1,
                    1,
                    IdentityQueryHandler(
                        parent_comments_fragment_listener,
                        identityHoc
                    ) as PaginatedQueryHandler<ArrayList<IdentityHuman>>
                )
            }

            12 -> {
                val identityHandler = target as IdentityQueryHandler
                val identityHoc = argument as BWHumanIdentity
                val commentsFragmentListener2 = identityHandler.owner
                // listener.get() can return null. When it does, the customer-created notification
                // is skipped without error.
                val commentsFragmentHandler =
                    commentsFragmentListener2.fragment.listener.get()
                if (commentsFragmentHandler != null) {
                    commentsFragmentHandler.onCustomerCreated(identityHoc)
                }
            }

            13 -> {
                val success_callback = target as CommentsFragmentHandler
                val org_fields = argument as ArrayList<BWOrgField>
                val comments_fragment = success_callback.fragment
                // The fragment keeps the full field list, including fields of unknown type, even
                // though the loop below adds no row for those.
                comments_fragment.orgFields = org_fields
                val fragment_manager = comments_fragment.childFragmentManager
                val fragment_transaction = fragment_manager.beginTransaction()
                // Every supported field becomes one InfoItemFragment, and all of them are added
                // within a single transaction that is committed after the loop.
                for (i in 0 until org_fields.size) {
                    val comment_cfg: BWOrgField = org_fields.get(i)
                    // The tag carries the list index and doubles as the fragment tag and the click
                    // tag, so a row can be traced back to its field. For example, the third field
                    // gets "CLICK_TAG_ORG_FIELD-2".
                    val click_tag = "CLICK_TAG_ORG_FIELD-$i"
                    val title: String = comment_cfg.getTitleAndRequired()
                    val value: String? = when (comment_cfg.getType()) {
                        OrgField.FieldType._boolean_ -> {
                            val comment_cfg_boolean = comment_cfg as BWOrgFieldBoolean
                            // A boolean field is shown as the localized yes or no string, never as
                            // the raw true or false.
                            comments_fragment.getString(
                                if (comment_cfg_boolean.getCurrentValue()) R.string.yes else R.string.no
                            )
                        }
                        OrgField.FieldType._date_ -> {
                            val comment_cfg_date = comment_cfg as BWOrgFieldDate
                            // Date formatting takes into account the field's own time zone and
                            // whether a time part is included.
                            BWOrgFieldDate.getValueString(
                                comments_fragment.context,
                                comment_cfg_date.getCurrentValue(),
                                comment_cfg_date.getTimeZone(),
                                comment_cfg_date.isTimeIncluded
                            )
                        }
                        OrgField.FieldType._number_ -> {
                            val comment_cfg_number = comment_cfg as BWOrgFieldNumber
                            // The number is cut to an integer before it is shown, so a fractional
                            // value such as 3.7 would appear as "3".
                            comment_cfg_number.getCurrentValue().toInt().toString()
                        }
                        OrgField.FieldType._text_ -> {
                            val comment_cfg_text = comment_cfg as BWOrgFieldText
                            var text = comment_cfg_text.getCurrentValue()
                            // A null or empty text value is shown as the localized NA string, so
                            // the row is never left blank.
                            if (StringUtils.isNullOrEmpty(text)) {
                                text = comments_fragment.getString(R.string.NA)
                            }
                            text
                        }
                        OrgField.FieldType._text_enum_ -> {
                            val comment_cfg_enum = comment_cfg as BWOrgFieldTextEnum
                            comment_cfg_enum.getCurrentValue()
                        }
                        // Unknown field types are skipped with continue, so they get no row. Their
                        // index is still used up, which leaves a gap in the tag numbering.
                        OrgField.FieldType._unknown_ -> continue
                        else -> ""
                    }
                    // Every row uses the pen item type and dark gray colors with a clear
                    // background. The same click_tag is given both as the row's click tag and as
                    // the transaction tag.
                    fragment_transaction.add(
                        R.id.org_field_layout,
                        InfoItemFragment.newInstanceWithOptions(
                            title,
                            value,
                            click_tag,
                            InfoItemFragment.InfoItemType._pen_,
                            R.color.dark_gray,
                            R.color.dark_gray,
                            R.color.clear,
                            "",
                            "",
                            0
                        ),
                        click_tag
                    )
                }

                // commit() only schedules the transaction. executePendingTransactions() then runs
                // it right away, so the rows exist before the layouts are swapped below.
                fragment_transaction.commit()
                fragment_manager.executePendingTransactions()

                val activity = comments_fragment.activity
                // The swap from loading to main layout happens only while the host activity is
                // alive and not finishing. Otherwise the loading state is left as it is.
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    activity.runOnUiThread { comments_fragment.loadingLayout.visibility = View.GONE; comments_fragment.mainLayout.visibility = View.VISIBLE }
                }
            }

            14 -> {
                val info_item_fragment = target as InfoItemFragment
                val new_text = argument as String
                // The created flag on BaseActivity decides whether the fragment's views may be
                // touched.
                val activity = info_item_fragment.activity as BaseActivity?
                if (activity != null && activity.created) {
                    val args = info_item_fragment.arguments
                    // The stored "KeyType" int is used as an index into InfoItemType.values(), and
                    // it defaults to 0 when it is missing. The bottom button text is replaced only
                    // for rows that are not of the _button_ type.
                    if (args != null && InfoItemFragment.InfoItemType.values()[args.getInt("KeyType", 0)]
                        !== InfoItemFragment.InfoItemType._button_
                    ) {
                        info_item_fragment.bottomButton.setText(new_text)
                    }
                }
            }


            15 -> {
                val create_job_fragment = target as CreateJobFragment
                val templates = argument as ArrayList<BWJobTemplate>
                // The fragment's own template list is cleared and refilled in place, so the list
                // object itself is kept and only its contents change.
                val templates_fragment_cache = create_job_fragment.templates

                templates_fragment_cache.clear()
                templates_fragment_cache.addAll(templates)
                create_job_fragment.adapter.notifyDataSetChanged()
                create_job_fragment.loadingIndicator.setVisibility(View.GONE)
                create_job_fragment.recyclerView.setVisibility(View.VISIBLE)
                // An empty result still shows the list view, and it adds a centered "Nothing to
                // display" toast placed 100 pixels below center.
                if (templates_fragment_cache.size == 0) {
                    val toast = Toast.makeText(
                        create_job_fragment.getActivity(),
                        create_job_fragment.getText(R.string.Nothing_to_display),
                        Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 100)
                    toast.show()
                }
            }

            16 -> {

                val callback = target as InfoItemCallback3
                // A null fragment skips the refresh, but the error toast below is shown either
                // way.
                val infoItemFragment = argument as InfoItemFragment?
                if (infoItemFragment != null) {
                    // The item refreshes its own content first, and then the generic error toast
                    // is shown, centered with a vertical offset of 100.
                    infoItemFragment.refreshAsync()
                }
                val comments_fragment = callback.owner
                val activity = comments_fragment.fragment.activity
                val toast = Toast.makeText(
                    activity,
                    comments_fragment.fragment.getText(R.string.error),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 100)
                toast.show()

            }

            // This branch works like code 16, but it reaches the host fragment through an
            // InfoItemCallback.
            17 -> {
                val callback = target as InfoItemCallback
                val infoItemFragment = argument as InfoItemFragment?
                if (infoItemFragment != null) {
                    infoItemFragment.refreshAsync()
                }
                val comments_fragment = callback.owner
                val activity = comments_fragment.fragment.activity
                val toast = Toast.makeText(
                    activity,
                    comments_fragment.fragment.getText(R.string.error),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 100)
                toast.show()
            }

            18 -> {
                val callback = target as EndTimeUpdateCallback
                val infoItemFragment = argument as InfoItemFragment?

                if (infoItemFragment != null) {
                    infoItemFragment.refreshAsync()
                }
                // Here the host is reached one level further in, through the callback owner's
                // owner, for the activity and for the error text.
                val createJobFragment = callback.owner
                val activity = createJobFragment.owner.getActivity()
                val toast = Toast.makeText(
                    activity,
                    createJobFragment.owner.getText(R.string.error),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 100)
                toast.show()

            }


            // This branch works like codes 16 through 18, but it reaches the fragment through the
            // listener's presenter.
            19 -> {
                val listener = target as InfoItemListener
                val infoItemFragment = argument as InfoItemFragment?
                if (infoItemFragment != null) {
                    infoItemFragment.refreshAsync()
                }
                val presenter = listener.presenter
                val activity = presenter.fragment.activity
                val toast = Toast.makeText(
                    activity,
                    presenter.fragment.getText(R.string.error),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 100)
                toast.show()
            }

            20 -> {
                val weakListener = target as DispatchCallback
                val message_string = argument as String
                // The message is always reported with the initChipGroup load status, whatever the
                // message says.
                val status = SelectIdentityFragment.LoadStatus.initChipGroup
                weakListener.showResult(status, message_string)
            }

            21 -> {
                val identity_result_listener = target as IdentityResultListener
                val selectionListener = argument as SelectIdentityFragment.SelectionListener
                val select_identity_fragment = identity_result_listener.owner
                // The selection fragment's dialog is closed before the hosting activity closes
                // with its transition.
                select_identity_fragment.dismissDialog()
                // The selection listener must be a ListenerBridge whose target is the
                // SelectHumanIdentitiesActivity being closed. A different shape throws
                // ClassCastException.
                SelectHumanIdentitiesActivity.closeWithTransition(
                    (selectionListener as TargetedCallback).target as SelectHumanIdentitiesActivity
                )
            }

            22 -> {
                val values_callback = target as RegisterCallback
                val garMtRegisterResponse = argument as MTRegisterResponse
                val awesomeSignUpFragment = values_callback.fragment
                // The progress dialog is dismissed first on both paths, whether or not
                // multi-tenant mode is enabled.
                awesomeSignUpFragment.dismissDialog()
                // With multi-tenant mode enabled, the new workspace is not applied here. It is
                // handed to the agreement dialog's action listener along with its terms and
                // privacy links, and declining goes to a no-op listener.
                if (FeatureFlags.isMultiTenantEnabled(awesomeSignUpFragment.activity)) {
                    val new_workspace: BWWorkspace =
                        garMtRegisterResponse.workspace
                    DialogUtils.showAgreementDialog(
                        awesomeSignUpFragment.activity,
                        new_workspace.theme.termsOfServiceURL,
                        new_workspace.theme.privacyPolicyURL,
                        DialogActionListener(3, values_callback, new_workspace),
                        DialogNoOpListener(7)
                    )
                } else {
                    // Without multi-tenant mode, the workspace is stored at once, and the launcher
                    // is restarted on the UI thread with CLEAR_TOP and SINGLE_TOP. The current
                    // activity then finishes.
                    awesomeSignUpFragment.settingsService.initWorkspace(
                        garMtRegisterResponse.workspace
                    )
                    awesomeSignUpFragment.runOnUiThread { awesomeSignUpFragment.requireActivity().let { it.startActivity(Intent(it, LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)); it.finish() } }
                }
            }

            23 -> {
                val auth_manager = target as MsalAuthenticationManager
                val callback = argument as AuthenticationClient
                // The log shows the activation flag and how many milliseconds have passed since
                // the last stored attempt.
                Diag.d(
                    "MSALAuthenticationManager",
                    "Retrieving token, activated: " + auth_manager.cache.GetBool("ACTIVATED_MS_KEY") + " last attempt: " + (System.currentTimeMillis() - auth_manager.cache.GetLong("LAST_ATTEMPT_MS_KEY"))
                )
                // AccessToken(null) is called whenever the account is not activated, before any of
                // the branches below are chosen.
                if (!auth_manager.cache.GetBool("ACTIVATED_MS_KEY")) {
                    auth_manager.AccessToken(null)
                }
                // The window is 24*60*60*1000 = 86,400,000 ms. For example, an unactivated account
                // whose last attempt was two hours ago (7,200,000 ms) gets "UNACTIVATED" and no
                // network call. After 25 hours it goes on to the token branches.
                if (!auth_manager.cache.GetBool("ACTIVATED_MS_KEY") && System.currentTimeMillis() - auth_manager.cache.GetLong("LAST_ATTEMPT_MS_KEY") < 24 * 60 * 60 * 1000L) {
                    Diag.d("MSALAuthenticationManager", "Not activated and too soon since last try.")
                    // The stored identity id and user are still reported here, with the literal
                    // "UNACTIVATED" in place of a token.
                    callback.OnUpdateToken(
                        auth_manager.cache.GetInt("IDENTITY_ID_MS_KEY"),
                        auth_manager.User(),
                        "UNACTIVATED"
                    )
                } else if (auth_manager.AccessToken() != null) {
                    Diag.d(
                        "MSALAuthenticationManager",
                        "Returning cached token"
                    )
                    // A non-null cached token is returned directly, and no MSAL or login request
                    // is made.
                    callback.OnUpdateToken(
                        auth_manager.cache.GetInt("IDENTITY_ID_MS_KEY"),
                        auth_manager.User(),
                        auth_manager.AccessToken()
                    )
                } else {
                    Diag.d("MSALAuthenticationManager", "RetrieveToken")
                    // On success the try block gives back the MSAL access token. Every handled
                    // failure returns from run() inside the catch, so loginSSO is reached only
                    // with a token.
                    val token: String = try {
                        // Create the client if it is not available
                        if (MsalAuthenticationManager.msalApplication == null) {
                            // The context reference may be empty. That becomes an
                            // IllegalStateException, which the catch below handles like an MSAL
                            // failure.
                            val context = auth_manager.contextRef.get()
                                ?: throw IllegalStateException("No context")
                            // The MSAL application is kept in a static field on
                            // MsalAuthenticationManager. It is created once from the raw config
                            // resource and reused by later runs.
                            MsalAuthenticationManager.msalApplication =
                                PublicClientApplication.createSingleAccountPublicClientApplication(
                                    context,
                                    R.raw.microsoft_auth_release
                                )
                        }
                        // Get the token
                        val client = MsalAuthenticationManager.msalApplication
                        // The silent request asks for the "user.read" scope against the client's
                        // configured default authority. It does not show any sign-in UI.
                        client.acquireTokenSilent(
                            arrayOf("user.read"),
                            client.configuration.defaultAuthority.authorityUri.toString()
                        ).accessToken
                    } catch (bw_error: Exception) {
                        // Only MSAL, interruption and missing-context failures are handled here
                        if (bw_error !is MsalException && bw_error !is InterruptedException && bw_error !is IllegalStateException) {
                            // Any exception other than MSAL, interruption or missing-context
                            // errors is rethrown and leaves run() without the callback being told.
                            throw bw_error
                        }
                        Diag.d(
                            "MSALAuthenticationManager",
                            "RetrieveToken Failure, MSAL api error: $bw_error"
                        )
                        // On a handled failure, the caller gets id 0 with empty user and token,
                        // and the manager is told of an sso_error carrying the exception message.
                        auth_manager.AccessToken(null)
                        callback.OnUpdateToken(0, "", "")
                        auth_manager.OnUpdateStatus(
                            AuthenticationResult(
                                AuthenticationResult.State.sso_error,
                                bw_error.localizedMessage
                            )
                        )
                        return
                    }

                    // The MSAL token is exchanged under the "AZURE-AD" provider together with the
                    // manager's API key. TokenRequestCallback receives the JSON result with both
                    // the manager and the original caller.
                    AuthenticationHelpers.loginSSO(
                        auth_manager.ApiKey(),
                        "AZURE-AD",
                        token,
                        null,
                        TokenRequestCallback(auth_manager, callback) as AuthenticationHelpers.RequestCallback<JSONObject>
                    )
                }
            }

            24 -> {
                // All the state handling happens in notifyState. This branch only unpacks the
                // manager and the result.
                MsalAuthenticationManager.notifyState(
                    target as MsalAuthenticationManager,
                    argument as AuthenticationResult
                )
            }

            25 -> {
                val loginCallback = target as LoginResponseCallback
                val response = argument as MTLoginResponse
                Diag.d("MSALAuthenticationManager", "loginSSO onSuccess")
                // The login response goes to the loginResponse success handler reached through the
                // callback's callback field.
                loginCallback.callback.loginResponse.onSuccess(response)
            }

            26 -> {
                val report_callback = target as ScoreView
                val score_report = argument as BWScoreReport?
                val score_view = report_callback

                // A report is bound unless it is null, or it asks to hide a zero score and its
                // main rate is exactly 0f. For example, hideScoreWhenZero=true with
                // scoreMainRate=0f goes to the masked path, while hideScoreWhenZero=false binds
                // even at 0f.
                if (score_report != null && (!score_report.hideScoreWhenZero
                        || score_report.scoreMainRate != 0f)
                ) {
                    score_view.bindReport(score_report)
                } else {
                    // In the masked path the mask is shown first, and then loadReport() is called.
                    score_view.setMaskVisible(true)
                    score_view.loadReport()
                }
            }

            28 -> {
                // All the work happens in notifyListener, which receives the manager and the
                // result as they were passed in.
                DefaultAuthenticationManager.notifyListener(
                    target as DefaultAuthenticationManager,
                    argument as AuthenticationResult
                )
            }

            else -> {
                (target as MediaUploadListenerForwarder).onCompleted(
                    argument as String
                )
            }
        }
    }
}
