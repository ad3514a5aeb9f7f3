/*
 * Scheduled job whose only action is writing a debug log line when the system starts it.
 */
package com.brilato.climapoa;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("DEBUG", "-----> EXECUTEI TASK.");
        // Returning false tells the scheduler the job is already finished, so no jobFinished call
        // is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }
}
