/*
 * Lists the signed-in member's orders page by page with pull-down refresh and pull-up loading,
 * using the same state-string scheme as the comment list. A gesture sets page and userState, an
 * AsyncTaskBg runs doAsBgTask to fetch through initData into loadedList, and doAfterBgTask merges
 * that page and updates the list. Each row shows its order fields and, for unpaid orders flagged
 * with ifDown "Y" that were placed within Constants.second10 milliseconds, a countdown clock that
 * ends when that window closes. Tapping a row passes the order number, pay state and remaining
 * time to OrderDetialActivity and closes this list.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.widget.CustomDigitalClock;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderFormActivity extends Activity implements AsyncTaskImp ,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    private ListView lv_order_form_inf;//订单
    /**
     * A static field set on each non-empty initial load; because it can outlive this activity,
     * onDestroy checks which instance owns it before clearing it.
     */
    public static MyOrderFormAdapt myOrderAdapt;
    private ArrayList<OrderForm> myordersList = new ArrayList<OrderForm>();
    private OrderForm orderForm;
    private PullToRefreshView mPullToRefreshView;
    private final String LOADING_data ="LOADING_data";//正在加载
    /**
     * State for fetching one order's details; doAsBgTask calls getOrderInfo with orderForm, and
     * doAfterBgTask has no branch for this state.
     */
    private final String SHOWDITIAL_data ="SHOWDITIAL_data";
    private final String headerRefresh ="headerRefresh";//正在下拉
    private final String footerRefresh ="footerRefresh";//正在加载
    //记录用户的行为状态
    private String userState="";
    private boolean ifLoad = false;
    private int page = 1;
    //后台读取到的一页数据，在界面线程中合并到列表
    private ArrayList<OrderForm> loadedList;
    /**
     * Page number of loadedList; 1 means the merge replaces the list instead of appending to it.
     */
    private int loadedPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_my_order_form);
      
        init();
        initializeData();
       
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Comparing the adapter's context with this keeps a newer instance's adapter from being
        // cleared when an older instance is destroyed.
        if(myOrderAdapt != null && myOrderAdapt.context == this){
            myOrderAdapt = null;
        }
    }
    private void init(){
        lv_order_form_inf=(ListView)findViewById(R.id.lv_order_form_inf);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }
    public void showToast(String str){
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void initializeData() {
        new AsyncTaskBg(this, this.getParent(), getString(R.string.loading_data), true, true).execute(LOADING_data);    
    }
  //下拉更新 
    private void headerRefresh() {
        new AsyncTaskBg(this, this.getParent(), getString(R.string.refreshing_data), true, true).execute(headerRefresh);
    }
    //上拉更新 
    private void footerRefresh() {
        // Pull-up shows the loading_more text.
        new AsyncTaskBg(this, this.getParent(), getString(R.string.loading_more), true, true).execute(footerRefresh);
    }
  //后台要读取的数据
    private void initData(int cPage){
        if(Constants.member != null){
            ArrayList<OrderForm> tList = BackendControl.getMyOrdersList(Constants.member.getMember_id(), "", cPage);
            // An empty page sets ifLoad false and leaves loadedList null; with no member, nothing
            // changes.
            if(tList.size() > 0){
                ifLoad = true;
                loadedPage = cPage;
                loadedList = tList;
            }else {
                ifLoad = false;
            }
            
        }
    }
    
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before fetching. If that page comes back empty, doAfterBgTask decrements it
        // again: an empty page 4 returns page to 3.
        page++;
        userState = footerRefresh;
        footerRefresh();
    }

    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        userState = headerRefresh;
        headerRefresh();
    }
    @Override
    public void doBeforeBgTask() {
        
    }

    @Override
    public Object doAsBgTask(String... obj) {
        //记录用户的行为，知道后台需要返回哪些参数
        userState = obj[0];
        //初始化界面
        if(userState.equals(LOADING_data)){
            initData(page);
        //下拉更新
        }else if(userState.equals(headerRefresh)){
            initData(page);
        //上拉更新
        }else if(userState.equals(footerRefresh)){
            initData(page);
        }else if(userState.equals(SHOWDITIAL_data)){
            BackendControl.getOrderInfo(orderForm.getId());
        }
        return null;
    }

    @Override
    public void doAfterBgTask(Object obj) {
        // Example: a pull-down fetches page 1, so myordersList is cleared and refilled; a pull-up
        // that fetches page 2 appends. Nulling loadedList stops a later task with no rows from
        // merging this page again.
        if(loadedList != null){
            if(loadedPage==1){
                myordersList.clear();
            }
            myordersList.addAll(loadedList);
            loadedList = null;
        }
        //初始化界面
        if(userState.equals(LOADING_data)){
            if(myordersList != null && myordersList.size()>0){
                myOrderAdapt = new MyOrderFormAdapt(MyOrderFormActivity.this,myordersList);
                lv_order_form_inf.setVisibility(View.VISIBLE);
                mPullToRefreshView.setVisibility(View.VISIBLE);
                lv_order_form_inf.setAdapter(myOrderAdapt);
            }else{
                showToast(getString(R.string.no_order));
                lv_order_form_inf.setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.GONE);
                
            }
        //下拉更新
        }else if(userState.equals(headerRefresh)){
            if(ifLoad == true){
            myOrderAdapt.notifyDataSetChanged();
            }else{
                showToast(getString(R.string.up_header));
            }
            mPullToRefreshView.onHeaderRefreshComplete();
            
            
            
        //上拉更新    
        }else if(userState.equals(footerRefresh)){
            if(ifLoad == true){
            myOrderAdapt.notifyDataSetChanged();
            }else{
                page--;
                showToast(getString(R.string.down_footer));
            }
            // Always stops the footer animation, whatever the result.
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }
    /**
     * 订单列表适配器
     */
    public class MyOrderFormAdapt extends BaseAdapter {

        private Context context;
        private List<OrderForm> list;
        /**
         * Order number of the most recently bound row, read by downTimer.
         */
        private String no="";
        /**
         * One holder shared by all rows; getView reassigns it on every call, so it points at the
         * most recently bound row.
         */
        private ViewHolder holder;
        
        public MyOrderFormAdapt(Context context, List<OrderForm> list) {
            super();
            this.context = context;
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag. Every text, the clock's visibility and the
         * click listener are set again for the current position, so a reused row keeps nothing
         * from its previous order.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.vip_my_order_form_item,null);
                holder = new ViewHolder();
                holder.tv_order_num=(TextView) convertView.findViewById(R.id.tv_order_num);
                holder.tv_order_money=(TextView) convertView.findViewById(R.id.tv_order_money);
                holder.tv_order_time=(TextView) convertView.findViewById(R.id.tv_order_time);
                holder.tv_order_form_state=(TextView) convertView.findViewById(R.id.tv_order_form_state);
                holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
                holder.down_value=(CustomDigitalClock)convertView.findViewById(R.id.down_value);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the clock and click listeners created below capture this row's order.
            final OrderForm orderForm = list.get(position);
            no = orderForm.getOrder_no();
            holder.tv_order_num.setText(orderForm.getOrder_no());
            holder.tv_order_money.setText(orderForm.getOrder_total() + "");
            holder.tv_order_time.setText(orderForm.getOrder_time());
            holder.tv_order_form_state.setText(orderForm.getOrder_state());
            holder.tv_pay_state.setText(orderForm.getOrder_pay_state());
            
            // Milliseconds since the order was placed. If the order time fails to parse, the
            // parsed value is 0, so payTimes becomes the current epoch time.
            final long payTimes = System.currentTimeMillis() - getTimeLongsByStyleAndDate("yyyy/MM/dd HH:mm:ss",orderForm.getOrder_time());
            if(orderForm.getIfDown().equals("Y")){
                // The clock runs only when 0 < payTimes <= second10. For example, if payTimes is
                // 60000 and within the window, the end time is now plus second10 minus 60000. A
                // future order time gives a negative payTimes and hides the clock.
                if(orderForm.getOrder_pay_state().equals("未付款") && payTimes <= Constants.second10 && payTimes>0){
                    holder.down_value.setVisibility(View.VISIBLE);
                    holder.down_value.setEndTime(System.currentTimeMillis() + (Constants.second10 - payTimes));
                    // Captured in a final local so the listener hides this row's clock, even
                    // though the shared holder may point at another row by the time the clock
                    // ends.
                    final CustomDigitalClock clock = holder.down_value;
                    holder.down_value.setClockListener(new CustomDigitalClock.ClockListener() {
                        @Override
                        public void timeEnd() {
                            showToast("您订单号为" + orderForm.getOrder_no() + "的商品支付失败");
                            clock.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void remainFiveMinutes() {
                        }
                    });
                }else{
                    holder.down_value.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.down_value.setVisibility(View.INVISIBLE);
            }
            // A new listener is attached on each bind so it carries the current position's order.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent=new Intent(MyOrderFormActivity.this,OrderDetialActivity.class);
                    intent.putExtra("FormNO", orderForm.getOrder_no());
                    intent.putExtra("PayStatus", orderForm.getOrder_pay_state());
                    if(orderForm.getIfDown().equals("Y")){
                        // Remaining milliseconds of the payment window, negative once it has
                        // passed; orders not flagged "Y" get 0.
                        intent.putExtra("DownTime",   Constants.second10 - payTimes);
                    }else{
                        intent.putExtra("DownTime", 0);
                    }
                    // Records where the detail screen was opened from, and this list is finished
                    // after launching it.
                    Constants.detialFrom = 101;
                    startActivity(intent);
                    MyOrderFormActivity.this.finish();
                }
            });
            return convertView;
        }
        
    

        /**
         * A single listener that refers to the most recently bound row; getView gives each clock its own listener.
         */
        private CustomDigitalClock.ClockListener downTimer = new CustomDigitalClock.ClockListener() {
            
            @Override
            public void timeEnd() {
                showToast("您订单号为" + no + "的商品支付失败");
                holder.down_value.setVisibility(View.INVISIBLE);
            }

            @Override
            public void remainFiveMinutes() {
                
            }
        };
        
        /**
         * 按指定格式解析时间字符串，返回时间戳；解析失败时返回0
         */
        public long getTimeLongsByStyleAndDate(String style, String date){
            
            long timeLong = 0 ;
            SimpleDateFormat sdf=null;
            // SimpleDateFormat parses with the device's default locale and time zone, and a new
            // one is built on every call.
            sdf = new SimpleDateFormat(style);
            try {
                Date date_time  = sdf.parse(date);
                timeLong = date_time.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return timeLong;
        }
    }
    
    /**
     * Cached child views of one order row, stored as that row's tag.
     */
    public static class ViewHolder {
     
        
        public TextView tv_order_num;//订单号
        public TextView tv_order_money;
        public TextView tv_order_time;
        public TextView tv_order_form_state;
        public TextView tv_pay_state;
        public CustomDigitalClock down_value;
        
        
    }

}
