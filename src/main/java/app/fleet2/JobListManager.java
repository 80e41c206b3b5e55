/*
 * Keeps an in-memory list of jobs loaded page by page from FleetManager and applies local edits to
 * it: progress, state, time fields and task values. Each edit reaches both the top-level jobs and
 * the copies of the same job reached through other jobs' links, and each change is announced by a
 * local broadcast that carries the job or task id. Remote updates go through FleetManager and
 * mostly touch the list only once the engine answers: the new value on success, the previous value
 * on failure. The shared state is the jobs list, guarded by synchronizing on the list itself,
 * while loading, currentPage and pageCount gate paging. filter, broadcaster, contextRef and
 * groupSource are dereferenced without checks, so they must be set before loading.
 */
package app.fleet2;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;
import com.talvolia.datamodel.BWJobTemplate;
import com.hach.fleet.R;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;
import com.mivaren.context.JobTask;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class JobListManager implements LaunchAware {

	/**
	 * Intent actions for LocalBroadcastManager. JOB_LIST_UPDATE is sent when a first-page load
	 * starts, JOB_LIST_MORE_LOAD when a next-page load starts, and JOB_LIST_UPDATED when loadJobs
	 * finishes, whether it succeeded or failed.
	 */
	public final static String JOB_TASK_UPDATED = "com.talvolia.broadcast.JOB_TASK_UPDATED";
	public final static String JOB_UPDATED = "com.talvolia.broadcast.JOB_UPDATED";
	public final static String JOB_LIST_UPDATE = "com.talvolia.broadcast.JOB_LIST_UPDATE";
	public final static String JOB_LIST_UPDATED = "com.talvolia.broadcast.JOB_LIST_UPDATED";
	public final static String JOB_LIST_MORE_LOAD = "com.talvolia.broadcast.JOB_LIST_MORE_LOAD";
	public final static String JOB_CREATED = "com.talvolia.broadcast.JOB_CREATED";
	/**
	 * Extra keys for the job id and task id that the update and creation broadcasts carry.
	 */
	public final static String JOB_ID= "JOB_ID";
	public final static String JOB_TASK_ID= "JOB_TASK_ID";

	public interface ActionCallback {
		public void onFailure();
		public void onSuccess();
	}

	/**
	 * Every read and write in this class locks on this list. After a reload it holds the new
	 * page's jobs first, followed by any older jobs kept with page -1.
	 */
	public final ArrayList<BWJob> jobs = new ArrayList<>();
	public ArrayList<BWJobTemplate> templates = new ArrayList<>();

	/**
	 * Set while a query started by loadJobs or loadMoreJobs is outstanding. Both methods return at
	 * once while it is true and never call their callback in that case.
	 */
	public boolean loading;
	/**
	 * Last page number and total page count reported by the engine. loadMoreJobs asks for
	 * currentPage+1 only while currentPage is below pageCount.
	 */
	public int currentPage;
	public int pageCount;
	/**
	 * get() may return null. updateJobProgress checks for that, but loadJobs and reset pass the
	 * value on unchecked.
	 */
	public WeakReference<Context> contextRef;

	public LocalBroadcastManager broadcaster;
	public long lastUpdate = 0;



	/**
	 * Moves a job from backlog or ready to progressing through updateJobProgress, with no
	 * callback. Any other progress is left alone, and the loop stops at the first job with the id.
	 * Calling updateJobProgress while holding the lock works because Java monitors are reentrant,
	 * so its nested applyJobProgress can lock jobs again on the same thread.
	 */
	public static void startJobProgress(JobListManager manager, int id) {
		synchronized (manager.jobs) {
			for (BWJob job : manager.jobs) {
				if (job.getId() == id) {
					if (job.getProgress() == Job.Progress.backlog || job.getProgress() == Job.Progress.ready) {
						manager.updateJobProgress(job, Job.Progress.progressing, null);
					}
					break;
				}
			}
		}
	}

	/**
	 * Writes the chosen timestamp on every top-level job with this id and on every linked copy of
	 * it. startTime and endTime also overwrite their estimates, so the actual time and the
	 * estimate agree. JOB_UPDATED is broadcast once, and only if something matched.
	 */
	public static void applyJobTime(JobListManager manager, int id, JobTimeField timeField, long time) {
		boolean updated = false;
		synchronized (manager.jobs) {
			for (BWJob  job: manager.jobs) {
				if (job.getId() == id) {
					switch (timeField) {

						case startTime:
							job.setStartTimeStamp(time);
							job.setStartTimeStampEstimate(time);
							break;
						case endTime:
							job.setEndTimeStamp(time);
							job.setEndTimeStampEstimate(time);
							break;
						case dueDate:
							job.setDueTimeStamp(time);
							break;
						case startTimeEstimate:
							job.setStartTimeStampEstimate(time);
							break;
						case endTimeEstimate:
							job.setEndTimeStampEstimate(time);
							break;
					}

					updated = true;
				}
				// Links are checked on every job, not just the matching one, because the same job
				// can appear as a linked entry under other jobs.
				List<BWJobLink> jobLinks = job.getLinks();

				for (BWJobLink currLink : jobLinks) {
					BWJob cJob = currLink.getLinkedJob();

					if (cJob.getId() == id) {
						switch (timeField) {
							case startTime:
								cJob.setStartTimeStamp(time);
								cJob.setStartTimeStampEstimate(time);
								break;
							case endTime:
								cJob.setEndTimeStamp(time);
								cJob.setEndTimeStampEstimate(time);
								break;
							case dueDate:
								cJob.setDueTimeStamp(time);
								break;
							case startTimeEstimate:
								cJob.setStartTimeStampEstimate(time);
								break;
							case endTimeEstimate:
								cJob.setEndTimeStampEstimate(time);
								break;
						}


						updated = true;
					}
				}
			}
			if (updated) {
				manager.broadcastJobUpdated(id);
			}
		}
	}
	/**
	 * Sets progress on every top-level and linked entry with this id and broadcasts once if any
	 * matched. updateJobProgress uses this both to apply a confirmed value and to restore the old
	 * one after a refusal.
	 */
	public void applyJobProgress(int id, Job.Progress progress) {
		boolean updated = false;
		synchronized (jobs) {
			for (BWJob  job: jobs) {
				if (job.getId() == id) {
					job.setProgress(progress);
					updated = true;
				}
				List<BWJobLink> jobLinks = job.getLinks();

				for (BWJobLink currLink : jobLinks) {
					BWJob cJob = currLink.getLinkedJob();

					if (cJob.getId() == id) {
						cJob.setProgress(progress);
						updated = true;
					}
				}
			}
			if (updated) {
				broadcastJobUpdated(id);
			}
		}
	}
	/**
	 * Same pattern as applyJobProgress, but for state. updateJobState calls it with the new state
	 * on success and the old state on failure.
	 */
	public static void applyJobState(JobListManager manager, int id, Job.State state) {
		boolean updated = false;
		synchronized (manager.jobs) {
			for (BWJob  job: manager.jobs) {
				if (job.getId() == id) {
					job.setState(state);
					updated = true;
				}
				List<BWJobLink> jobLinks = job.getLinks();

				for (BWJobLink currLink : jobLinks) {
					BWJob cJob = currLink.getLinkedJob();

					if (cJob.getId() == id) {
						cJob.setState(state);
						updated = true;
					}
				}
			}
			if (updated) {
				manager.broadcastJobUpdated(id);
			}
		}
	}

	public static void broadcastJobCreated(JobListManager manager, int id) {
		Intent broadcastIntent = new Intent(JOB_CREATED);
		broadcastIntent.putExtra(JOB_ID, id);
		manager.broadcaster.sendBroadcast(broadcastIntent);
	}

	public void broadcastJobUpdated(int id) {
		Intent broadcastIntent = new Intent(JOB_UPDATED);
		broadcastIntent.putExtra(JOB_ID, id);
		broadcaster.sendBroadcast(broadcastIntent);
	}


	public void broadcastTaskUpdated(int jobId, int taskID) {
		Intent broadcastIntent = new Intent(JOB_TASK_UPDATED);
		broadcastIntent.putExtra(JOB_ID, jobId);
		broadcastIntent.putExtra(JOB_TASK_ID, taskID);
		broadcaster.sendBroadcast(broadcastIntent);
	}

	public interface ResultCallback {
		void onSuccess();
		void onFailure();
	}


	/**
	 * Reloads page 1, with 10 items per page, using the current filter. The handler below merges
	 * the answer into jobs, clears loading, broadcasts JOB_LIST_UPDATED and then calls the
	 * callback.
	 */
	public void loadJobs(final boolean keepItems, final ResultCallback callback) {
		if (loading) {
			return;
		}
		filter.description(contextRef.get());
		loading = true;
		Intent broadcastIntent = new Intent(JOB_LIST_UPDATE);

		broadcaster.sendBroadcast(broadcastIntent);
		// The progress and priority collections are copied into new ArrayLists before they are
		// handed to the query.
		FleetManager.GetJobs(
				filter.getQuery(),
				filter.isSub(),
				filter.isParent(),
				filter.isAutoUpdate(),
				filter.templateIds(),
				new ArrayList<>(filter.getProgresses()),
				new ArrayList<>(filter.getPriorities()),
				filter.getSortBy(),
				filter.getSortOrder(),
				1,
				10,
				new PaginatedQueryHandler() {

					@Override
					public void OnFail(int i, String s) {
						// On failure jobs is untouched, but loading is cleared and
						// JOB_LIST_UPDATED is still sent so that listeners of JOB_LIST_UPDATE see
						// the load end.
						loading = false;
						Intent broadcastIntent = new Intent(JOB_LIST_UPDATED);
						broadcaster.sendBroadcast(broadcastIntent);
						if (callback != null) {
							callback.onFailure();
						}
					}

					@Override
					public void Result(int currentPage, int pageCount, int pageTotal, Object result) {
						Objects.toString(result);
						JobListManager.this.currentPage = currentPage;
						JobListManager.this.pageCount = pageCount;
						// Groups are fetched once, outside the lock, and passed to every BWJob
						// built from this page.
						ArrayList<BWGroup> groups = groupSource.getGroups();

						synchronized (jobs) {
							ArrayList<BWJob> oldJobs = new ArrayList<>(jobs.size());
							int i;
							// previous jobs are kept without a page, unless they come back in the new page
							if (!keepItems) {
								for (BWJob job : jobs) {
									job.setPage(-1);
									oldJobs.add(job);
								}
							}
							jobs.clear();
							// The result must be an ArrayList of Job, otherwise this cast throws
							// inside the handler.
							ArrayList<Job> newJobs = (ArrayList<Job>) result;

							for (Job job : newJobs) {
								BWJob bwJob = new BWJob(job, groups);
								bwJob.setPage(currentPage);
								jobs.add(bwJob);
								int id = bwJob.getId();
								// Removes at most one old entry per new id, searching from the
								// end.
								for (i = oldJobs.size(); --i >= 0; ) {
									if (id == oldJobs.get(i).getId()) {
										oldJobs.remove(i);
										break;
									}
								}
							}
							jobs.addAll(oldJobs);
						}
						// loading is cleared only after the merge has released the lock. The
						// broadcast and the callback follow, in that order.
						loading = false;
						Intent broadcastIntent = new Intent(JOB_LIST_UPDATED);
						broadcaster.sendBroadcast(broadcastIntent);
						if (callback != null) {
							callback.onSuccess();
						}
					}

				});
	}

	/**
	 * Returns a new BWJob built from the stored entry rather than the list element itself, or null
	 * when no job has the id.
	 */
	public BWJob getJob(int id) {
		synchronized (jobs) {
			for (BWJob job : jobs) {
				if (job.getId()==id) {
					return new BWJob(job);
				}
			}
		}
		return null;
	}


	/**
	 * Fetches the next page, with the result handled by JobPageListener. Example: with currentPage
	 * 2 and pageCount 3 it requests page 3, while with currentPage 3 it returns without calling
	 * the callback.
	 */
	public void loadMoreJobs(final ResultCallback callback) {
		if (loading) {
			return;
		}
		if (currentPage  >= pageCount) {
			return;
		}
		loading = true;
		Intent broadcastIntent = new Intent(JOB_LIST_MORE_LOAD);

		broadcaster.sendBroadcast(broadcastIntent);
		FleetManager.GetJobs(
				filter.getQuery(),
				filter.isSub(),
				filter.isParent(),
				filter.isAutoUpdate(),
				filter.templateIds(),
				new ArrayList<>(filter.getProgresses()),
				new ArrayList<>(filter.getPriorities()),
				filter.getSortBy(),
				filter.getSortOrder(),
				currentPage+1,
				10, new JobPageListener(this, callback)
		);
	}

	/**
	 * Queries one page of job templates through the engine; the listener gets them as BWJobTemplate.
	 */
	public void getJobTemplates(ArrayList<Integer> orgIds, ArrayList<Integer> templateIds, Boolean childOnly, int page, int pageSize, JobTemplateListener listener) {
		FleetManager.GetJobTemplates(orgIds, templateIds, childOnly, page, pageSize, new JobTemplateQueryHandler(listener));
	}

	/**
	 * Clears the list and sets both page counters to 1, so loadMoreJobs does nothing until a new
	 * loadJobs reports a page count. loading is cleared as well, so a new load can start even if
	 * an earlier query has not answered yet.
	 */
	public void reset() {
		filter.reset(contextRef.get());
		synchronized (jobs) {
			jobs.clear();
		}
		currentPage = 1;
		pageCount = 1;
		loading = false;
	}

	/**
	 * Selects which timestamp applyJobTime writes.
	 */
	public static enum JobTimeField {
		dueDate, startTime, endTime, startTimeEstimate, endTimeEstimate;
	}

	public interface  JobItemsListener {
		void onCleared();
		void onItemsLoaded(ArrayList addItems);

	}

	public interface JobSyncListener {
	}



	public interface JobEventListener {
	}



	/**
	 * Supplies the groups passed to each BWJob that loadJobs builds.
	 */
	public OrganizationService groupSource;

	public interface CommentListener {
		public void onCommentAdded(BWComment comment);
		public void onRefresh();
	}

	public interface JobLoadListener {

	}

	/**
	 * Supplies every query parameter for loadJobs and loadMoreJobs, and is reset by reset().
	 */
	public BWJobFilter filter;



	public interface JobRefreshListener {
	}

	/**
	 * Codes given to JobActionCallback.onFailure for refusals decided locally. Failures reported
	 * by the engine arrive with code 0 instead. updateJobProgress uses 191 and 193 to 196, and the
	 * task updates use 192.
	 */
	public final static int ERROR_JOB_FAILED = 191;
	public final static int ERROR_JOB_KO = 192;
	public final static int ERROR_ON_DONE = 193;
	public final static int ERROR_PERMISSION_DENIED = 194;
	public final static int ERROR_MISSING_DONE_REQUIREMENTS = 195;
	public final static int ERROR_MISSING_STATE = 196;

	public abstract static class JobActionCallback {

		public abstract void onFailure(int errorCode, String message);

		public abstract void onSuccess2();
	}

	/**
	 * Validates the change locally before sending it to the engine. A missing context fails with
	 * ERROR_JOB_FAILED and leaves the list alone. Each later refusal first writes oldProgress back
	 * into the list, then reports its code. The checks run in this order: locked for the assignee,
	 * no permission to edit progress, and, for done only, missing requirements followed by the
	 * state check.
	 */
	public void updateJobProgress(final BWJob job, final Job.Progress progress, final JobActionCallback callback) {
		final int id = job.getId();
		// oldProgress comes from the job object passed in. Reapplying it rewrites every list entry
		// with this id, undoing any progress the caller had already set there.
		final Job.Progress oldProgress = job.getProgress();
		final Context context = contextRef.get();
		if (context==null) {
			if (callback!=null) {
				callback.onFailure(ERROR_JOB_FAILED, "Missing context");
			}
			return;
		}
		if (job.isLockedForAssignee(context)) {
			String err = context.getString(R.string.job_error_update_on_done);
			applyJobProgress(id, oldProgress);
			if (callback!=null) {
				callback.onFailure(ERROR_ON_DONE, err);
			}
			return;
		}
		if (!job.canEditProgress(context)) {
			String err = context.getString(R.string.Permission_denied);
			applyJobProgress(id, oldProgress);
			if (callback!=null) {
				callback.onFailure(ERROR_PERMISSION_DENIED, err);
			}
			return;
		}
		if (progress == Job.Progress.done) {
			// Each missing item adds a line of the form newline, "- ", label. Example: with the
			// vehicle missing and an invalid task titled Photo, the message is task_error_on_done
			// followed by a line for the Add_vehicle text and a line reading "- Photo".
			StringBuilder errs = new StringBuilder();
			if (job.isVehicleMissing()) {
				errs.append("\n- " + context.getResources().getString(R.string.Add_vehicle));
			}
			if (job.isAssigneeMissing()) {
				errs.append("\n- " + context.getResources().getString(R.string.assignee));
			}
			if (job.isCustomerMissing()) {
				errs.append("\n- " + context.getResources().getString(R.string.job_info_client));
			}
			if (job.isTriggerIdentityMissing()) {
				errs.append("\n- " + context.getResources().getString(R.string.job_info_triggered_by));
			}
			if (job.isTriggerIdentityVehicleMissing()) {
				errs.append("\n- " + context.getResources().getString(R.string.job_info_triggered_with));
			}
			if (job.isFileMissing()) {
				errs.append("\n- " + context.getResources().getString(R.string.Attachments));
			}

			for (BWJobTask task : job.getTasks()) {
				if (!task.isValid()) {
					errs.append("\n- " + task.getTitle());
				}
			}
			String items = errs.toString();
			if (!items.isEmpty()) {
				String err = context.getString(R.string.task_error_on_done) + items;
				applyJobProgress(id, oldProgress);
				if (callback!=null) {
					callback.onFailure(ERROR_MISSING_DONE_REQUIREMENTS, err);
				}
				return;
			} else  if (job.state() == Job.State.none || job.state() == Job.State.risk) {
				applyJobProgress(id, oldProgress);
				if (callback!=null) {
					callback.onFailure(ERROR_MISSING_STATE, "");
				}
				return;
			}
		}
		FleetManager.UpdateJobProgress(id, progress,  new CompletionListener() {
			@Override
			public void OnFail(int code, String error) {
				Objects.toString(progress);
				applyJobProgress(id, oldProgress);

				if (callback!=null) {
					callback.onFailure(0, error);
				}
			}

			@Override
			public void OnSuccess() {
				Objects.toString(progress);
				// On success the undone count is refreshed, the new progress is applied to the
				// list, and then the list is reloaded.
				JobUndoneUpdateHandler undoneUpdateHandler = new JobUndoneUpdateHandler(JobListManager.this);
				FleetManager.GetJobsUndoneCount(undoneUpdateHandler);
				JobListManager.this.applyJobProgress(id, progress);

				BWJob currentJob = JobListManager.this.getJob(id);
				// Example: if the job is on page 3 and currentPage is 4, currentPage becomes 2 and
				// loadMoreJobs fetches page 3 again. A job on page 1 or page -1 triggers a full
				// first-page reload instead. Either reload returns without effect while loading is
				// true.
				if (currentJob != null && currentJob.getPage()>1 &&  currentJob.getPage() <= currentPage) {
					currentPage = currentJob.getPage() -1;
					loadMoreJobs(null);
				} else {
					loadJobs(false, null);
				}

				if (callback!=null) {
					callback.onSuccess2();
				}
			}
		});
	}


	/**
	 * assignees must contain BWHumanIdentity items, because their ids are gathered into
	 * identityIds. jobID is narrowed to int for the engine call, and JobAssigneesListener handles
	 * the answer.
	 */
	public void updateJobAssignees(final long jobID, ArrayList assignees, final JobActionCallback callback) {

		ArrayList<Integer> identityIds = new ArrayList<>();

		for (BWHumanIdentity hi : (ArrayList<BWHumanIdentity>)assignees) {
			identityIds.add(hi.getId());
		}

		FleetManager.UpdateJobAssignees((int)jobID, identityIds, new JobAssigneesListener(JobListManager.this, jobID, assignees, callback) );
	}

	/**
	 * Finds the task by its template task id, not its own id, and sets the value only for text or
	 * text-enum tasks. It then recomputes the job's points and broadcasts the change with the
	 * task's own id. If no job or task matches, points stays 0, and that 0 is still written into
	 * the linked copies afterwards.
	 */
	public void setTextTaskValue(int jobId, int taskId, String value) {
		int points = 0;
		synchronized (jobs) {

			for (BWJob job : jobs) {
				if (job.getId() == jobId) {
					List<BWJobTask> tasks = job.getTasks();
					for (BWJobTask task : tasks) {
						if (task.getJobTemplateTaskId() == taskId) {
							if (task.getJobTaskType() == JobTask.JobTaskType._text_) {
								((BWJobTaskText) task).setCurrentValue(value);
								points = job.updateInfoForSections();
								job.setPoints(points);
								broadcastTaskUpdated(jobId, task.getId());
							} else if (task.getJobTaskType() == JobTask.JobTaskType._text_enum_) {
								((BWJobTaskTextEnum) task).setCurrentValue(value);
								points = job.updateInfoForSections();
								job.setPoints(points);
								broadcastTaskUpdated(jobId, task.getId());
							}
							// Stops at the first task whose template task id matches, even when
							// its type did not allow the value.
							break;
						}

					}
				}
			}
		}
		updateLinkedPoints(jobId, points);

	}
	/**
	 * Number counterpart of setTextTaskValue. Only a task of type _number_ accepts the value.
	 */
	public void setNumberTaskValue(int jobId, int taskId, Double value) {
		int points = 0;
		synchronized (jobs) {


			for (BWJob job : jobs) {
				if (job.getId() == jobId) {
					List<BWJobTask> tasks = job.getTasks();
					for (BWJobTask task : tasks) {
						if (task.getJobTemplateTaskId() == taskId) {
							if (task.getJobTaskType() == JobTask.JobTaskType._number_) {
								((BWJobTaskNumber) task).setCurrentValue(value);
								points = job.updateInfoForSections();
								job.setPoints(points);
								broadcastTaskUpdated(jobId, task.getId());
							}
							break;
						}
					}
				}
			}
		}
		updateLinkedPoints(jobId, points);
	}


	/**
	 * Copies points onto every linked entry with this id. The top-level job has already had its
	 * points set by the caller.
	 */
	public void updateLinkedPoints(int jobId, int points) {

		synchronized (jobs) {
			for (BWJob job : jobs) {
				List<BWJobLink> links = job.getLinks();
				for (BWJobLink link : links) {
					if (link.getLinkedJob().getId()==jobId) {
						link.getLinkedJob().setPoints(points);
					}
				}
			}
		}
	}

	/**
	 * Date counterpart of setTextTaskValue. Only a task of type _date_ accepts the value.
	 */
	public void setDateTaskValue(int jobId, int taskId, long value) {
		int points = 0;
		synchronized (jobs) {

			for (BWJob job : jobs) {
				if (job.getId() == jobId) {
					List<BWJobTask> tasks = job.getTasks();
					for (BWJobTask task : tasks) {
						if (task.getJobTemplateTaskId() == taskId) {
							if (task.getJobTaskType() == JobTask.JobTaskType._date_) {
								((BWJobTaskDate) task).setCurrentValue(value);
								points = job.updateInfoForSections();
								job.setPoints(points);
								broadcastTaskUpdated(jobId, task.getId());
							}
							break;
						}
					}
				}
			}
		}
		updateLinkedPoints(jobId, points);
	}

	/**
	 * Boolean counterpart of setTextTaskValue. Only a task of type _boolean_ accepts the value.
	 */
	public void setBooleanTaskValue(int jobId, int taskId, boolean b) {
		int points = 0;
		synchronized (jobs) {

			for (BWJob job : jobs) {
				if (job.getId() == jobId) {
					List<BWJobTask> tasks = job.getTasks();
					for (BWJobTask task : tasks) {
						if (task.getJobTemplateTaskId() == taskId) {
							if (task.getJobTaskType() == JobTask.JobTaskType._boolean_) {
								((BWJobTaskBoolean) task).setCurrentValue(b);
								points = job.updateInfoForSections();
								job.setPoints(points);
								broadcastTaskUpdated(jobId, task.getId());
							}
							break;
						}

					}
				}
			}
		}
		updateLinkedPoints(jobId, points);

	}

	/**
	 * Nothing is changed locally until the engine answers. Success applies the sent state, and
	 * failure reapplies oldState and reports code 0 with the engine's message.
	 */
	public void updateJobState(final int id, final Job.State oldState, Job.State state, JobActionCallback callback) {

		// Example: cancelling a job whose old state is rejected sends rejected_cancelled instead
		// of cancelled.
		if (oldState == Job.State.rejected && state == Job.State.cancelled) {
			state = Job.State.rejected_cancelled;
		}

		final Job.State finalState = state;
		FleetManager.UpdateJobState(id, state,  new CompletionListener() {
			@Override
			public void OnFail(int code, String error) {
				Job.StateId(finalState);
				applyJobState(JobListManager.this, id, oldState);

				if (callback!=null) {
					callback.onFailure(0, error);
				}
			}

			@Override
			public void OnSuccess() {
				Job.StateId( finalState);
				applyJobState(JobListManager.this, id, finalState);
				if (callback != null) {
					callback.onSuccess2();
				}
			}
		});
	}


	/** Sends the job's new end time estimate; the local job changes once the engine accepts it. */
	public void updateJobEndTimeEstimate(int id, long endTime, java.util.TimeZone timeZone, JobActionCallback callback) {
		FleetManager.UpdateJobEndTimeEstimate(id, endTime, timeZone, new EndTimeEstimateListener(this, id, endTime, callback));
	}

	/**
	 * If the job is done and the task is required on done, the old value is restored locally and
	 * ERROR_JOB_KO is reported without contacting the engine. callback is dereferenced without a
	 * null check on that path. Otherwise UpdateJobListener handles the engine's answer.
	 */
	public void updateJobTaskNumber(final int id, final int taskid, String comment, final Double oldDouble, final Double newDouble, final JobActionCallback callback) {

		synchronized (jobs) {
			for (BWJob job : jobs) {
				if (job.getId() == id) {
					if (job.getProgress() == Job.Progress.done) {
						List<BWJobTask> tasks = job.getTasks();
						for (BWJobTask task : tasks) {
							if (task.getJobTemplateTaskId() == taskid) {

								if (task.isRequiredOnDone()) {
									setNumberTaskValue(id, taskid, oldDouble);
									callback.onFailure(JobListManager.ERROR_JOB_KO, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
									return;
								}
							}

						}


					}
				}
			}
		}

		FleetManager.UpdateJobTaskNumber(id, taskid,  comment, newDouble, new UpdateJobListener(JobListManager.this, newDouble, id, taskid, comment, callback, oldDouble));

	}


	/**
	 * Applies the same done and required-on-done refusal as updateJobTaskNumber, restoring
	 * oldValue this time.
	 */
	public void updateJobTaskText(final int id, final int taskid, String comment, final String oldValue, final String newValue, final JobActionCallback callback) {


		synchronized (jobs) {
			for (BWJob job : jobs) {
				if (job.getId() == id) {
					if (job.getProgress() == Job.Progress.done) {
						List<BWJobTask> tasks = job.getTasks();
						for (BWJobTask task : tasks) {
							if (task.getJobTemplateTaskId() == taskid) {

								if (task.isRequiredOnDone()) {
									setTextTaskValue(id, taskid, oldValue);
									callback.onFailure(JobListManager.ERROR_JOB_KO, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
									return;
								}
							}

						}


					}
				}
			}
		}


		FleetManager.UpdateJobTaskText(id, taskid,  comment, newValue, new CompletionListener() {
			@Override
			public void OnFail(int i, String s) {

				// On engine failure the old text is restored, and code 0 is reported with a
				// message that names the rejected new value.
				String errorMessage = "UpdateJobTask KO: to '" + newValue + "'";
				setTextTaskValue(id, taskid, oldValue);

				if (callback!=null) {
					callback.onFailure(0, errorMessage);
				}
			}

			@Override
			public void OnSuccess() {
				JobListManager.this.setTextTaskValue(id, taskid, newValue);

				// A successful text save also moves a backlog or ready job to progressing.
				startJobProgress(JobListManager.this, id);
				if (callback!=null) {
					callback.onSuccess2();
				}
			}
		});
	}


	public interface JobFilterListener {
	}


	/**
	 * Receives one page of templates from getJobTemplates, or an error message.
	 */
	public interface JobTemplateListener {
		void onItemsLoaded(ArrayList<BWJobTemplate> templates);

		void onError(String message);
	}

}
