/*
 * Parses the update descriptor with dom4j: fromXml reads the whole stream, takes the trimmed text
 * of the root's version and download_url children, and keeps both as strings.
 */
package com.quavavex.huaxiatiku.domain;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 应用升级信息，读自 softwareupdate.xml：
 * &lt;update&gt;&lt;version&gt;N&lt;/version&gt;&lt;download_url&gt;URL&lt;/download_url&gt;&lt;/update&gt;
 */
public class AppUpdateInfo {

	private String version = null;

	private String download_url = null;

	/**
	 * 解析升级XML
	 */
	public static AppUpdateInfo fromXml(InputStream input) throws Exception {
		SAXReader sr = new SAXReader();
		Document document = sr.read(input);
		Element root = document.getRootElement();
		AppUpdateInfo info = new AppUpdateInfo();
		// elementTextTrim returns null when the child element is missing, so either field may come
		// back null; version stays text and is not parsed as a number.
		info.version = root.elementTextTrim("version");
		info.download_url = root.elementTextTrim("download_url");
		return info;
	}

	public String getVersion() {
		return version;
	}

	public String getDownload_url() {
		return download_url;
	}

}
