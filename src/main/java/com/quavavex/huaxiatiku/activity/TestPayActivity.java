/*
 * Starts a one-cent test payment for the logged-in user through the Alipay helper, with a fixed
 * seller, description and subject. The result comes back asynchronously as a message to mHandler.
 * That handler is created while the activity is being constructed on the main thread, so its
 * toasts run on the UI thread. Message code 1 carries the raw result string to parse, code 2
 * carries a check result shown as-is, and any other code is ignored.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.pay.Alipay;
import com.quavavex.huaxiatiku.pay.OrderInfo;
import com.quavavex.huaxiatiku.pay.utils.PayResult;

public class TestPayActivity extends BaseActivity {

	@ViewInject(R.id.bt_paylittle)
	Button paybutton = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// msg.obj is assumed to be a String for code 1; any other type would fail the
				// cast.
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(TestPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(TestPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(TestPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case 2: {
				Toast.makeText(TestPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paytest);
		init();
	}

	@OnClick(R.id.bt_paylittle)
	public void onPayLittleClick(View button) {

		try {
			String seller = "seller@shop.example";

			Alipay pay = new Alipay();

			OrderInfo payorder = new OrderInfo();
			payorder.setCommodityDesc("一包见效");
			payorder.setCommoditySubject("二逼口服剂");
			UserSession us = UserSession.newInstance(this);
			// The trade number is built from the login user id and the fixed item key, so each
			// user's orders for this item share that id/key pair.
			payorder.setTraderNo(Alipay.buildTraderNo(us.getLoginUserId(),"item1"));
			payorder.setPrice("0.01");

			// The handler is passed in so the payment outcome is reported through handleMessage
			// rather than returned here.
			pay.buyOnActivity(this, seller, payorder, mHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void init() {
		try {
			ViewUtils.inject(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
