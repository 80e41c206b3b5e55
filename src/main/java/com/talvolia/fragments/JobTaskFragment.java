/*
 * Shows one task of a job as a row and lets the user edit its value. setupView reads the task's
 * ids, type, texts, value and collapse state from the fragment arguments and fills the views. It
 * then wires one editor per type: a toggle, a date picker, a text or decimal dialog, a
 * bottom-sheet choice list or three-button TriState for enums, or a collapse indicator for
 * sections. Each edit changes the value fields first, then sends the change keyed by jobId and
 * tempTaskId, and failures show a toast through reportFailure. setValue pushes later values in
 * without rebuilding.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.callbacks.DispatchCallback;
import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.fleet2.UpdateJobListener2;
import app.ui.ActivityRefreshTask;
import app.ui.BaseFragment;
import app.ui.DateSetHandler;
import app.ui.InfoFragmentCallback;
import app.ui.PopupClickListener;
import app.ui.ShowKeyboardTask;
import app.ui.ToastRunnable;
import app.util.DialogUtils;
import app.util.DrawableTintUtils;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTask.CollapsedState;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.view.TriState;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;
import com.mivaren.context.JobTask.JobTaskType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Only the value field matching taskType is used, and edits change it before the server answers.
 */
public class JobTaskFragment extends BaseFragment {
	
	public LinearLayout mainLayout;
    public TextView titleView;
    public TextView infoView;
    public TextView valueView;
    public ImageButton switchButton;
	public ImageView sectionIndicator;
	public TriState taskTriState;
    
	// nesting depth of the task, used to indent the title
    public int depth;
    
    /**
     * -1 stays when the argument is missing. jobId finds the job in the trip service, taskId names
     * the section to toggle, and tempTaskId is the template task that every value update is keyed
     * by.
     */
    public int jobId = -1;
    public int taskId = -1;
    public int tempTaskId = -1;
    public String tempTaskTitle = "";
    public JobTaskType taskType = JobTaskType._unknown_;
    public CollapsedState collapsedState;
    public boolean triStateEnabled = false;
    
    public String titleText;
    public String infoText;
    public String descriptionText;
    	
    public boolean showDateTime= true;
    
    public long valueDate= 0;
    public ArrayList<String> valueStrings;
    public TimeZone timeZone;
    public String valueString;
    /**
     * null means no number; see the Double.MAX_VALUE marker in setupView.
     */
    public Double valueNumber = null;
    public boolean valueBoolean = false;
    
