/*
 * Feeds a pinned-section list of question banks that mixes four row kinds: group headers, locally
 * stored banks, banks available on the server, and empty-group placeholders. Each row's data class
 * is looked up in two static maps: one gives its view type and the other its layout. bindDataToRow
 * then dispatches on the view type to a binder that fills the row through AQuery. Buttons in local
 * and remote rows carry their row item as a view tag and call back into this adapter by method
 * name. The adapter forwards each action to the registered TikuActionCallBack.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.hb.views.PinnedSectionListView;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseMutilTypeListAdapter;
import com.quavavex.huaxiatiku.domain.LocalTikuListItem;
import com.quavavex.huaxiatiku.domain.RemoteTikuListItem;
import com.quavavex.huaxiatiku.domain.TikuGroupEmtpyItem;
import com.quavavex.huaxiatiku.domain.TikuListHeaderItem;
import com.quavavex.huaxiatiku.domain.TikuListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题库列表适配器
 * 
 * 
 */
public class TikuListAdapter extends
		BaseMutilTypeListAdapter<TikuListItem> implements
		PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * View type ids returned by getItemViewType. Each must stay within 0 to getViewTypeCount()-1.
	 * The maps below copy these values when the class loads.
	 */
	public static int VIEW_TYPE_MEMBER_LOCAL = 0;
	public static int VIEW_TYPE_MEMBER_REMOTE = 2;
	public static int VIEW_TYPE_HEADER = 1;
	public static int VIEW_TYPE_EMPTY = 3;

	/**
	 * Receives remove, update-check and download requests. While it is null, the handlers' calls
	 * throw and are only logged.
	 */
	private TikuActionCallBack tikuActionListener = null;

	public TikuActionCallBack getTikuActionListener() {
		return tikuActionListener;
	}

	public void setTikuActionListener(TikuActionCallBack tikuActionListener) {
		this.tikuActionListener = tikuActionListener;
	}

	/**
	 * 记录数据模型类型和Item显示类型的映射
	 */
	private static Map<Class, Integer> DOMAIN_TYPE_ROW_VIEW_MAPING = new HashMap<Class, Integer>();
	static {
		DOMAIN_TYPE_ROW_VIEW_MAPING.put(LocalTikuListItem.class,
				VIEW_TYPE_MEMBER_LOCAL);
		DOMAIN_TYPE_ROW_VIEW_MAPING.put(RemoteTikuListItem.class,
				VIEW_TYPE_MEMBER_REMOTE);
		DOMAIN_TYPE_ROW_VIEW_MAPING.put(TikuListHeaderItem.class,
				VIEW_TYPE_HEADER);
		DOMAIN_TYPE_ROW_VIEW_MAPING.put(TikuGroupEmtpyItem.class,
				VIEW_TYPE_EMPTY);
	}

	/**
	 * 记录数据模型类型和Item显示模板ID的映射
	 */
	private static Map<Class, Integer> ROW_DOMAINTYPE_LAYOUT_MAPPING = new HashMap<Class, Integer>();
	static {
		ROW_DOMAINTYPE_LAYOUT_MAPPING.put(LocalTikuListItem.class,
				R.layout.item_tiku_local);
		ROW_DOMAINTYPE_LAYOUT_MAPPING.put(RemoteTikuListItem.class,
				R.layout.item_tiku_lack);
		ROW_DOMAINTYPE_LAYOUT_MAPPING.put(TikuListHeaderItem.class,
				R.layout.item_tiku_group_item_header);
		ROW_DOMAINTYPE_LAYOUT_MAPPING.put(TikuGroupEmtpyItem.class,
				R.layout.item_tiku_empty);
	}

	public TikuListAdapter(int rowviewres, List<TikuListItem> listdata) {
		super(rowviewres, listdata);
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Header is the fallback. For a class missing from the map, unboxing the null lookup
		// throws, and the catch leaves this default in place.
		int viewtype = VIEW_TYPE_HEADER;
		try {
			Class rowtype = getItem(position).getClass();
			viewtype = DOMAIN_TYPE_ROW_VIEW_MAPING.get(rowtype);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return viewtype;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the four distinct ids above (0 to 3) so the list keeps one recycle pool per
		// type.
		return 4;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned while their section scrolls.
		return viewType == VIEW_TYPE_HEADER;
	}

	@Override
	public int getRowViewLayoutForType(Class modelType) {
		// Stays 0 when the class has no entry, because unboxing the null lookup throws into the
		// catch.
		int layoutid = 0;
		try {
			layoutid = ROW_DOMAINTYPE_LAYOUT_MAPPING.get(modelType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layoutid;
	}

	/**
	 * 绑定分组数据到Item
	 * 
	 * @param rowitem
	 * @param rowview
	 * @param pos
	 */
	private void bindHeaderRow(TikuListHeaderItem rowitem, View rowview, int pos) {
		try {
			AQuery aq = new AQuery(rowview);
			aq.id(R.id.text_tiku_group_header).text(rowitem.getLabel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRemoveTiku(View bt) {
		try {
			// The tag is the LocalTikuListItem attached in bindLocalTikuRow. A wrong tag type or a
			// missing listener is caught and logged, so the click does nothing.
			LocalTikuListItem binddata = (LocalTikuListItem) bt.getTag();
			System.out
					.println("=================>要删除题库:" + binddata);
			getTikuActionListener().onRemoveLocalTiku(binddata.getCat_id(),
					binddata.getCat_id_2(), binddata.getLabel(),
					binddata.getDbpath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCheckUpdateTiku(View bt) {
		try {
			LocalTikuListItem binddata = (LocalTikuListItem) bt.getTag();
			System.out
					.println("=================>要删除题库:" + binddata);
			// Passes the same category ids and label as removal, but no database path.
			getTikuActionListener().onCheckUpdateTiku(binddata.getCat_id(),
					binddata.getCat_id_2(), binddata.getLabel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示本地下载列表
	 * 
	 * @param rowitem
	 * @param rowview
	 * @param pos
	 */
	private void bindLocalTikuRow(LocalTikuListItem rowitem, View rowview,
			int pos) {
		try {
			// AQuery invokes onRemoveTiku and onCheckUpdateTiku by reflection from the method-name
			// strings below, so renaming either method breaks its button. Each button's tag is
			// this row item, which the handler reads back.
			AQuery aq = new AQuery(rowview);
			aq.id(R.id.text_tikue_name).text(rowitem.getLabel());

			/**
			 * 使用标记
			 */
			if (rowitem.isUsed()) {
				aq.id(R.id.text_tiku_used).visible();
			} else {
				// Invisible keeps the label's space, so the row layout does not shift.
				aq.id(R.id.text_tiku_used).invisible();
			}

			/**
			 * 删除题库事件
			 */
			aq.id(R.id.bt_remove_tiku).clicked(this, "onRemoveTiku")
					.tag(rowitem);

			/**
			 * 更新题库事件
			 */
			aq.id(R.id.bt_update_tiku).clicked(this, "onCheckUpdateTiku")
					.tag(rowitem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示一条服务器题库内容
	 * 
	 * @param rowitem
	 * @param rowview
	 * @param pos
	 */
	private void bindRemoteTikuRow(RemoteTikuListItem rowitem, View rowview,
			int pos) {
		try {
			AQuery aq = new AQuery(rowview);
			aq.id(R.id.text_tikue_name).text(rowitem.getQuestionsName());
			// Called back by name through AQuery, so the string must match onDownloadTikuClick
			// exactly.
			aq.id(R.id.bt_downoad_tiku).clicked(this, "onDownloadTikuClick")
					.tag(rowitem);

			ViewFlipper vfactions = (ViewFlipper) aq
					.id(R.id.vf_remotetiku_actions).getView();
			// Child 1 of the flipper is the downloading state and child 0 the idle one. The child
			// is set on every bind because a recycled row may still show the other state.
			if (rowitem.isInDownloading()) {
				vfactions.setDisplayedChild(1);
				Animation loadanim = AnimationUtils.loadAnimation(rowview
						.getContext(), R.anim.tiku_downloading);
				// Clearing first makes the animation restart from its beginning on a recycled view
				// that was already animating.
				aq.id(R.id.img_tiku_downloading).getView().clearAnimation();
				aq.id(R.id.img_tiku_downloading).getView()
						.startAnimation(loadanim);
			} else {
				vfactions.setDisplayedChild(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by name from the download button. The tag must be the RemoteTikuListItem set in
	 * bindRemoteTikuRow.
	 */
	public void onDownloadTikuClick(View button) {
		try {
			RemoteTikuListItem rowtag = (RemoteTikuListItem) button.getTag();
			getTikuActionListener().onStartDownloadTiku(rowtag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void bindDataToRow(TikuListItem rowdata, View rowview, int pos) {
		try {
			// Empty-group rows match none of the three branches, so nothing is bound for them. A
			// failed cast is caught and logged.
			if (getItemViewType(pos) == VIEW_TYPE_HEADER) {
				bindHeaderRow((TikuListHeaderItem) rowdata, rowview, pos);
			}
			if (getItemViewType(pos) == VIEW_TYPE_MEMBER_LOCAL) {
				bindLocalTikuRow((LocalTikuListItem) rowdata, rowview, pos);
			}

			if (getItemViewType(pos) == VIEW_TYPE_MEMBER_REMOTE) {
				bindRemoteTikuRow((RemoteTikuListItem) rowdata, rowview, pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
