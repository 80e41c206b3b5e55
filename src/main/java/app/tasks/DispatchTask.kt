package app.tasks

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.app.TaskStackBuilder
import app.auth.msal.LoginResponseCallback
import app.auth.msal.MsalAuthenticationManager
import app.auth.msal.MsalCallback
import app.callbacks.BaseActivity
import app.errors.ServiceError
import app.ui.CommentsFragmentHandler
import app.ui.CommentsFragmentListener
import app.ui.CreateJobFragment
import app.ui.JobEndTimeCallback
import app.ui.RegisterCallback
import app.ui.ResultCallback
import app.ui.WorkspaceAdapter
import app.ui.WorkspaceCallback
import app.ui.WorkspaceSelectFragment
import app.util.AuthResultHandler
import app.util.DialogUtils
import app.util.SpannableUtils
import com.hach.fleet.R
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.exception.MsalException
import com.mivaren.auth.AuthenticationHelpers
import com.mivaren.context.Diag
import com.talvolia.activities.JobDetailActivity
import com.talvolia.activities.LauncherActivity
import com.talvolia.common.BWApplication
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWWorkspace
import com.talvolia.datamodel.MTLoginResponse
import com.talvolia.fragments.CreateCustomerFragment
import com.talvolia.fragments.EntityActionCallback
import com.talvolia.fragments.IdentityQueryHandler
import com.talvolia.fragments.InfoItemFragment
import com.talvolia.fragments.JobInfoFragment
import com.talvolia.fragments.SelectIdentityFragment
import com.talvolia.messaging.ui.activity.ConversationsListActivity
import com.talvolia.messaging.ui.activity.MessagesListActivity
import org.json.JSONObject
import java.util.ArrayList

/**
 * Runnable that performs one of several deferred actions, selected by [type],
 * on [target] with [argument].
 * (The served libraries keep their own lambdas: Room's, zxing's, Firebase's and
 * ResourcesCompat's cases are theirs, not this dispatcher's.)
 */
