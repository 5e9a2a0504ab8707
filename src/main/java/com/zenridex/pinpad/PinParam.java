/*
 * Parameter object handed to the native PIN entry calls in PinpadService, with Pin_Block and
 * Curr_KSN pre-sized to 8 and 10 bytes.
 */
package com.zenridex.pinpad;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class PinParam{
  public byte [] Pin_Block  = new byte[8];
  public byte [] Curr_KSN =new byte[10];
  public int KeyIndex;
  public int MinPinLen;
  public int MaxPinLen;
  public String CardNo;
  public int IsShowCardNo;
  public String Language;
  public int WaitSec;
  public String Amount;
  public PinParam(Context context){
    Language=setLanguage(context);
    Amount="";
  }

  // Builds a "language-COUNTRY" tag from the device locale
  private String setLanguage(Context c){
    Locale locale=c.getResources().getConfiguration().locale;
    // A US English locale gives "en-US"; a locale with no country gives "en-" with a trailing
    // dash.
    String language=locale.getLanguage()+"-"+locale.getCountry();
    Log.w("PinParam", "Language:"+language);
    return language;
  }
}
