/*
 * Wraps a job queue whose injector fills each job's @Inject fields from the application's Dagger
 * graph. It is a Dagger singleton, so every caller shares one queue. addJob passes each job's own
 * priority value to the queue.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's one job queue; each job's fields are filled from the app's graph when it is added.
 */
@Singleton
public class JobExecuter {

    private final JobManager jobManager;

    @Inject
    JobExecuter(final UdemyApplication udemyApplication) {
        jobManager = new JobManager(udemyApplication, new Configuration.Builder(udemyApplication)
                .injector(new DependencyInjector() {
                    @Override
                    public void inject(BaseJob job) {
                        // The graph is fetched at inject time rather than here, and by then the
                        // application has already assigned it. Each job class must be listed in
                        // the module's injects.
                        udemyApplication.getObjectGraph().inject(job);
                    }
                })
                .build());
    }

    public void addJob(UdemyBaseJob job) {
        jobManager.addJob(job.getPriority().value, job);
    }
}
