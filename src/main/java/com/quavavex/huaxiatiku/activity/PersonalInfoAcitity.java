/*
 * Lets the logged-in user view and edit their nickname, sign and avatar. An avatar change goes
 * from the option dialog to the camera (request 1) or the gallery (request 2). The image is
 * written to a timestamped temp JPEG, then cropped to a width of 300 into tempHeaderIconFile. A
 * successful crop triggers uploadHeaderIcon, which posts the image as base64 and, on status 200,
 * replaces the local avatar file, updates the session link and posts UserHeaderIconChange. The
 * top-right button toggles editmode, and leaving edit mode submits the nickname and sign, then
 * posts UserInfoChangeEvent on success. tempHeaderIconFile is the state shared between the crop
 * step and the upload.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.domain.SimpleDataResp;
import com.quavavex.huaxiatiku.domain.SimpleHttpResp;
import com.quavavex.huaxiatiku.events.UserHeaderIconChange;
import com.quavavex.huaxiatiku.events.UserInfoChangeEvent;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.dialogs.OptionsDialogButtonClickListener;
import com.quavavex.huaxiatiku.ui.dialogs.PickHeadIconDialog;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.InputMethodUtils;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.WSConstants;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.isming.crop.Crop;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalInfoAcitity extends BaseActivity
		implements
			OptionsDialogButtonClickListener,View.OnClickListener {

	// 头像文件裁剪缓存，用于向服务器提交头像
	private File tempHeaderIconFile = null;
	@ViewInject(R.id.img_user_headicon)
	ImageView img_header_icon = null;
	@ViewInject(R.id.text_username)
	private EditText text_user_name = null;
	@ViewInject(R.id.text_self_sign)
	private EditText text_self_sign = null;
	@ViewInject(R.id.text_student_no)
	private TextView text_user_student_no = null;
	/**
	 * Bound to the same view id as text_self_sign, so both fields point at one widget.
	 * loadUserInfo writes the sign through this field, and editUserInfo reads it back through
	 * either one.
	 */
	@ViewInject(R.id.text_self_sign)
	private TextView text_user_sign = null;
	@ViewInject(R.id.top_title)
	private TextView text_topbar_title = null;
	@ViewInject(R.id.view_top_bar_right)
	ViewFlipper top_right=null;
	
	TextView edit_label=null;
	View bt_edit=null;
	/**
	 * While false, the name and sign fields are not focusable. onClick turns it on; onClick and
	 * onTopBackClick turn it off.
	 */
	private boolean editmode=false;


	public void cropImage(File inputImage){
		try {
            
            // Every call makes a fresh temp file in the head icon folder and replaces the
            // reference, so the upload always uses the most recent crop target.
            tempHeaderIconFile=File.createTempFile("temp_icon_", "jpg", new File(AppConfig.getHeadIconFolder()));
            // The crop result comes back to onActivityResult under Crop.REQUEST_CROP.
            new Crop(Uri.fromFile(inputImage)).output(Uri.fromFile(tempHeaderIconFile)).withWidth(300).start(this);
     
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void uploadHeaderIcon(){
		try {
			// The network and file work runs in doInBackground. The progress dialog is shown
			// before it starts and dismissed in onPostExecute.
			AsyncTask<Void,Void,Boolean> uploadHeaderTask=new AsyncTask<Void, Void, Boolean>() {

				MyProgressDialog mypd=null;
				@Override
				protected void onPreExecute() {
					mypd=MyProgressDialog.showDialog(PersonalInfoAcitity.this, "上传中...");
				}

				@Override
				protected Boolean doInBackground(Void... voids) {
					boolean isupload=false;
					try {
						UserSession us=UserSession.newInstance(getApplicationContext());
						StringBuffer urlbuffer= new StringBuffer();
			    		urlbuffer.append("http://203.0.113.10/app/index.php/api/update/avatar");
			        	// The session token goes in the query string under
			        	// WSConstants.QUERY_USER_TOKEN, not in the form body.
			        	urlbuffer.append("?"+WSConstants.QUERY_USER_TOKEN+"="+us.getToken());
			        	Http http=new Http();
			    		List<NameValuePair> params = new ArrayList<NameValuePair>();
			    		ByteArrayOutputStream imgbuffer=new ByteArrayOutputStream();
			    		// The whole cropped file is read into memory before it is encoded.
			    		InputStream imgfileinput=new FileInputStream(tempHeaderIconFile);
			    		IOUtils.copy(imgfileinput,imgbuffer);
			    		imgfileinput.close();
			    		// Base64.DEFAULT wraps its output with line breaks. The result is sent as
			    		// the avatar form field, with ext fixed to jpg.
			    		String imgb64=Base64.encodeToString(imgbuffer.toByteArray(), Base64.DEFAULT);
			    		params.add(new BasicNameValuePair("avatar", imgb64));
			    		params.add(new BasicNameValuePair("ext", "jpg"));
			    		
			    		String respjson=http.doPost(urlbuffer.toString(), params);
			    		SimpleDataResp resp=JsonHelper.toObject(respjson, SimpleDataResp.class);
			    		
			    		// Only a status of "200" counts as success. A null response or any
			    		// exception leaves the result false.
			    		if("200".equalsIgnoreCase(resp.getStatus())){
			    			isupload=true;
			    			//用裁剪后的头像覆盖本地头像文件
			    			String headerFilePath=AppConfig.getLocalHeadIcon(true);
			    			File imgfile=new File(headerFilePath);
			    			// The old local avatar is deleted first, because FileUtils.moveFile
			    			// throws if the destination already exists.
			    			FileUtils.deleteQuietly(imgfile);
			    			FileUtils.moveFile(tempHeaderIconFile, imgfile);
			    			// The session keeps the server's new avatar link, taken from the
			    			// avatar key of the response data.
			    			us.updateHeaderLink((String)resp.getData().get("avatar"));
			    		}else{
			    			isupload=false;
			    		}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return isupload;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					try {
						mypd.dismiss();
						if(result){
							Toast.makeText(PersonalInfoAcitity.this, "头像更改成功", Toast.LENGTH_LONG).show();
							// On success the cached icon is redrawn here, and other screens learn
							// of the change through EventBus.
							UserSession.showCacheHeaderIcon(img_header_icon);
							
							EventBus.getDefault().post(new UserHeaderIconChange());
						}else{
							Toast.makeText(PersonalInfoAcitity.this, "头像更改失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			uploadHeaderTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Bitmap myBitmap;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// A new empty timestamped file is created for every result, including crop results.
			// Only the camera and gallery cases write into it.
			File tempImageFile=new File(AppConfig.getTempDirHeaderIconFolder(), "header_icon_"+System.currentTimeMillis()+".jpg");
			tempImageFile.createNewFile();
			 switch (requestCode) {
		        case 1:
		                //call android default camera
		           try {
					// A capture intent with no output URI returns a small bitmap in the data
					// extra. It is saved at JPEG quality 100 before cropping.
					myBitmap = (Bitmap) data.getExtras().get("data");
					FileOutputStream fout=new FileOutputStream(tempImageFile);
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.close();
					cropImage(tempImageFile);
					
					
				} catch (Exception e) {
					e.printStackTrace(); 
				}
		           break;
		        case 2:
		                //call android default gallery
		            try {
		            	
		            	 // The gallery's content URI is resolved to a file path through the
		            	 // MediaStore DATA column. The file is copied so the crop works on the
		            	 // app's own copy.
		            	 Uri selectedImage = data.getData();
		 				String[] filePathColumn = { MediaStore.Images.Media.DATA };
		 		 
		 				Cursor cursor = getContentResolver().query(
		 						selectedImage, filePathColumn, null, null, null);
		 				cursor.moveToFirst();
		 		 
		 				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		 				String picturePath = cursor.getString(columnIndex);
		 				cursor.close();
		 				File fileimage=new File(picturePath);
		 				FileUtils.copyFile(fileimage,tempImageFile);
		 				cropImage(tempImageFile);
		 				
		            	
					} catch (Exception e) {
						
						e.printStackTrace();
					}
		           
		            break;
		        case Crop.REQUEST_CROP://裁剪图片
		        	// a cancelled crop leaves the temp file empty: nothing to upload
		        	if (resultCode == RESULT_OK) {
		        		uploadHeaderIcon();
		        	}
		        	break;
		        // Other request codes are ignored.
		        default:
		    }
		} catch (Exception e) {
			// Only errors outside the inner cases end up here, such as a failure to create the
			// temp file.
			Toast.makeText(this, "处理上传头像发生错误...", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}

	public void pickImageFromAlbum(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		  // Request code 2 matches the gallery case in onActivityResult.
		  startActivityForResult(intent,
		          2);
	}
	
	public void pickImageTakeShot(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		// Request code 1 matches the camera case in onActivityResult.
		startActivityForResult(intent, 1);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		init();

	}

	@OnClick(R.id.layout_headicon)
	public void onHeadIconClick(View button) {
		try {
			PickHeadIconDialog phid = new PickHeadIconDialog();
			phid.show(this, "修改头像", "", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	
	@OnClick(R.id.view_top_back)
	public void onTopBackClick(View button) {
		 try {
			// In edit mode, back only closes the keyboard and locks the fields; editUserInfo is
			// not called. Typed text stays on screen but is not sent.
			if(editmode){
				InputMethodUtils.closeInputMethod(this);
				editmode=false;
				edit_label.setText("编辑");
				text_user_name.setFocusable(false);
				text_user_name.setFocusableInTouchMode(false);
				text_self_sign.setFocusable(false);
				text_self_sign.setFocusableInTouchMode(false);			
			}else{
				onBackPressed();
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	
	
	/*
	 * 加载个人用户并显示在文本框中
	 */
	public void loadUserInfo(){
		try {
			loadHeaderIcon();
			UserSession us = UserSession.newInstance(this);
			text_user_name.setText(us.getLoginUserInfo().getNickname());		
			// The student number field shows the login user id.
			text_user_student_no.setText(us.getLoginUserId());
			text_user_sign.setText(us.getLoginUserInfo().getSign());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadHeaderIcon(){
		try {
			UserSession us = UserSession.newInstance(this);
			String headerUrl=us.getLoginUserInfo().getAvatar();
			AQuery aq=new AQuery(this).id(img_header_icon);// id()才会初始化AQuery的缓存策略
			// The arguments turn off the memory cache, turn on the file cache and apply no target
			// width. R.drawable.guest is the fallback image.
			aq.image(headerUrl,false,true,0, R.drawable.guest);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private void init() {
		try {
			ViewUtils.inject(this);
			text_topbar_title.setText(getString(R.string.label_person_info));
			// Runs after ViewUtils.inject so the text fields are already bound.
			loadUserInfo();
			top_right.setVisibility(View.VISIBLE);
			top_right.setDisplayedChild(2);
			bt_edit=top_right.getCurrentView();
			// The activity is its own click listener, so taps arrive in onClick and toggle edit
			// mode.
			bt_edit.setOnClickListener(this);
			edit_label=(TextView)bt_edit.findViewById(R.id.text_top_edit_label);			
			edit_label.setText("编辑");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOptionButtonClick(View button) {
		 try {
			// Any option other than the album button opens the camera.
			if(R.id.button_pickfromalbum==button.getId()){
				pickImageFromAlbum();
			}else{
				pickImageTakeShot();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void editUserInfo(){
		try {
			
			
			// The fields are read inside doInBackground, when the task runs, not at the time
			// editUserInfo is called.
			AsyncTask<Void,Void, Boolean> editTask=new AsyncTask<Void, Void, Boolean>() {
				MyProgressDialog mypd=null;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mypd=MyProgressDialog.showDialog(PersonalInfoAcitity.this, "修改中...");
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean edit=false;
					try{
						Http http=new Http();
						UserSession us=UserSession.newInstance(getApplicationContext());
						StringBuffer urlbuffer=new StringBuffer();
						urlbuffer.append(WSConstants.URL_EDIT_NICKNAME);
						urlbuffer.append("?"+WSConstants.QUERY_USER_TOKEN+"="+us.getToken());
						List<NameValuePair> postparam=new ArrayList<NameValuePair>();
						String	oldnickname=us.getLoginUserInfo().getNickname();
						String	changeNickName=""+text_user_name.getText();
						// The nickname is sent only if it differs from the stored one, ignoring
						// case. The sign is always sent, so a request is never empty.
						if(!StringUtils.equalsIgnoreCase(oldnickname, changeNickName)){
							postparam.add(new BasicNameValuePair("nickname",changeNickName));
						}						
						postparam.add(new BasicNameValuePair("sign",""+text_self_sign.getText()));
						String resp=http.doPost(urlbuffer.toString(), postparam);
						
						SimpleHttpResp respPck=JsonHelper.toObject(resp, SimpleHttpResp.class);
						if(respPck.getStatus().equalsIgnoreCase("200")){
							edit=true;
							us.updateNickName(""+text_user_name.getText());
							// Because the two sign fields are one view, this stores the edited
							// sign text.
							us.updateUserSign(""+text_user_sign.getText());
							
							EventBus.getDefault().post(new UserInfoChangeEvent());
						}
						
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					return edit;
				}

				@Override
				protected void onPostExecute(Boolean ischange) {
					 try {	
						 if(ischange){
							 Toast.makeText(PersonalInfoAcitity.this,"修改用户信息成功!",Toast.LENGTH_LONG).show();
						 }else{
							 Toast.makeText(PersonalInfoAcitity.this,"修改用户信息失败!",Toast.LENGTH_LONG).show();
						 }
						 mypd.dismiss();
						 // Whether or not the edit worked, the name field is reset to the session
						 // nickname. After a failure the old name comes back, while the sign keeps
						 // what was typed.
						 UserSession us = UserSession.newInstance(getApplicationContext());
						 String nickname=us.getLoginUserInfo().getNickname();
						 text_user_name.setText(nickname);
					} catch (Exception e) {
						 e.printStackTrace();
					}
				}
			};
			editTask.execute();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View bt) {
		try {
			// Entering edit mode makes both fields focusable; the sign field requests focus last,
			// so it keeps it. Leaving edit mode starts the submit task and then locks both fields.
			editmode=!editmode;
		
			if(editmode){
				edit_label.setText("完成");
				text_user_name.setFocusable(true); 
				text_user_name.setFocusableInTouchMode(true);
				text_user_name.requestFocusFromTouch();
				text_self_sign.setFocusable(true); 
				text_self_sign.setFocusableInTouchMode(true);
				text_self_sign.requestFocusFromTouch();
			}else{
				editUserInfo();
				edit_label.setText("编辑");
				text_user_name.setFocusable(false);
				text_user_name.setFocusableInTouchMode(false);
				text_self_sign.setFocusable(false);
				text_self_sign.setFocusableInTouchMode(false);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	

}
