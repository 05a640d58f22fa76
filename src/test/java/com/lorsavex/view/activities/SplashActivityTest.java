/*
 * Checks where the splash screen leads: to the login screen with its email field, password field
 * and button when no token is stored, and to the main screen when one is.
 */
package com.lorsavex.view.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorsavex.AppTest;
import com.lorsavex.R;
import com.lorsavex.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    @Test
    public void withoutTokenOpensLogin() {
        Activity next = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(next instanceof LoginActivity);
        assertNotNull(next.findViewById(R.id.etEmailLogin));
        assertNotNull(next.findViewById(R.id.etPasswordLogin));
        assertNotNull(next.findViewById(R.id.bt_login));
    }

    @Test
    public void withTokenOpensMain() {
        // The choice rests on the token preference alone, so storing any non-empty token is enough
        // here.
        prefs().putString(string(R.string.pref_token), "t0k3n");
        assertTrue(Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof MainActivity);
    }
}
