// Plain stand-in of the POS terminal's device API: what a device call throws.
package com.zenridex.tps550.api;

public class ZenridexException extends Exception {
    public ZenridexException(String message) {
        super(message);
    }
}
