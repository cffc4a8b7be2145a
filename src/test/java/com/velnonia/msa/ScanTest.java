/*
 * Runs the scan and the report end to end on Robolectric's simulated device, through Launcher's
 * helpers. Those helpers launch ScanActivity, answer its phone number dialog and wait for the
 * activity it starts next. setUp grants the app its permissions and installs a user app and a
 * system app, so every scan has known packages to store and score. Tests then read the stored scan
 * back through SQLiteHelper, or search the HTML that ReportActivity hands its WebView. reportOf
 * swaps those packages for a single one and runs CollectorTask directly, to check the score one
 * permission set at a time.
 */
package com.velnonia.msa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnonia.msa.util.SQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Robolectric's application for the current test; setUp sets it before any helper uses its
     * package manager or system services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants the manifest's permissions and sets the device id that the scan stores as the
        // phone row's id.
        Launcher.install();
        // The label holds HTML tags so tests can see it stored raw in the database and shown
        // escaped in the report.
        installApp("com.example.contacts", "Contacts <b>Reader</b>", false,
                "android.permission.READ_CONTACTS", "android.permission.ACCESS_FINE_LOCATION");
        // FLAG_SYSTEM marks this package as a system app, which the report leaves out of both its
        // app count and its score.
        installApp("com.example.system", "System Injector", true, "android.permission.INJECT_EVENTS");
    }

    /** Installs a package in Robolectric's package manager that holds the given permissions. */
    private void installApp(String packageName, String label, boolean system, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.requestedPermissions = permissions;
        // One flag per permission, all GRANTED, so this array must stay as long as
        // requestedPermissions.
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void setSimNumber(String number) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    private void setDevice(boolean usbDebugging, boolean sideloading, boolean gps) {
        // Settings.Secure takes 1 for on and 0 for off; when on, the report lists USB debugging
        // and side-loading as features.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, usbDebugging ? 1 : 0);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, sideloading ? 1 : 0);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    /** A full scan with the SIM's number: the report that ScanActivity starts. */
    private Activity scanToReport() throws Exception {
        setSimNumber("+1 (555) 010-2345");
        // No dialog needs answering here; next idles the main looper until ScanActivity starts the
        // report, and returns that activity.
        return Launcher.next(Launcher.launch(null));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Job 2: without a SIM number the dialog asks, and the typed number starts the scan trimmed.
    @Test
    public void typedNumberStartsTheScanTrimmed() throws Exception {
        // The cast holds because the launcher activity is ScanActivity, as AppTest checks.
        ScanActivity scan = (ScanActivity) Launcher.launch(null);
        Launcher.answer("  555 0102  ");
        Launcher.next(scan);
        // Reads the database that the scan wrote; getPhoneId gives the key of the phone row to
        // look up.
        SQLiteHelper db = new SQLiteHelper(app);
        // Leading and trailing spaces are gone from the stored number, while the inner space
        // stays.
        assertEquals("555 0102", db.getPhoneProperty(db.getPhoneId(), SQLiteHelper.KEY_LINE1_NUMBER));
    }

    @Test
    public void blankNumberAsksAgainAndCancelStartsNothing() throws Exception {
        ScanActivity scan = (ScanActivity) Launcher.launch(null);
        // Kept so the test can show that a blank answer opens a new dialog instead of leaving the
        // first one up.
        android.app.Dialog first = ShadowAlertDialog.getLatestAlertDialog();
        Launcher.answer("   ");
        assertEquals("Plase enter a phone number", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The negative button cancels whatever the entry holds, so these digits must not reach the
        // scan.
        Launcher.answer("5550102", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Can't continue without a phone number.", ShadowToast.getTextOfLatestToast());
        // The pause and the idle give any delayed or background work time to show itself before
        // the checks that nothing ran.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(scan.getPhoneNumber());
        // An empty label means progress was never shown.
        assertEquals("", text(scan, R.id.progressPercentLbl));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    // Job 3: the phone's details with its number, then every installed app with its flags.
    @Test
    public void scanStoresThePhoneAndEveryApp() throws Exception {
        // Arguments are blockCount, freeBlocks and availableBlocks; the stored free size follows
        // the 100 available blocks, not the 200 free ones.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 200, 100);
        // With external storage removed, media_mounted holds MEDIA_REMOVED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        scanToReport();
        SQLiteHelper db = new SQLiteHelper(app);
        String phoneId = db.getPhoneId();
        assertEquals("000000000000000", phoneId);
        assertEquals("+1 (555) 010-2345", db.getPhoneProperty(phoneId, SQLiteHelper.KEY_LINE1_NUMBER));
        assertEquals(Build.MODEL, db.getPhoneProperty(phoneId, "model"));
        // 1000 blocks of 4096 bytes, 100 of them available
        assertEquals("3.91 Mb", db.getPhoneProperty(phoneId, "internal_storage"));
        // Total 1000 x 4096 = 4,096,000 bytes is 3.91 Mb at 1,048,576 bytes per Mb; free 100 x
        // 4096 = 409,600 bytes is 400 Kb at 1024 bytes per Kb.
        assertEquals("400 Kb", db.getPhoneProperty(phoneId, "internal_storage_free"));
        // Used is total minus available: 900 x 4096 = 3,686,400 bytes, which rounds to 3.52 Mb.
        assertEquals("3.52 Mb", db.getPhoneProperty(phoneId, "internal_storage_used"));
        assertEquals(Environment.MEDIA_REMOVED, db.getPhoneProperty(phoneId, "media_mounted"));
        // The database keeps the label as given; only the report escapes it.
        assertEquals("Contacts <b>Reader</b>", db.getAllAppNames().get("com.example.contacts"));
        assertEquals("1", db.getAppProperty("com.example.contacts", SQLiteHelper.READ_CONTACTS));
        assertEquals("0", db.getAppProperty("com.example.contacts", SQLiteHelper.INJECT_EVENTS));
        // The app's own package is scanned like any installed one; its READ_PHONE_STATE flag is 1
        // once Launcher.install has granted the manifest's permissions.
        assertEquals("1", db.getAppProperty(app.getPackageName(), SQLiteHelper.READ_PHONE_STATE));
        // Only the system package requests INJECT_EVENTS, so the query finds it when the last
        // argument is false and finds nothing when it is true.
        assertArrayEquals(new String[] {"com.example.system"}, db.getAppsByProperty(SQLiteHelper.INJECT_EVENTS, "1", false));
        assertArrayEquals(new String[0], db.getAppsByProperty(SQLiteHelper.INJECT_EVENTS, "1", true));
    }

    // Job 4: the label runs from 0% to 100%, the four checks are ticked, and the report opens.
    @Test
    public void progressRunsToTheReport() throws Exception {
        Activity scan = Launcher.launch(null);
        Launcher.answer("5550102");
        while (text(scan, R.id.progressPercentLbl).isEmpty()) shadowOf(Looper.getMainLooper()).idle();
        // The label turns non-empty once the scan starts showing progress, and its background is
        // then the scanning image.
        TextView label = scan.findViewById(R.id.progressPercentLbl);
        assertEquals(R.mipmap.magnifier_scanning, shadowOf(label.getBackground()).getCreatedFromResId());

        // next returns only after ScanActivity has started another activity, so the checks below
        // see the finished scan.
        Activity report = Launcher.next(scan);
        assertEquals("100%", text(scan, R.id.progressPercentLbl));
        assertEquals(R.mipmap.magnifier_end, shadowOf(label.getBackground()).getCreatedFromResId());
        for (int id : new int[] {R.id.sysEvalChk, R.id.storageChk, R.id.appsVerChk, R.id.logsChk})
            assertTrue(((CheckBox) scan.findViewById(id)).isChecked());
        assertTrue(report instanceof ReportActivity);
        // The scan passes DB_LOADED_PARAM as true; without it the report keeps its defaults, as
        // reportWithoutLoadedDatabaseKeepsItsDefaults shows.
        assertTrue(report.getIntent().getBooleanExtra(ReportActivity.DB_LOADED_PARAM, false));
    }

    // Job 5: side-loading (85 x 4), USB debugging (80 x 4), location (10 x 1) and one user app
    // reading contacts (50 x 2) give 770 / 11 = 70%, MEDIUM. The system app is left out.
    @Test
    public void reportScoresTheScannedDevice() throws Exception {
        // Turns on all three device features: USB debugging, side-loading and GPS.
        setDevice(true, true, true);
        String html = Launcher.reportHtml(scanToReport());
        assertTrue(html, html.contains("id=\"percent\">70%<"));
        assertTrue(html.contains("id=\"description\">MEDIUM<"));
        // Three device features and one app; the system app adds neither an app nor the 90 x 4
        // weight of its INJECT_EVENTS.
        assertTrue(html.contains("id=\"features\">3<"));
        assertTrue(html.contains("id=\"apps\">1<"));
        assertTrue(html.contains("USB Debugging Allowed") && html.contains("Side-loading Allowed"));
        // The label shows up HTML-escaped inside the feature's list of apps.
        assertTrue(html.contains("Read Contacts<p class=\"level\">MODERATE RISK</p><p>Apps using this feature:</p>"
                + "<ul><li>Contacts &lt;b&gt;Reader&lt;/b&gt;</li>"));
        assertTrue(html.contains("Apps using Location Services:</p><ul><li>Contacts &lt;b&gt;Reader&lt;/b&gt;</li>"));
        assertFalse(html.contains("System Injector"));
    }

    /** Stores a scan with the real collector alone, then opens the report on it. */
    private String reportOf(String... permissions) throws Exception {
        // Removes setUp's two packages so that the score comes only from the device settings and
        // this one package.
        shadowOf(app.getPackageManager()).deletePackage("com.example.contacts");
        shadowOf(app.getPackageManager()).deletePackage("com.example.system");
        installApp("com.example.risky", "Risky", false, permissions);
        // Calling doInBackground runs the collector on the test thread, so the scan is stored
        // without answering the phone dialog or waiting for a started activity.
        new CollectorTask().doInBackground((ScanActivity) Launcher.launch(null));
        // DB_LOADED_PARAM true makes the report read the stored scan, just as it does when
        // ScanActivity starts it.
        Intent intent = new Intent(app, ReportActivity.class).putExtra(ReportActivity.DB_LOADED_PARAM, true);
        return Launcher.reportHtml(Launcher.start(intent));
    }

    @Test
    public void scoreIsTheWeightedMeanWithItsBounds() throws Exception {
        // All device features are off, so only the package's permissions count toward each score
        // below.
        setDevice(false, false, false);
        // profile_read 15 x 1: LOW, without the two device features that are off
        String low = reportOf("android.permission.READ_PROFILE");
        assertTrue(low.contains(">15%</span> <span id=\"description\">LOW<"));
        assertFalse(low.contains("USB Debugging Allowed") || low.contains("Side-loading Allowed"));
        // change_wifi_state 25 x 1: MEDIUM from 25
        assertTrue(reportOf("android.permission.CHANGE_WIFI_STATE").contains(">25%</span> <span id=\"description\">MEDIUM<"));
        // delete_packages 75 x 4: MEDIUM up to 75
        assertTrue(reportOf("android.permission.DELETE_PACKAGES").contains(">75%</span> <span id=\"description\">MEDIUM<"));
        // delete_packages 75 x 4 and reboot 42 x 2: (300 + 84) / 6 = 64
        assertTrue(reportOf("android.permission.DELETE_PACKAGES", "android.permission.REBOOT").contains(">64%<"));
        // inject_events 90 x 4: HIGH
        assertTrue(reportOf("android.permission.INJECT_EVENTS").contains(">90%</span> <span id=\"description\">HIGH<"));
    }

    @Test
    public void reportWithoutLoadedDatabaseKeepsItsDefaults() throws Exception {
        // Features are on and a scan that would score 90% is stored, yet the report opened below
        // must show none of it.
        setDevice(true, true, true);
        reportOf("android.permission.INJECT_EVENTS");
        // Without DB_LOADED_PARAM the report does not read the stored scan.
        Activity report = Launcher.start(new Intent(app, ReportActivity.class));
        // The report screen also handles the settings menu item.
        assertTrue(shadowOf(report).clickMenuItem(R.id.action_settings));
        String html = Launcher.reportHtml(report);
        // A 0% score maps to LOW, as 15% does.
        assertTrue(html.contains("id=\"percent\">0%</span> <span id=\"description\">LOW<"));
        assertTrue(html.contains("id=\"features\">0<"));
        assertTrue(html.contains("id=\"apps\">0<"));
    }
}
