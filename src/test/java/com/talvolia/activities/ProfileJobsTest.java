/*
 * Exercises the account screens end to end for a signed-in user in two fleets: profile rows, phone
 * and address editors, identity fields asked at launch, the fleets screen, and org fields on a new
 * customer. Edits take the user's path: tap an InfoItemFragment row, type into the dialog held in
 * DateTimePicker.dialog, press OK, then wait with SignedIn.until for the row to show the value.
 * Results are checked by opening the screen again or by asking FleetManager for the saved data
 * through SignedIn.handler and SignedIn.await. Backend configs are seeded with
 * ShadowContextEngine.addBackendItem before the screen that reads them is built.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.hach.fleet.R;
import com.mivaren.context.Address;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IdentityField;
import com.mivaren.context.IdentityHuman;
import com.mivaren.engine.ShadowContextEngine;
import com.mivaren.context.PaginatedQueryHandler;
import com.mivaren.context.Phone;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.fragments.CreateCustomerFragment;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.ProfileFragment;
import com.talvolia.view.PhoneNumberEditView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.SignedIn;
import app.ui.StringFieldFragment;
import ui.IdentityFieldsFragment;
import app.util.DateTimePicker;

/** Profile, phones and addresses, identity and org fields, fleets (the account screen: SettingsJobsTest, beside the sign-in server). */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ProfileJobsTest {

    /**
     * Every test starts signed in with the fleets ACME and BETA joined in that order. The fleets
     * test expects that order, and the profile test reads the org of the second profile.
     */
    @Before
    public void start() throws Exception {
        SignedIn.start();
        SignedIn.join("ACME", "BETA");
    }

    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /**
     * Depth-first search for the first EditText. For a view that is not a ViewGroup, the loop
     * condition fails at once and the method returns null. For example, a decor view holding a
     * frame that holds a layout with one EditText returns that EditText three levels down.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static void tap(InfoItemFragment item) {
        // The click goes to the row's cellLayout rather than to the fragment's root view.
        item.cellLayout.performClick();
    }

    /** Taps the row, types text into the picker that opens, presses OK and waits for the row to show it. */
    static void edit(InfoItemFragment item, String text) throws InterruptedException {
        tap(item);
        // Relies on the tap having opened the dialog, and on the first EditText inside it being
        // the field to type into.
        editText(DateTimePicker.dialog.getWindow().getDecorView()).setText(text);
        DateTimePicker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row can change after the click returns, so the test waits for the text instead of
        // asserting it at once.
        SignedIn.until(() -> text.equals(item.getTextValue()));
    }

    private static InfoItemFragment row(Fragment host, String tag) throws InterruptedException {
        // Rows can be added after the screen is built, so the test waits until a fragment with
        // this tag is attached before it casts.
        SignedIn.until(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (InfoItemFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The profile screen, once it shows the personal info (the names' rows leave their N/A). */
    private static ProfileFragment openProfile() throws InterruptedException {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        InfoItemFragment lastName = row(activity.infoFragment.profileFragment, "CLICK_TAG_LAST_NAME");
        // A last-name row that no longer shows N/A means the personal info has arrived. Only then
        // are the other rows read.
        SignedIn.until(() -> !activity.getString(R.string.NA).equals(lastName.getTextValue()));
        return activity.infoFragment.profileFragment;
    }

    /** The user's identity as the engine now holds it. */
    private static IdentityHuman me() throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // The handler stores the engine's answer in out, and await returns it. The first identity
        // in the list is taken as the user's own.
        FleetManager.GetMyIdentity(new ArrayList<>(), true, SignedIn.handler(out));
        return ((ArrayList<IdentityHuman>) SignedIn.await(out)).get(0);
    }

    @Test
    public void profileSavesTitleNameAndJobTitle() throws Exception {
        ProfileFragment profile = openProfile();
        // The second profile's org ID forms the tag of its job-title row. For example, org 42
        // gives "CLICK_TAG_JOB_TITLE-42".
        int orgId = profile.humanIdentity.getProfiles().get(1).getOrgId();
        edit(row(profile, "CLICK_TAG_TITLE"), "Dispatcher");
        edit(row(profile, "CLICK_TAG_FIRST_NAME"), "Dana");
        edit(row(profile, "CLICK_TAG_JOB_TITLE-" + orgId), "Lead driver");

        // A new activity is built here, so the values checked below must come from what was saved,
        // not from the first screen's views.
        ProfileFragment reopened = openProfile();
        assertEquals("Dispatcher", row(reopened, "CLICK_TAG_TITLE").getTextValue());
        assertEquals("Dana", row(reopened, "CLICK_TAG_FIRST_NAME").getTextValue());
        assertEquals("Lead driver", row(reopened, "CLICK_TAG_JOB_TITLE-" + orgId).getTextValue());
    }

    @Test
    public void aNumberTypedWithAnInternationalDiallingPrefixKeepsItsDigits() throws Exception {
        // The first phone row opens AddPhoneActivity, which is picked up as the next started
        // screen.
        tap(row(openProfile(), "CLICK_TAG_PHONE-0"));
        AddPhoneActivity phone = (AddPhoneActivity) SignedIn.open(SignedIn.nextScreen());
        InfoItemFragment number = phone.phoneItem;
        tap(number);
        // Dialled from the US (011) to London: the country follows the number.
        ((PhoneNumberEditView) DateTimePicker.dialog.findViewById(R.id.spinner).getParent().getParent())
                .phoneEditText.setText("011 44 20 7946 0958");
        // Lets the typed number update the dialog, such as its country, before OK is pressed.
        SignedIn.idle();
        DateTimePicker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Expected result: the 011 prefix is dropped, and the rest is shown in international form
        // starting +44.
        SignedIn.until(() -> "+44 20 7946 0958".equals(number.getTextValue()));
    }

    @Test
    public void phonesAndAddressesAreAddedAndChangedFromTheProfile() throws Exception {
        tap(row(openProfile(), "CLICK_TAG_PHONE-0"));
        AddPhoneActivity phone = (AddPhoneActivity) SignedIn.open(SignedIn.nextScreen());
        // Add is pressed before any number has been set.
        tap(phone.addOrUpdateButton);
        SignedIn.idle(); // refused without a sign: nothing to wait for
        // The activity is still open, so no save went out.
        assertFalse("no number yet: nothing sent", phone.isFinishing());
        InfoItemFragment number = phone.phoneItem;
        tap(number);
        ((PhoneNumberEditView) DateTimePicker.dialog.findViewById(R.id.spinner).getParent().getParent())
                .phoneEditText.setText("+1 650 253 0000");
        DateTimePicker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row shows the number with a hyphen in its local part, while the engine later stores
        // it as + and digits only.
        SignedIn.until(() -> "+1 650-253-0000".equals(number.getTextValue()));
        tap(phone.addOrUpdateButton);
        SignedIn.until(phone::isFinishing);

        // Opening the same row again edits the phone just saved, and here only its label changes.
        tap(row(openProfile(), "CLICK_TAG_PHONE-0"));
        phone = (AddPhoneActivity) SignedIn.open(SignedIn.nextScreen());
        edit(phone.labelItem, "Work");
        tap(phone.addOrUpdateButton);
        SignedIn.until(phone::isFinishing);
        Phone saved = me().Phones().get(0);
        // The stored number has no spaces or hyphens, and the label follows it after one space.
        assertEquals("+16502530000 Work", saved.Phone() + " " + saved.Label());

        tap(row(openProfile(), "CLICK_TAG_ADDRESS-0"));
        AddAddressActivity address = (AddAddressActivity) SignedIn.open(SignedIn.nextScreen());
        edit(address.line1Item, "1 Main St");
        edit(address.cityItem, "Springfield");
        tap(address.addOrUpdateButton);
        // A save without a label turns the label row's title red instead of sending anything.
        SignedIn.until(() -> address.labelItem.titleView.getCurrentTextColor() == address.getColor(R.color.red));
        assertFalse("no label: nothing sent", address.isFinishing());
        edit(address.labelItem, "Depot");
        tap(address.addOrUpdateButton);
        SignedIn.until(address::isFinishing);
        Address a = me().Addresses().get(0);
        assertEquals("Depot 1 Main St Springfield", a.Label() + " " + a.Line1() + " " + a.City());
    }

    @Test
    public void identityFieldsAskedAtLaunchAreCheckedThenSaved() throws Exception {
        // Two configs: a required string that must match uppercase letters and digits, and an
        // optional field that takes a date.
        ShadowContextEngine.addBackendItem("identityFieldConfigs", new JSONObject()
                .put("id", 1).put("name", "Licence").put("order", 1).put("isRequired", true)
                .put("schema", new JSONObject().put("type", "string").put("pattern", "[A-Z0-9]+")));
        ShadowContextEngine.addBackendItem("identityFieldConfigs", new JSONObject()
                .put("id", 2).put("name", "Licence expiry").put("order", 2)
                .put("schema", new JSONObject().put("instanceof", "date")));
        // With these configs in place, the launcher's next screen is expected to be
        // IdentityFieldsActivity.
        SignedIn.open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        IdentityFieldsActivity activity = (IdentityFieldsActivity) SignedIn.open(SignedIn.nextScreen());
        IdentityFieldsFragment fields = (IdentityFieldsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The test waits for both items and for the first item's EditText, because the field views
        // are filled in after the configs load.
        SignedIn.until(() -> fields.items.size() == 2 && ((StringFieldFragment) fields.items.get(0)).editText != null);
        StringFieldFragment licence = (StringFieldFragment) fields.items.get(0);
        // "ab-12" fails the pattern [A-Z0-9]+ because of its lowercase letters and its hyphen, so
        // saving shows the error toast.
        licence.editText.setText("ab-12");
        activity.findViewById(R.id.save_button).performClick();
        SignedIn.until(() -> activity.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));

        // "AB12" matches the pattern, so the next save goes through.
        licence.editText.setText("AB12");
        fields.items.get(1).getView().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 means June.
        picker.updateDate(2030, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A timestamp that is null or 0 means no date was taken, so the test waits for a real one.
        SignedIn.until(() -> fields.items.get(1).timestamp != null && fields.items.get(1).timestamp != 0);
        activity.findViewById(R.id.save_button).performClick();
        // After a valid save the flow returns to the launcher.
        assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
        AtomicReference<Object> out = new AtomicReference<>();
        FleetManager.GetIdentityFields(SignedIn.handler(out));
        ArrayList<IdentityField> saved = (ArrayList<IdentityField>) SignedIn.await(out);
        assertEquals("AB12", saved.get(0).Value());
        // Both fields are saved, including the optional date field.
        assertEquals(2, saved.size());
    }

    /** The texts of the views with id that the screen shows. */
    private static String shown(View v, int id) {
        // A view with the wanted id adds its text plus a space, and any other view recurses into
        // its children. So two organization rows give "ACME BETA ", with a trailing space.
        if (v.getId() == id) return ((TextView) v).getText() + " ";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(shown(((ViewGroup) v).getChildAt(i), id));
        }
        return out.toString();
    }

    /** Presses OK in the dialog on top, once one shows it. */
    private static void confirm() throws InterruptedException {
        // The test waits until the latest dialog is showing and its OK button is visible.
        SignedIn.until(() -> ShadowDialog.getLatestDialog().isShowing() && ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the pressed dialog close. A second confirm then waits for a
        // new dialog instead of pressing this one again.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog goes
    }

    @Test
    public void fleetsScreenJoinsByCodeAndLeavesAFleet() throws Exception {
        FleetsActivity fleets = Robolectric.buildActivity(FleetsActivity.class).setup().get();
        View panel = fleets.findViewById(R.id.tl_scrollable_linear_layout);
        SignedIn.until(() -> "ACME BETA ".equals(shown(panel, R.id.organization)));
        EditText code = panel.findViewById(R.id.edit_text_token);
        code.setText("  ");
        // A code made only of spaces leaves the join button disabled.
        assertFalse("a blank code can't be sent", panel.findViewById(R.id.join_group_button).isEnabled());
        code.setText("GAMMA"); // no fleet has it yet: refused
        panel.findViewById(R.id.join_group_button).performClick();
        // No fleet has that code yet, so the join is refused with this dialog message, and the
        // list stays as it was.
        SignedIn.until(() -> "15-404".equals(SignedIn.dialogMessage()));
        assertEquals("ACME BETA ", shown(panel, R.id.organization));
        confirm();
        // SignedIn.fleet makes the code joinable. The field still holds "GAMMA", so pressing join
        // again sends it.
        SignedIn.fleet("GAMMA");
        panel.findViewById(R.id.join_group_button).performClick();
        SignedIn.until(() -> "ACME BETA GAMMA ".equals(shown(panel, R.id.organization)));

        ((ViewGroup) panel.findViewById(R.id.organization).getParent()).findViewById(R.id.leave_button).performClick();
        // The leave button sits beside the first organization text, which is ACME's row. Leaving
        // asks twice, so confirm runs twice.
        confirm();
        confirm();
        SignedIn.until(fleets::isFinishing);
        // A newly built fleets screen must list only the fleets that remain.
        View left = Robolectric.buildActivity(FleetsActivity.class).setup().get().findViewById(R.id.tl_scrollable_linear_layout);
        SignedIn.until(() -> "BETA GAMMA ".equals(shown(left, R.id.organization)));
    }

    @Test
    public void aNewCustomersOrgFieldsGoUpAfterItIsCreated() throws Exception {
        // The org ID of the user's first org profile, used both for the field configs and for the
        // customer's org.
        int orgId = me().OrgProfiles().get(0).OrgId();
        JSONObject org = new JSONObject().put("id", orgId).put("name", "ACME");
        // Badge is a required text field and VIP an optional boolean field, both tied to the same
        // org.
        ShadowContextEngine.addBackendItem("orgFieldConfigs", new JSONObject().put("id", 11).put("title", "Badge")
                .put("customFieldTypeId", "Text").put("configuration", new JSONObject().put("isRequired", true)).put("org", org));
        ShadowContextEngine.addBackendItem("orgFieldConfigs", new JSONObject().put("id", 12).put("title", "VIP")
                .put("customFieldTypeId", "Boolean").put("configuration", new JSONObject()).put("org", org));
        // The activity receives the org ID as a long extra.
        CreateCustomerActivity activity = Robolectric.buildActivity(CreateCustomerActivity.class,
                new Intent().putExtra("KEY_ORG_ID", (long) orgId)).setup().get();
        CreateCustomerFragment form = activity.customerFragment;
        row(form, "CLICK_TAG_ORG_FIELD-0"); // the org's fields have come
        form.firstNameView.setText("Casey");
        form.lastNameView.setText("Client");
        // The first and last names alone don't enable create while the required Badge field is
        // empty.
        assertFalse("the required field is empty", form.createButton.isEnabled());
        edit(row(form, "CLICK_TAG_ORG_FIELD-0"), "B-7");
        form.createButton.performClick();
        // Creating the customer sets a result intent that carries the new identity.
        SignedIn.until(() -> shadowOf(activity).getResultIntent() != null);
        BWHumanIdentity created = (BWHumanIdentity) shadowOf(activity).getResultIntent()
                .getSerializableExtra("KEY_RESULT_BW_HUMAN_IDENTITY");
        AtomicReference<Object> out = new AtomicReference<>();
        // The search is by the new ID with page 1 and page size 1. On failure, out holds a "fail "
        // string, so await returns either way and the cast below then fails.
        FleetManager.SearchHumanIdentity(new ArrayList<>(java.util.List.of((long) created.getId())), null, null, null, null, 1, 1,
                new PaginatedQueryHandler<ArrayList<IdentityHuman>>() {
                    @Override public void Result(int page, int pageSize, int total, ArrayList<IdentityHuman> r) { out.set(r); }
                    @Override public void OnFail(int errCode, String msg) { out.set("fail " + errCode); }
                });
        BWHumanIdentity saved = new BWHumanIdentity(((ArrayList<IdentityHuman>) SignedIn.await(out)).get(0));
        ArrayList<BWOrgField> fields = saved.getFields(orgId);
        assertEquals(2, fields.size());
        // The first org field is the text field, and it holds the value typed into the form.
        assertEquals("B-7", ((BWOrgFieldText) fields.get(0)).getCurrentValue());
    }
}
