/*
 * Converts EMV application parameters and CA public keys between the EmvApp and EmvCAPK objects
 * and the AIDDB and CAPKDB records, one direction per method. Going to a record, byte arrays
 * become hex strings through StringUtil and scalar fields are copied; coming back, the strings are
 * parsed to bytes. The methods hold no state and write into their second argument. Only the AID
 * read-back path fills null or empty strings with zeroed fixed-size arrays.
 */
package com.zenridex.printer_integrate.data;

import com.zenridex.emv.EmvApp;
import com.zenridex.emv.EmvCAPK;
import com.zenridex.printer_integrate.data.Database.AIDDB;
import com.zenridex.printer_integrate.data.Database.CAPKDB;
import com.zenridex.utill.StringUtil;

import java.io.UnsupportedEncodingException;

public class DataExchange {

    /**
     * Writes every AIDDB field from app. If the ascii charset lookup throws, the trace is printed,
     * db.AppName keeps its old value and the remaining fields are still copied.
     */
    static public void AIDtoDB(EmvApp app, AIDDB db){
        try {
            db.AppName = new String(app.AppName,"ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        db.AID = StringUtil.bytesToHexString(app.AID);
        db.FloorLimit = StringUtil.bytesToHexString(app.FloorLimit);
        db.Threshold = StringUtil.bytesToHexString(app.Threshold);
        db.TACDenial = StringUtil.bytesToHexString(app.TACDenial);
        db.TACOnline = StringUtil.bytesToHexString(app.TACOnline);
        db.TACDefault = StringUtil.bytesToHexString(app.TACDefault);
        db.AcquierId = StringUtil.bytesToHexString(app.AcquierId);
        db.DDOL = StringUtil.bytesToHexString(app.DDOL);
        db.TDOL = StringUtil.bytesToHexString(app.TDOL);
        db.Version = StringUtil.bytesToHexString(app.Version);
        db.RiskManData = StringUtil.bytesToHexString(app.RiskManData);
        // Twenty zero hex digits, i.e. ten zero bytes, are stored as an empty string; DBtoAID
        // turns an empty value back into ten zero bytes, so this value survives the round trip.
        if(db.RiskManData.equals("00000000000000000000")) db.RiskManData="";
        db.EC_TermLimit = StringUtil.bytesToHexString(app.EC_TermLimit);
        db.CL_FloorLimit = StringUtil.bytesToHexString(app.CL_FloorLimit);
        db.CL_TransLimit = StringUtil.bytesToHexString(app.CL_TransLimit);
        db.CL_CVMLimit = StringUtil.bytesToHexString(app.CL_CVMLimit);
        // Scalar selection and check settings are copied unchanged in both directions.
        db.SelFlag = app.SelFlag;
        db.Priority = app.Priority;
        db.TargetPer = app.TargetPer;
        db.MaxTargetPer = app.MaxTargetPer;
        db.FloorLimitCheck = app.FloorLimitCheck;
        db.RandTransSel = app.RandTransSel;
        db.VelocityCheck = app.VelocityCheck;
        db.bOnlinePin = app.bOnlinePin;
        db.EC_bTermLimitCheck = app.EC_bTermLimitCheck;
        db.CL_bStatusCheck = app.CL_bStatusCheck;
        db.TermQuali_byte2 = app.TermQuali_byte2;
    }

    /**
     * Fills app from db. For AppName through RiskManData, a null or empty string is not parsed; a
     * new zero-filled array of fixed size is used instead: 32 for the name, 16 for the AID, 6 for
     * limits, TACs and acquirer, 256 for each DOL, 2 for the version and 10 for risk data.
     */
    static public void DBtoAID(AIDDB db, EmvApp app){

        try
        {
            if((db.AppName==null)||(db.AppName.equals("")))
            {
                app.AppName=new byte[32];
            }else
            {
                // If this getBytes call throws, the catch below skips all later byte fields in the
                // try block, which then keep their previous values in app.
                app.AppName = db.AppName.getBytes("ascii");
            }

            if((db.AID==null)||(db.AID.equals("")))
            {
                app.AID=new byte[16];
            }else
            {
                app.AID =StringUtil.hexStringToByte(db.AID);
            }

            if((db.FloorLimit==null)||(db.FloorLimit.equals("")))
            {
                app.FloorLimit=new byte[6];
            }else
            {
                app.FloorLimit =StringUtil.hexStringToByte(db.FloorLimit);
            }

            if((db.Threshold==null)||(db.Threshold.equals("")))
            {
                app.Threshold=new byte[6];
            }else
            {
                app.Threshold =StringUtil.hexStringToByte(db.Threshold);
            }

            if((db.TACDenial==null)||(db.TACDenial.equals("")))
            {
                app.TACDenial=new byte[6];
            }else
            {
                app.TACDenial =StringUtil.hexStringToByte(db.TACDenial);
            }

            if((db.TACOnline==null)||(db.TACOnline.equals("")))
            {
                app.TACOnline=new byte[6];
            }else
            {
                app.TACOnline =StringUtil.hexStringToByte(db.TACOnline);
            }

            if((db.TACDefault==null)||(db.TACDefault.equals("")))
            {
                app.TACDefault=new byte[6];
            }else
            {
                app.TACDefault =StringUtil.hexStringToByte(db.TACDefault);
            }

            if((db.AcquierId==null)||(db.AcquierId.equals("")))
            {
                app.AcquierId=new byte[6];
            }else
            {
                app.AcquierId =StringUtil.hexStringToByte(db.AcquierId);
            }

            if((db.DDOL==null)||(db.DDOL.equals("")))
            {
                app.DDOL=new byte[256];
            }else
            {
                // A stored DDOL is parsed at its own length, e.g. "9F3704" gives 3 bytes, while an
                // empty one gives the 256-byte zeroed default.
                app.DDOL =StringUtil.hexStringToByte(db.DDOL);
            }

            if((db.TDOL==null)||(db.TDOL.equals(""))||(db.TDOL.length() == 0))
            {
                app.TDOL=new byte[256];
            }else
            {
                app.TDOL =StringUtil.hexStringToByte(db.TDOL);
            }

            if((db.Version==null)||(db.Version.equals("")))
            {
                app.Version=new byte[2];
            }else
            {
                app.Version =StringUtil.hexStringToByte(db.Version);
            }

            // Matches the all-zero rule in AIDtoDB: an empty stored value restores ten zero bytes.
            if((db.RiskManData==null)||(db.RiskManData.equals("")))
            {
                app.RiskManData=new byte[10];
            }else
            {
                app.RiskManData =StringUtil.hexStringToByte(db.RiskManData);
            }

            // These four limits have no null or empty fallback and go straight to hexStringToByte
            // as stored.
            app.EC_TermLimit = StringUtil.hexStringToByte(db.EC_TermLimit);
            app.CL_FloorLimit = StringUtil.hexStringToByte(db.CL_FloorLimit);
            app.CL_TransLimit = StringUtil.hexStringToByte(db.CL_TransLimit);
            app.CL_CVMLimit = StringUtil.hexStringToByte(db.CL_CVMLimit);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        app.SelFlag = db.SelFlag;    //1:partial name select;0:select by AID
        app.Priority = db.Priority;
        app.TargetPer = db.TargetPer;
        app.MaxTargetPer = db.MaxTargetPer;
        app.FloorLimitCheck = db.FloorLimitCheck;
        app.RandTransSel = db.RandTransSel;
        app.VelocityCheck = db.VelocityCheck;
        app.bOnlinePin = db.bOnlinePin;
        app.EC_bTermLimitCheck = db.EC_bTermLimitCheck;
        app.CL_bStatusCheck = db.CL_bStatusCheck;
        app.TermQuali_byte2 = db.TermQuali_byte2;
    }

    /**
     * Hex-encodes RID, modulus, exponent, expiry date and checksum, and copies KeyID, HashInd and
     * ArithInd; no value is rewritten, unlike RiskManData in AIDtoDB.
     */
    static public void CAPKtoDB(EmvCAPK capk, CAPKDB capkdb){
        capkdb.RID = StringUtil.bytesToHexString(capk.RID);
        capkdb.Modul = StringUtil.bytesToHexString(capk.Modul);
        capkdb.Exponent = StringUtil.bytesToHexString(capk.Exponent);
        capkdb.ExpDate = StringUtil.bytesToHexString(capk.ExpDate);
        capkdb.CheckSum = StringUtil.bytesToHexString(capk.CheckSum);
        capkdb.KeyID = capk.KeyID;
        capkdb.HashInd = capk.HashInd;
        capkdb.ArithInd = capk.ArithInd;
    }

    /**
     * Inverse of CAPKtoDB: every hex field is parsed as stored, with no fallback arrays like those
     * in DBtoAID.
     */
    static public void DBtoCAPK(CAPKDB capkdb, EmvCAPK capk){
        capk.RID = StringUtil.hexStringToByte(capkdb.RID);
        capk.Modul = StringUtil.hexStringToByte(capkdb.Modul);
        capk.Exponent = StringUtil.hexStringToByte(capkdb.Exponent);
        capk.ExpDate = StringUtil.hexStringToByte(capkdb.ExpDate);
        capk.CheckSum = StringUtil.hexStringToByte(capkdb.CheckSum);
        capk.KeyID = capkdb.KeyID;
        capk.HashInd = capkdb.HashInd;
        capk.ArithInd = capkdb.ArithInd;
    }

}
