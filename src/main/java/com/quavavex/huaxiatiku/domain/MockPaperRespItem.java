/*
 * One mock exam entry as Gson reads it: price, download link, size, MD5, three ids, name, purchase
 * flag and update time, all kept as strings. Nothing converts or checks them, so a caller needing
 * numbers or a hash comparison parses the text itself.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

public class MockPaperRespItem {

	/**
	 * 1，表示已经购买，0,表示未购买
	 */
	public static String FLAG_IS_BUY = "1";
	/**
	 * is_buy is a string, so it is compared with FLAG_IS_BUY or FLAG_NO_BUY as text; a value that
	 * is neither, or null, matches no flag.
	 */
	public static String FLAG_NO_BUY = "0";

	@Expose
	private String juan_price = null;

	/**
	 * mockexamMD5 and mockexamSize arrive as text next to mockexamLink; no method here downloads a
	 * file or checks one against them.
	 */
	@Expose
	private String mockexamMD5 = null;

	@Expose
	private String mockexamSize = null;

	@Expose
	private String mockexamID_2 = null;

	@Expose
	private String mockexamID_1 = null;

	@Expose
	private String mockexamLink = null;

	@Expose
	private String mockexamID = null;

	@Expose
	private String mockexamName = null;

	/**
	 * 是否已买
	 */
	@Expose
	private String is_buy = null;

	/**
	 * 更新时间
	 */
	@Expose
	private String mockexamUpdatetime = null;

	public String getIs_buy() {
		return is_buy;
	}

	public String getJuan_price() {
		return juan_price;
	}

	public String getMockexamID() {
		return mockexamID;
	}

	public String getMockexamID_1() {
		return mockexamID_1;
	}

	public String getMockexamID_2() {
		return mockexamID_2;
	}

	public String getMockexamLink() {
		return mockexamLink;
	}

	public String getMockexamMD5() {
		return mockexamMD5;
	}

	public String getMockexamName() {
		return mockexamName;
	}

	public String getMockexamSize() {
		return mockexamSize;
	}

	public String getMockexamUpdatetime() {
		return mockexamUpdatetime;
	}

	public void setIs_buy(String is_buy) {
		this.is_buy = is_buy;
	}

	public void setJuan_price(String juan_price) {
		this.juan_price = juan_price;
	}

	public void setMockexamID(String mockexamID) {
		this.mockexamID = mockexamID;
	}

	public void setMockexamID_1(String mockexamID_1) {
		this.mockexamID_1 = mockexamID_1;
	}

	public void setMockexamID_2(String mockexamID_2) {
		this.mockexamID_2 = mockexamID_2;
	}

	public void setMockexamLink(String mockexamLink) {
		this.mockexamLink = mockexamLink;
	}

	public void setMockexamMD5(String mockexamMD5) {
		this.mockexamMD5 = mockexamMD5;
	}

	public void setMockexamName(String mockexamName) {
		this.mockexamName = mockexamName;
	}

	public void setMockexamSize(String mockexamSize) {
		this.mockexamSize = mockexamSize;
	}

	public void setMockexamUpdatetime(String mockexamUpdatetime) {
		this.mockexamUpdatetime = mockexamUpdatetime;
	}

}
