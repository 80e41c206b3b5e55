/*
 * Runs one of four UI-thread actions, chosen by kind, on a loosely typed target, int argument and
 * extra object. Kind 0 refreshes every shown task of a job info screen. Kind 1 reacts to a login
 * result code on the login screen. Kind 2 reports an SSO failure to a login callback. Any other
 * kind passes the code and message to AuthenticationHelpers.failWithCode. Each case casts target
 * and extra to the types it expects, so callers must pair kind with matching objects.
 */
package app.ui;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import app.auth.msal.LoginResponseCallback;
import app.callbacks.DispatchCallback;
import app.errors.ServiceError;
import app.fleet2.SigninService;
import app.util.DialogUtils;
import app.util.SpannableUtils;

import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;
import com.talvolia.fragments.JobInfoFragment;
import com.talvolia.fragments.JobTaskFragment;
import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.context.Diag;
import com.mivaren.context.JobTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The four-argument constructor takes kind last; the three-argument one fixes kind 2.
 */
public final class RemoveOldTripsTask implements Runnable {
	// Selects which action run() performs
	public final int kind;
	/**
	 * Fragment or callback the chosen action works on; its real type depends on kind.
	 */
	public final Object target;
	/**
	 * Task id for kind 0, or the result or error code for the other kinds.
	 */
	public final int argument;
	/**
	 * Context for kind 0, or the message text for the other kinds.
	 */
	public final Object extra;

	public RemoveOldTripsTask(Object target, int argument, Object extra, int kind) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
		this.extra = extra;
	}

	@Override
	public final void run() {
		int kind = this.kind;
		int code = this.argument;
		Object member = this.extra;
		Object target = this.target;

		switch (kind) {
			case 0: {
				JobInfoFragment fragment = (JobInfoFragment) target;
				Context context = (Context) member;
				int taskId = code;

				java.util.List<BWJobTask> tasks = fragment.job.getTasks();
				// Section tasks are always refreshed. Other tasks are refreshed only when their id
				// matches, or for every task when taskId is -1.
				for (BWJobTask task : tasks) {
					if (task.getJobTaskType() != JobTask.JobTaskType._section_) {
						if (task.getId() != taskId && taskId != -1) {
							continue;
						}
					}

					JobTaskFragment taskFrag = (JobTaskFragment) fragment.getChildFragmentManager().findFragmentByTag(JobInfoFragment.taskKey(task));
					BWJob job = fragment.job;
					// Tasks with no child fragment under their tag are skipped; the lookup uses
					// JobInfoFragment.taskKey, so the tag must match the one used when adding the
					// fragment.
					if (taskFrag == null) {
						continue;
					}

					String title = task.getTitleString();
					String info = task.getInfoString(context, job.hasPoints());
					BWJobTask.CollapsedState collapsed = task.getCollapsedState();
					taskFrag.titleText = title;
					taskFrag.titleView.setText(title);
					taskFrag.infoText = info;
					taskFrag.infoView.setText(info);
					taskFrag.collapsedState = collapsed;

					// A normal task's body shows only when the task is expanded. A section stays
					// visible unless it is collapsed by a parent, and its indicator is selected
					// when expanded.
					if (taskFrag.taskType != JobTask.JobTaskType._section_) {
						View view = taskFrag.mainLayout;
						int vis = collapsed != BWJobTask.CollapsedState.expanded ? View.GONE : View.VISIBLE;
						view.setVisibility(vis);
					} else {
						taskFrag.sectionIndicator.setSelected(collapsed == BWJobTask.CollapsedState.expanded);

						View view2 = taskFrag.mainLayout;
						int vis2 = taskFrag.collapsedState != BWJobTask.CollapsedState.collapsedByHierarchy ? View.VISIBLE : View.GONE;
						view2.setVisibility(vis2);
					}

					JobTask.JobTaskType type = task.getJobTaskType();
					// The current value is pushed to the fragment only for the five typed task
					// kinds, each after a cast to its concrete class. Sections and any other type
					// keep their value.
					switch (type) {
						case _boolean_:
							taskFrag.setValue(((BWJobTaskBoolean) task).getCurrentValue());
							break;
						case _date_:
							taskFrag.setValue(((BWJobTaskDate) task).getCurrentValue());
							break;
						case _text_enum_:
							taskFrag.setValue(((BWJobTaskTextEnum) task).getCurrentValue());
							break;
						case _number_:
							taskFrag.setValue(((BWJobTaskNumber) task).getCurrentValue());
							break;
						case _text_:
							taskFrag.setValue(((BWJobTaskText) task).getCurrentValue());
							break;
					}
				}
				break;
			}
			case 1: {
				int code2 = code;
				String msg = (String) member;
				LoginFragment frag = (LoginFragment) target;
				int id = LoginFragment.defaultId;
				// The progress dialog is closed whatever the result, and code 0 stops there.
				frag.dismissDialog();
				if (code2 == 0) {
					break;
				}

				SigninService.LoginCode alreadyLogged = SigninService.LoginCode.__alreadyLoggedIn__;
				// The already-logged-in code skips the error dialog and dispatches
				// DispatchCallback kind 7 through the application.
				if (code2 == alreadyLogged.getCode()) {
					((BWApplication) frag.getActivity().getApplication()).dispatch(new DispatchCallback(7, frag));
				} else {
					androidx.fragment.app.FragmentActivity activity2 = frag.getActivity();
					if (activity2 != null) {
						String msgText = msg;
						String url = null;
						// An SSO error code swaps the message for the localized SSO error text.
						// Otherwise the first web address found is cut out of the message and kept
						// for the retry listener; "Try again at example.org" leaves "Try again at
						// " and url "example.org".
						boolean isSsoError = code2 == AuthenticationResult.State.sso_error.ordinal();
						if (!isSsoError) {
							Pattern pattern = Patterns.WEB_URL;
							Matcher matcher = pattern.matcher(msgText);
							if (matcher.find()) {
								url = matcher.group();
								msgText = msgText.replace(url, "");
							}
						} else {
							msgText = frag.getString(R.string.sso_error_msg);
						}

						boolean hasUrl = !SpannableUtils.isNullOrEmpty(url);
						String title = "";
						String okLabel = frag.getResources().getString(R.string.ok);
						SsoRetryClickListener retry = new SsoRetryClickListener(frag, code2, url);
						// The cancel label is given only when a web address was found; without one
						// it is null. The dialog title is always empty.
						String cancelLabel = hasUrl ? frag.getResources().getString(R.string.cancel) : null;
						DialogUtils.showTwoButtonDialog(activity2, title, msgText, okLabel, retry, cancelLabel, null);
					}
				}
				break;
			}
			case 2: {
				LoginResponseCallback cb = (LoginResponseCallback) target;
				String msg2 = (String) member;
				int code3 = code;
				// Logs the SSO failure and passes it to the nested login response callback as a
				// ServiceError carrying the same code and message.
				Diag.d("MSALAuthenticationManager", "loginSSO onFail: " + msg2);
				ServiceError error = new ServiceError(code3, msg2);
				cb.callback.loginResponse.onFailure(error);
				break;
			}
			default:
				AuthenticationHelpers.failWithCode((AuthenticationHelpers.RequestCallback) target, code, (String) member);
				break;
		}
	}

	public RemoveOldTripsTask(LoginResponseCallback target, String extra, int argument) {
		this.kind = 2;
		this.target = target;
		this.extra = extra;
		this.argument = argument;
	}
}
