// Stand-in for the PE media engine's event listener (com.huawei.PEPlayerInterface, a device engine,
// not served by any registry).
package com.huawei.PEPlayerInterface;

/**
 * Receives the engine's events on the engine's own thread.
 */
public interface OnPEPlayerEventListener {

    /**
     * @param event the event's code
     */
    void onPEPlayerEvent(int event);
}
