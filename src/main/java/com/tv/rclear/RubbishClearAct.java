/*
 * Scans four kinds of reclaimable storage (caches of installed apps, leftovers of removed apps,
 * system app cache and APK files), then deletes them at the user's request. onCreate builds the
 * managers and starts a database setup. Its success callback posts do_search_task to clearHandler,
 * which launches RubbishSearchTask. That task stores per-category byte counts in shared activity
 * fields and sets button_state. A click can then start RubbishClearTask, which reads the same
 * fields and the managers' delete lists. A TVPluginManager subclass supplies the views for a
 * download prompt dialog.
 */
package com.tv.rclear;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.calvatix.update.CalvatixUpdateManager;
import com.calvatix.update.data.StaticData;
import com.tendcloud.tenddata.TCAgent;
import com.tmall.tool.DNSManager;
import com.tmall.tool.Event;
import com.tv.plugin.SFProgessBar;
import com.tv.plugin.TVPluginManager;
import com.tv.rclear.bean.LocalApkFileInfo;
import com.tv.rclear.cacheclear.ApkFileSearcher;
import com.tv.rclear.cacheclear.CacheClearManager;
import com.tv.rclear.cacheclear.FileCacheManager;
import com.tv.rclear.cacheclear.FileClearDbChanger;
import com.tv.rclear.cacheclear.FileSearchManager;
import com.tv.rclear.util.ChannelManager;
import com.tv.rclear.util.GAPMgr;
import com.tv.rclear.util.GoogleAnalyticsTool;
import com.tv.rclear.util.UPreference;
import com.tv.rclear.util.Util;
import com.tv.rclear.util.devices.DeviceInfoManager;
import com.tv.rclear.view.animation.RubbishClearTranslateAnimation;

import java.io.File;
import java.util.List;

//垃圾清理操作activity
@SuppressLint("HandlerLeak")
public class RubbishClearAct extends BaseActivity
{
	/**
	 * Layout and widget references, all resolved in initUI; initUI must run before any other
	 * method touches them. dialogLay is the root passed to compact.
	 */
	private RelativeLayout dialogLay;
	private RelativeLayout contentLay;
	private RelativeLayout analysisLay;
	private RelativeLayout successLay;
	private RelativeLayout buttonLay;
	private Button clearButton;
    private RelativeLayout radarSearch;
	private TextView installUserTitle;
	private TextView installUserState;
	private TextView unInstallUserTitle;
	private TextView unInstallUserState;
	private TextView installSystemTitle;
	private TextView installSystemState;
	private TextView apkFileTitle;
	private TextView apkFileState;
	/**
	 * Per-row status icons, switched between searching, waiting-to-clear and success images with
	 * blue, orange or green backgrounds.
	 */
	private ImageView installUserSign;
	private ImageView unInstallUserSign;
	private ImageView installSystemSign;
	private ImageView apkFileSign;
	/**
	 * Per-row progress bars, shown only while that row is being cleared; every search step keeps
	 * them hidden.
	 */
	private ProgressBar installUserPb;
	private ProgressBar unInstallUserPb;
	private ProgressBar installSystemPb;
	private ProgressBar apkFilePb;
	private TextView successUpText;
	private TextView successDownText;

	/**
	 * A new search task is created each time clearHandler handles do_search_task, and onDestroy
	 * cancels it. The clear task is created by a button click.
	 */
	private RubbishSearchTask rubbishSearchTask;
	private RubbishClearTask rubbishClearTask;
	
	//按钮状态1表示搜索中
	public static final int button_state_searching = 1;
	//按钮状态2表示可以清理
	public static final int button_state_can_clear= 2;
	//按钮状态3表示清理中
	public static final int button_state_clearing= 3;
	//按钮状态4表示清理完成，点击返回
	public static final int button_state_success_and_back= 4;
	
	//页面按钮状态
	private int button_state = 0;
	//搜索完成且有垃圾时可以开始清理
	private boolean clear_state_can_running = false;
	
	/**
	 * Created once in onCreate. The search task asks them for sizes, and the clear task later
	 * walks the delete lists they filled during that search.
	 */
	private FileCacheManager fileCacheManager = null;
	private CacheClearManager cacheClearManager = null;
	private FileSearchManager fileSearchManager= null;
	
	/**
	 * Byte totals per category, written on the search task's background thread and read by its
	 * progress callbacks and by the clear task. A value of zero means that row is shown as needing
	 * no cleanup and is skipped when clearing.
	 */
	private long installUserSpace;
	private long unInstallUserSpace;
	private long installSystemSpace;
	private long apkFileSpace;
	
	/**
	 * The same instance is registered with fileSearchManager and queried directly for size and
	 * delete list, so the two must stay one object.
	 */
	private ApkFileSearcher apkSearcher;
	
	//搜索动画适配
	public static final long SEARCH_SLEEP_TIME_NUMBER = 1000;
	
	//清理空间
	public static final long CLEAR_SLEEP_TIME_NUMBER = 500;
	
	//开始搜索任务
	public static final int do_search_task = 100;
	
