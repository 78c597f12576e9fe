/*
 * Stand-in for the MM billing SDK (mm.purchasesdk), which no package registry serves; see README.md.
 * It bills nothing: every order is answered unpaid, unless a test's own call to setAnswer has given
 * the answer for that one order.
 */
package mm.purchasesdk;

import android.app.Activity;

import java.util.HashMap;

public class Purchase {
	/** The answer to an order that nobody paid: not a code that MMPurchaseHandle takes as paid. */
	public static final String UNPAID = "unpaid";
	
	private static Purchase instance = null;
	
	private String appId;
	private String appKey;
	private String answerPayCode;
	private String answerOrderNo;
	private String answerCode;
	
	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}
	
	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
	
	public void init(Activity activity, OnPurchaseListener listener) {
		listener.onInitFinish(appId != null && appKey != null ? "initialised" : "no app info");
	}
	
	/**
	 * For tests only: the next order of this pay code and order number is answered with code.
	 */
	public static void setAnswer(String payCode, String orderNo, String code) {
		Purchase purchase = getInstance();
		purchase.answerPayCode = payCode;
		purchase.answerOrderNo = orderNo;
		purchase.answerCode = code;
	}
	
	public void order(Activity activity, String payCode, int count, String orderNo, boolean option, OnPurchaseListener listener) {
		String code = UNPAID;
		if (payCode != null && payCode.equals(answerPayCode) && orderNo != null && orderNo.equals(answerOrderNo)) {
			code = answerCode;
			answerPayCode = null;
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("payCode", payCode);
		result.put("orderNo", orderNo);
		result.put("count", count);
		listener.onBillingFinish(code, result);
	}
}
