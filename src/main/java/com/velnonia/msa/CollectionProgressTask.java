/*
 * Runs a timed, randomized progress display on the scan screen on a background thread, separate
 * from the real data collection. doInBackground moves through fixed percentage bands with pauses
 * of 0.5–1 second. Each label and each of four checkbox ticks is sent to the UI thread through
 * setProgress and check, which wrap the value in a small Runnable for Activity.runOnUiThread. When
 * the sequence ends, or a sleep is interrupted, it calls progressTaskFinished on the same
 * ScanActivity, which moves on to the report. Only act[0] is used.
 */
package com.velnonia.msa;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Random;

/**
 * Task used to show the progress bar while the collector is running.
 */
public class CollectionProgressTask extends AsyncTask<ScanActivity, Long, Object> {

    protected Object doInBackground(final ScanActivity... act) {
        Random rnd = new Random();
        // Seeding from the clock gives a different series of jumps and pauses on each run.
        rnd.setSeed(System.currentTimeMillis());

        setProgress(act[0], "0%");

        try {
            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], "5%");

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            // nextDouble() is in [0,1), so times 6, truncated, gives 0–5, and adding 6 gives
            // 6%–11%. That keeps the label between the fixed 5% and the next band, which starts at
            // 13%.
            setProgress(act[0], ((int) (rnd.nextDouble() * 6) + 6) + "%");
            check(act[0], R.id.sysEvalChk);

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], ((int) (rnd.nextDouble() * 5) + 13) + "%");

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], ((int) (rnd.nextDouble() * 2) + 19) + "%");
            check(act[0], R.id.storageChk);

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], ((int) (rnd.nextDouble() * 5) + 22) + "%");

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], ((int) (rnd.nextDouble() * 17) + 28) + "%");

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], ((int) (rnd.nextDouble() * 9) + 46) + "%");

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], ((int) (rnd.nextDouble() * 9) + 56) + "%");
            check(act[0], R.id.appsVerChk);

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            // Widest band: 0–23 plus 66 gives 66%–89%, just below the 91%–94% band that follows.
            setProgress(act[0], ((int) (rnd.nextDouble() * 24) + 66) + "%");

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], ((int) (rnd.nextDouble() * 4) + 91) + "%");

            Thread.sleep(500 + (long) (rnd.nextDouble() * 500)); //wait 0.5 - 1 second

            setProgress(act[0], "95%");
            check(act[0], R.id.logsChk);

            // The pause before 100% is longer than the others, 1–3 seconds.
            Thread.sleep(1000 + (long) (rnd.nextDouble() * 2000)); //wait 1 - 3 seconds

            setProgress(act[0], "100%");

            Thread.sleep(1000 + (long) (rnd.nextDouble() * 1000)); //wait 1 - 2 seconds
        } catch (InterruptedException e) {}

        // The empty catch falls through to here, so the handoff happens whether the sequence
        // finished or was interrupted. ScanActivity then waits on the collector's result from this
        // background thread.
        act[0].progressTaskFinished();

        return null;

    }

    /* Utility methods to update UI */

    private void setProgress(Activity activity, String txt) {
        // Views may only be changed on the UI thread, so the change is queued there rather than
        // applied here.
        activity.runOnUiThread(new ProgressRunnable(activity, txt));
    }

    private void check(Activity activity, int resid) {
        // Every call ticks the box; nothing unticks it.
        activity.runOnUiThread(new CheckRunnable(activity, resid, true));
    }

    //Runnable used as parameter to Activity.runOnUiThread
    class CheckRunnable implements Runnable {
        protected Activity _act;
        protected int _resid;
        protected boolean _checked;

        CheckRunnable(Activity act, int resid, boolean checked) {
            _act = act;
            _resid = resid;
            _checked = checked;
        }

        public void run() {
            // The view is looked up only when the Runnable runs on the UI thread.
            CheckBox chk = _act.findViewById(_resid);
            chk.setChecked(_checked);
        }
    };

    //Runnable used as parameter to Activity.runOnUiThread
    class ProgressRunnable implements Runnable {
        protected Activity _act;
        protected String _txt;

        ProgressRunnable(Activity act, String txt) {
            _act = act;
            _txt = txt;
        }

        public void run() {
            TextView progress = _act.findViewById(R.id.progressPercentLbl);
            if (progress != null) progress.setText(_txt);
            // The image is switched only when the text is exactly "0%" or "100%".
            if (_txt.equals("100%")) //change the picture when 100%
                progress.setBackground(_act.getResources().getDrawable(R.mipmap.magnifier_end));
            if (_txt.equals("0%")) //change the picture when 0%
                progress.setBackground(_act.getResources().getDrawable(R.mipmap.magnifier_scanning));
        }
    };

}
