package com.belravia;

/**
 * Hears of the errors an analytics platform detects.
 */
public interface RichMobErrorListener {

    /**
     * @param errorID the platform's id of the error
     * @param sig the error's signature
     */
    void onErrorDetected(long errorID, String sig);
}
