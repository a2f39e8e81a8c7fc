/*
 * Hosts a Cordova web app whose HTML package comes either from the APK's assets under web or from
 * a versioned folder on storage, and keeps that package up to date from a server. At start the
 * asset folder name yields the app id and the preference key. initUI and initData record the
 * bundled package on first run, and access() loads the newest index-phonegap.html and starts an
 * update check. The JSON answer reaches callback, which chooses between a store upgrade dialog and
 * a package download; a finished download is unzipped, loaded, and older version folders are
 * deleted. Version folder names (previous, current, latest, failed) are shared through
 * SharedPreferenceSetting under prefrenceKey, and UI steps are routed through the main-thread
 * handler by message code.
 */
package com.alratec.ministudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.taltevel.activity.AppStatusServices;
import com.taltevel.activity.CommonUtilities;
import com.taltevel.frame.data.SharedPreferenceSetting;
import com.taltevel.frame.data.constant.Constant;
import com.taltevel.frame.data.constant.PushConstant;
import com.taltevel.frame.data.mo.ProductVersionVo;
import com.taltevel.frame.net.CallbackListener;
import com.taltevel.frame.net.DataProcessor;
import com.taltevel.frame.util.FileUtil;
import com.taltevel.frame.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.DroidGap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APPCON's activity
 * 
 */
public class MainActivity extends DroidGap implements CallbackListener{
	// loading msg handler
	private static final int CLOSE_LOADING_HANDLE = 1;
	// change ui handle
	private static final int CHANGE_UI_HANDLE = 2;
	// version check msg handler
	private static final int DOWNLOAD_VERSION_HANDLE = 3;
	// init dialog handle
	private static final int COPY_COMPLETE_HANDLE = 4;
	// download msg handler
	private static final int DOWNLOAD_PROGRESS_HANDLE = 7;
	// unzip file and update ui
	private static final int UPDATE_REUNZIP = 8;
	// force upgrade handler
	private static final int FORCE_UPGRADE_HANDLE = 5;
	// choose upgrade handler
	private static final int CHOOSE_UPGRADE_HANDLE = 6;
	// alert dialog form server error updating information
	private static final int DOWNLOAD_ERROR_HANDLE = 9;
	// alert dialog form server when code update
	private static final int DOWNLOAD_SUCCESS_HANDLE = 10;
	// init progress when download
	private static final int DOWNLOAD_PROGRESS_INIT = 11;
	// network status
	private static final int NETWORD_STATUS = 12;
	// upgrade choose
	private static final int CONFIRMUPDATE = 13;
	// loading
	private static final int LOADING_DIALOG = 1;
	// 下载进度
	private static final int DOWNLOAD_DIALOG = 2;
	// 初始化
	private static final int INITIALIZE_DIALOG = 4;
	// 强制更新
	private static final int FORCE_UPGRADE_DIALOG = 5;
	// 选择更新 
	private static final int CHOOSE_UPGRADE_DIALOG = 6;
	// copy show dialog
	private static final int COPY_SHOW_DIALOG = 15;
	// show exit dialog
	private static final int QUIT_SYSTEM_DIALOG = 16;
	//show cross website
	private static final int HANDLERGOTOWEBSITE = 17;

	public static String deviceType = "all";
	/**
	 * Last progress value reported by a download message; DOWNLOAD_PROGRESS_HANDLE moves the bar
	 * only when a new value differs from it, and DOWNLOAD_PROGRESS_INIT and a new download dialog
	 * reset it.
	 */
	private int incrementProgress = 0;

	/**
	 * Last dash-separated part of the asset package folder name, parsed in getAppVersion;
	 * preference reads and writes are scoped by it, and initData also parses it as the bundled
	 * pack version, so it has to be numeric.
	 */
	private String prefrenceKey;
	/**
	 * App id parsed from the first part of the asset folder name; initData stores it in
	 * preferences and upgradeCheck reads it back to build the update URL.
	 */
	private int appId;
	
	// all phone's original width
	protected float ORIG_APP_W = 480f;
	// all phone's original height
	protected float ORIG_APP_H = 800f;
	/**
	 * increProgress is the horizontal download bar made for DOWNLOAD_DIALOG; progressDialog is the
	 * spinner shared by the loading and initialize dialogs, and most dialog cases dismiss it
	 * before building their own.
	 */
	private ProgressDialog increProgress, progressDialog;
	/**
	 * Several dialog cases reassign this, so it refers to whichever alert was created last, and
	 * onStop dismisses only that one.
	 */
	private AlertDialog alertDialog;

	private LinearLayout webviewLayout;
	private AbsoluteLayout startupLayout;
	/**
	 * Product version info from the latest update response; null until callback parses one, then
	 * read by the upgrade dialogs, the download path and unzipNewData.
	 */
	private ProductVersionVo pvo;
	
	/**
	 * Push server registration task, kept so onDestroy can cancel it; onPostExecute clears it when
	 * done.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	/**
	 * Version folder of the download in progress, set when the user accepts an update; on error,
	 * cancel or stop it is stored as the failed latest version so its files can be removed later.
	 */
	private String failedLastestVersion;
	/**
	 * Asset path of the packaged web app; the default is replaced by web/<name> for the last asset
	 * folder whose name contains -all.
	 */
	String acessfileName = "m.zip";

	/**
	 * Page address delivered by the gotoWebsite broadcast and opened when the HANDLERGOTOWEBSITE
	 * message is handled.
	 */
	private String websiteUrl = null;

