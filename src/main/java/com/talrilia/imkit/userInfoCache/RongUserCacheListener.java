package com.talrilia.imkit.userInfoCache;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

/**
 * Posts each changed user or discussion on the kit's event bus, so that the lists showing it
 * refresh.
 */
public class RongUserCacheListener implements RongUserInfoManager.IRongCacheListener {

    @Override
    public void onUserInfoUpdated(UserInfo info) {
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().post(info);
        }
    }

    @Override
    public void onDiscussionUpdated(Discussion discussion) {
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().post(discussion);
        }
    }
}
