/*
 * Keeps up to five recently logged-in accounts in the FinalDb user table, and keeps the last login
 * result as a string under the loginResult key through DHSPUtils. saveUser() reads the recent
 * list, clears the table, moves the new account to the front and writes back at most five rows.
 * All database access goes through one lazily opened FinalDb, held by the lazily created single
 * instance.
 */
package com.dalvadex.login.common.db;

import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dalvadex.login.common.db.entities.UserInfo;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * 用户信息存取
 */
public final class UserInfoStore {
    private static UserInfoStore instance;
    private FinalDb userDb;
    private static final int MAX_SAVED_USERS = 5; // 历史账号保存5个

    public static UserInfoStore getInstance() {
        if (instance == null) {
            instance = new UserInfoStore();
        }
        return instance;
    }

    /**
     * Opened on first use with the Context of that call, then reused for every later call.
     */
    private FinalDb getDb(Context context) {
        if (userDb == null) {
            userDb = UserDatabase.open(context);
        }
        return userDb;
    }

    /** 存储当前登录账号 */
    public final boolean saveUser(Context app, UserInfo userInfo) {

        // A null Context returns false. After that, only login types 1, 901 and 902 are kept in
        // the history; any other type returns false without touching the table.
        if (app == null) {
            Log.e("userinfo is null or Context is null");
            return false;
        }
        /* 只保存这几种登录类型的账号 */
        if ((userInfo.getLoginType() != 1) && (userInfo.getLoginType() != 901) && (userInfo.getLoginType() != 902)) {
            Log.d("历史账号不保存当前账号类型 : " + userInfo.getLoginType());
            return false;
        }

        boolean isSaved = false;
        FinalDb userdb = getDb(app);
        // Reads at most five rows, newest time first, before the table is cleared.
        List<UserInfo> users = getRecentUsers(app);
        if ((users != null) && (users.size() > 0)) {

            /* 清空用户表，方便记录插入 */
            clearUsers(app);

            // Only the first row with the same uid is removed, and then the new account goes to
            // index 0.
            Iterator<UserInfo> i = users.iterator();
            while (i.hasNext()) {
                UserInfo info = i.next();
                /* 移除已存在的同一用户 */
                if (info.getUid().equals(userInfo.getUid())) {
                    i.remove();
                    break;
                }
            }
            users.add(0, userInfo);
            /* 保存最近登录5个用户 */
            int maxusers = users.size();
            // With five accounts stored and a new uid, the list holds six entries, so only the
            // first five are written and the last one is dropped. A returning uid gives 4 + 1 = 5
            // entries, all written.
            if (users.size() > MAX_SAVED_USERS) {
                maxusers = MAX_SAVED_USERS;
            }
            int success = 0;
            for (int index = 0; index < maxusers; index++) {
                // The table was already cleared, so a row whose write fails is lost, and the
                // result is true only if every write succeeds. Reads order by the time column, so
                // list position decides only which rows survive.
                isSaved = userdb.addOrUpdate(users.get(index));
                if (isSaved) {
                    success++;
                }
            }
            isSaved = success == maxusers;

        } else {
            // With no stored users, the account is added alone and nothing is cleared.
            isSaved = userdb.addOrUpdate(userInfo);
        }

        Log.e("userinfo add result " + isSaved);

        return isSaved;
    }

    /**
     * 从本地存储中获取最近登录过的用户
     *
     * @param context
     * @return 最近登录的用户列表，Context 为空时返回 null
     */
    public final List<UserInfo> getRecentUsers(Context context) {

        List<UserInfo> users = null;

        if (context != null) {
            // The LIMIT clause is carried inside the order-by text passed to findAll.
            users = getDb(context).findAll(UserInfo.class, "time DESC LIMIT " + MAX_SAVED_USERS);
        } else {
            Log.e("Context is null");
        }
        return users;
    }

    @SuppressWarnings("unused")
    private UserInfo getUserById(Context context, String uid) {

        UserInfo user = null;
        if (context != null) {
            user = getDb(context).findById(uid, UserInfo.class);

        } else {
            Log.e("Context is null");
        }
        return user;
    }

    @SuppressWarnings("unused")
    private void trimOldUsers(Context context) {
        if (context != null) {
            // LIMIT 5,-1 skips the five newest rows, and -1 leaves no upper bound. With eight
            // rows, the three oldest are removed one by one by uid.
            List<UserInfo> users = getDb(context).findAll(UserInfo.class, "time DESC LIMIT " + MAX_SAVED_USERS + ",-1");
            if ((users != null) && (users.size() > 0)) {
                Iterator<UserInfo> i = users.iterator();
                while (i.hasNext()) {
                    UserInfo info = i.next();
                    /* 删除久的记录 */
                    removeUser(context, info.getUid());
                }
            }

        } else {
            Log.e("Context is null");
        }
    }

    /**
     * 清除用户信息
     *
     * @param context
     * @param uid
     */
    public final void removeUser(Context context, String uid) {
        // Only logs when the Context is null or the uid is null or empty.
        if ((context != null) && !TextUtils.isEmpty(uid)) {
            getDb(context).deleteById(UserInfo.class, uid);

        } else {
            Log.e("Context is null or uid is null");
        }
    }

    private void clearUsers(Context context) {
        if (context != null) {
            getDb(context).deleteAll(UserInfo.class);
        } else {
            Log.e("Context is null");
        }
    }

    /**
     * 保存登陆结果
     *
     * @param ctx    Context
     * @param result 保存的登陆结果
     * @return 是否保存成功
     */
    private static boolean saveLoginResult(Context ctx, String result) {

        try {
            // If the result parses and has a non-null userinfo value, that value is replaced by
            // its string form, so a nested object is saved as a JSON string inside the stored
            // JSON.
            JSONObject jobj = DHJsonUtils.fromJson(result);

            if (jobj.has("userinfo")) {
                try {
                    Object obj = jobj.get("userinfo");
                    if (obj != null) {
                        String userinfo = obj.toString();
                        jobj.remove("userinfo");
                        jobj.put("userinfo", userinfo);
                        Log.d("save current login info: " + jobj.toString());
                        return DHSPUtils.getInstance(ctx).setString("loginResult", jobj.toString());
                    }
                } catch (Exception e) {
                    Log.d(e.toString());
                }
            }
        } catch (Exception e) {

            Log.d(e.toString());
        }

        // Reached when parsing throws, when the key is absent or when its value is null; the
        // result is then stored exactly as given.
        return DHSPUtils.getInstance(ctx).setString("loginResult", result);
    }

    /**
     * 获取登陆结果信息
     *
     * @param ctx
     * @return 保存的登陆结果，没有时为 ""
     */
    private static String getLoginResult(Context ctx) {
        // Returns an empty string when nothing has been saved.
        String result = DHSPUtils.getInstance(ctx).getString("loginResult", "");
        Log.d("query last login info: " + result);
        return result;
    }

    /**
     * 清除登陆信息，保存的值为""
     *
     * @param ctx
     * @return 是否保存成功
     */
    @SuppressWarnings("unused")
    private static boolean clearLoginResult(Context ctx) {
        return saveLoginResult(ctx, "");
    }

}
