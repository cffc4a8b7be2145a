/*
 * Checks the app's entry point on Robolectric. The launcher intent must name ScanActivity, which
 * must build with a support action bar, the progress label and the four check boxes, and must
 * handle its settings menu item.
 */
package com.velnonia.msa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherStartsTheScanScreenWithItsActionBar() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so changing the
        // launcher entry makes the next assertion fail.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ScanActivity.class.getName(), launch.getComponent().getClassName());

        ActionBarActivity scan = Robolectric.buildActivity(ScanActivity.class, launch).setup().get();
        assertNotNull(scan.getSupportActionBar());
        for (int id : new int[] {R.id.progressPercentLbl, R.id.sysEvalChk, R.id.storageChk, R.id.appsVerChk, R.id.logsChk})
            assertNotNull(scan.findViewById(id));
        // clickMenuItem is true only when the activity reports the item as handled.
        assertTrue(shadowOf(scan).clickMenuItem(R.id.action_settings));
    }
}
