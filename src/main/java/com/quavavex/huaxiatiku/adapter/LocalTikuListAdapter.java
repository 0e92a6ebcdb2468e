/*
 * Binds local question banks to list rows. Each row shows its trade name and a refresh button
 * wired by method name. It also has a ViewFlipper, and the bank's inUse flag picks which of its
 * children is shown. The inMutilRemoveMode flag, set from outside, is read on every bind. When it
 * is set, the row's top view plays open_view_x and the remove button appears when the animation
 * ends. When it is clear, the button is hidden and close_view_x plays. Changing the flag affects a
 * row only when that row is next bound.
 */
package com.quavavex.huaxiatiku.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseListAdapter;
import com.quavavex.huaxiatiku.domain.TiKuItem;

import java.util.List;

/**
 * 本地题库列表
 */
public class LocalTikuListAdapter extends BaseListAdapter<TiKuItem> {
	/**
	 * Starts false, so rows first bind with the remove button hidden.
	 */
	private boolean inMutilRemoveMode = false;

	public LocalTikuListAdapter(int rowviewres, List<TiKuItem> listdata) {
		super(rowviewres, listdata);
	}

	@Override
	public int getRowviewId() {
		return R.layout.item_tiku_local;
	}

	/**
	 * 是否处于移出题库操作中
	 * 
	 * @return
	 */
	public boolean isInMutilRemoveMode() {
		return inMutilRemoveMode;
	}

	/**
	 * 设置是否处于删除题库模式中
	 * 
	 * @param inMutilRemoveMode
	 */
	public void setInMutilRemoveMode(boolean inMutilRemoveMode) {
		this.inMutilRemoveMode = inMutilRemoveMode;
	}

	/**
	 * Reached only through the string name given to AQuery's clicked, so renaming it silently
	 * drops the click; it currently only prints.
	 */
	public void onRefreshTikeuClick(View view) {

		System.out.println("================>刷新题库");
	}

	@SuppressLint("NewApi")
	@Override
	protected void bindDataToRow(final TiKuItem rowdata, View rowview, int pos) {
		try {
			final AQuery aq = new AQuery(rowview);
			aq.id(R.id.text_tikue_name).text(rowdata.getTradename());
			final ViewFlipper viewright = (ViewFlipper) aq.id(
					R.id.viewFlipper_tiku_rightarea).getView();
			aq.id(R.id.bt_refresh_tiku)
					.clicked(this, "onRefreshTikeuClick");
			// Example: a bank with inUse false shows flipper child 1; with true it shows child 0.
			if (rowdata.isInUse()) {
				viewright.setDisplayedChild(0);
			} else {
				viewright.setDisplayedChild(1);
			}
			// Because the animation starts inside bind, it replays on every row that is bound
			// while the mode stays on, not just once per mode change.
			if (this.isInMutilRemoveMode()) {
				final Animator am = AnimatorInflater.loadAnimator(
						rowview.getContext(), R.anim.open_view_x);
				am.setTarget(aq.id(R.id.view_tikuitem_top).getView());
				am.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The remove button becomes visible only when the open animation reports
						// its end.
						aq.id(R.id.bt_remove_tiku).visible();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				am.start();
			} else {
				// Hidden immediately and again at animation end, so the button is gone both during
				// and after the close slide.
				aq.id(R.id.bt_remove_tiku).gone();
				final Animator am = AnimatorInflater.loadAnimator(
						rowview.getContext(), R.anim.close_view_x);
				am.setTarget(aq.id(R.id.view_tikuitem_top).getView());
				am.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						aq.id(R.id.bt_remove_tiku).gone();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				am.start();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
