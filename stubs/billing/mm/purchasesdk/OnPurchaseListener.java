/*
 * Stand-in for the MM billing SDK's listener (mm.purchasesdk), which no package registry serves.
 * Written from what MMPurchaseHandle implements; see README.md.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();
	
	void onAfterDownload();
	
	void onBeforeApply();
	
	void onBeforeDownload();
	
	void onBillingFinish(String code, HashMap<String, Object> result);
	
	void onInitFinish(String code);
	
	void onQueryFinish(String code, HashMap<String, Object> result);
	
	void onUnsubscribeFinish(String code);
}
