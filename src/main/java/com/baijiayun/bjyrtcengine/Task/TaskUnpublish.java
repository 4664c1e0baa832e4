/*
 * An ApiTask that unpublishes the player's stream and only then calls done(), so the queue moves
 * on after unpublish() returns.
 */
package com.baijiayun.bjyrtcengine.Task;

import com.baijiayun.bjyrtcsdk.LivePlayer;

/**
 * Takes the local stream of a LivePlayer down.
 */
public class TaskUnpublish implements ApiTask {

    private final LivePlayer mLivePlayer;

    public TaskUnpublish(LivePlayer livePlayer) {
        mLivePlayer = livePlayer;
    }

    @Override
    public String getTaskName() {
        return "TaskUnpublish";
    }

    @Override
    public void processTask(TaskDoneCallback callback) {
        mLivePlayer.unpublish();
        callback.done();
    }
}
