/*
 * Copies an identity field configuration record (id, name, order and required flag) and wraps its
 * schema in a BWSchema.
 */
package com.talvolia.datamodel;

import com.mivaren.context.IdentityFieldConfig;

public class BWIdentityFieldConfig {

    private int id;
    private String name;
    private BWSchema schema;
    private int order;
    private boolean isRequired;

    public BWIdentityFieldConfig(IdentityFieldConfig identityFieldConfig) {
        id = identityFieldConfig.Id();
        name = identityFieldConfig.Name();
        // The schema record is wrapped rather than stored, so getSchema returns a BWSchema.
        schema = new BWSchema(identityFieldConfig.Schema());
        order = identityFieldConfig.Order();
        isRequired = identityFieldConfig.IsRequired();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public BWSchema getSchema() {
        return schema;
    }

    public boolean isRequired() {
        return isRequired;
    }
}
