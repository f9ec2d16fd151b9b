package com.huawei.tep.component.task;

/**
 * A unit of work that a {@link TaskManager} runs, with an id and a state.
 */
public interface ITask extends Runnable {

    /** The states of a task. */
    enum State {
        /** Running. */
        RUNNING,
        /** Paused by its owner. */
        PAUSE,
        /** Cancelled by its owner. */
        CANCEL,
        /** Gave up after a time-out. */
        TIMEOUT,
        /** Ended with an error. */
        ERROR
    }

    /**
     * @return the task's id
     */
    int getId();

    /** Sets the task's state. */
    void setState(State state);
}
