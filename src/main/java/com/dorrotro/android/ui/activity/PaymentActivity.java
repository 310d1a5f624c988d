/*
 * Runs the recharge screen: it loads the recharge packages from the billing service, shows them in
 * a three-column grid whose last cell takes a typed amount, and keeps the chosen amount in money.
 * Package clicks, typed entry and intent extras all write the shared fields money, customMoney,
 * selectedPos and currentChargePackage, which the submit button reads to build the order URL.
 * Submitting creates an order and then queries its status, and the answer reaches mHandler as a
 * code. A paid answer leads to payStateQuery, which publishes the coin balance and closes the
 * screen, returning to XFPayActivity when an order bean came in. onCreate must run initView, which
 * reads the intent, before initDate, so the grid picks its current package from the intent's
 * choice.
 */
package com.dorrotro.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dorrotro.android.bean.BuildOrderInfoBean;
import com.dorrotro.android.bean.ChargePackage;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.NetUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.renraro.xfpay.XFPayActivity;
import com.renraro.xfpay.XFPaySdk;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that handler, which onCreate builds on the main looper with this
 * activity as its callback, delivers the custom cell's touch messages to handleMessage.
 */
public class PaymentActivity extends ManagedActivity implements Handler.Callback {

	private LinearLayout ll_ali_pay, ll_weixin_pay;
	private ImageView iv_ali_pay, iv_weixin_pay;
	private Button bt_submit;
	private RecyclerView rv_charge;
	/**
	 * Built on the HTTP callback thread in initDate; its last entry is always the custom-amount
	 * placeholder with id 999999 and no price.
	 */
	private List<ChargePackage> chargeList;
	private ChargeAdapter chargeAdapter;
	/**
	 * Its id is sent as packageId when submitting, so the package list must have loaded before
	 * submit; it is set when the list arrives and on each package click.
	 */
	private ChargePackage currentChargePackage;
	/**
	 * Sent as price; it holds a clicked package's price, an amount typed through Set_et_coin, the
	 * intent's amount, or "" right after the custom field is touched.
	 */
	private String money = "50";// 默认是50元的金额进行支付宝支付
	private String chargeType = "ali";// 默认是支付宝支付
	/**
	 * Rebuilt by getChargeInfo at each submit; the previous value is compared with the new one to
	 * decide whether the kept order still applies.
	 */
	private String requestUrl;// 提交给服务端的url
	private String orderString;
	/**
	 * Order id from the order-creation reply. While null, askPayAnswer creates an order; once set,
	 * askPayAnswer only queries that order's status. Submit clears it when the order URL changes.
	 */
	private String aliOrderId;

	/**
	 * Equals money only when the amount came from typed entry, because Set_et_coin sets both;
	 * submit uses that equality to tell a typed amount from a package price. Typing 100 sets both
	 * to "100", and a package click resets this to "".
	 */
	private String customMoney = "";//自定义的金额
	/**
	 * Typed amounts below MIN_CASH are raised to it on Done and refused at submit; amounts above
	 * MAX_CASH are clamped by Set_et_coin.
	 */
	private static final int MIN_CASH = 6;
	private static final int MAX_CASH = 5000;

	/**
	 * Read from the intent only when an amount is passed in; while set, intentXFpayActivity
	 * reopens XFPayActivity with it, then clears it so that happens once.
	 */
	private BuildOrderInfoBean buildOrderInfoBean = null;

