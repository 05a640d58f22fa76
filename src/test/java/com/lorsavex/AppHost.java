package com.lorsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * The part of a device that Robolectric leaves to the one who runs the app: Retrofit answers on
 * the main thread (it does so only on Dalvik), Picasso's content provider is installed, and binding
 * OpenVPNService hands back the service's own binder.
 */
public final class AppHost {

    public static void install() {
        // Retrofit picks its platform once, so this must be set before Retrofit is first used.
        System.setProperty("java.vm.name", "Dalvik");
        // Picasso.get takes its context from this provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        // Binds with this intent return this one binder, created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(null));
    }
}
