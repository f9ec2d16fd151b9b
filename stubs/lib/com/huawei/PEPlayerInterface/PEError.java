// Stand-in for the PE media engine's error record (com.huawei.PEPlayerInterface, a device engine, not
// served by any registry): the code of the engine's last error.
package com.huawei.PEPlayerInterface;

/**
 * The engine's last error, as PEPlayer.PEPlayer_GetLastError returns it.
 */
public class PEError {

    /** The engine's error code. */
    public int code;

    PEError(int code) {
        this.code = code;
    }
}
