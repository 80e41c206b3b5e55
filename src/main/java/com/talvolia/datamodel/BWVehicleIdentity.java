/*
 * Holds a local snapshot of vehicle identity fields copied from an IdentityVehicle, plus a mutable
 * list of BWAttachment objects, and builds display strings from those fields. The constructor
 * copies each field, wraps each source attachment in a BWAttachment and stamps localUpdatedAt with
 * the current time. dummy() fills a fixed test instance through the private constructor instead.
 * The string builders skip null or empty parts, and two of them fall back to the NA resource when
 * nothing is left. COMPARATOR orders instances by localUpdatedAt, oldest first.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.Attachment;
import com.mivaren.context.IdentityVehicle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

import app.util.DateRangeFormatter;
import app.util.SpannableUtils;

/**
 * Container class to hold
 * a local copy of some of the data in an IdentityVehicle
 *
 */
public class BWVehicleIdentity
{

	private int id;
	private String externalId;

	private String vin;

	private String label;

	private String bodyType;
	private String exteriorColor;
	private String exteriorColorOEM;
	private String fuelTypeId;
	private String interiorColor;
	private String interiorColorOEM;
	private String licensePlate;
	/**
	 * getLicensePlateExpirationString treats a value of zero or below as unknown and shows NA for
	 * it.
	 */
	private long licensePlateExpiration;
	private String licensePlateIssuedBy;
	private String make;
	private String market;
	private String model;
	private String transmission;
	private String trim;
	private String vehicleType;
	/**
	 * A value of zero or below leaves the year out of getMakeModelYearString.
	 */
	private int year;

	private int orgId;

	private long createdAt;
	/**
	 * Wall-clock milliseconds at which this copy was built, and the only key COMPARATOR uses.
	 */
	private long localUpdatedAt;


	/**
	 * Owned by this object: addAttachment and removeAttachment change it in place, and
	 * getAttachments returns this same list, not a copy.
	 */
	private ArrayList<BWAttachment> attachments;


	/**
	 * orgId comes from the caller, not from vi. Every other field is read from vi once, so later
	 * changes to vi are not reflected here.
	 */
	public BWVehicleIdentity(final IdentityVehicle vi, int orgId)
	{
		this.id = vi.Id();
		this.externalId = vi.ExternalId();

		this.vin = vi.Vin();
		this.label = vi.Label();

		this.bodyType = vi.BodyType();
		this.exteriorColor = vi.ExteriorColor();
		this.exteriorColorOEM = vi.ExteriorColorOEM();
		this.fuelTypeId = vi.FuelTypeId();
		this.interiorColor = vi.InteriorColor();
		this.interiorColorOEM = vi.InteriorColorOEM();
		this.licensePlate = vi.LicensePlate();
		this.licensePlateExpiration = vi.LicensePlateExpiration();
		this.licensePlateIssuedBy = vi.LicensePlateIssuedBy();
		this.make = vi.Make();
		this.market = vi.Market();
		this.model = vi.Model();
		this.transmission = vi.Transmission();
		this.trim = vi.Trim();
		this.vehicleType = vi.VehicleType();
		this.year = vi.Year();
		this.orgId = orgId;

		this.localUpdatedAt = Calendar.getInstance().getTimeInMillis();  // So we know how up to date this is


		// A fresh list is built here, so adding to or removing from it does not touch the source
		// vehicle's attachment collection.
		this.attachments = new ArrayList<BWAttachment>();
		// Add any attachments
		for(Attachment va : vi.Attachments())
		{
			this.attachments.add(new BWAttachment(va));
		}
	}


	/** Cant be instantiated, but can contain a dummy identity for testing **/
	private BWVehicleIdentity() {}

	public void addAttachment(BWAttachment attachment)
	{
		// The list is created on demand, so this works on an instance whose list was never set.
		if(this.attachments == null) this.attachments = new ArrayList<BWAttachment>();
		this.attachments.add(attachment);
	}



	/**
	 * Example: the VIN string of this instance is "123456789 - (2009)". The plate and make are
	 * empty and are skipped, so only the year is added after the VIN.
	 */
	public static BWVehicleIdentity dummy()
	{
		BWVehicleIdentity dummy = new BWVehicleIdentity();

		dummy.id = 0;
		dummy.externalId = "Ext id";

		dummy.vin = "123456789";

		dummy.label = "label";

		dummy.bodyType = "";
		dummy.exteriorColor = "";
		dummy.exteriorColorOEM = "";
		dummy.fuelTypeId = "";
		dummy.interiorColor = "";
		dummy.interiorColorOEM = "";
		dummy.licensePlate = "";
		dummy.licensePlateExpiration = 0L;
		dummy.licensePlateIssuedBy = "";
		dummy.make = "";
		dummy.market = "";
		dummy.model = "";
		dummy.transmission = "";
		dummy.trim = "";
		dummy.vehicleType = "";
		dummy.year = 2009;
		dummy.orgId = 0;

		dummy.localUpdatedAt = Calendar.getInstance().getTimeInMillis();  // So we know how up to date this is


		dummy.attachments = new ArrayList<BWAttachment>();
		return dummy;
	}


	public ArrayList<BWAttachment> getAttachments() {
		return attachments;
	}

