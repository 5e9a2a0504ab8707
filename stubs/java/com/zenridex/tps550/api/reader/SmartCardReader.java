// Plain stand-in of the POS terminal's chip-card reader (a device): answers as a payment card with the number, expiry (YYMM) and name a test hands it (insert) or -Dcard.chip=PAN|YYMM|SURNAME/NAME.
package com.zenridex.tps550.api.reader;

import android.content.Context;

import com.zenridex.tps550.api.util.StringUtil;

public class SmartCardReader {
    private static String[] card;
    private boolean open, powered;

    /** Puts a card in the reader (null takes it out). */
    public static void insert(String pan, String expiry, String name) {
        card = pan == null ? null : new String[]{pan, expiry, name};
    }

    public SmartCardReader(Context context) {
        String run = System.getProperty("card.chip");
        if (run != null && card == null) card = run.split("\\|", 3);
    }

    public Boolean open() {
        open = true;
        return true;
    }

    public void close() {
        open = false;
        powered = false;
    }

    public boolean iccPowerOn() {
        powered = open && card != null;
        return powered;
    }

    public void iccPowerOff() {
        powered = false;
    }

    public String getATRString() {
        return powered ? "3B6800000073C84000009000" : "";
    }

    public int getCardType() {
        return powered ? 1 : 0;
    }

    /** The card's answer to an APDU: select, read record and get processing options of a payment application. */
    public byte[] transmit(byte[] apdu) {
        String cmd = StringUtil.toHexString(apdu);
        if (!powered) return hex("6F00");
        if (cmd.startsWith("00A4") || cmd.startsWith("80A8")) return hex("6F009000");
        if (cmd.equals("00B2010C00")) // the payment directory: one application
            return hex("701361114F07A0000000031010500A" + StringUtil.toHexString("VISA CARD ".getBytes()) + "9000");
        if (cmd.equals("00B2020C00")) // the application's record: track 2 data, then the holder's name
            return hex("701F5713" + card[0] + "D" + card[1] + "201" + "9F1F0430303030" + StringUtil.toHexString(card[2].getBytes()) + "9000");
        return hex("6A83");
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
