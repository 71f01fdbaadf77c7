/* Stand-in for Tencent Soter's process callback (com.tencent.soter.wrapper.wrap_callback). */
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T> {

    void onResult(T result);
}
