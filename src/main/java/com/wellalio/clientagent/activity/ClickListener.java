/*
 * Abstract click handler that stores two input fields, a message and a voucher flag from its
 * constructor, so a subclass's onClick can read them.
 */
package com.wellalio.clientagent.activity;

import android.view.View;
import android.widget.EditText;

abstract class ClickListener implements View.OnClickListener{

    EditText quantityET;
    EditText totalAmountET;
    String message;
    boolean isVoucher;

    ClickListener(EditText quantityET,EditText totalAmountET,String msg,boolean isvoucher){
        this.quantityET = quantityET;
        this.totalAmountET = totalAmountET;
        this.message = msg;
        this.isVoucher = isvoucher;
    }

}
