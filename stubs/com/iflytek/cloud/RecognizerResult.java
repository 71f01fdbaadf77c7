/* Stand-in for the iFlytek speech SDK dictation result (com.iflytek.cloud), which no registry serves: the JSON text
 * it is made with. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
