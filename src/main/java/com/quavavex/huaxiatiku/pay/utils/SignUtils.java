/*
 * Signs order text with an RSA private key using SHA1WithRSA; the key comes in as base64 and the
 * signature goes out as base64.
 */
package com.quavavex.huaxiatiku.pay.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * 订单签名
 */
public class SignUtils {

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 用PKCS#8格式(base64)的RSA私钥对内容签名，返回base64的签名
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet,
			// so a key pasted with newlines still decodes.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64
					.getMimeDecoder().decode(privateKey));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(
					keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// The content is signed as its UTF-8 bytes, so whoever verifies the signature must
			// hash the same encoding.
			signature.update(content.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			// Every failure, such as bad base64, an unreadable key or null content, surfaces as an
			// unchecked IllegalArgumentException with the cause kept.
			throw new IllegalArgumentException("RSA sign failed", e);
		}
	}

}
