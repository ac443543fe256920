// Stand-in for the EaseMob chat SDK (an outside chat service, not reachable here): the result
// callback of its calls.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
