/*
 * Converts a fuel transaction record into an immutable event with wrapped identities and currency,
 * and turns its values into display strings for cost, fuel volume, transaction time and vehicle.
 * Each nested record that is null in the source stays null here. The time string uses the event's
 * own time zone and UTC timestamp. A zero timestamp or a missing vehicle yields the localized
 * not-available text.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.FuelTransactionEvent;

import java.util.Locale;
import java.util.TimeZone;

import app.util.DateRangeFormatter;

public class BWFuelTransactionEvent {


    private final BWHumanIdentity assignedIdentity;
    private final double costTotal;
    private final BWCurrency currency;
    private final double fuelLevelChangeLiters;
    private final String fuelUnit;
    private final BWHumanIdentity identityHuman;
    private final BWVehicleIdentity vehicleIdentity;
    private final double lat;
    private final double lng;
    private final String reportedFuelingStationAddress;
    private final String reportedFuelingStationName;
    private final long timeOfTransactionLocal;
    private final long timeOfTransactionUTC;
    private final TimeZone timeZone;

    /**
     * vehicleOwnerId is used only to build the vehicle identity wrapper.
     */
    public BWFuelTransactionEvent(FuelTransactionEvent event, int vehicleOwnerId) {
        assignedIdentity = (event.AssignedIdentity()==null) ? null : new BWHumanIdentity(event.AssignedIdentity());
        costTotal = event.CostTotal();
        currency = (event.CostCurrency()==null) ? null : new BWCurrency(event.CostCurrency());
        fuelLevelChangeLiters = event.FuelLevelChangeLiters();
        fuelUnit = event.FuelUnit();
        identityHuman = (event.IdentityHuman()==null) ? null : new BWHumanIdentity(event.IdentityHuman());
        vehicleIdentity = (event.IdentityVehicle()==null) ? null : new BWVehicleIdentity(event.IdentityVehicle(), vehicleOwnerId);
        lat = event.Lat();
        lng = event.Lng();
        reportedFuelingStationAddress = event.ReportedFuelingStationAddress();
        reportedFuelingStationName = event.ReportedFuelingStationName();
        timeOfTransactionLocal = event.TimeOfTransactionLocal();
        timeOfTransactionUTC = event.TimeOfTransactionUTC();
        timeZone = event.TimeZone();
    }

    public BWHumanIdentity getAssignedIdentity() {
        return assignedIdentity;
    }

    public String getCostString(Context context) {
        // Takes the decimal precision from the currency's minor unit: with minor unit 2, symbol
        // "$" and code "USD", a total of 12.5 becomes "$ 12.50 USD". Locale.US keeps a dot as the
        // decimal separator on every device. This method needs a non-null currency.
        String formatString = "%s %." + currency.getMinorUnit() + "f %s";
        String result = String.format(Locale.US, formatString, currency.getSymbol(), costTotal, currency.getCodeAlphabetic());
        return result;
    }

    public double getCostTotal() {
        return costTotal;
    }

    public BWCurrency getCurrency() {
        return currency;
    }

    public double getFuelLevelChangeLiters() {
        return fuelLevelChangeLiters;
    }

    public String getFuelUnit() {
        return fuelUnit;
    }

    public String getFuelVolumeString(Context context) {
        // Always prints one decimal place, so 12.34 appears as "12.3" followed by a space and the
        // fuel unit string; the number is printed as stored, with no conversion to the unit shown.
        String result = String.format(Locale.US, "%.1f %s", fuelLevelChangeLiters, fuelUnit);
        return result;
    }

    public BWHumanIdentity getIdentityHuman() {
        return identityHuman;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getReportedFuelingStationAddress() {
        return reportedFuelingStationAddress;
    }

    public String getReportedFuelingStationName() {
        return reportedFuelingStationName;
    }

    public long getTimeOfTransactionLocal() {
        return timeOfTransactionLocal;
    }

    public String getTimeOfTransactionString(Context context) {
        long ts = getTimeOfTransactionUTC();
        // A zero UTC timestamp marks a missing time and is shown as the localized not-available
        // string instead of a formatted date.
        if (ts == 0) return context.getString(R.string.NA);

        // Formats in the event's own time zone rather than the device's, with the formatter's flag
        // set to true.
        String text = DateRangeFormatter.formatDateRangeWithFlags(
            context,
            ts,
            getTimeZone(),
            true);

        return text;
    }

    public long getTimeOfTransactionUTC() {
        return timeOfTransactionUTC;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public BWVehicleIdentity getVehicleIdentity() {
        return vehicleIdentity;
    }

    public String getVehicleString(Context context) {
        // Falls back to the not-available text when the source event carried no vehicle.
        String result = (vehicleIdentity != null) ?
            vehicleIdentity.getLabelString(context) :
            context.getString(R.string.NA);
        return result;
    }

    /**
     * Shallow copy: the identity and currency objects are shared with the source, so a change to
     * an identity's lists made through one event shows up in the other.
     */
    public BWFuelTransactionEvent(BWFuelTransactionEvent other) {
        this.assignedIdentity = other.assignedIdentity;
        this.costTotal = other.costTotal;
        this.currency = other.currency;
        this.fuelLevelChangeLiters = other.fuelLevelChangeLiters;
        this.fuelUnit = other.fuelUnit;
        this.identityHuman = other.identityHuman;
        this.vehicleIdentity = other.vehicleIdentity;
        this.lat = other.lat;
        this.lng = other.lng;
        this.reportedFuelingStationAddress = other.reportedFuelingStationAddress;
        this.reportedFuelingStationName = other.reportedFuelingStationName;
        this.timeOfTransactionLocal = other.timeOfTransactionLocal;
        this.timeOfTransactionUTC = other.timeOfTransactionUTC;
        this.timeZone = other.timeZone;
    }

}
