/*
 * Single-method callback that receives one result string.
 */
package com.belvodor.tourist.jsbridge;

/**
 * JavaScript调用Java方法 将执行结果通过这个回调返回给java层代码
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
