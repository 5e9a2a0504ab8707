/*
 * Runs one card-reading attempt while a progress dialog prompts the user. The constructor records
 * the start time and shows the dialog. The background step polls the chip, stripe and contactless
 * readers until one reports a card, the user cancels, or time runs out. Card data is written into
 * the shared TranDB, and the outcome travels as an int code to onPostExecute. That method closes
 * the readers on failure and then either finishes quietly or shows an alert. The caller's Handler
 * receives numeric messages such as 2000, 2002 or 1001, while isRunning and isUserCancel are set
 * from dialog callbacks and read by the polling loop.
 */
package com.zenridex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.wellalio.R;
import com.zenridex.emv.EmvService;
import com.zenridex.printer_integrate.data.Database.TranDB;
import com.zenridex.printer_integrate.dialog.ZenridexProgressDialog;

/**
 * 读卡任务
 */
public class TaskReadCard extends AsyncTask<Integer, String, Integer> {
    /**
     * Modes act as bit flags for detection, so swipe|insertIC is 0x06 and polls both readers.
     * mode_downToMagStripe (0x12) is compared by equality but also carries the swipe bit.
     * mode_fallback is only written to tranDB.swipeType after a failed chip flow.
     */
    public static byte mode_maninput = 0x01;            //手动输入模式
    public static byte mode_swipe = 0x02;                //刷卡模式
    public static byte mode_insertIC = 0x04;            //插入IC卡
    public static byte mode_fallback = 0x05;            //降级为磁条卡
    public static byte mode_NFC = 0x08;                  //NFC卡
    public static byte mode_downToMagStripe = 0x12;      //降级为磁条卡

    /**
     * doInBackground returns these codes: 0 is success and negatives are failures mapped to alert
     * text. Detection itself yields positive mode flags, so the two ranges never overlap.
     */
    public static final int operator_Success = 0;
    public static final int operator_TimeOut = -1;      //超时
    public static final int operator_UserCancel = -2;   //用户取消
    public static final int operator_InitFailed = -3;   //初始化失败
    public static final int operator_ForceIC = -4;      //插入IC卡
    public static final int operator_GetTrackDataFailed = -5;
    public static final int operator_Track2DataFailed = -6;

    /**
     * EmvInit, SelApp, ReadData, Authen and UNKNOW each get their own alert text, while
     * operator_Error_IC_PAN falls through to the generic message.
     */
    public static final int operator_Error_IC_EmvInit = -9;      //IC卡初始化失败
    public static final int operator_Error_IC_SelApp = -10;
    public static final int operator_Error_IC_ReadData = -11;    //读取IC卡数据失败
    public static final int operator_Error_IC_Authen = -12;
    public static final int operator_Error_IC_PAN = -13;
    public static final int operator_Error_IC_UNKNOW = -14;

    /**
     * Returned when chip power-on fails; the alert's confirm button then sends 2001 instead of
     * 1001.
     */
    public static final int operator_down_to_MagStripe = -15;     //降级为磁条卡

    private Context context = null;
    String[] TracData = null;
    /**
     * Holds the three characters found five positions after the track 2 separator; this class only
     * logs it.
     */
    String sMagneticServiceCode = "";
    public ZenridexProgressDialog progressDialog = null;
    EmvService emvService;

