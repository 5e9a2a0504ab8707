// Small replacement of the CCB merchant helper: the MD5 digest (hex) of the given text.
package CCB.UTIL;

import java.security.MessageDigest;

public class MD5ONCE {
    private final String text;
    private String digest = "";

    public MD5ONCE(String text) {
        this.text = text;
    }

    public void calc() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            digest = sb.toString();
        } catch (Exception e) {
            digest = "";
        }
    }

    @Override
    public String toString() {
        return digest;
    }
}
