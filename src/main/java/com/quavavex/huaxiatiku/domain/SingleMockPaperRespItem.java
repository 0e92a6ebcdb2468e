/*
 * Details of one mock paper as Gson reads them: id, name, byte size, download link, MD5, two
 * category ids and update time, each held as a string with no parsing or checks.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 单个模拟卷的详细信息
 */
public class SingleMockPaperRespItem {
	/**
	 * 模拟卷编号
	 */
	@Expose
	private String juan_id = null;

	/**
	 * 试卷的名字
	 */
	@Expose
	private String juan_name = null;

	/**
	 * 表示模拟卷的大小，单位字节
	 */
	@Expose
	private String juanSize = null;

	/**
	 * 模拟考卷下载地址
	 */
	@Expose
	private String juanLink = null;

	/**
	 * 表示模拟卷下载对应的MD5值；
	 */
	@Expose
	private String juanMD5 = null;

	/**
	 * 表示再服务器中一级分类
	 */
	@Expose
	private String cat_id = null;

	/**
	 * 表示在服务器中的二级分类
	 */
	@Expose
	private String cat_id_2 = null;

	/**
	 * 云服务更新的时间
	 */
	@Expose
	private String juanUpdatetime = null;

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	public String getJuan_name() {
		return juan_name;
	}

	public void setJuan_name(String juan_name) {
		this.juan_name = juan_name;
	}

	/**
	 * juanSize holds the byte count as text, so arithmetic or comparison needs the caller to parse
	 * it first; a missing value stays null.
	 */
	public String getJuanSize() {
		return juanSize;
	}

	public void setJuanSize(String juanSize) {
		this.juanSize = juanSize;
	}

	public String getJuanMD5() {
		return juanMD5;
	}

	public void setJuanMD5(String juanMD5) {
		this.juanMD5 = juanMD5;
	}

	/**
	 * cat_id and cat_id_2 carry the same names as the pair LocalTikuListItem uses for equality.
	 */
	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_id_2() {
		return cat_id_2;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}

	public String getJuanUpdatetime() {
		return juanUpdatetime;
	}

	public void setJuanUpdatetime(String juanUpdatetime) {
		this.juanUpdatetime = juanUpdatetime;
	}

	public String getJuanLink() {
		return juanLink;
	}

	public void setJuanLink(String juanLink) {
		this.juanLink = juanLink;
	}

}
