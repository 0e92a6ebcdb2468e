/*
 * Runs the home screen: a centre navigation fragment, a right-hand slide-out menu with the user's
 * avatar and five function entries, and a banner pager that rotates by itself and is filled from a
 * web service. onCreate calls init, which joins the EventBus, builds the menu and then places the
 * fragment. onResume calls setupBanner, which reloads banner data in the background only after
 * AppConfig.BANNER_UPDATE_INTERVAL has passed since the application-wide lastBannerUpdateTime.
 * Once pages are built, a scheduled task advances currentItem off the main thread and posts to
 * handler to move the pager. Most entry points first call checkTikuChoice, which asks the user to
 * pick a question bank when the session holds no first category id.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.special.ResideMenu.MyResideMenu;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.CollectionPagerAdapter;
import com.quavavex.huaxiatiku.adapter.FunctionListAdapter;
import com.quavavex.huaxiatiku.core.BaseFragmentActivitySupportV4;
import com.quavavex.huaxiatiku.core.BaseFragmentSupportV4;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.entiy.LoginUserInfo;
import com.quavavex.huaxiatiku.domain.BannerPage;
import com.quavavex.huaxiatiku.domain.Function_menu_item;
import com.quavavex.huaxiatiku.domain.GetBannerResp;
import com.quavavex.huaxiatiku.events.UserHeaderIconChange;
import com.quavavex.huaxiatiku.events.UserInfoChangeEvent;
import com.quavavex.huaxiatiku.events.UserLoginEvent;
import com.quavavex.huaxiatiku.fragments.HomeNavigationFragment;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.UiUtils;
import com.quavavex.huaxiatiku.utils.WSConstants;
import com.viewpagerindicator.LinePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends BaseFragmentActivitySupportV4 {
	
	/**
	 * Static, so every instance of this screen shares it; created lazily by the getter below.
	 */
	public static ExecutorService bannerExecutorService = null;

	/**
	 * Creates a single-thread executor on the first call and returns that same one afterwards
	 * while the field is not reset, so banner loads run one at a time in the order they were
	 * submitted.
	 */
	public  static ExecutorService getBannerExecutorService() {
		try{
			if (bannerExecutorService == null) {
				bannerExecutorService = Executors.newSingleThreadExecutor();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bannerExecutorService;
	}
	/**
	 * Null until the first banner load; startPlay replaces it each time.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	@ViewInject(R.id.vp_banner)
	public ViewPager vp_banner = null;// banner广告
	/**
	 * Written by the slide-show thread and by MyPageChangeListener.onPageSelected, so automatic
	 * switching resumes from whatever page the user last moved to.
	 */
	private int currentItem = 0; // 当前图片的索引号
	// 切换当前显示的图片
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			vp_banner.setCurrentItem(currentItem);
		}
	};

	@ViewInject(R.id.text_user_nickname)
	public TextView text_user_nickname = null;
	// banner图片
	List<View> bannerPages = new ArrayList<View>();
	// 指示器显示广告索引
	@ViewInject(R.id.view_banner_indicator)
	LinePageIndicator banner_Indicator = null;
	// 侧滑菜单
	public MyResideMenu resideMenu = null;
	private MyResideMenu.OnMenuListener menuListener = new MyResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};
	View rightMenu = null;
	ImageView headerImg = null;
	FunctionListAdapter rightListAdapter = null;

	/**
	 * Positions follow the order of getFunctionMenuItems: 0 favourites, 1 wrong answers, 2 exam
	 * records, 3 bank download, 4 settings. The item is highlighted before any check, so it stays
	 * highlighted even when the bank check fails.
	 */
	AdapterView.OnItemClickListener rightmenuitemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View clickview, int pos, long id) {
			try {
				rightListAdapter.hightLightSelectItem(pos);
				
				// 收藏
				if (pos == 0) {
					openFavorite();
				}
				
				// 我的错题
				if (pos == 1) {
					openMyErrorTopic();
				}
				
				// 考试记录
				if (pos == 2) {
					// Exam records need a chosen question bank; checkTikuChoice has already shown
					// the prompt when this returns.
					if(!checkTikuChoice()){
						return;
					}
					UiUtils.actionOpenActivity(MainActivity.this, ExamRecordListAcvitiy.class, null);
				}
				
				// 题库下载
				if (pos == 3) {
					UiUtils.actionOpenActivity(MainActivity.this, TikuManagerActivity.class, null);
				}
				
				//  系统设置
				if (pos == 4) {
					UiUtils.actionOpenActivity(MainActivity.this, PersonalSettingActivity.class, null);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Raised on the bus when the avatar changes; reloads it into the right menu's header image.
	 */
	public void onEventMainThread(UserHeaderIconChange event) {
		showHeaderImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Called on every resume, but setupBanner does nothing until the update interval has
			// passed.
			setupBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 切换任务
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (vp_banner) {
				// Wraps to the first page by modulo: with 3 pages, item 2 becomes (2+1)%3 = 0.
				currentItem = (currentItem + 1)% vp_banner.getAdapter().getCount();
				handler.obtainMessage().sendToTarget();// 通过Handler切换图片
			}
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * True once the pager has entered settling, meaning the page really moved; stays false
		 * when the user drags without a page change.
		 */
		boolean isAutoPlay = false;

		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
        // 当前为最后一张，此时从右向左滑，则切换到第一张
				if (vp_banner.getCurrentItem() == vp_banner.getAdapter().getCount() - 1 && !isAutoPlay) {
					vp_banner.setCurrentItem(0);
				} 
        // 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (vp_banner.getCurrentItem() == 0 && !isAutoPlay) {
					vp_banner.setCurrentItem( vp_banner.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int pos) {
			// Keeps the slide-show index in step with manual swipes.
			currentItem = pos;
		}
	}

	private void startPlay() {
		// Each load of the banner calls this; the slide show of an earlier load stops, so one runs.
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First switch after 1 second, then one every 4 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,4, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// After shutdown the executor starts no further periodic runs of SlideShowTask, by the
		// default policy of Java's scheduled executors.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onDestroy() {
		// The slide show ends with the screen, which also leaves the bus that init joined.
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onBannerClick(View pager) {
		try {
			String openurl = "";
			// Server pages carry their link as the view tag; pages without a tag fall back to the
			// resource link array, indexed by the pager position.
			if (pager.getTag() == null) {
				String[] links = getResources().getStringArray(R.array.link_binner_item);
				openurl = links[vp_banner.getCurrentItem()];
			} else {
				openurl = "" + pager.getTag();
			}

			Uri uri = Uri.parse(openurl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Login and profile changes both redraw the nickname.
	 */
	public void onEventMainThread(UserLoginEvent event) {
		try {
			displayLoginUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(UserInfoChangeEvent event) {
		try {
			displayLoginUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.btn_to_login)
	public void onToLoginClick(View bt) {
		try {
			Log.i("info", "=========================>打开登录界面");
			UserSession us = UserSession.newInstance(this);
			// A non-blank user id means someone is logged in, so the button opens their profile
			// instead of the login screen.
			if (StringUtils.isNotBlank(us.getLoginUserId())) {
				UiUtils.actionOpenActivity(this, PersonalInfoAcitity.class, null);
			} else {
				UiUtils.actionOpenActivity(this, LoginActivity.class, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void askForExit() {
		ConfirmDialog cd = new ConfirmDialog();
		String msg = String.format("是否退出'%s'?", getString(R.string.app_name));
		cd.show(this, "提示", msg, new ConfirmDialogClickListener() {

			public void onSureButtonClick() {
				// 退出前清空banner过期时间
				HuaXiaTikuApplication.lastBannerUpdateTime = 0;

				MainActivity.this.finish();
			}

			public void onCanelButtonClick() {

			}
		});
	}

	@Override
	public void onBackPressed() {
		try {
			// Back closes an open menu first and asks about exiting only when the menu is already
			// closed.
			if (resideMenu.isOpened()) {
				resideMenu.closeMenu();
			} else {
				askForExit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void askChoiceTiku(){
		ConfirmDialog cf = new ConfirmDialog();
		cf.show(this, "提示", "你尚未选择任何题库,是否现在就选择题库", new ConfirmDialogClickListener() {
			
			public void onSureButtonClick() {
				UiUtils.actionOpenActivity(MainActivity.this, TikuManagerActivity.class, null);
			}
			
			public void onCanelButtonClick() {
			}
		});
	}
	
	/**
	 * Returns true only when the session has a non-empty first category id; otherwise it shows the
	 * choice dialog and returns false. An exception before that point also yields false, with no
	 * dialog.
	 */
	private boolean checkTikuChoice(){
		boolean tikuChoice = false;
		try {
			UserSession us = UserSession.newInstance(this);
			String cat_id_1 = us.getCatid1();
			if(StringUtils.isEmpty(cat_id_1)){
				askChoiceTiku();
			} else{
				tikuChoice = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tikuChoice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The layout must be set before init, because setupMenu attaches the menu to this
		// activity's view tree.
		init();
	}

	
	/**
	 * Registration here is undone in onDestroy; the menu is built before the fragment is added.
	 */
	public void init(){
		EventBus.getDefault().register(this);
		setupMenu();
		setupNavigationFragment();
	}

	/**
	 * 构造banner广告页面
	 */
	private List<View> getBannerPageViews(List<BannerPage> bannerPageDatas) {
		try {
			bannerPages.clear();
			for (BannerPage onepage : bannerPageDatas) {
				View pageview = getLayoutInflater().inflate(R.layout.item_banner_page, null);
				AQuery aq = new AQuery(pageview);
				// The image URL is the site base followed by the trimmed download path.
				String pageimgUrl = WSConstants.SITE_CONTEXT_BASE + onepage.getDownloadurl().trim();
				// Uses AQuery's memory and file caches, no target width, and falls back to
				// banner_broke when the download fails.
				aq.id(R.id.img_banner_page).image(pageimgUrl, true, true, 0, R.drawable.banner_broke);
				aq.tag(onepage.getBannerurl());
				aq.clickable(true);
				// AQuery binds the click by method name, so renaming onBannerClick breaks banner
				// clicks.
				aq.clicked(this, "onBannerClick");
				bannerPages.add(pageview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bannerPages;
	}

	private List<View> getErrorBannerPages() {
		int[] imgres = { R.drawable.banner_broke };
		try {
			for (int imgid : imgres) {
				View pageview = getLayoutInflater().inflate(R.layout.item_banner_page, null);
				AQuery aq = new AQuery(pageview);
				aq.id(R.id.img_banner_page).image(imgid);
				aq.clickable(true);
				aq.clicked(this, "onBannerClick");
				bannerPages.add(pageview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bannerPages;
	}

	/**
	 * 读取banner广告
	 */
	public void setupBanner() {
		try {
			// Reloads when no load has succeeded yet, or when now is at least last update time
			// plus the interval. Example: last update at time T means nothing happens until now
			// reaches T + interval.
			if (HuaXiaTikuApplication.lastBannerUpdateTime == 0
					|| (HuaXiaTikuApplication.lastBannerUpdateTime + AppConfig.BANNER_UPDATE_INTERVAL) <= System.currentTimeMillis()) {
				AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {
					List<View> pages = null;
					private List<BannerPage> bannerPageDatas = null;

					@Override
					protected void onPostExecute(Boolean unused) {
						try {
							// 设置广告内容
							pages = getBannerPageViews(bannerPageDatas);
							if (pages != null) {
								CollectionPagerAdapter pagerAdapter = new CollectionPagerAdapter(pages);
								vp_banner.setAdapter(pagerAdapter);
							}
							// 附加页面滑动事件
							MyPageChangeListener pageChangeListener = new MyPageChangeListener();
							banner_Indicator.setOnPageChangeListener(pageChangeListener);
							// The indicator gets the listener first and is then bound to the
							// pager.
							banner_Indicator.setViewPager(vp_banner);
							startPlay();
							// The timestamp is stamped only when pages exist, so a failed load is
							// retried on the next resume.
							if (pages != null && !pages.isEmpty()) {
								HuaXiaTikuApplication.lastBannerUpdateTime = System.currentTimeMillis();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPreExecute() {
						try {
							vp_banner.setOnPageChangeListener(new MyPageChangeListener());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							String loadbannerUrl = WSConstants.URL_GET_BINNER_DATAS;
							loadbannerUrl += "?btype=1";
							// The current time makes each request URL different.
							loadbannerUrl += "&st=" + System.currentTimeMillis();
							String resp = new Http().doGet(loadbannerUrl);
							if (StringUtils.isEmpty(resp)) {
								return false;
							}
							GetBannerResp respjson = JsonHelper.toObject(resp, GetBannerResp.class);
							// Data is taken only when the status is "200"; any other status leaves
							// it null.
							if (respjson.getStatus().equalsIgnoreCase("200")) {
								bannerPageDatas = respjson.getData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}

				};
				// Runs on the shared single-thread executor rather than the default AsyncTask
				// executor.
				loadTask.executeOnExecutor(getBannerExecutorService());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.left_menu_button)
	public void onMenuButtonClick(View bt) {
		try {
			// The left button toggles the right-hand menu, the only side whose swipe setupMenu
			// leaves enabled.
			if (resideMenu.isOpened()) {
				resideMenu.closeMenu();
			} else {
				// 打开右侧菜单
				resideMenu.openMenu(MyResideMenu.DIRECTION_RIGHT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.btn_open_zhenti)
	public void onOpenZhentiClick(View bt) {
		try {
			// Past exam papers need a question bank to be chosen.
			if(!checkTikuChoice()){
				return;
			}
			UiUtils.actionOpenActivity(this, ZhentiCategoryActivity.class, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDev() {
		Toast.makeText(this, getString(R.string.msg_function_dev), Toast.LENGTH_LONG).show();
	}

	@OnClick(R.id.btn_zhangjie_lianxi)
	public void onOpenChapterPracticeClick(View bt) {
		try {
			// Chapter practice opens without the bank check; failures go to LoggerUtils.
			UiUtils.actionOpenActivity(this, ChapterListActivity.class, null);
		} catch (Exception e) {
			LoggerUtils.logError("打开章节练习界面错误", e);
		}
	}

	/**
	 * 打开模拟考场
	 */
	@OnClick(R.id.btn_mock_exam)
	public void onOpenMockExamClick(View bt){
		// The mock exam is also gated on a chosen question bank.
		if(!checkTikuChoice()){
			return;
		}
		UiUtils.actionOpenActivity(this, MockExamPapersActivity.class, null);
	}
	
	public void showHeaderImage() {
		try {
			UserSession us = UserSession.newInstance(this);
			String headerUrl = us.getLoginUserInfo().getAvatar();
			AQuery aq = new AQuery(headerImg);
			// Skips AQuery's memory cache but keeps its file cache; the guest picture is the
			// fallback.
			aq.id(headerImg).image(headerUrl, false, true, 0, R.drawable.guest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createRightMenu(float menuscale) {
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float screenwidth = dm.widthPixels;
			// Width leaves room for the scaled main view: with a 1080 px screen and scale 0.5,
			// 1080 - 1080*0.5/2 = 810 px.
			float rightMenuWidth = screenwidth - (screenwidth * menuscale / 2);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.width = (int) rightMenuWidth;
			rightMenu = getLayoutInflater().inflate(R.layout.rightmenu_layout, null);
			rightMenu.setLayoutParams(lp);
			resideMenu.setRightMenu(rightMenu);
			AQuery aq = new AQuery(rightMenu);
			// headerImg must be set before showHeaderImage, which loads into it.
			headerImg = aq.id(R.id.img_user_head).getImageView();
			showHeaderImage();

			rightListAdapter = new FunctionListAdapter(getFunctionMenuItems());
			aq.id(R.id.list_functions).adapter(rightListAdapter).itemClicked(rightmenuitemClick);
			// Injects this activity's annotated fields and click handlers found inside the menu
			// view.
			ViewUtils.inject(this, rightMenu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开错题列表
	 */
	public void openMyErrorTopic(){
		if(!checkTikuChoice()){
			return;
		}
		
		UiUtils.actionOpenActivity(MainActivity.this, MyErrorTopicListActivity.class, null);
	}

	/**
	 * 打开收藏界面
	 */
	public void openFavorite(){
		if(!checkTikuChoice()){
			return;
		}
		
		UiUtils.actionOpenActivity(MainActivity.this, FavoriteActivity.class, null);
	}
	
	/**
	 * 获取用户功能菜单
	 */
	public List<Function_menu_item> getFunctionMenuItems() {
		List<Function_menu_item> menuitems = new ArrayList<Function_menu_item>();
		
		// 收藏
		Function_menu_item shoucanitem = new Function_menu_item();
		shoucanitem.setIcon_normal(R.drawable.ic_collect);
		shoucanitem.setIcon_selected(R.drawable.ic_collect_pressed);
		shoucanitem.setLable("我的收藏");
		menuitems.add(shoucanitem);
		
		// 错题
		Function_menu_item cuotiitem = new Function_menu_item();
		cuotiitem.setIcon_normal(R.drawable.ic_cuoti);
		cuotiitem.setIcon_selected(R.drawable.ic_cuoti_pressed);
		cuotiitem.setLable("我的错题");
		menuitems.add(cuotiitem);
		
		// 生成报表
		Function_menu_item reportitem = new Function_menu_item();
		reportitem.setIcon_normal(R.drawable.ic_practise);
		reportitem.setIcon_selected(R.drawable.ic_practise_pressed);
		reportitem.setLable("考试报告");
		menuitems.add(reportitem);
		
		// 题库下载
		Function_menu_item tiku_download_item = new Function_menu_item();
		tiku_download_item.setIcon_normal(R.drawable.ic_download);
		tiku_download_item.setIcon_selected(R.drawable.ic_download_pressed);
		tiku_download_item.setLable("题库下载");
		menuitems.add(tiku_download_item);
		
		// 系统设置
		Function_menu_item settingitem = new Function_menu_item();
		settingitem.setIcon_normal(R.drawable.ic_setup);
		settingitem.setIcon_selected(R.drawable.ic_setup_pressed);
		settingitem.setLable("系统设置");
		menuitems.add(settingitem);

		return menuitems;
	}

	public void setupMenu() {
		try {
			resideMenu = new MyResideMenu(this);
			resideMenu.setBackground(R.drawable.rightmenuback);
			resideMenu.attachToActivity(this);
			resideMenu.setMenuListener(menuListener);
			// 菜单打开时主界面的缩放比例
			float menuscale = 0.5f;
			resideMenu.setScaleValue(menuscale);
			resideMenu.setmScaleHeight(0.6f);
			// 禁用左侧方向的滑动
			resideMenu.setSwipeDirectionDisable(MyResideMenu.DIRECTION_LEFT);
			createRightMenu(menuscale);
		} catch (Exception e) {
			Log.e("debug", "设置菜单发生错误");
			e.printStackTrace();
		}
	}

	public void displayLoginUserInfo() {
		try {
			UserSession session = UserSession.newInstance(this);
			LoginUserInfo userinfo = session.getLoginUserInfo();
			// The nickname changes only when a user id is present; otherwise the text shown stays
			// as it was.
			if (StringUtils.isNotEmpty(userinfo.getUid())) {
				text_user_nickname.setText(userinfo.getNickname());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setupNavigationFragment() {
		try {
			BaseFragmentSupportV4 navigationFragment = new HomeNavigationFragment();
			// Replaces whatever fragment is in the centre container with the home navigation.
			getSupportFragmentManager().beginTransaction().replace(R.id.centerFragment, navigationFragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
