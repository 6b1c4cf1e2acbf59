/*
 * Checks that the activity the manifest declares as the package's launcher resolves through the
 * package manager, builds under Robolectric, and shows its sign-in button.
 */
package com.taldalix.bronetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher opens and shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherFromManifestShowsSignIn() throws Exception {
        TestSupport.startBackend();
        // The launch intent comes from the package manager, so the test follows whatever the
        // manifest names as launcher; the assertion after it fails if none is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.taldalix.bronetsales");
        assertNotNull(launch);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // asSubclass throws ClassCastException if the resolved name is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        assertEquals("com.taldalix.bronetsales.activity.MainActivity", a.getClass().getName());
        View signIn = a.findViewById(R.id.signin_button);
        // isShown is true only when the view and every ancestor are visible and attached to the
        // window.
        assertTrue(signIn.isShown());
    }
}
