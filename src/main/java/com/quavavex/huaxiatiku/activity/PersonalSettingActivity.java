/*
 * Shows the logged-in user's avatar, nickname, signature and number, and hosts the buttons for
 * sync, feedback, password, about, cache clearing, installing a question bank and logout. The
 * screen reads everything from a new UserSession each time instead of keeping its own copy.
 * Because init registers the activity on the default EventBus, header-icon and user-info change
 * events repaint just those views. A manual sync starts only once a first-level category has been
 * chosen. Otherwise the user is offered the bank manager.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.github.syvilia.android.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_chapter_practice_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.events.ManualStartSyncEvent;
import com.quavavex.huaxiatiku.events.UserHeaderIconChange;
import com.quavavex.huaxiatiku.events.UserInfoChangeEvent;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PersonalSettingActivity extends BaseActivity implements Map<String, Serializable> {

	@ViewInject(R.id.top_title)
	TextView text_top_title = null;

	@ViewInject(R.id.text_login_username)
	TextView text_login_username = null;
	@ViewInject(R.id.text_sign)
	TextView text_sign = null;
	@ViewInject(R.id.text_studet_no)
	TextView text_studet_no = null;

	@ViewInject(R.id.img_user_headicon)
	private ImageView headerImg;

	/**
	 * Public because the UserHeaderIconChange handler calls it too. Any failure, such as no
	 * logged-in user info, is only printed and leaves the current image in place.
	 */
	public void showHeaderImage() {
		try {
			UserSession us = UserSession.newInstance(this);
			String headerUrl = us.getLoginUserInfo().getAvatar();
			AQuery aq = new AQuery(this).id(headerImg);// id()才会初始化AQuery的缓存策略
			// The flags skip the memory cache but keep the file cache, so a changed avatar at the
			// same URL may still come from disk. A width of 0 means no downsampling, and the guest
			// drawable is the fallback image.
			aq.image(headerUrl, false, true, 0, R.drawable.guest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the session has a non-empty first-level category id. When the id is
	 * empty it shows the choice dialog and returns false straight away, because the dialog does
	 * not block. The user must press sync again after picking a bank. If the session itself
	 * throws, it returns false with no dialog.
	 */
	private boolean checkTikuChoice() {
		boolean tikuChoice = false;
		try {
			UserSession us = UserSession.newInstance(this);
			String cat_id_1 = us.getCatid1();
			if (StringUtils.isEmpty(cat_id_1)) {
				askChoiceTiku();
			} else {
				tikuChoice = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tikuChoice;
	}

	private void askChoiceTiku() {
		ConfirmDialog cf = new ConfirmDialog();
		cf.show(this, "提示", "你尚未选择任何题库,是否现在就选择题库", new ConfirmDialogClickListener() {

			@Override
			public void onSureButtonClick() {
				// Only the sure button navigates; cancelling leaves the user on this screen with
				// nothing synced.
				UiUtils.actionOpenActivity(PersonalSettingActivity.this, TikuManagerActivity.class, null);
			}

			@Override
			public void onCanelButtonClick() {
			}
		});
	}

	@OnClick(R.id.bt_feedback)
	public void onToFeedBackClick(View button) {
		UiUtils.actionOpenActivity(this, FeedBackActivity.class, null);
	}

	@OnClick(R.id.bt_edit_pass)
	public void onEditPassClick(View  button){
		try {
			UiUtils.actionOpenActivity(this, EditPassWordActivity.class, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		// Runs after setContentView so the annotated view fields and click handlers can find their
		// views, and before init, which uses those fields.
		ViewUtils.inject(this);
		init();
	}

	@OnClick(R.id.bt_startsync)
	public void onStartSyncClick(View button) {
		if (checkTikuChoice()) {
			// The sync work itself is left to whichever subscriber handles this event; this screen
			// only announces it.
			EventBus.getDefault().post(new ManualStartSyncEvent());
		}
	}

	// 关于
	@OnClick(R.id.bt_about)
	public void onAboutClick(View button) {

		UiUtils.actionOpenActivity(this, AboutUsActivity.class, null);
	}

	// 退出登录
	@OnClick(R.id.bt_exit_app)
	public void onExitLoginClick(View button) {

		try {
			ConfirmDialog cf = new ConfirmDialog();
			cf.show(this, "提示", getString(R.string.msg_ask_exit_app), new ConfirmDialogClickListener() {

				@Override
				public void onSureButtonClick() {
					UserSession us = UserSession.newInstance(PersonalSettingActivity.this);
					// The session is cleared before the application shutdown, so nothing that runs
					// during shutdown still sees a logged-in user.
					us.logout();

					HuaXiaTikuApplication app = (HuaXiaTikuApplication) getApplication();
					app.appShutDown();
					finish();
				}

				@Override
				public void onCanelButtonClick() {

				}

			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// onBackClick
	@OnClick(R.id.bt_back)
	public void onBackClick(View button) {
		onBackPressed();
	}

	/**
	 * Called by EventBus on the main thread, which is why it can touch the ImageView directly.
	 */
	public void onEventMainThread(UserHeaderIconChange event) {
		showHeaderImage();
	}

	/**
	 * Reads the login info once per field. If it throws part way, the fields already set keep
	 * their new text and the rest keep their old text.
	 */
	private void showUserInfo() {
		try {
			UserSession us = UserSession.newInstance(this);
			text_login_username.setText(us.getLoginUserInfo().getNickname());
			text_sign.setText(us.getLoginUserInfo().getSign());
			text_studet_no.setText("学号:"+us.getLoginUserInfo().getUid());
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void onEventMainThread(UserInfoChangeEvent event) {
		showUserInfo();
	}

	private void init() {
		try {
			// Registration comes first so change events posted while the first paint is still
			// running are not missed.
			EventBus.getDefault().register(this);
			showHeaderImage();
			text_top_title.setText(this.getString(R.string.label_personal_settting));

			showUserInfo();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@OnClick(R.id.bt_clearcache)
	public void onClearCacheClick(View button) {
		AsyncTask<Void, Void, Boolean> clearTask = new AsyncTask<Void, Void, Boolean>() {
			MyProgressDialog mypd = null;

			@Override
			protected void onPreExecute() {
				// The dialog is created on the UI thread and kept in the task so onPostExecute can
				// close it.
				mypd = MyProgressDialog.showDialog(PersonalSettingActivity.this, "缓存清理中...");
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean isclear = false;
				Tab_app_user_record_dao userRecordDao = new Tab_app_user_record_dao();
				Tab_app_chapter_practice_record_dao chapterRecordDao = new Tab_app_chapter_practice_record_dao();
				try {
					UserSession us = UserSession.newInstance(PersonalSettingActivity.this);
					// 清理考试缓存,章节练习缓存
					userRecordDao.openProfessionDb(PersonalSettingActivity.this);
					chapterRecordDao.openProfessionDb(PersonalSettingActivity.this);
					// Both tables are filtered on the same logged-in uid, so only this user's exam
					// and chapter records are removed.
					userRecordDao.delete("uid=?", new String[] { us.getLoginUserId() });
					chapterRecordDao.delete("uid=?", new String[] { us.getLoginUserId() });
					// Reached only if both deletes finish. If the first delete succeeds and the
					// second throws, the exam rows stay deleted but the task still reports
					// failure.
					isclear = true;

				} catch (Exception e) {
					Log.e("===================>清理缓存失败.", e);
					e.printStackTrace();
				} finally {
					// Release runs whether or not the deletes succeeded, so both database handles
					// are given back on every path.
					if (userRecordDao != null) {
						userRecordDao.Release();
					}
					if (chapterRecordDao != null) {
						chapterRecordDao.Release();
					}
				}
				return isclear;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The dialog is closed before the result toast so the two do not overlap.
				mypd.dismiss();

				if (result) {
					Toast.makeText(PersonalSettingActivity.this, "清理缓存成功!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(PersonalSettingActivity.this, "清理缓存失败!", Toast.LENGTH_LONG).show();
				}
			};

		};
		clearTask.execute();
	}

	@OnClick(R.id.bt_install_tiku)
	public void onBtInstallTikuClick(View v) {

		UiUtils.actionOpenActivity(this, TestPayActivity.class, null);
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean containsKey(Object key) {
		return false;
	}

	@Override
	public boolean containsValue(Object value) {
		return false;
	}

	@Override
	public Serializable get(Object key) {
		return null;
	}

	@Override
	public Serializable put(String key, Serializable value) {
		return null;
	}

	@Override
	public Serializable remove(Object key) {
		return null;
	}

	@Override
	public void putAll(Map<? extends String, ? extends Serializable> m) {

	}

	@Override
	public void clear() {

	}

	@Override
	public Set<String> keySet() {
		return null;
	}

	@Override
	public Collection<Serializable> values() {
		return null;
	}

	@Override
	public Set<java.util.Map.Entry<String, Serializable>> entrySet() {
		return null;
	}

}
