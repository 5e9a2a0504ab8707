// Plain stand-in of the POS terminal's device API: the device model (a TPS550).
package com.zenridex.tps550.api.util;

public class SystemUtil {
    public static int getDeviceType() {
        return StringUtil.DeviceModelEnum.TPS550.ordinal();
    }
}
