/*
 * Shows the logged-in member's score, balance, nickname, phone and avatar, and routes the menu
 * rows to other screens. Each onResume starts a chain of AsyncTaskBg jobs: initdata, then
 * refreshData, then checkCompet. Each job runs doAsBgTask off the UI thread, stores its result in
 * a field and then reaches doAfterBgTask. doAfterBgTask picks its branch from ansycType, which the
 * most recent doAsBgTask wrote. Most rows need Constants.member to be non-null and otherwise show
 * a login-or-register toast.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.wellalio.R;
import com.wellalio.model.GameInfo;
import com.wellalio.screen.project.orders.ReceivePersonActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;
import com.example.jpushdemo.ExampleUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PersonalCenterActivity extends Activity implements AsyncTaskImp {
	
	//签到积分
	private int mycore = 0;
	private Button btn_cancle, btn_sign_in;
	private RelativeLayout rl_my_account, rl_trading_record, rl_my_order_form, rl_personal_data, rl_addressee, rl_my_message;
	private RelativeLayout rl_ticket_test, rl_ticket_boot, rl_ticket_game;
	private Intent intent;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private View view;
	private TextView tv_welcome, tv_balance, tv_integral, tv_bind_phone;
	/**
	 * Job keys. One is passed as the only execute argument and compared in both doAsBgTask and
	 * doAfterBgTask, so each key must match across all three places.
	 */
	private final String initdata = "initdata";
	private final String checkCompet = "checkCompet";
	private final String gamedata = "gamedata";
	private final String sign = "sign";
	/**
	 * Written at the start of doAsBgTask and read in doAfterBgTask to pick the branch that handles
	 * the stored result.
	 */
	private String ansycType = "";
	private String signStr = "";
	private GameInfo gameInfo;
	private float myAccount = 0;
	/**
	 * Set by the checkCompet job; it decides whether rl_ticket_test is shown or gone.
	 */
	private boolean checkFlag = false;
	private ImageView img_head_value;
	private final String refreshData = "refreshData";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		// Empties AccountGroupActivity's shared history each time this screen is created.
		AccountGroupActivity.history.clear();
		// 初始化UI层
		initview();
		// The loader is set up here in onCreate, before onResume starts the job whose refreshData
		// branch calls displayImage with these options.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory().cacheOnDisc().build();

	}

	// 初始化UI层
	private void initview() {
		btn_cancle = (Button) findViewById(R.id.btn_cancel);
		btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
		rl_my_account = (RelativeLayout) findViewById(R.id.rl_my_account);
		rl_trading_record = (RelativeLayout) findViewById(R.id.rl_trading_record);
		rl_my_order_form = (RelativeLayout) findViewById(R.id.rl_my_order_form);
		rl_personal_data = (RelativeLayout) findViewById(R.id.rl_personal_data);
		rl_addressee = (RelativeLayout) findViewById(R.id.rl_addressee);
		rl_my_message = (RelativeLayout) findViewById(R.id.rl_my_message);
		rl_ticket_test = (RelativeLayout) findViewById(R.id.rl_ticket_test);
		rl_ticket_boot = (RelativeLayout) findViewById(R.id.rl_ticket_boot);
		rl_ticket_game = (RelativeLayout) findViewById(R.id.rl_ticket_game);
		tv_welcome = (TextView) findViewById(R.id.tv_welcome);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
		img_head_value = (ImageView) findViewById(R.id.img_head_value);
	}

	// 获取数据
	private void initdate() {
		new AsyncTaskBg(this, getParent(), getString(R.string.initialize_data), true, false).execute(new String[] { initdata });
	}

	/**
	 * 检查是否显示验票入口
	 */
	public void checkCompet() {
		new AsyncTaskBg(this, getParent(), getString(R.string.initialize_data), false, false).execute(new String[] { checkCompet });
	}

	/**
	 * 刷新个人信息
	 */
	protected void refreshData() {
		new AsyncTaskBg(this, getParent(), getString(R.string.get_personal_info), false, true).execute(new String[] { refreshData });
	}

	/** 签到 **/
	private void sign() {
		new AsyncTaskBg(this, getParent(), getString(R.string.sign), true, false).execute(new String[] { sign });
	}

	/**
	 * The single listener object is attached on every start and dispatches on the clicked view's
	 * id.
	 */
	@Override protected void onStart() {
		super.onStart();
		btn_cancle.setOnClickListener(listener);
		btn_sign_in.setOnClickListener(listener);
		rl_my_account.setOnClickListener(listener);
		rl_trading_record.setOnClickListener(listener);
		rl_my_order_form.setOnClickListener(listener);
		rl_personal_data.setOnClickListener(listener);
		rl_addressee.setOnClickListener(listener);
		rl_my_message.setOnClickListener(listener);
		rl_ticket_test.setOnClickListener(listener);
		rl_ticket_boot.setOnClickListener(listener);
		rl_ticket_game.setOnClickListener(listener);
	}

	@Override protected void onResume() {
		super.onResume();
		if (Constants.member != null) {
			// A nickname that is null or the literal text "null" shows as empty, and a missing
			// phone shows the no_phoneNum text.
			tv_welcome.setText(Constants.member.getNickName() != null && !Constants.member.getNickName().equals("null") ? Constants.member
					.getNickName() : "");
			tv_bind_phone.setText(Constants.member.getMobile() != null && !Constants.member.getMobile().equals("null") ? Constants.member.getMobile()
					: getString(R.string.no_phoneNum));
		}
		// Starts the initdata → refreshData → checkCompet chain again on every resume, so the
		// figures are fetched each time the screen returns.
		initdate();
		// Constants.member is checked again here before the push alias is set.
		if (Constants.member != null) {
			setAlias(Constants.member.getMember_id() + ""); // 推送个人ID
		}
	}

	@Override public void doBeforeBgTask() {

	}

	/**
	 * The return value is always true. Results go into fields, which doAfterBgTask reads on the UI
	 * thread.
	 */
	@Override public Object doAsBgTask(String... params) {
		ansycType = params[0];
		if (ansycType.equals(initdata)) {
			if (Constants.member != null) {
				// When no member is logged in, both stay at their previous values.
				mycore = BackendControl.getMemberCore(Constants.member.getMember_id());
				myAccount = BackendControl.getpaymentbymemberid(Constants.member.getMember_id());
			}
		} else if (ansycType.equals(sign)) {
			signStr = BackendControl.memberSign(Constants.member.getMember_id());
		} else if (ansycType.equals(checkCompet)) {
			if (Constants.member != null) {
				checkFlag = BackendControl.checkCompet(Constants.member.getMember_id());
			}
		} else if (ansycType.equals(gamedata)) {
			gameInfo = BackendControl.getGameInfo();
		} else if (ansycType.equals(refreshData)) {
			BackendControl.getMydata(Constants.member.getMember_id());
		}

		return true;
	}

	@Override public void doAfterBgTask(Object result) {
		if (ansycType.equals(initdata)) {
			// A score of zero or below shows as "0分"; for example, -3 gives "0分" and 15 gives
			// "15分".
			if (mycore > 0) {
				tv_integral.setText(mycore + "分");
			} else {
				tv_integral.setText("0" + "分");
			}
			// The balance is a float, so 12.5 shows as "￥12.5" and anything not above zero shows
			// as "￥0.0".
			if (myAccount > 0) {
				tv_balance.setText("￥" + myAccount);
			} else {
				tv_balance.setText("￥" + 0.0);
			}
			// Starts the next job in the chain only after the score and balance are shown.
			refreshData();

		} else if (ansycType.equals(sign)) {
			// A null result from memberSign shows nothing at all.
			if (signStr != null) {
				// A sign-in result of digits only is taken as the new score. Any other non-empty
				// text is shown as is, and an empty result shows the generic failure text.
				if (!signStr.equals("") && TextUtils.isDigitsOnly(signStr)) {
					mycore = Integer.parseInt(signStr);
					// The handler shows the success toast and new score only when the score is
					// above zero. "15" updates the display, while "0" shows nothing.
					handler.sendEmptyMessage(1);
				} else if (!signStr.equals("")) {
					showToast(signStr);
				} else {
					Util.showToast(getApplicationContext(), getString(R.string.sign_fail));
				}
			}

		} else if (ansycType.equals(checkCompet)) {
			// 检查完赛结果是否符合
			if (checkFlag) {
				rl_ticket_test.setVisibility(View.VISIBLE);
			} else {
				rl_ticket_test.setVisibility(View.GONE);
			}
		} else if (ansycType.equals(gamedata)) {
			// Opens the game only when game data came back, passing the current score with it.
			if (gameInfo != null) {
				Intent GameIntent = new Intent(PersonalCenterActivity.this, GameActivity.class);
				GameIntent.putExtra("Score", mycore);
				GameIntent.putExtra("GameInfo", gameInfo);
				startActivity(GameIntent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				Util.showToast(getApplicationContext(), getString(R.string.game_not_null));
			}
		} else if (ansycType.equals(refreshData)) {
			// Any exception while filling the profile, for example when Constants.member is null,
			// is silently dropped. In that case the checkCompet step is never started.
			try {
				tv_welcome.setText(Constants.member.getNickName());
				if (Constants.member.getMember_head() != null && Constants.member.getMember_head().length() > 0) {
					imageLoader.displayImage(Constants.member.getMember_head(), img_head_value, options);
				} else {
					// With no avatar URL, the default head is set as the view's background rather
					// than loaded through the image loader.
					img_head_value.setBackgroundResource(R.drawable.default_head);
				}
				// Last step of the chain; its result shows or hides the ticket-check row.
				checkCompet();
			} catch (Exception e) {}

		}

	}

	private Handler handler = new Handler() {
		// Only message 1, sent after a numeric sign-in result, is acted on.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mycore > 0) {
					Util.showToast(PersonalCenterActivity.this.getApplicationContext(), getString(R.string.sign_succ));
					tv_integral.setText(new StringBuilder().append(mycore).append("分").toString());
				}
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Logout clears the member, the shared history and back_login_type. It then loads
			// LoginActivity into the group's local activity manager under the id
			// "MyAccountActivity" and swaps its window in as the group's view, so no new
			// task-level activity is started.
			case R.id.btn_cancel:
				Constants.member = null;
				AccountGroupActivity.history.clear();
				Constants.back_login_type = 0;
				Intent loaginIntent = new Intent(PersonalCenterActivity.this, LoginActivity.class);
				view = AccountGroupActivity.group.getLocalActivityManager().startActivity("MyAccountActivity", loaginIntent).getDecorView();
				AccountGroupActivity.group.replaceView(view);
				break;
			case R.id.btn_sign_in:
				if (Constants.member != null) {
					sign();
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			case R.id.rl_my_account:
				if (Constants.member != null) {
					Intent MyAccountIntent = new Intent(PersonalCenterActivity.this, MyAccountActivity.class);
					MyAccountIntent.putExtra("ACCOUNT", myAccount);
					MyAccountIntent.putExtra("CORE", mycore);
					startActivity(MyAccountIntent);
					// The transition is applied two parents up, because this screen runs nested
					// inside parent activities. Some rows instead call overridePendingTransition
					// on this activity itself.
					getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			case R.id.rl_trading_record:
				if (Constants.member != null) {
					Intent TradRecordIntent = new Intent(PersonalCenterActivity.this, TradRecordActivity.class);
					startActivity(TradRecordIntent);
					getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			case R.id.rl_my_order_form:
				if (Constants.member != null) {
					Intent MyOrderFormIntent = new Intent(PersonalCenterActivity.this, MyOrdersMainActivity.class);
					startActivity(MyOrderFormIntent);
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			case R.id.rl_personal_data:
				if (Constants.member != null) {
					Intent PersonalDataIntent = new Intent(PersonalCenterActivity.this, PersonalDataActivity.class);
					startActivity(PersonalDataIntent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			case R.id.rl_addressee:
				if (Constants.member != null) {
					Intent consignAddressIntent = new Intent(PersonalCenterActivity.this, ReceivePersonActivity.class);
					consignAddressIntent.putExtra("TYPE", 2);
					consignAddressIntent.putExtra("MemberType", 2);
					startActivity(consignAddressIntent);
					getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			case R.id.rl_my_message:
				if (Constants.member != null) {
					Intent myVoiceIntent = new Intent(PersonalCenterActivity.this, MyVoiceMainActivity.class);
					startActivity(myVoiceIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			case R.id.rl_ticket_boot:
				if (Constants.member != null) {
					Intent commonIntent = new Intent(PersonalCenterActivity.this, CommonGoodsActivity.class);
					startActivity(commonIntent);
					getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					showToast(getString(R.string.login_or_register));
				}
				break;
			// This row has no member check; it is reachable only while checkFlag has made it
			// visible. Constants.ifTwoCheck is set to 1 before the verification screen starts.
			case R.id.rl_ticket_test:
				Constants.ifTwoCheck = 1;
				Intent testIntent = new Intent(PersonalCenterActivity.this, TicketVerificatActivity.class);
				startActivity(testIntent);
				getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.rl_ticket_game:
				// Entering the game needs a logged-in member with a non-empty card code; otherwise
				// the not_member toast is shown.
				if (Constants.member != null && Constants.member.getCard_code() != null && Constants.member.getCard_code().length() > 0) {
					new AsyncTaskBg(PersonalCenterActivity.this, getParent(), getString(R.string.enter_game), true, false).execute(new String[] { gamedata });
				} else {
					showToast(getString(R.string.not_member));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The back key is consumed and does nothing, so the user cannot leave this screen with it;
	 * other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true when at least one character is an ASCII digit from '0' (48) to '9' (57). "ab3"
	 * gives true, and "abc" or "" gives false.
	 */
	public boolean checkDate(String Str) {
		boolean flag = false;
		for (int i = 0; i < Str.length(); i++) {
			if (Str.charAt(i) >= 48 && Str.charAt(i) <= 57) {
				flag = true;
			}
		}
		return flag;
	}

	private void showToast(String str) {
		// The toast uses the grandparent activity as its context, like the transitions above.
		Toast.makeText(PersonalCenterActivity.this.getParent().getParent(), str, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Starts the given screen with no extras and keeps the intent in a field, replacing whatever
	 * that field held before.
	 */
	public void intent(Class<?> cls) {
		intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/** 设置Alias **/
	private void setAlias(String alias) {
		// An empty alias or one that ExampleUtil rejects only shows a toast and skips
		// registration. A valid alias is set with null tags.
		if (TextUtils.isEmpty(alias)) {
			showToast("alias不能为空");
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			showToast("alias格式不对");
			return;
		}
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, null);
	}
}
