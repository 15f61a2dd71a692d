/*
 * Keeps key–value settings in .properties files inside a "settings" folder under the app's
 * internal files directory, and fills that folder from the app's "scalp" assets. copyImg2SD copies
 * those assets in, getConfigProperties reads a key from a named file, and writeDateToLocalFile
 * changes one key in a file that must already exist. Because all three use the same folder, an
 * asset copied in by name becomes a file the other two can read and update.
 */
package com.sysazo.hotscalp.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigUtil {
    private String SETTING_FOLDER = "settings";

    Context mContext = null;

    public ConfigUtil(Context context) {
        mContext = context;
    }

    /**
     * 获取.properties配置项
     *
     * @param configName
     * @param configItem
     * @return
     */
    public String getConfigProperties(String configName, String configItem) {
        String configValue = "";
        // Each method creates the settings folder if needed, so they work in any call order; mkdir
        // makes only this one level.
        File path = new File(mContext.getFilesDir(), SETTING_FOLDER);
        if (!path.exists()) {
            path.mkdir();
        }
        File file = new File(path, configName);
        if (!file.exists()) {
            // A missing file gives "0", while a missing key gives an empty string, so the two
            // cases come back different.
            return "0";
        }
        FileInputStream fis = null;
        try {
            // 第一步：取得流对象
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 第二步：取得Properties对象，该对象可以存放键值对
        Properties properties = new Properties();
        try {
            properties.load(new BufferedReader(new InputStreamReader(fis,
                    "UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        configValue = properties.getProperty(configItem);
        if (configValue == null)
            configValue = "";
        return configValue;
    }

    /**
     * 写入相关配置信息
     *
     * @param fileName
     * @param propertyName
     * @param propertyValue
     */
    public void writeDateToLocalFile(String fileName, String propertyName,
                                     String propertyValue) {
        File path = new File(mContext.getFilesDir(), SETTING_FOLDER);
        if (!path.exists()) {
            path.mkdir();
        }
        File file = new File(path, fileName);
        if (!file.exists()) {
            // 配置文件必须预先存在
            return;
        }
        FileInputStream fis = null;
        // 第二步：取得Properties对象，该对象可以存放键值对
        Properties properties = new Properties();
        try {
            fis = new FileInputStream(file);
            properties.load(new BufferedReader(new InputStreamReader(fis,
                    "UTF-8")));
        } catch (IOException e) {
            // Storing what was read would overwrite the file with the new key alone.
            throw new RuntimeException(e);
        }
        // 第三步：向属性列表中添加数值
        properties.put(propertyName, propertyValue);
        try {
            // store rewrites the whole file from the loaded table plus this key, so other keys are
            // kept, but comments in the old file are dropped and a timestamp comment line is
            // written.
            properties.store(new FileOutputStream(file), null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void copyImg2SD(boolean isCover) {
        File path = new File(mContext.getFilesDir(),
                SETTING_FOLDER);
        if (!path.exists()) {
            path.mkdir();
        }
        AssetManager am = mContext.getAssets();
        try {
            OutputStream myOutput;
            InputStream myInput;
            int length;
            byte[] buffer = new byte[1024];
            // list returns the names directly inside the "scalp" asset folder; each one is copied
            // under the same name into the settings folder.
            String pics[] = am.list("scalp");
            for (int i = 0; i < pics.length; i++) {
                File file = new File(path, pics[i]);
                // 文件不存在或要求覆盖时拷贝文件
                if (!file.exists() || isCover) {
                    myOutput = new FileOutputStream(file);
                    myInput = am.open("scalp/" + pics[i]);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    length = myInput.read(buffer);
                    while (length > 0) {
                        myOutput.write(buffer, 0, length);
                        length = myInput.read(buffer);
                    }
                    myOutput.flush();
                    myInput.close();
                    myOutput.close();
                }
            }
        } catch (IOException e) {
            // An IOException on any asset leaves the loop, so later assets are not copied in that
            // call.
            e.printStackTrace();
        }
    }
}
