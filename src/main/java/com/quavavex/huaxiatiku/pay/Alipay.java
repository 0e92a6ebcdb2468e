/*
 * Builds a signed payment request for the Alipay SDK and runs it off the calling thread.
 * loadConfig must run first: it fills the static partner, key and seller fields that getOrderInfo
 * and sign read. buyOnActivity then builds the order string, RSA-signs it, URL-encodes only the
 * signature and appends it with the sign type. It hands the result to PayTask on a new thread,
 * which posts the raw result string to the caller's Handler. Exceptions are printed and swallowed,
 * so if building or signing fails the Handler gets no message.
 */
package com.quavavex.huaxiatiku.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.quavavex.huaxiatiku.pay.utils.SignUtils;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.io.InputStream;
import java.net.URLEncoder;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class Alipay {

	public static final int SDK_CHECK_FLAG = 2;

	/**
	 * Used as Message.what on the message that carries the PayTask result string back to the
	 * caller's Handler.
	 */
	public static final int SDK_PAY_FLAG = 1;

	private static String APPID = null;
	private static String ORDER_TIME_OUT = "30M";
	// 商户收款账号
	private static String DEFAULT_SELLER_ID = "";
	/**
	 * Filled by loadConfig, but buyOnActivity takes the seller id as a parameter instead of
	 * reading this field.
	 */
	public static String SELLER_ID = null;
	// 商户PID
	private static String PARTNER = null;
	// 商户私钥，pkcs8格式
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static String RSA_PUBLIC = "";

	public static String SIGN_ALGORITHM = "RSA";

	/**
	 * Formats "order_<payUser>_<commodityId>_<millis>", so user "u1" and commodity "9" at millis
	 * 12345 give "order_u1_9_12345". The same user and commodity in the same millisecond give the
	 * same number.
	 */
	public static String buildTraderNo(String payUser, String commodityId) {
		String out_trader_no = null;

		try {
			String temp = "order_%s_%s_%s";
			String mytime = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
			out_trader_no = String.format(temp, payUser, commodityId, mytime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return out_trader_no;
	}

	/**
	 * All elements are looked up before any field is assigned, and a missing element makes its
	 * getText throw. For example, with no sellerid element, PARTNER, RSA_PRIVATE and RSA_PUBLIC
	 * are updated but SELLER_ID keeps its old value.
	 */
	public static void loadConfig(Context ctx) {
		try {
			InputStream is = ctx.getAssets().open("paycfg/alicfg.xml");
			SAXReader sr = new SAXReader();
			Document dox = sr.read(is);
			Element root = dox.getRootElement();
			Node panterNode = root.element("panter");
			Node certificateNode = root.element("certificate_pkcs8");
			Node publicKeyNode = root.element("public_key");
			Node sellerNode = root.element("sellerid");
			PARTNER = panterNode.getText();
			RSA_PRIVATE = certificateNode.getText();
			RSA_PUBLIC = publicKeyNode.getText();
			SELLER_ID = sellerNode.getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void buyOnActivity(final Activity workActivity, String seller, final OrderInfo orderCfg, final Handler callback) {
		try {

			String orderInfo = getOrderInfo(orderCfg, seller);

			// 对订单做RSA 签名
			String sign = sign(orderInfo);
			sign = URLEncoder.encode(sign, "UTF-8");

			// 仅需对sign 做URL编码
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

			// PayTask.pay blocks until the payment flow ends, so it runs on its own thread and the
			// Handler delivers the result on the Handler's thread.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(workActivity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					callback.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins quoted key="value" pairs with "&" in a fixed order. The signature covers exactly this
	 * string, so any change here changes what is signed. Subject and body both carry the Base64 of
	 * the description's bytes in the platform default charset.
	 */
	private String getOrderInfo(OrderInfo payOrder, String seller) {
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo = orderInfo + "&seller_id=\"" + seller + "\"";
		orderInfo = orderInfo + "&out_trade_no=\"" + payOrder.getTraderNo() + "\"";
		String bodyb64 = Base64.encodeToString(payOrder.getCommodityDesc().getBytes(), Base64.DEFAULT);
		orderInfo = orderInfo + "&subject=\"" + bodyb64 + "\"";
		orderInfo = orderInfo + "&body=\"" + bodyb64 + "\"";
		orderInfo = orderInfo + "&total_fee=\"" + payOrder.getPrice() + "\"";
		orderInfo = orderInfo + "&notify_url=\"" + WSConstants.URL_BUY_PAPER_NOTIFY + "\"";
		orderInfo = orderInfo + "&service=\"mobile.securitypay.pay\"";
		orderInfo = orderInfo + "&payment_type=\"1\"";
		orderInfo = orderInfo + "&_input_charset=\"utf-8\"";
		orderInfo = orderInfo + "&it_b_pay=\"" + ORDER_TIME_OUT + "\"";
		orderInfo = orderInfo + "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	public String getSignType() {
		return "sign_type=\"" + SIGN_ALGORITHM + "\"";
	}

	private String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}
}
