package com.huawei.tep.component.net.http;

/**
 * A request's parameters are not valid for the task that runs it.
 */
public class TepParamErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong
     */
    public TepParamErrorException(String message) {
        super(message);
    }
}
