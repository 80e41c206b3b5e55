/*
 * Checks how ActivityManager behaves when no engine has been started: queries fail, manual trips
 * do not start and the activity rate is LOW.
 */
package com.mivaren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Test
    public void withoutARunningEngineQueriesFailWithCode4AndTripsDoNotStart() {
        // The code starts at 0 and the success path writes -1, so it can only read 4 if OnFail
        // ran, and ran before GetDrives returned.
        final int[] code = {0};
        ActivityManager.GetDrives(new Date(0L), new Date(), 30, new QueryHandler<ArrayList<Drive>>() {
            @Override public void Result(ArrayList<Drive> result) { code[0] = -1; }
            @Override public void OnFail(int errCode, String msg) { code[0] = errCode; }
        });
        assertEquals(4, code[0]);
        assertNull(ActivityManager.StartManualTrip());
        assertTrue(ActivityManager.ActiveManualDrives().isEmpty());
        assertEquals(ActivityRate.LOW, ActivityManager.GetActivityRate());
    }
}
