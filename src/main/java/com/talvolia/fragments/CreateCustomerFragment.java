/*
 * Drives a form for creating a customer in one organization. setupView reads the org id from the
 * fragment arguments, binds the name, email and phone inputs and the create button, and requests
 * that org's field configuration. Edits to the name and email fields, and titles set through
 * setInfoItemValue, rerun updateCreateButtonState, which enables the button only when every rule
 * holds. updateLoadingState shows the loading view while orgFields is null. A click on a child
 * item tagged "CLICK_TAG_ORG_FIELD-<index>" opens the picker that matches that org field's type.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.ViewClickListener;
import app.fleet2.OrgFieldsHandler;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.listeners.ListenerBridge;
import app.tasks2.TaskRunnable;
import app.ui.BaseFragment;
import app.ui.CommentsFragmentHandler;
import app.ui.FieldValueCallback;
import app.ui.MultiCallback;
import app.ui.MultiCallback2;
import app.util.AccountSettings;
import app.util.DateTimePicker;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.view.PhoneNumberEditView;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CreateCustomerFragment extends BaseFragment implements InfoItemFragment.InfoItemClickListener {
    public static final int INITIAL_INDEX = 0;
    public Button createButton;
    public TextView errorTextView;
    public TextView firstNameView;
    /**
     * Holds the host context as a CustomerCreatedListener without a strong reference; onAttach
     * sets it and onDetach swaps in an empty reference, so get() then returns null.
     */
    public WeakReference<CustomerCreatedListener> listener;
    public ConstraintLayout loadingLayout;
    public TextView lastNameView;
    public ScrollView mainLayout;
    /**
     * Read from the arguments as a long and narrowed to int; it becomes -1 when KEY_ORG_ID is
     * absent.
     */
    public int orgId;
    /**
     * Null until the org fields are loaded, which keeps the loading view up; tag clicks use
     * indices into this list.
     */
    public ArrayList<BWOrgField> orgFields;
    public PhoneNumberEditView phoneView;
    public TextView usernameView;

    /**
     * One watcher is shared by the first name, last name and username views, so any keystroke in
     * them re-checks the button.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
            CreateCustomerFragment.this.updateCreateButtonState();
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
    };

    public interface CustomerCreatedListener {
        void onCustomerCreated(BWHumanIdentity bWHumanIdentity);
    }

    /**
     * Posts the task to the UI thread only while the host activity is neither destroyed nor
     * finishing; otherwise the string is dropped.
     */
    public static void runIfAttached(CreateCustomerFragment createCustomerFragment, String str) {
        Activity activity = createCustomerFragment.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new TaskRunnable(10, createCustomerFragment, str));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws if the host does not implement CustomerCreatedListener; the catch
            // then leaves listener unchanged, which is null on a first attach.
            this.listener = new WeakReference<>((CustomerCreatedListener) context);
        } catch (ClassCastException unused) {
            Objects.toString(getActivity());
        }
    }

    @Override
    public final void onDetach() {
        this.listener = new WeakReference<>(null);
        super.onDetach();
    }

    @Override
    public final void onTagClicked(String str) {
        try {
            // For the tag "CLICK_TAG_ORG_FIELD-3" the text after the first '-' is "3", so field 3
            // is opened and the whole tag is passed on to find the child view. A suffix that is
            // not a number throws NumberFormatException, which is ignored, and any other tag does
            // nothing.
            if (str.startsWith("CLICK_TAG_ORG_FIELD-")) {
                openFieldEditor(Integer.parseInt(str.substring(str.indexOf("-") + 1)), str);
            }
        } catch (NumberFormatException unused) {
        }
    }

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        BaseBundle arguments = getArguments();
        // The fragment must be created with arguments; without them setup stops here.
        if (arguments == null) {
            throw new RuntimeException("Missing bundle!");
        }
        this.orgId = (int) arguments.getLong("KEY_ORG_ID", -1);
        ThemeStyler themeStyler = (ThemeStyler) ServiceFactory.getInstance(requireContext().getApplicationContext()).getService(29);
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        TextView textView = (TextView) view.findViewById(R.id.firstname_edit_text);
        this.firstNameView = textView;
        textView.setTypeface(typeface);
        this.firstNameView.addTextChangedListener(this.textWatcher);
        TextView textView2 = (TextView) view.findViewById(R.id.lastname_edit_text);
        this.lastNameView = textView2;
        textView2.setTypeface(typeface);
        this.lastNameView.addTextChangedListener(this.textWatcher);
        TextView textView3 = (TextView) view.findViewById(R.id.username_edit_text);
        this.usernameView = textView3;
        textView3.setTypeface(typeface);
        // The hint marks email as optional, which matches the validation: a blank email is
        // accepted.
        this.usernameView.setHint(getString(R.string.email) + " (" + getString(R.string.optional) + ")");
        this.usernameView.addTextChangedListener(this.textWatcher);
        PhoneNumberEditView phoneNumberEditView = (PhoneNumberEditView) view.findViewById(R.id.phone_edit_view);
        this.phoneView = phoneNumberEditView;
        phoneNumberEditView.setHint(getString(R.string.Phone) + " (" + getString(R.string.optional) + ")");
        this.phoneView.setOnPhoneNumberChanged(new ListenerBridge(6, this));
        this.mainLayout = (ScrollView) view.findViewById(R.id.main_layout);
        this.loadingLayout = (ConstraintLayout) view.findViewById(R.id.loading_layout);
        this.errorTextView = (TextView) view.findViewById(R.id.error_text_view);
        Button button = (Button) view.findViewById(R.id.create_button);
        this.createButton = button;
        button.setTypeface(typeface);
        themeStyler.styleButton(this.createButton, true);
        this.createButton.setOnClickListener(new ViewClickListener(1, this));
        // Sets the first button and loading states before any org fields exist, so the form starts
        // hidden behind the loading view.
        updateCreateButtonState();
        updateLoadingState();
        // The config request takes a list of org ids; here it holds only this fragment's org.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(this.orgId));
        OrganizationService organizationService = getUserService();
        CommentsFragmentHandler handler = new CommentsFragmentHandler(this);
        // Fails early when the service is unavailable
        // Requests the org field configuration for this single org. The results come back through
        // OrgFieldsHandler
        FleetManager.GetIdentityOrgFieldConfigs(arrayList, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, 1, 100, new OrgFieldsHandler(handler));
    }

    /**
     * Enables the button only when all checks pass, in order. Both trimmed names must be 2 to 256
     * characters long. The email must be blank or valid. The phone must be empty or valid. Every
     * required org field must then have a value. For example, "Al"/"Smith" with no email and no
     * phone passes the first checks, but "A" as a first name disables the button. orgFields is
     * read only after the name, email and phone checks have passed.
     */
    public final void updateCreateButtonState() {
        boolean z;
        String strTrim = this.firstNameView.getText().toString().trim();
        String strTrim2 = this.lastNameView.getText().toString().trim();
        String strTrim3 = this.usernameView.getText().toString().trim();
        boolean zHasInput = this.phoneView.hasInput();
        boolean valid = this.phoneView.valid;
        AccountSettings accountSettings = AccountSettings.instance;
        boolean z2 = false;
        if (strTrim != null) {
            int length = strTrim.trim().length();
            z = length >= 2 && length <= 256;
        } else {
            z = false;
        }
        if (z) {
            boolean lastNameValid = false;
            if (strTrim2 != null) {
                int length2 = strTrim2.trim().length();
                lastNameValid = length2 >= 2 && length2 <= 256;
            }
            if (lastNameValid && (SpannableUtils.isNullOrEmpty(strTrim3) || AccountSettings.isValidEmail(strTrim3))
                    && (!zHasInput || valid)) {
                boolean z3 = true;
                // Every required org field needs a value
                for (int i = 0; i < this.orgFields.size(); i++) {
                    BWOrgField bWOrgField = this.orgFields.get(i);
                    // Required boolean and number fields fall to the default case and never block
                    // creation.
                    if (bWOrgField.isRequired()) {
                        switch (bWOrgField.getType()) {
                            case _date_:
                                // A date value of 0 counts as unset.
                                if (((BWOrgFieldDate) bWOrgField).getCurrentValue() == 0L) {
                                    z3 = false;
                                }
                                break;
                            case _text_:
                                if (SpannableUtils.isNullOrEmpty(((BWOrgFieldText) bWOrgField).getCurrentValue())) {
                                    z3 = false;
                                }
                                break;
                            case _text_enum_:
                                if (SpannableUtils.isNullOrEmpty(((BWOrgFieldTextEnum) bWOrgField).getCurrentValue())) {
                                    z3 = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                z2 = z3;
            }
        }
        // z2 stays false unless every check above passed.
        this.createButton.setEnabled(z2);
    }

    /**
     * Returns at once if the activity is gone. Otherwise the visibility change is posted to the UI
     * thread, so callers on any thread can use it.
     */
    public final void updateLoadingState() {
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Until the org fields have arrived only the loading view shows.
            boolean loading = this.orgFields == null;
            this.mainLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
            this.loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * str is the new title and str2 is the child fragment tag. If no child has that tag, nothing
     * changes, not even the button state.
     */
    public final void setInfoItemValue(String str, String str2) {
        InfoItemFragment infoItemFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag(str2);
        if (infoItemFragment == null) {
            return;
        }
        infoItemFragment.setTitleAsync(str);
        updateCreateButtonState();
    }

    /**
     * i indexes orgFields and str is the tag of the matching child InfoItemFragment. The boolean
     * and option pickers anchor on that child's primary view, so it must exist under that tag. The
     * date, number and text pickers do not use it. Each picker gets a callback that carries this
     * fragment, the field and the tag.
     */
    public final void openFieldEditor(int i, String str) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        BWOrgField bWOrgField = this.orgFields.get(i);
        switch (bWOrgField.getType()) {
            case _boolean_: {
                BWOrgFieldBoolean bWOrgFieldBoolean = (BWOrgFieldBoolean) bWOrgField;
                DateTimePicker.showBooleanPicker(activity, ((InfoItemFragment) getChildFragmentManager().findFragmentByTag(str)).getPrimaryView(), bWOrgFieldBoolean.getCurrentValue(), new MultiCallback(this, bWOrgFieldBoolean, str));
                break;
            }
            case _date_: {
                BWOrgFieldDate bWOrgFieldDate = (BWOrgFieldDate) bWOrgField;
                // The date picker is given an empty title, the field's time zone, and whether time
                // is included.
                DateTimePicker.showDateTimePicker(bWOrgFieldDate.isTimeIncluded(), activity, "", bWOrgFieldDate.getCurrentValue(), bWOrgFieldDate.getTimeZone(), new MultiCallback2(this, bWOrgFieldDate, activity, str));
                break;
            }
            case _number_: {
                BWOrgFieldNumber bWOrgFieldNumber = (BWOrgFieldNumber) bWOrgField;
                // The number's current value is cast to int before it goes to the picker, so any
                // fraction is dropped.
                DateTimePicker.showNumberPicker(activity, bWOrgFieldNumber.getTitle(), (int) bWOrgFieldNumber.getCurrentValue(), new MultiCallback(this, bWOrgFieldNumber, str));
                break;
            }
            case _text_: {
                BWOrgFieldText bWOrgFieldText = (BWOrgFieldText) bWOrgField;
                DateTimePicker.showTextPicker(activity, bWOrgFieldText.getTitle(), bWOrgFieldText.getCurrentValue(), new FieldValueCallback(this, bWOrgFieldText, str, 0));
                break;
            }
            case _text_enum_: {
                BWOrgFieldTextEnum bWOrgFieldTextEnum = (BWOrgFieldTextEnum) bWOrgField;
                DateTimePicker.showOptionPicker(activity, ((InfoItemFragment) getChildFragmentManager().findFragmentByTag(str)).getPrimaryView(), bWOrgFieldTextEnum.getCurrentValue(), bWOrgFieldTextEnum.getValues(), new MultiCallback(this, bWOrgFieldTextEnum, str));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_customer;
    }
}
