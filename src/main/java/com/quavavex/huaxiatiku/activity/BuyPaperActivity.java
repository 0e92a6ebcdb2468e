/*
 * Shows the name and price of a paper passed in the launching intent. On confirm, it builds an
 * order and hands it, with buyHandler, to the Alipay trader. The order holds a JSON description of
 * user, paper and two category ids, the paper name as subject, the price, and a trade number built
 * from user and paper ids. Payment results come back as messages to buyHandler. Success or a
 * definite failure sets a result code and closes the screen, while a pending result only shows a
 * toast and leaves it open. The caller reads these codes as the activity result.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.domain.MockExaminationPaper;
import com.quavavex.huaxiatiku.pay.Alipay;
import com.quavavex.huaxiatiku.pay.OrderInfo;
import com.quavavex.huaxiatiku.pay.utils.PayResult;
import com.quavavex.huaxiatiku.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

/*
 * 购买试卷
 * */
public class BuyPaperActivity extends BaseActivity {
	/**
	 * Intent extra key under which the caller must put a serializable MockExaminationPaper.
	 */
	public static String EXTRA_KEY_PAPER_INFO = "extra_paper_info";

	/**
	 * Passed to setResult, so the launching activity receives them in onActivityResult.
	 */
	public static int RESP_CODE_PAY_SUCCESS = 10081;
	public static int RESP_CODE_PAY_FAIL = 10082;

	private MockExaminationPaper paperinfo = null;

	@ViewInject(R.id.top_title)
	TextView toptitle = null;
	/**
	 * A Handler made with no arguments binds to the main thread's looper, so handleMessage runs on
	 * the UI thread, where toasts and finish are allowed.
	 */
	Handler buyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {

				// Message 1 carries the raw result string, which PayResult parses into a status.
				PayResult payResult = new PayResult((String) msg.obj);

				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BuyPaperActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					setResult(BuyPaperActivity.RESP_CODE_PAY_SUCCESS);
					BuyPaperActivity.this.finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyPaperActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(BuyPaperActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						BuyPaperActivity.this.setResult(BuyPaperActivity.RESP_CODE_PAY_FAIL);
						BuyPaperActivity.this.finish();

					}

				}
				break;
			}
			// Message 2 only shows its object as text and sets no result.
			case 2: {
				Toast.makeText(BuyPaperActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@OnClick(R.id.btn_decide_buy)
	public void onDecideBuyClick(View button) {
		// 使用支付宝进行支付
		// 商品名称，商品价格
		try {

			Alipay trader = new Alipay();

			OrderInfo paperOrder = new OrderInfo();

			UserSession us = UserSession.newInstance(this);

			// These four keys become a JSON string stored as the order's description.
			Map<String, String> descprop = new HashMap<String, String>();

			descprop.put("uid", us.getLoginUserId());
			// With no paper extra, paperinfo is null and this call throws; the catch below prints
			// the error and no order is sent.
			descprop.put("paper_id", paperinfo.getPid());
			descprop.put("cat_id", us.getCatid1());
			descprop.put("cat_id_2", us.getCatid2());

			String paperdesc = JsonHelper.encodeJsonAString(descprop);
			paperOrder.setCommodityDesc(paperdesc);

			paperOrder.setCommoditySubject(paperinfo.getName());
			paperOrder.setPrice(paperinfo.getPrice());

			// The trade number comes from the user id and the paper id.
			paperOrder.setTraderNo(Alipay.buildTraderNo(us.getLoginUserId(), paperinfo.getPid()));

			trader.buyOnActivity(this, Alipay.SELLER_ID, paperOrder, buyHandler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@OnClick(R.id.btn_cancel)
	public void onCancelClick(View button) {
		finish();
	}

	@OnClick(R.id.top_back_btn)
	public void onTopBackClick(View button) {
		onBackPressed();
	}

	@ViewInject(R.id.text_paper_name)
	TextView text_paper_name = null;
	@ViewInject(R.id.text_paper_price)
	TextView text_paper_price = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buypaper);

		// 视图初始化
		init();
	}

	private void decodeExtras() {

		try {
			// A missing extra gives null, and a wrong type throws and is printed; either way
			// paperinfo stays null and init skips filling the name and price.
			paperinfo = (MockExaminationPaper) this.getIntent().getSerializableExtra(EXTRA_KEY_PAPER_INFO);
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	private void init() {
		try {
			ViewUtils.inject(this);
			decodeExtras();
			if (paperinfo != null) {
				text_paper_name.setText(paperinfo.getName());
				// Appends 元 to the price's string form, so a price of 9.9 shows as "9.9元".
				text_paper_price.setText(new StringBuilder(String.valueOf(paperinfo.getPrice())).append("元").toString());
			}
			toptitle.setText("购买试卷");
			System.out.println("=======================>试卷信息:" + paperinfo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
