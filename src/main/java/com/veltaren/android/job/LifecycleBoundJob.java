/*
 * Base for jobs whose work lives in onSafeRun, which onRun calls directly; runSyncDbBlock runs a
 * block at once inside one transaction of the injected DBHelper's DAO session.
 */
package com.veltaren.android.job;

import com.veltaren.android.dao.DBHelper;

import javax.inject.Inject;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    @Inject
    transient DBHelper dbHelper;

    public LifecycleBoundJob(boolean requiresNetwork, String groupId) {
        super(requiresNetwork, groupId);
    }

    @Override
    public void onRun() throws Throwable {
        onSafeRun();
    }

    protected abstract void onSafeRun() throws Exception;

    /**
     * Runs the block at once, inside one database transaction.
     */
    protected void runSyncDbBlock(Runnable block) {
        dbHelper.getDaoSession().runInTx(block);
    }
}
