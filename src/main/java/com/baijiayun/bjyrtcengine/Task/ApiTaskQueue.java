/*
 * Runs queued API tasks one at a time on a single worker thread. start clears the queue and
 * launches the worker, then waits until it is running; addTask appends to the queue. The worker
 * takes each task, hands it a TaskDoneCallback holding a one-count latch, and waits on that latch
 * before taking the next task. stop clears pending tasks and enqueues a TaskStop sentinel that
 * ends the loop. containsTask lets callers check whether a named task is still queued.
 */
package com.baijiayun.bjyrtcengine.Task;

import org.webrtc.ThreadUtils;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

public class ApiTaskQueue {

    private static final String TAG = "bjyrtc-ApiTaskQueue";

    /**
     * Upper bound on waiting for one task: if its latch is not counted down within 10000 ms, the
     * worker logs the task as done and moves on to the next one.
     */
    private static final int TASK_EXECUTE_TIMEOUT_MS = 10000;

    private String mCurrentTask;
    BlockingDeque<ApiTask> mTaskQueue = new LinkedBlockingDeque<>();
    private TaskThread mThread;

    public synchronized void addTask(ApiTask task) {
        if (mTaskQueue != null) {
            mTaskQueue.add(task);
        }
    }

    public boolean containsTask(String taskName) {
        // Looks only at tasks still waiting in the queue, not the one the worker has taken. Names
        // match case-insensitively, so "taskunpublish" matches "TaskUnpublish".
        if (mTaskQueue.isEmpty()) {
            return false;
        }

        for (ApiTask task : mTaskQueue) {
            if (task.getTaskName().compareToIgnoreCase(taskName) == 0) { return true; }
        }

        return false;
    }

    public synchronized void start() {
        // Tasks added before start are discarded here.
        mTaskQueue.clear();

        if (mThread == null) {
            mThread = new TaskThread();
            mThread.start();
            mThread.awaitStarted();
        }

        LogUtil.i(TAG, "ApiTask thread start...");
    }

    public synchronized void stop() {
        mTaskQueue.clear();
        // Clearing running alone cannot end a worker blocked in take(), so the TaskStop sentinel
        // is queued to wake it; join then waits at most 3000 ms.
        mThread.requestStop();
        mTaskQueue.add(new TaskStop());

        try {
            mThread.join(3 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mThread = null;
        LogUtil.i(TAG, "ApiTask thread stopped...");
    }

    class TaskThread extends Thread {
        private volatile boolean running;

        TaskThread() {
            super("bjyApiTaskThread");
        }

        private void processTasks() {
            while (!isInterrupted() && running) {
                try {
                    ApiTask task = mTaskQueue.take();
                    mCurrentTask = task.getTaskName();
                    if (task == null) { continue; }
                    if (task.getTaskName().compareToIgnoreCase("TaskStop") != 0) {
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        LogUtil.i(TAG, "Got a new task [" + task.getTaskName() + "], start process");
                        task.processTask(new TaskDoneCallback(this, task, countDownLatch));
                        ThreadUtils.awaitUninterruptibly(countDownLatch, TASK_EXECUTE_TIMEOUT_MS);
                        LogUtil.i(TAG, "Task [" + task.getTaskName() + "] execute done, process next one");
                    } else {
                        LogUtil.i(TAG, "Stop ApiTask Queue");
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.i(TAG, "ApiTask thread finished");
        }

        public final void requestStop() {
            running = false;
        }

        /**
         * Blocks until the worker thread has started running.
         */
        public final void awaitStarted() {
            // Polls running every 20 ms; it becomes true only once run() starts on the new thread.
            while (!running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.v(TAG, "wait for " + ApiTaskQueue.class.getSimpleName());
            }
        }

        @Override
        public void run() {
            running = true;
            processTasks();
        }
    }
}
