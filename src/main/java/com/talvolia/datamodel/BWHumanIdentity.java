/*
 * Holds a person's identity copied from an IdentityHuman record. Addresses, attachments, phones,
 * organization fields and profiles are each wrapped into new lists, while the private key list is
 * kept as returned. The add methods first delete any entry matching the new one, addresses by
 * nonzero id and phones by number, so adding acts as a replace. Organization-specific lookups
 * filter profiles and fields by orgId.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.Address;
import com.mivaren.context.Attachment;
import com.mivaren.context.IdentityHuman;
import com.mivaren.context.OrgField;
import com.mivaren.context.OrgProfile;
import com.mivaren.context.Phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BWHumanIdentity implements Serializable {
	private List<BWAddress> addresses = new ArrayList<>();
	private List<BWAttachment> attachments;
	private long createdAt;
	private int id;
	private List<BWPhone> phones;
	private List<BWOrgField> fields;
	private List<BWOrgProfile> profiles;
	private List<String> privateKeys;

	public BWHumanIdentity(IdentityHuman i) {
		for (Address address : i.Addresses()) {
			addresses.add(new BWAddress(address));
		}
		attachments = new ArrayList<>();
		for (Attachment a : i.Attachments()) {
			attachments.add(new BWAttachment(a));
		}
		createdAt = i.CreatedAt();
		id = i.Id();
		phones = new ArrayList<>();
		for (Phone p : i.Phones()) {
			phones.add(new BWPhone(p));
		}
		fields = new ArrayList<>();
		for (OrgField field : i.OrgFields()) {
			fields.add(BWOrgField.newInstance(field));
		}
		profiles = new ArrayList<>();
		for (OrgProfile op : i.OrgProfiles()) {
			profiles.add(new BWOrgProfile(op));
		}

		privateKeys = i.PrivateKeys();
	}

	/**
	 * Maps each identity id, widened to long, to its private key list; when two identities share
	 * an id, the later one in the list wins.
	 */
	public static Map<Long, List<String>> getIdentitiesSecureIds(List<BWHumanIdentity> identities) {
		Map<Long, List<String>> result = new HashMap<>();
		for (BWHumanIdentity i : identities) {
			result.put((long) i.getId(), i.getPrivateKeys());
		}
		return result;
	}

	/**
	 * Replace NULLs with empty strings
	 * @param s original string
	 * @return return "" if null or empty, otherwise original string
	 */
	private String sanitizeEmpty(Context context, String s) {
		if (s == null || s.isEmpty()) s = "";
		return s;
	}

	/**
	 * Replace NULLs with "N/A" strings
	 * @param s original string
	 * @return return "N/A" if null or empty, otherwise original string
	 */
	private String sanitizeNa(Context context, String s) {
		if (s == null || s.isEmpty()) s = context.getString(R.string.NA);
		return s;
	}

	public void addAddress(BWAddress newAddress) {
		if (newAddress == null) return;

		// Removes an existing address with the same id before appending, so an edited address
		// replaces the old one; addresses with id 0 never match, so each such add appends another
		// entry.
		deleteAddress(newAddress);
		addresses.add(newAddress);
	}

	/**
	 * Add a new attachment
	 *
	 * @param a attachment to be added
	 */
	public void addAttachment(BWAttachment a) {
		if (attachments == null) {
			attachments = new ArrayList<>();
		}

		attachments.add(a);
	}

	public void addPhone(BWPhone newPhone) {
		if (newPhone == null) return;

		String phone = newPhone.getPhone();
		if (phone == null || phone.isEmpty()) {
			return;
		}

		// Deleting first means that re-adding a known number replaces its entry instead of
		// duplicating it.
		deletePhone(newPhone);

		// Keeps at most one primary phone: adding a primary phone clears the flag on all phones
		// already stored.
		if (newPhone.isPrimary()) {
			for (BWPhone phone1 : phones) {
				phone1.setPrimary(false);
			}
		}
		phones.add(newPhone);
	}

	public void deleteAddress(BWAddress address) {
		if (address == null) return;

		if ((address.getId()) == 0) return;

		BWAddress foundAddress = null;
		for (BWAddress item : addresses) {
			if (address.getId() == item.getId()) {
				foundAddress = item;
				break;
			}
		}

		if (foundAddress != null) {
			addresses.remove(foundAddress);
		}
	}

	public void deletePhone(BWPhone phone) {
		if (phone == null) return;

		String phoneNumber = phone.getPhone();
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			return;
		}

		BWPhone foundPhone = null;
		for (BWPhone item : phones) {
			// Matches on the exact number string, so the same number written with different
			// formatting counts as a different phone.
			if (phoneNumber.equals(item.getPhone())) {
				foundPhone = item;
				break;
			}
		}

		if (foundPhone != null) {
			phones.remove(foundPhone);
		}
	}

	public List<BWAddress> getAddresses() {
		return addresses;
	}

	/**
	 * Get the list of attachments.
	 *
	 * @return list of attachments (might be empty)
	 */
	public List<BWAttachment> getAttachments() {
		return attachments;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	/**
	 * Get the list of fields.
	 *
	 * @return list of fields (might be empty)
	 */
	public List<BWOrgField> getFields() {
		return fields;
	}

	public int getId() {
		return id;
	}

	public List<BWPhone> getPhones() {
		return phones;
	}

	public List<String> getPrivateKeys() {
		return privateKeys;
	}

	public BWOrgProfile getProfile(int orgId) {
		for (BWOrgProfile profile : profiles) {
			if (profile.getOrgId() == orgId) {
				return profile;
			}
		}
		// When the identity has no profile for the organization, a new empty profile for that
		// orgId is returned but not added to profiles, so edits to it are not kept here.
		return new BWOrgProfile(orgId);
	}

	public List<BWOrgProfile> getProfiles() {
		return profiles;
	}

	/**
	 * Delete an existing attachment
	 *
	 * @param id ID of the attachment to remove
	 */
	public void removeAttachment(int id) {
		if (attachments == null) {
			return;
		}

		int count = attachments.size();
		// Scans from the end and stops at the first match, so only the last attachment with this
		// id is removed.
		while (--count >= 0) {
			BWAttachment attachment = attachments.get(count);
			if (attachment.getId() == id) {
				attachments.remove(count);
				break;
			}
		}
	}

	public void setJobTitle(int orgId, String jobTitle) {

		// Updates only an existing profile; if none matches orgId nothing happens, whereas
		// getProfile would return a new one.
		for (BWOrgProfile profile : profiles) {
			if (profile.getOrgId() == orgId) {
				profile.setJobTitle(jobTitle);
				break;
			}
		}
	}

	public ArrayList<BWOrgField> getFields(int orgId) {
		ArrayList<BWOrgField> fields = new ArrayList<>();
		for (BWOrgField bwOrgField : this.fields) {
			if (bwOrgField.getOrgId() == orgId) {
				fields.add(bwOrgField);
			}
		}
		return fields;
	}
}