    /**
     * The requested mode picks the prompt text and the readers polled. In onPostExecute it also
     * decides whether success sends 2002.
     */
    byte mode = 0x00;
    Handler handler = null;
    /**
     * Cleared when a card is found, when the loop times out, or by the dialog's timeout listener;
     * a cleared flag ends the loop with event 0.
     */
    boolean isRunning = false;
    boolean isUserCancel = false;
    boolean isTimeOut = false;
    /**
     * The timeout is in milliseconds and measured from startMs, which is set in the constructor,
     * so the 30 s budget includes any delay before execute() runs.
     */
    int timeout;
    long startMs = 0;
    SharedPreferences sp;
    public TaskReadCard(Context context, byte mode, Handler handler, TranDB tranDB, EmvService emvService) {
        Log("In TaskReadCard");
        startMs = System.currentTimeMillis();
        this.tranDB = tranDB;
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        sp = this.context.getSharedPreferences("SystemParamPreferences", Context.MODE_PRIVATE);
        timeout = 30000;
        this.isRunning = true;
        this.emvService = emvService;
        // The dialog's own timeout stops polling only by clearing isRunning, which the loop sees
        // after its current reader waits return.
        progressDialog = new ZenridexProgressDialog(this.context, 0, new ZenridexProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                TaskReadCard.this.isRunning = false;
                TaskReadCard.this.isTimeOut = true;
                Toast.makeText(TaskReadCard.this.context, R.string.readcard_overTime, Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.setTitle(this.context.getString(R.string.readcard_UseCard));
        String message = "";
        // The prompt matches the exact mode: swipe or downgrade asks for the stripe, 0x04 asks for
        // chip, and 0x06 asks for either. Any other value, such as one with the NFC bit, leaves
        // the message empty.
        if (mode == mode_swipe || mode == mode_downToMagStripe)
            message += this.context.getString(R.string.readcard_useStripeCard);
        else if (mode == mode_insertIC)
            message += this.context.getString(R.string.readcard_useICCard);
        else if (mode == (mode_swipe | mode_insertIC))
            message += this.context.getString(R.string.readcard_useBothCard);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The cancel listener only raises isUserCancel, and the loop notices it at the start of
        // its next pass, after up to one round of reader waits.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                isUserCancel = true;
            }
        });
        progressDialog.show();
    }

    /**
     * Writes warning-level lines under a fixed tag and prefix for tracing the read flow.
     */
    private void Log(String str) {
        android.util.Log.w("kaiye", "---Task read card---" + str);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log("onPostExecute get result: " + result);
        // On any failure all three readers are shut down before the result is shown; on success
        // they stay as they are.
        if (result != operator_Success) {
            EmvService.NfcCloseReader();
            EmvService.IccCard_Poweroff();
            EmvService.MagStripeCloseReader();
        }

        // Success closes the dialog and returns without an alert; a downgrade read also sends
        // 2002. The 2000 and 2003 messages were already sent from the background thread.
        if (result == operator_Success) {
            progressDialog.dismiss();
            this.cancel(true);
            if(mode == mode_downToMagStripe){
                handler.sendEmptyMessage(2002);

            }
                return;
        }

        // Unlisted codes, including operator_TimeOut and operator_Error_IC_PAN, get the generic
        // failure text from the default branch.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int message = 0;
        switch (result) {
            case operator_Error_IC_EmvInit:
                message = R.string.readcard_EMVInitFailed;
                break;
            case operator_Error_IC_Authen:
                message = R.string.readcard_verifyFailed;
                break;
            case operator_ForceIC:
                message = R.string.readcard_useIC;
                break;
            case operator_Track2DataFailed:
                message = R.string.readcard_getPANFailed;
                break;
            case operator_UserCancel:
                message = R.string.readcard_userCancel;
                break;
            case operator_InitFailed:
                message = R.string.readcard_initFailed;
                break;
            case operator_GetTrackDataFailed:
                message = R.string.readcard_getMagneticFailed;
                break;
            case operator_Error_IC_ReadData:
                message = R.string.readcard_readDataFailed;
                break;
            case operator_Error_IC_SelApp:
                message = R.string.readcard_selectFailed;
                break;
            case operator_Error_IC_UNKNOW:
                message = R.string.readcard_readCardFailed;
                break;

            case operator_down_to_MagStripe:
                message = R.string.readcard_downToMagStripe;
                break;
            default:
                message = R.string.readcard_dealCardFailed;
                break;
        }
        // For operator_ForceIC the caller gets 2002 at once and the alert carries no message;
        // every other code shows the chosen text.
        if (result == operator_ForceIC)
            handler.sendEmptyMessage(2002);
        else
            builder.setMessage(message);
        // Confirm closes the progress dialog and sends 2001 after a failed chip power-on,
        // otherwise 1001.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                progressDialog.dismiss();
                TaskReadCard.this.cancel(true);
                if(result == operator_down_to_MagStripe){
                    handler.sendEmptyMessage(2001);
                }else {
                    handler.sendEmptyMessage(1001);
                }
            }
        });
        builder.show();
    }

    TranDB tranDB;
    /**
     * 任务读卡接口
     *
     * @param params
     * @return
     */
    @Override
    protected Integer doInBackground(Integer... params) {
        // Clearing the card fields first keeps a failed or different-type read from leaving an
        // earlier card's data in the shared TranDB.
        int result = 0;
        tranDB.pan = "";
        tranDB.crd1Buf = "";
        tranDB.crd2Buf = "";
        tranDB.crd3Buf = "";
        tranDB.cardName = "";
        //循环检测读卡
        result = EMVTrans_EventDetect(mode);
        // Negative values here are the loop's timeout or user cancel, passed straight out.
        if (result < 0)
            return result;
        // Zero means the dialog's own timeout ended the loop before any card was seen.
        if (result == 0)
            return operator_TimeOut;
        //如果是降级则开始磁条卡读取
        if ((result == mode_swipe) && (mode == mode_downToMagStripe)) {
            // 刷卡处理流程
            Log("Force MagStripe detect swipe card...");
            // A downgrade read stores the three raw tracks and stops; no PAN is parsed, and
            // swipeType keeps 0x12.
            tranDB.swipeType = mode_downToMagStripe;
            tranDB.crd1Buf = emvService.MagStripeReadStripeData(1);
            tranDB.crd2Buf = emvService.MagStripeReadStripeData(2);
            tranDB.crd3Buf = emvService.MagStripeReadStripeData(3);
            Log("magnetic stripe track data read");
            return operator_Success;
        }
        // 刷卡处理流程
        if ((result == mode_swipe) && ((mode & mode_swipe) != 0)) {
            // The downgrade case is handled above first because 0x12 also passes this swipe-bit
            // test.
            Log("detect swipe card...");
            tranDB.swipeType = mode_swipe;
            tranDB.crd1Buf = emvService.MagStripeReadStripeData(1);
            tranDB.crd2Buf = emvService.MagStripeReadStripeData(2);
            tranDB.crd3Buf = emvService.MagStripeReadStripeData(3);
            Log("magnetic stripe track data read");
            tranDB.crd2Buf = tranDB.crd2Buf.toUpperCase();
            // The PAN ends at '=' or, failing that, 'D', whose index must be 1 to 21. For example,
            // with '=' at index 16 the PAN is characters 0-15 and the service code is characters
            // 21-23.
            int i = tranDB.crd2Buf.indexOf('=');
            if ((i < 1) || (i > 21)) {
                i = tranDB.crd2Buf.indexOf('D');
                if ((i < 1) || (i > 21)) {
                    return operator_GetTrackDataFailed;
                }
            }

            tranDB.pan = tranDB.crd2Buf.subSequence(0, i).toString();
            sMagneticServiceCode = tranDB.crd2Buf.subSequence(i + 5, i + 5 + 3).toString();
            Log("serviceCode: " + sMagneticServiceCode);
            // Even a good swipe is reported as operator_ForceIC, so onPostExecute sends 2002
            // instead of handling it as success.
            return operator_ForceIC;
        }
        //插卡处理流程
        if (result == mode_insertIC) {
            Log("detect IC card...");
            // Any exception from the chip step is turned into operator_Error_IC_UNKNOW rather than
            // ending the task.
            try {
                result = EMVTrans_HandleEmvProcess(tranDB);
            } catch (Exception e) {
                e.printStackTrace();
                result = operator_Error_IC_UNKNOW;
            }
            // On chip success result becomes 0, which is not mode_NFC, so the flow falls through
            // to send 2000.
            if (result < 0) {
                tranDB.swipeType = mode_fallback;
                return result;
            }
        }
        if (result == mode_NFC) {
            tranDB.swipeType = mode_NFC;
            // Contactless sends 2003 and reads no card data here.
            handler.sendEmptyMessage(2003);
            return operator_Success;
        }
        handler.sendEmptyMessage(2000);
        return operator_Success;

    }

    /**
     * 读卡检测
     *
     * @return 返回检测结果
     */
    public int EMVTrans_EventDetect(byte mode) {
        // Each pass checks the chip, stripe and NFC readers selected by mode, in that order, and
        // returns the flag of the first one to report a card. Timeout and cancel are checked only
        // at the top of a pass.
        int event = 0;
        while (isRunning) {
            if (System.currentTimeMillis() - startMs > timeout) {
                this.isRunning = false;
                return operator_TimeOut;
            }
            if (isUserCancel) {
                this.isRunning = false;
                return operator_UserCancel;
            }
            int result;
            // The chip reader is checked first, so it wins when several readers would report in
            // the same pass.
            if ((mode & mode_insertIC) != 0) {
                result = EmvService.IccCheckCard(200);
                Log("Detect IC card for 200ms; result:" + result);
                if (result == EmvService.TP_IC_CARD_INSERTED) {
                    event = mode_insertIC;
                    this.isRunning = false;
                    break;
                }
            }
            if (((mode & mode_swipe) != 0) || mode == mode_downToMagStripe) {
                // The stripe reader signals a swipe with 0; the track data is read afterwards in
                // doInBackground.
                result = EmvService.MagStripeCheckCard(200);
                Log("Detect Magnetic stripe for 200ms; result:" + result);
                if (result == 0) {
                    event = mode_swipe;
                    this.isRunning = false;
                    break;
                }
            }
            if ((mode & mode_NFC) != 0) {
                // The NFC wait is 1000 ms per pass, five times the 200 ms of the other readers.
                result = EmvService.NfcCheckCard(1000);
                Log("Detect NFC: " + result);
                if (result == 0) {
                    event = mode_NFC;
                    this.isRunning = false;
                    break;
                }
            }
        }
        // event is still 0 here only when isRunning was cleared from outside, by the dialog
        // timeout.
        Log("event = " + event);
        return event;
    }

    /**
     * 根据第二磁道服务码判断是否为芯片卡
     *
     * @param track2Data 第二磁道数据
     * @return
     */
    public boolean EMVTrans_isChipCard(String track2Data) {
        // Checks the character five places after the first 'D', the service code's first digit,
        // and treats '2' or '6' as chip. For example, in "1234D2512201" index 9 is '2', so the
        // result is true.
        int i = track2Data.indexOf('D');
        if (i < 0)
            return false;
        i += 5;
        return ((track2Data.charAt(i) == '2') || (track2Data.charAt(i) == '6'));
    }

    int EMVTrans_HandleEmvProcess(TranDB tranDB) {
        // Only cold-resets the chip. Any nonzero power-on result becomes
        // operator_down_to_MagStripe; success sets swipeType to insertIC and returns 0.
        int result = 0;
        result = EmvService.IccCard_Poweron();
        Log("ICCPowerOn:" + result);

        if (result != 0) {
            return operator_down_to_MagStripe;
        }
        tranDB.swipeType = mode_insertIC;
        return operator_Success;
    }
}
