/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the seal-use
 * authorisation the use screen works on (counts, ids, seal and auth details). */
package com.lorsalia.sdk.ui;

import java.io.Serializable;

public class QYSUsingInfo implements Serializable {
    public boolean emergency;
    public int leftCount;
    public boolean longPressed;
    public String sealAuthId;
    public String sealId;
    public int photoDelay;
    public SealDetail sealDetail;
    private int totalCount;
    private String batchId;
    private AuthDetail authDetail;

    public int getTotalCount() {
        return totalCount;
    }

    public String getBatchId() {
        return batchId;
    }

    public AuthDetail getAuthDetail() {
        return authDetail;
    }

    public static class SealDetail implements Serializable {
        private Seal seal;

        public Seal getSeal() {
            return seal;
        }
    }

    public static class Seal implements Serializable {
        private boolean closeMotionDetection;

        public boolean isCloseMotionDetection() {
            return closeMotionDetection;
        }
    }

    public static class AuthDetail implements Serializable {
        private Auth auth;

        public Auth getAuth() {
            return auth;
        }
    }

    public static class Auth implements Serializable {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
