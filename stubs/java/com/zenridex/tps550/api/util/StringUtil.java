// Plain stand-in of the POS terminal's device API: hex text and the device models.
package com.zenridex.tps550.api.util;

public class StringUtil {
    public enum DeviceModelEnum { TPS550, TPS390, TPS900 }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
