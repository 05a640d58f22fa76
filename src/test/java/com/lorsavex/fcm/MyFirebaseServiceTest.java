/*
 * Checks that the messaging service, given a new registration token, writes the token as the
 * message of an error-level Android log entry tagged "token", read back from Robolectric's
 * captured log.
 */
package com.lorsavex.fcm;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseServiceTest {

    @Test
    public void logsTheNewToken() {
        Robolectric.setupService(MyFirebaseService.class).onNewToken("fcm-token-1");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("token").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("fcm-token-1", item.msg);
    }
}
