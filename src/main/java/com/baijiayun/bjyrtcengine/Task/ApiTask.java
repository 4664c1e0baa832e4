package com.baijiayun.bjyrtcengine.Task;

/**
 * A call run by ApiTaskQueue; it must call done() on the callback when finished.
 */
public interface ApiTask {
    String getTaskName();

    void processTask(TaskDoneCallback callback);
}
