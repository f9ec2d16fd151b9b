package com.huawei.tep.component.task;

/**
 * A task could not do its work.
 */
public class TaskException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public TaskException(String message) {
        super(message);
    }
}
