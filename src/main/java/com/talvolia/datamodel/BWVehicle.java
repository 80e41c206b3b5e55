/*
 * Holds a vehicle as kept on the device and converts it back to the SDK Vehicle through vehicle().
 * Its class object is linked later through setBwVehicleClass.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Vehicle;

import java.util.UUID;

/**
 * Locally stored vehicle; synced tells whether the server has it.
 */
public class BWVehicle {

    private UUID id;
    private String label;
    private String vehicleClassId;
    private boolean isActive;
    private boolean isDefault;
    /**
     * Stored as the int it was given. vehicle() does not pass it on.
     */
    private int synced;
    /**
     * Null until setBwVehicleClass is called. setVehicleClassId does not update it, so the id and
     * this object change separately.
     */
    private BWVehicleClass bwVehicleClass;

    public BWVehicle(UUID id, String label, String vehicleClassId, boolean isActive, boolean isDefault, int synced) {
        this.id = id;
        this.label = label;
        this.vehicleClassId = vehicleClassId;
        this.isActive = isActive;
        this.isDefault = isDefault;
        this.synced = synced;
    }

    public BWVehicleClass getBwVehicleClass() {
        return bwVehicleClass;
    }

    public UUID getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getVehicleClassId() {
        return vehicleClassId;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setBwVehicleClass(BWVehicleClass bwVehicleClass) {
        this.bwVehicleClass = bwVehicleClass;
    }

    public void setVehicleClassId(String vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    /**
     * Builds a Vehicle from this object's values.
     */
    public Vehicle vehicle() {
        // Only the id, label, class id and the active and default flags go into the Vehicle;
        // synced and bwVehicleClass are left out.
        return new Vehicle(id, label, vehicleClassId, isActive, isDefault);
    }
}
