/*
 * Turns a ViewFlipper into a four-state panel: the embedded content at index 0, followed by
 * loading, empty and fail layers appended in that order. The on* methods switch which child is
 * shown.
 */
package com.quavavex.huaxiatiku.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;

public class ViewLoadHelper {
	/**
	 * These indexes match the add order in the constructor and assume the flipper held exactly one
	 * child beforehand. For example, the fail view becomes child 3 after the content, loading and
	 * empty views.
	 */
	public static int LAYER_LOADING=1;
	public static int LAYER_FINISH=0;
	public static int LAYER_EMPTY=2;
	public static int LAYER_FAIL=3;
	private ViewFlipper listparent=null;	
	public void onLoading(){
		try {
			listparent.setDisplayedChild(LAYER_LOADING);
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	public void onLoading(String msg){
		try {
			listparent.setDisplayedChild(LAYER_LOADING);
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	public void onFinish(){
		try {
			listparent.setDisplayedChild(LAYER_FINISH);
		} catch (Exception e) {
		e.printStackTrace();
		}	
	}
	public void onFail(String... msg){
		try {
			listparent.setDisplayedChild(LAYER_FAIL);
			// After the switch, the current view is the fail layer. Only the first message is
			// used, and with no message the previous text stays.
			AQuery aQuery=new AQuery(listparent.getCurrentView());
			if(msg!=null&&msg.length>0){
				aQuery.id(R.id.text_fail_msg).text(msg[0]);	
			}
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	public void onEmpty(){
		try {
			listparent.setDisplayedChild(LAYER_EMPTY);
		} catch (Exception e) {
		e.printStackTrace();
		}		
	}
		public ViewLoadHelper(Context ctx,View embedview){
		try {
			
			LayoutInflater li=LayoutInflater.from(ctx);
			// embedview must be a ViewFlipper. Otherwise the cast throws, listparent stays null,
			// and every on* call only prints an exception.
			ViewFlipper vs=(ViewFlipper) embedview;
			View loadview  =li.inflate(R.layout.view_loading, null);
			View emptView  =li.inflate(R.layout.view_empty, null);
			View failview  =li.inflate(R.layout.view_fail, null);
			vs.addView(loadview);
			vs.addView(emptView);
			vs.addView(failview);
			ImageView loadimg =(ImageView) loadview.findViewById(R.id.progress_icon);
			// progress_icon's background must be an AnimationDrawable; the animation is started
			// once here.
			AnimationDrawable ad = (AnimationDrawable) loadimg.getBackground();
			ad.start();
			vs.setOutAnimation(ctx, R.anim.alpha_in);
			vs.setInAnimation(ctx, R.anim.alpha_out);
			System.out.println("子视图总数:"+vs.getChildCount());
			// Assigned last, so a failure anywhere above leaves the helper without a flipper.
			listparent=vs;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
