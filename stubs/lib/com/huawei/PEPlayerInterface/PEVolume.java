// Stand-in for the PE media engine's volume parameter (com.huawei.PEPlayerInterface, a device engine,
// not served by any registry).
package com.huawei.PEPlayerInterface;

/**
 * A volume for PEPlayer.PEPlayer_SetParam.
 */
public class PEVolume {

    /** The volume, from 0 to 10000. */
    public int volume;
}
