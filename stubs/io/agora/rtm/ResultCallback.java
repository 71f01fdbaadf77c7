/* Stand-in for the Agora RTM 1.x result callback (io.agora.rtm), which no registry serves. */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