	// push message receiver
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String newMessage = intent.getExtras().getString("message");
		}
	};

	// get the cordvawebview.loadurl callback when send saved directed
	BroadcastReceiver pluginReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity", " ------------------------ broadcastReceiver --------------------------- ");
			// Routed through the handler so the splash layout is hidden on the main thread.
			handler.sendEmptyMessage(CHANGE_UI_HANDLE);
		}
	};
	BroadcastReceiver copyPlugin = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity", " ------------------------ broadcastReceiver --------------------------- ");
			// The copy notice is a managed dialog, built once by onCreateDialog and reused on
			// later broadcasts.
			handler.sendEmptyMessage(COPY_SHOW_DIALOG);
		}
	};
	
	BroadcastReceiver gotoWebsite = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// An intent without the website extra leaves null here, and the handler then opens
			// nothing.
			websiteUrl = intent.getStringExtra("website");
			Log.e("gotoWebsite BroadcastReceiver", "" + websiteUrl);
			handler.sendEmptyMessage(HANDLERGOTOWEBSITE);
		}
	};
	
	/**
	 * set msg handler( loading msg handler  version check msg handler  download msg handler  other default functions)
	 * <p>set ui</p>
	 * <p>access original file when the code is the newest</p>
	 * <p>show loading when version update</p>
	 */
	final Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so each case runs there
		// even when the message is sent from the initData worker thread or from callback. Message
		// codes and dialog ids share numbers in places: INITIALIZE_DIALOG, COPY_SHOW_DIALOG and
		// QUIT_SYSTEM_DIALOG also arrive here as message codes.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_LOADING_HANDLE:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case CHANGE_UI_HANDLE:
				// Queued rather than run inline, so the spinner closes after this case has hidden
				// the splash.
				handler.sendEmptyMessage(CLOSE_LOADING_HANDLE);
				root.invalidate();
				// startupLayout is assigned in access() and LoadingNewData shows it again while a
				// new package loads; this case hides it once the plugin broadcast has arrived.
				startupLayout.setVisibility(View.GONE);
				break;
			case DOWNLOAD_VERSION_HANDLE:
				// Asks whether to download the newer package; pvo must already hold the server
				// answer, since the Yes button reads its pack URL and version.
				showDialog(CONFIRMUPDATE);
				break;
			case INITIALIZE_DIALOG:
				// Posted by initData after it has recorded the bundled package, so the first page
				// load runs on the main thread.
				access();
				break;
			case FORCE_UPGRADE_HANDLE:
				showDialog(FORCE_UPGRADE_DIALOG);
				break;
			case CHOOSE_UPGRADE_HANDLE:
				showDialog(CHOOSE_UPGRADE_DIALOG);
				break;
			case DOWNLOAD_PROGRESS_HANDLE:
				// progress bar bar
				if (increProgress != null
						&& incrementProgress != msg.arg1) {
					// Each new arg1 value moves the bar by one step rather than to arg1 itself,
					// and repeats are ignored: after an init of 2, messages with 3, 3, 4 give two
					// steps.
					incrementProgress = msg.arg1;
					increProgress.incrementProgressBy(1);
				}
				break;
			case UPDATE_REUNZIP:
				SharedPreferences setting = MainActivity.this
						.getSharedPreferences(SharedPreferenceSetting.settingName,
								Context.MODE_PRIVATE);
				SharedPreferenceSetting.getInstance(setting);
				// Clears the stored settings and reruns initData on the main thread, which records
				// the bundled package again when the copy flag is no longer set and then reloads
				// through INITIALIZE_DIALOG.
				SharedPreferenceSetting.clearData(MainActivity.this);
				initData();
				break;
			case DOWNLOAD_ERROR_HANDLE:
				String alertMsg = getResources().getString(
						R.string.alert_next_launch);
				String alertTitle = getResources().getString(
						R.string.alert_failed_title);
				String onBtn = getResources().getString(R.string.btn_ok);

				final AlertDialog.Builder alert = new AlertDialog.Builder(
						MainActivity.this);
				alert.setTitle(alertTitle);
				alert.setMessage(FileUtil.networkError + "\n" + alertMsg);
				//
				// if the network is error, set the phonePrvDate null, it willn't check update, delete the packget file zip file
				//
				alert.setPositiveButton(onBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The partial download is named after the last path segment of the
								// pack URL plus .tmp, inside the failed version's folder; for a
								// pack URL a/b/p.zip OK deletes APP_PATH/<failed dir>/p.zip.tmp.
								int site = pvo.getPackUrl().lastIndexOf("/");
								String fileName = pvo.getPackUrl().substring(
										site + 1);
								try {
									FileUtil.delFile(FileUtil.APP_PATH + "/" + failedLastestVersion + "/"
											+ fileName + ".tmp");
								} catch (IOException e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				alert.create();
				alert.show();
				SharedPreferences setting2 = MainActivity.this.getSharedPreferences(SharedPreferenceSetting.settingName, Context.MODE_PRIVATE);
				SharedPreferenceSetting.getInstance(setting2);
				// An older recorded failure that differs from this one has its folder removed
				// before this download's folder is recorded as the failed version; the same steps
				// run on download cancel and in onStop.
				String failedVersion = SharedPreferenceSetting.getFailedPhoneLastestVersion(MainActivity.this, prefrenceKey);
				if (failedVersion != null && !"".equals(failedVersion)&& !failedVersion.equals(failedLastestVersion)) {
					try {
						FileUtil.delFilePath(FileUtil.APP_PATH+ "/"+ failedVersion);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				SharedPreferenceSetting.setFailedPhoneLastestVersion(MainActivity.this, failedLastestVersion, prefrenceKey);
				break;
			case DOWNLOAD_SUCCESS_HANDLE:
				// delete old file and reset download date
				// load cache
				unzipNewData();
				if (increProgress != null && increProgress.isShowing()) {
					increProgress.dismiss();
				}
				LoadingNewData();

				// Written only on a successful download; it keeps upgradeCheck from asking the
				// server again within the next hour.
				long currentTime = System.currentTimeMillis();
				// set date
				SharedPreferenceSetting.setLastCheck(MainActivity.this,
						currentTime, prefrenceKey);
				break;
			case DOWNLOAD_PROGRESS_INIT:
				if (increProgress != null) {
					// Sets an absolute starting value that the step-by-step progress messages then
					// compare against.
					incrementProgress = msg.arg1;
					Log.v("incrementProgress", "" + incrementProgress);
					increProgress.setProgress(incrementProgress);
				}
				break;
			case NETWORD_STATUS:
				// Raised by onCreate when no network is connected; a plain notice with a single OK
				// button.
				String notiTitle = getResources().getString(
						R.string.alert_notifiction_title);
				AlertDialog.Builder netWorkalert = new AlertDialog.Builder(
						MainActivity.this);
				netWorkalert.setTitle(notiTitle);
				netWorkalert.setMessage(R.string.alert_notification_content);
				netWorkalert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}
				);

				netWorkalert.create();
				netWorkalert.show();
				break;
			case COPY_SHOW_DIALOG:
				showDialog(COPY_SHOW_DIALOG);
				break;
			case QUIT_SYSTEM_DIALOG:
				// The quit dialog is skipped once the activity is already finishing.
				if (!isFinishing()) {
					showDialog(QUIT_SYSTEM_DIALOG);
				}
				break;
			case HANDLERGOTOWEBSITE:
				if (websiteUrl != null && !"".equals(websiteUrl)) {
					 // Cleared so the new web dialog's page-finished callback is allowed to show
					 // it.
					 isClose = false;
					showWebDialog( websiteUrl);
				}
				break;
			default:
				break;
			}
		}
	};
	// listen the back/home keyboard action
	final DialogInterface.OnKeyListener dialogListener = new DialogInterface.OnKeyListener() {
		// Returns false for every key, so dialogs using this listener keep their normal back key
		// handling.
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					) {
			}
			return false;
		}
	};

	/**
	 * set main ui, page orientaion and check current network status
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//device type 
		if(isTablet(this)){
			// Tablets are locked to landscape with the tablet splash image, phones to portrait;
			// access() picks the same images for the startup layout.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//placed horizontally
			super.setIntegerProperty("splashscreen", R.drawable.bootup_tablet);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//placed lengthways
			super.setIntegerProperty("splashscreen", R.drawable.bootup);
		}
        Log.e("isTablet", "Orientation :SCREEN_ORIENTATION_PORTRAIT = 1;SCREEN_ORIENTATION_LANDSCAPE = 0;"+getRequestedOrientation());
		// The Android ID is kept in a static field of CommonUtilities for other parts of the app.
		CommonUtilities.DeviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Must run before any preference access, because it sets appId and prefrenceKey from the
		// asset folder name.
		getAppVersion();
		// Without a completed copy the bundled package is recorded in the background and then
		// loaded; otherwise the latest downloaded version becomes current before loading.
		if(!SharedPreferenceSetting.getPhoneCompleteCopy(this, prefrenceKey)){
			super.setContentView(R.layout.main);
			initUI();
		}else{
			SharedPreferences setting = this.getSharedPreferences(SharedPreferenceSetting.settingName,Context.MODE_PRIVATE);
			SharedPreferenceSetting.getInstance(setting);
			String lastestName = SharedPreferenceSetting.getPhoneLastestVersion(
					this, prefrenceKey);
			// Promotes latest to current, so a package unzipped earlier is used from this start
			// on.
			SharedPreferenceSetting.setPhoneCurrentVersion(this,
					lastestName, prefrenceKey);
			
			String fileName = SharedPreferenceSetting.getPhoneCurrentVersion(this, prefrenceKey);
			// With external storage mounted the package is looked for under FileUtil.APP_PATH,
			// otherwise in the app's private files folder; in both cases a missing index leads to
			// re-recording the bundled package through initUI.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				File loadfile = new File(FileUtil.APP_PATH + "/" + fileName+ "/m/index-phonegap.html");
				if(loadfile.exists()){
					access();
				}else {
					super.setContentView(R.layout.main);
					initUI();
				}
			} else {
				File loadfile = new File("/data/data/com.taltevel.appon.a100/files/"+fileName + "/m/index-phonegap.html");
				if(loadfile.exists()){
					access();
				}else {
					super.setContentView(R.layout.main);
					initUI();
				}
			}
		}
		
		// All three plugin receivers accept only senders holding the C2D_MESSAGE permission, and
		// onDestroy unregisters them.
		IntentFilter intentFilter = new IntentFilter(Constant.BROADCAST_INTENTFILTER);
		registerReceiver(pluginReceiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);
		IntentFilter copydialogintentFilter = new IntentFilter(Constant.BROADCAST_INTENTFILTER_COPY);
		registerReceiver(copyPlugin, copydialogintentFilter, Manifest.permission.C2D_MESSAGE, null);
		IntentFilter gotoWebsiteIntentFilter = new IntentFilter(Constant.GO_TO_WEBSITE);
		registerReceiver(gotoWebsite, gotoWebsiteIntentFilter, Manifest.permission.C2D_MESSAGE, null);
		
		// Startup goes on without a network; only a notice is shown.
		if (!checkNetWork(this)) {
			handler.sendEmptyMessage(NETWORD_STATUS);
		}
		// The status service runs for the life of the activity and is stopped in onDestroy.
		Intent startService = new Intent(this, AppStatusServices.class);
        startService(startService);
		checkPushSetting();
		
	}
	private void initUI() {
		// Settings are cleared on the main thread before initData runs on a worker thread;
		// initData hands the page load back through the handler.
		SharedPreferenceSetting.clearData(this);
		new Thread() {
			public void run() {
					initData();
			}
		}.start();
		
	}
	  /**
	   * Checks the push settings, registers the receiver for displayed push messages, then
	   * registers with GCM and the app server. An empty registration id starts GCM registration; a
	   * known id is sent to the app server again, on a plain thread when the server already has
	   * it, otherwise in mRegisterTask.
	   */
	  private void checkPushSetting() {
	      // check push id and gcm id
	      checkNotNull("http://push.example/push/mobileObjectFeed.action", "SERVER_URL");
	      checkNotNull(PushConstant.SENDERID, "SENDER_ID");
	      // Make sure the device has the proper dependencies.
	      try
	      {
	      // On a device without GCM support the exception is reported by a long toast and setup
	      // carries on.
	      GCMRegistrar.checkDevice(this);
	      } catch ( UnsupportedOperationException uoe){
	    	  Log.e(TAG, "uoe:"+uoe.getMessage());
	    	  String message = getResources().getString(R.string.check_push_setting_content);
	    	  Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	      }
	      // Verifies that the app manifest declares what GCM needs.
	      GCMRegistrar.checkManifest(this);
	      registerReceiver(mHandleMessageReceiver, new IntentFilter(
	      		"com.taltevel.frame.push.DISPLAY_MESSAGE"), Manifest.permission.C2D_MESSAGE, null);
	      final String regId = GCMRegistrar.getRegistrationId(this);

	      // GCMRegistrar returns an empty string, not null, when the device has no registration id
	      // yet.
	      if(regId.equals("")){
	      	GCMRegistrar.register(this, PushConstant.SENDERID);
	      }else{
	      	if(GCMRegistrar.isRegisteredOnServer(this))
	      	{
	      		new Thread(new Runnable(){

						@Override
						public void run() {
			      		ServerUtilities.register(getApplicationContext(), regId);
						}
	      			
	      		}).start();
	      	}else{
	      		final Context activity = this;
	      		// The task is kept in mRegisterTask so onDestroy can cancel it, and it clears that
	      		// field itself when finished.
	      		mRegisterTask = new AsyncTask<Void, Void, Void>() {
	      			@Override
	      			protected Void doInBackground(Void... params) {
	      				
	      				ServerUtilities.register(activity,regId);
	      				return null;
	      			}
	      
	      			@Override
	      			protected void onPostExecute(Void result) {
	      				mRegisterTask = null;
	      			}
	      
	      		};
	      		mRegisterTask.execute(null, null, null);
	      	}
	      	
	      }
	  
	  }


	  /**
	   * Throws with the localized error_config text naming the missing setting, so a null sender
	   * id stops onCreate.
	   */
	  private void checkNotNull(Object reference, String name) {
	      if (reference == null) {
	          throw new NullPointerException(
	                  getString(R.string.error_config, name));
	      }
	  }
	/**
	 * Load the original file ,there are three types of files : original file: android_asset; APPLY TO THE FOLLOWING SITUATIONS: 1:the first time user open APPCON and there are no files in the version file folder 2:there are the version filefolder,y but with no the file after unzip ; changed file:sdcard or data;
	 */
	private void access() {
		//1.initialize the path of the original file
		SharedPreferences setting = this.getSharedPreferences(SharedPreferenceSetting.settingName,
				Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		// The current version folder decides which index loads; the first-time flag is copied into
		// Constant before setisFirstTime marks it No at the end of this method, so Constant keeps
		// the old value for this session.
		String fileName = SharedPreferenceSetting.getPhoneCurrentVersion(this,
				prefrenceKey);
		Constant.currentVersion = fileName;
		Constant.isFirstTime = SharedPreferenceSetting.getIsFirstTime(this, prefrenceKey);
		Constant.bolZoomImage = true;
		// 2.initialize the file folder
		if ("mounted".equals(Environment.getExternalStorageState())) {
			try {
				// Creates the package root and an empty .nomedia file, which tells Android's media
				// scanner to skip the folder; any failure here is ignored.
				File path = new File(FileUtil.APP_PATH);
				path.mkdirs();
				File nomedia = new File(FileUtil.APP_PATH+"/.nomedia");
				nomedia.createNewFile();
			} catch (Exception e) {
			}
			
			 // 3.load file
			File checkFile = new File(FileUtil.APP_PATH + "/"
					+ fileName + "/m/index-phonegap.html");
			// A version folder whose index exists on storage wins; otherwise the page comes from
			// the packaged assets found by getFileName.
			if (checkFile.exists()) {
				super.loadUrl("file://"+ FileUtil.APP_PATH + "/"
						+ fileName + "/m/index-phonegap.html");
			} else {
				
				super.loadUrl("file:///android_asset/"+ getFileName() + "/m/index-phonegap.html");
			}
		} else {
			
			// The decoding directory in the data is phoneCurrentDate
			try {
				File path = new File("/data/data/com.taltevel.appon.a100/files");
				path.mkdirs();
				File nomedia = new File("/data/data/com.taltevel.appon.a100/files/.nomedia");
				nomedia.createNewFile();
			} catch (Exception e) {
			}
			
			// Same choice as above, in the app's private files folder when external storage is not
			// mounted.
			File checkFile = new File("/data/data/com.taltevel.appon.a100/files/"
					+ fileName + "/m/index-phonegap.html");
			if (checkFile.exists()) {
				super.loadUrl("file:///data/data/com.taltevel.appon.a100/files/"
					+ fileName + "/m/index-phonegap.html");
				
			} else {
				super.loadUrl("file:///android_asset/" + getFileName()
						+ "/m/index-phonegap.html");
			}
		}
		// loadUrl comes first: in Cordova's DroidGap it sets up root and appView when they are
		// missing, and both are used after the layout is set.
		super.setContentView(R.layout.main);


		// startupLayout covers the web view with the splash image until the plugin broadcast leads
		// CHANGE_UI_HANDLE to hide it.
		startupLayout = (AbsoluteLayout) findViewById(R.id.startupLayout);
		//3.1.when appcon is no downloading ,logo page is gone and set on ui destroys
		if(isTablet(this)){
			startupLayout.setBackgroundResource(R.drawable.bootup_tablet);
		}else{
			startupLayout.setBackgroundResource(R.drawable.bootup);
		}
		//5.set webview
		if(isTablet(this)){
			startupLayout.setBackgroundResource(R.drawable.bootup_tablet);
		}else{
			startupLayout.setBackgroundResource(R.drawable.bootup);
		}
		webviewLayout = (LinearLayout) findViewById(R.id.webviewLayout);
		// Cordova's root view, which holds appView, goes inside the layout's web view container.
		webviewLayout.addView(root);
		// Appends a fixed suffix to the user agent that pages and servers receive; the app cache
		// is turned off and scrollbars are hidden.
		appView.getSettings().setUserAgentString(appView.getSettings().getUserAgentString()+ "-android-phone-appon");
		appView.getSettings().setAppCacheEnabled(false);
		appView.setVerticalScrollBarEnabled(false);
		appView.setHorizontalScrollBarEnabled(false);
		appView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 6.contrl is first time use set yes
		setisFirstTime("No");
		
		// 7.check if there are updates 
		upgradeCheck();
	}
	// check if there is a networkinfo 
		private boolean checkNetWork(Activity act) {
			// True as soon as any network reports CONNECTED; a null list or no connected network
			// gives false.
			boolean checkInfo = false;
			ConnectivityManager manager = (ConnectivityManager) act
					.getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						checkInfo = true;
						break;
					}
				}
			}
			return checkInfo;
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 coming back with result 1 reloads the page through access(), which also
		// repeats the update check.
		if (requestCode == 1) {
			if (resultCode == 1) {
				this.access();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private boolean validateEmail(String email) {
		 Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-]{1,}@[a-zA-Z0-9_\\-]{1,}\\.[a-zA-Z0-9_\\-.]{1,}");
		 Matcher matcher = pattern.matcher(email);
		 return matcher.matches();
   
	}

	/**
	 * Filters view intents raised by the web app before they start. A view intent whose data is a
	 * mailto link or a bare address is dropped, as is a link starting with http outside the one
	 * allowed site prefix; other view intents set Constant.isEBP and start, and non-view intents
	 * pass through unchanged.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Log.e(TAG, "startActivityForResult:intent:action:"+intent.getAction()+"  data:"+intent.getDataString()+"   requestCode:"+requestCode);
		if ((intent != null) && (intent.getAction() != null)
				&& intent.getAction().equalsIgnoreCase("android.intent.action.view")
				&& intent.getDataString() != null && (intent.getDataString().startsWith("mailto:") || validateEmail(intent.getDataString() ))) {
					return;
				}
		if ((intent != null) && (intent.getAction() != null)
				&& intent.getAction().equalsIgnoreCase("android.intent.action.view")
				&& intent.getDataString() != null && intent.getDataString().startsWith("http")) {
					if(!intent.getDataString().startsWith("http://www.youtube.com")){
						return;
					}
				}
		if ((intent != null) && (intent.getAction() != null)
				&& intent.getAction().equalsIgnoreCase("android.intent.action.view")) {
					Constant.isEBP = true;
				}
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Scans the web asset folder and keeps the last name containing -all; if none matches or
	 * listing fails, acessfileName keeps its earlier value.
	 */
	private String getFileName(){
		try {
			String[] files = getAssets().list("web");
			// Set the location of the three appcon-allXXX folders of html-out files
			if(files.length > 0){
				for(String name:files){
					if(name.indexOf("-all")>-1){
						acessfileName = "web/"+name;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return acessfileName;
	}

	/**
	 * Derives appId and prefrenceKey by splitting the asset folder name at dashes: for
	 * web/12-all-3 the parts are web/12, all and 3, so appId is 12 and prefrenceKey is 3. A name
	 * with fewer than three parts makes the index lookup throw, and a non-numeric first part makes
	 * parseInt throw.
	 */
	private void getAppVersion() {
		try {
			String[] files = getAssets().list("web");
			// Set the location of the three appcon-allXXX folders of html-out files
			if(files.length > 0){
				for(String name:files){
					if(name.indexOf("-all")>-1){
						acessfileName = "web/"+name;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] appIdAndVId = acessfileName.split("-");
		// substring(4) drops the web/ prefix added when the folder name was stored.
		appId = Integer.parseInt(appIdAndVId[0].substring(4).trim());
		prefrenceKey = appIdAndVId[2].trim();
		System.out.println("packVersion:"+prefrenceKey);
	}
	/**
	 * Runs on initUI's worker thread or from UPDATE_REUNZIP. On the first access it deletes the
	 * package folder under APP_PATH; if the bundled package is not yet recorded it stores the app
	 * id, points previous, current and latest at <package>/m<key>, sets first-time to Yes and the
	 * pack version to the key, and posts INITIALIZE_DIALOG to load it.
	 */
	private void initData() {
		SharedPreferences setting = this.getSharedPreferences(SharedPreferenceSetting.settingName, Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		// determine whether to first access
		if(SharedPreferenceSetting.getPhoneFirstAccess(this, prefrenceKey)){
			File rootDir = new File(FileUtil.APP_PATH+"/"+getPackageName());
			if (rootDir.exists()) {
				try {
					FileUtil.delFilePath(rootDir.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			SharedPreferenceSetting.setPhoneFirstAccess(this, false, prefrenceKey);
		}
		if(!SharedPreferenceSetting.getPhoneCompleteCopy(this, prefrenceKey)){
			// Folder name for the bundled version, e.g. key 3 gives <package name>/m3; access()
			// loads from storage only when that folder's index exists, otherwise from the assets.
			String filedir = getPackageName()+ "/m"+prefrenceKey;
			SharedPreferenceSetting.setAppId(this, appId, prefrenceKey);
			SharedPreferenceSetting.setPhonePrvVersion(this, filedir, prefrenceKey);
			SharedPreferenceSetting.setPhoneCurrentVersion(this, filedir,prefrenceKey);
			SharedPreferenceSetting.setPhoneLastestVersion(this,filedir, prefrenceKey);
			SharedPreferenceSetting.setPhoneCompleteCopy(this, true, prefrenceKey);
			SharedPreferenceSetting.setIsFirstTime(this, "Yes", prefrenceKey);
			// Recording the key as the pack version means any server pack version above it leads
			// to the download question.
			SharedPreferenceSetting.setPhonePackVersion(this, Integer.parseInt(prefrenceKey), prefrenceKey);
			handler.sendEmptyMessage(INITIALIZE_DIALOG);
		}
		// Closes the loading spinner whether or not a copy was recorded.
		handler.sendEmptyMessage(CLOSE_LOADING_HANDLE);
	}

	private void unzipNewData() {
		int site = pvo.getPackUrl().lastIndexOf("/");
		String dir = getPackageName() + "/m" + pvo.getPackVersion();
		String fileName = pvo.getPackUrl().substring(site + 1);

		File file = new File(FileUtil.APP_PATH + "/" + dir + "/" + fileName
				+ ".tmp");
		// If no .tmp file exists, the unzip below works on the archive as already named.
		if (file.exists()) {
			file.renameTo(new File(FileUtil.APP_PATH + "/" + dir + "/"
					+ fileName));
		}

		if ("mounted".equals(Environment.getExternalStorageState())) {
			ZipUtils.unzip(FileUtil.APP_PATH + "/" + dir + "/" + fileName,
					FileUtil.APP_PATH + "/" + dir + "/");
		} else {
			ZipUtils.unzip("/data/data/com.taltevel.appon.a100/files/" + dir + "/" + fileName,
					"/data/data/com.taltevel.appon.a100/files/" + dir + "/");
		}
		SharedPreferences setting = this.getSharedPreferences(SharedPreferenceSetting.settingName,
				Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		// set phoneLastestDate
		SharedPreferenceSetting.setPhoneLastestVersion(this, dir,prefrenceKey);
		// set phoneIsFirstTime to yes
		SharedPreferenceSetting.setIsFirstTime(this, "Yes", prefrenceKey);
		String prvFileName = SharedPreferenceSetting
				.getPhonePrvVersion(this, prefrenceKey);
		String currentFileName = SharedPreferenceSetting
				.getPhoneCurrentVersion(this, prefrenceKey);
		//check if there is file in failed package ,if there is ,delete it 
		String failedFile = SharedPreferenceSetting.getFailedPhoneLastestVersion(this, prefrenceKey);
		try {
			// A failed folder is removed only when it is not the folder just unzipped, and the
			// failure record is cleared after the deletion.
			if(failedFile != null && !"".equals(failedFile) && dir != null 
					&& !"".equals(dir) && !failedFile.equals(dir)){
				FileUtil.delFilePath(FileUtil.APP_PATH + "/" + failedFile);
				SharedPreferenceSetting.setFailedPhoneLastestVersion(this, "", prefrenceKey);
			}
			// When previous and current differ, the previous folder is deleted and current becomes
			// the new previous.
			if(prvFileName != null && !"".equals(prvFileName) && currentFileName 
					!= null && !"".equals(currentFileName) && !prvFileName.equals(currentFileName)){
				FileUtil.delFilePath(FileUtil.APP_PATH + "/" + prvFileName);
				SharedPreferenceSetting.setPhonePrvVersion(this, currentFileName,prefrenceKey);
			}
			// The zip is deleted once its contents are in place; an IOException anywhere in this
			// block skips the steps after it.
			FileUtil.delFile(FileUtil.APP_PATH + "/" + dir + "/" + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the splash again, loads the latest version's index, deletes the current version's
	 * folder and makes latest both current and previous: with current m3 and latest m5, m5 loads,
	 * m3 is deleted and both records become m5.
	 */
	private void LoadingNewData() {
		startupLayout.setVisibility(View.VISIBLE);
		SharedPreferences setting = this.getSharedPreferences(SharedPreferenceSetting.settingName,
				Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		String dir = SharedPreferenceSetting.getPhoneLastestVersion(this,prefrenceKey);
		if ("mounted".equals(Environment.getExternalStorageState())) {
			try {
				File path = new File(FileUtil.APP_PATH);
				path.mkdirs();
				File nomedia = new File(FileUtil.APP_PATH+"/.nomedia");
				nomedia.createNewFile();
			} catch (Exception e) {
			}
			super.loadUrl("file://" + FileUtil.APP_PATH + "/" + dir + "/m/index-phonegap.html");
		} else {
			try {
				File path = new File("/data/data/com.taltevel.appon.a100/files");
				path.mkdirs();
				File nomedia = new File("/data/data/com.taltevel.appon.a100/files/.nomedia");
				nomedia.createNewFile();
			} catch (Exception e) {
			}
			super.loadUrl("file:///data/data/com.taltevel.appon.a100/files/" + dir + "/m/index-phonegap.html");
		}
		
		// Read before it is overwritten below, because this value names the folder to delete.
		String currentFileName = SharedPreferenceSetting.getPhoneCurrentVersion(this, prefrenceKey);
		try {
			FileUtil.delFilePath(FileUtil.APP_PATH + "/" + currentFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SharedPreferenceSetting.setPhoneCurrentVersion(this, dir, prefrenceKey);
		SharedPreferenceSetting.setPhonePrvVersion(this, dir, prefrenceKey);
	}
	/**
	 * Plugin messages with id exit open the quit dialog and return null; every other id is passed
	 * on to DroidGap.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		Object result = null;
		if ("exit".equals(id)) {
			System.out.println("onMessage-----------:" + id);
			if (!isFinishing()) {
				handler.sendEmptyMessage(QUIT_SYSTEM_DIALOG);
			}
		} else {
			result = super.onMessage(id, data);
		}
		return result;
	}

	/**
	 * there are eight kinds of dialog : 1: loading dialog(get orientation method, not allow dismiss) 2: increment progress 3:  initialize progress 4: forceupgrade home 5: forceupgrade close 6: choose upgrade 7: copy 8: quit system
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog, which builds each id once and reuses it, except
		// DOWNLOAD_DIALOG, which CONFIRMUPDATE builds and shows directly so each download gets a
		// fresh bar.
		final Dialog dialog;
		switch (id) {
		case LOADING_DIALOG:
			// The old spinner is dismissed before a new one replaces it in progressDialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			String msgLoad = getResources().getString(R.string.loading);
			progressDialog.setMessage(msgLoad);
			progressDialog.setOnKeyListener(dialogListener);
			dialog = progressDialog;
			break;
		case DOWNLOAD_DIALOG:
			// A new bar from 0 to 100 for each download; it cannot be cancelled with back, only
			// with its button.
			increProgress = new ProgressDialog(this);
			increProgress.setIcon(android.R.drawable.ic_menu_more);
			String msgDownload = getResources().getString(R.string.download);
			increProgress.setTitle(msgDownload);
			increProgress.setIndeterminate(false);
			increProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			increProgress.setMax(100);
			String cancelBtn = getResources().getString(R.string.btn_cancel);
			increProgress.setButton(cancelBtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Cancelling runs the same bookkeeping as a download error: clears
							// DataProcessor's handler, removes a differing older failed folder and
							// records this download's folder as failed.
							DataProcessor.clearHandler();
							// write failed version to preference
							SharedPreferences setting = MainActivity.this.getSharedPreferences(SharedPreferenceSetting.settingName, Context.MODE_PRIVATE);
							SharedPreferenceSetting.getInstance(setting);
							String failedVersion = SharedPreferenceSetting.getFailedPhoneLastestVersion(MainActivity.this, prefrenceKey);
							if (failedVersion != null && !"".equals(failedVersion)&& !failedVersion.equals(failedLastestVersion)) {
								try {
									FileUtil.delFilePath(FileUtil.APP_PATH+ "/"+ failedVersion);
								} catch (IOException e) {
									e.printStackTrace();
								}
								
							}
							 SharedPreferenceSetting.setFailedPhoneLastestVersion(MainActivity.this, failedLastestVersion, prefrenceKey);
						}
					});
			increProgress.setCancelable(false);
			incrementProgress = 0;
			dialog = increProgress;
			break;
		case INITIALIZE_DIALOG:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			String msgInit = getResources().getString(R.string.loading);
			progressDialog.setMessage(msgInit);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consumes back key presses so the initialize spinner cannot be dismissed with
					// back.
					return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
				}
			});
			dialog = progressDialog;
			break;
		case FORCE_UPGRADE_DIALOG:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.app_name))
					.setMessage(R.string.alert_download_message)
					.setPositiveButton(R.string.btn_upgrade,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Constant.forceUpgradeUrl holds the store URL from the latest
									// update response; both buttons end the activity.
									Uri uri = Uri.parse(Constant.forceUpgradeUrl);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(it);
									MainActivity.this.finish();
								}
							})
					.setNegativeButton(R.string.btn_close,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									MainActivity.this.finish();
								}
							}).create();
			alertDialog.setOnKeyListener(dialogListener);
			dialog = alertDialog;
			break;
		case CHOOSE_UPGRADE_DIALOG:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.app_name))
					.setMessage(R.string.alert_check_upgrade_content)
					.setPositiveButton(R.string.btn_upgrade,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Upgrade opens the store page and ends the activity; the
									// cancel button below keeps the current app running.
									Uri uri = Uri
											.parse(Constant.forceUpgradeUrl);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
									MainActivity.this.finish();
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// come from the SharedPreferenceSetting
									// binaryVersion,packVersion
									SharedPreferences setting = MainActivity.this
											.getSharedPreferences(
													SharedPreferenceSetting.settingName,
													Context.MODE_PRIVATE);
									SharedPreferenceSetting
											.getInstance(setting);
									// Saving the offered binary version means the next check takes
									// the equal-binary path and only compares pack versions; the
									// pack comparison then runs now, as it would in callback.
									SharedPreferenceSetting
											.setPhoneBinaryVersion(
													MainActivity.this,
													Constant.binaryVersion,prefrenceKey);
									// packVersion comes from callback, keys and
									// packVersion comes from
									// SharedPreference
									if (pvo != null) {
										int packVersion = SharedPreferenceSetting.getPhonePackVersion(MainActivity.this, prefrenceKey);
										if (packVersion < pvo.getPackVersion()) {
											handler.sendEmptyMessage(DOWNLOAD_VERSION_HANDLE);
										} else {
											saveResponseData(pvo);
										}
									}
								}
							}).create();
			alertDialog.setOnKeyListener(dialogListener);
			dialog = alertDialog;
			break;
		case CONFIRMUPDATE:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.app_name))
					.setMessage(R.string.alert_ask_download)
					.setPositiveButton(R.string.btn_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();

									// A blank pack URL means nothing is downloaded. Otherwise the
									// download goes to <package>/m<pack version>, recorded first
									// as failedLastestVersion so an error, cancel or stop can mark
									// it failed.
									if (pvo.getPackUrl() != null && !"".equals(pvo.getPackUrl().trim())){
										int site = pvo.getPackUrl().lastIndexOf("/");
										String fileName = pvo.getPackUrl().substring(site + 1);
										String dir = getPackageName() + "/m"+ pvo.getPackVersion();
										failedLastestVersion = dir;
										// Built directly instead of through showDialog, so each
										// download starts with a new bar and progress reset to 0.
										onCreateDialog(DOWNLOAD_DIALOG).show();
										// Joins the server base and the pack URL with one slash;
										// the result arrives in callback with type download, and
										// the handler is passed for progress messages.
										if("http://files.example/".endsWith("/")){
											DataProcessor.getInstance().reqDownload(
													MainActivity.this, "http://files.example/" + pvo.getPackUrl(), fileName,
													"download", 0, false, handler,MainActivity.this, dir);
										}else{
											DataProcessor.getInstance().reqDownload(
													MainActivity.this, "http://files.example/" + "/"+ pvo.getPackUrl(), fileName,
													"download", 0, false, handler,MainActivity.this, dir);
											
										}
									}

								}
							})
					.setNegativeButton(R.string.btn_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							}).create();
			alertDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Back is consumed so the question must be answered with a button.
							return (keyCode == KeyEvent.KEYCODE_BACK && event
									.getAction() == KeyEvent.ACTION_DOWN);
						}
					});
			dialog = alertDialog;
			break;
		case COPY_SHOW_DIALOG:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			alertDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.text_copy_success)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.setOnKeyListener(dialogListener);
			dialog = alertDialog;
			break;
		case QUIT_SYSTEM_DIALOG:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.app_name))
					.setMessage(R.string.alert_quit_app)
					.setPositiveButton(R.string.btn_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.this.finish();
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.setOnKeyListener(dialogListener);
			dialog = alertDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	

	/**
	 * Stores the server's binary and pack versions as the device's own, so later checks compare
	 * against them.
	 */
	private void saveResponseData(ProductVersionVo pvo) {
		SharedPreferences setting = MainActivity.this.getSharedPreferences( SharedPreferenceSetting.settingName, Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		SharedPreferenceSetting.setPhoneBinaryVersion(	MainActivity.this, pvo.getBinaryVersion(),prefrenceKey);
		SharedPreferenceSetting.setPhonePackVersion(MainActivity.this, pvo.getPackVersion(), prefrenceKey);
	}

	/**
	 * after get the result dispacher it to the different handlers 
	 * @param type  the type of the info
	 * @param position   -1 error code
	 * @param obj  the realy data 
	 */
	@Override
	public void callback(String type, int position, Object obj) {
		// For update answers, a forceUpgrade of 1 or more shows the forced dialog. Otherwise a
		// binary version that differs from the saved one and exceeds Constant.sdkVersion offers a
		// store upgrade; in the remaining cases a saved pack version below the server's asks to
		// download, else the server versions are saved. Saved binary 3 and pack 2 against server
		// binary 3 and pack 5 leads to the download question.
		Log.e("MainActivity", "callback ----  type:" + type +"   position:"+ position +"  obj:"+ obj);
		if ("update".equals(type)) {
			if (obj instanceof JSONObject) {
				try {
					JSONObject json = ((JSONObject) obj).getJSONObject("product");
					pvo = new ProductVersionVo(json);
					SharedPreferences setting = this.getSharedPreferences(
	                    SharedPreferenceSetting.settingName, Context.MODE_PRIVATE);
	            SharedPreferenceSetting.getInstance(setting);
					int savedSDKVersion = SharedPreferenceSetting
							.getPhoneBinaryVersion(this, prefrenceKey);
					int packVersion = SharedPreferenceSetting
							.getPhonePackVersion(this, prefrenceKey);
					// forceUpgrade
					Constant.forceUpgradeUrl = pvo.getStoreUrl();
					// The store URL is stored before branching so either upgrade dialog can open
					// it.
					if (pvo.getForceUpgrade() >= 1) {
						handler.sendEmptyMessage(FORCE_UPGRADE_HANDLE);
					}else if (pvo.getForceUpgrade() < 1) {
						// check binaryVersion
						if (savedSDKVersion != pvo.getBinaryVersion()) {
							// phoneBinaryVersion < newBinaryVersion
							if (pvo.getBinaryVersion() > Constant.sdkVersion) {
								// Kept in Constant so the choose-upgrade cancel button can save it
								// as the seen binary version.
								Constant.binaryVersion = pvo.getBinaryVersion();
								handler.sendEmptyMessage(CHOOSE_UPGRADE_HANDLE);
							}else {
								if (packVersion < pvo.getPackVersion()) {
									handler.sendEmptyMessage(DOWNLOAD_VERSION_HANDLE);
								} else {
									saveResponseData(pvo);
								}
							}
						} else {// phoneBinaryVersion = newBinaryVersion
							if (packVersion < pvo.getPackVersion()) {
								handler.sendEmptyMessage(DOWNLOAD_VERSION_HANDLE);
							} else {
								saveResponseData(pvo);
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		// On success the server versions are saved and unzip plus reload run on the main thread;
		// any other status closes the bar and reports the error.
		if ("download".equals(type)) {
			if (obj instanceof DataProcessor.DownloadStatus) {
				DataProcessor.DownloadStatus temp = (DataProcessor.DownloadStatus) obj;
				if (temp == DataProcessor.DownloadStatus.NET_SUCCESS) {
					saveResponseData(pvo);
					handler.sendEmptyMessage(DOWNLOAD_SUCCESS_HANDLE);
				}else {
					if (increProgress != null
							&& increProgress.isShowing()) {
						increProgress.dismiss();
					}
					handler.sendEmptyMessage(DOWNLOAD_ERROR_HANDLE);
				}
			}
		}
	}

	/**
	 * reset date to "" when clear download
	 */
	protected void onStop() {
		// Leaving the screen clears DataProcessor's handler and, if a download bar was showing,
		// treats that download as failed with the same bookkeeping as cancel.
		super.onStop();
		DataProcessor.clearHandler();
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
		if (increProgress != null) {
			if (increProgress.isShowing()) {
				increProgress.dismiss();
				//write date to preference
				SharedPreferences setting2 = MainActivity.this.getSharedPreferences(SharedPreferenceSetting.settingName, Context.MODE_PRIVATE);
				SharedPreferenceSetting.getInstance(setting2);
				String failedVersion = SharedPreferenceSetting.getFailedPhoneLastestVersion(MainActivity.this, prefrenceKey);
				if (failedVersion != null && !"".equals(failedVersion)&& !failedVersion.equals(failedLastestVersion)) {
					try {
						FileUtil.delFilePath(FileUtil.APP_PATH+ "/"+ failedVersion);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				SharedPreferenceSetting.setFailedPhoneLastestVersion(MainActivity.this, failedLastestVersion, prefrenceKey);
			}
		}
	}

	/**
	 * check update again when restarting
	 */
	protected void onRestart() {
		// The request itself is skipped if a successful download was recorded within the last
		// hour.
		super.onRestart();
		upgradeCheck();
	}
	/**
	 * check update from network
	 */
	private boolean upgradeCheck() {
		// Sends an update request when more than 3600000 ms have passed since the last recorded
		// check: with the last check at t=0, a call at 3600001 sends and one at 3600000 does not.
		// The answer reaches callback with type update; the return value tells whether a request
		// went out.
		boolean checked = false;
		
		SharedPreferences setting = this.getSharedPreferences(SharedPreferenceSetting.settingName,Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		// The check time is written only after a successful download, so until one happens each
		// call sends a request.
		long lastchecktime = SharedPreferenceSetting.getLastCheckTime(this,prefrenceKey);
		long currentTime = System.currentTimeMillis();
		// check at most once an hour
		if (currentTime - lastchecktime > 3600000L) {
			checked = true;
			int appid = SharedPreferenceSetting.getAppId(this, prefrenceKey);
			String url = Constant.getServerCheckUpdateUrl(appid+"");
			DataProcessor.getInstance().reqGet(url, "update", this);
		}

		return checked;
	}

	public void onDestroy(){
		// Each plugin receiver is nulled after unregistering so a later call skips it.
		if (pluginReceiver != null) {
			unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
		if (copyPlugin != null) {
			unregisterReceiver(copyPlugin);
			copyPlugin = null;
		}
		if (mRegisterTask != null)
		{
			mRegisterTask.cancel(true);
		}
		if (gotoWebsite != null){
			unregisterReceiver(gotoWebsite);
			gotoWebsite = null;
		}
		// Registered in checkPushSetting during onCreate.
		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(getApplicationContext());
		Intent startservice = new Intent(this, AppStatusServices.class);
		stopService(startservice);
		super.onDestroy();
	}
	/**
	 * Writes the first-time flag under prefrenceKey; access() sets it to No after Constant has
	 * taken the old value.
	 */
	public void setisFirstTime(String flag){
		SharedPreferences setting = MainActivity.this
				.getSharedPreferences(SharedPreferenceSetting.settingName,
						Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		SharedPreferenceSetting.setIsFirstTime(this, flag, prefrenceKey);
	}
	/**
	 * Reads the flag that initData and unzipNewData set to Yes and access() sets to No.
	 */
	public String getIsFirstTime(){
		SharedPreferences setting = MainActivity.this
				.getSharedPreferences(SharedPreferenceSetting.settingName,
						Context.MODE_PRIVATE);
		SharedPreferenceSetting.getInstance(setting);
		return SharedPreferenceSetting.getIsFirstTime(this, prefrenceKey); 
	}
	/**
	 * Determine whether the tablet is or not
	 * @param context
	 * @return
	 */
	public boolean isTablet(Context context) {
        Log.e("isTablet", "====================================start  getResources ======================");
		// Reads this activity's isTablet boolean resource.
		return getResources().getBoolean(R.bool.isTablet);
	}

	private ProgressDialog myProgressDialog;
	/**
	 * Blocks showing the web dialog: set once the dialog has been shown or the spinner is
	 * cancelled, and cleared by the handler before each new page.
	 */
	private boolean isClose = false;
	/**
	 * Opens url in a separate WebView dialog, with only a cancelable spinner until the first page
	 * finishes; the dialog then appears unless loading was cancelled or the OAuth callback closed
	 * it. Links inside are routed by shouldOverrideUrlLoading.
	 */
	private void showWebDialog(String url) {
		final CordovaWebView cdvWebView = this.appView;
		myProgressDialog = ProgressDialog.show(this, "", "Loading...", true);
		myProgressDialog.setCancelable(true);
		// A one-element array so the inner WebViewClient can switch it off after the OAuth
		// callback.
		final boolean[] shouldDisplayDialog = {true};

		// The WebDialog style and web_dialog layout supply the webview, close and back views
		// looked up below.
		final Dialog dialog = new Dialog(this.getActivity(),R.style.WebDialog);
		dialog.setContentView(R.layout.web_dialog);
		final ImageView closeButton = (ImageView)dialog.findViewById(R.id.webview_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final WebView wb = (WebView)dialog.findViewById(R.id.webview);
		myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the spinner stops loading and marks the dialog closed, so
				// onPageFinished does not show it.
				isClose = true;
				wb.stopLoading();
			}
		});
		final ImageView backButton = (ImageView)dialog.findViewById(R.id.webview_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wb.goBack();
			}
		});
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setDomStorageEnabled(true);
		wb.getSettings().setLoadWithOverviewMode(true);
		wb.getSettings().setUseWideViewPort(true);
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(true);

		wb.loadUrl(url);
		final DroidGap activity = this;
		wb.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error shows a short toast with the description and closes the spinner.
				Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}                
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override 
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
				Log.e(TAG, "onReceivedSslError...");
				Log.e(TAG, "Error: "+error);
				// Any certificate error cancels the load, so such a page is not shown.
				handler.cancel();
			} 

			public void onPageFinished(WebView view, String url) {
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}                
				// The back button appears only while the dialog's WebView has history to return
				// to.
				if ( wb.canGoBack() ){
					backButton.setVisibility(View.VISIBLE);
				}else {
					backButton.setVisibility(View.GONE);
				}
				// Only the first finished page opens the dialog; setting isClose keeps later page
				// loads from showing it again.
				if (shouldDisplayDialog[0] && !isClose) {
					isClose = true;
					dialog.show();
				}            
			}
			/**
			 * 
			 * touch page link to 
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// tel links open the dialer with the number; mailto links are parsed with MailTo
				// into a send intent carrying recipient, body, subject and cc with an email
				// message type.
				if (url.startsWith(WebView.SCHEME_TEL)) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}else if (url.startsWith(WebView.SCHEME_MAILTO)) {
					MailTo mt = MailTo.parse(url);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
					intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					intent.putExtra(Intent.EXTRA_CC, mt.getCc());
					intent.setType("message/rfc822");
					startActivity(intent);
				}else if (url.startsWith("https://oauthcallback-login.example")) {
	                 // The script sets every cookie of the page to an expiry in the past, so no
	                 // cookie from the login stays in this WebView.
	                 String cookieString = "var cookies = document.cookie.split(';');for(var i=0; i<cookies.length; i++) {var name = cookies[i].split('=');document.cookie = name[0] + '=;expires=Thu, 01 Jan 1970 00:00:00 GMT';}";
	                 view.loadUrl("javascript:" + cookieString);
	                 // skip the callback prefix and the separator after it
	                 final String hashString = url.substring(36);
	                 // The rest of the callback URL is escaped for JavaScript and passed to
	                 // window.OAuth2Callback in the main Cordova page on the UI thread; then the
	                 // load stops, the dialog is flagged not to show, and the close button
	                 // dismisses it.
	                 activity.runOnUiThread(new Runnable() {
	                 @Override
	                 public void run() {
		                 cdvWebView.sendJavascript("window.OAuth2Callback('" + StringEscapeUtils.escapeEcmaScript(hashString) + "');");
					}
	                });
	                view.stopLoading();
	                shouldDisplayDialog[0] = false;
	                closeButton.performClick();
	            }else if (url.startsWith("http:") || url.startsWith("https:")) {
	                // Other http and https links load inside the dialog's WebView; any other
	                // scheme is ignored, and every branch reports the URL as handled.
	                Log.e("shouldOverrideUrlLoading", "url:" + url);
					view.loadUrl(url);
				}else {
					return true;
				}
				return true; 
			} 
		});
		// The dialog can be closed with back as well as with the close button.
		dialog.setCancelable(true);
	}
}
