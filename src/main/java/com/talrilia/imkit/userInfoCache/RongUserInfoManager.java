package com.talrilia.imkit.userInfoCache;

import android.content.Context;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user and discussion info the kit shows (names, portraits), cached for the logged-in user.
 * A user not in the cache is asked of the app's UserInfoProvider on a worker thread; every update
 * is reported to the cache listener.
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private IRongCacheListener cacheListener;
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheEnabled = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public static void init(String appKey, IRongCacheListener listener) {
        INSTANCE.cacheListener = listener;
    }

    /**
     * Switches the caches to user userId on the server tagged serverTag: whatever was cached for
     * the previous user is dropped, so lookups start afresh for the new one. The user's folder
     * (files/appKey/[serverTag/]userId, where the message database lives too) is made when missing.
     */
    public static void connectDB(Context context, String userId, String serverTag) {
        INSTANCE.userCache.clear();
        String appKey = com.zalmevel.platform.sqlite.RongIM_DBHelper.appkey;
        new java.io.File(new java.io.File(context.getFilesDir(), serverTag == null ? appKey : appKey + "/" + serverTag), userId).mkdirs();
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getCacheDiscussInfo().clear();
        }
    }

    /** openCache false: every lookup asks the provider again. */
    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean openCache) {
        userInfoProvider = provider;
        cacheEnabled = openCache;
    }

    /**
     * The cached info of userId; when there is none, null is returned and the provider is asked
     * in the background (its answer arrives through setUserInfo and the listener).
     */
    public UserInfo getUserInfo(final String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo userInfo = cacheEnabled ? userCache.get(userId) : null;
        if (userInfo == null && userInfoProvider != null) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    UserInfo fetched = userInfoProvider.getUserInfo(userId);
                    if (fetched != null) {
                        setUserInfo(fetched, userId);
                    }
                }
            });
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo, String userId) {
        if (userInfo == null || userId == null) {
            return;
        }
        userCache.put(userId, userInfo);
        if (cacheListener != null) {
            cacheListener.onUserInfoUpdated(userInfo);
        }
    }

    /**
     * Stores discussion. A discussion built from a notice alone (name only) renames the cached one
     * instead of replacing it.
     */
    public void setDiscussionInfo(Discussion discussion) {
        if (discussion == null || discussion.getId() == null || RongContext.getInstance() == null) {
            return;
        }
        Map<String, Discussion> cache = RongContext.getInstance().getCacheDiscussInfo();
        Discussion cached = cache.get(discussion.getId());
        if (cached != null && discussion.isOnlyUseReciveNotifyMessageEncrptyType()) {
            cached.setName(discussion.getName());
            discussion = cached;
        } else {
            cache.put(discussion.getId(), discussion);
        }
        if (cacheListener != null) {
            cacheListener.onDiscussionUpdated(discussion);
        }
    }

    /** Told of every change of the cached info. */
    public interface IRongCacheListener {
        void onUserInfoUpdated(UserInfo info);

        void onDiscussionUpdated(Discussion discussion);
    }
}