	public String getBodyType() {
		return bodyType;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public String getExteriorColor() {
		return exteriorColor;
	}

	public String getExteriorColorOEM() {
		return exteriorColorOEM;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getFuelTypeId() {
		return fuelTypeId;
	}

	public int getId() {
		return id;
	}

	public String getInteriorColor() {
		return interiorColor;
	}

	public String getInteriorColorOEM() {
		return interiorColorOEM;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * ie: "Label" or "ExtId" or both, separated by a newline
	 */
	public String getLabelExtIdString(Context c) {
		// Example: label "Van 7" and externalId "E12" give "Van 7\nE12". With only one of them
		// set, no newline is added. With neither set, the result is an empty string, not NA.
		final StringBuilder sb = new StringBuilder();

		if(! SpannableUtils.isNullOrEmpty(label)) sb.append(label);
		if(! SpannableUtils.isNullOrEmpty(externalId))
		{
			if(sb.length() > 0) sb.append("\n");
			sb.append(externalId);
		}

		return sb.toString();
	}

	/**
	 * Label or ExtId or "N/A"
	 */
	public String getLabelString(Context c)
	{
		// The label is used first, then externalId, then the NA resource. At each step an empty
		// string is treated the same as null.
		String s = label;
		if(SpannableUtils.isNullOrEmpty(s))  s = externalId;
		if(SpannableUtils.isNullOrEmpty(s)) s = c.getString(R.string.NA);
		return s;

	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public long getLicensePlateExpiration() {
		return licensePlateExpiration;
	}

	/** Returns expiration date string or, if date is unknown, the NA string. */
	public String getLicensePlateExpirationString(Context c)
	{
		if (this.licensePlateExpiration <= 0)
			return c.getString(R.string.NA);

		// The date is formatted in the device's default time zone, so the same timestamp can show
		// as different days on different devices.
		final TimeZone timeZone = TimeZone.getDefault();
		return DateRangeFormatter.formatDateRange(c, licensePlateExpiration, timeZone);
	}

	public String getLicensePlateIssuedBy() {
		return licensePlateIssuedBy;
	}

	public String getMake() {
		return make;
	}


	/**
	 * ie: Tesla Model X (2022)
	 */
	public String getMakeModelYearString(Context c)
	{

		// Example: make "Ford", an empty model and year 2015 give "Ford (2015)". A space goes only
		// between parts that are present, so the result can be empty.
		StringBuilder sb = new StringBuilder();
		if(! SpannableUtils.isNullOrEmpty(make)) sb.append(make);
		if(! SpannableUtils.isNullOrEmpty(model))
		{
			if(sb.length() > 0) sb.append(" ");
			sb.append(model);
		}
		if(year > 0)
		{
			if(sb.length() > 0) sb.append(" ");
			sb.append("(");
			sb.append(year);
			sb.append(")");
		}

		return sb.toString();
	}

	public String getMarket() {
		return market;
	}

	public String getModel() {
		return model;
	}

	public int getOrgId() {
		return orgId;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getTrim() {
		return trim;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	/**
	 * ie: ABC123456 - XYZ123 - Tesla ModelX (2022)
	 * Anything not found is left out!
	 */
	public String getVinLicencePlateMakeModelYearString(Context c)
	{

		// Parts are joined with " - " only when something is already in the builder, so a missing
		// VIN does not leave a leading separator.
		StringBuilder sb = new StringBuilder();
		if(! SpannableUtils.isNullOrEmpty(vin)) {
			sb.append(vin);
		}
		if(! SpannableUtils.isNullOrEmpty(licensePlate)) {
			if(sb.length() > 0) sb.append(" - ");
			sb.append(licensePlate);
		}

		// Make, Model, Year can have several values
		String s = getMakeModelYearString(c);
		if(! SpannableUtils.isNullOrEmpty(s))
		{
			if(sb.length() > 0) sb.append(" - ");
			sb.append(s);
		}

		if(sb.length() == 0) sb.append(c.getString(R.string.NA)); // Set to n/a if nothing else to show

		return sb.toString();
	}


	public String getVin() {
		return vin;
	}

	public int getYear() {
		return year;
	}





	/**
	 * The scan runs from the end and removes only the last entry whose id matches, then stops. An
	 * id with no match, or a null list, leaves the list unchanged.
	 */
	public void removeAttachment(int attachmentId)
	{
		if(this.attachments == null) return;
		for(int i=attachments.size()-1; i>=0; i--)
		{
			if(attachments.get(i).getId() == attachmentId)
			{
				attachments.remove(i);
				break;
			}
		}
	}


	/**
	 * List of BWVehicleIdentity objects
	 */
	public static class List extends ArrayList<BWVehicleIdentity> {}


	/**
	 * The comparator returns the sign of the difference instead of casting it to int, so a
	 * millisecond gap wider than the int range keeps its correct sign.
	 */
	public static final Comparator<BWVehicleIdentity> COMPARATOR = new Comparator<BWVehicleIdentity>() {
		public int compare(final BWVehicleIdentity uvi1, final BWVehicleIdentity uvi2) {
			long i1 = uvi1.localUpdatedAt;
			long i2 = uvi2.localUpdatedAt;

			final long diff = i1 - i2;
			if(diff>0) return 1;
			else if(diff<0) return -1;
			else return 0;
		}
	};

}
