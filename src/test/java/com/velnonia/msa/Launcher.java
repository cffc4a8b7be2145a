package com.velnonia.msa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: Robolectric hosts the app, and this does for it only what Android would do. It
 * installs the app, starts the manifest's launcher activity, answers the phone number dialog as a
 * person would, runs the main looper until the scan starts the report, and writes what the
 * report shows to target/report.html.
 * With a provider id it first starts the S3 stand-in, which keeps the upload under target/s3.
 * <pre>mvn -B test -Dtest=Launcher -Dphone=5550102345 [-Dprovider=p1]</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        String provider = System.getProperty("provider");
        File s3 = new File("target/s3");
        Process standIn = provider == null ? null : startS3StandIn(s3);
        install();
        Activity scan = launch(provider);
        if (ShadowAlertDialog.getLatestAlertDialog() != null)
            answer(System.getProperty("phone"));
        String html;
        try {
            html = reportHtml(next(scan));
        } finally {
            if (standIn != null) standIn.destroy();
        }
        if (provider != null)
            System.out.println("Uploaded: " + Arrays.toString(new File(s3, "NdfConnector/" + provider).listFiles()));
        File report = new File("target/report.html");
        Files.write(report.toPath(), html.getBytes(StandardCharsets.UTF_8));
        Matcher risk = Pattern.compile("id=\"percent\">([^<]*)<.*id=\"description\">([^<]*)<",
                Pattern.DOTALL).matcher(html);
        risk.find();
        System.out.println("Risk: " + risk.group(1) + " " + risk.group(2) + ", report: " + report.getAbsolutePath());
    }

    /** Grants the permissions that the manifest asks for, as an install does, and gives the device an id. */
    static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("000000000000000");
    }

    /** Starts the S3 stand-in, stubs/S3StandIn.java, as its own process and waits until it listens. */
    static Process startS3StandIn(File folder) throws Exception {
        Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/S3StandIn.java",
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"),
                folder.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/s3-stand-in.log"))).start();
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return standIn;
            } catch (IOException e) {
                if (tries == 200 || !standIn.isAlive()) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Starts the launcher activity through the launcher intent, with the provider id when one is given. */
    static Activity launch(String providerId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (providerId != null) intent.putExtra(ScanActivity.PROVIDER_ID_PARAM, providerId);
        return start(intent);
    }

    /** Types the text into the latest dialog's entry and presses the button, as a person would. */
    static void answer(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(String text) {
        answer(text, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Keeps the main looper running until the activity starts another one, then starts that one
     * from exactly the intent that was sent.
     */
    static Activity next(Activity from) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("No activity started");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The HTML that the report's WebView was given. */
    static String reportHtml(Activity report) {
        return shadowOf((WebView) report.findViewById(R.id.reportWebView)).getLastLoadDataWithBaseURL().data;
    }
}