	/**
	 * 5 * 60 * 1000 = 300000 ms. The system cache scan is skipped when the time stored under
	 * share_install_system_time is less than this far in the past.
	 */
	public static final long history_install_system_dur_time = 5 * 60 * 1000;
	/**
	 * Preference key whose long value is compared with the current time before the system cache
	 * scan.
	 */
	public static final String share_install_system_time = "share_install_system_time";
	/**
	 * Preference key for the running total of cleared bytes, increased after each completed clear.
	 */
	public static final String CLEAR_CACHE_TOTAL_SIZE="clear_cache_total_size";
    
	/**
	 * Built fresh in successChangeWithAnimation, each pivoting about the centre of contentLay.
	 */
	private RubbishClearTranslateAnimation analysisAnimation;
	private RubbishClearTranslateAnimation successAnimation;
	/**
	 * The radar rotation. At search end its repeat count drops to 0 so the turn in progress
	 * finishes instead of stopping abruptly.
	 */
	private Animation installAnimator;
	
	/**
	 * Finishes only when the plugin manager reports its plugin as on. The back and escape keys are
	 * handled separately in onKeyDown, according to button_state.
	 */
	@Override
	public void onBackPressed() {
		if (mMyPluginManager != null && mMyPluginManager.getPluginOn()) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the layout must be set before initUI, and initUI before startUi and
		// initEvent, because those dereference the view fields.
		super.onCreate(savedInstanceState);
		
		//设置半透明背景
		getWindow().setBackgroundDrawableResource(R.color.act_part_translucent);
		setContentView(R.layout.page_rubbish_clear);

		// Reporting, DNS and update setup run before any scan starts and do not depend on the
		// views.
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.useProxy(true);
		BugSenseHandler.flush(getApplicationContext());

		// Requests DNS information keyed by this package name and the channel returned by
		// ChannelManager.
		DNSManager manager = new DNSManager(getApplicationContext());
		manager.requestDNSInfo(getPackageName(), ChannelManager.getChannel(getApplicationContext()));

		// TCAgent
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		
		// 更新
		CalvatixUpdateManager.setUpdateUrl(url);
		// The update check uses the url constant, and the update manager shows its popup without
		// further calls.
		CalvatixUpdateManager.setShowPopupDialogAuto(true);
		CalvatixUpdateManager.update(this);
		
		initUI();
		// Clicking cannot start a clear until RubbishSearchTask.onPostExecute finds a non-zero
		// total.
		clear_state_can_running = false;

		fileCacheManager = new FileCacheManager(this);
		cacheClearManager = new CacheClearManager(this);
		fileSearchManager = new FileSearchManager(this);
		
		apkSearcher = new ApkFileSearcher(this);
		
		// Resetting and then registering apkSearcher ties analysisApkFile to the same instance
		// whose getCountSize and getDeleteFileList the tasks read.
		fileSearchManager.clearSearcher();
		fileSearchManager.setSearcher(apkSearcher);
		
		initEvent();
		
		// The callback removes any pending do_search_task before posting a new one after 50 ms.
		// Repeated successes inside that window therefore start only one search.
		dbSuccesser = new FileClearDbChanger.IFileDBSuccesser()
		{
			@Override
			public void onDBSuccess()
			{
				clearHandler.removeMessages(do_search_task);
				clearHandler.sendEmptyMessageDelayed(do_search_task, 50);
			}
		};
		
		fileClearDbChanger = new FileClearDbChanger(this);
		// Scanning begins only from this database callback. If it never reports success, the
		// button stays in the searching state and clicks do nothing.
		fileClearDbChanger.initFileCacheDb(dbSuccesser);
		
		// Runs right away, so the radar spins and the first row reads "searching" while the
		// database setup is still working.
		startUi();

		// Plugin download and cancel clicks are only logged as events here; the dialog itself
		// comes from MyPluginManager.getDialog.
		mMyPluginManager=new MyPluginManager();
		mMyPluginManager.init(this);
		mMyPluginManager.setButtonClickListener(new TVPluginManager.IButtonCLick() {

			@Override
			public void onConfirm() {
				Event.sendEvent(getApplicationContext(),Event.Page.Home,"点击下载","",0);
			}

			@Override
			public void onCancel() {
				Event.sendEvent(getApplicationContext(),Event.Page.Home,"点击取消","",0);
			}
		});
	}

