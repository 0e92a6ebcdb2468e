/*
 * One node in a tree of past-exam categories, holding an id, title, status, topic count, expand
 * and finish flags, paper counts, a finishRate array and a list of child categories of the same
 * type. getSummary is the only computed value: it reports how many direct children are finished
 * out of how many children there are.
 */
package com.quavavex.huaxiatiku.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取真题的分类
 */
public class ZhentiCategory {

	/**
	 * 默认是否展开
	 */
	private boolean expand = false;

	/**
	 * 分类的id
	 */
	private String cid = null;

	/**
	 * 刷题的状态
	 */
	private String status = null;

	/**
	 * 按钮的题目名字
	 */
	private String title = null;

	/**
	 * 总题目数量
	 */
	private long topictotal = 0;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getTopictotal() {
		return topictotal;
	}

	public void setTopictotal(long topictotal) {
		this.topictotal = topictotal;
	}

	/**
	 * subcategorys starts as an empty ArrayList, so a fresh node summarizes as "--/--" until
	 * children are added or a non-empty list is set.
	 */
	public List<ZhentiCategory> getSubcategorys() {
		return subcategorys;
	}

	public void setSubcategorys(List<ZhentiCategory> subcategorys) {
		this.subcategorys = subcategorys;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 下层的分类
	 */
	private List<ZhentiCategory> subcategorys = new ArrayList<ZhentiCategory>();

	/**
	 * 试卷总数及已完成的试卷数
	 */
	private int juantotal = 0;
	private int finishjuantotal = 0;

	public int getJuantotal() {
		return juantotal;
	}

	public void setJuantotal(int juantotal) {
		this.juantotal = juantotal;
	}

	public int getFinishjuantotal() {
		return finishjuantotal;
	}

	public void setFinishjuantotal(int finishjuantotal) {
		this.finishjuantotal = finishjuantotal;
	}

	/**
	 * 下层分类中已完成数/总数，没有下层分类时为"--/--"
	 */
	public String getSummary() {
		String summary = null;
		try {
			// A null or empty subcategorys list gives "--/--".
			if (this.subcategorys != null && !this.subcategorys.isEmpty()) {
				// These locals shadow the juantotal and finishjuantotal fields; getSummary neither
				// reads nor updates those fields, and counts only direct children by their own
				// isfinish, ignoring grandchildren.
				int juantotal = this.getSubcategorys().size();
				int finishjuantotal = 0;
				for (ZhentiCategory zhentiCategory : this.getSubcategorys()) {
					if (zhentiCategory.isfinish) {
						finishjuantotal++;
					}
				}
				// For example, three children of which two are finished give "2/3".
				summary = String.format("%d/%d", finishjuantotal, juantotal);
			} else {
				summary = "--/--";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return summary;
	}

	/**
	 * 是否完成
	 */
	private boolean isfinish = false;

	public boolean isIsfinish() {
		return isfinish;
	}

	public void setIsfinish(boolean isfinish) {
		this.isfinish = isfinish;
	}

	private Long[] finishRate = null;

	public Long[] getFinishRate() {
		return finishRate;
	}

	public void setFinishRate(Long[] finishRate) {
		this.finishRate = finishRate;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

}
