/*
 * Lists the prices of the current project, fetched from the backend, and hands the chosen one back
 * to the calling screen. Each resume starts a background load. doAsBgTask fills the prices field,
 * and doAfterBgTask then binds it to the list through ScreenAdapt. Tapping a row whose status is
 * empty returns that price with result code 3000 and stores its price_id in Constants.priceId.
 * Other rows only show a toast. Back returns the price that came in, and the checkbox state lives
 * in static fields shared with the adapter.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目 选择价格界面
 *
 */
public class PriceActivity extends Activity implements AsyncTaskImp {
    /**
     * Maps row position to checked. The checked listener clears it before each put, so it holds at
     * most one entry, and being static it outlives this activity.
     */
    public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    /**
     * Static list of checked positions. It gains a position when that row's box is checked and
     * loses it when the box is unchecked.
     */
    public static ArrayList<Integer> listPosition = new ArrayList<Integer>();
    private Button btn_back;
    private ListView lst_screen;
    private TextView topbar_title;
    private ScreenAdapt methodAdapt = null;

    private ArrayList<Map<String, String>> prices = new ArrayList<Map<String, String>>();

    /**
     * The price handed in by the caller, sent back unchanged when the user leaves with the back
     * button.
     */
    private String priceStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_area);
        initView();
        // Read after initView, so the views exist before any later use.
        priceStr = getIntent().getStringExtra("PRICE");
        prices.clear();
        topbar_title.setText("选择价格");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume, not only on create, so the list is refetched when the
        // screen comes back into view.
        initializeInfo();
    }

    private void initView() {
        lst_screen = (ListView) findViewById(R.id.lst_screen);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(onclick);

        topbar_title = (TextView) findViewById(R.id.topbar_title);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    Intent goback = new Intent();
                    // Concatenating with an empty string turns a null extra into the text "null"
                    // rather than a null extra.
                    goback.putExtra("PRICE", "" + priceStr);
                    // Uses the same result code 3000 as a row pick, so the caller receives PRICE
                    // on either exit path.
                    setResult(3000, goback);
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                    break;
                default:
                    break;
            }
        }
    };

    protected void initializeInfo() {
        new AsyncTaskBg(PriceActivity.this, PriceActivity.this,
                getString(R.string.loading_data), true, true).execute();
    }

    @Override
    public Object doAsBgTask(String... param) {
        // The result travels through the prices field rather than the return value; doAfterBgTask
        // reads that field.
        prices = BackendControl.getPrice("" + Constants.sceId, Constants.ProId);
        return null;
    }

    @Override
    public void doAfterBgTask(Object result) {
        // A null or empty response counts as a failure, and the list keeps whatever adapter it had
        // before.
        if (null != prices && prices.size() > 0) {
            methodAdapt = new ScreenAdapt(PriceActivity.this, prices);
            lst_screen.setAdapter(methodAdapt);
        } else {
            //获取价格失败
            showToast(getString(R.string.get_price_fail));
        }
    }

    @Override
    public void doBeforeBgTask() {
    }

    private void showToast(String str) {
        Toast.makeText(PriceActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    public class ScreenAdapt extends BaseAdapter {

        private Activity context;
        private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

        public ScreenAdapt(Activity context, ArrayList<Map<String, String>> list) {
            this.context = context;
            // Keeps the caller's list itself, so each row reads the fetched maps directly.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the rows have no key of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final int pos = position;
            ViewHolder holder = null;

            // A recycled row reuses the ViewHolder stored in its tag and skips inflating and
            // looking up views.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.paymethod_lst_item, null);
                holder = new ViewHolder();

                holder.check = (CheckBox) convertView
                        .findViewById(R.id.ck_payMethod);
                holder.pay_method = (TextView) convertView
                        .findViewById(R.id.tv_payMethod_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A final copy, so the click listener below can reach this row's checkbox.
            final ViewHolder holder1 = holder;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String status = list.get(position).get("status");
                    // An empty status marks a price that can be chosen. Any other status blocks
                    // the pick and only picks a message.
                    if (status.equals("")) {
                        // If exactly one row is already marked, it is kept here. Checking the box
                        // below clears the map anyway through the listener.
                        if (state.size() != 1) {
                            state.clear();
                        }
                        holder1.check.setChecked(true);
                        Intent i = new Intent();
                        i.putExtra("PRICE", list.get(position).get("price") + "");
                        // Stored in a global so later order steps can read the chosen price id.
                        // Only the price text goes back in the intent.
                        Constants.priceId = list.get(position).get("price_id");
                        context.setResult(3000, i);
                        context.finish();
                        PriceActivity.this.overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
                    } else {
                        // The status is matched by substring, in this order. A status that matches
                        // none of the four phrases does nothing at all.
                        if (status.contains("已售罄")) {
                            Util.showToast(getApplicationContext(), "该价格已售罄！");
                        } else if (status.contains("已停售")) {
                            Util.showToast(getApplicationContext(), "该价格已停售！");
                        } else if (status.contains("电话或上门订票")) {
                            Util.showToast(getApplicationContext(), "少量余票请电话或上门订票！");
                        } else if (status.contains("在线选座订票")) {
                            Util.showToast(getApplicationContext(), "少量余票请通过在线选座订票！");
                        }
                    }
                }
            });

            holder.check
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Checking a box makes it the single entry in state, giving single
                            // selection across all the rows.
                            if (isChecked) {
                                state.clear();
                                state.put(position, isChecked);
                                if (!listPosition.contains(pos)) {
                                    listPosition.add(pos);
                                }
                            } else {
                                state.remove(position);
                                if (listPosition.contains(pos)) {
                                    listPosition.remove((Integer) pos);
                                }
                            }
                        }
                    });
            // Runs after the listener is attached, so restoring a recycled row's state also fires
            // that listener for this position.
            holder.check.setChecked(state.get(position) == null ? false : true);
            // Row text is the price, three spaces, then the remark when the status is empty,
            // otherwise the status. For price "280", empty status and remark "A" it shows "280
            // A".
            holder.pay_method.setText((list.get(position).get("price") + "") + "   "
                    + (list.get(position).get("status").equals("") ? list.get(position).get("remark") : list.get(position).get("status")));
            return convertView;
        }
    }

    /**
     * Holds the two child views of one row, attached as the row's tag so they are found only once.
     */
    public static class ViewHolder {
        public CheckBox check;
        public TextView pay_method;
    }
}
