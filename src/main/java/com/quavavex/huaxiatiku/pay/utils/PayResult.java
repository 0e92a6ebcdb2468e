/*
 * Splits a raw payment result string into resultStatus and result using one regex and ignores
 * memo; a null input leaves both null.
 */
package com.quavavex.huaxiatiku.pay.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果，解析 resultStatus={..};memo={..};result={..}（memo 不用）
 */
public class PayResult {

	/**
	 * The lazy value ends only at a } that is followed by ;key={ or by the end of input, so braces
	 * inside a value are kept: "resultStatus={9000};memo={};result={a}b}" gives result "a}b".
	 * DOTALL lets a value span line breaks.
	 */
	private static final Pattern PART = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)",
			Pattern.DOTALL);

	/**
	 * "9000" 成功，"8000" 处理中
	 */
	private String resultStatus = null;

	private String result = null;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult);
		// A key that appears again overwrites the earlier value, and a key never found stays null.
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
