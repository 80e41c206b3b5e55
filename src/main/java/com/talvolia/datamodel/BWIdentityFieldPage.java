package com.talvolia.datamodel;

/**
 * The identity's extra fields, as stored under "keyIdentityExtraFields".
 */
public class BWIdentityFieldPage extends PageResult<BWIdentityField> {
}
