/*
 * Reads and writes the logged-in user's profile, token and selected category ids as string entries
 * through SharePreferenceUtil. Each UserSession wraps one SharePreferenceUtil obtained in the
 * private constructor. getLoginUserInfo builds a LoginUserInfo from the same keys that the update
 * methods write and logout removes. Almost every method catches its own exceptions and falls back
 * to null or does nothing.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.db.entiy.LoginUserInfo;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

public class UserSession {
	private Context context;
	/**
	 * Stays null if SharePreferenceUtil.getInstance throws in the constructor. Later calls then
	 * fail inside their own try blocks and return null or do nothing.
	 */
	SharePreferenceUtil spUtils=null;
	/**
	 * 显示缓存的用户头像
	 */
	public static void showCacheHeaderIcon(ImageView imgview)
	{
		try{
			String headerFilePath=AppConfig.getLocalHeadIcon(false);
			// Drawable.createFromPath returns null when the path is null or the file cannot be
			// decoded, so the view is then cleared rather than left unchanged.
			imgview.setImageDrawable(Drawable.createFromPath(headerFilePath));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private UserSession(Context ctx){
		try{
			context=ctx;
			spUtils=SharePreferenceUtil.getInstance(context);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new UserSession on every call; this class keeps no shared instance.
	 */
	public static UserSession newInstance(Context ctx) {
		return new UserSession(ctx);
	}
	
	/**
	 * 更新头像显示
	 * @param link 头像图片的网络地址Url
	 */
	public void updateHeaderLink(String link)
	{
		try{
			spUtils.removeData("user_avatar");
			spUtils.addStringData("user_avatar", link);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新签名信息。
	 */
	public void updateUserSign(String sign)
	{
		try{
			spUtils.removeData("user_sign");
			spUtils.addStringData("user_sign", sign);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 注销用户登录信息
	 */
	public void logout()
	{
		// Removes the login keys and also the chosen category ids and names. After this, getCatid1
		// and getCatid2 return whatever getData yields for a missing key.
		try{
			
                spUtils.removeData("user_avatar_name");
                spUtils.removeData("user_avatar");
                spUtils.removeData("user_tel");
                spUtils.removeData("user_token");
                spUtils.removeData("user_role");
                spUtils.removeData("user_uid");
                spUtils.removeData("user_nickname");
                spUtils.removeData("cat_id");
                spUtils.removeData("cat_id2");
                spUtils.removeData("cat_name");
                spUtils.removeData("cat_name2");
                spUtils.removeData("user_sign");
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新用户昵称
	 */
	public void updateNickName(String nickname)
	{
		// Unlike the other writers, this call has no try block, so a failure here reaches the
		// caller.
		spUtils.addStringData("user_nickname", nickname);
	}
	
	/**
	 * 获取登录用户个人信息。
	 */
	public LoginUserInfo getLoginUserInfo()
	{
		// The result is null only if constructing LoginUserInfo throws. If a later getData call
		// throws, the object is returned with only the fields set before that call.
		LoginUserInfo userinfo=null;
		try{
			userinfo=new LoginUserInfo();
			userinfo.setAvatar_name(spUtils.getData("user_avatar_name"));
			userinfo.setAvatar(spUtils.getData("user_avatar"));
			userinfo.setNickname(spUtils.getData("user_nickname"));
			userinfo.setReg_type(spUtils.getData("user_reg_type"));
			userinfo.setTel(spUtils.getData("user_tel"));
			userinfo.setToken(spUtils.getData("user_token"));
			userinfo.setUid(spUtils.getData("user_uid"));
			userinfo.setSign(spUtils.getData("user_sign"));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return userinfo;
	}
	
	/**
	 * Reads the first-level category id under "cat_id"; getCatid2 reads "cat_id2" the same way.
	 * Both return null when the read throws.
	 */
	public String getCatid1()
	{
		String catid=null;
		try{
			catid=spUtils.getData("cat_id");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return catid;
	}
	
	public String getCatid2()
	{
		String catid=null;
		try{
			catid=spUtils.getData("cat_id2");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return catid;
	}
	
	public String getToken()
	{
		String token=null;
		try{
			token=spUtils.getData("user_token");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}
	
	public String getLoginUserId()
	{
		String uid=null;
		try{
			uid=spUtils.getData("user_uid");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}
	
}
