/*
 * Builds the security report from the data the scan stored. When the intent says the data loaded,
 * it reads the phone's settings and each app's permission flags through SQLiteHelper. Each finding
 * becomes an HTML list item and a term in a weighted average: risk times weight is added to
 * riskLevelSum, and the weight is added to riskN. The rounded average, its label, the two counts
 * and the two HTML fragments fill the report.html asset template, which a WebView shows. Without
 * loaded data or a phone id, the report keeps "0%", "LOW", zero counts and empty lists.
 */
package com.velnonia.msa;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.velnonia.msa.util.SQLiteHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ReportActivity extends ActionBarActivity {

    /**
     * ScanActivity sets this boolean extra. When it is absent it reads as false, and the defaults
     * below are shown.
     */
    public static final String DB_LOADED_PARAM = "DB_LOADED_PARAM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        boolean loaded = getIntent().getBooleanExtra(DB_LOADED_PARAM, false);
        // These defaults reach the template unchanged whenever nothing is loaded or no finding
        // adds weight.
        String riskPercent = "0%";
        String riskDescription = "LOW";
        StringBuilder riskyFeatures = new StringBuilder();
        StringBuilder riskyApps = new StringBuilder();
        int riskyFeatureCount = 0;
        int riskyAppCount = 0;

        if (loaded) {
            // The score is a weighted mean: the sum of risk×weight over the sum of the weights.
            double riskLevelSum = 0;
            double riskN = 0;
            SQLiteHelper sqlHelper = new SQLiteHelper(getApplicationContext());
            // Maps app id to app label; only used to print names under each finding.
            HashMap<String, String> appNames = sqlHelper.getAllAppNames();
            // A null phone id means no phone row was stored, and the report then keeps its
            // defaults.
            String phoneId = sqlHelper.getPhoneId();
            String[] appids;

            if (phoneId != null) {

                /* "sideload_allow" == "install_non_market_apps" */
                if ("install_non_market_apps".equals(sqlHelper.getPhoneProperty(phoneId, "sideload_allow"))) {
                    // Sideloading counts as risk 85 with weight 4, so it adds 340 and 4, the same
                    // as one weight-4 app feature scored 85.
                    riskLevelSum += 0.85 * 400;
                    riskN += 4;
                    riskyFeatures.append("<li class=\"high\">Side-loading Allowed\n" +
                            "               <p class=\"level\">HIGH RISK</p>\n" +
                            "<p>Allows the installation of non-market application through direct installation from a browser or storage device.</p>\n" +
                            "<p>RECOMMENDATION:<br/>\n" +
                            "Disable side-loading or evaluate the need to continue using it.</p>" +
                            "              </li>\n");
                    riskyFeatureCount++;
                }

                /* "usb_allow" == "adb_enabled" */
                if ("adb_enabled".equals(sqlHelper.getPhoneProperty(phoneId, "usb_allow"))) {
                    // USB debugging counts as risk 80 with weight 4, so it adds 320 and 4.
                    riskLevelSum += 0.8 * 400;
                    riskN += 4;
                    riskyFeatures.append("<li class=\"high\">USB Debugging Allowed\n" +
                            "               <p class=\"level\">HIGH RISK</p>\n" +
                            "USB debugging allows interaction between a USB connected computer and your phone.  This could potentially cause harm on your phone or the connected computer.  It is primarily used for programming purposes.\n" +
                            "<p>RECOMMENDATION:<br/>\n" +
                            "Disable USB Debugging when not needed for programming purposes.</p>" +
                            "              </li>\n");
                    riskyFeatureCount++;
                }

                /* "location" == "true" */
                if ("true".equals(sqlHelper.getPhoneProperty(phoneId, "location"))) {
                    // Location adds risk 10 with weight 1, so it barely moves the average; the
                    // apps listed below add no further weight.
                    riskLevelSum += 10;
                    riskN += 1;
                    riskyFeatures.append("<li class=\"low\">Location Services Enabled\n" +
                            "            <p class=\"level\">MEDIUM RISK</p>\n" +
                            " <p>Location services while extremely useful may lead to involuntary personal information disclosure.</p>\n");
                    appids = sqlHelper.getAppsByProperty("access_location_fine", "1", true);
                    // The app sub-list is written only when at least one app has the flag, which
                    // avoids an empty list element.
                    if (appids.length > 0) {
                        riskyFeatures.append("<p>Apps using Location Services:</p><ul>");
                        for (String appId : appids) {
                            // Labels are escaped because they come from installed apps.
                            riskyFeatures.append("<li>").append(escapeHtml(appNames.get(appId))).append("</li>");
                        }
                        riskyFeatures.append("</ul>");
                    }
                    riskyFeatures.append("<p>RECOMMENDATION:<br/>\n" +
                            "Disable location services when not needed.</p>" +
                            "</li>");
                    riskyFeatureCount++;
                }

                // Each definition is queried separately, and the array order sets the order of
                // sections in the report.
                for (AppRisk ar : riskAppDefinitions) {
                    appids = sqlHelper.getAppsByProperty(ar._key, "1", true);
                    // Features that no app uses produce no section and add nothing to the score.
                    if (appids.length > 0) {
                        riskyApps.append("<li class=\"");
                        // The weight also picks the CSS class and the label: 4 high, 2 moderate, 1
                        // low.
                        switch (ar._mul) {
                            case 4:
                                riskyApps.append("high\">").append(ar._title).append("<p class=\"level\">HIGH RISK</p>");
                                break;
                            case 2:
                                riskyApps.append("medium\">").append(ar._title).append("<p class=\"level\">MODERATE RISK</p>");
                                break;
                            case 1:
                                riskyApps.append("low\">").append(ar._title).append("<p class=\"level\">LOW RISK</p>");
                        }
                        // Each app with the feature adds risk×weight. For example, two apps with
                        // record_audio (5, 1) add 10 and 2, while one app with install_packages
                        // (95, 4) adds 380 and 4.
                        riskLevelSum += ar._risk * ar._mul * appids.length;
                        riskN += ar._mul * appids.length;
                        // Apps are counted per feature, so an app listed under three features
                        // counts three times.
                        riskyAppCount += appids.length;
                        riskyApps.append("<p>Apps using this feature:</p><ul>");
                        for (String appId : appids) {
                            riskyApps.append("<li>").append(escapeHtml(appNames.get(appId))).append("</li>");
                        }
                        riskyApps.append("</ul>");
                        // The description text is appended without escaping, so it is treated as
                        // HTML.
                        riskyApps.append("<p>").append(ar._text).append("</p></li>");
                    }
                }

                // This guards against dividing by zero when no finding added weight.
                if (riskN > 0) {
                    // For example, sideloading alone gives 340/4 = 85, which is HIGH. Adding
                    // location gives 350/5 = 70, which is MEDIUM.
                    long risklevel = Math.round(riskLevelSum / riskN);
                    riskPercent = risklevel + "%";
                    // Bands: below 25 is LOW, 25 to 75 inclusive is MEDIUM, and above 75 is HIGH.
                    if (risklevel < 25)
                        riskDescription = "LOW";
                    else if (risklevel <= 75)
                        riskDescription = "MEDIUM";
                    else
                        riskDescription = "HIGH";
                }
            }
        }

        WebView wv = (WebView) findViewById(R.id.reportWebView);
        String html = "";
        AssetManager assets = getApplicationContext().getResources().getAssets();
        try {
            InputStream inputStream = assets.open("report.html");
            // The template is read in one read into a buffer sized by available().
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            // The bytes are decoded with the platform default charset.
            String format = new String(b);
            // The template's format specifiers take six strings in this order: percent,
            // description, feature count, app count, features HTML, apps HTML. Any literal percent
            // sign in the template must be written as %%, or String.format throws.
            html = String.format(format, riskPercent, riskDescription, ""+riskyFeatureCount, ""+riskyAppCount, riskyFeatures.toString(), riskyApps.toString());
            inputStream.close();
        } catch (IOException e) {
            Log.e(ReportActivity.class.getName(), "Couldn't open report", e);
        }
        // The asset base URL lets relative links in report.html resolve to bundled assets. If the
        // template fails to load, html stays empty and a blank page is shown.
        wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    //app labels come from installed apps and must not be interpreted as markup
    private static String escapeHtml(String text) {
        // A null input, such as an id missing from appNames, is returned as null.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * One row of the permission table. _key is the property queried per app, _risk is a score (the
     * entries use 5 to 100), _mul is its weight, and _title and _text are shown in the report.
     */
    protected class AppRisk {
        public final String _key;

        public final String _title;
        public final int _risk;
        public final int _mul;
        public final String _text;

        public AppRisk(String key, String title, int risk, int mul, String text) {
            _key = key;
            _title = title;
            _risk = risk;
            // Only 1, 2 and 4 match a case in the switch that writes the section heading.
            _mul = mul; //1,2,4
            _text = text;
        }
    }

        /**
         * Each definition with at least one matching app adds a section and weighted terms to the
         * score. Changing _risk or _mul here changes both the score and the heading label.
         */
        private final AppRisk [] riskAppDefinitions = new AppRisk[] {

                new AppRisk( "bluetooth_privileged", "Pair Bluetooth without Consent", 95, 4, "Allows applications to pair bluetooth devices without user interaction, and to allow or disallow phonebook access or message access."),
                new AppRisk( "call_privileged", "Initiate Call without Dialer or Consent", 75, 2, "Allows an application to call any phone number, including emergency numbers, without going through the Dialer user interface for the user to confirm the call being placed."),
                new AppRisk( "brick", "Brick Device", 100, 4, "Allows the applications to render the phone inoperable.  It\u2019s use is extremely limited and typically restricted."),
                new AppRisk( "capture_video_secure", "Capture Secure Video", 80, 4, "Allows an application to capture secure video output."),
                new AppRisk( "change_network_state", "Change network State", 25, 1, "Allows applications to change network connectivity state. "),
                new AppRisk( "change_wifi_state", "Change Wi-Fi State", 25, 1, "Allows applications to change Wi-Fi connectivity state. "),
                new AppRisk( "clear_app_cache", "Clear App Cache", 45, 2, "Allows an application to clear the caches of all installed applications on the device."),
                new AppRisk( "delete_packages", "Uninstall Apps", 75, 4, "Allows an application to delete/uninstall packages."),
                new AppRisk( "factory_test", "Run Factory Test", 55, 2, "Run as a manufacturer test application, running as the root user. This permissions is rarely required."),
                new AppRisk( "force_back", "Force back on other apps", 35, 1, "Allows an application to force a BACK operation on whatever is the top activity."),
                new AppRisk( "inject_events", "Inject Events", 90, 4, "Allows an application to inject user events (keys, touch, trackball) into the event stream and deliver them to ANY window, effectively controlling another app."),
                new AppRisk( "install_packages", "Install Packages", 95, 4, "Allows an application to install packages."),
                new AppRisk( "mount_format_filesystem", "Format Removable Storage", 100, 4, "Allows formatting file systems for removable storage, effectively wiping out all stored data."),
                new AppRisk( "process_outgoing_calls", "Intercept Outgoing Calls", 90, 4, "Allows an application to see the number being dialed during an outgoing call with the option to redirect the call to a different number or abort the call altogether."),
                new AppRisk( "contacts_read", "Read Contacts", 50, 2, "Allows an application to read the user's contacts data.  Some apps do require this permission for proper operation."),
                new AppRisk( "read_frame_buffer", "Perform Screen Capture", 40, 2, "Allows an application to take screen shots and more generally get access to the frame buffer data. This could potentially pose a privacy risk."),
                new AppRisk( "read_logs", "Read System Level Logs", 35, 2, "Allows an application to read the low-level system log files. The risk is elevated the system log contain passwords or other sensitive information."),
                new AppRisk( "profile_read", "Read User Profile", 15, 1, "Allows an application to read the user's personal profile data."),
                new AppRisk( "reboot", "Reboot Device", 42, 2, "Required to be able to reboot the device."),
                new AppRisk( "record_audio", "Record Audio", 5, 1, "Allows an application to record audio.  While typically safe, a malicious attacker could use the capability to spy on users."),
                new AppRisk( "secure_settings_write", "Write Secure Settings", 75, 4, "Allows an application to read or write the secure system settings. Typically, this is not required and any apps using this permissions should be evaluated."),
                new AppRisk( "voicemail_write", "Modify or Remove Voicemails", 40, 2, "Allows an application to modify and remove existing voicemails in the system."),

        };

}
