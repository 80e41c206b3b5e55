/*
 * Carries out one deferred action per instance. run switches on the integer type, casts target and
 * argument to what that branch needs, and then does one of these: updates a fragment or activity,
 * shows an error dialog or toast, forwards a login or network result to a callback, or finishes a
 * job. The three fields are set once, so the code, target and argument must be chosen together. A
 * mismatched pair makes that branch's cast throw ClassCastException when run executes. Any code
 * without its own branch falls through to the failure callback at the end.
 */
package app.tasks

import android.app.Activity
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.auth.msal.MsalAuthenticationManager as MSALAuthenticationManager
import app.auth.msal.MsalCallback as MsalLoginCallback
import app.auth.msal.LoginResponseCallback as SsoLoginCallback
import app.fleet2.ActiveListHandler as ContactsResultCallback
import com.talvolia.activities.JobDetailActivity
import com.talvolia.activities.LauncherActivity
import com.talvolia.activities.VehicleClassActivity
import com.talvolia.common.BWApplication
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWWorkspace
import com.talvolia.datamodel.MTLoginResponse
import com.talvolia.fragments.SelectIdentityFragment as ChipFilterFragment
import com.talvolia.fragments.CreateCustomerFragment
import com.talvolia.fragments.IdentityQueryHandler as CustomerCreatedCallback
import com.talvolia.fragments.EntityActionCallback as FilterResultCallback
import com.talvolia.fragments.InfoItemFragment
import com.talvolia.fragments.JobInfoFragment as InfoListFragment
import com.talvolia.messaging.db.MessagingDB
import com.talvolia.messaging.ui.activity.ConversationsListActivity
import com.talvolia.messaging.ui.activity.MessagesListActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.hach.fleet.R
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.exception.MsalException
import com.mivaren.auth.AuthenticationHelpers
import com.mivaren.context.ChatContact
import com.mivaren.context.Diag
import app.errors.ServiceError as RequestError
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet
import org.json.JSONObject
import app.ui.CommentsFragmentListener as CustomerLookupCallback
import app.ui.CommentsFragmentHandler as CustomerSaveCallback
import app.ui.JobEndTimeCallback as InfoUpdateCallback
import app.ui.ResultCallback as RequestFailureCallback
import app.ui.RegisterCallback as SignUpCallback
import app.ui.CreateJobFragment as TemplatesFragment
import app.ui.WorkspaceAdapter
import app.ui.WorkspaceCallback as WorkspaceItemListener
import app.ui.WorkspaceSelectFragment as WorkspacePickerFragment
import app.chat.db.UserPruneTask as SyncUsersTask
import app.callbacks.BaseActivity
import com.talvolia.fragments.SelectIdentityFragment.IdentityResultListener as ChipFilterController
import app.callbacks.DialogActionClickListener as DialogClickHandler
import app.callbacks.JobDetailCallback as JobLinkHandler
import app.util.DialogUtils as Dialogs
import app.util.AuthResultHandler as ResultCallback
import app.util.SpannableUtils as TextHelper
import androidx.core.app.TaskStackBuilder

/**
 * Runnable that performs one of several deferred actions, selected by [type],
 * on [target] with [argument].
 */
