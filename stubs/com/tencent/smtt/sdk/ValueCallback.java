/*
 * Stand-in for the X5 browser SDK's ValueCallback.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
	void onReceiveValue(T value);
}
