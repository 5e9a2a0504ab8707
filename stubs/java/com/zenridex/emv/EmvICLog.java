// Plain stand-in of the vendor's EMV kernel SDK: data the native kernel fills (no field is read by the app).
package com.zenridex.emv;

public class EmvICLog {
}
