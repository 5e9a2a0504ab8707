/*
 * Powers on a contact chip card in the reader, sends a fixed series of command APDUs and takes the
 * card number, expiry and sometimes the holder's name out of the replies at fixed hex offsets,
 * then fills an editable payment form with them. onCreate reads the amount, currency and ids from
 * the intent extras, sets the card-number length limit from the currency and opens the reader on a
 * background task. Pressing the open button powers the card and runs sendAPDUkOnClick, which
 * passes a matching reply to nextProcedure, which ends in showCardDetails. Every step shares the
 * single reader field, and most checks run on the hex form of a reply from bytesToHex. The quit
 * button powers the card off, and onDestroy powers it off and closes the reader.
 */
package com.wellalio.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.zenridex.printer_integrate.megnetic.MegneticActivity;
import com.zenridex.tps550.api.reader.SmartCardReader;
import com.zenridex.tps550.api.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class SmartCartReaderActivity extends MegneticActivity {
    private Button button_open, button_quit;
    private SmartCardReader reader;
    private TextView textReader;
    /**
     * Uppercase digits indexed by nibble value; bytesToHex reads from it, so any reply hex it
     * builds is uppercase and matches the uppercase markers and endings tested later.
     */
    private final char[] hexArray = "0123456789ABCDEF".toCharArray();
    MegneticActivity activity;
    int k = 0;
    private int id;
    private TextView amountTV;
    private String amount;
    /**
     * Starts empty rather than null, so the trim() in nextProcedure's log line still works on the
     * path that never sets a name.
     */
    private String cardHolderName = "";
    /**
     * Both hold hex characters cut from a card reply; expiryyear has four characters, year first
     * and then month, as showCardDetails splits them.
     */
    String cardNUmber;
    String expiryyear;
    private LinearLayout detailLL;
    private EditText cardNumET;
    private EditText monthTV;
    private EditText yearTV;
    private EditText pinET;
    private Button payBT;
    private String currency;
    private EditText cvvET;
    private int tableID;


    /**
     * Counts the hex digits first and then packs them two per byte, skipping every other
     * character, so "90 00" and "9000" both give {0x90, 0x00}.
     */
    public static byte[] toByteArray(String hexString) {
        int hexStringLength = hexString.length();
        byte[] byteArray = null;
        int count = 0;
        char c;
        int i;

        // Count number of hex characters
        for (i = 0; i < hexStringLength; i++) {

            c = hexString.charAt(i);
            if (c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a'
                    && c <= 'f') {
                count++;
            }
        }

        // Rounds up so an odd final digit still has a byte; "0A1" counts 3 digits and gives 2
        // bytes, {0x0A, 0x10}, the last digit landing in the high half with a zero low half.
        byteArray = new byte[(count + 1) / 2];
        boolean first = true;
        int len = 0;
        int value;
        for (i = 0; i < hexStringLength; i++) {

            c = hexString.charAt(i);
            if (c >= '0' && c <= '9') {
                value = c - '0';
            } else if (c >= 'A' && c <= 'F') {
                value = c - 'A' + 10;
            } else if (c >= 'a' && c <= 'f') {
                value = c - 'a' + 10;
            } else {
                value = -1;
            }

            if (value >= 0) {

                if (first) {

                    // The first digit of each pair fills the high nibble; the second is ORed into
                    // the low nibble and only then does len move on to the next byte.
                    byteArray[len] = (byte) (value << 4);

                } else {

                    byteArray[len] |= value;
                    len++;
                }

                first = !first;
            }
        }

        return byteArray;
    }

    /**
     * Binds the form views and routes the pay button to onClick; it must run after setContentView,
     * since findViewById looks in the layout set there.
     */
    private void initUI() {
        amountTV = (TextView) findViewById(R.id.amountTV);
        detailLL = (LinearLayout) findViewById(R.id.detailLL);
        cardNumET = (EditText) findViewById(R.id.cardNumET);
        cvvET = (EditText) findViewById(R.id.cvvET);
        pinET = (EditText) findViewById(R.id.pinET);

        yearTV = (EditText) findViewById(R.id.yearTV);
        monthTV = (EditText) findViewById(R.id.monthTV);
        payBT = (Button) findViewById(R.id.payBT);
        payBT.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_card_activity);
        activity = this;
        textReader = (TextView) findViewById(R.id.textReader);
        // Runs before the extras are read because amountTV is written just below.
        initUI();
        // Without extras, amount and currency stay null, and the currency check below then picks
        // the 16-digit limit.
        if (getIntent() != null && getIntent().getExtras() != null) {
            id = getIntent().getExtras().getInt("id");
            amount = getIntent().getExtras().getString("amount");
            currency = getIntent().getExtras().getString("currency");
            amountTV.setText(getString(R.string.amount) + " " + currency + amount);
            tableID =getIntent().getExtras().getInt("tableID");
        }
        button_open = (Button) findViewById(R.id.button_open);

        button_quit = (Button) findViewById(R.id.button_quit);
        button_open.setText("Insert card and press button");
        button_open.setOnClickListener(this);
        button_quit.setOnClickListener(this);

        button_quit.setEnabled(false);
        button_open.setEnabled(true);
        int maxLength = 16;
         // equalsIgnoreCase on the constant is false for a null currency, so only an NGN currency,
         // in any case, allows 19 digits.
         if ("NGN".equalsIgnoreCase(currency)) {
            maxLength = 19;
        } else {
             maxLength = 16;
        }
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        cardNumET.setFilters(FilterArray);
        // Created before openTask runs, because that task's background thread calls reader.open on
        // this same instance.
        reader = new SmartCardReader(getApplicationContext());

        // Opening runs off the main thread; on success onPostExecute enables the quit button, and
        // on failure it only shows a toast.
        new openTask().execute();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Clears the form first so values from an earlier card don't stay on screen if this
            // read fails or stops part way.
            case R.id.button_open:
                cardNumET.setText("");
                yearTV.setText("");
                monthTV.setText("");
                cvvET.setText("");
                // Powering on must succeed before any command is sent; the reads below then run in
                // order on the calling thread.
                if (reader.iccPowerOn()) {

                    button_open.setEnabled(false);
                    button_quit.setEnabled(true);

                    String ATRreturn = reader.getATRString();

                    // A blank ATR is shown as the word null rather than an empty label.
                    textReader.setText("ATR:" + (TextUtils.isEmpty(ATRreturn.trim()) ? "null" : ATRreturn));
                    Log.e("Card type", String.valueOf(reader.getCardType()));
                    sendAPDUkOnClick();
                } else {
                    Toast.makeText(this, "ICC power on failed", Toast.LENGTH_SHORT).show();
                }

                break;

            // Undoes a read: clears the form, powers the card off and swaps the pay button back
            // for the open button so another card can be read.
            case R.id.button_quit:
                cardNumET.setText("");
                yearTV.setText("");
                monthTV.setText("");
                cvvET.setText("");
                reader.iccPowerOff();
                button_quit.setEnabled(false);
                button_open.setEnabled(true);
                textReader.setText("");
                button_open .setVisibility(View.VISIBLE);
                payBT .setVisibility(View.GONE);

                break;
            // Reveals the PIN field and reports only the first empty field, checking CVV before
            // PIN.
            case R.id.payBT:
                pinET.setVisibility(View.VISIBLE);
                if (cvvET.getText().toString().isEmpty()) {
                    showToast(getString(R.string.enter_cvv));

                } else if (pinET.getText().toString().isEmpty()) {
                    showToast(getString(R.string.please_enter_pin));
                }
                break;

        }
    }

    /**
     * The card is powered off before the reader is closed, and both happen before the superclass
     * teardown.
     */
    @Override
    protected void onDestroy() {
        reader.iccPowerOff();
        reader.close();
        super.onDestroy();
    }


    /**
     * The reader's open result comes back as the task's Boolean, and onPostExecute handles it on
     * the main thread.
     */
    private class openTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return reader.open();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                button_quit.setEnabled(true);
            } else {
                Toast.makeText(SmartCartReaderActivity.this, "Open reader failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private byte charToByte(char c) {
        // The position in the uppercase digit string is the nibble value; a character outside it
        // gives -1, which is why str2BCD uppercases its input first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Sends the same commands as the no-argument overload, but a failed first reply is only
     * logged, and the retry step has no reply-length check.
     */
    public void sendAPDUkOnClick(View view) {
        String cmd = "00A404000e315041592e5359532e444446303100";
        byte[] cmd_byte = toByteArray(cmd);
        byte[] ret = reader.transmit(cmd_byte);
        log("sendAPDUkOnClick command : " + cmd);
        log("sendAPDUkOnClick result : " + BCD2Str(ret));
        try {
            String ASIICret = new String(ret, "UTF-8");
            log("sendAPDUkOnClick ASCII :" + ASIICret);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bytesToHex(ret).endsWith("9000")) {
            cmd = "00b20" + "10c00";
            cmd_byte = toByteArray(cmd);
            ret = reader.transmit(cmd_byte);
            log("sendAPDUkOnClick command : " + cmd_byte);
            log("sendAPDUkOnClick result : " + BCD2Str(ret));

            try {
                String ASIICret = new String(ret, "UTF-8");
                log("sendAPDUkOnClick  ASCII :" + ASIICret);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (bytesToHex(ret).endsWith("9000")) {

              nextProcedure(ret);

            } else {
                cmd = "00b20" + "1" + "0c" + bytesToHex(ret).substring(2);
                cmd_byte = toByteArray(cmd);
                ret = reader.transmit(cmd_byte);
                log("sendAPDUkOnClick command : " + "00b20" + "1" + "0c" + bytesToHex(ret).substring(2));
                log("sendAPDUkOnClick result : " + BCD2Str(ret));
                try {
                    String ASIICret = new String(ret, "UTF-8");
                    log("sendAPDUkOnClick ASCII :" + ASIICret);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bytesToHex(ret).endsWith("9000")) {
                    nextProcedure(ret);
                }
            }
        } else {
            log("sendAPDUkOnClick condition false");
        }

    }

    /**
     * Sends a fixed first command; only a reply whose hex ends in 9000 leads on to a record read,
     * whose reply goes to nextProcedure when it also ends in 9000.
     */
    public void sendAPDUkOnClick() {
        String cmd = "00A404000e315041592e5359532e444446303100";
        byte[] cmd_byte = toByteArray(cmd);
        byte[] ret = reader.transmit(cmd_byte);
        log("sendAPDUkOnClick command : " + cmd);
        log("sendAPDUkOnClick result : " + BCD2Str(ret));
        try {
            String ASIICret = new String(ret, "UTF-8");
            log("sendAPDUkOnClick ASCII :" + ASIICret);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bytesToHex(ret).endsWith("9000")) {
            // The two pieces join to "00b2010c00", the first record read.
            cmd = "00b20" + "10c00";
            cmd_byte = toByteArray(cmd);
            ret = reader.transmit(cmd_byte);
            log("sendAPDUkOnClick command : " + cmd_byte);
            log("sendAPDUkOnClick result : " + BCD2Str(ret));

            try {
                String ASIICret = new String(ret, "UTF-8");
                log("sendAPDUkOnClick ASCII :" + ASIICret);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (bytesToHex(ret).endsWith("9000")) {

                nextProcedure(ret);

            } else if (bytesToHex(ret).length() >= 2) {
                // Drops the first reply byte and appends the rest to the read command; a two-byte
                // reply 6C 1A gives "00b2010c1A". The length guard above keeps substring from
                // failing on an empty reply.
                cmd = "00b20" + "1" + "0c" + bytesToHex(ret).substring(2);
                cmd_byte = toByteArray(cmd);
                ret = reader.transmit(cmd_byte);
                log("sendAPDUkOnClick command : " + cmd);
                log("sendAPDUkOnClick result : " + BCD2Str(ret));
                try {
                    String ASIICret = new String(ret, "UTF-8");
                    log("sendAPDUkOnClick ASCII :" + ASIICret);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bytesToHex(ret).endsWith("9000")) {
                    nextProcedure(ret);
                }
            }
        } else {
            // After a failed first command the reader is closed and reopened through openTask, so
            // the open button can try again.
            log("sendAPDUkOnClick condition false");
            showToast("error reading card detail");
            reader.iccPowerOff();
            reader.close();
            new openTask().execute();
        }

    }

    /**
     * Sends a selection command built from the record reply, then a GPO command, then record
     * reads, and stores the number, expiry and name for showCardDetails. On a short reply it shows
     * an error toast and returns before any field changes.
     */
    private void nextProcedure(byte[] ret) {

        String cmd = "";
        // The end index on the following lines is the first byte-aligned marker from offset 14,
        // minus 2 hex characters (one byte).
        boolean hasMarker = markerIndex(bytesToHex(ret), "0A") >= 0;
        boolean useAID = false;

        if (hasMarker) {
            // The slice starts at hex index 12; with the marker found at index 30 it is
            // substring(12, 28), which is 16 hex characters or 8 bytes.
            cmd = "00a4040007" + bytesToHex(ret).substring(12, markerIndex(bytesToHex(ret), "0A") - 2);
            String ASIICret = null;
            try {
                ASIICret = new String(ret, "UTF-8");
                // Only this branch adds a suffix: "02" when the raw reply read as UTF-8 contains
                // "Debit", otherwise "01".
                if (ASIICret.contains("Debit")) {
                    cmd = cmd + "02";
                } else {
                    cmd = cmd + "01";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (markerIndex(bytesToHex(ret), "0B") >= 0) {
            // useAID later moves the name start from offset 23 to 22.
            useAID = true;
            cmd = "00a4040007" + bytesToHex(ret).substring(12, markerIndex(bytesToHex(ret), "0B") - 2);
        }

        // With neither marker, cmd stays empty, toByteArray gives an empty array, and that empty
        // array is what gets transmitted.
        byte[] cmd_byte = toByteArray(cmd);
        ret = reader.transmit(cmd_byte);
        log("sendAPDUkOnClick command : " + cmd);
        log("sendAPDUkOnClick result : " + BCD2Str(ret));
        try {
            String ASIICret = new String(ret, "UTF-8");
            log("sendAPDUkOnClick ASCII :" + ASIICret);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /************* GPO *****************/

        String gpo = "";
        // The GPO command depends on the selection command text and on its reply; the long form is
        // chosen only when the command holds that fixed value and the reply hex contains 9F38.
        if (cmd.contains("A0000000031010")) {
            if (bytesToHex(ret).contains("9F38")) {

                gpo = "80A8" + "00" + "00" + "04" + "8302" + "0356" + "00";
            } else {

                gpo = "80A80000028300";
            }
        } else {
            gpo = "80A800000283" + "0000";
        }
        byte[] gpo_byte = toByteArray(gpo);
        ret = reader.transmit(gpo_byte);
        log("sendAPDUkOnClick command : " + gpo);
        log("sendAPDUkOnClick result : " + BCD2Str(ret));
        try {
            String ASIICret = new String(ret, "UTF-8");
            log("sendAPDUkOnClick ASCII :" + ASIICret);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /******************RecordRd**********/

        String Record1 = "00b202" + "0c" + "00";
        // The first read uses record 2; the hex of its reply picks which of the three branches
        // below finds the number and expiry.
        byte[] Record1_byte = toByteArray(Record1);
        ret = reader.transmit(Record1_byte);

        // Matches only when the whole reply is exactly these two bytes; the branch then rereads
        // record 1 with a different command.
        if (bytesToHex(ret).equalsIgnoreCase("6A82")) {

            Record1 = "00b20" + "1" + "14" + "00";
            Record1_byte = toByteArray(Record1);
            ret = reader.transmit(Record1_byte);
            // 52 hex characters are the least that substring(34, 52) needs, so shorter replies end
            // the method here.
            if (bytesToHex(ret).length() < 52) {
                showToast("error reading card detail");
                return;
            }
            // 18 hex characters for the number here, against 16 in the other two branches.
            cardNUmber = bytesToHex(ret).substring(34, 52);
            expiryyear = bytesToHex(ret).substring(24, 28);

        } else if (bytesToHex(ret).equalsIgnoreCase("6A83")) {
            // This branch rereads record 1 and cuts the fields at the same offsets as the final
            // branch.
            Record1 = "00b20" + "1" + "0c" + "00";
            Record1_byte = toByteArray(Record1);
            ret = reader.transmit(Record1_byte);
            cardNUmber = bytesToHex(ret).substring(8, 24);
            expiryyear = bytesToHex(ret).substring(25, 29);
            try {
                String ASIICret = new String(ret, "UTF-8");
                if (useAID) {
                    // The name is the reply text from offset 22, or 23 without useAID, up to the
                    // first '/'. A reply with no '/' there leaves the name empty.
                    cardHolderName = nameBefore(ASIICret, 22);
                } else {
                    cardHolderName = nameBefore(ASIICret, 23);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // 29 is the least length that substring(25, 29) needs.
            if (bytesToHex(ret).length() < 29) {
                showToast("error reading card detail");
                return;
            }
            // This branch keeps the record 2 reply and cuts the number and expiry from it.
            cardNUmber = bytesToHex(ret).substring(8, 24);
            expiryyear = bytesToHex(ret).substring(25, 29);
            try {
                String ASIICret = new String(ret, "UTF-8");
                cardHolderName = nameBefore(ASIICret, 23);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        log("command : " + Record1);
        log("result : " + BCD2Str(ret));
        try {
            String ASIICret = new String(ret, "UTF-8");
            log("ASCII :" + ASIICret);

            log("Name :" + cardHolderName.trim() + " card Type : " + getBrand(cardNUmber));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when no branch returned early, so cardNUmber and expiryyear are set here.
        showCardDetails();

    }

    /**
     * Tests only even offsets from 14, so a match always starts on a byte boundary after the first
     * seven bytes; i + 2 <= length makes sure two characters remain, and -1 means no match.
     */
    private int markerIndex(String hex, String marker) {
        for (int i = 14; i + 2 <= hex.length(); i += 2) {
            if (hex.startsWith(marker, i)) {
                return i;
            }
        }
        return -1;
    }

    private String nameBefore(String text, int start) {
        int slash = text.indexOf("/");
        // A slash before start, or none at all (-1), gives an empty name instead of a substring
        // exception; with start 23 and the slash at 40, the name is characters 23 to 39.
        return slash < start ? "" : text.substring(start, slash);
    }

    /**
     * Shows the form filled from the last read and swaps the open button for the pay button; the
     * quit button swaps them back.
     */
    private void showCardDetails() {
        detailLL.setVisibility(View.VISIBLE);
        cardNumET.setText(cardNUmber);
        // "2512" gives month "12" and year "25"; expiryyear needs at least two characters here.
        String month = expiryyear.substring(2);
        String year = expiryyear.substring(0, 2);
        monthTV.setText(month);
        yearTV.setText(year);
        button_open .setVisibility(View.GONE);
        payBT .setVisibility(View.VISIBLE);
    }

    /**
     * Masks each byte to 0..255 and joins the decimal values with no separator, so {0x90, 0x00}
     * logs "1440".
     */
    public void bytearray2intarray(byte[] ResultByte) {
        String returnstring = "";
        int[] intbyte = null;
        intbyte = new int[ResultByte.length];
        int t = 0;
        for (byte b : ResultByte) {
            intbyte[t++] = b & 0x000000FF;
        }

        for (int i = 0; i < intbyte.length; i++) {
             returnstring = returnstring + intbyte[i];
        }

        Log.d("sendAPDUkOnClick", "return :" + returnstring);

    }

    /** The card's replies carry its number, expiry and holder's name, so none goes to the system log. */
    @Override
    public void log(String msg) {
    }

    /**
     * Gives two uppercase hex characters per byte with no separator, so {0x90, 0x00} gives "9000".
     * Every call also passes the hex to log, and nextProcedure calls it repeatedly on the same reply.
     */
    public String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        log("sendAPDUkOnClick return :" + new String(hexChars));
        return new String(hexChars);
    }


    /**
     * bytes array to space separated upper case hex string
     */
    private String BCD2Str(byte[] bytes) {
        // Each byte becomes two uppercase digits followed by a space, so {0x09, 0xAF} gives "09 AF
        // " with a trailing space.
        StringBuilder temp = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            String bs = Integer.toHexString(bytes[i] & 0xFF);
            if (bs.length() == 1) {
                temp.append(0);
            }
            temp.append(bs.toUpperCase());
            temp.append(" ");
        }
        return temp.toString();
    }


    /**
     * hex string to bytes
     * example：String "23AF" to byte[0x23,0xAF]
     */
    private byte[] str2BCD(String str) {
        // Uppercases first so charToByte finds lowercase digits too.
        byte[] bt = null;
        str = str.toUpperCase();
        int iLen = str.length();

        // An odd-length string gets a trailing "0", so "ABC" becomes {0xAB, 0xC0}.
        if (iLen % 2 == 1) {
            str += "0";
            iLen++;
        }

        bt = new byte[iLen >> 1];

        for (int i = 0; i < iLen; i += 2) {

            bt[i >> 1] = (byte) (charToByte(str.charAt(i)) << 4 |
                    charToByte(str.charAt(i + 1)));

        }
        return bt;
    }

    /**
     * Sends one fixed command and shows either a failure text or a success text with the reply
     * hex, depending on whether that hex is empty.
     */
    private void getProtocol() {
        String cmd = "A0A40000023F00";
        Log.d("sendAPDUkOnClick", cmd);
        byte[] cmd_byte = toByteArray(cmd);
        Log.d("sendAPDUkOnClick", cmd_byte.toString());
        byte[] ret = reader.transmit(cmd_byte);

        // StringUtil.toHexString is called on the same reply several times below; each call gives
        // the same text.
        textReader.setText(TextUtils.isEmpty(StringUtil.toHexString(ret)) ? getString(R.string.send_APDU_fail) : (getString(R.string.send_APDU_success) + StringUtil.toHexString(ret)));
        if (!TextUtils.isEmpty(StringUtil.toHexString(ret))) {
            Toast.makeText(this, getString(R.string.send_comm_success), Toast.LENGTH_SHORT).show();
            Log.d("sendAPDUkOnClick", StringUtil.toHexString(ret));
            Log.d("sendAPDUkOnClick", BCD2Str(ret));
            // Writes the reply to the debug log in plain hex, spaced hex, decimal and UTF-8 forms.
            bytearray2intarray(ret);

            String ASIICret = null;
            try {
                ASIICret = new String(ret, "UTF-8");
                Log.d("sendAPDUkOnClick", ASIICret);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
