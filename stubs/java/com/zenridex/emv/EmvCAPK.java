// Plain stand-in of the vendor's EMV kernel SDK: a certification authority public key.
package com.zenridex.emv;

public class EmvCAPK {
    public byte[] RID, Modul, Exponent, ExpDate, CheckSum;
    public byte KeyID, HashInd, ArithInd;
}
