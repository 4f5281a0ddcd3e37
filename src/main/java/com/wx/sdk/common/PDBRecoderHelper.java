/*
 * Keeps order records (RecorderInfo) in the local database recoder.db through xUtils DbUtils,
 * matching rows by cpOrderId. A lazily created singleton holds one DbUtils handle. Every data
 * operation calls init first when the handle is null, so the database opens on first use against
 * SdkController's activity. instert adds a record, or when a row with the same cpOrderId already
 * exists it hands the record to update, which copies the fields onto the stored row. Both
 * selectAll variants return records with the greatest payTime first. onDestroy drops the handle
 * and the singleton, so the next getInstance builds a new helper.
 */
package com.wx.sdk.common;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.wx.onekey.SdkController;
import com.wx.sdk.model.RecorderInfo;
import com.wx.sdk.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PDBRecoderHelper {
    public static final String DB = "recoder.db";
    public final static int VERSION = 1;
    public static final String TAG = "recoderdb";
    public DbUtils db = null;

    public static PDBRecoderHelper instance = null;

    /**
     * Creates the helper on the first call; the lock is taken only while the instance is still
     * null.
     */
    public static PDBRecoderHelper getInstance() {
        if (instance == null) {
            synchronized (PDBRecoderHelper.class) {
                if (instance == null) {
                    instance = new PDBRecoderHelper();
                }
            }
        }
        return instance;
    }
    /**
     * 添加定单
     *
     * @param RecorderInfo
     */
    public void instert(RecorderInfo RecorderInfo) {
        if (db==null){
            init();
        }
        try {
            // Looks the order up by cpOrderId first, so the same order ends up updated instead of
            // inserted a second time.
            RecorderInfo recorder = db
                    .findFirst(Selector.from(RecorderInfo.class).where("cpOrderId", "=", RecorderInfo.getCpOrderId()));
            if (recorder == null) {
                // doesn't exist
                if (db.saveBindingId(RecorderInfo)) {
                    LogUtils.e(TAG, "Add a new log");
                } else {
                    LogUtils.e(TAG, "Failure to add a new log!：" + RecorderInfo.getCpOrderId());
                }
            } else {
                // update repeats the lookup and overwrites the stored row's fields with the new
                // values.
                update(RecorderInfo);// 存在同一定单执行更新
                LogUtils.e(TAG, "Add the old account success");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询所有定单
     */
    public List<RecorderInfo> selectAll() {
        if (db==null){
            init();
        }
        // Stays null if findAll throws, so callers must handle a null list as well as an empty
        // one.
        List<RecorderInfo> list = null;
        try {
            list = db.findAll(RecorderInfo.class);
            if (list != null) {
                Collections.sort(list, new Comparator<RecorderInfo>() {
                    @Override
                    public int compare(RecorderInfo lhs, RecorderInfo rhs) {
                        // Comparing rhs with lhs reverses the natural order, so the record with
                        // the greater payTime comes first.
                        return rhs.getPayTime().compareTo(lhs.getPayTime());
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecorderInfo> selectAll(String uid) {
        if (db==null){
            init();
        }
        List<RecorderInfo> list = null;
        try {
            // Same as the unfiltered query above, limited to rows whose uid column equals the
            // given uid.
            list = db.findAll(Selector.from(RecorderInfo.class).where("uid", "=", uid));
            if (list != null) {
                Collections.sort(list, new Comparator<RecorderInfo>() {
                    @Override
                    public int compare(RecorderInfo lhs, RecorderInfo rhs) {
                        return rhs.getPayTime().compareTo(lhs.getPayTime());
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 更新定单
     *
     * @param recorderinfo
     */
    public void update(RecorderInfo recorderinfo) {
        if (db==null){
            init();
        }
        try {
            RecorderInfo recorder = db.findFirst(
                    Selector.from(RecorderInfo.class).where("cpOrderId", "=", recorderinfo.getCpOrderId()));
            // Only an existing row is changed; when there is no match the call logs and never
            // inserts.
            if (recorder!= null) {
                recorder.setUid(recorderinfo.getUid());
                recorder.setP8OrderId(recorderinfo.getP8OrderId());
                recorder.setCpOrderId(recorderinfo.getCpOrderId());
                recorder.setMoney(recorderinfo.getMoney());
                recorder.setPayTime(recorderinfo.getPayTime());
                recorder.setRoleid(recorderinfo.getRoleid());
                recorder.setRolename(recorderinfo.getRolename());
                recorder.setServerid(recorderinfo.getServerid());
                recorder.setProductName(recorderinfo.getProductName());
                recorder.setExtraInfo(recorderinfo.getExtraInfo());
                recorder.setProductId(recorderinfo.getProductId());
                db.update(recorder);
                LogUtils.e(TAG, "Update the log success:" + recorderinfo.getCpOrderId());
            } else {
                LogUtils.e(TAG, "Update account failure：" + recorderinfo.getCpOrderId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Drops the references only; a later getInstance and call reopen the database through init.
     */
    public void onDestroy() {
        db = null;
        instance = null;
    }

    /**
     * 删除定单
     *
     * @param cpOrderId cp定单号
     */
    public void delete(String cpOrderId) {
        if (db==null){
            init();
        }
        try {
            RecorderInfo recoder = db
                    .findFirst(Selector.from(RecorderInfo.class).where("cpOrderId", "=", cpOrderId));
            // An order that is not found is ignored without any log.
            if (recoder!=null) {
                db.delete(recoder);
                LogUtils.e(TAG, "Delete log success" + cpOrderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(){
        // The upgrade listener only logs, so no schema migration runs when VERSION changes.
        db = DbUtils.create(SdkController.getActivity(), DB, VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils arg0, int oldVersion, int newVersion) {
                LogUtils.e(TAG, "onUpgrade nothing to do");
            }
        });
        // configDebug turns on xUtils debug logging for database operations.
        db.configAllowTransaction(true);// 开启事务
        db.configDebug(true);
    }
}
