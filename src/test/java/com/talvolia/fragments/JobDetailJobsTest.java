/*
 * Robolectric tests of the job detail screen and the screens it opens, using the Jobs helpers.
 * Jobs.saved(id) returns the stored job as JSON, or null once it is deleted. The first test takes
 * one job through being viewed, a due date, four task answers, completion with a state, and
 * deletion. The second adds an assignee, a vehicle and a new customer, all built from items queued
 * on the shadow engine's backend. Each step works through the screen's own views and dialogs, then
 * polls the saved job, since saves finish in the background.
 */
package com.talvolia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.hach.fleet.R;
import com.mivaren.engine.ShadowContextEngine;
import com.talvolia.activities.AddVehicleToJobActivity;
import com.talvolia.activities.CreateCustomerActivity;
import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.SelectHumanIdentitiesActivity;
import com.talvolia.common.BWApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.SignedIn;
import app.ui.ChooseVehicleFragment;
import app.ui.HeaderFragment;

@RunWith(RobolectricTestRunner.class)
public class JobDetailJobsTest {
    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /**
     * Polls the detail fragment's child fragments for a task whose tempTaskTitle matches. The
     * first match found is kept, even if later polls see others.
     */
    private static JobTaskFragment task(JobInfoFragment info, String title) throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<JobTaskFragment> found = new java.util.concurrent.atomic.AtomicReference<>();
        SignedIn.until(() -> {
            for (Fragment f : info.getChildFragmentManager().getFragments()) {
                if (found.get() == null && f instanceof JobTaskFragment && title.equals(((JobTaskFragment) f).tempTaskTitle)) found.set((JobTaskFragment) f);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Types text into the open edit dialog and presses Ok. */
    private static void answer(String text) {
        // Takes the first child of the dialog's custom view as its edit field, sets the text, and
        // presses the positive button, which is what saves the answer.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A due date and task answers (which start the job); back offers done, which first asks for a state; then delete. */
    @Test
    public void theDetailTakesDueDateAnswersStateDoneAndDelete() throws Exception {
        BWApplication app = Jobs.start();
        // The task titles looked up below (Notes, Mileage, Lights, Tyres) come from this template.
        int id = Jobs.job(Jobs.template(3, "Inspection", "Text", "Notes", "Number", "Mileage", "Boolean", "Lights", "Enum", "Tyres"));
        // The job id goes in the KeyOrgId extra.
        JobDetailActivity screen = (JobDetailActivity) SignedIn.open(new Intent(app, JobDetailActivity.class).putExtra("KeyOrgId", id));
        // Waits until the fragment exists and its job has loaded, since every row below belongs to
        // it.
        SignedIn.until(() -> screen.jobDetailsFragment != null && screen.jobDetailsFragment.job != null);
        JobInfoFragment info = screen.jobDetailsFragment;
        // Just opening the job saves it as viewed.
        SignedIn.until(() -> Jobs.saved(id).optBoolean("isViewed"));

        // Due date: the date, then the time.
        ((InfoItemFragment) info.getChildFragmentManager().findFragmentByTag("CLICK_TAG_DUE_DATE")).cellLayout.performClick();
        // The date dialog comes first; once its date is accepted a time dialog follows, and
        // dueDate is saved only after both.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        SignedIn.until(() -> date.getDatePicker().isShown());
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(() -> Jobs.saved(id).has("dueDate"));

        task(info, "Notes").valueView.performClick();
        answer("Worn pads");
        task(info, "Mileage").valueView.performClick();
        answer("1200.5");
        // The switch stores the Lights answer as true. The Tyres pick is written as the quoted
        // string "Yes", which the poll looks for in the saved JSON.
        task(info, "Lights").switchButton.performClick();
        task(info, "Tyres").valueView.performClick();
        Jobs.pick(screen, "Yes");
        SignedIn.until(() -> Jobs.saved(id).toString().contains("\"Yes\""));
        String tasks = Jobs.saved(id).getJSONArray("tasks").toString();
        // All three typed or switched values must be in the saved tasks. The failure message
        // prints the tasks array.
        assertTrue(tasks, tasks.contains("Worn pads") && tasks.contains("1200.5") && tasks.contains("true"));
        // Answering tasks moves the job from its initial progress to InProgress.
        assertEquals("InProgress", Jobs.saved(id).optString("jobProgressId"));
        SignedIn.until(() -> Jobs.manager(app).lastUpdate == 1);

        // Done without a state: the app asks for one, and the picked state lets it through.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming done with no state set opens a bottom sheet for the state. After the pick,
        // progress becomes Done and the state id is saved in lower case as successful.
        SignedIn.until(() -> screen.getSupportFragmentManager().findFragmentByTag("BottomSheetFragmentTag") != null);
        Jobs.pick(screen, "Successful");
        SignedIn.until(() -> "Done".equals(Jobs.saved(id).optString("jobProgressId")));
        assertEquals("successful", Jobs.saved(id).optString("jobStateId"));
        SignedIn.until(() -> Jobs.manager(app).lastUpdate == 0);

        // Delete: the bin in the header, confirmed, closes the screen and the job is gone.
        JobDetailActivity again = (JobDetailActivity) SignedIn.open(new Intent(app, JobDetailActivity.class).putExtra("KeyOrgId", id));
        // A fresh detail screen is opened; its header's right image button asks to delete, and
        // confirming closes the screen and removes the stored job.
        Jobs.fragment(again, HeaderFragment.class).rightImageButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(again::isFinishing);
        assertNull(Jobs.saved(id));
        SignedIn.until(() -> Jobs.manager(app).getJob(id) == null);
    }

    /** Taps the Edit of a detail row and opens the screen it starts. */
    private static Activity edit(JobInfoFragment info, String row) throws Exception {
        ((InfoItemFragment) info.getChildFragmentManager().findFragmentByTag(row)).bottomButton.performClick();
        // Both helpers open whatever screen the tap started, taken from the next started intent.
        // edit taps the row's bottom button and show taps the cell.
        return SignedIn.open(SignedIn.nextScreen());
    }

    /** Taps a detail row itself and opens the screen it starts. */
    private static Activity show(JobInfoFragment info, String row) throws Exception {
        ((InfoItemFragment) info.getChildFragmentManager().findFragmentByTag(row)).cellLayout.performClick();
        return SignedIn.open(SignedIn.nextScreen());
    }

    /** An assignee found by name, a vehicle of the org, and a new customer with an e-mail (a one-letter name is refused). */
    @Test
    public void peopleVehicleAndANewCustomerGoOntoTheJob() throws Exception {
        BWApplication app = Jobs.start();
        JSONObject acme = new JSONObject().put("id", Jobs.orgId);
        // An identity belonging to the test org, found later by searching its first name.
        ShadowContextEngine.addBackendItem("identities", new JSONObject().put("id", 50).put("firstName", "Sam").put("lastName", "Mechanic")
                .put("orgProfiles", new JSONArray().put(new JSONObject().put("orgId", Jobs.orgId))));
        ShadowContextEngine.addBackendItem("vehicleIdentities", new JSONObject().put("id", 60).put("externalId", "TRK-1").put("label", "Truck 1").put("org", acme)
                .put("exteriorColorOEM", "Oxford White").put("interiorColorOEM", "Medium Earth Gray"));
        // A template that asks for a customer and an entity and lets drivers assign others, so the
        // assignee, vehicle and customer rows all offer editing.
        ShadowContextEngine.addBackendItem("jobTemplates", new JSONObject().put("id", 4).put("title", "Delivery").put("org", acme)
                .put("hasCustomer", true).put("hasEntity", true).put("allowDriversToAssignJobsToOthers", true));
        int id = Jobs.job(4);
        JobDetailActivity detail = (JobDetailActivity) SignedIn.open(new Intent(app, JobDetailActivity.class).putExtra("KeyOrgId", id));
        SignedIn.until(() -> detail.jobDetailsFragment != null && detail.jobDetailsFragment.job != null);
        JobInfoFragment info = detail.jobDetailsFragment;

        SelectHumanIdentitiesActivity people = (SelectHumanIdentitiesActivity) edit(info, "CLICK_TAG_ASSIGNEES_EDIT");
        SelectIdentityFragment select = people.selectionFragment;
        select.searchEditText.setText("Sam");
        // The search narrows the list to the one queued identity. Tapping it and going back saves
        // it, leaving two assignees on the job.
        SignedIn.until(() -> select.recyclerView.getAdapter().getItemCount() == 1);
        Jobs.row(select.recyclerView, 0).itemView.performClick();
        people.onBackPressed();
        SignedIn.until(() -> Jobs.saved(id).optJSONArray("jobAssignees").length() == 2);

        AddVehicleToJobActivity vehicles = (AddVehicleToJobActivity) edit(info, "CLICK_TAG_VEHICLE_SHOW");
        ChooseVehicleFragment chooser = Jobs.fragment(vehicles, ChooseVehicleFragment.class);
        // The org's single vehicle is picked from a freshly built row view, and the picker closes
        // once the job saves it.
        SignedIn.until(() -> chooser.adapter.getCount() == 1);
        chooser.adapter.getView(0, null, chooser.listView).findViewById(R.id.main_linear_layout).performClick();
        SignedIn.until(vehicles::isFinishing);
        assertEquals("Truck 1", Jobs.saved(id).getJSONObject("entityIdentity").optString("label"));

        SelectHumanIdentitiesActivity customers = (SelectHumanIdentitiesActivity) edit(info, "CLICK_TAG_CUSTOMER_SHOW");
        // The one chip opens the new customer form. A one-letter first name keeps the create
        // button disabled; a longer one with a username enables it.
        SignedIn.until(() -> customers.selectionFragment.chipGroup.getChildCount() == 1);
        customers.selectionFragment.chipGroup.getChildAt(0).performClick();
        Intent create = SignedIn.nextScreen();
        CreateCustomerActivity form = (CreateCustomerActivity) SignedIn.open(create);
        CreateCustomerFragment fields = form.customerFragment;
        SignedIn.until(() -> fields.orgFields != null);
        fields.firstNameView.setText("A");
        fields.lastNameView.setText("Client");
        assertFalse(fields.createButton.isEnabled());
        fields.firstNameView.setText("Alex");
        fields.usernameView.setText("bianca@moreau.example");
        fields.createButton.performClick();
        SignedIn.until(form::isFinishing);
        // The form's result is passed to the picker with receiveResult, which hands it a result
        // from another activity; going back then saves the customer.
        shadowOf(customers).receiveResult(create, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        customers.onBackPressed();
        SignedIn.until(() -> Jobs.saved(id).has("customerIdentity"));
        assertEquals("Alex", Jobs.saved(id).getJSONObject("customerIdentity").optString("firstName"));

        // Opened again, the detail shows the vehicle and the customer.
        JobDetailActivity again = (JobDetailActivity) SignedIn.open(new Intent(app, JobDetailActivity.class).putExtra("KeyOrgId", id));
        // Opened again, the vehicle row leads to that vehicle's external id and interior colour.
        // The customer row leads to the saved customer's id and shows its username.
        IdentityVehicleActivity truck = (IdentityVehicleActivity) show(again.jobDetailsFragment, "CLICK_TAG_VEHICLE_SHOW");
        assertEquals("TRK-1", truck.vehicle.getExternalId());
        assertEquals("Medium Earth Gray", truck.interiorColorOemItem.getTextValue());
        IdentityHumanActivity client = (IdentityHumanActivity) show(again.jobDetailsFragment, "CLICK_TAG_CUSTOMER_SHOW");
        assertEquals(Jobs.saved(id).getJSONObject("customerIdentity").optInt("id"), client.identity.getId());
        SignedIn.until(() -> "bianca@moreau.example".equals(client.usernameFragment.textView.getText().toString()));
    }
}