	/**
	 * Created last in onCreate; each message's what field carries an adapter position to redraw.
	 */
	private Handler handler;
	/**
	 * Receives askPayAnswer's result codes: 0 paid, 1 failed, 2 cancelled, 3 network error; only 0
	 * goes on to payStateQuery, which closes the screen when its reply arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://支付成功
					Toast.makeText(PaymentActivity.this,getResources().getString(R.string.successful_payment), Toast.LENGTH_SHORT).show();
					payStateQuery();
					break;
				case 1://支付失败
					Toast.makeText(PaymentActivity.this, getResources().getString(R.string.failure_to_pay), Toast.LENGTH_SHORT).show();
					break;
				case 2://支付取消
					Toast.makeText(PaymentActivity.this, getResources().getString(R.string.you_cancelled_the_payment), Toast.LENGTH_SHORT).show();
					break;
				case 3://网络错误
					Toast.makeText(PaymentActivity.this, getResources().getString(R.string.network_connection_error), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};


	private static final String LOG_TAG = PaymentActivity.class.getSimpleName();
	public static final String RECHARGE_MONEY = "recharge_money";
	public static final String IS_INTENT_RECHAR = "is_intent_rechar";
	/**
	 * Filled from the token reply in gettokenInfo_http and shared across the process; once uid is
	 * set, initAccountInfo sends no further request.
	 */
	public static String uid = null;
	public static String accesstoken = null;
	public static String aesKey = null;
	/**
	 * Read from the intent in getIntentRecharMoney and reset to defaults in both onCreate and
	 * onDestroy.
	 */
	public static String appPackage = null;
	public static boolean isPayForH5 = false;
	/**
	 * Counts token replies that carried a class name, that is, requests from a caller other than
	 * this screen.
	 */
	public static int m_http_token_req = 0;
	private String rechargeMoney;
	private boolean isIntentRechar;
	/**
	 * Grid position drawn as selected; -1 means a typed or intent amount with no package
	 * highlighted. initDate falls back to position 0 when this is -1 or past the list's end.
	 */
	private int selectedPos = 3;//默认列表选中位置

	/**
	 * 获取支付信息
	 */
	private void getChargeInfo(int cid, String uid, String type, String system, String price) {
		// Only builds the URL; askPayAnswer sends it. Values are appended as they are, and a null
		// accesstoken appends the text null. With cid 2, uid u1, type ali and price 50 the query
		// reads packageId=2&uid=u1&system=android&type=ali&price=50&access_token=....
		LogManager.d(LOG_TAG, "cid=" + cid);
		StringBuilder sb = new StringBuilder();
		sb.append("https://api.vendor.example:2020/v1/pay/rechargeOrder?");
		sb.append("packageId=").append(cid);
		sb.append("&uid=").append(uid);
		sb.append("&system=").append(system);
		sb.append("&type=").append(type);
		sb.append("&price=").append(price);
		sb.append("&access_token=").append(accesstoken);
		requestUrl = sb.toString();
	}

	/**
	 * 获取充值金额
	 */
	private void getIntentRecharMoney() {

		// Called at the end of initView, so selectedPos is already -1 when initDate's reply picks
		// the current package.
		appPackage = getIntent().getStringExtra("APP_PACKAGE");
		isPayForH5 = getIntent().getBooleanExtra("IS_PAY_FOR_H5",false);

		rechargeMoney = getIntent().getStringExtra(RECHARGE_MONEY);
		isIntentRechar = getIntent().getBooleanExtra(IS_INTENT_RECHAR, false);

		LogManager.d(LOG_TAG, "getIntentRecharMoney " + rechargeMoney);

		// Only an explicit intent recharge with a non-empty amount replaces the default 50, takes
		// the order bean and clears the grid selection.
		if (isIntentRechar && rechargeMoney!= null && !rechargeMoney.isEmpty()){
			buildOrderInfoBean = (BuildOrderInfoBean) getIntent().getSerializableExtra(BuildOrderInfoBean.class.getName());
			money = rechargeMoney;// the amount asked for, in no package
			selectedPos = -1;
		}

	}

