// Plain stand-in of the Interswitch payment SDK: random reference numbers.
package com.interswitchng.sdk.util;

import java.security.SecureRandom;

public class RandomString {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String numeric(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
