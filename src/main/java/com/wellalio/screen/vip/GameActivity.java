/*
 * Runs a prize-wheel game for the current member, using a `GameInfo` and a score passed in by
 * intent. `initView` downloads the wheel picture on a worker thread; only when it arrives are the
 * areas set, the wheel started and the arrow made clickable. `initializeGetLucky` loads today's
 * play count, and when it finishes `initializeGetScore` is chained. A click in `onClick` checks
 * the play limits and points, then `playGame` picks an area on a worker thread and starts the spin
 * on the UI thread. When the spin ends, the wheel calls `showEndRotate`, which posts the area to
 * `handler`; there the draw may be recorded and the play count is reloaded. `playCount`,
 * `asyncType` and `areaList` are shared between the UI thread and worker threads.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Area;
import com.wellalio.model.GameInfo;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;
import com.wellalio.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏实现类
 */
public class GameActivity extends Activity implements RotateListener,
		View.OnClickListener, AsyncTaskImp {

	/** 转盘 */
	private LotteryView lotteryView;

	/** 指针按钮 */
	private ImageView arrowBtn;

	/** 顶部导航栏title */
	private TextView topbar_title;

	/** 顶部导航栏返回按钮 */
	private Button btnBack;

	/** 玩一次游戏需要积分数量 */
	private TextView tv_playSpendPoint;

	/**
	 * Supplies everything the game needs: the areas, picture address, title, description, play
	 * limits, point cost and the ID used in every backend call.
	 */
	private GameInfo gameInfo;

	/**
	 * The "Score" extra, default 0; `onClick` compares it with the play cost once the free plays
	 * are used up.
	 */
	private int score;

	/** 定义Handler */
	public Handler handler;

	/** 转盘区域列表 */
	private List<Area> areaList = new ArrayList<Area>();

	/* 当前用户今天玩游戏次数 */
	private int playCount;

	/**
	 * Task keys passed to `execute`; `doAsBgTask` stores the key in `asyncType` so `doAfterBgTask`
	 * knows which load finished.
	 */
	private final String GetScore = "GetScore";
	private final String GetLucky = "GetLucky";

	private String asyncType = "";
	
	private TextView tv_score;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_game);

		score = getIntent().getIntExtra("Score", 0);
		gameInfo = (GameInfo) getIntent().getSerializableExtra("GameInfo");

		// The wheel draws from these Area objects, and `reCheckCurrentWinning` lowers their
		// winning rates in place.
		areaList = gameInfo.getArea();

		initView();
		topbar_title.setText(gameInfo.getGameTitle());
		initializeGetLucky();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (lotteryView != null) {
			// 当前activity处于pause状态时就禁用旋转
			lotteryView.rotateDisable();
		}
	}

	public void initView() {
		// Receives the Area sent by `showEndRotate`. If the wheel reports rotation not enabled,
		// the draw is recorded with the backend, its reply is shown and the play count is
		// reloaded. Otherwise only the play count is reloaded.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 抽取的坑位
				final Area win = (Area) msg.obj;

				if (!lotteryView.isRotateEnabled()) {

					// The draw is recorded off the UI thread; its message, and then the next
					// game's information, come on it.
					new Thread(new Runnable() {
						public void run() {
							final String drawMessage = BackendControl.setDrawMember(
									Constants.member.getMember_id(), win.getAreaID(),
									gameInfo.getID());
							runOnUiThread(new Runnable() {
								public void run() {
									dialogDrawer(GameActivity.this, "友情提醒", drawMessage);
									/** 重新获取玩一次游戏信息 */
									initializeGetLucky();
								}
							});
						}
					}).start();
					return;
				}
				/** 重新获取玩一次游戏信息 */
				initializeGetLucky();
			}
		};

		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnBackListener);

		topbar_title = (TextView) findViewById(R.id.topbar_title);
		arrowBtn = (ImageView) findViewById(R.id.arrowBtn);
		lotteryView = (LotteryView) findViewById(R.id.lotteryView);

		// The wheel's picture is fetched off the UI thread; the wheel is set up on it.
		new Thread(new Runnable() {
			public void run() {
				// A blocking download, which is why it runs on this worker thread.
				final Bitmap gamePic = Util.getHttpBitmap(gameInfo.getGamePic());
				runOnUiThread(new Runnable() {
					public void run() {

						// Without the picture the arrow never gets its click listener, so no spin
						// can start on this screen.
						if (gamePic != null) {

							lotteryView.setBackgroundBitmap(gamePic);

							tv_playSpendPoint = (TextView) findViewById(R.id.tv_playSpendPoint);

							tv_playSpendPoint.setText(gameInfo.getGameDesc());

							arrowBtn.setOnClickListener(GameActivity.this);

							// Areas are given to the wheel before it gets its listener and starts,
							// so the first spin has them.
							getAreaInfo();

							lotteryView.setRotateListener(GameActivity.this);

							lotteryView.start();

						} else {
							Util.showToast(getApplicationContext(), "抱歉大转盘数据获取失败！");
						}
					}
				});
			}
		}).start();

	}

	/**
	 * 初始化异步加载我当前积分数据
	 */
	private void initializeGetScore() {
		AsyncTaskBg getData = new AsyncTaskBg(GameActivity.this, this,
				"正在初始数据...", true, false);
		// `doAsBgTask` loads nothing for this key and `doAfterBgTask` only acts on `GetLucky`.
		getData.execute(GetScore);
	}

	/**
	 * 初始化异步加载当前用户游戏玩的次数
	 */
	private void initializeGetLucky() {
		AsyncTaskBg getData = new AsyncTaskBg(GameActivity.this, this,
				"正在初始数据...", true, false);
		getData.execute(GetLucky);
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		// Every `execute` call in this class passes exactly one key.
		asyncType = params[0];
		if (asyncType.equals(GetLucky)) { // 获取我今天游戏玩的次数
			playCount = BackendControl.getLucksyByMemberid(
					Constants.member.getMember_id(), gameInfo.getID());

		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object object) {

		if (asyncType.equals(GetLucky)) { // 玩游戏次数判断 如果玩的次数超过免费次数就判断玩的是否要花费积分

			// Past the free plays with points allowed, the warning appears only when `playCount`
			// is exactly 4. With `getFreePlayCnt` 3, a count of 4 warns and a count of 5 does not.
			// When points are not allowed, every count past the free plays warns.
			if (playCount > gameInfo.getFreePlayCnt()
					&& gameInfo.getPalyWithPoint()) {
				// 玩到第4次时提示将要花费积分玩游戏
				if (playCount == 4) {
					dialogDrawer(GameActivity.this, "友情提醒！", "免积分抽奖机会已用完,可以花费积分继续抽奖！");
				}
			} else if (playCount > gameInfo.getFreePlayCnt()
					&& !gameInfo.getPalyWithPoint()) {
				dialogDrawer(GameActivity.this, "友情提醒！", "免积分抽奖机会已用完,请明天再继续参与！");
			}
			
			// The score load is started only after the count load completes.
			initializeGetScore();
		}
		

	}

	private void getAreaInfo() {
		lotteryView.initAll(areaList);

	}

	/**
	 * Called from `playGame`'s worker thread because `reCheckCurrentWinning` makes a network call.
	 * The draw is a uniform integer from 1 to 130, walked through the areas by subtracting each
	 * rate. With rates 10, 20 and 30, a draw of 25 skips the first area (25 > 10, leaving 15) and
	 * picks the second (15 ≤ 20). A zero-rate area is never picked, because the remainder stays at
	 * least 1. If the rates sum to less than the draw, `index` stays 0 and `getMaxRateAreaID` is
	 * used instead.
	 */
	private int getAreaIndex() {

		// 自定义这里的中奖率
		/** 重新检查当前坑位的开放情况 */
		reCheckCurrentWinning();

		int index = 0;
		int number = (int) (Math.random() * 130 + 1);

		for (Area area : areaList) {
			if (number <= area.getWinningRate()) {
				index = area.getAreaID();
				break;
			} else {
				number -= area.getWinningRate();
			}
		}
		if (index == 0) {
			index = gameInfo.getMaxRateAreaID();
		}
		return index;
	}

	/* 重新检查当前坑位的开放情况 */
	private void reCheckCurrentWinning() {
		// Each server entry with Count > 0 closes any local area with the same ID that has a
		// nonzero cap no higher than that count, by setting its rate to 0. A cap of 0 never closes
		// an area. For example, a cap of 5 and a count of 5 close the area. An empty reply or a
		// caught exception leaves the rates unchanged.
		String gameInfoStr;
		try {
			gameInfoStr = HttpUtil
					.queryStringForPost("getAreaDrawInfo"
							+ "&GameHeadID=" + gameInfo.getID() + "&Token="
							+ "YOUR_API_TOKEN");
			if (gameInfoStr != null && gameInfoStr.length() > 0) {
				JSONObject result = new JSONObject(gameInfoStr);
				JSONObject gameObj = result.getJSONObject("content");
				JSONArray list = gameObj.getJSONArray("AreaDrawCnt");

				if (list != null && list.length() > 0) {
					for (int j = 0; j < list.length(); j++) {
						JSONObject gameObj2 = list.getJSONObject(j);
						int areCount = gameObj2.getInt("Count");
						if (areCount > 0) {
							int areID = gameObj2.getInt("AreaID");
							for (int i = 0; i < areaList.size(); i++) {
								if (areaList.get(i).getAreaID() == areID
										&& areaList.get(i).getMaxWinningNumber() != 0
										&& areaList.get(i)
												.getMaxWinningNumber() <= areCount) {
									areaList.get(i).setWinningRate(0);
								}
							}
						}
					}
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		}
	}

	private void playGame() {

		// Initial speed and number of rounds passed to `begin`, always counter-clockwise (false).
		final float uStart = 30;
		final int uRun = 8;

		// The area is chosen off the UI thread, as it asks the server again; the wheel turns on
		// it.
		new Thread(new Runnable() {
			public void run() {
				// 自定义这里的中奖区域ID,如果要开启一次只空一个那么就去掉num的随机,
				// 替换为特定的坑位ID
				final int num = getAreaIndex();
				runOnUiThread(new Runnable() {
					public void run() {
						// 各项参数设置
						begin(Math.abs(uStart), // 初速度
								uRun, // 圈数
								false); // 正反转(true,false)
						// 如果没有在旋转则设置中奖区域并开始旋转
						if (!lotteryView.isRoating()) {
							lotteryView.setAwards(num);

							Log.e("大转盘", "" + num + " 开始");
							lotteryView.setRoating(true);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Configures speed, rounds and direction, then enables rotation.
	 */
	public void begin(float v, int rounds, boolean isClockwise) {

		lotteryView.setDirection(v, rounds, isClockwise);
		lotteryView.rotateEnable();
	}

	/**
	 * Callback from the wheel, registered in `initView`. It hands the area to `handler`, so the
	 * end-of-spin work runs on the main thread.
	 */
	@Override
	public void showEndRotate(Area area) {
		Message msg = new Message();
		msg.obj = area;
		handler.sendMessage(msg);
	}

	/**
	 * Gates a spin on the last loaded `playCount`. The total limit is checked first. Within the
	 * free plays the spin simply starts. Past them, it needs `getPalyWithPoint` and enough score.
	 * For example, with total 10, free 3, cost 50 and score 40, a count of 3 shows the
	 * not-enough-points dialog.
	 */
	@Override
	public void onClick(View v) {
		if (playCount < gameInfo.getTotalPlayCnt()) {
			if (playCount < gameInfo.getFreePlayCnt()) {
				playGame();
			} else {
				// 判断是否需要花费积分玩游戏,需要则判断积分是否足够
				if (gameInfo.getPalyWithPoint()) {
					if (score >= gameInfo.getPlaySpendPoint()) {
						playGame();
					} else {
						/** 提示用户积分不足 */
						dialogDrawer(GameActivity.this, "友情提醒",
								"很抱歉,您的积分不足,不能再玩游戏了!");
					}
				} else {
					dialogDrawer(GameActivity.this, "友情提醒",
							"很抱歉,您今天已超过限制，不能再玩，请明天继续参与!");
				}
			}
		} else {
			/** 提示用户您的当前玩游戏次数已超过最大限制,不能花费积分继续游戏了 */
			dialogDrawer(GameActivity.this, "友情提醒", "很抱歉,您今天已超过限制，不能再玩，请明天继续参与!");
		}
	}

	/**
	 * 消息对话框
	 * 
	 * @param context
	 *            当前对话框所在的上下文
	 * @param title
	 *            对话框头部显示的标题
	 * @param message
	 *            对话框提示的信息
	 */
	private void dialogDrawer(Context context, String title, String message) {

		// The dialog cannot be cancelled by touching outside, so the user must press one of its
		// two buttons, either of which closes it.
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(context);
		// 禁用点击周围空白Alert自动消失
		messageDialog.setCancelable(false);
		// 设置标题
		messageDialog.setTitle(title);
		// 提示信息
		messageDialog.setMessage(message);
		// 确定按钮监听
		DialogInterface.OnClickListener istener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		};
		messageDialog.setPositiveButton("继续", istener);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		messageDialog.setNegativeButton("我知道了", clickListener);

		// 显示对话框
		messageDialog.create().show();

	}

	// 重写返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the game here; returning false reports the key as not handled.
			onBackPressed();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 顶部导航栏返回键事件监听 */
	private android.view.View.OnClickListener btnBackListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The top-bar back button finishes with the same slide animation used on the other
			// screens.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};

}
