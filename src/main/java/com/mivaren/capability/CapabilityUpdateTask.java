package com.mivaren.capability;

import com.mivaren.context.DeviceCapabilityListener;

import app.schedule.ClientScheduler;

import client.Client;

/**
 * Runnable that dispatches on selector: 0 applies location permission, 1 applies activity
 * permission, and anything else passes a Client to a ClientScheduler. The casts rely on the
 * constructor matching the selector.
 */
public final class CapabilityUpdateTask implements Runnable {
    public final int selector;
    public final Object target;
    public final boolean granted;
    public final Object payload;

    /**
     * Callers pass 0 or 1. Any other value reaches the default branch, which casts the manager to
     * ClientScheduler.
     */
    public CapabilityUpdateTask(NativeDeviceCapabilityManager owner, boolean granted, DeviceCapabilityListener listener, int selector) {
        this.selector = selector;
        this.target = owner;
        this.granted = granted;
        this.payload = listener;
    }

    @Override
    public final void run() {
        int selector = this.selector;
        boolean granted = this.granted;
        Object payload = this.payload;
        Object target = this.target;
        switch (selector) {
            case 1:
                NativeDeviceCapabilityManager.applyActivityPermission(
                    (NativeDeviceCapabilityManager) target,
                    granted,
                    (DeviceCapabilityListener) payload
                );
                return;
            case 0:
                NativeDeviceCapabilityManager.applyLocationPermission(
                    (NativeDeviceCapabilityManager) target,
                    granted,
                    (DeviceCapabilityListener) payload
                );
                return;
            default:
                ClientScheduler owner = (ClientScheduler) target;
                Client client = (Client) payload;
                String assetId = ClientScheduler.ASSET_ID;
                owner.handleClient(client, granted);

                return;
        }
    }

    /**
     * Always uses selector 2, which lands in the default branch with granted as false.
     */
    public CapabilityUpdateTask(ClientScheduler owner, Client client) {
        this.selector = 2;
        this.target = owner;
        this.payload = client;
        this.granted = false;
    }
}
