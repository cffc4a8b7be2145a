/*
 * Checks that a scan started with a provider id uploads its database to S3, here served by the
 * local HTTPS process that Launcher.startS3StandIn starts once for the class. That process writes
 * each PUT under the temporary folder as bucket/key, so each test finds its upload as a file in
 * NdfConnector/<provider>. Object keys follow <provider>-<middle part>-<yyMMdd>.mdf.
 */
package com.velnonia.msa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.velnonia.msa.util.SQLiteHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Because it is a class rule, the folder exists before startStandIn runs and is deleted after
     * stopStandIn.
     */
    @ClassRule
    public static TemporaryFolder s3 = new TemporaryFolder();
    private static Process standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = Launcher.startS3StandIn(s3.getRoot());
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    // Job 6: with a provider id the scanned database lands in the bucket under its key.
    @Test
    public void scanWithProviderUploadsTheDatabase() throws Exception {
        Launcher.install();
        // With a SIM number set, no dialog appears; this number's digits, 15550102345, become the
        // key's middle part.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("+1 (555) 010-2345");
        Launcher.next(Launcher.launch("p1"));

        String date = new SimpleDateFormat("yyMMdd").format(new Date());
        // Lists every object stored for provider p1; the assertion below requires exactly one.
        File[] objects = new File(s3.getRoot(), "NdfConnector/p1").listFiles();
        assertArrayEquals(new File[] {new File(s3.getRoot(), "NdfConnector/p1/p1-15550102345-" + date + ".mdf")}, objects);
        File database = new File(new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().getPath());
        // The upload must equal the local database file byte for byte.
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(objects[0].toPath()));

        SQLiteDatabase uploaded = SQLiteDatabase.openDatabase(objects[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor phone = uploaded.rawQuery("select p.id, v.value from phone p join phone_props v on v.id = p.id where v.name = ?",
                new String[] {SQLiteHelper.KEY_LINE1_NUMBER});
        phone.moveToNext();
        assertEquals("000000000000000", phone.getString(0));
        assertEquals("+1 (555) 010-2345", phone.getString(1));
        assertEquals(1, phone.getCount());
        phone.close();
        uploaded.close();
    }

    // A device without an id stores its phone row without one: the key's number part is empty.
    @Test
    public void deviceWithoutIdStillUploads() throws Exception {
        Launcher.install();
        // Clears the id that Launcher.install set just before.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(null);
        ScanActivity scan = (ScanActivity) Launcher.launch("p2");
        // This test sets no SIM number, so the dialog asks for one and gets this answer.
        Launcher.answer("5550102");
        Activity report = Launcher.next(scan);

        String date = new SimpleDateFormat("yyMMdd").format(new Date());
        assertTrue(new File(s3.getRoot(), "NdfConnector/p2/p2--" + date + ".mdf").exists());
        // The report still receives DB_LOADED_PARAM true after this upload.
        assertTrue(report.getIntent().getBooleanExtra(ReportActivity.DB_LOADED_PARAM, false));
    }
}