class DispatchTask(
	@JvmField val type: Int,
	@JvmField val target: Any?,
	@JvmField val argument: Any?,
) : Runnable {

	override fun run() {
		when (type) {
			0 -> (target as androidx.core.content.res.ResourcesCompat.FontCallback).onFontRetrieved(
				argument as Typeface
			)
			// Reports the error first. It then resets the selection to the identities the fragment
			// was given as arguments and redraws the chips, so a failed update leaves the earlier
			// selection showing.
			15 -> {
				val listener = target as FilterResultCallback
				ChipFilterFragment.setLoading(listener.owner, false)
				Dialogs.showMessageDialog(
					listener.owner.activity,
					listener.owner.resources.getString(R.string.error),
					argument as String?,
					null
				)
				listener.owner.selectedIdentities = ArrayList(listener.owner.argumentIdentities)
				listener.owner.refreshChips()
			}
			// Save and lookup results both end in the same runIfAttached call with the message
			// string; only the callback type that holds the fragment differs.
			8 -> CreateCustomerFragment.runIfAttached(
				(target as CustomerSaveCallback).fragment,
				argument as String?
			)
			6 -> CreateCustomerFragment.runIfAttached(
				(target as CustomerLookupCallback).fragment,
				argument as String?
			)
			18 -> {
				val listener = target as SignUpCallback
				// The spinner is dismissed in every case, but the error is logged and shown only
				// if the fragment still has an activity.
				listener.fragment.dismissDialog()
				listener.fragment.activity?.let { activity ->
					val error = argument as RequestError
					Diag.e("TTSignUpFragment", "register error: $error")
					Dialogs.showMessageDialog(activity, "", error.getErrorMessage(), null)
				}
			}
			9 -> {
				val listener = target as RequestFailureCallback
				listener.owner.dismissDialog()
				Dialogs.showMessageDialog(
					listener.owner.activity,
					listener.owner.resources.getString(R.string.something_went_wrong),
					(argument as RequestError).getErrorMessage(),
					null
				)
			}
			// If listener.get() returns null, the created customer is not delivered to anyone.
			7 -> (target as CustomerCreatedCallback).let {
				it.owner.fragment.listener.get()?.onCustomerCreated(argument as BWHumanIdentity?)
			}
			10 -> {
				val frag = target as InfoItemFragment
				val errorMessage = argument as String?
				val activity = frag.activity as BaseActivity?
				if (activity != null && activity.created) {
					frag.arguments?.let { args ->
						val iconType = InfoItemFragment.InfoItemType.values()[args.getInt("KeyType", 0)]
						// Button items keep their look. Other items show the message, restore
						// their colours, swap the spinner for the disclosure arrow, and stay
						// clickable unless their type is _none_.
						if (iconType !== InfoItemFragment.InfoItemType._button_) {
							frag.textView.text = errorMessage
							frag.textView.setTextColor(frag.textColors)
							frag.titleView.setTextColor(frag.titleColors)
							frag.disclosureImage.visibility = View.VISIBLE
							frag.loadingIndicator.visibility = View.GONE
							frag.cellLayout.isClickable =
								iconType !== InfoItemFragment.InfoItemType._none_
						}
					}
				}
			}
			5 -> {
				// The progress dialog passed as argument is closed before the network-error dialog
				// opens; that dialog's button goes to a DialogClickHandler built with code 3 and
				// the same callback.
				val taskArg = argument as AlertDialog
				taskArg.dismiss()
				val context: Context = (target as VehicleClassActivity.VehicleClassesCallback).activity
				Dialogs.showMessageDialog(
					context,
					"",
					context.getString(R.string.network_error),
					DialogClickHandler(
						3,
						target
					)
				)
			}
			11 -> {
				val fragment = target as TemplatesFragment
				val errorMessage = argument as String?
				fragment.templates.clear()
				// The list is emptied and the adapter notified before the spinner is hidden, so
				// the recycler that now shows has no stale templates.
				fragment.adapter.notifyDataSetChanged()
				fragment.loadingIndicator.visibility = View.GONE
				fragment.recyclerView.visibility = View.VISIBLE

				val show: Toast
				// A null or empty error message falls back to the Nothing_to_display text.
				show = Toast.makeText(
					fragment.activity,
					if (TextHelper.isNullOrEmpty(errorMessage)) fragment.getText(R.string.Nothing_to_display) else errorMessage,
					Toast.LENGTH_LONG
				)
				show.setGravity(Gravity.CENTER, 0, 100)
				show.show()
			}
			4 -> {
				val dialogIdArg = argument as String?
				val launcher = target as LauncherActivity
				val context: Context = launcher.applicationContext
				// startActivities launches the collected intents as one task, with the messages
				// screen for DIALOG_ID on top. The launcher then finishes and tells the
				// application that launch is done.
				val stackBuilder = TaskStackBuilder.create(context)
				val intent = Intent(context, MessagesListActivity::class.java)
					.putExtra("DIALOG_ID", dialogIdArg)
				stackBuilder.addNextIntent(Intent(context, ConversationsListActivity::class.java))
				stackBuilder.addParentStack(ComponentName(context, ConversationsListActivity::class.java))
				stackBuilder.addNextIntent(intent)
				stackBuilder.startActivities()
				launcher.finish()
				(launcher.application as BWApplication).onLaunchFinished()
			}
			26 -> {
				val smThis = target as com.journeyapps.barcodescanner.camera.CameraInstance
				// If the camera has already closed, the preview request is skipped and only
				// logged.
				if (!smThis.isOpen) {
					Log.d(
						"c",
						"Camera is closed, not requesting preview"
					)
					return
				}
				smThis.requestPreview(argument as com.journeyapps.barcodescanner.camera.PreviewCallback?)
			}
			27 -> {
				// Forwards the JSON response, which may be null, to the request's success path.
				AuthenticationHelpers.notifySuccess(
					target as AuthenticationHelpers.RequestCallback<JSONObject>,
					argument as JSONObject?
				)
			}
			20 -> {
				// The roles are reversed compared with branch 22: target holds the exception and
				// argument the callback. The failure is reported with code -1 and the exception
				// text.
				val exception = target as Exception
				val callback = argument as ResultCallback<*>
				Diag.d(
					"MSALAuthenticationManager",
					"loginSSO Failure, MSAL api error: $exception"
				)
				callback.onFailure(RequestError(-1, exception.toString()))
			}
			21 -> {
				val msalResult = argument as IAuthenticationResult
				val manager = target as MsalLoginCallback
				Diag.d("MSALAuthenticationManager", "loginSSO onSuccess")
				// The MSAL access token is exchanged through loginSSO with provider AZURE-AD. The
				// response goes to a callback that holds both the manager and this MSAL result.
				AuthenticationHelpers.loginSSO(
					manager.accountId,
					"AZURE-AD",
					msalResult.accessToken,
					null,
					SsoLoginCallback(manager, msalResult) as AuthenticationHelpers.RequestCallback<JSONObject>
				)
			}
			22 -> {
				val exception = argument as MsalException
				val manager = target as MsalLoginCallback
				Diag.d("MSALAuthenticationManager", "loginSSO Failure: $exception")
				// An exception from sign-out is swallowed, so the login failure below is still
				// delivered to loginResponse with code -1.
				try {
					MSALAuthenticationManager.msalApplication.signOut()
				}
				catch (ignored: Exception) {
					// a failed sign-out does not change the reported error
				}
				manager.loginResponse.onFailure(RequestError(-1, exception.toString()))
			}
			19 -> {
				val contacts = argument as ArrayList<ChatContact>
				val controller = target as ContactsResultCallback
				// Nothing happens without a chat client. Each contact's chat id is subscribed and
				// added to a set, so duplicates collapse. The local identity is removed before the
				// set goes to SyncUsersTask on the database executor.
				if (controller.owner.client != null) {
					val users = HashSet<String>()
					for (contact in contacts) {
						val userId = contact.ChatId().toString()
						controller.owner.client.getAndSubscribeUser(userId, null)
						users.add(userId)
					}
					users.remove(controller.owner.localIdentity)
					val db: MessagingDB = controller.owner.database
					db.executor.execute(SyncUsersTask(db, users))
				}
			}
			16 -> {
				val response = argument as MTLoginResponse?
				val fragment = target as WorkspacePickerFragment
				fragment.titleTextView.setText(R.string.workspace_select)
				fragment.workspaceLayout.visibility = View.VISIBLE
				fragment.errorTextView.visibility = View.GONE
				fragment.loadingLayout.visibility = View.GONE
				val orgListParams = fragment.workspaceLayout.layoutParams
				// A null response selects no workspace. Otherwise the list height depends on the
				// case: at density 2.0 the first-login list is 160 × 2 = 320 px, and later lists
				// are 240 px when empty and 460 px otherwise.
				if (response == null) {
					fragment.onWorkspaceSelected(null, false)
				}
				else {
					val workspaces: List<BWWorkspace> = response.workspaces
					val density = fragment.resources.displayMetrics.density
					if (fragment.initialLogin) {
						// On first login a single workspace is chosen at once, and the branch
						// returns before the adapter or layout params are touched.
						if (workspaces.size == 1) {
							fragment.onWorkspaceSelected(workspaces[0], false)
							return
						}
						orgListParams.height = (160.0f * density).toInt()
						fragment.tokenButton.visibility = View.GONE
						fragment.tokenEditText.visibility = View.GONE
					}
					else {
						orgListParams.height =
							if (workspaces.isEmpty()) (120.0f * density).toInt()
							else (230.0f * density).toInt()
						fragment.tokenButton.visibility = View.VISIBLE
						fragment.tokenEditText.visibility = View.VISIBLE
					}
					(fragment.recyclerView.adapter as WorkspaceAdapter?)?.submitList(workspaces)

					// The params object is assigned back so that the changed height is applied to
					// the layout.
					fragment.workspaceLayout.layoutParams = orgListParams
				}
			}
			17 -> {
				// A workspace the user picks is passed on with true, while branch 16 passes false
				// for its automatic and null cases.
				val workspace = argument as BWWorkspace?
				(target as WorkspaceItemListener).fragment.onWorkspaceSelected(workspace, true)
			}
			24 -> {
				// Bridges the FirebaseMessaging token task into the given TaskCompletionSource,
				// copying the task's result or its exception when it completes.
				val registrar = argument as com.google.android.gms.tasks.TaskCompletionSource<String>
				(target as FirebaseMessaging).token.addOnCompleteListener { if (it.isSuccessful) registrar.setResult(it.result) else registrar.setException(it.exception!!) }
			}
			13 -> {
				// The related item, if one is given, is refreshed, and a generic error toast is
				// shown whatever failed.
				val owner = target as InfoUpdateCallback
				(argument as InfoItemFragment?)?.refreshAsync()
				val errorMessage = owner.jobEndOwner.fragment.getText(R.string.error)
				val toast = Toast.makeText(
					owner.jobEndOwner.fragment.activity, errorMessage, Toast.LENGTH_LONG
				)
				toast.setGravity(Gravity.CENTER, 0, 100)
				toast.show()
			}
			3 -> {
				val fragment = target as JobLinkHandler
				val activity = argument as JobDetailActivity?
				JobDetailActivity.leaveScreen(activity!!)
				// The detail screen is left with a left-in, right-out slide in place of the
				// default transition.
				activity!!.overridePendingTransition(
					R.anim.left_slide_in, R.anim.right_slide_out
				)
			}
			12 -> {
				// The child item is found by tag; if no fragment has that tag, nothing is
				// refreshed.
				val fragment = target as InfoListFragment
				val fragmentTag = argument as String?
				(fragment.childFragmentManager.findFragmentByTag(fragmentTag) as InfoItemFragment?)
					?.refreshLater()
			}
			// jobFinished is called with wantsReschedule set to false, so the system does not
			// reschedule this job.
			23 -> (target as JobService).jobFinished(
				argument as JobParameters?,
				false
			)
			14 -> (target as ChipFilterController).showResult(
				ChipFilterFragment.LoadStatus.initChipGroup,
				argument as String?
			)
			else -> AuthenticationHelpers.failWithMessage(
				target as AuthenticationHelpers.RequestCallback<JSONObject>,
				argument as String?
			)
		}
	}

}
