/*
 * Takes a string payload and a CallBackFunction for returning a reply string.
 */
package com.belvodor.tourist.jsbridge;

public interface BridgeHandler {
	
	void handler(String data, CallBackFunction function);

}
