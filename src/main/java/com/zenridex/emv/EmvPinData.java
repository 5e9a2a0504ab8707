/*
 * Holds a PIN entry request and its result; toString prints the counters and the PIN bytes as
 * upper-case hex.
 */
package com.zenridex.emv;

import com.zenridex.utill.StringUtil;

public class EmvPinData {
    public byte type;
    public byte RemainCount;
    public byte IsRetry;
    public byte[] Pin;
    
    @Override
    public String toString() {
    	String s="";
    	s+="type= "+this.type+"\n";
    	s+="RemainCount= "+this.RemainCount+"\n";
    	s+="IsRetry= "+this.IsRetry+"\n";
    	s+="Pin= "+StringUtil.bytesToHexString_upcase(this.Pin);
		return s;
    	
    }
}
