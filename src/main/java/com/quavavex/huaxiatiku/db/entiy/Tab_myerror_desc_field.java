/*
 * Wraps a single subject value and converts it to and from JSON through JsonHelper.
 */
package com.quavavex.huaxiatiku.db.entiy;

import com.google.gson.annotations.Expose;
import com.quavavex.huaxiatiku.utils.JsonHelper;

/** 字段描述 */
public class Tab_myerror_desc_field {
	
	@Expose private String subject = null;          //科目
	
	public static String toJson(Tab_myerror_desc_field source) {
		return JsonHelper.encodeToJson(source);
	}

	
	/**
	 * Returns null instead of throwing when conversion fails for any reason; the stack trace is
	 * only printed.
	 */
	public static Tab_myerror_desc_field fromJson(String json) {
		Tab_myerror_desc_field field = null;
		try {
			field = JsonHelper.toObject(json, Tab_myerror_desc_field.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return field;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
}
