/*
 * Sends a string, optionally with a CallBackFunction to receive a response.
 */
package com.belvodor.tourist.jsbridge;

public interface WebViewJavascriptBridge {
	
	void send(String data);
	void send(String data, CallBackFunction responseCallback);
	
}
