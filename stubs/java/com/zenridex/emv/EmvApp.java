// Plain stand-in of the vendor's EMV kernel SDK: an EMV application's parameters, as the native kernel takes them.
package com.zenridex.emv;

public class EmvApp {
    public byte[] AppName, AID, FloorLimit, Threshold, TACDenial, TACOnline, TACDefault, AcquierId, DDOL, TDOL, Version, RiskManData,
            EC_TermLimit, CL_FloorLimit, CL_TransLimit, CL_CVMLimit;
    public byte SelFlag, Priority, TargetPer, MaxTargetPer, FloorLimitCheck, RandTransSel, VelocityCheck, bOnlinePin,
            EC_bTermLimitCheck, CL_bStatusCheck, TermQuali_byte2;
}
