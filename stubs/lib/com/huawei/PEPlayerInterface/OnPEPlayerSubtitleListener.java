// Stand-in for the PE media engine's subtitle listener (com.huawei.PEPlayerInterface, a device engine,
// not served by any registry); audio sources have no subtitles, so the stand-in never calls it.
package com.huawei.PEPlayerInterface;

/**
 * Receives the engine's subtitle events.
 */
public interface OnPEPlayerSubtitleListener {

    /** A subtitle changed. */
    void onPEPlayerSubtitle();
}
