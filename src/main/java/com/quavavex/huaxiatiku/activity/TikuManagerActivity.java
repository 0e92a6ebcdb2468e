/*
 * Shows the user's question banks in a sectioned pull-to-refresh list: installed ones come from
 * the local category table, and remote ones come from TikuService with already-installed entries
 * filtered out. Tapping an installed row writes its category ids, names and database path into
 * shared preferences and closes the screen. The adapter calls back into this activity to confirm
 * deletion, to start a download by posting an event on the EventBus, and to check for an update by
 * comparing update times. Status and install events from that bus set each matching row's
 * downloading flag or auto-select the new bank. Every refresh builds a new listAdapter, which the
 * event handlers then read.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.github.syvilia.android.app.downloader.DownloadTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PulltoRefreshPinnedSectionListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.TikuActionCallBack;
import com.quavavex.huaxiatiku.adapter.TikuListAdapter;
import com.quavavex.huaxiatiku.business.TikuService;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.IAppCategroyDao;
import com.quavavex.huaxiatiku.db.dao.ILocalCategoryDao;
import com.quavavex.huaxiatiku.db.dao.impl.AppCategroyDaoImpl;
import com.quavavex.huaxiatiku.db.dao.impl.LocalCategoryDaoImpl;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_local_category;
import com.quavavex.huaxiatiku.domain.LocalTikuListItem;
import com.quavavex.huaxiatiku.domain.RemoteTikuListItem;
import com.quavavex.huaxiatiku.domain.TikuGroupEmtpyItem;
import com.quavavex.huaxiatiku.domain.TikuListHeaderItem;
import com.quavavex.huaxiatiku.domain.TikuListItem;
import com.quavavex.huaxiatiku.events.StartDownloadTikuEvent;
import com.quavavex.huaxiatiku.events.TikuDownloadStatusChangeEvent;
import com.quavavex.huaxiatiku.events.TikuInstallCompleteEvent;
import com.quavavex.huaxiatiku.services.PersonalDataSyncService;
import com.quavavex.huaxiatiku.services.TikuDownloadMonitorService;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;
import com.quavavex.huaxiatiku.utils.WSConstants;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * @ClassName: TikuManagerActivity
 * @Description: 题库管理Activity
 * 
 */
public class TikuManagerActivity extends BaseActivity implements TikuActionCallBack {

	/**
	 * Pull-to-refresh wrapper around the pinned-section list; the plain ListView inside it is
	 * reached through getRefreshableView().
	 */
	@ViewInject(R.id.list_all_tiku)
	private PulltoRefreshPinnedSectionListView listAlltiku = null;
	@ViewInject(R.id.top_title)
	private TextView text_top_title;
	private ViewLoadHelper loadHelper = null;

	/**
	 * Replaced by a new adapter after each completed load, and null until the first load finishes;
	 * handlers that use it before then fail into their catch blocks.
	 */
	TikuListAdapter listAdapter = null;

	@ViewInject(R.id.vf_tiku_list_wrapper)
	ViewFlipper vf_tiku_list_wrapper = null;
	@ViewInject(R.id.bt_top_del)
	View bt_top_del = null;
	/**
	 * Built in init and given the same local category DAO, so removal and remote lookups share the
	 * activity's view of installed banks.
	 */
	private TikuService tikuService;
	ILocalCategoryDao localCategoryDao = null;
	IAppCategroyDao appCategroyDao = null;

	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper topBarRight = null;