	@Override
	public final int getLayoutId() {
		return R.layout.fragment_job_task;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final void setupView(final ServiceFactory services, View v) {
			        
        // retrieve data from Bundle
        Bundle arguments = getArguments();
        
        // Without arguments the layout keeps its inflated state and gets no listeners.
        if (arguments == null) {
        	return;
        }
        
        jobId = arguments.getInt("KeyJobId", jobId);
        taskId = arguments.getInt("KeyTaskId", taskId);
       
        tempTaskId = arguments.getInt("KeyTempTaskId", tempTaskId);
        tempTaskTitle = arguments.getString("KeyTempTaskTitle", tempTaskTitle);
        int id = arguments.getInt("KeyTaskType", taskType.ordinal());
        // Task type and collapse state travel as enum ordinals, and an ordinal outside the enum
        // throws ArrayIndexOutOfBoundsException.
        taskType = JobTaskType.values()[id];
        
        showDateTime = arguments.getBoolean("KeyTaskDateTime", true);
        
        titleText = arguments.getString("KeyTitle", "");
        infoText = arguments.getString("KeyInfo", "");
        descriptionText = arguments.getString("KeyDesc", "");
        
        valueString = arguments.getString("KeyValueString", "");
        valueStrings = arguments.getStringArrayList("KeyValuesString");
        valueStrings = (valueStrings == null) ? new ArrayList<String>() : valueStrings;
        
        valueDate = arguments.getLong("KeyValueDate", valueDate);
        timeZone = (TimeZone) arguments.getSerializable("KeyTaskTimeZone");

        // A bundle can't return null for a double, so Double.MAX_VALUE marks an absent number and
        // is turned back into null; a real MAX_VALUE argument would also read as absent.
        valueNumber  = arguments.getDouble("KeyValueNumber", Double.MAX_VALUE);
        valueNumber = (valueNumber == Double.MAX_VALUE) ? null : valueNumber;

        valueBoolean = arguments.getBoolean("KeyValueBoolean", valueBoolean);
        
        id = arguments.getInt("KeyIsCollapsed", CollapsedState.expanded.ordinal());
        collapsedState = CollapsedState.values()[id];
        
        depth = arguments.getInt("KeyDepth", taskType.ordinal());
        
        triStateEnabled = arguments.getBoolean("KeyTriState", false);
        
        LinearLayout titleDescLayout = v.findViewById(R.id.title_desc_layout);
		// Indents by 10 dp per depth level, converted to pixels; depth 2 at density 3.0 gives 60
		// px of left padding.
		titleDescLayout.setPadding((int)(depth * 10 * getResources().getDisplayMetrics().density), 0, 0, 0);

		Typeface fontNormal = TypefaceCache.getTypeface(getActivity(),"fonts/Lato-Regular.ttf");
		Typeface fontSemiBold = TypefaceCache.getTypeface(getActivity(),"fonts/Lato-Bold.ttf");

        titleView = v.findViewById(R.id.title_text_view);
		titleView.setTypeface(fontSemiBold);
        titleView.setTextColor(getResources().getColor(R.color.middle_gray));
        titleView.setText(titleText);
		
		infoView = v.findViewById(R.id.info_text_view);
		infoView.setTypeface(fontNormal);
		infoView.setTextColor(getResources().getColor(R.color.middle_light_gray));
        infoView.setText(infoText);
		infoView.setVisibility(!infoText.isEmpty() ? View.VISIBLE : View.GONE);
		
		// A description adds an info icon at the end of the title and makes the title clickable to
		// open a popup.
		if (!descriptionText.isEmpty()) {
			Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_info);
			if (drawable != null) {
				int size = (int) getResources().getDimension(R.dimen.view_size_20_dip);
				drawable.setBounds(0, 0, size, size);
				titleView.setCompoundDrawables(null, null, drawable, null);
				titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.view_size_2_dip));
			}

