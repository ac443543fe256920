package com.belvodor.tourist.jsbridge;

/**
 * 默认处理：answers any message no named handler takes.
 */
public class DefaultHandler implements BridgeHandler {

	@Override
	public void handler(String data, CallBackFunction function) {
		// Gives the page callback a fixed reply so it is always answered. A null function is
		// skipped.
		if (function != null) {
			function.onCallBack("DefaultHandler response data");
		}
	}
}
