// Stand-in for China Mobile's MM billing SDK (mm.purchasesdk), which can't be had here.
// No billing service is reached: every order answers unpaid, unless a test's own call
// of answerPaid(true) makes it answer paid with the paycode ordered.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;
	private static final Purchase instance = new Purchase();
	private static boolean paid = false;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: makes the following orders answer paid (or unpaid again). */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		default:
			return "未付费（计费服务替身，代码 " + code + "）";
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(NOT_PAID, null);
			return;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(ORDER_OK, result);
	}
}