	/**
	 * 获取用户数据
	 */
	public static void gettokenInfo_http( final AccountJid account, final String class_str) {

		// The user name is the account's full JID text passed through StringUtils.subStringStart
		// with "@", and the password stored in shared preferences is hashed with HashUtil using
		// "MD5".
		String url = "https://key.vendor.example:2020/?action=getpeertoken&out_format=json&user_name=" +
				StringUtils.subStringStart(account.getFullJid().toString(), "@") +"&im_user_pass=" +
				HashUtil.hash(SharedPrefsStrListUtil.getStringValue(Application.getInstance(), "user_password", ""), "MD5");

		// Asynchronous; a failed request is ignored, so the static fields keep their previous
		// values.
		HttpUtils.okHttpClient(url, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				String jsonData = response.body().string();

				if (jsonData != null) {
					try {
						JSONObject jsonObject = new JSONObject(jsonData);
						// JSONObject.getString throws JSONException for a missing key, which ends
						// parsing at the catch; fields assigned before that point stay assigned.
						String uid_get = jsonObject.getString("uid");
						if (uid_get != null) {
							uid = uid_get;
							LogManager.d(LOG_TAG, uid);
						}
						String token_get = jsonObject.getString("token");
						if (token_get != null) {
							accesstoken = token_get;
						}
						String key_get = jsonObject.getString("aeskey");
						if (key_get != null) {
							aesKey = key_get;
						}

						// onCreate passes "", so only callers that name a class get code 41 with
						// that name sent through BaseHandleMessage.
						if (class_str!= null && !class_str.isEmpty()){
							m_http_token_req++;
							BaseHandleMessage.getInstance().setHandlerMessage(41, class_str);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * 初始化账号信息
	 */
	public static void initAccountInfo(String class_str) {
		// Returns early when uid is already known, there are no accounts, or none is enabled;
		// otherwise the first enabled account in sort order is used.
		if (uid != null)
			return;

		if (!AccountManager.getInstance().hasAccounts())
			return;

		List<AccountJid> accountJids = new ArrayList<>();
		// Sorting the new list reorders only these references, not the manager's own collection.
		accountJids.addAll(AccountManager.getInstance().getEnabledAccounts());
		Collections.sort(accountJids);
		if (accountJids.size() <= 0) {
			return;
		}

		AccountJid account = accountJids.get(0);
		LogManager.d(LOG_TAG, "getUserInfo account " + account.toString());
		gettokenInfo_http(account, class_str);
	}

	/**
	 * 初始化付费数据
	 */
	private void initDate() {
		//现在是用RecycleView实现gridlayoutManager
		HttpUtils.okHttpClient("https://api.vendor.example:2020/v1/pay/getPackages", new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A failure is only logged unless NetUtils reports no connection, in which case a
				// toast is shown on the UI thread; no adapter is set either way.
				LogManager.d(LOG_TAG, "CASH_LIST_URL onFailure e: " + e);
				if (!NetUtils.isConnected(PaymentActivity.this)) {
					PaymentActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showShort(PaymentActivity.this,getResources().getString(R.string.no_network_connection));
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The catch covers every parse error, such as a missing data object or a
				// non-numeric id, so a bad reply leaves the grid without an adapter.
				String jsonData = response.body().string();
				LogManager.d(LOG_TAG, "CASH_LIST_URL onResponse: " + jsonData);
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					JSONObject data = jsonObject.optJSONObject("data");
					JSONArray packages = data.optJSONArray("packages");
					chargeList = new ArrayList<>();
					for (int i = 0; i < packages.length(); i++) {
						JSONObject charge = new JSONObject(packages.get(i).toString());
						ChargePackage cp = new ChargePackage();
						// Integer.parseInt throws on a non-numeric id, which abandons the whole
						// list.
						cp.setId(Integer.parseInt(charge.optString("id")));
						cp.setName(charge.optString("packageName"));
						cp.setSystem("android");
						cp.setPrice(charge.optString("price"));
						cp.setSaleInfo(charge.optString("saleInfo"));

						//不显示三十块的套餐
						if (!cp.getPrice().equals("30")){
							chargeList.add(cp);
						}
					}

					//最后一项为自定义金额
					ChargePackage cp = new ChargePackage();
					// The placeholder carries only an id; onBindViewHolder recognises the custom
					// cell by its last position, not by this id.
					cp.setId(999999);
					chargeList.add(cp);

					PaymentActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The placeholder keeps the list non-empty here. With five entries and
							// selectedPos 3, index 3 becomes current; with selectedPos -1 or three
							// or fewer entries, index 0 does, and its id goes with the intent's
							// amount.
							if (!chargeList.isEmpty()) {
								if ((chargeList.size() > selectedPos) && (selectedPos != -1))
									currentChargePackage = chargeList.get(selectedPos);
								else
									currentChargePackage = chargeList.get(0);
							}
							// A new adapter is built for each reply and reads the activity fields
							// directly.
							chargeAdapter = new ChargeAdapter(PaymentActivity.this, chargeList);
							rv_charge.setAdapter(chargeAdapter);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		bt_submit = findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a typed amount (the custom cell's) is ordered only past its checks
				if (money.equals(customMoney) && (money.isEmpty() || Integer.parseInt(money) < MIN_CASH)) {
					ToastUtils.showShort(PaymentActivity.this, getResources().getString(money.isEmpty() ? R.string.please_enter_the_amount_of_recharge : R.string.minimum_recharge_amount));
					return;
				}
				// orders the recharge, unless this order is kept unpaid, then asks for its answer (no payment app here)
				String ordered = requestUrl;
				getChargeInfo(currentChargePackage.getId(), uid, chargeType, "android", money);
				if (!requestUrl.equals(ordered)) {
					aliOrderId = null;
				}
				askPayAnswer();
			}
		});

		ll_ali_pay = findViewById(R.id.ll_ali_pay);
		ll_ali_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// chargeType goes into the type parameter of the next order URL; the two icons are
				// swapped to show the choice.
				chargeType = "ali";
				iv_ali_pay.setImageDrawable(getResources().getDrawable(R.drawable.ali_pay));
				iv_weixin_pay.setImageDrawable(getResources().getDrawable(R.drawable.weixin_pay_0));
			}
		});
		ll_weixin_pay = findViewById(R.id.ll_weixin_pay);
		ll_weixin_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargeType = "weixin";
				iv_ali_pay.setImageDrawable(getResources().getDrawable(R.drawable.ali_pay_0));
				iv_weixin_pay.setImageDrawable(getResources().getDrawable(R.drawable.weixin_pay));
			}
		});

