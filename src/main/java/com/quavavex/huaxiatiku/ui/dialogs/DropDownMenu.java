/*
 * Anchored popup menu that dims its host activity while open and reports opening, closing and item
 * choice to listeners. Build it with the public constructor, fill it with setListMenuDatas, then
 * open or close it through toggle or showAsDropDown. Showing sets the activity window alpha to
 * 0.5. The dismiss listener set in the private constructor puts the alpha back to 1.0 and reports
 * onClose, whatever caused the dismissal.
 */
package com.quavavex.huaxiatiku.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;

import java.util.List;

@SuppressLint("NewApi")
public class DropDownMenu extends PopupWindow {

	/**
	 * Raw-typed, so onMenuItemSelected receives the item's getItemdata() value as an Object. It
	 * may stay null, in which case a selection only closes the menu.
	 */
	private OnMenuItemSelectListener menuItemSelectListener = null;
	private View attachmentTo = null;// 下拉菜单依附于哪个元素展开
	private DropMenuVisibleListener visibleListener = null;
	private List<DropDownMenuItem> menuitems = null;
	Activity	opener = null;
	
	
	public OnMenuItemSelectListener getMenuItemSelectListener() {
		return menuItemSelectListener;
	}

	public void setMenuItemSelectListener(
			OnMenuItemSelectListener menuItemSelectListener) {
		this.menuItemSelectListener = menuItemSelectListener;
	}

	/**
	 * Both showAsDropDown overloads dim the host window before showing; the private constructor
	 * must already have set opener.
	 */
	@Override
	public void showAsDropDown(final View anchor) {
		WindowManager.LayoutParams lp = opener.getWindow().getAttributes();
		lp.alpha = 0.5f;
		opener.getWindow().setAttributes(lp);
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(final View anchor, int xoff, int yoff) {
		WindowManager.LayoutParams lp = opener.getWindow().getAttributes();
		lp.alpha = 0.5f;
		opener.getWindow().setAttributes(lp);
		super.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * Any negative state flips: toggle(-1) while showing calls onClose and dismisses, otherwise it
	 * calls onOpen and opens at attachmentTo. 1 opens; 0 or any other non-negative value closes. A
	 * missing visible listener throws before the show or dismiss, so the exception is printed and
	 * the menu stays as it was.
	 */
	public void toggle(int state) {
		try {
			// state: -1 根据当前状态反向操作, 1 打开, 0 关闭

			if (state > -1) {
				if (state == 1) {
					this.getVisibleListener().onOpen();
					this.showAsDropDown(this.attachmentTo);
				} else {
					this.getVisibleListener().onClose();
					this.dismiss();
				}
			} else if (this.isShowing()) {
				this.getVisibleListener().onClose();
				this.dismiss();
			} else {
				this.getVisibleListener().onOpen();
				this.showAsDropDown(this.attachmentTo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getAttachmentTo() {
		return this.attachmentTo;
	}

	public DropMenuVisibleListener getVisibleListener() {
		return visibleListener;
	}

	public DropDownMenu(Context ctx, View attachmentTo,
			DropMenuVisibleListener dropMenuVisibleListener) {
		this(ctx);

		this.attachmentTo = attachmentTo;
		this.visibleListener = dropMenuVisibleListener;
	}

	private DropDownMenu(final Context ctx) {
		try {
			
			// ctx must be an Activity: a failed cast throws here, all remaining setup is skipped,
			// and the exception is printed.
			opener = (Activity) ctx;
			
			View cv = LayoutInflater.from(ctx).inflate(
					R.layout.view_drop_menu, null);
			this.setContentView(cv);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

			// 透明无色背景
			// PopupWindow needs a non-null background for outside touches and back presses to
			// dismiss it.
			this.setBackgroundDrawable(new BitmapDrawable());

			// Runs on every dismissal, including outside touches, back presses, item selection and
			// toggle.
			this.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					//设置透明度 
					WindowManager.LayoutParams lp =opener.getWindow().getAttributes(); 
					lp.alpha =1.0f; 
					opener.getWindow().setAttributes(lp);

					DropDownMenu.this.getVisibleListener().onClose();
				}
			});

			this.setTouchable(true);
			this.setFocusable(true);
			this.setOutsideTouchable(true);

			this.setAnimationStyle(R.style.popupwinanim);

			AQuery aq = new AQuery(this.getContentView());

			
			aq.id(R.id.list_drop_menu)

			.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View clickView, int pos, long itemid) {
					try {
						Log.i("info", "下拉菜单项被选中");


						// The listener runs before dismiss, so it sees the menu still showing; the
						// dismiss that follows then reports onClose through the dismiss listener.
						if (DropDownMenu.this.getMenuItemSelectListener() != null) {
							DropDownMenu
									.this
									.getMenuItemSelectListener()
									.onMenuItemSelected(pos,
											DropDownMenu.this.menuitems
													.get(pos).getItemdata());

						}

						DropDownMenu.this.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			ViewSwitcher vs = (ViewSwitcher) aq
					.id(R.id.list_drop_menu_wrapper).getView();

			// Starts on the second child until setListMenuDatas supplies a non-empty list.
			vs.setDisplayedChild(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListMenuDatas(List<DropDownMenuItem> items) {
		try {
			AQuery aq = new AQuery(this.getContentView());
			ViewSwitcher vs = (ViewSwitcher) aq
					.id(R.id.list_drop_menu_wrapper).getView();

			// A null or empty list keeps the old menuitems and shows the second child. A non-empty
			// list replaces menuitems, shows the list child and gets a fresh adapter, so positions
			// match the newest list.
			if (items != null && !items.isEmpty()) {
				this.menuitems = items;
				vs.setDisplayedChild(0);
				DropMenuListAdapter listAdapter = new DropMenuListAdapter(1,
						items);
				aq.id(R.id.list_drop_menu).adapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			} else {
				vs.setDisplayedChild(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void outsideClick(View v) {
		this.dismiss();
	}
}
