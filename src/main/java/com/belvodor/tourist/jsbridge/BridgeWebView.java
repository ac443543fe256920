package com.belvodor.tourist.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a small JS bridge. The page sees window.WebViewJavascriptBridge with
 * callHandler(name, data, callback) and registerHandler(name, fn) (a shim injected after each
 * page load, on top of the Java object "AndroidBridge"). callHandler reaches the Java handler
 * registered under that name, or the default handler; the handler's answer goes back to the
 * page's callback. send(...) calls the page's own handler "_default".
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	private static final String JS_OBJECT = "AndroidBridge";

	/**
	 * The shim returns early if it already exists, so injecting it again after every page finish
	 * keeps pending callbacks. Page callback ids look like 'cb_1'. A reply is sent to Java only
	 * when the id is non-empty. The page's send() uses handler name '', which Java routes to the
	 * default handler.
	 */
	private static final String BRIDGE_JS = "javascript:(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var cbs={},hs={},n=0;"
			+ "window.WebViewJavascriptBridge={"
			+ "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);cbs[id]=cb;}"
			+ "AndroidBridge.callHandler(name,typeof data==='string'?data:JSON.stringify(data),id);},"
			+ "send:function(data,cb){this.callHandler('',data,cb);},"
			+ "registerHandler:function(name,fn){hs[name]=fn;},"
			+ "_onResponse:function(id,data){var cb=cbs[id];if(cb){delete cbs[id];cb(data);}},"
			+ "_onMessage:function(name,data,id){var fn=hs[name]||hs['_default'];"
			+ "if(fn){fn(data,function(r){if(id){AndroidBridge.response(id,typeof r==='string'?r:JSON.stringify(r));}});}}"
			+ "};"
			+ "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
			+ "})();";

	/**
	 * Calls that come from the page are posted to the main thread before they touch these maps.
	 */
	private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	/**
	 * An entry stays here until the page answers with its id.
	 */
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private BridgeHandler defaultHandler = new DefaultHandler();
	private OnScrollListener mOnScrollListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The "java_cb_" prefix keeps ids made here apart from the page's own 'cb_' ids.
	 */
	private long uniqueId = 0;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new JsObject(), JS_OBJECT);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Every new page loses the shim, so it is injected again each time a page finishes
				// loading.
				view.loadUrl(BRIDGE_JS);
			}
		});
	}

	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		// A null handler is ignored. Registering the same name again replaces the earlier handler.
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/**
	 * Hands a message from the page to the handler registered under handlerName (the default
	 * handler when there is none). The handler's answer is passed back to the page callback
	 * callbackId, if any. Runs on the calling thread.
	 */
	public void dispatch(String handlerName, String data, final String callbackId) {
		CallBackFunction function = new CallBackFunction() {
			@Override
			public void onCallBack(String responseData) {
				// An empty or null id means the page passed no callback, so the answer is dropped.
				if (callbackId != null && callbackId.length() > 0) {
					callJs("window.WebViewJavascriptBridge._onResponse(" + quote(callbackId) + ","
							+ quote(responseData) + ")");
				}
			}
		};
		// A null or unknown name falls back to defaultHandler. If that was set to null, the
		// message is dropped.
		BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
		if (handler == null) {
			handler = defaultHandler;
		}
		if (handler != null) {
			handler.handler(data, function);
		}
	}

	public void dispatch(String handlerName, String data) {
		dispatch(handlerName, data, null);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		// If the page registered no "_default" handler, _onMessage does nothing and
		// responseCallback is never called.
		callHandler("_default", data, responseCallback);
	}

	/** Calls the page's handler handlerName; its answer goes to responseCallback. */
	public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
		String id = "";
		if (responseCallback != null) {
			// The id stays "" when there is no callback. The page treats that as "no reply
			// wanted".
			id = "java_cb_" + (++uniqueId);
			responseCallbacks.put(id, responseCallback);
		}
		// The guard makes calls sent before the shim is injected do nothing, rather than throw in
		// the page.
		callJs("window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._onMessage(" + quote(handlerName)
				+ "," + quote(data) + "," + quote(id) + ")");
	}

	private void callJs(final String script) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:" + script);
			}
		};
		// loadUrl must run on the UI thread, so calls from other threads are posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	/**
	 * Builds a single-quoted JS string literal, or a bare null. Backslash, quote, CR, LF and
	 * U+2028/U+2029 are escaped because they would end or break a JS string literal. Example: a'b
	 * becomes 'a\'b'.
	 */
	private static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.append('\'').toString();
	}

	/** The object the page calls; its calls arrive on a background thread and move to the UI thread. */
	private class JsObject {

		@JavascriptInterface
		public void callHandler(final String handlerName, final String data, final String callbackId) {
			// JavascriptInterface methods run on a WebView background thread. Posting keeps
			// handlers and the maps on the main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(handlerName, data, callbackId);
				}
			});
		}

		@JavascriptInterface
		public void response(final String callbackId, final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// remove makes each callback fire at most once. Unknown or repeated ids are
					// ignored.
					CallBackFunction f = responseCallbacks.remove(callbackId);
					if (f != null) {
						f.onCallBack(data);
					}
				}
			});
		}
	}

	public void setmOnScrollListener(OnScrollListener listener) {
		this.mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrolled(l, t, oldl, oldt);
			// Scrolling down hides the page's bars, scrolling up shows them; end = reached the bottom.
			float contentHeight = getContentHeight() * getScale();
			boolean end = contentHeight > 0 && t + getHeight() >= contentHeight - 1;
			// show is true when scrolling up or sitting at the very top.
			mOnScrollListener.showOrHide(t < oldt || t == 0, end);
		}
	}

	/**
	 * 滚动监听
	 */
	public interface OnScrollListener {
		void showOrHide(boolean show, boolean end);

		void onScrolled(int l, int t, int oldl, int oldt);
	}
}
