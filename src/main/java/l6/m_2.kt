/*
 * Runs the periodic list update as JobScheduler job 89. M builds the job with any network and the
 * given period and schedules it, replacing a pending job with the same id; b cancels that id.
 * onStartJob returns false, telling the system the job is done once ListLoader.update has
 * returned, and onStopJob asks for no retry.
 */
package l6

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import loader.ListLoader

/** Job 89, the periodic list update: M schedules it, b cancels it, and the job runs the update. */
class m_2 : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        ListLoader.update(this)
        return false
    }

    override fun onStopJob(params: JobParameters?) = false

    companion object {
        @JvmStatic
        fun M(context: Context, intervalMillis: Long) {
            val job = JobInfo.Builder(89, ComponentName(context, m_2::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(intervalMillis)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }

        @JvmStatic
        fun b(context: Context) = (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancel(89)
    }
}
