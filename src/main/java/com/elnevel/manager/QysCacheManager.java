/*
 * Keeps seal data per device id in two layers: a static in-memory map and files in the app-private
 * directory "elnevel", each file named devId followed by the seal name. getCache tries memory
 * first and falls back to disk; savaUkeyDiskCache writes the file and updates the map;
 * deleteUkeyCache removes both. Every public method resolves the directory through
 * getInternalQiYueSuoPath, which creates it when missing.
 */
package com.elnevel.manager;

import android.content.Context;

import com.excelsecu.slotapi.ext.Base64;
import com.elnevel.bean.UkeyModel;
import com.zalmevel.platform.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 签章缓存
 */
public class QysCacheManager {

    private QysCacheManager(){}

    private static final String QYS_INTERNAL = "elnevel";

    /**
     * Filled only by savaUkeyDiskCache; a disk load does not add to it, so getCache reads the file
     * again on each memory miss.
     */
    private static Map<String,UkeyModel> mCacheMap = new HashMap<String, UkeyModel>();

    /**
     * 获取UKEY缓存
     * @param context
     * @return
     */
    private static UkeyModel getCache(Context context,String devId){
        UkeyModel ukeyModel = QysCacheManager.loadUkeyMemoryCache(devId);
        if(ukeyModel == null){
            ukeyModel = QysCacheManager.loadUkeyDiskCache(context,devId);
        }
        return ukeyModel;
    }
    /**
     * 获取Ukey 内存缓存
     */
    public static UkeyModel loadUkeyMemoryCache(String devId){
        return mCacheMap.get(devId);
    }
    /**
     * 获取Ukey 持久缓存
     */
    public static UkeyModel loadUkeyDiskCache(Context ctx,String devId){
        File file = null;
        File dir = new File(QysCacheManager.getInternalQiYueSuoPath(ctx));
        // 在缓存目录中查找对应设备的文件
        if (dir.isDirectory()) {// 如果dir对应的文件不存在，或者不是一个目录，则退出
            File[] files = dir.listFiles();
            for (File f : files) {
                // Takes the first listed file whose name contains devId and is longer than it, so
                // a file named exactly devId, which would give an empty seal name, is skipped.
                // Listing order decides when several files match.
                if(f.getName().contains(devId) && f.getName().length()>devId.length()){
                    file = f;
                    break;
                }
            }
        }
        if(file != null) {
            FileInputStream fis = null;
            UkeyModel ukeyModel = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized from available() and filled with one read, and that same
                // length is stored as the seal file length.
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                // The model is created only after the read succeeds; on an IOException the method
                // returns null.
                ukeyModel = new UkeyModel();
                // Here the seal name is the file name with the devId prefix removed.
                // savaUkeyDiskCache stores sealName alone.
                ukeyModel.setSealModel(Base64.encode(buffer), file.getName().substring(file.getName().indexOf(devId) + devId.length()));
                ukeyModel.setSealFileLen(length);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }finally {
                if(fis!=null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ukeyModel;
        }
        return null;
    }

    /**
     * 保存UKEY缓存
     * @param ctx
     * @param devId
     */
    public static void savaUkeyDiskCache(Context ctx,String devId,String sealName,byte[] buffer){
        //devId 为key sealName为name
        String filePath = QysCacheManager.getInternalQiYueSuoPath(ctx)+ File.separator+devId+sealName;
        // The name is devId directly followed by sealName, which is how loadUkeyDiskCache later
        // splits them; e.g. devId "1209456" and sealName "a.png" give the file "1209456a.png".
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            // FileOutputStream replaces any existing file with this exact name; a file for the
            // same devId under another seal name stays in place.
            fos = new FileOutputStream(file);
            fos.write(buffer);
            fos.flush();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }finally {
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The memory entry is updated even if writing the file failed, because the exceptions
        // above are only printed.
        UkeyModel ukeyModel = QysCacheManager.loadUkeyMemoryCache(devId);
        if(ukeyModel == null){
            ukeyModel = new UkeyModel();
        }
        ukeyModel.setSealModel(Base64.encode(buffer), sealName);

        mCacheMap.put(devId,ukeyModel);
    }
    /**
     * 获取当前app 的私有目录
     * @param context
     * @return
     */
    private static String getInternalQiYueSuoPath(Context context){
        // getDir with MODE_PRIVATE places the directory in app-private storage; the exists check
        // then calls mkdirs when it is absent.
        String path = context.getDir(QYS_INTERNAL, Context.MODE_PRIVATE).getAbsolutePath();
        if(!QysCacheManager.isFileExists(path)){
            QysCacheManager.createSDDir(path);
        }
        QysCacheManager.showPathTag(path);
        return path;
    }
    /**
     * 判断文件是否存在
     * @param path
     * @return
     */
    private static boolean isFileExists(String path){
        File file = new File(path);
        return file.exists();
    }
    /**
     * 创建文件夹
     * @param dirName
     * @return
     */
    private static File createSDDir(String dirName){
        File dir = new File(dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 删除UKEY缓存
     * @param context
     * @param devId
     */
    public static void deleteUkeyCache(Context context, String devId) {
        File file = null;
        File dir = new File(getInternalQiYueSuoPath(context));
        if (dir.isDirectory()) {// 如果dir对应的文件不存在，或者不是一个目录，则退出
            File[] files = dir.listFiles();
            for (File f : files) {
                // Every file whose name contains devId is deleted, not only the first. The
                // mCacheMap entry for devId is removed as well.
                if(f.getName().contains(devId) && f.isFile()){
                    file = f;
                    //删除文件
                    file.delete();
                }
            }
        }
        mCacheMap.remove(devId);
    }

    private static void showPathTag(String tag){
        // Logs the resolved cache path on every directory lookup.
        LogUtils.showErrorLog("TAG",tag, null);
    }
}