class DispatchTask(
	@JvmField val type: Int,
	@JvmField val target: Any?,
	@JvmField val argument: Any?,
) : Runnable {

	/**
	 * Each type expects specific target and argument classes; a mismatch throws
	 * ClassCastException. Types without a branch fall through to the else branch.
	 */
	override fun run() {
		when (type) {
			15 -> {
				val listener = target as EntityActionCallback
				SelectIdentityFragment.setLoading(listener.owner, false)
				DialogUtils.showMessageDialog(
					listener.owner.activity,
					listener.owner.resources.getString(R.string.error),
					argument as String?,
					null
				)
				// After an error the selection goes back to the identities the screen was opened
				// with.
				listener.owner.selectedIdentities = ArrayList(listener.owner.argumentIdentities)
				listener.owner.refreshChips()
			}
			8 -> CreateCustomerFragment.runIfAttached(
				(target as CommentsFragmentHandler).fragment,
				argument as String?
			)
			6 -> CreateCustomerFragment.runIfAttached(
				(target as CommentsFragmentListener).fragment,
				argument as String?
			)
			18 -> {
				val listener = target as RegisterCallback
				listener.fragment.dismissDialog()
				// A null activity means the fragment is detached, so no dialog is shown.
				listener.fragment.activity?.let { activity ->
					val error = argument as ServiceError
					Diag.e("TTSignUpFragment", "register error: $error")
					DialogUtils.showMessageDialog(activity, "", error.getErrorMessage(), null)
				}
			}
			9 -> {
				val listener = target as ResultCallback
				listener.owner.dismissDialog()
				DialogUtils.showMessageDialog(
					listener.owner.activity,
					listener.owner.resources.getString(R.string.something_went_wrong),
					(argument as ServiceError).getErrorMessage(),
					null
				)
			}
			7 -> (target as IdentityQueryHandler).let {
				it.owner.fragment.listener.get()?.onCustomerCreated(argument as BWHumanIdentity?)
			}
			10 -> {
				val frag = target as InfoItemFragment
				val errorMessage = argument as String?
				val activity = frag.activity as BaseActivity?
				if (activity != null && activity.created) {
					frag.arguments?.let { args ->
						val iconType = InfoItemFragment.InfoItemType.values()[args.getInt("KeyType", 0)]
						// Button cells keep their current appearance.
						if (iconType !== InfoItemFragment.InfoItemType._button_) {
							frag.textView.text = errorMessage
							frag.textView.setTextColor(frag.textColors)
							frag.titleView.setTextColor(frag.titleColors)
							frag.disclosureImage.visibility = View.VISIBLE
							frag.loadingIndicator.visibility = View.GONE
							// Only cells with an icon stay clickable.
							frag.cellLayout.isClickable =
								iconType !== InfoItemFragment.InfoItemType._none_
						}
					}
				}
			}
			11 -> {
				val fragment = target as CreateJobFragment
				val errorMessage = argument as String?
				fragment.templates.clear()
				fragment.adapter.notifyDataSetChanged()
				fragment.loadingIndicator.visibility = View.GONE
				fragment.recyclerView.visibility = View.VISIBLE

				val show: Toast
				show = Toast.makeText(
					fragment.activity,
					if (SpannableUtils.isNullOrEmpty(errorMessage)) fragment.getText(R.string.Nothing_to_display) else errorMessage,
					Toast.LENGTH_LONG
				)
				// Centred, then shifted 100 px down.
				show.setGravity(Gravity.CENTER, 0, 100)
				show.show()
			}
			4 -> {
				val dialogIdArg = argument as String?
				val launcher = target as LauncherActivity
				val context: Context = launcher.applicationContext
				val stackBuilder = TaskStackBuilder.create(context)
				val intent = Intent(context, MessagesListActivity::class.java)
					.putExtra("DIALOG_ID", dialogIdArg)
				// The conversations list is added before the messages screen.
				stackBuilder.addNextIntent(Intent(context, ConversationsListActivity::class.java))
				stackBuilder.addParentStack(ComponentName(context, ConversationsListActivity::class.java))
				stackBuilder.addNextIntent(intent)
				stackBuilder.startActivities()
				launcher.finish()
				(launcher.application as BWApplication).onLaunchFinished()
			}
			27 -> {
				AuthenticationHelpers.notifySuccess(
					target as AuthenticationHelpers.RequestCallback<JSONObject>,
					argument as JSONObject?
				)
			}
			20 -> {
				val exception = target as Exception
				val callback = argument as AuthResultHandler<*>
				Diag.d(
					"MSALAuthenticationManager",
					"loginSSO Failure, MSAL api error: $exception"
				)
				// Failures are reported with code -1 and the exception text.
				callback.onFailure(ServiceError(-1, exception.toString()))
			}
			21 -> {
				val msalResult = argument as IAuthenticationResult
				val manager = target as MsalCallback
				Diag.d("MSALAuthenticationManager", "loginSSO onSuccess")
				// accountId carries the API key the MSAL request was made with.
				AuthenticationHelpers.loginSSO(
					manager.accountId,
					"AZURE-AD",
					msalResult.accessToken,
					null,
					LoginResponseCallback(manager, msalResult) as AuthenticationHelpers.RequestCallback<JSONObject>
				)
			}
			22 -> {
				val exception = argument as MsalException
				val manager = target as MsalCallback
				Diag.d("MSALAuthenticationManager", "loginSSO Failure: $exception")
				// The session is signed out before the failure is reported.
				try {
					MsalAuthenticationManager.msalApplication.signOut()
				}
				catch (ignored: Exception) {
					// a failed sign-out does not change the reported error
				}
				manager.loginResponse.onFailure(ServiceError(-1, exception.toString()))
			}
			16 -> {
				val response = argument as MTLoginResponse?
				val fragment = target as WorkspaceSelectFragment
				fragment.titleTextView.setText(R.string.workspace_select)
				fragment.workspaceLayout.visibility = View.VISIBLE
				fragment.errorTextView.visibility = View.GONE
				fragment.loadingLayout.visibility = View.GONE
				val orgListParams = fragment.workspaceLayout.layoutParams
				if (response == null) {
					fragment.onWorkspaceSelected(null, false)
				}
				else {
					val workspaces: List<BWWorkspace> = response.workspaces
					val density = fragment.resources.displayMetrics.density
					// With auto-select on, a single workspace is chosen directly and the list
					// layout is skipped.
					if (fragment.initialLogin) {
						if (workspaces.size == 1) {
							fragment.onWorkspaceSelected(workspaces[0], false)
							return
						}
						// Heights are in dp scaled by density: at density 2.0, 160 dp becomes 320
						// px.
						orgListParams.height = (160.0f * density).toInt()
						fragment.tokenButton.visibility = View.GONE
						fragment.tokenEditText.visibility = View.GONE
					}
					else {
						// An empty list gets a shorter box, 120 dp against 230 dp.
						orgListParams.height =
							if (workspaces.isEmpty()) (120.0f * density).toInt()
							else (230.0f * density).toInt()
						fragment.tokenButton.visibility = View.VISIBLE
						fragment.tokenEditText.visibility = View.VISIBLE
					}
					(fragment.recyclerView.adapter as WorkspaceAdapter?)?.submitList(workspaces)

					// Reassigning the params applies the changed height.
					fragment.workspaceLayout.layoutParams = orgListParams
				}
			}
			17 -> {
				val workspace = argument as BWWorkspace?
				(target as WorkspaceCallback).fragment.onWorkspaceSelected(workspace, true)
			}
			13 -> {
				val owner = target as JobEndTimeCallback
				(argument as InfoItemFragment?)?.refreshAsync()
				val errorMessage = owner.jobEndOwner.fragment.getText(R.string.error)
				val toast = Toast.makeText(
					owner.jobEndOwner.fragment.activity, errorMessage, Toast.LENGTH_LONG
				)
				toast.setGravity(Gravity.CENTER, 0, 100)
				toast.show()
			}
			3 -> {
				val activity = argument as JobDetailActivity?
				// The job action succeeded: the detail screen closes. Throws if no activity was
				// passed.
				JobDetailActivity.leaveScreen(activity!!)
				activity.overridePendingTransition(
					R.anim.left_slide_in, R.anim.right_slide_out
				)
			}
			12 -> {
				val fragment = target as JobInfoFragment
				val fragmentTag = argument as String?
				(fragment.childFragmentManager.findFragmentByTag(fragmentTag) as InfoItemFragment?)
					?.refreshLater()
			}
			// false asks the scheduler not to reschedule the job.
			23 -> (target as JobService).jobFinished(
				argument as JobParameters?,
				false
			)
			14 -> (target as SelectIdentityFragment.IdentityResultListener).showResult(
				SelectIdentityFragment.LoadStatus.initChipGroup,
				argument as String?
			)
			else -> AuthenticationHelpers.failWithMessage(
				target as AuthenticationHelpers.RequestCallback<JSONObject>,
				argument as String?
			)
		}
	}
}
