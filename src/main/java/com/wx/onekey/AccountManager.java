/*
 * Keeps logged-in accounts in a local SQLite database through xUtils DbUtils, behind one lazily
 * created instance. The database is opened on first use by any read or write. On a schema version
 * change, the upgrade listener copies UserEntity rows into the UserInfo table. addAccount inserts
 * an unknown uid or hands a known one to updateAccount, and either path marks the user current in
 * SdkController after a successful write. getAccounts returns rows ordered newest login first.
 */
package com.wx.onekey;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.SPutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountManager {

    public static AccountManager instance;

    public static AccountManager getInstance() {

        if(null == instance) {
            synchronized (AccountManager.class) {
                if(null == instance) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until initDb runs. Every method that touches the database calls initDb first when this
     * is still null.
     */
    public DbUtils db = null;

    public void initDb() {
        // Opens "User.db" at schema version 6; the listener runs when the stored version differs.
        db = DbUtils.create(SdkController.getActivity(), "User.db", 6, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                LogUtils.e("db", "onUpgrade");

                    if (oldVersion != newVersion) {
                        try {
                            if (db.tableIsExist(UserEntity.class) || db.tableIsExist(UserInfo.class)) {
                                List<UserEntity> listUsers = db.findAll(UserEntity.class);
                                List<UserInfo> userInfos = db.findAll(UserInfo.class);
                                // When UserInfo rows can be read, only UserEntity rows whose uid
                                // is missing from them are added (see mergeUsers). Otherwise every
                                // UserEntity row is converted. If UserEntity rows come back null,
                                // nothing is copied.
                                if(listUsers != null) {
                                    if(userInfos != null){
                                        db.saveBindingIdAll(mergeUsers(listUsers, userInfos));
                                    }else {
                                        for (UserEntity u : listUsers) {
                                            UserInfo user = new UserInfo();
                                            user.setUid(u.getUid());
                                            user.setAccount(u.getAccount());
                                            user.setIstemp(u.getIstemp());
                                            user.setSessionid(u.getSessionid());
                                            user.setSessiontime(u.getSessiontime());
                                            // A missing last-login time is replaced with the
                                            // current epoch milliseconds as a string, so
                                            // getAccounts has a value to sort on.
                                            user.setLastLoginTime(u.getLastLoginTime() == null ? System.currentTimeMillis()+"" : u.getLastLoginTime());
                                            user.setPassword(u.getPassword());
                                            // Migrated accounts are always marked as not mobile
                                            // accounts.
                                            user.setIsmobile(false);
                                            db.saveBindingId(user);
                                        }
                                    }
                                }
                            } else {
                                LogUtils.e("db", "tableIsExist :false");
                            }

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

            }

            // Returns new UserInfo rows only for entities whose uid matches no existing UserInfo.
            // For example, entities with uids A and B against infos holding A yield one row, for
            // B. Every UserInfo uid must be non-null, because equals is called on it.
            private List<UserInfo> mergeUsers(List<UserEntity> listUsers, List<UserInfo> userInfos) {
                List<UserInfo> list = new ArrayList<>();
                for (UserEntity users : listUsers) {
                    boolean exists = false;
                    for (UserInfo userInfo : userInfos) {
                        if (userInfo.getUid().equals(users.getUid())) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        UserInfo user = new UserInfo();
                        user.setUid(users.getUid());
                        user.setAccount(users.getAccount());
                        user.setIstemp(users.getIstemp());
                        user.setSessionid(users.getSessionid());
                        user.setSessiontime(users.getSessiontime());
                        user.setLastLoginTime(users.getLastLoginTime() == null ? System.currentTimeMillis() + "" : users.getLastLoginTime());
                        user.setPassword(users.getPassword());
                        user.setIsmobile(false);
                        list.add(user);
                    }
                }
                return list;
            }

        });
        // Enables transactions for later batch saves and turns on SQL debug logging.
        db.configAllowTransaction(true);
        db.configDebug(true);
    }
    /**
     * Clears the shared instance and the database handle, so the next getInstance creates a fresh
     * manager, which reopens the database on first use.
     */
    public void reset() {
        db=null;
        instance=null;
    }

    public List<UserInfo> getAccounts() {
        if(this.db == null) {
            this.initDb();
        }
        try {
            // May return null, either from findAll or when the query throws, so callers must
            // check.
            final List<UserInfo> userInfos = db.findAll(UserInfo.class);
            if(userInfos != null) {
                Collections.sort(userInfos, new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo o1, UserInfo o2) {

                        // Sorts descending by comparing lastLoginTime strings. Equal-length
                        // millisecond strings order numerically, so "1700000000123" comes before
                        // "1700000000045". Every row needs a non-null lastLoginTime, or compare
                        // throws.
                        return o2.getLastLoginTime().compareTo(o1.getLastLoginTime());
                    }
                });
            }
            return userInfos;
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 添加用户
     */
    public void addAccount(UserInfo userEntity) {
        // The logged-in preference flag is set before the blocked check, so it becomes true even
        // when the account itself is not stored.
        boolean autoFlag = SPutils.getUtils(SdkController.getActivity()).getBoolean("SP_WX_Logged", false);
        if (!autoFlag) {
            SPutils.getUtils(SdkController.getActivity()).putBoolean("SP_WX_Logged", true);
        }

        // When auto-login is blocked, nothing is written to the database.
        if (SdkController.getInstance().autoLoginBlocked) {
            return;
        }

        if(db == null) {
            initDb();
        }

        try {
            // The uid decides whether to insert or update; an existing uid never produces a second
            // row.
            UserInfo oldEntity = db.findFirst(Selector.from(UserInfo.class).where("uid" , "=", userEntity.getUid()));

            if(oldEntity != null) {
                //已存在,更新操作
                updateAccount(userEntity);
                LogUtils.e("db", "Add the old account success");
            } else {
                // New rows are stamped with the current time so they sort first in getAccounts.
                userEntity.setLastLoginTime(""+System.currentTimeMillis());
                boolean res = db.saveBindingId(userEntity);
                // SdkController's current user changes only when the insert succeeds; a failed
                // save is just logged.
                if (res) {
                    SdkController.setCurrentUser(userEntity);
                    LogUtils.e("db", "Add new account success");
                } else {
                    LogUtils.e("db", "Failure to add a new account!：" + userEntity.getAccount());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Alias of addAccount.
     */
    public void saveAccount(UserInfo userEntity) {
        addAccount(userEntity);
    }

    /**
     * Stores the account through addAccount. SdkController's current user is set only if that
     * write succeeds.
     */
    public void setCurrentUser(UserInfo userEntity) {
        addAccount(userEntity);
    }

    /**
     * 删除用户
     */
    public void removeAccount(String uid) {

        if(db == null) {
            initDb();
        }

        try {
            UserInfo u = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", uid));
            if (u != null) {
                db.delete(u);
                LogUtils.e("db", "Delete account success" + uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also skipped when auto-login is blocked. The stored row for the uid is overwritten with the
     * incoming fields and the current time, so it moves to the top of getAccounts. An unknown uid
     * is only logged and nothing is inserted. SdkController receives the incoming object, not the
     * stored row.
     */
    public void updateAccount(UserInfo userEntity) {
        if (SdkController.getInstance().autoLoginBlocked) {
            return;
        }

        if(db == null) {
            initDb();
        }
        try {
            UserInfo userInfo = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", userEntity.getUid()));
            if(userInfo != null) {
                userInfo.setAccount(userEntity.getAccount());
                userInfo.setIstemp(userEntity.getIstemp());
                userInfo.setSessionid(userEntity.getSessionid());
                userInfo.setSessiontime(userEntity.getSessiontime());
                userInfo.setLastLoginTime(""+System.currentTimeMillis());
                userInfo.setPassword(userEntity.getPassword());
                userInfo.setRemind(userEntity.isRemind());
                userInfo.setIdcard(userEntity.getIdcard());
                userInfo.setIsmobile(userEntity.isIsmobile());
                db.update(userInfo);
                SdkController.setCurrentUser(userEntity);
                LogUtils.e("db", "Update the account success:" + userEntity.getAccount());

            } else {
                LogUtils.e("db", "Update account failure：" + userEntity.getAccount());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