		// Assigned after the listeners above, which read these views only when clicked.
		iv_ali_pay = findViewById(R.id.iv_ali_pay);
		iv_weixin_pay = findViewById(R.id.iv_weixin_pay);

		rv_charge = findViewById(R.id.rv_charge);
		//去掉rv刷新item时的闪烁
		SimpleItemAnimator animator = (SimpleItemAnimator) rv_charge.getItemAnimator();
		animator.setSupportsChangeAnimations(false);
		// A three-column grid with vertical scrolling turned off, so cells are never recycled by
		// scrolling and are rebound only on refresh.
		rv_charge.setLayoutManager(new GridLayoutManager(PaymentActivity.this, 3) {
			@Override
			public boolean canScrollHorizontally() {
				return super.canScrollHorizontally();
			}

			@Override
			public boolean canScrollVertically() {
				return false;

			}
		});

		getIntentRecharMoney();
	}

	/**
	 * 充值套餐列表适配器
	 */
	class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.ChargeViewHolder> {

		private Context context;
		private List<ChargePackage> list;

		public ChargeAdapter(Context context, List<ChargePackage> list) {
			this.context = context;
			this.list = list;
		}

		public List<ChargePackage> getList() {
			return list;
		}

		@Override
		public ChargeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
			View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_charge_item, parent, false);
			return new ChargeViewHolder(viewHolder);
		}

		/**
		 * @param position RecycleItem的位置
		 */
		@Override
		public void onBindViewHolder(final ChargeViewHolder holder, final int position) {
			// Every bind, of either kind, clears the typed field and customMoney, so a full
			// refresh drops any typed amount.
			final ChargePackage charge = list.get(position);
			holder.iv_saleInfo.setVisibility(View.GONE);
			if (position == list.size() - 1) {
				holder.ll_customer.setVisibility(View.VISIBLE);
				holder.ll_package.setVisibility(View.GONE);
				holder.et_coin.setText("");
				customMoney = "";
				holder.tv_input_bean.setText("");
				// Returning true consumes the touch, so focus and the keyboard are requested here.
				// The old selectedPos is posted to handler before being replaced by -1; for
				// example, with package 3 selected, handleMessage redraws cell 3 without its
				// highlight.
				holder.et_coin.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						money = "";
						holder.et_coin.setText("");
						int lastPos = selectedPos;
						selectedPos = -1;
						holder.et_coin.requestFocus();
						holder.et_coin.setCursorVisible(true);
						holder.ll_customer.setBackgroundResource(R.drawable.charge_round_bg_blue);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(holder.et_coin, 0);
						handler.sendEmptyMessage(lastPos);
						return true;
					}
				});

				holder.et_coin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// On Done a leading ¥ is stripped; text equal to money is already applied,
						// and empty text shows a toast. "¥3" becomes 3, is raised to 6 with a
						// toast, and Set_et_coin writes "¥6". Non-numeric text is ignored.
						switch (actionId) {
							case EditorInfo.IME_ACTION_DONE:

								String stringCash = holder.et_coin.getText().toString();
								if (stringCash.length() >= 1 && stringCash.startsWith("¥")) {
									stringCash = stringCash.substring(1);
								}
								if (stringCash.equals(money)) {
									return false;
								}
								if (stringCash.isEmpty()) {
									customMoney = "";
									ToastUtils.showShort(PaymentActivity.this,getResources().getString(R.string.please_enter_the_amount_of_recharge));
									holder.tv_input_bean.setText("");
									return true;
								}

								try {
									int intCash = Integer.parseInt(stringCash);
									if (intCash < MIN_CASH) {
										intCash = MIN_CASH;
										ToastUtils.showShort(PaymentActivity.this,getResources().getString(R.string.minimum_recharge_amount));
									}
									Set_et_coin(holder, intCash);

								} catch (Exception e) {
								}
						}
						return false;
					}
				});
				holder.et_coin.addTextChangedListener(new TextWatcher() {
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								// Set_et_coin rewrites the text, which calls this again; the
								// equality with money stops that loop. Typing 2 after "¥1" gives
								// "12", Set_et_coin(12) writes "¥12", and the nested call sees
								// "12" equal to money and returns. Text left as just "¥" fails to
								// parse and stays as typed.
								if (s.length() != 0) {
									String stringCash = s.toString();
									if (stringCash.startsWith("¥")) {
										stringCash = stringCash.substring(1);
									}
									if (stringCash.equals(money)) {
										return;
									}
									if (stringCash.equals("0")) {
										holder.et_coin.setText("");
									}
									try {
										int intCash = Integer.parseInt(stringCash);
										Set_et_coin(holder, intCash);
									} catch (Exception e) {
									}

								} else {
									// An emptied field clears the typed amount and its coin label
									// and restores the 45dp height.
									customMoney = "";
									holder.tv_input_bean.setText("");
									int requestLayoutParamsHeight = (int) context.getResources().getDimension(R.dimen.layout_45dp);
									ViewGroup.LayoutParams layoutParams = holder.et_coin.getLayoutParams();
									if (requestLayoutParamsHeight != layoutParams.height) {
										layoutParams.height = requestLayoutParamsHeight;
										holder.et_coin.setLayoutParams(layoutParams);
									}
								}
							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						}
				);
			} else {
				// A package cell hides the custom layout and resets its typed state, background
				// and height, since the holder may have shown the custom cell before.
				holder.ll_package.setVisibility(View.VISIBLE);
				holder.ll_customer.setVisibility(View.GONE);
				holder.et_coin.setText("");
				customMoney = "";
				holder.tv_input_bean.setText("");
				holder.ll_customer.setBackgroundResource(R.drawable.charge_round_bg);
				int requestLayoutParamsHeight = (int) context.getResources().getDimension(R.dimen.layout_45dp);
				ViewGroup.LayoutParams layoutParams = holder.et_coin.getLayoutParams();
				if (requestLayoutParamsHeight != layoutParams.height) {
					layoutParams.height = requestLayoutParamsHeight;
					holder.et_coin.setLayoutParams(layoutParams);
				}

				holder.tv_price.setText("¥" + charge.getPrice());
				holder.tv_name.setText(charge.getName());
				// The sale badge shows only when saleInfo is non-null, not the text "null", and
				// not empty.
				if (charge.getSaleInfo() != null && !charge.getSaleInfo().equals("null") && !charge.getSaleInfo().equals(""))
					holder.iv_saleInfo.setVisibility(View.VISIBLE);
				else holder.iv_saleInfo.setVisibility(View.GONE);
				if (selectedPos == position) {
					holder.ll_package.setBackgroundResource(R.drawable.charge_round_bg_select);
					holder.tv_price.setTextColor(Color.WHITE);
					holder.tv_name.setTextColor(Color.WHITE);
				} else {
					holder.ll_package.setBackgroundResource(R.drawable.charge_round_bg);
					holder.tv_price.setTextColor(Color.parseColor("#555555"));
					holder.tv_name.setTextColor(Color.parseColor("#999999"));
				}
				holder.ll_package.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking takes this package's price as money, clears typed entry and the
						// keyboard, and refreshes every cell so the old highlight is removed.
						selectedPos = position;
						currentChargePackage = charge;
						money = currentChargePackage.getPrice();
						customMoney = "";
						holder.et_coin.setText("");
						holder.et_coin.setCursorVisible(false);
						holder.tv_input_bean.setText("");
						holder.ll_customer.setBackgroundResource(R.drawable.charge_round_bg);
						InputMethodManager m = (InputMethodManager) PaymentActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						m.hideSoftInputFromWindow(holder.et_coin.getWindowToken(), 0);
						notifyDataSetChanged();
					}
				});
			}
		}

		/**
		 * Clamps above MAX_CASH with a toast, for example 6000 to 5000. money is set before
		 * setText, so the nested onTextChanged finds them equal and returns. The field then reads
		 * "¥5000", shrinks to 32dp, and the label shows 500000 with the coin text.
		 */
		private void Set_et_coin(ChargeViewHolder holder, int cash) {
			if (cash > MAX_CASH) {
				cash = MAX_CASH;
				ToastUtils.showShort(PaymentActivity.this,getResources().getString(R.string.maximum_recharge_amount_per_time));
			}
			money = cash + "";
			customMoney = money;
			String customText = "¥" + cash;
			holder.et_coin.setText(customText);
			holder.et_coin.setSelection(customText.length());
			int requestHeight = (int) context.getResources().getDimension(R.dimen.layout_32dp);
			ViewGroup.LayoutParams lp = holder.et_coin.getLayoutParams();
			if (requestHeight != lp.height) {
				lp.height = requestHeight;
				holder.et_coin.setLayoutParams(lp);
			}
			holder.tv_input_bean.setText(cash * 100 + getResources().getString(R.string.jalmenix_coin));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).getId();
		}

		/**
		 * Each item holds both the package layout and the custom layout; binding toggles which one
		 * is visible.
		 */
		class ChargeViewHolder extends RecyclerView.ViewHolder {
			LinearLayout ll_package, ll_customer;
			TextView tv_price, tv_name, tv_input_bean;
			EditText et_coin;
			ImageView iv_saleInfo;

			public ChargeViewHolder(View itemView) {
				super(itemView);
				ll_package = itemView.findViewById(R.id.ll_package);
				ll_customer = itemView.findViewById(R.id.ll_customer);
				tv_price = itemView.findViewById(R.id.tv_price);
				tv_name = itemView.findViewById(R.id.tv_name);
				iv_saleInfo = itemView.findViewById(R.id.iv_saleInfo);
				et_coin = itemView.findViewById(R.id.et_coin);

				tv_input_bean = itemView.findViewById(R.id.tv_input_bean);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		int position = msg.what;
		// msg.what is the position posted by the custom cell's touch listener; redrawing it now
		// shows no highlight, because selectedPos is -1.
		chargeAdapter.notifyItemChanged(position);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Returns to XFPayActivity when an order bean came in; super is not called, so finish
		// closes the screen.
		intentXFpayActivity();

		finish();
	}

	/**
	 * 有订单信息时进入XFPayActivity
	 */
	private void intentXFpayActivity() {
		if (buildOrderInfoBean != null) {
			Intent intent = new Intent(this, XFPayActivity.class);
			// These flags bring an existing XFPayActivity to the front, clearing activities above
			// it, instead of starting a new instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);// back to the pay screen that asked
			intent.putExtra(BuildOrderInfoBean.class.getName(), buildOrderInfoBean);
			startActivity(intent);

			// Cleared so that a later back press, broadcast or status reply does not reopen
			// XFPayActivity a second time.
			buildOrderInfoBean = null;
		}
	}

	/**
	 * Orders the recharge when no order is kept, then asks the billing service for the order's answer,
	 * which goes to mHandler: paid 0, unpaid 1 (the order is kept), no network 3.
	 */
	private void askPayAnswer() {
		// Callbacks only post codes to mHandler, whose toasts run on the main thread. A failed
		// status reply (code 1) keeps aliOrderId, so onResume or resubmitting the same URL queries
		// that order again.
		HttpUtils.okHttpClient(aliOrderId == null ? requestUrl : orderStatusUrl(), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject reply = new JSONObject(response.body().string());
					if (aliOrderId == null) {
						// A reply without data.orderId throws JSONException and posts 1, leaving
						// aliOrderId null, so the next submit creates a new order.
						aliOrderId = reply.getJSONObject("data").getString("orderId");
						askPayAnswer();
					} else {
						// Status is read from error.errorCode: 0 counts as paid, any other value
						// as unpaid.
						mHandler.sendEmptyMessage(reply.getJSONObject("error").getInt("errorCode") == 0 ? 0 : 1);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/** The billing service's status query for the kept order. */
	private String orderStatusUrl() {
		// Built fresh on each call from the current aliOrderId and the static accesstoken.
		return "https://api.vendor.example:2020/v1/pay/getOrderStatus?" +
				"orderId=" + aliOrderId + "&payway=1&access_token=" + accesstoken;
	}

	/**
	 * 充值成功后查询充值状态
	 */
	private void payStateQuery() {
		// Runs only after a paid answer. On errorCode 0 the coin balance from data.xfCoin is
		// stored in XFPaySdk.xfCoin and passed with code 39 to BaseHandleMessage. Any reply, even
		// an unparsable one, then returns to XFPayActivity if a bean is held and closes the
		// screen; a network failure is only logged and the screen stays open.
		HttpUtils.okHttpClient(orderStatusUrl(), new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String res = response.body().string();
				PaymentActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogManager.d(LOG_TAG, "payStateQuery: " + res);
						if (res != null) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								JSONObject error = jsonObject.getJSONObject("error");
								int errorCode = error.getInt("errorCode");
								//errorCode == 0 表示成功
								if (errorCode == 0) {
									JSONObject data = jsonObject.optJSONObject("data");
									String xfCoin = data.optString("xfCoin");
									LogManager.d(LOG_TAG, "xfCoin: " + xfCoin);
									XFPaySdk.xfCoin = xfCoin;
									BaseHandleMessage.getInstance().setHandlerMessage(39, xfCoin);
								}
							} catch (Exception e) {
							}

							intentXFpayActivity();
							finish();
						}

					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogManager.d(LOG_TAG, "okHttpClient e : " + e);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		Toolbar toolbar = findViewById(R.id.toolbar_default);

		toolbar.setTitle(R.string.voucher_center);
		toolbar.setNavigationIcon(R.drawable.nav_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentXFpayActivity();
				finish();
			}
		});

		BarPainter barPainter = new BarPainter(this, toolbar);
		barPainter.setDefaultColor();

		// Reset here, then getIntentRecharMoney, which initView calls, sets them again from this
		// intent's extras.
		PaymentActivity.appPackage = null;
		PaymentActivity.isPayForH5 = false;

		// initView must precede initDate so the intent's selection is known when the package reply
		// arrives; "" asks initAccountInfo for no class message.
		initView();
		initAccountInfo("");
		initDate();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalmenix.PaymentActivity");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);

		// Created after initView; the custom cell's touch listener uses it only once the grid has
		// loaded.
		handler = new Handler(getMainLooper(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back in front (e.g. after paying): the kept order's answer
		if (aliOrderId != null) {
			askPayAnswer();
		}
	}

	/**
	 * Any broadcast with the action registered in onCreate returns to XFPayActivity when a bean is
	 * held and closes this screen.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intentXFpayActivity();
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleared so that later code reading these static fields sees the defaults once this
		// screen is gone.
		PaymentActivity.appPackage = null;
		PaymentActivity.isPayForH5 = false;

		unregisterReceiver(receiver);
	}
}
