package com.baijiayun.bjyrtcengine.Task;

/**
 * Marker that ends the worker loop of ApiTaskQueue.
 */
class TaskStop implements ApiTask {
    @Override
    public String getTaskName() {
        return "TaskStop";
    }

    @Override
    public void processTask(TaskDoneCallback callback) {
        callback.done();
    }
}
