package com.velnonia.msa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.velnonia.msa.util.PhoneDataUtil;
import com.velnonia.msa.util.SQLiteHelper;

import java.util.concurrent.TimeUnit;

/**
 * Scan activity displays lines checking off stages of the scanning process along with a screen
 * linked to the progression of the scan.
 */

public class ScanActivity extends ActionBarActivity {

    private CollectionProgressTask _progressTask; //used to show progress bar
    private CollectorTask _collector; //the task used for the scan
    private String _phoneNumber; //variable for phone number that we will use
    private String _providerId; //the provider id

    public static final String PROVIDER_ID_PARAM =
            "com.velnonia.msa.PROVIDER_ID_PARAM";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        //save the provider id
        _providerId = getIntent().getStringExtra(PROVIDER_ID_PARAM);

        //see if we can get a phone number
        PhoneDataUtil pu = new PhoneDataUtil(this);
        // A blank or missing line number falls back to asking the user.
        String phoneNumber = pu.getPhone().getLine1Number();

        //if it cannot be retrieved, then we should ask for it via alert.
        if (phoneNumber == null || phoneNumber.trim().length() == 0)
            askForPhone();
        else
            continueWithScan(phoneNumber);
    }

    /**
     * Asks for a phone number via dialog, and then it will continue with the scan
     */
    public void askForPhone() {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);

        new AlertDialog.Builder(this)
            .setTitle("Can't get phone number")
            .setMessage("We were unable to detect your mobile phone number.  Please enter it below:")
            .setView(input)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Blank input shows a toast and reopens the dialog, so the scan starts only
                    // once a non-blank, trimmed number is given.
                    if (input.getText().toString().trim().length() == 0) {
                        Context context = getApplicationContext();
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(context, "Plase enter a phone number", duration);
                        toast.show();
                        askForPhone();
                    }
                    else continueWithScan(input.getText().toString().trim());
                }
            }
        )

        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            // Cancelling leaves the screen without starting either task.
            public void onClick(DialogInterface dialog, int whichButton) {
                Context context = getApplicationContext();
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, "Can't continue without a phone number.", duration);
                toast.show();
            }
        })

        .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Continue with the scan.
     * @param phoneNumber The phone number to use
     */
    public void continueWithScan(String phoneNumber) {
        // This must be set before the collector starts, because CollectorTask reads
        // getPhoneNumber().
        _phoneNumber = phoneNumber;
        _collector = new CollectorTask();
        // THREAD_POOL_EXECUTOR lets both tasks run at once. On the serial executor the animation
        // would start only after the collector finished.
        _collector.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        _progressTask = new CollectionProgressTask();
        _progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Called from CollectionProgressTask to signal progress completed.
     */
    public void progressTaskFinished() {
        SQLiteHelper result = null;
        // Called on the progress task's background thread, so this wait does not block the UI. A
        // timeout after 30 s, an exception or an interrupt leave result null, and the report then
        // shows its defaults.
        try { result = _collector.get(30000, TimeUnit.MILLISECONDS); }
        catch (Exception e) { /*result stays null*/ }

        Intent intent = new Intent(this, ReportActivity.class);
        // Only a flag is passed. ReportActivity reopens the database itself.
        intent.putExtra(ReportActivity.DB_LOADED_PARAM, result != null);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public String getProviderId() { return _providerId; }
    public String getPhoneNumber() { return _phoneNumber; }
}
