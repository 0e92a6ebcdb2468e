/*
 * Starts the system installer for the local APK at url through an ACTION_VIEW intent that carries
 * the package MIME type.
 */
package com.quavavex.huaxiatiku.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装下载好的APK
 */
public class PkgInstaller {

	/**
	 * APK的本地路径
	 */
	private String url = null;

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 打开系统安装界面；context 可以是 application context
	 */
	public void install(Context ctx) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// url is a filesystem path wrapped with Uri.fromFile, not a web address.
		install.setDataAndType(Uri.fromFile(new File(url)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity, such as the application context, start
		// the installer screen.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(install);
	}

}
