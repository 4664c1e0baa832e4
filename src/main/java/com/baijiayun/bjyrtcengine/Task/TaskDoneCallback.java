package com.baijiayun.bjyrtcengine.Task;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.concurrent.CountDownLatch;

/**
 * Handed to a running task; done() releases the worker to run the next task.
 */
public class TaskDoneCallback {

    private static final String TAG = "bjyrtc-ApiTaskQueue";

    private final Thread mWorker;
    private final ApiTask mTask;
    private final CountDownLatch mLatch;

    TaskDoneCallback(ApiTaskQueue.TaskThread worker, ApiTask task, CountDownLatch latch) {
        mWorker = worker;
        mTask = task;
        mLatch = latch;
    }

    public void done() {
        LogUtil.v(TAG, "Task [" + mTask.getTaskName() + "] signals done to " + mWorker.getName());
        mLatch.countDown();
    }
}
