package com.talvolia.datamodel;

/**
 * The configuration of the identity's extra fields, as stored by the sign-in service.
 */
public class BWIdentityFieldConfigPage extends PageResult<BWIdentityFieldConfig> {
}
