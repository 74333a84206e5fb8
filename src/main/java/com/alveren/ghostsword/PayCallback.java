/*
 * Holds a product index and, when a result map's "result" entry is "success" or "pass", credits
 * that index through the handler's activity.
 */
package com.alveren.ghostsword;

import java.util.Map;

class PayCallback {
    final GameActivityHandler handler;
    private final int nIndex;
	PayCallback(GameActivityHandler handler, int nIndex) {
        this.handler = handler;
        this.nIndex = nIndex;
    }

    public void pay(Map resultInfo) {
    	String result = (String) resultInfo.get("result");
    	if("success".equals(result) || "pass".equals(result)) {
    		handler.mActivity.handlePaySuccess(nIndex);    		
    	}
    }
}
