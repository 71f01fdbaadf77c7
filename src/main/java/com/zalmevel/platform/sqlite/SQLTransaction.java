package com.zalmevel.platform.sqlite;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

/**
 * Look-ups of people for the message layer, from the user table RCT_USER of the message
 * database and the kit's user cache.
 */
public class SQLTransaction {

    private static SQLTransaction sqlTransaction;

    public static synchronized SQLTransaction getInstance() {
        if (sqlTransaction == null) {
            sqlTransaction = new SQLTransaction();
        }
        return sqlTransaction;
    }

    /**
     * The name to show for the user id (without the "|ryudid" part): the remark name, else the
     * user name of RCT_USER, else the name in the user cache; "" when none is known.
     */
    public String queryNameByID(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return "";
        }
        String fullId = userId + "|" + RongContext.getRyudid();
        if (RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase() != null) {
            ArrayList<Map<String, String>> rows = RongIM_DBHelper.getRongIM_DBHelper().queryBySql("select remark_name, user_name from RCT_USER where user_id = ? or user_id = ?", new String[]{userId, fullId});
            String userName = null;
            for (Map<String, String> row : rows) {
                if (StringUtil.isNotEmpty(row.get("remark_name"))) {
                    return row.get("remark_name");
                }
                if (userName == null && StringUtil.isNotEmpty(row.get("user_name"))) {
                    userName = row.get("user_name");
                }
            }
            if (userName != null) {
                return userName;
            }
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(fullId);
        if (userInfo == null) {
            userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        }
        return userInfo != null && StringUtil.isNotEmpty(userInfo.getName()) ? userInfo.getName() : "";
    }
}