			titleView.setOnClickListener(new PopupClickListener(1, this, fontNormal));
		}

        // The value view, switch, section indicator and tri-state start hidden; the type switch
        // below shows only the ones this task type uses.
        valueView = v.findViewById(R.id.value_text_view);
		valueView.setTypeface(fontNormal);
		valueView.setHint("...");
		valueView.setVisibility(View.GONE);
		
		switchButton = v.findViewById(R.id.switch_image_button);
		switchButton.setVisibility(View.GONE);
		
		getThemeService().styleToggleButton(switchButton);

		sectionIndicator = v.findViewById(R.id.section_indicator_image_view);
		Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.job_info_item_group_indicator);
		drawable = DrawableTintUtils.setTint(drawable, ContextCompat.getColor(requireContext(), R.color.black));
		sectionIndicator.setImageDrawable(drawable);
		sectionIndicator.setVisibility(View.GONE);

		mainLayout = v.findViewById(R.id.main_linear_layout);
		
		taskTriState = v.findViewById(R.id.tri_state);
		
		taskTriState.setVisibility(View.GONE);
		
        // Booleans and sections show no value text; dates and numbers are formatted by their model
        // classes, and text types show the raw string.
        String string = "";
        switch (taskType) {
		case _boolean_:		break;
		case _date_:		
			string = BWJobTaskDate.getValueString(getActivity(), valueDate, timeZone, showDateTime);
			break;
		case _section_:		
			break;
		case _text_:
		case _text_enum_:	
			string = valueString;
			break;
		case _number_:		
			string = BWJobTaskNumber.getValueString(getActivity(), valueNumber);
			break;
		default:
			break;
		}
        valueView.setText(string);
        
		// Collapsed rows hide their body; sections replace this rule below so they stay visible
		// unless a parent section collapsed them.
		mainLayout.setVisibility((collapsedState == CollapsedState.expanded) ? View.VISIBLE : View.GONE);
        switch (taskType) {
		case _boolean_:		
			
			switchButton.setVisibility(View.VISIBLE);
			switchButton.setSelected(valueBoolean);
			valueView.setHint("");
			valueView.setVisibility(View.VISIBLE);
			switchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The job is looked up on every click, so the toggle does nothing once the job
					// is gone or its tasks can't be edited.
					BWJob job = getTripService().getJob(jobId);
					if (job == null) {
						return;
					}

					if (!job.canEditTasks(getContext())) {
						return;
					}

					// The switch flips at once, before any answer, and oldValue is kept for the
					// done-job check and the update listener.
					boolean oldValue = valueBoolean;
					valueBoolean = !oldValue;
					switchButton.setSelected(valueBoolean);
					
					JobListManager manager = getTripService();
					boolean newValue = valueBoolean;
					JobListManager.JobActionCallback callback = new JobListManager.JobActionCallback() {
						@Override
						public void onFailure(int errCode, String errDescription) {
							JobTaskFragment.reportFailure(errCode, JobTaskFragment.this, errDescription);
						}

						@Override
						public void onSuccess2() {
						}
					};

					// a task required on done can't be changed once its job is done
					synchronized (manager.jobs) {
						// The scan runs under the manager's job list lock. If this job is done and
						// the template task is required on done, setBooleanTaskValue gets oldValue
						// and code 192 goes through the callback as a toast, so no request is
						// sent.
						for (BWJob managedJob : manager.jobs) {
							if (managedJob.getId() != jobId || managedJob.getProgress() != Job.Progress.done) {
								continue;
							}
							for (BWJobTask task : managedJob.getTasks()) {
								if (task.getJobTemplateTaskId() == tempTaskId && task.isRequiredOnDone()) {
									manager.setBooleanTaskValue(jobId, tempTaskId, oldValue);
									callback.onFailure(192, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
									return;
								}
							}
						}
					}
					// UpdateJobListener2 receives the new value, the old value and the callback
					// for the outcome of this request.
					FleetManager.UpdateJobTaskBool(jobId, tempTaskId, tempTaskTitle, newValue,
							new UpdateJobListener2(manager, newValue, jobId, tempTaskId, tempTaskTitle, callback, oldValue));

                }
              });
				
			break;
		case _date_:
		case _text_enum_:	
		case _number_:		
		case _text_:
			
			// The tri-state needs at least two enum values: the first labels the positive button
			// and the second the negative one, and fewer throws IndexOutOfBoundsException.
			if (taskType == JobTaskType._text_enum_ && triStateEnabled) {
				taskTriState.setVisibility(View.VISIBLE);
				String positiveText = valueStrings.get(0);
				String negativeText = valueStrings.get(1);
				String neitherText = getContext().getString(R.string.Neither);
				taskTriState.button1.setText(positiveText);
				taskTriState.button2.setText(negativeText);
				taskTriState.button3.setText(neitherText);
				updateTriStateSelection();
				
				taskTriState.listeners.add(new TriState.SelectionListener() {
					@Override
					public void onSelectionChanged(String text, boolean isSelected) {
						// Only selections send an update; choosing Neither sets the value to null,
						// which updateTriStateSelection maps back to the Neither button.
						if (isSelected) {
							String oldText = valueString;
							valueString = text.equals(getContext().getString(R.string.Neither)) ? null : text;
							getTripService().updateJobTaskText(jobId, tempTaskId, tempTaskTitle, oldText, valueString, new InfoFragmentCallback(JobTaskFragment.this));
						}
					}
				});
			} else {
				valueView.setVisibility(View.VISIBLE);
				valueView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BWJob job = getTripService().getJob(jobId);
						if (job == null) {
							return;
						}

						if (!job.canEditTasks(getContext())) {
							return;
						}

						switch (taskType) {
						case _date_:
							Calendar calendar = Calendar.getInstance();
							// 0 means no date yet, so the picker opens on the current day; setting
							// the zone after the instant keeps the moment and shows its date in
							// the task's time zone.
							if (valueDate != 0) {
								calendar.setTimeInMillis(valueDate);
							}
							calendar.setTimeZone(timeZone);

							DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), new DateSetHandler(JobTaskFragment.this, calendar),
									calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
							datePickerDialog.show();
							break;
						case _text_:
							showEditDialog(true);
							break;
						case _text_enum_:
							// The choice list starts with a "..." entry ahead of the task's
							// allowed values.
							ArrayList<String> inputList = new ArrayList<String>();
							inputList.add("...");
							inputList.addAll(valueStrings);
							BottomSheetListDialog.StringSelectionListener callback = choiceListItem -> {
								// The job and edit permission are checked again when the choice
								// arrives, not only when the sheet was opened.
								BWJob newJob;
								if ((newJob = getTripService().getJob(jobId)) == null) {
									return;
								}

								if (!newJob.canEditTasks(getContext())) {
									return;
								}

								String oldText = valueString;
								valueString = choiceListItem;
								// An empty choice is sent as null.
								getTripService().updateJobTaskText(jobId, tempTaskId, tempTaskTitle,
										oldText, !valueString.isEmpty() ? valueString : null,
										new JobListManager.JobActionCallback() {
											@Override
											public void onFailure(int errCode, String errDescription) {
												JobTaskFragment.reportFailure(errCode, JobTaskFragment.this, errDescription);
											}

											@Override
											public void onSuccess2() {
											}
										});
							};
							BottomSheetListDialog choiceListDialog = new BottomSheetListDialog(null, null,
									inputList, callback);
							choiceListDialog.show(requireActivity().getSupportFragmentManager(), "BottomSheetFragmentTag");
							break;
						case _number_:
							showEditDialog(false);
							break;
						default:
							break;
						}
					}
				});
			}
			break;
		case _section_:
			
			titleView.setTextColor(getResources().getColor(R.color.black));
			
			sectionIndicator.setVisibility(View.VISIBLE);
			sectionIndicator.setSelected(collapsedState == CollapsedState.expanded);
			
			mainLayout.setVisibility((collapsedState == CollapsedState.collapsedByHierarchy) ? View.GONE : View.VISIBLE);
			
			sectionIndicator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Toggles the section state on the matching job under the list lock, then
					// broadcasts a task update for jobId with -1 so listeners redraw the rows.
					if (getTripService().getJob(jobId) == null) {
						return;
					}

					JobListManager manager = getTripService();
					synchronized (manager.jobs) {
						for (BWJob job : manager.jobs) {
							if (job.getId() == jobId) {
								job.toggleJobTaskSection(taskId);
								manager.broadcastTaskUpdated(jobId, -1);
								break;
							}
						}
					}
	
				}
			});

			break;
		default:
			break;
		}
        
    }

	/**
	 * Callbacks may run off the main thread, so the toast is posted through the fragment's UI
	 * thread.
	 */
	public static void reportFailure(int errCode, JobTaskFragment fragment, String errDescription) {
		
		fragment.runOnUiThread(new ToastRunnable(errCode, fragment, errDescription));
	}

	/**
	 * isText picks between a plain text field prefilled with valueString and a decimal field
	 * prefilled with the formatted number; either button schedules an activity refresh.
	 */
	public final void showEditDialog(boolean isText) {
		
		final EditText editText = new EditText(getActivity());
		editText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.clear));
		int padding = (int) getContext().getResources().getDimension(R.dimen.margin_16_dip);
		editText.setPadding(padding, padding, padding, padding);
		if (isText) {
			editText.setText(valueString);
		}
		else {
			editText.setText(BWJobTaskNumber.getValueString(getActivity(), valueNumber));
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		
		final boolean isTextFinal = isText;

		DialogUtils.createCustomDialog(getActivity(), editText, titleText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (isTextFinal) {
							String oldText = valueString;
							
							// The value view changes before the request is sent, and empty text is
							// sent as null.
							valueString = editText.getText().toString();
							valueView.setText(valueString);
							getTripService().updateJobTaskText(jobId, tempTaskId, tempTaskTitle, oldText,
									!valueString.isEmpty() ? valueString : null,
									new JobListManager.JobActionCallback() {
										@Override
										public void onFailure(int errCode, String errDescription) {
											JobTaskFragment.reportFailure(errCode, JobTaskFragment.this, errDescription);
										}

										@Override
										public void onSuccess2() {
										}
									});
						} else {
							// Unparsable input such as "1.2.3" makes parseDouble throw before
							// valueNumber changes, so the exception is swallowed and no update is
							// sent; empty input clears the number and sends null.
							try {
								Double oldNumber = valueNumber;
								String input = editText.getText().toString();

								if (input.isEmpty()) {
									valueNumber = null;
									valueView.setText("");
								} else {
									valueNumber = Double.parseDouble(input);
									valueView.setText(String.valueOf(valueNumber));
								}
								getTripService().updateJobTaskNumber(jobId, tempTaskId, tempTaskTitle, oldNumber, valueNumber,
										new JobListManager.JobActionCallback() {
											@Override
											public void onFailure(int errCode, String errDescription) {
												JobTaskFragment.reportFailure(errCode, JobTaskFragment.this, errDescription);
											}

											@Override
											public void onSuccess2() {
											}
										});
							} catch (Exception ignore) {
							}

						}

						// The refresh runs 100 ms later from the main looper.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new ActivityRefreshTask(JobTaskFragment.this), 100L);

					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new ActivityRefreshTask(JobTaskFragment.this), 100L);

					}
				}).show();

		// The keyboard is requested 100 ms later, and only if the field took focus.
		if (editText.requestFocus()) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new ShowKeyboardTask(this, editText), 100L);
		}
	}


	/**
	 * Lets the host push a value in after setup. newValue must be the boxed type for taskType
	 * (Boolean, Long millis, String or Double), or the cast throws ClassCastException; null resets
	 * to false, 0, an empty string or no number.
	 */
	public final <T> void setValue(T newValue) {

		String string = "";
		switch (taskType) {
			case _boolean_:
				valueBoolean = (newValue == null ? false : (Boolean)newValue);
				switchButton.setSelected(valueBoolean);
				valueView.setText("");
				break;
			case _date_:
				valueDate = (newValue == null ? 0 : (Long) newValue);
				string = BWJobTaskDate.getValueString(getActivity(), valueDate, timeZone, showDateTime);
				valueView.setText(string);
				break;
			case _section_:
				break;
			case _text_:
			case _text_enum_:
				valueString = newValue == null ? "" : (String)newValue;
				// Tri-state rows show the value through button selection instead of the value
				// text.
				if (triStateEnabled) {
					updateTriStateSelection();
				} else {
					valueView.setText(valueString);
				}
				break;
			case _number_:
				valueNumber = (newValue == null ? null
						: (Double) newValue);
				string = BWJobTaskNumber.getValueString(getActivity(), valueNumber);
				valueView.setText(string);
				break;
			default:
				break;
		}
    }

    /**
     * Selects each TriState button whose label equals the value exactly; a null or empty value
     * selects Neither, and a value matching no label leaves all three buttons unselected.
     */
    public final void updateTriStateSelection() {
    	String textToMatch = SpannableUtils.isNullOrEmpty(valueString) ?
				getContext().getString(R.string.Neither)
				: valueString;

    	Button firstButton = taskTriState.button1;
    	firstButton.setSelected(firstButton.getText().toString().equals(textToMatch));
    	Button secondButton = taskTriState.button2;
    	secondButton.setSelected(secondButton.getText().toString().equals(textToMatch));
    	Button neitherButton = taskTriState.button3;
    	neitherButton.setSelected(neitherButton.getText().toString().equals(textToMatch));
	}
}
