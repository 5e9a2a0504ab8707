/*
 * Static bridge to the native pinpad library: the class initializer loads it, and Open initializes
 * it with the app cache directory path and remembers the Context. The class declares native calls
 * for key writing, DES, SHA-1, MAC, info data, PIN entry into a PinParam and DUKPT, whose int
 * results are compared against the PIN_* codes. InpuEvent and PressEvent wrap an int in a Handler
 * message and post it to whatever Handler was last given to setcHandle.
 */
package com.zenridex.pinpad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class PinpadService {
    /**
     * PIN_OK is zero and every error code is negative, so a result below zero marks failure.
     */
    public static final int PIN_OK = 0;
    public static final int PIN_ERROR_LOCK = -1;
    public static final int PIN_ERROR_INDEX = -2;
    public static final int PIN_ERROR_MODE = -3;
    public static final int PIN_ERROR_ENCRYPT = -4; //!< encrypt data fail.
    public static final int PIN_ERROR_DECRYPT = -5;
    public static final int PIN_ERROR_MEMORY = -6;   //!< malloc/callock/realloc fails.
    public static final int PIN_ERROR_TIMEOUT = -7;
    public static final int PIN_ERROR_CANCEL = -8;
    public static final int PIN_ERROR_NOKEY = -9;    //!< key is empty
    public static final int PIN_ERROR_LEN = -10;
    public static final int PIN_ERROR_DATA = -11; //!< data don't match SPEC.
    public static final int PIN_ERROR_DESMODE = -12;
    public static final int PIN_ERROR_DRIVER = -13;
    public static final int PIN_ERROR_CRC = -14;
    public static final int PIN_ERROR_PAN = -15;
    public static final int PIN_ERROR_MAC = -16;
    public static final int PIN_ERROR_PINLEN = -17; //!< input Pin length error.
    public static final int PIN_ERRO_INDATA = -18;
    public static final int PIN_ERROR_NOINI = -19;
    public static final int PIN_ERROR_NOPNG = -20;
    public static final int PIN_ERROR_NOOPT = -21;
    public static final int PIN_ERROR_INITDISPLAY = -22;
    public static final int PIN_ERROR_GETDISPLAY = -23;
    public static final int PIN_ERROR_INIDATA = -24;
    public static final int PIN_ERROR_DUKPT_NOT_START = -25;
    public static final int PIN_ERROR_GETENKEY = -26;
    public static final int PIN_ERROR_NEED_TO_FOMRAT = -27;

    /**
     * Message.what values posted to cHandle; arg1 carries the count for COUNT and the key for
     * BUTTON.
     */
    public static final int DisplayCallback_COUNT = 5000;
    public static final int DisplayCallback_BUTTON = 5001;

    /**
     * KEY_WRITE_MAX equals the number of modes before it, so the modes span 0 up to KEY_WRITE_MAX
     * - 1.
     */
    public static final int KEY_WRITE_DIRECT = 0;
    public static final int KEY_WRITE_ENCRYPT = 1;
    public static final int KEY_WRITE_DECRYPT = 2;
    public static final int KEY_WRITE_XOR = 3;
    public static final int KEY_WRITE_MAX = 4;

    public static final int PIN_DES_DECRYPT = 0;//DES
    public static final int PIN_DES_ENCRYPT = 1;

    public static final int MAC_XOR = 0;
    public static final int MAC_X99 = 1;
    public static final int MAC_PBOC = 2;
    static {
        System.loadLibrary("pinpad");
    }
    public static final int MAX_PIN_KEY_LEN = 24;
    public static final int MAX_INFOR_DATA_LEN = 128;


    /**
     * Set by Open after native init, whatever its result, and replaced by each later Open; because
     * it is static, it stays reachable for the life of the process.
     */
    private static Context context;
    private static native int TP_PinpadInit(String path, Context context);
    private static native int TP_PinpadClose();
    public static native int TP_PinpadFormat(Context context);

    public static native int TP_WriteMasterKey(int iKeyIndex, byte[] MasterKey, int Len);
    public static native int TP_WritePinKey(int iKeyIndex, byte[] encryptedUserKey, int iKeyMode,
                                            int iLen);//only update pin key
    public static native int TP_WriteMacKey(int iKeyIndex, byte[] encryptedUserKey, int iKeyMode,
                                            int iLen);//only update mac key
    public static native int TP_WriteDesKey(int iKeyIndex, byte[] encryptedUserKey, int iKeyMode,
                                            int iLen);//only update des key
    public static native int TP_Des(byte[] keyValue, byte[] data, byte[] result, int DES_Type);
    public static native int TP_DesByKeyIndex(int iKeyIndex, byte[] keyValue, byte[] result,
                                              int DES_Type);
    public static native void TP_PinpadSHA1(byte[] data, byte[] result);
    public static native int TP_WriteInfoData(byte[] userdata);
    public static native int TP_ReadInfoData(byte[] userdata);
    public static native int TP_PinpadGetPin(PinParam p);
    public static native int TP_PinpadGetMac(int iKeyIndex, byte[] MsgData, byte[] Mac, int Mode);
    public static int TP_SetTerminalID(String ID ) {
        return PIN_OK;
    }
    public static int TP_SetMerchantID(String ID ) {
        return PIN_OK;
    }
    public static int TP_GetTerminalID( String ID) {
        return PIN_OK;
    }
    public static int TP_GetMerchantID(String ID ) {
        return PIN_OK;
    }

    //DUKPT
    public static native int TP_PinpadWriteDukptKey(byte [] kek, byte [] ipek);
    public static native int TP_PinpadDukptGetPin(PinParam p);
    public static native int TP_PinpadDukptGetMac(byte [] msg_data, byte [] mac_data, byte [] ksn);
    public static native int TP_PinpadDukptSessionStart();
    public static native int TP_PinpadDukptSessionEnd();
    public static native int TP_PinpadGetRandomNum(byte [] random_num);
    public static native int TP_PinpadDukptSetEC(byte [] ec);
    public static native int TP_PinpadWriteSNKey(byte [] enc_key_info);
    public static native int TP_PinpadGetSNEncryptData(byte[] sn_info, byte[]sn_enc_data);

    /**
     * Synchronized on the class so concurrent Open calls cannot run native init together. The
     * cache directory is passed as a path string, and the native status is returned unchanged.
     */
    synchronized public static int Open(Context cx)   {
        int r;
        r=TP_PinpadInit(cx.getCacheDir().toString(), cx);
        context=cx;
        Log.w("kaiye", "Pinpad service");
        return r;
    }
    /**
     * The native close status is discarded, so callers get no error from Close.
     */
    public static void  Close() {
        TP_PinpadClose();
    }
    /**
     * Target for the messages built below; null until setcHandle runs, and each call replaces the
     * previous Handler.
     */
    private static Handler cHandle;
    public static void setcHandle(Handler hl) {
        cHandle=hl;
    }
    /**
     * Builds a DisplayCallback_COUNT message with count in arg1. With no Handler set, the event is
     * only logged and dropped; otherwise sendMessage queues it for the Handler's Looper thread, so
     * the calling thread does not matter.
     */
    private static void InpuEvent(int count) {
        Message msg=new Message();
        msg.what=DisplayCallback_COUNT;
        msg.arg1=count;
        if( cHandle==null) {
            Log.e("Pinpad.so", "cHandle is null");
        }
        if( cHandle!=null) {
            cHandle.sendMessage(msg);
        }
    }
    /**
     * Same as InpuEvent but with DisplayCallback_BUTTON and the key value in arg1, e.g. key 3
     * arrives as what 5001, arg1 3.
     */
    private static void PressEvent(int key) {
        Message msg=new Message();
        msg.what=DisplayCallback_BUTTON;
        msg.arg1=key;
        if( cHandle==null) {
            Log.e("Pinpad.so", "cHandle is null");
        }
        if( cHandle!=null) {
            cHandle.sendMessage(msg);
        }
    }

}
