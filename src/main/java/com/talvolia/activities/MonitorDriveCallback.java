/*
 * Holds the MonitorDriveToggle that started a forced mode change and the mode it computed.
 * MonitorDriveToggle hands it to MonitorToggleRunnable as the RestartTarget.
 */
package com.talvolia.activities;

import com.talvolia.workers.MonitorModeWorker2;

import app.util.MonitoringModeManager;

/**
 * A RestartTarget implementation for applying a forced monitoring mode.
 */
public final class MonitorDriveCallback implements MonitorModeWorker2.RestartTarget {

    public final MonitorDriveToggle toggle;
    public final MonitoringModeManager.MonitoringMode mode;

    public MonitorDriveCallback(MonitorDriveToggle toggle, MonitoringModeManager.MonitoringMode mode) {
        this.toggle = toggle;
        this.mode = mode;
    }

}
