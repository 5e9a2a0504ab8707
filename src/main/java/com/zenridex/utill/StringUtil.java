package com.zenridex.utill;

/**
 * Hex text of byte arrays, as the EMV records are stored.
 */
public class StringUtil {

    /** Lower-case hex, two characters per byte; null gives "". */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    public static String bytesToHexString_upcase(byte[] bytes) {
        return bytesToHexString(bytes).toUpperCase();
    }

    /** Two hex characters per byte; null or "" gives an empty array. */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null) return new byte[0];
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
