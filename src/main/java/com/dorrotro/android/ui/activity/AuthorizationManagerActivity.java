/*
 * Lists the apps the signed-in account has authorized, page by page, and lets the user open or
 * revoke an entry. onCreate wires the list, two scroll listeners and a message handler, then calls
 * initAccountInfo. That method either asks PaymentActivity to set up the uid, access token and AES
 * key, or goes straight to getData. getData fetches one page of 20 and appends it, and scrolling
 * near the end bumps page_no and repeats the chain. Credentials are read from PaymentActivity's
 * static fields, and an errorCode of 10 from the server clears them.
 */
package com.dorrotro.android.ui.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.utils.VariousUtils;
import com.game.receiver.ApkInstallReceiver;
import com.google.gson.reflect.TypeToken;
import com.novel.treader.Constants;
import com.dorrotro.android.bean.AuthAppInfo;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.adapter.AuthManagerAdapter;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.dialog.DeleteAuthDialog;
import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.RecycleViewDivider;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorizationManagerActivity extends ManagedActivity implements AuthManagerAdapter.OnItemClickLitener {

	/**
	 * Also the tag handed to PaymentActivity.initAccountInfo; the handler reloads only on a
	 * message whose obj equals it.
	 */
	private static final String LOG_TAG = AuthorizationManagerActivity.class.getSimpleName();

	private RecyclerView recycler_view;

	/**
	 * 1-based page to request next; the scroll listener increments it before loading, and each
	 * successful response overwrites it with the server's pageNo.
	 */
	private int page_no = 1;
	/**
	 * Stays -1 until the first page arrives, which blocks scroll-triggered loads; after that it
	 * holds the server's totalPage.
	 */
	private int totalPage = -1;

	private Context context;

	private AuthManagerAdapter authManagerAdapter;

	/**
	 * Vertical delta from the latest onScrolled call; only a positive value (last move was
	 * downward) lets the idle check load more.
	 */
	private int recyclerY;

	/**
	 * Keeps getData from sending a second request while one is in flight; cleared on failure and
	 * after any response is handled.
	 */
	private boolean isLoading = false;

	private ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorization_mamager);

		RelativeLayout root_view = findViewById(R.id.root_view);
		root_view.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());

		progressBar = findViewById(R.id.progressBar);

		recycler_view = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recycler_view.setLayoutManager(layoutManager);
		// 获取标题栏的view
		Toolbar toolbar = ToolbarHelper.setUpDefaultToolbar(this, null, R.drawable.nav_back);
		BarPainter barPainter = new BarPainter(this, toolbar);
		barPainter.setDefaultColor();
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		context = this;

		authManagerAdapter = new AuthManagerAdapter(this);
		recycler_view.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.transparent)));
		recycler_view.setAdapter(authManagerAdapter);
		authManagerAdapter.setOnItemClickLitener(this);

		// When scrolling stops after a downward move, loads the next page if the last visible row
		// is within the final two. Example: 20 rows, last visible position 18, 18 >= 20 - 2, so
		// with totalPage 3 and page_no 1 page 2 is requested.
		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
			int lastPosition = -1;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LogManager.d(LOG_TAG, "onScrollStateChanged newState " + newState + "，recyclerY " + recyclerY);
				if (newState == recyclerView.SCROLL_STATE_IDLE && AuthorizationManagerActivity.this.recyclerY > 0){
					///获取最后一个可见的ItemPosition
					lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
					///判断是否滑动到了最后一个条目
					if(lastPosition >= recyclerView.getLayoutManager().getItemCount() - 2
							&& totalPage != -1
							&& totalPage > page_no
							) {
						page_no++;
						initAccountInfo();
					}
				}
			}
		});

		// Only feeds recyclerY; both this listener and the one above receive scroll events.
		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				AuthorizationManagerActivity.this.recyclerY = dy;
			}
		});

		// Added here and removed in onDestroy; the pair must stay balanced so the shared registry
		// never holds this destroyed activity's handler.
		BaseHandleMessage.getInstance().addBaseHandleMessage(handler);

		initAccountInfo();

		// Listens for download-complete broadcasts for the activity's lifetime; onDestroy
		// unregisters it.
		completeReceiver = new ApkInstallReceiver();
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	private ApkInstallReceiver completeReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
	}

	/**
	 * Case 41 expects a String tag in obj (any other type fails the cast); only LOG_TAG triggers
	 * getData, and other tags are ignored.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41: {
					String obj = (String) msg.obj;
					if (obj.equals(LOG_TAG)) {
						getData();
					}
				}
				break;
			}
			return false;
		}
	});


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(int position) {
		// The position indexes the adapter's list directly, so it must match the rows the adapter
		// currently shows.
		AuthAppInfo authAppInfo = authManagerAdapter.getList().get(position);
		// Type 1 entries are looked up on the server by package name; any other type only has its
		// URL logged.
		if (authAppInfo.getApptype() == 1){
			LogManager.d("APP: ", authAppInfo.getPackageName());

			Load_Game_url(authAppInfo.getPackageName());

		}else {
			LogManager.d("APP_H5: ", authAppInfo.getUrl());
		}
	}

	private void Load_Game_url(String packagename) {//根据包名获取游戏信息
		getApp_Package(packagename);
	}

	/**
	 * An errorCode of 10 clears all three stored credentials and re-runs
	 * PaymentActivity.initAccountInfo with an empty tag rather than LOG_TAG, so this screen's tag
	 * check in the handler does not match it.
	 */
	private void getApp_Package(String AppPackage) {
		String accesstoken = PaymentActivity.accesstoken;
		StringBuilder sb = new StringBuilder();
		String url = sb.append("https://api.mediaclient.example:2020/v1/game/getGameByAppPackage?")
				.append("access_token")
				.append("=")
				.append(accesstoken)
				.append("&appPackage")
				.append("=")
				.append(AppPackage)
				.toString();
		HttpUtils.okHttpClient(url, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Application.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read on OkHttp's callback thread; parsing and the static-field
				// changes happen on the UI thread.
				final String res = response.body().string();
				Application.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject js = new JSONObject(res);
							int errorCode = js.getJSONObject("error").getInt("errorCode");
							if (errorCode == 10) {
								PaymentActivity.uid = null;
								PaymentActivity.accesstoken = null;
								PaymentActivity.aesKey = null;
								PaymentActivity.initAccountInfo("");
							} else {
								JSONObject data = js.optJSONObject("data");
								JSONObject gameInfo = data.optJSONObject("gameInfo");
							}
						} catch (Exception e) {
							LogManager.d(LOG_TAG, "getApp_Package onResponse e: " + e);
						}
					}
				});

			}
		});

	}

	@Override
	public void onItemLongClick(int position, View view) {
		if (authManagerAdapter != null) {
			AuthAppInfo authAppInfo = authManagerAdapter.getList().get(position);
			DeleteAuthDialog dialog = new DeleteAuthDialog(AuthorizationManagerActivity.this);
			dialog.setTips(authAppInfo.getAppname());
			dialog.show();
			dialog.setCancelable(true);
			dialog.setOnClick(new DeleteAuthDialog.onClick() {
				@Override
				public void sure() {
					// the app is captured when the dialog opens, and that app is removed from the
					// list once the server confirms the delete, wherever earlier deletes moved it.
					delAppIinfo(authAppInfo.getId(), authAppInfo);
				}
			});
		}
	}


	/**
	 * Shows the spinner, sends the delete for one entry id, and hides the spinner on every
	 * outcome.
	 */
	private void delAppIinfo(String authid, AuthAppInfo authAppInfo) {
		setProgressBar(View.VISIBLE);

		// The parameters are appended straight after Constants.DEL_USER_APP_INFO, so that constant
		// must already end with its query separator.
		String uid = PaymentActivity.uid;
		String accesstoken = PaymentActivity.accesstoken;
		StringBuilder sb = new StringBuilder();
		String url = sb.append(Constants.DEL_USER_APP_INFO)
				.append("uid")
				.append("=")
				.append(uid)
				.append("&")
				.append("access_token")
				.append("=")
				.append(accesstoken)
				.append("&id")
				.append("=")
				.append(authid)
				.toString();

		// 日志中隐藏access_token
		String logUrl = accesstoken == null || accesstoken.isEmpty() ? url : url.replace(accesstoken, "***");
		LogManager.d(LOG_TAG, "delAppIinfo url " + logUrl);
		HttpUtils.okHttpClient(url, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure only hides the spinner; the list is left unchanged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgressBar(View.GONE);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String json = response.body().string();

				LogManager.d(LOG_TAG, "delAppIinfo onResponse json " + json);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgressBar(View.GONE);
						try {
							JSONObject object = new JSONObject(json);
							JSONObject errorObject = object.getJSONObject("error");
							int errorCode = errorObject.getInt("errorCode");
							// data.result is read before errorCode is checked, so a response
							// without it lands in the catch and shows no toast, even on success.
							JSONObject dataObject = object.getJSONObject("data");
							String result = dataObject.getString("result");

							// notifyDataSetChanged redraws every row; the toast below shows the
							// server's result text whether or not the delete succeeded.
							if (errorCode == 0) {
								if (authManagerAdapter != null) {
									authManagerAdapter.getList().remove(authAppInfo);
									authManagerAdapter.notifyDataSetChanged();
								}
							}
							ToastUtils.showShort(AuthorizationManagerActivity.this, "" + result);
						} catch (Exception e) {
							LogManager.d(LOG_TAG, "delAppIinfo onResponse e: " + e);
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Calls getData only when uid, access token and AES key are all non-empty. If any is missing,
	 * it passes LOG_TAG to PaymentActivity.initAccountInfo and returns, and the handler's case 41
	 * is the path that then calls getData for that tag.
	 */
	private void initAccountInfo() {
		String uid = PaymentActivity.uid;
		if (uid == null || uid.isEmpty()) {
			PaymentActivity.initAccountInfo(LOG_TAG);
			return;
		}

		String accesstoken = PaymentActivity.accesstoken;
		if (accesstoken == null || accesstoken.isEmpty()) {
			PaymentActivity.initAccountInfo(LOG_TAG);
			return;
		}

		String aesKey = PaymentActivity.aesKey;
		if (aesKey == null || aesKey.isEmpty()) {
			PaymentActivity.initAccountInfo(LOG_TAG);
			return;
		}

		getData();
	}

	/**
	 * Requests page page_no from Constants.GET_USER_APP_INFO with a fixed page size of 20;
	 * isLoading is set before the request and cleared on every outcome.
	 */
	private void getData() {
		if (isLoading) {
			return;
		}
		isLoading = true;

		setProgressBar(View.VISIBLE);

		String uid = PaymentActivity.uid;
		String accesstoken = PaymentActivity.accesstoken;
		StringBuilder sb = new StringBuilder();
		String url = sb.append(Constants.GET_USER_APP_INFO)
				.append("uid")
				.append("=")
				.append(uid)
				.append("&")
				.append("access_token")
				.append("=")
				.append(accesstoken)
				.append("&")
				.append("pageSize")
				.append("=")
				.append("20&")
				.append("pageNo")
				.append("=")
				.append(page_no)
				.toString();

		// 日志中隐藏access_token
		String logUrl = accesstoken == null || accesstoken.isEmpty() ? url : url.replace(accesstoken, "***");
		LogManager.d(LOG_TAG, "getData url " + logUrl);
		HttpUtils.okHttpClient(url, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgressBar(View.GONE);
						isLoading = false;
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String json = response.body().string();
				LogManager.d(LOG_TAG, "getData onResponse json " + json);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						try {
							JSONObject object = new JSONObject(json);
							JSONObject errorObject = object.getJSONObject("error");
							int errorCode = errorObject.getInt("errorCode");

							// totalPage decides whether scrolling can load more, and the server's
							// pageNo replaces the local counter.
							if (errorCode == 0) {
								JSONObject dataObject = object.getJSONObject("data");

								JSONArray jsonArray = dataObject.getJSONArray("appinfos");
								totalPage = dataObject.getInt("totalPage");
								page_no = dataObject.getInt("pageNo");

								Type type = new TypeToken<List<AuthAppInfo>>() {
								}.getType();
								// Gson maps the appinfos array to AuthAppInfo objects; addList
								// appends them, so pages accumulate in order.
								ArrayList<AuthAppInfo> appinfos = VariousUtils.getInstance().gsonFromJson(jsonArray.toString(), type);

								if (authManagerAdapter != null) {
									authManagerAdapter.addList(appinfos);
								}

							} else if (errorCode == 10) {
								// Error 10 drops the credentials, so initAccountInfo sees a null
								// uid and routes back through PaymentActivity.initAccountInfo with
								// LOG_TAG.
								PaymentActivity.uid = null;
								PaymentActivity.accesstoken = null;
								PaymentActivity.aesKey = null;
								initAccountInfo();
							} else {
								// Any other error code shows the server's msg text.
								String msg = object.getJSONObject("error").getString("msg");
								ToastUtils.showShort(AuthorizationManagerActivity.this, "" + msg);
							}
						} catch (Exception e) {
							LogManager.d(LOG_TAG, "getData onResponse e: " + e);
							e.printStackTrace();
						}
						// Runs after the try, so even a malformed response clears the guard and
						// hides the spinner.
						isLoading = false;
						setProgressBar(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * Posts through Application's UI-thread runner so callers on any thread can use it; the null
	 * check covers calls made before onCreate has found the view.
	 */
	private void setProgressBar(final int visibility) {
		Application.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar != null) {
					progressBar.setVisibility(visibility);
				}
			}
		});
	}

}
