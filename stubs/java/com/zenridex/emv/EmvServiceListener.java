// Plain stand-in of the vendor's EMV kernel SDK: the kernel's questions to the app during a transaction.
package com.zenridex.emv;

public interface EmvServiceListener {
    int onRequireTagValue(int tag, int len, byte[] value);
    int onInputAmount(EmvAmountData amount);
    int onInputPin(EmvPinData pinData);
    int onSelectApp(EmvCandidateApp[] appList);
    int onSelectAppFail(int err);
    int onVerifyCert();
    int onOnlineProcess(EmvOnlineData onlineData);
    int onRequireDatetime(byte[] datetime);
    int onFinishReadAppData();
    int onReferProc();
    int OnCheckException(String pan);
}