	/**
	 * 
	 * 题库列表刷新事件监听
	 * 
	 */
	PullToRefreshBase.OnRefreshListener<ListView> tikulistRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		// A pull-down refresh reloads without the full-screen loading cover; only the pull
		// header's label changes.
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			try {
				refreshTikuAsync(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Id pairs {cat_id_1, cat_id_2} of downloads this screen has seen start, kept as String
	 * arrays.
	 */
	Set<String[]> downloadTikus = new HashSet<String[]>();

	/**
	 * EventBus 2 delivers onEventMainThread methods on the UI thread; this one runs when a bank
	 * finishes installing.
	 */
	public void onEventMainThread(TikuInstallCompleteEvent tie) {
		try {

			// When no bank was auto-selected, the list is reloaded so the new bank moves into the
			// downloaded section; when it was, the screen is already finishing.
			boolean isselected = selectDefaultTiku(tie.getCatid1(), tie.getCatid2());
			if (!isselected) {
				refreshTikuAsync(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 安装完成之后，选中默认的题库
	 * 
	 * 
	 */
	public boolean selectDefaultTiku(String catid1, String catid2) {
		// Returns true only when the new bank became the current selection and the activity was
		// finished.
		boolean tikuBeSelected = false;
		try {
			UserSession us = UserSession.newInstance(this);

			// Auto-selects only when the session lacks either category id, that is when the user
			// has nothing chosen yet; with both ids set, nothing changes and false is returned.
			if (!StringUtils.isNotEmpty(us.getCatid1()) || !StringUtils.isNotEmpty(us.getCatid2())) {
				Tab_app_local_category category = localCategoryDao.findCategory(catid1, catid2);
				if (category != null) {
					Log.i("debug", "默认选中:" + category);
					String cat_id_1 = category.getCat_id();
					String cat_id_2 = category.getCat_id2();
					SharePreferenceUtil util = SharePreferenceUtil.getInstance(this);

					// Both name keys receive the category's full name, as the click handler does
					// with the row label.
					util.addStringData("cat_id", cat_id_1);
					util.addStringData("cat_id2", cat_id_2);
					util.addStringData("cat_name", category.getFullname());
					util.addStringData("cat_name2", category.getFullname());
					// A second lookup with the stored ids supplies the database path and full
					// name; if it finds nothing, those two keys keep their previous values.
					Tab_app_local_category selectCat = localCategoryDao.findCategory(cat_id_1, cat_id_2);
					if (selectCat != null) {
						String dbpath = selectCat.getDb_path();
						LoggerUtils.logInfo("================>职业本地数据库:" + dbpath);
						util.addStringData("app_cat_dbpath", dbpath);
						util.addStringData("cat_fullname", selectCat.getFullname());

					}
					TipsToastDialog.showToastDialog(TikuManagerActivity.this, "题库已经修改", "bottom");
					PersonalDataSyncService.reset(getApplicationContext());
					tikuBeSelected = true;
					// Closes the manager right after the switch, so the caller must not refresh a
					// finishing screen.
					finish();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tikuBeSelected;
	}

	public void onEventMainThread(TikuDownloadStatusChangeEvent de) {

		try {

			// A start event records its id pair; a failure or error event removes it again.
			if (de.getReason() == TikuDownloadStatusChangeEvent.REASON_START) {
				String[] tikucatflag = { de.getCat_id_1(), de.getCat_id_2() };
				downloadTikus.add(tikucatflag);
			}

			if (de.getReason() == TikuDownloadStatusChangeEvent.REASON_FAIL
					|| de.getReason() == TikuDownloadStatusChangeEvent.REASON_FAIL
					|| de.getReason() == TikuDownloadStatusChangeEvent.REASON_ERROR) {

				String[] tikucatflag = { de.getCat_id_1(), de.getCat_id_2() };
				// HashSet compares arrays by identity, so removal matches by content with
				// Arrays.equals and drops every stored pair equal to this one.
				downloadTikus.removeIf(flag -> Arrays.equals(flag, tikucatflag));
			}

			// Only downloads started from this screen, whose URLs are recorded in
			// onStartDownloadTiku, change row state; other downloads are ignored here.
			if (workdownloadUrls.contains(de.getDownloadUrl())) {

				System.out.println("=========================>题库下载状态变化:" + de);
				List<TikuListItem> items = listAdapter.getListdata();

				for (TikuListItem tikuListItem : items) {

					if (tikuListItem instanceof RemoteTikuListItem) {
						String cat_id_1 = de.getCat_id_1();
						String cat_id_2 = de.getCat_id_2();
						RemoteTikuListItem ritem = (RemoteTikuListItem) tikuListItem;
						// Rows match on both category ids, compared without regard to case.
						if (cat_id_1.equalsIgnoreCase(ritem.getQuestionsID_1())
								&& cat_id_2.equalsIgnoreCase(ritem.getQuestionsID_2())) {

							if (de.getReason() == TikuDownloadStatusChangeEvent.REASON_START) {
								ritem.setInDownloading(true);
								// Setting the adapter again makes the list rebuild its rows so the
								// downloading indicator appears.
								listAlltiku.setAdapter(listAdapter);
							} else if (de.getReason() != TikuDownloadStatusChangeEvent.REASON_PROGRESS_CHANGE) {
								ritem.setInDownloading(false);
								listAlltiku.setAdapter(listAdapter);
								// only a finished download goes on to be installed
								if (de.getReason() == TikuDownloadStatusChangeEvent.REASON_FINISH) {
									notifyInstallTiku(ritem.getQuestionsName());
								}
							}

						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyInstallTiku(String tikuName) {
		try {
			TipsToastDialog.showToastDialog(this, "正在安装题库(" + tikuName + ")", "bottom");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnItemClick(R.id.list_all_tiku)
	public void onTikuItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is shifted down by one before it indexes the adapter, so a tap
		// reported at position 3 reads adapter item 2.
		position = position - 1;
		try {
			// Only installed rows can be chosen; the selection is written to the same preference
			// keys that selectDefaultTiku uses.
			if (listAdapter.getItem(position) instanceof LocalTikuListItem) {
				LocalTikuListItem selectTiku = (LocalTikuListItem) listAdapter.getItem(position);
				Log.i("debug", "选中:" + selectTiku);

				String cat_id_1 = selectTiku.getCat_id();
				String cat_id_2 = selectTiku.getCat_id_2();
				SharePreferenceUtil util = SharePreferenceUtil.getInstance(this);

				util.addStringData("cat_id", cat_id_1);
				util.addStringData("cat_id2", cat_id_2);
				util.addStringData("cat_name", selectTiku.getLabel());
				util.addStringData("cat_name2", selectTiku.getLabel());
				Tab_app_local_category selectCat = localCategoryDao.findCategory(cat_id_1, cat_id_2);
				if (selectCat != null) {
					String dbpath = selectCat.getDb_path();
					LoggerUtils.logInfo("================>职业本地数据库:" + dbpath);
					util.addStringData("app_cat_dbpath", dbpath);
					util.addStringData("cat_fullname", selectCat.getFullname());

				}

				PersonalDataSyncService.reset(getApplicationContext());
				// Marks the chosen row used and the others unused before the activity closes.
				onUseTiku(selectTiku);
				finish();
			}

			// Tapping a remote row only logs its id; downloads start through the adapter callback.
			if (listAdapter.getItem(position) instanceof RemoteTikuListItem) {
				System.out.println("需要下载远程题库是:" + listAdapter.getItemId(position));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 当选择这个题库的时候调用此方法
	 * 
	 * 
	 * @param useItem
	 */
	public void onUseTiku(LocalTikuListItem useItem) {
		try {
			// Walks every adapter position, skipping header and placeholder rows, so exactly the
			// rows equal to useItem end up flagged as used.
			int count = listAdapter.getCount();

			for (int i = 0; i < count; i++) {

				if (listAdapter.getItem(i) instanceof LocalTikuListItem) {

					LocalTikuListItem rowitem = (LocalTikuListItem) listAdapter.getItem(i);
					if (rowitem.equals(useItem)) {
						rowitem.setUsed(true);
					} else {
						rowitem.setUsed(false);
					}

				}

			}
			// Tells the list to redraw with the updated used flags.
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.bt_top_back)
	public void topbackClick(View bt) {
		onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_manager);
		ViewUtils.inject(this);
		// init runs after view injection because it configures the injected views.
		init();
	}

	@Override
	protected void onDestroy() {
		// Leaves the bus that init joined, so a closed screen gets no more download events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 加载本地题库列表数据
	 * 
	 * 
	 */
	public List<LocalTikuListItem> loadLocalTiku() {
		// Returns an empty list rather than null when the table is empty or the query fails, so
		// callers can call size() on it.
		List<LocalTikuListItem> items = new ArrayList<LocalTikuListItem>();
		try {
			List<Tab_app_local_category> categories = localCategoryDao.listAllCategories();
			if (categories != null) {
				for (Tab_app_local_category oneCategory : categories) {
					String cat_id1 = oneCategory.getCat_id();
					String cat_id2 = oneCategory.getCat_id2();
					LocalTikuListItem item = new LocalTikuListItem();
					// The full name is trimmed before it becomes the row label; a null full name
					// throws, and the catch returns the rows built so far.
					String tikufullname = oneCategory.getFullname().trim();

					item.setLabel(tikufullname);
					item.setCat_id(cat_id1);
					item.setCat_id_2(cat_id2);
					// Runs before the row is added so the current bank shows as used from the
					// first draw.
					checkTikuChoice(item);

					item.setDbpath(oneCategory.getDb_path());
					items.add(item);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * 
	 * 检查是不是当前已经选中的题库
	 * 
	 * 
	 */
	public void checkTikuChoice(LocalTikuListItem item) {
		try {
			UserSession us = UserSession.newInstance(this);

			// A row is the current bank only when both session ids match it, ignoring case; any
			// exception here leaves the row unmarked.
			if (us.getCatid2().equalsIgnoreCase(item.getCat_id_2())
					&& us.getCatid1().equalsIgnoreCase(item.getCat_id())) {
				item.setUsed(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void init() {
		try {
			// The guard keeps the activity registered once even if init runs again; onDestroy
			// removes it.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);

			}
			// Both DAOs open the central database named by AppConfig.DB_CENTER.
			localCategoryDao = new LocalCategoryDaoImpl(AppConfig.DB_CENTER, this);
			appCategroyDao = new AppCategroyDaoImpl(this, AppConfig.DB_CENTER);
			tikuService = new TikuService(this);
			tikuService.setLocalCategoryDao(localCategoryDao);

			text_top_title.setText("题库管理");
			listAlltiku.setOnRefreshListener(tikulistRefreshListener);
			// Binds item clicks by method name, through reflection, to onTikuItemClick.
			new AQuery(listAlltiku.getRefreshableView()).itemClicked(this, "onTikuItemClick");

			loadHelper = new ViewLoadHelper(this, vf_tiku_list_wrapper);
			// The first load uses the full-screen cover managed by loadHelper over the view
			// flipper.
			refreshTikuAsync(true);

		} catch (Exception e) {
			LoggerUtils.logError("初始化题库管理界面错误", e);
		}

	}

	/**
	 * 
	 * 过滤已经下载的题库
	 * 
	 * 
	 * @param remoteTikuList
	 * @return
	 */
	private List<TikuListItem> filterDownloadTiku(List<TikuListItem> remoteTikuList) {

		List<TikuListItem> matchItems = new ArrayList<TikuListItem>();
		try {

			// Every entry must be a RemoteTikuListItem; a different type throws on the cast, and
			// the catch returns only the entries matched before it.
			for (TikuListItem checkTiku : remoteTikuList) {
				RemoteTikuListItem checkRemoteTiku = RemoteTikuListItem.class.cast(checkTiku);

				Tab_app_local_category fileTiku = localCategoryDao.findCategory(checkRemoteTiku.getQuestionsID_1(),
						checkRemoteTiku.getQuestionsID_2());
				// A remote bank counts as downloaded when a local category row exists for its id
				// pair, so installed banks leave the not-downloaded section.
				boolean downloaded = fileTiku != null;
				if (!downloaded) {
					matchItems.add(checkTiku);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return matchItems;

	}

	/***
	 * 
	 * 异步装载所有的题库 ,
	 * 
	 * 
	 */
	public void refreshTikuAsync(final boolean showloadCover) {
		AsyncTask<Void, Void, List<TikuListItem>> loadtikuTask = new AsyncTask<Void, Void, List<TikuListItem>>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				try {
					// The first load shows the loading cover; a pull refresh only sets the
					// header's last-updated label.
					if (showloadCover) {
						loadHelper.onLoading();
					} else {

						listAlltiku.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.msg_tiku_loading));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected void onPostExecute(List<TikuListItem> result) {

				super.onPostExecute(result);
				try {

					// Ends the pull-down spinner; it was never shown in cover mode.
					if (!showloadCover) {
						listAlltiku.onRefreshComplete();
					}

					if (result != null) {
						if (showloadCover) {
							loadHelper.onFinish();
						}

						// A fresh adapter wraps the new rows, and this activity is set as its
						// action callback for delete, download and update.
						listAdapter = new TikuListAdapter(0, result);
						listAdapter.setTikuActionListener(TikuManagerActivity.this);
						listAlltiku.setAdapter(listAdapter);
						listAdapter.notifyDataSetChanged();

					} else {
						if (showloadCover) {
							loadHelper.onFail("题库加载失败");
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			/**
			 * 
			 * 加载本地题库,远程题库列表
			 * 
			 * 
			 */
			@Override
			protected List<TikuListItem> doInBackground(Void... params) {
				// Builds, in order: the downloaded header, the local rows or one empty
				// placeholder, the not-downloaded header, then the remote rows or a placeholder.
				// With two installed banks and no remote ones, that gives six rows.
				List<TikuListItem> tikulist = null;

				try {

					tikulist = new ArrayList<TikuListItem>();
					List<LocalTikuListItem> localtikuItems = loadLocalTiku();
					TikuListHeaderItem headerLocal = new TikuListHeaderItem();
					headerLocal.setLabel("已下载");
					// The downloaded header carries the count of installed banks.
					headerLocal.setChildcount(localtikuItems.size());

					TikuListHeaderItem headerRemote = new TikuListHeaderItem();
					headerRemote.setLabel("未下载");

					tikulist.add(headerLocal);
					if (localtikuItems == null || localtikuItems.isEmpty()) {
						tikulist.add(new TikuGroupEmtpyItem());

					} else {
						tikulist.addAll(localtikuItems);

					}

					tikulist.add(headerRemote);
					// Runs a network fetch, which is why the whole list is built off the UI
					// thread.
					List<TikuListItem> remoteTikuList = tikuService.loadRemoteTikuSync();
					remoteTikuList = filterDownloadTiku(remoteTikuList);

					if (remoteTikuList != null && !remoteTikuList.isEmpty()) {

						for (TikuListItem ritem : remoteTikuList) {
							RemoteTikuListItem rlistrow = (RemoteTikuListItem) ritem;

							// Ids are trimmed before comparison with the monitor service's queue,
							// so ids with padding still match queued downloads.
							String[] tikuFlag = { rlistrow.getQuestionsID_1().trim(),
									rlistrow.getQuestionsID_2().trim() };
							// Banks already queued for download show as downloading again after a
							// reload.
							if (TikuDownloadMonitorService.TIKU_DOWNLOAD_TASK_QUEUE.stream().anyMatch(flag -> Arrays.equals(flag, tikuFlag))) {
								rlistrow.setInDownloading(true);
							}
						}

						tikulist.addAll(remoteTikuList);
					} else {
						tikulist.add(new TikuGroupEmtpyItem());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return tikulist;
			}
		};
		loadtikuTask.execute();
	}

	/**
	 * 
	 * 
	 * @Title: onRemoveLocalTiku
	 * @Description: 确认删除本地库
	 * @param catid
	 * @param catid2
	 * @param tikuname
	 * @param tikudbPath
	 * @return boolean
	 * 
	 */
	@Override
	public boolean onRemoveLocalTiku(final String catid, final String catid2, final String tikuname,
			final String tikudbPath) {
		// Deletion waits for the dialog's confirm button; cancel does nothing.
		ConfirmDialog askremove = new ConfirmDialog();
		String askmsg = String.format("是否删除题库(%s)?", tikuname);
		ConfirmDialogClickListener dialogclick = new ConfirmDialogClickListener() {

			@Override
			public void onSureButtonClick() {
				executeRemoveLocalTiku(catid, catid2, tikudbPath);

			}

			@Override
			public void onCanelButtonClick() {

			}
		};
		askremove.show(this, "提示", askmsg, dialogclick);

		// Returns true as soon as the dialog is shown, before the user has decided.
		return true;
	}

	/**
	 * 
	 * 
	 * @Title: executeRemoveLocalTiku
	 * @Description: 删除本地题库
	 * @param cat_id_1
	 * @param cat_id_2
	 * @param tikuDbFilePath
	 * 
	 */
	public void executeRemoveLocalTiku(String cat_id_1, String cat_id_2, String tikuDbFilePath) {
		try {

			boolean isremoved = tikuService.removeLocalTiku(cat_id_1, cat_id_2, tikuDbFilePath);

			if (isremoved) {
				// The list reloads only when the service reports the bank removed; on failure the
				// rows stay as they are.
				refreshTikuAsync(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download URLs started from this screen; the status handler checks event URLs against this
	 * set.
	 */
	private Set<String> workdownloadUrls = new HashSet<String>();

	/**
	 * 
	 * 
	 * @Title: onStartDownloadTiku
	 * @Description: 启动题库下载
	 * @param tikuitem
	 * @return boolean
	 * 
	 */
	@Override
	public boolean onStartDownloadTiku(RemoteTikuListItem tikuitem) {

		try {

			// The ts query value makes each request's URL distinct, so an update of an installed
			// bank gets its own entry here.
			String tikuDownloadUrl = WSConstants.URL_PRIFIX_DOWNLOAD_TIKU + tikuitem.getQuestionsLink() + "?ts="
					+ System.currentTimeMillis();
			DownloadTask dt = new DownloadTask(this);
			// A random UUID file name in the temp folder keeps concurrent downloads from writing
			// to the same zip.
			File saveTo = new File(AppConfig.getTempDirFolder(), UUID.randomUUID().toString() + ".zip");

			dt.setPath(saveTo.getAbsolutePath());
			dt.setUrl(tikuDownloadUrl);
			// The size string is parsed as a long; a non-numeric value throws, and no event is
			// posted.
			dt.setSize(Long.valueOf(tikuitem.getQuestionsSize()));
			dt.setStartTime(System.currentTimeMillis());
			// 处理下载的额外附带信息,
			// 必须的catid_1,cat_id_2

			String extra_catid = tikuitem.getQuestionsID_1() + "," + tikuitem.getQuestionsID_2();
			dt.addExtra(TikuService.EXTRA_KEY_TIKU_CATID, extra_catid);
			StartDownloadTikuEvent se = new StartDownloadTikuEvent(dt, tikuitem);

			// The URL is recorded before the post, so status events for this download already
			// match the set.
			workdownloadUrls.add(tikuDownloadUrl);
			EventBus.getDefault().post(se);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns false in every case; the posted event starts the work.
		return false;
	}

	/**
	 * 
	 * @Method: onCheckUpdateTiku
	 * @Description: 检查远程题库更新
	 * @param catid
	 * @param catid2
	 * @param tikufullName
	 *            题库名称
	 * @return boolean
	 */
	@Override
	public boolean onCheckUpdateTiku(final String catid, final String catid2, final String tikufullName) {
		AsyncTask<Void, Void, RemoteTikuListItem> checkTask = new AsyncTask<Void, Void, RemoteTikuListItem>() {
			MyProgressDialog mpd = null;
			Tab_app_local_category local_category = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mpd = MyProgressDialog.showDialog(TikuManagerActivity.this,
						TikuManagerActivity.this.getString(R.string.msg_tiku_checkupdate));
			}

			@Override
			protected RemoteTikuListItem doInBackground(Void... params) {
				RemoteTikuListItem updateTiku = null;
				try {
					// Fetches the remote entry and the local category for the same id pair.
					RemoteTikuListItem ritem = tikuService.getRemoteTikuByCategory(catid, catid2);
					local_category = localCategoryDao.findCategory(catid, catid2);
					if (ritem != null) {

						System.out.println("=================>对比远程题库:" + ritem);
						// The remote update time is parsed as a long and compared with the local
						// one; for example, local 100 and remote 200 yields the remote item, while
						// equal values yield null.
						long remoteTikuUpdateTime = Long.valueOf(ritem.getQuestionsUpdatetime());

						// 本地更新时间早于远程
						if (local_category.getUpdatetime() < remoteTikuUpdateTime) {
							updateTiku = ritem;

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return updateTiku;
			}

			@Override
			protected void onPostExecute(RemoteTikuListItem result) {

				super.onPostExecute(result);
				try {
					// The progress dialog closes before either toast is shown.
					mpd.dismiss();
					if (result != null) {
						TipsToastDialog.showToastDialog(TikuManagerActivity.this, "正在更新题库(" + tikufullName + ").", "bottom");

						// An available update is fetched through the normal download path, so
						// install and status events handle it like a first download.
						onStartDownloadTiku(result);
					} else {
						TipsToastDialog.showToastDialog(TikuManagerActivity.this, "题库(" + tikufullName + ")已经是最新版本", "bottom");

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		checkTask.execute();

		// Returns true at once; the result arrives later in onPostExecute.
		return true;
	}

}
