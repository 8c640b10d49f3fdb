/* Stand-in for the SY platform SDK's callback (see SySDK). */
package com.sy.sdk;

public interface SyCallbackListener<T> {
    void callback(int state, T obj);
}