	/**
	 * Puts the page into the searching state: it starts the radar and highlights the first row in
	 * white with the searching icon. Failures are printed and ignored.
	 */
	private void startUi(){
		try{
			button_state = button_state_searching;
			startAnimationToRadar();
			installUserSign.setImageResource(R.drawable.rubbish_clear_state_searching);
			installUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_blue_bg);
			installUserState.setText(getString(R.string.rubbish_clear_searching));
			installUserTitle.setTextColor(getResources().getColor(R.color.white));
			installUserState.setTextColor(getResources().getColor(R.color.white));
			installUserPb.setVisibility(View.GONE);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	//初始化ui控件
	private void initUI()
	{
		dialogLay = (RelativeLayout)findViewById(R.id.rubbish_clear_dialog_lay);
		contentLay = (RelativeLayout)findViewById(R.id.rubbish_clear_content_lay);
		analysisLay = (RelativeLayout)findViewById(R.id.rubbish_clear_analysis_lay);
		successLay = (RelativeLayout)findViewById(R.id.rubbish_clear_success_lay);
		buttonLay = (RelativeLayout)findViewById(R.id.rubbish_clear_btn_lay);
		clearButton = (Button)findViewById(R.id.rubbish_clear_btn);
		radarSearch = (RelativeLayout)findViewById(R.id.rubbish_clear_rabar_search);
		installUserTitle = (TextView)findViewById(R.id.rubbish_clear_install_user_title);
		installUserState = (TextView)findViewById(R.id.rubbish_clear_install_user_state);
		unInstallUserTitle = (TextView)findViewById(R.id.rubbish_clear_uninstall_user_title);
		unInstallUserState = (TextView)findViewById(R.id.rubbish_clear_uninstall_user_state);
		installSystemTitle = (TextView)findViewById(R.id.rubbish_clear_install_system_title);
		installSystemState = (TextView)findViewById(R.id.rubbish_clear_install_system_state);
		apkFileTitle = (TextView)findViewById(R.id.rubbish_clear_apk_file_title);
		apkFileState = (TextView)findViewById(R.id.rubbish_clear_apk_file_state);
		successUpText = (TextView)findViewById(R.id.rubbish_clear_success_up_text);
		successDownText = (TextView)findViewById(R.id.rubbish_clear_success_down_text);
		
		installUserSign = (ImageView)findViewById(R.id.rubbish_clear_install_user_sign);
		unInstallUserSign = (ImageView)findViewById(R.id.rubbish_clear_uninstall_user_sign);
		installSystemSign = (ImageView)findViewById(R.id.rubbish_clear_install_system_sign);
		apkFileSign = (ImageView)findViewById(R.id.rubbish_clear_apk_file_sign);
		
		installUserPb = (ProgressBar)findViewById(R.id.rubbish_clear_install_user_progress);
		unInstallUserPb = (ProgressBar)findViewById(R.id.rubbish_clear_uninstall_user_progress);
		installSystemPb = (ProgressBar)findViewById(R.id.rubbish_clear_install_system_progress);
		apkFilePb = (ProgressBar)findViewById(R.id.rubbish_clear_apk_file_progress);
		// The 1280x720 reference resolution is set before compact runs on the root layout.
		StaticData.getInstance(this).setStandardedScreenPix(1280, 720);
		compact(dialogLay);
	}
	
	//初始化点击事件
	private void initEvent()
	{
		// Initial look: the analysis panel is visible, the success panel is hidden and every
		// progress bar is gone.
		analysisLay.setVisibility(View.VISIBLE);
		successLay.setVisibility(View.GONE);
		installUserPb.setVisibility(View.GONE);
		unInstallUserPb.setVisibility(View.GONE);
		installSystemPb.setVisibility(View.GONE);
		apkFilePb.setVisibility(View.GONE);
		
		// Focus is shown by changing the background of the surrounding buttonLay rather than the
		// button itself.
		clearButton.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{	
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					buttonLay.setBackgroundResource(R.drawable.rubbish_clear_btn_has_focus);
				}
				else
				{
					buttonLay.setBackgroundDrawable(null);
				}
			}
		});
		
		// The click action depends only on button_state. Clicks in the searching and clearing
		// states do nothing.
		clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					switch(button_state)
					{
					case button_state_searching:
						break;
					case button_state_can_clear:
						//清理操作
						if(clear_state_can_running)
						{
							// The flag is cleared before the task starts. A second click that
							// arrives before publish_clear_begin changes button_state therefore
							// cannot launch a second clear task.
							clear_state_can_running = false;
							rubbishClearTask = new RubbishClearTask();
							rubbishClearTask.execute();
							
							GoogleAnalyticsTool.getInstance().sendEvent(GAPMgr.getPageName(GAPMgr.Pages.CalvatixRubbishClearAct,null), "垃圾清理首页", "开始清理按钮点击");
						}
						break;
					case button_state_success_and_back:
						GoogleAnalyticsTool.getInstance().sendEvent(GAPMgr.getPageName(GAPMgr.Pages.CalvatixRubbishClearAct,null), "垃圾清理首页", "完成清理按钮点击");
						// Reached after a search found nothing or after a clear has finished.
						finish();
						break;
					case button_state_clearing:
						break;
					default:
						break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// cancel(true) interrupts the worker. A sleeping doInBackground then throws
			// InterruptedException, which is caught, and onPostExecute is not called for a
			// cancelled task.
			if(rubbishSearchTask != null)
			{
				rubbishSearchTask.cancel(true);
			}
		}
		catch(Exception e)
		{
			//do nothing
		}
		
		super.onDestroy();
	}
	
	/**
	 * Runs the four scans in a fixed order on a background thread. Each publish code tells
	 * onProgressUpdate to finalise the previous row and mark the next as searching.
	 */
	public class RubbishSearchTask extends AsyncTask<Void, Integer, Long>
	{
		/**
		 * Progress codes, published in ascending order from 1 to 6, each once per run unless an
		 * exception cuts the run short.
		 */
		public static final int publish_search_begin = 1;
		public static final int publish_install_user_start = 2;
		public static final int publish_uninstall_user_start = 3;
		public static final int publish_install_system_start = 4;
		public static final int publish_apk_file_start = 5;
		public static final int publish_search_end = 6;
		
		@Override
		protected Long doInBackground(Void... params)
		{
			// All totals are reset first, so a category that is skipped or fails midway counts as
			// zero in the final sum.
			long analysisTaskTime = 0;
			installUserSpace = 0;
			unInstallUserSpace = 0;
			installSystemSpace = 0;
			apkFileSpace = 0;
			Long result = 0L;
			
			try
			{
				//开始搜索
				publishProgress(publish_search_begin);
				//搜索已安装应用cache
				publishProgress(publish_install_user_start);
				if(fileCacheManager != null)
				{
					// Timing pad: if the scan takes 300 ms, the thread sleeps 700 ms, so each row
					// stays in "searching" for at least SEARCH_SLEEP_TIME_NUMBER ms.
					analysisTaskTime = System.currentTimeMillis();
					fileCacheManager.analysisInstallFileCache();
					installUserSpace = fileCacheManager.installFileSpace;
					analysisTaskTime = System.currentTimeMillis() - analysisTaskTime;
					if (analysisTaskTime < SEARCH_SLEEP_TIME_NUMBER)
					{
						Thread.sleep(SEARCH_SLEEP_TIME_NUMBER - analysisTaskTime);
					}
				}
				
				//搜索已卸载应用残留Cache
				publishProgress(publish_uninstall_user_start);
				if(fileCacheManager != null)
				{
					analysisTaskTime = System.currentTimeMillis();
					fileCacheManager.analysisUninstallFileCache();
					unInstallUserSpace = fileCacheManager.uninstallFileSpace;
					analysisTaskTime = System.currentTimeMillis() - analysisTaskTime;
					if (analysisTaskTime < SEARCH_SLEEP_TIME_NUMBER)
					{
						Thread.sleep(SEARCH_SLEEP_TIME_NUMBER - analysisTaskTime);
					}
				}
				
				//搜索系统应用cache
				publishProgress(publish_install_system_start);
				if(cacheClearManager != null)
				{
					analysisTaskTime = System.currentTimeMillis();
	                // With the default of 0 the difference is huge, so the first run always scans.
	                // If the stored time is 120000 ms ago (under 300000), the scan is skipped and
	                // totalCacheSize is forced to 0, so the row shows no cleanup needed.
	                long historyTime =UPreference.getLong(getApplicationContext(), share_install_system_time, 0);
	                //距上次扫描不足5分钟时，不再扫描系统应用缓存
	                if (analysisTaskTime - historyTime > history_install_system_dur_time)
	                {
	                	cacheClearManager.getCacheLocalAppList(null);
	                }
	                else
	                {
			            cacheClearManager.totalCacheSize = 0;
	                }
					// Unlike the other rows, this one always sleeps the full 1000 ms instead of
					// padding up to it.
					Thread.sleep(SEARCH_SLEEP_TIME_NUMBER);
					installSystemSpace = cacheClearManager.totalCacheSize;
				}
				
				//搜索安装包文件
				publishProgress(publish_apk_file_start);
				if(fileSearchManager != null)
				{
					analysisTaskTime = System.currentTimeMillis();
					fileSearchManager.analysisApkFile();
					// The size comes from apkSearcher rather than fileSearchManager; this relies
					// on the registration done in onCreate.
					apkFileSpace = apkSearcher.getCountSize();
					analysisTaskTime = System.currentTimeMillis() - analysisTaskTime;
					if (analysisTaskTime < SEARCH_SLEEP_TIME_NUMBER)
					{
						Thread.sleep(SEARCH_SLEEP_TIME_NUMBER - analysisTaskTime);
					}
				}
			
				//搜索结束
				publishProgress(publish_search_end);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Sums whatever was gathered, including after an exception. For example, 3 MB + 0 + 0
			// + 1 MB = 4 MB, which is non-zero, so onPostExecute offers clearing.
			result = installUserSpace + unInstallUserSpace + apkFileSpace + installSystemSpace;
			return result;
		}
		
		@SuppressLint("ResourceAsColor") @Override
		protected void onProgressUpdate(Integer... values)
		{
			try
			{
				// Runs on the UI thread. Each stage case colours the row just finished from its
				// field (zero shows "no need to clear" in green, otherwise the formatted size in
				// orange) and turns the next row white with the searching icon.
				switch(values[0])
				{
				case publish_search_begin:
					button_state = button_state_searching;
					break;
				case publish_install_user_start:
					break;
				case publish_uninstall_user_start:
					if (installUserSpace == 0)
					{
						installUserSign.setImageResource(R.drawable.rubbish_clear_state_success);
						installUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
						installUserState.setText(getString(R.string.rubbish_clear_un_need_clear));
					}
					else
					{
						installUserSign.setImageResource(R.drawable.rubbish_clear_state_wait_clear);
						installUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_orange_bg);
						installUserState.setText(DeviceInfoManager.FormetFileSize(installUserSpace));
					}
					installUserPb.setVisibility(View.GONE);
					
					installUserTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					installUserState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					
					unInstallUserTitle.setTextColor(getResources().getColor(R.color.white));
					unInstallUserState.setTextColor(getResources().getColor(R.color.white));
					
					unInstallUserSign.setImageResource(R.drawable.rubbish_clear_state_searching);
					unInstallUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_blue_bg);
					unInstallUserState.setText(getString(R.string.rubbish_clear_searching));
					unInstallUserPb.setVisibility(View.GONE);
					break;
				case publish_install_system_start:
					if (unInstallUserSpace == 0)
					{
						unInstallUserSign.setImageResource(R.drawable.rubbish_clear_state_success);
						unInstallUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
						unInstallUserState.setText(getString(R.string.rubbish_clear_un_need_clear));
					}
					else
					{
						unInstallUserSign.setImageResource(R.drawable.rubbish_clear_state_wait_clear);
						unInstallUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_orange_bg);
						unInstallUserState.setText(DeviceInfoManager.FormetFileSize(unInstallUserSpace));
					}
					unInstallUserPb.setVisibility(View.GONE);
					
					unInstallUserTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					unInstallUserState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					
					installSystemTitle.setTextColor(getResources().getColor(R.color.white));
					installSystemState.setTextColor(getResources().getColor(R.color.white));
					
					installSystemSign.setImageResource(R.drawable.rubbish_clear_state_searching);
					installSystemSign.setBackgroundResource(R.drawable.rubbish_clear_state_blue_bg);
					installSystemState.setText(getString(R.string.rubbish_clear_searching));
					installSystemPb.setVisibility(View.GONE);
					break;
				case publish_apk_file_start:
					if (installSystemSpace == 0)
					{
						installSystemSign.setImageResource(R.drawable.rubbish_clear_state_success);
						installSystemSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
						installSystemState.setText(getString(R.string.rubbish_clear_un_need_clear));
					}
					else
					{
						installSystemSign.setImageResource(R.drawable.rubbish_clear_state_wait_clear);
						installSystemSign.setBackgroundResource(R.drawable.rubbish_clear_state_orange_bg);
						installSystemState.setText(DeviceInfoManager.FormetFileSize(installSystemSpace));
					}
					installSystemPb.setVisibility(View.GONE);
					
					installSystemTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					installSystemState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					
					apkFileTitle.setTextColor(getResources().getColor(R.color.white));
					apkFileState.setTextColor(getResources().getColor(R.color.white));
					
					apkFileSign.setImageResource(R.drawable.rubbish_clear_state_searching);
					apkFileSign.setBackgroundResource(R.drawable.rubbish_clear_state_blue_bg);
					apkFileState.setText(getString(R.string.rubbish_clear_searching));
					apkFilePb.setVisibility(View.GONE);
					break;
				case publish_search_end:
					if (apkFileSpace == 0)
					{
						apkFileSign.setImageResource(R.drawable.rubbish_clear_state_success);
						apkFileSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
						apkFileState.setText(getString(R.string.rubbish_clear_un_need_clear));
					}
					else
					{
						apkFileSign.setImageResource(R.drawable.rubbish_clear_state_wait_clear);
						apkFileSign.setBackgroundResource(R.drawable.rubbish_clear_state_orange_bg);
						apkFileState.setText(DeviceInfoManager.FormetFileSize(apkFileSpace));
					}
					apkFilePb.setVisibility(View.GONE);
					
					apkFileTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					apkFileState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					// If installAnimator exists, setting repeat count 0 lets the current turn end.
					// clearAnimation is used only when no animator was created.
					if (radarSearch != null)
					{
						if (installAnimator != null)
						{
							installAnimator.setRepeatCount(0);
						}
						else
						{
							radarSearch.clearAnimation();
						}
					}
					break;
				default:
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	
		@Override
		protected void onPostExecute(Long result)
		{
			try
			{
				// The result is unboxed here. Zero leaves nothing to delete, so the button goes
				// straight to the finish-and-back state.
				if(result == 0)
				{
					button_state = button_state_success_and_back;
					clearButton.setText(getString(R.string.rubbish_clear_btn_success_and_back));
					clearButton.setBackgroundResource(R.drawable.rubbish_clear_btn_green_bg);
					clear_state_can_running = false;
				}
				else
				{
					// A non-zero total arms clear_state_can_running, the flag the click handler
					// checks before creating RubbishClearTask.
					button_state = button_state_can_clear;
					clearButton.setText(getString(R.string.rubbish_clear_btn_can_clear));
					clearButton.setBackgroundResource(R.drawable.rubbish_clear_btn_green_bg);
					//开始删除
					clear_state_can_running = true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Deletes, in the same row order as the search, whatever each category found, reusing the
	 * totals and lists gathered by RubbishSearchTask.
	 */
	public class RubbishClearTask extends AsyncTask<Void, Integer, Long>
	{
		/**
		 * Progress codes: 1 and 10 frame the run, 2–5 start a row, and 6–9 finish the matching
		 * row.
		 */
		public static final int publish_clear_begin = 1;
		public static final int publish_install_user_start = 2;
		public static final int publish_uninstall_user_start = 3;
		public static final int publish_install_system_start = 4;
		public static final int publish_apk_file_start = 5;
		public static final int publish_install_user_end = 6;
		public static final int publish_uninstall_user_end = 7;
		public static final int publish_install_system_end = 8;
		public static final int publish_apk_file_end = 9;
		public static final int publish_clear_end = 10;
		
		@Override
		protected Long doInBackground(Void... params)
		{
			long temptime = 0;
			Long result = 0L;
			
			try
			{
				//开始清空
				publishProgress(publish_clear_begin);
				//清空已安装应用cache
				if (installUserSpace != 0)
				{
					// A category whose searched size is zero sends no start or end code, so its
					// row keeps the "no need to clear" look from the search.
					publishProgress(publish_install_user_start);
					if(fileCacheManager != null)
					{
						temptime = System.currentTimeMillis();
						if (fileCacheManager.deleteInstallFileList != null)
						{
							// Each stored path is wrapped in a File and handed to Util.delete; the
							// list itself is left as is.
							for (String deletedir : fileCacheManager.deleteInstallFileList)
							{
								File deleFile = new File(deletedir);
								Util.delete(deleFile);
							}
						}
						
						temptime = System.currentTimeMillis() - temptime;
						// Pads each row to at least CLEAR_SLEEP_TIME_NUMBER ms. A deletion taking
						// 120 ms is followed by a 380 ms sleep.
						if (temptime < CLEAR_SLEEP_TIME_NUMBER)
						{
							Thread.sleep(CLEAR_SLEEP_TIME_NUMBER - temptime);
						}
					}
					publishProgress(publish_install_user_end);
				}
				
				//清空已卸载应用残留Cache
				if (unInstallUserSpace != 0)
				{
					publishProgress(publish_uninstall_user_start);
					if(fileCacheManager != null)
					{
						temptime = System.currentTimeMillis();
						if (fileCacheManager.deleteUninstallFileList != null)
						{
							for (String deletedir : fileCacheManager.deleteUninstallFileList)
							{
								File deleFile = new File(deletedir);
								Util.delete(deleFile);
							}
						}
						
						temptime = System.currentTimeMillis() - temptime;
						if (temptime < CLEAR_SLEEP_TIME_NUMBER)
						{
							Thread.sleep(CLEAR_SLEEP_TIME_NUMBER - temptime);
						}
					}
					publishProgress(publish_uninstall_user_end);
				}
				
				//清空系统应用cache
				if (installSystemSpace != 0)
				{
					publishProgress(publish_install_system_start);
					if(cacheClearManager != null)
					{
						temptime = System.currentTimeMillis();
			            // System cache has no path list; the manager clears it in one call.
			            cacheClearManager.clearMemoryCacheUseNormal();
						temptime = System.currentTimeMillis() - temptime;
						if (temptime < CLEAR_SLEEP_TIME_NUMBER)
						{
							Thread.sleep(CLEAR_SLEEP_TIME_NUMBER - temptime);
						}
					}
					publishProgress(publish_install_system_end);
				}
				
				//清理安装包文件
				if (apkFileSpace != 0)
				{
					publishProgress(publish_apk_file_start);
					if(apkSearcher != null)
					{
						temptime = System.currentTimeMillis();
						// APK entries are deleted by each LocalApkFileInfo's path field.
						List<LocalApkFileInfo> apkFileList = apkSearcher.getDeleteFileList();
						if (apkFileList != null)
						{
							for (LocalApkFileInfo deleteFile : apkFileList)
							{
								File deleFile = new File(deleteFile.path);
								Util.delete(deleFile);
							}
						}
						temptime = System.currentTimeMillis() - temptime;
						if (temptime < CLEAR_SLEEP_TIME_NUMBER)
						{
							Thread.sleep(CLEAR_SLEEP_TIME_NUMBER - temptime);
						}
					}
					publishProgress(publish_apk_file_end);
				}
			
				//清理结束
				publishProgress(publish_clear_end);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// The returned amount is the sum of the search-time totals and is not measured again
			// after deleting, so the reported figure equals what the search found.
			result = installUserSpace + unInstallUserSpace + apkFileSpace + installSystemSpace;
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			try
			{
				switch(values[0])
				{
				case publish_clear_begin:
					// Entering the clearing state makes clicks do nothing and stops onKeyDown from
					// finishing the activity until onPostExecute.
					button_state = button_state_clearing;
					clearButton.setText(getString(R.string.rubbish_clear_btn_clearing));
					clearButton.setBackgroundResource(R.drawable.rubbish_clear_btn_blue_bg);
					break;
				case publish_install_user_start:
					// Highlights the row and shows its progress bar while that category is
					// deleted.
					installUserPb.setVisibility(View.VISIBLE);
					installUserTitle.setTextColor(getResources().getColor(R.color.white));
					installUserState.setTextColor(getResources().getColor(R.color.white));
					break;
				case publish_uninstall_user_start:
					unInstallUserTitle.setTextColor(getResources().getColor(R.color.white));
					unInstallUserState.setTextColor(getResources().getColor(R.color.white));
					unInstallUserPb.setVisibility(View.VISIBLE);
					break;
				case publish_install_system_start:
					installSystemTitle.setTextColor(getResources().getColor(R.color.white));
					installSystemState.setTextColor(getResources().getColor(R.color.white));
					installSystemPb.setVisibility(View.VISIBLE);
					break;
				case publish_apk_file_start:
					apkFileTitle.setTextColor(getResources().getColor(R.color.white));
					apkFileState.setTextColor(getResources().getColor(R.color.white));
					apkFilePb.setVisibility(View.VISIBLE);
					break;
				case publish_install_user_end:
					// End codes mark the row as cleared with the success icon and return its text
					// to the normal item colour.
					installUserSign.setImageResource(R.drawable.rubbish_clear_state_success);
					installUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
					installUserState.setText(getString(R.string.rubbish_clear_success_clear));
					installUserPb.setVisibility(View.GONE);
					
					installUserTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					installUserState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					break;
				case publish_uninstall_user_end:
					unInstallUserSign.setImageResource(R.drawable.rubbish_clear_state_success);
					unInstallUserSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
					unInstallUserState.setText(getString(R.string.rubbish_clear_success_clear));
					unInstallUserPb.setVisibility(View.GONE);
					
					unInstallUserTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					unInstallUserState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					break;
				case publish_install_system_end:
					installSystemSign.setImageResource(R.drawable.rubbish_clear_state_success);
					installSystemSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
					installSystemState.setText(getString(R.string.rubbish_clear_success_clear));
					installSystemPb.setVisibility(View.GONE);
					
					installSystemTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					installSystemState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					break;
				case publish_apk_file_end:
					apkFileSign.setImageResource(R.drawable.rubbish_clear_state_success);
					apkFileSign.setBackgroundResource(R.drawable.rubbish_clear_state_green_bg);
					apkFileState.setText(getString(R.string.rubbish_clear_success_clear));
					apkFilePb.setVisibility(View.GONE);
					
					apkFileTitle.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					apkFileState.setTextColor(getResources().getColor(R.color.rubbish_clear_item_text));
					break;
				case publish_clear_end:
					break;
				default:
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Long result)
		{
			try
			{
				// Clearing is complete, so the button switches to finish-and-back before the
				// panels swap.
				button_state = button_state_success_and_back;
				clearButton.setText(getString(R.string.rubbish_clear_btn_success_and_back));
				clearButton.setBackgroundResource(R.drawable.rubbish_clear_btn_green_bg);
				successChangeWithAnimation();
				long historysize = 0;
				try {
					// Cumulative total: a stored 10 MB plus a result of 4 MB writes 14 MB. If
					// reading or writing the preference throws, historysize may stay 0 and the
					// history line shows that value.
					historysize += result + UPreference.getLong(RubbishClearAct.this, CLEAR_CACHE_TOTAL_SIZE, 0);
					UPreference.putLong(RubbishClearAct.this, CLEAR_CACHE_TOTAL_SIZE, historysize);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both success lines format byte counts through DeviceInfoManager.FormetFileSize
				// into string resources with a placeholder.
				successUpText.setText(getString(R.string.rubbish_clear_success_lay_current_size, DeviceInfoManager.FormetFileSize(result)));
				successDownText.setText(getString(R.string.rubbish_clear_success_lay_history_size, DeviceInfoManager.FormetFileSize(historysize)));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Spins radarSearch 0–360 degrees about its own centre every 2000 ms, linearly and without
	 * end, until the search end lowers the repeat count.
	 */
	public void startAnimationToRadar()
	{
		try
		{
			if (radarSearch != null)
			{
	            installAnimator = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	            installAnimator.setRepeatCount(Animation.INFINITE);
	            installAnimator.setInterpolator(new LinearInterpolator());
	            installAnimator.setDuration(2000);
	            installAnimator.setRepeatMode(Animation.RESTART);
	            radarSearch.startAnimation(installAnimator);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the main looper so RubbishSearchTask.execute is called from the UI thread, as
	 * AsyncTask expects.
	 */
	private Handler clearHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch(msg.what)
				{
					case do_search_task:
								rubbishSearchTask = new RubbishSearchTask();
								rubbishSearchTask.execute();
						break;
					default:
						break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Back and escape finish the page only in the can-clear or done states. While searching or
	 * clearing they return false without calling super; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret_state = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
		{
			try
			{
				if(button_state == button_state_can_clear || button_state == button_state_success_and_back)
				{
					//实现返回的效果
					ret_state = true;
					finish();
				}
				else
				{
					ret_state = false;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			ret_state = super.onKeyDown(keyCode, event);
		}
		
		return ret_state;
	}
	
	//清理结束
	public void successChangeWithAnimation()
	{
		// Swaps the analysis panel for the success panel. analysisAnimation is attached to
		// analysisLay; when it starts, successLay is shown with successAnimation; when it ends,
		// the analysis panel is hidden.
		try
		{
			// The final argument is false here and true for analysisAnimation; both use the
			// current size of contentLay, so the layout must already be measured.
			successAnimation = new RubbishClearTranslateAnimation(contentLay.getWidth() / 2.0f, contentLay.getHeight() / 2.0f, false);
			successAnimation.setAnimationListener(new Animation.AnimationListener()
			{	
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					successLay.clearAnimation();
				}
			});
			
			analysisAnimation = new RubbishClearTranslateAnimation(contentLay.getWidth() / 2.0f, contentLay.getHeight() / 2.0f, true);
			analysisAnimation.setAnimationListener(new Animation.AnimationListener() 
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					successLay.setVisibility(View.VISIBLE);
					successLay.setAnimation(successAnimation);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					analysisLay.clearAnimation();
					analysisLay.setVisibility(View.GONE);
				}
			});
			
			analysisLay.setAnimation(analysisAnimation);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private FileClearDbChanger.IFileDBSuccesser dbSuccesser;
	private FileClearDbChanger fileClearDbChanger;
	private MyPluginManager mMyPluginManager;
	private static final String url = "https://pub.updates.example/api/version/YOUR_APP_ID";
	/**
	 * Converts bytes to binary megabytes: 5242880 / 1024 / 1024 = 5.0.
	 */
	private float getFileSizeInMz(int size)
	{
		float size_mz = (float)size / 1024.0f / 1024.0f;
		return size_mz;
	}

	/**
	 * Outer fields filled lazily by MyPluginManager.getDialog and reused on later calls.
	 */
	private Dialog mHintDlg = null;
	private View mHintContainer = null;

	/**
	 * Supplies TVPluginManager with the views of a hint dialog and updates its download progress
	 * text and bar.
	 */
	private class MyPluginManager extends TVPluginManager
	{
		private TextView mRecommendContent = null;
		private View mDownloadBtn = null;
		private View mCancelBtn = null;
		private View mOperationContainer = null;
		private View mProgressContainerView = null;
		private TextView mRecommenTitle = null;
		private TextView mCurrentTxt = null;
		private TextView mTotalTxt = null;
		private SFProgessBar mProgessBar = null;

		@Override
		public Dialog getDialog() {
			// Builds the dialog and its views only once. Until the first call, the view getters
			// below return null.
			if(mHintDlg==null){
				mHintDlg = new Dialog(RubbishClearAct.this, R.style.dialog);
				mHintDlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Event.sendEvent(getApplicationContext(),Event.Page.Home,"显示广告插件","",0);
					}
				});

				if (mHintContainer == null) {
					mHintContainer = getLayoutInflater().inflate(R.layout.layout_dialog_hint, null);
					mRecommendContent = (TextView)mHintContainer.findViewById(R.id.plugin_app_name);

					mDownloadBtn = mHintContainer.findViewById(R.id.plugin_download_now);
					mCancelBtn = mHintContainer.findViewById(R.id.plugin_download_cancel);

					mOperationContainer = mHintContainer.findViewById(R.id.plugin_operation_container);
					mProgressContainerView = mHintContainer.findViewById(R.id.plugin_progress_container);

					mCurrentTxt = (TextView)mHintContainer.findViewById(R.id.plugin_progress_current);
					mTotalTxt = (TextView)mHintContainer.findViewById(R.id.plugin_progress_total);

					mProgessBar = (SFProgessBar)mHintContainer.findViewById(R.id.plugin_progressbar);
					mProgessBar.setColor(0xff24952f, 0xff000000, 0);

					mRecommenTitle = (TextView)mHintContainer.findViewById(R.id.plugin_title);
					// Line spacing is extra space scaled through StaticData from 12 units, with a
					// multiplier of 1.0.
					mRecommendContent.setLineSpacing(StaticData.getInstance(getApplicationContext()).getNumberHeight(12), 1.0f);
				}

				mHintDlg.setContentView(mHintContainer);

				// compact is applied after the container is set as the dialog content.
				compact(mHintContainer);
			}
			return mHintDlg;
		}

		@Override
		public void setName(String name) {

			// Null or empty names are ignored, as are calls made before getDialog has built the
			// text view.
			if(mRecommendContent != null && !TextUtils.isEmpty(name)){

				mRecommendContent.setText(name);
			}

		}

		@Override
		public View getDownRightNowView() {
			return mDownloadBtn;
		}

		@Override
		public View getTitle() {
			return mRecommenTitle;
		}

		@Override
		public View getCancelView() {
			return mCancelBtn;
		}

		@Override
		public View getOperationView() {
			return mOperationContainer;
		}

		@Override
		public View getProgressView() {
			return mProgressContainerView;
		}

		@Override
		public void setProgress(int total, int current) {
			// Expects getDialog to have run, since the text views and bar are used without null
			// checks. With total 10485760 and current 5242880 the texts read "/10.00MB" and
			// "5.00".
			String totalSize = String.format("/%1$.2fMB", getFileSizeInMz(total));
			String currentSize = String.format("%1$.2f", getFileSizeInMz(current));
			mTotalTxt.setText(totalSize);
			mCurrentTxt.setText(currentSize);
			// A total of zero skips the percentage and the auto-dismiss, which avoids dividing by
			// zero. With the numbers above the bar gets 50, and it reaches 100 when current equals
			// total, which also dismisses a showing dialog.
			if(total!=0){
				int progress = (int)((float)current/total*100);
				mProgessBar.setProgress( progress);
				if(current==total){
					if(mHintDlg.isShowing()){
						mHintDlg.dismiss();
					}
				}
			}
		}
	}
}
