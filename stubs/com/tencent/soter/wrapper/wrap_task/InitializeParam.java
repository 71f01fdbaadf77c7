/* Stand-in for Tencent Soter's init parameters (com.tencent.soter.wrapper.wrap_task.InitializeParam):
 * the support-check network wrapper and the business scenes. */
package com.tencent.soter.wrapper.wrap_task;

import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

public class InitializeParam {

    private final IWrapGetSupportNet getSupportNetWrapper;
    private final int[] scenes;

    private InitializeParam(IWrapGetSupportNet getSupportNetWrapper, int[] scenes) {
        this.getSupportNetWrapper = getSupportNetWrapper;
        this.scenes = scenes;
    }

    public IWrapGetSupportNet getGetSupportNetWrapper() {
        return getSupportNetWrapper;
    }

    public int[] getScenes() {
        return scenes;
    }

    public static class InitializeParamBuilder {

        private IWrapGetSupportNet getSupportNetWrapper;
        private int[] scenes = new int[0];

        public InitializeParamBuilder setGetSupportNetWrapper(IWrapGetSupportNet wrapper) {
            this.getSupportNetWrapper = wrapper;
            return this;
        }

        public InitializeParamBuilder setScenes(int... scenes) {
            this.scenes = scenes;
            return this;
        }

        public InitializeParam build() {
            return new InitializeParam(getSupportNetWrapper, scenes);
        }
    }
}
