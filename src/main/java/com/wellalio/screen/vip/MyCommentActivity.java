/*
 * Shows the signed-in member's comments as a paged list with pull-down refresh and pull-up
 * loading. The first load and each gesture record a state string and start an AsyncTaskBg.
 * doAsBgTask fetches the current page through initData, which stages the rows in loadedList and
 * loadedPage and sets ifLoad. doAfterBgTask then merges the staged rows into myconsultList and
 * updates the list or pull view according to the same state string. The page counter, the state
 * string and the staging fields are the state these callbacks share.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.MyVoice;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;

/**
 * 我来说说
 */
public class MyCommentActivity extends Activity implements AsyncTaskImp,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener  {

    private ListView lst_voice_inf;
    private MyVoiceAdapt myVoiceAdapt = null;
    /**
     * The adapter holds this list by reference, so rows change by clearing and refilling it and
     * then calling notifyDataSetChanged, never by replacing it.
     */
    private ArrayList<MyVoice> myconsultList= new ArrayList<MyVoice>();
    private PullToRefreshView mPullToRefreshView;
    private final String LOADING_data ="LOADING_data";
    
    private final String headerRefresh ="headerRefresh";
    private final String footerRefresh ="footerRefresh";
    //记录用户的行为状态
    private String userState="";
    /**
     * True when the last completed fetch returned at least one row; doAfterBgTask uses it to
     * choose between refreshing the list and showing a "no more" toast.
     */
    private boolean ifLoad = false;
    /**
     * Next page to fetch, starting at 1. Pull-up increments it before fetching and rolls it back
     * when that page comes back empty; pull-down resets it to 1.
     */
    private int page = 1;
    //后台读取到的一页数据，在界面线程中合并到列表
    private ArrayList<MyVoice> loadedList;
    /**
     * Page number of loadedList; 1 means the merge replaces the list instead of appending to it.
     */
    private int loadedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_my_comment);

        initView();
        initializeData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void initView(){
        lst_voice_inf = (ListView)findViewById(R.id.lst_voice_inf);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    public void showToast(String str){
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void initializeData() {
        // The second argument is the parent activity, which is non-null only when this screen is
        // embedded as a child activity.
        new AsyncTaskBg(this, this.getParent(), getString(R.string.loading_data), true, true).execute(LOADING_data);    
    }
  //下拉更新 
    private void headerRefresh() {
        new AsyncTaskBg(this, this.getParent(), getString(R.string.refreshing_data), true, true).execute(headerRefresh);
    }
    //上拉更新 
    private void footerRefresh() {
        new AsyncTaskBg(this, this.getParent(), getString(R.string.loading_data), true, true).execute(footerRefresh);
    }
  //后台要读取的数据
    private void initData(int cPage){
        // With no signed-in member nothing is fetched, so loadedList stays null and ifLoad keeps
        // the value from the previous fetch.
        if(Constants.member != null){
            ArrayList<MyVoice> tList = (ArrayList<MyVoice>) BackendControl.getMyCommentList(Constants.member.getMember_id(),cPage);
            // An empty page leaves loadedList untouched, so doAfterBgTask merges nothing.
            if(tList.size() > 0){
                ifLoad = true;
                loadedPage = cPage;
                loadedList = tList;
            }else {
                ifLoad = false;
            }
            
        }
    }
    
    public void doBeforeBgTask() {
        
    }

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
        }
        return null;
    }

    public void doAfterBgTask(Object obj) {
        // Example: after a pull-up from page 2, page and loadedPage are 3, so the rows are
        // appended; after a pull-down loadedPage is 1, so the old rows are dropped first. Nulling
        // loadedList stops the same page from being merged twice.
        if(loadedList != null){
            if(loadedPage==1){
                myconsultList.clear();
            }
            myconsultList.addAll(loadedList);
            loadedList = null;
        }
        //初始化界面
        if(userState.equals(LOADING_data)){
            if(myconsultList != null && myconsultList.size()>0){
                // The adapter is created only on the initial load; the refresh branches below only
                // notify it.
                myVoiceAdapt = new MyVoiceAdapt(MyCommentActivity.this,myconsultList);
                lst_voice_inf.setVisibility(View.VISIBLE);
                mPullToRefreshView.setVisibility(View.VISIBLE);
                lst_voice_inf.setAdapter(myVoiceAdapt);
                myVoiceAdapt.notifyDataSetChanged();
            }else{
                showToast(getString(R.string.no_comment));
                // With the pull view gone, it takes no pull gestures either.
                lst_voice_inf.setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.GONE);
                
            }
        //下拉更新
        }else if(userState.equals(headerRefresh)){
            if(ifLoad == true){
            myVoiceAdapt.notifyDataSetChanged();
            }else{
                showToast(getString(R.string.up_header));
            }
            // Always ends the header animation, whether or not rows came back.
            mPullToRefreshView.onHeaderRefreshComplete();
            
            
            
        //上拉更新    
        }else if(userState.equals(footerRefresh)){
            if(ifLoad == true){
            myVoiceAdapt.notifyDataSetChanged();
            }else{
                // Undoes the increment from onFooterRefresh so the next pull-up asks for the same
                // page again: an empty page 3 returns page to 2, and the next pull-up requests 3.
                page--;
                showToast(getString(R.string.down_footer));
            }
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before the fetch so doAsBgTask reads the new page number.
        page++;
        userState = footerRefresh;
        footerRefresh();
    }

    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 1 makes doAfterBgTask clear the list before adding the fresh first page.
        page = 1;
        userState = headerRefresh;
        headerRefresh();
    }
    /**
     * 语音集合适配器
     */
    class MyVoiceAdapt extends BaseAdapter {
        Context mContext;
        ArrayList<MyVoice> list;

        LayoutInflater inflater;

        public MyVoiceAdapt(Context context, ArrayList<MyVoice> list) {
            mContext = context;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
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
         * A row is inflated and its views cached in a ViewHolder tag only when convertView is
         * null. Otherwise the cached holder is reused and every field is overwritten for the new
         * position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.vip_my_voice_item, null);
                holder = new ViewHolder();
                holder.theme = (TextView) convertView.findViewById(R.id.tv_theme_value);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time_value);
                holder.content = (TextView)convertView.findViewById(R.id.tv_content_value);
                holder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_value);
                holder.replyTime = (TextView) convertView.findViewById(R.id.tv_reply_timevalue);
                holder.tv_content_tip = (TextView) convertView.findViewById(R.id.tv_content_tip);
                holder.rly_rep = (LinearLayout) convertView.findViewById(R.id.rly_rep);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content_tip.setText("评论:");
            MyVoice voice = list.get(position);
            holder.theme.setText(voice.getProgram_name());
            holder.time.setText(voice.getTime());
            holder.content.setText(voice.getContent());
            // A null or empty reply hides the whole reply block.
            if (voice.getReplyContent() == null || voice.getReplyContent().equals("")) {
                holder.rly_rep.setVisibility(View.GONE);
            } else {
                // 复用的条目可能已隐藏回复区域
                holder.rly_rep.setVisibility(View.VISIBLE);
                holder.replyContent.setText(voice.getReplyContent());
                holder.replyTime.setText(voice.getReplyTime());
            }
            return convertView;
        }
    }  
    /**
     * 我的集合item布局
     */
    public class ViewHolder {
        public TextView theme;
        public TextView time;
        public TextView content;
        public TextView replyContent;
        public TextView replyTime;
        public TextView  tv_content_tip;
        public LinearLayout rly_rep;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning true consumes the Back key, so super's default handling does not run.
            this.onBackPressed();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
