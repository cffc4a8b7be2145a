/*
 * Gathers device and installed-app data on a background thread and stores it through SQLiteHelper.
 * The steps run in this order: empty the database, write the phone row with the number that
 * ScanActivity collected, store each installed app with a system flag, then upload if a provider
 * id is set. It returns the helper, and ScanActivity's get() on this task uses a non-null result
 * to tell the report the data loaded.
 */
package com.velnonia.msa;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.velnonia.msa.model.App;
import com.velnonia.msa.model.Phone;
import com.velnonia.msa.util.AppDataUtil;
import com.velnonia.msa.util.PhoneDataUtil;
import com.velnonia.msa.util.SQLiteHelper;

import java.util.List;

/**
 * Collector Task used to call the collector asynchronously.  This will accumulate all the data
 * to load into the database and this could take a bit of time.
 */
public class CollectorTask extends AsyncTask<ScanActivity, Long, SQLiteHelper> {

    protected SQLiteHelper doInBackground(final ScanActivity... act) {
        PhoneDataUtil phoneUtil = new PhoneDataUtil(act[0]);
        AppDataUtil appUtil = new AppDataUtil(act[0]);

        SQLiteHelper sqlHelper = new SQLiteHelper(act[0].getApplicationContext());
        // Clearing first means the report reads only this scan's phone and apps.
        sqlHelper.emptyDB();
        Phone phone = phoneUtil.getPhone();
        sqlHelper.addPhone(phone, act[0].getPhoneNumber());

        PackageManager pm = act[0].getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            Log.d("test", "App: " + applicationInfo.loadLabel(pm) +
                    " Package: " + applicationInfo.packageName);
            try {
                // The phone id links each app row to the phone row written just above.
                App app = appUtil.getApp(applicationInfo, phone.getID());
                // The flag is true when either bit is set, so preinstalled apps count as system
                // apps even after they have been updated.
                sqlHelper.addApp(app, (applicationInfo.flags &
                        (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
            }
            catch (Exception e) {
                // A failure on one app is logged and skipped, so the rest are still stored.
                Log.w("Error adding app", e.getMessage());
            }
        }

        //send to s3 if a provider id is specified
        if (act[0].getProviderId() != null && act[0].getProviderId().length() > 0) {
            // An interrupted upload is ignored, and the helper is still returned as a result.
            try { sqlHelper.uploadToS3(act[0].getProviderId()); }
            catch(InterruptedException e) {}
        }

        // The result is non-null even when the upload was skipped, so the report treats the data
        // as loaded.
        return sqlHelper;
    }

}
