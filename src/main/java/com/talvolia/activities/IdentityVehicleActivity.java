/*
 * Shows one vehicle identity as a read-only scrolling list, built once in onServicesReady. The
 * vehicle arrives as a parcel in the launching Intent. Each of its fields becomes display text,
 * with the localized "not available" string as the fallback, and gets one InfoItemFragment stacked
 * in the scrollable panel under section headers. The fifteen detail items are kept in fields so
 * that onSelectionChanged can show or hide them together in one fragment transaction when the
 * Details header is toggled. The attachments and comments fragments are toggled the same way, but
 * they are only built for non-customer accounts when a vehicle is present.
 */
package com.talvolia.activities;

import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.fragments.AttachmentsFragment;
import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.SelectableHeaderFragment;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;
import parcels.ParcelWrapper;
import parcels.VehicleIdentityParcel;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.util.AccountSettings;
import app.util.SpannableUtils;

public class IdentityVehicleActivity extends BaseActivity
        implements SelectableHeaderFragment.SelectionChangeListener,
                   InfoItemFragment.InfoItemClickListener
{
    /**
     * Section ids. Each constant's ordinal is passed to SelectableHeaderFragment as the header
     * position and mapped back in onSelectionChanged (eDetails 0, eAttachments 1, eComments 2), so
     * reordering the constants changes which header controls which group.
     */
    public enum VehicleSection
    {
        eDetails,
        eAttachments,
        eComments
    }

    /**
     * Null when the Intent carries no "KeyVehicleIdentity" parcel. In that case every row shows
     * the fallback text and the attachments and comments sections are skipped.
     */
    public BWVehicleIdentity vehicle;
    /**
     * Organization id read from "KeyOrgId", or -1 when absent; it is only passed on to the
     * comments fragment.
     */
    public int orgId;
    public AttachmentsFragment attachmentsFragment;
    /**
     * These detail items are held so the Details header can hide and show them. Label, make, model
     * and year are added without a field, so they are never toggled.
     */
    public InfoItemFragment vinItem;
    public InfoItemFragment externalIdItem;
    public InfoItemFragment vehicleTypeItem;
    public InfoItemFragment marketItem;
    public InfoItemFragment exteriorColorItem;
    public InfoItemFragment exteriorColorOemItem;
    public InfoItemFragment interiorColorOemItem;
    public InfoItemFragment fuelTypeIdItem;
    public InfoItemFragment interiorColorItem;
    public InfoItemFragment licensePlateItem;
    public InfoItemFragment licensePlateExpirationItem;
    public InfoItemFragment licensePlateIssuedByItem;
    public InfoItemFragment bodyTypeItem;
    public InfoItemFragment transmissionItem;
    public InfoItemFragment trimItem;
    public CommentsFragment commentsFragment;

    @Override
    public final void onServicesReady(final ServiceFactory services)
    {
        final Intent i = getIntent();
        // The extra is cast to VehicleIdentityParcel and its value to BWVehicleIdentity. A missing
        // extra leaves vehicle null instead of failing.
        ParcelWrapper pvi = (VehicleIdentityParcel) i.getParcelableExtra("KeyVehicleIdentity");
        if (pvi != null)
            vehicle = (BWVehicleIdentity) pvi.value;
        orgId = i.getIntExtra("KeyOrgId", -1);

        clearTopPanel();
        addTopFragment(
            HeaderFragment.newInstance(
                0,
                getResources().getString(R.string.job_info_vehicle),
                true));

        /* Item fields */
        Resources res = getResources();
        // Fallback text used for every display string below.
        String na = res.getString(R.string.NA);
        String externalId;
        String label;
        String vin;
        String bodyType;
        String exteriorColor;
        String exteriorColorOEM;
        String fuelTypeId;
        String interiorColor;
        String interiorColorOEM;
        String licensePlate;
        String licensePlateExpiration;
        String licensePlateIssuedBy;
        String make;
        String market;
        String model;
        String transmission;
        String trim;
        String vehicleType;
        String year;
        if (vehicle != null)
        {
            // Each text field is passed through SpannableUtils.firstNonEmpty with na as the second
            // choice.
            externalId = SpannableUtils.firstNonEmpty(vehicle.getExternalId(), na);
            label = SpannableUtils.firstNonEmpty(vehicle.getLabel(), na);
            vin = SpannableUtils.firstNonEmpty(vehicle.getVin(), na);
            bodyType = SpannableUtils.firstNonEmpty(vehicle.getBodyType(), na);
            exteriorColor = SpannableUtils.firstNonEmpty(vehicle.getExteriorColor(), na);
            exteriorColorOEM = SpannableUtils.firstNonEmpty(vehicle.getExteriorColorOEM(), na);
            fuelTypeId = SpannableUtils.firstNonEmpty(vehicle.getFuelTypeId(), na);
            interiorColor = SpannableUtils.firstNonEmpty(vehicle.getInteriorColor(), na);
            interiorColorOEM = SpannableUtils.firstNonEmpty(vehicle.getInteriorColorOEM(), na);
            licensePlate = SpannableUtils.firstNonEmpty(vehicle.getLicensePlate(), na);
            // The expiration text comes from the vehicle's own formatter, which needs a Context,
            // and gets no na fallback here.
            licensePlateExpiration = vehicle.getLicensePlateExpirationString(getApplicationContext());
            licensePlateIssuedBy = SpannableUtils.firstNonEmpty(vehicle.getLicensePlateIssuedBy(), na);
            make = SpannableUtils.firstNonEmpty(vehicle.getMake(), na);
            market = SpannableUtils.firstNonEmpty(vehicle.getMarket(), na);
            model = SpannableUtils.firstNonEmpty(vehicle.getModel(), na);
            transmission = SpannableUtils.firstNonEmpty(vehicle.getTransmission(), na);
            trim = SpannableUtils.firstNonEmpty(vehicle.getTrim(), na);
            vehicleType = SpannableUtils.firstNonEmpty(vehicle.getVehicleType(), na);
            // A year of 0 is treated as unset: 2018 shows "2018", while 0 shows the fallback.
            int y = vehicle.getYear();
            year = (y != 0) ? String.valueOf(y) : na;
        }
        else
        {
            // The chained assignment sets every display string to na when no vehicle was passed.
            externalId =
            label =
            vin =
            bodyType =
            exteriorColor =
            exteriorColorOEM =
            fuelTypeId =
            interiorColor =
            interiorColorOEM =
            licensePlate =
            licensePlateExpiration =
            licensePlateIssuedBy =
            make =
            market =
            model =
            transmission =
            trim =
            vehicleType =
            year = na;
        }

        // Panel order is the screen order. The summary rows come first, then each section header
        // directly above the items it toggles.
        clearScrollablePanel();
        addScrollableFragment(DividerFragment.
            newInstance(R.dimen.view_size_10_dip));
        // The label, make, model and year rows sit above the Details header, so collapsing Details
        // leaves them visible.
        addScrollableFragment(InfoItemFragment.
            newInstance(
                res.getString(R.string.Label),
                label,
                null,
                InfoItemFragment.InfoItemType._none_));

        addScrollableFragment(InfoItemFragment.
            newInstance(
                res.getString(R.string.Make),
                make,
                null,
                InfoItemFragment.InfoItemType._none_));
        addScrollableFragment(InfoItemFragment.
            newInstance(
                res.getString(R.string.Model),
                model,
                null,
                InfoItemFragment.InfoItemType._none_));
        addScrollableFragment(InfoItemFragment.
            newInstance(
                res.getString(R.string.Year),
                year,
                null,
                InfoItemFragment.InfoItemType._none_));

        /* Details */
        addScrollableFragment(DividerFragment.
            newInstance(R.dimen.view_size_10_dip));
        String details = res.getString(R.string.Details);
        // The Details header is registered at position eDetails.ordinal(), which is 0;
        // onSelectionChanged uses that number to pick this group.
        addScrollableFragment(SelectableHeaderFragment.newInstance(VehicleSection.eDetails.ordinal(), details, false));
        addScrollableFragment(DividerFragment.
            newInstance(R.dimen.view_size_1_dip));
        // Each detail item is stored and then added, so the instance the transaction shows or
        // hides is the one on screen.
        vinItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.VIN),
                vin,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(vinItem);
        externalIdItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.external_id),
                externalId,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(externalIdItem);
        vehicleTypeItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Vehicle_type),
                vehicleType,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(vehicleTypeItem);
        marketItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Market),
                market,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(marketItem);
        bodyTypeItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Body_type),
                bodyType,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(bodyTypeItem);
        transmissionItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Transmission),
                transmission,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(transmissionItem);
        trimItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Trim),
                trim,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(trimItem);
        fuelTypeIdItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Fuel_type_id),
                fuelTypeId,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(fuelTypeIdItem);
        exteriorColorItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Exterior_color),
                exteriorColor,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(exteriorColorItem);
        exteriorColorOemItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Exterior_color_oem),
                exteriorColorOEM,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(exteriorColorOemItem);
        interiorColorItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Interior_color),
                interiorColor,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(interiorColorItem);
        interiorColorOemItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Interior_color_oem),
                interiorColorOEM,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(interiorColorOemItem);
        licensePlateItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Licence_plate),
                licensePlate,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(licensePlateItem);
        licensePlateExpirationItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Licence_plate_expiration),
                licensePlateExpiration,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(licensePlateExpirationItem);
        licensePlateIssuedByItem = InfoItemFragment.
            newInstance(
                res.getString(R.string.Licence_plate_issued_by),
                licensePlateIssuedBy,
                null,
                InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(licensePlateIssuedByItem);

        // Attachments and comments both need the vehicle id, so they are added only for a
        // non-customer account with a non-null vehicle. Otherwise attachmentsFragment and
        // commentsFragment stay null.
        AccountSettings accountSettings = AccountSettings.getInstance(this);
        if (!accountSettings.isCustomer() && vehicle != null)
        {
            /* Attachments */
            addScrollableFragment(DividerFragment.
                newInstance(R.dimen.view_size_10_dip));
            // Created in identity mode with the vehicle id and its attachment list, then added
            // after its header so it appears beneath it.
            attachmentsFragment = AttachmentsFragment.newInstance(
                vehicle.getId(),
                AttachmentsFragment.AttachmentsMode.eIdentity,
                vehicle.getAttachments());
            String attachments = res.getString(R.string.Attachments);
            addScrollableFragment(SelectableHeaderFragment.newInstance(VehicleSection.eAttachments.ordinal(), attachments, false));
            addScrollableFragment(attachmentsFragment);

            /* Comments */
            addScrollableFragment(DividerFragment.
                    newInstance(R.dimen.view_size_10_dip));
            // Receives the vehicle id and orgId, which is -1 if the Intent had no "KeyOrgId".
            commentsFragment =
                CommentsFragment.newInstance(
                        vehicle.getId(),
                        orgId,
                        CommentsFragment.CommentsMode.eIdentityComment);
            String comments = res.getString(R.string.Comments);
            addScrollableFragment(SelectableHeaderFragment.newInstance(VehicleSection.eComments.ordinal(), comments, true));
            addScrollableFragment(commentsFragment);
        }

        // This screen has no bottom controls, so the bottom panel is only cleared.
        clearBottomPanel();
    }

    @Override
    public final void onHeaderBack()
    {
        // Uses the superclass back handling directly. The slide animation is set right after, so
        // it applies to the transition that the back press starts.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData()
    {
    }

    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();
    }

    @Override
    public final void onTagClicked(final String tag)
    {
        // Tag clicks go only to the attachments fragment and are dropped when that fragment was
        // not created.
        if (attachmentsFragment != null)
            attachmentsFragment.onTagClicked(tag);
    }

    @Override
    public final void onSelectionChanged(final int position, final boolean selected)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft =
            fm.beginTransaction();

        switch (VehicleSection.values()[position])
        {
            case eDetails:
            {
                if (selected)
                {
                    // All fifteen stored detail items are listed here and again in the hide
                    // branch; a new detail field must be added to both lists.
                    ft.show(vinItem);
                    ft.show(externalIdItem);
                    ft.show(vehicleTypeItem);
                    ft.show(marketItem);
                    ft.show(exteriorColorItem);
                    ft.show(exteriorColorOemItem);
                    ft.show(fuelTypeIdItem);
                    ft.show(interiorColorItem);
                    ft.show(interiorColorOemItem);
                    ft.show(licensePlateItem);
                    ft.show(licensePlateExpirationItem);
                    ft.show(licensePlateIssuedByItem);
                    ft.show(bodyTypeItem);
                    ft.show(transmissionItem);
                    ft.show(trimItem);
                }
                else
                {
                    ft.hide(vinItem);
                    ft.hide(externalIdItem);
                    ft.hide(vehicleTypeItem);
                    ft.hide(marketItem);
                    ft.hide(exteriorColorItem);
                    ft.hide(exteriorColorOemItem);
                    ft.hide(fuelTypeIdItem);
                    ft.hide(interiorColorItem);
                    ft.hide(interiorColorOemItem);
                    ft.hide(licensePlateItem);
                    ft.hide(licensePlateExpirationItem);
                    ft.hide(licensePlateIssuedByItem);
                    ft.hide(bodyTypeItem);
                    ft.hide(transmissionItem);
                    ft.hide(trimItem);
                }
                break;
            }
            case eAttachments:
            {
                if (selected)
                    ft.show(attachmentsFragment);
                else
                    ft.hide(attachmentsFragment);
                break;
            }
            case eComments:
            {
                if (selected)
                {
                    ft.show(commentsFragment);
                    // onShown runs while the show is still only queued, because the transaction is
                    // committed at the end of the method.
                    commentsFragment.onShown();
                }
                else
                {
                    ft.hide(commentsFragment);
                    // Unlike the other sections, collapsing comments also hides the soft keyboard.
                    hideKeyboard();
                }
                break;
            }
        }
        // A single commit applies every queued show or hide together.
        ft.commit();
    }
}
