/* Stand-in for part of the UKey seal helper (com.elnevel), whose sources the app lacks: the seal image
 * cached for one UKey (Base64 data, name, file length). */
package com.elnevel.bean;

public class UkeyModel {
    private String sealData;
    private String sealName;
    private int sealFileLen;

    public void setSealModel(String sealData, String sealName) {
        this.sealData = sealData;
        this.sealName = sealName;
    }

    public void setSealFileLen(int sealFileLen) {
        this.sealFileLen = sealFileLen;
    }
}
