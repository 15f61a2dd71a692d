/*
 * Reads and writes integer scores as keys of a score.properties file in the folder given to the
 * constructor.
 */
package com.sysazo.hotscalp.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class ReportFileRW {
	Context mContext = null;
	String FILE_PATH = null;

	public ReportFileRW(Context context,String pathname) {
		mContext = context;
		FILE_PATH = pathname + "/score.properties";
	}

	/**
	 * 获取.properties配置项
	 *
	 * @param configItem
	 * @return
	 */
	public int getConfigProperties(String configItem) {
		File file = new File(FILE_PATH);
		if (!file.exists()) {
			// A missing file gives 0, the same as a missing key below.
			return 0;
		}
		FileInputStream fis = null;
		try {
			// 第一步：取得流对象
			fis = new FileInputStream(FILE_PATH);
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
		String configValue0 = properties.getProperty(configItem);
		if (configValue0 == null)
			return 0;
		else {
			// A stored value that is not a decimal int makes parseInt throw NumberFormatException,
			// so only integer strings should be written for keys read here.
			return Integer.parseInt(configValue0);
		}
	}

	/**
	 * 写入相关配置信息
	 *
	 * @param propertyName
	 * @param propertyValue
	 */
	public void writeDateToLocalFile(String propertyName, String propertyValue) {
		File file = new File(FILE_PATH);
		if (!file.exists()) {
			try {
				// Unlike ConfigUtil, a missing file is created first, so the first write starts
				// from an empty table.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileInputStream fis = null;
		// 第二步：取得Properties对象，该对象可以存放键值对
		Properties properties = new Properties();
		try {
			fis = new FileInputStream(file);
			properties.load(new BufferedReader(new InputStreamReader(fis,
					"UTF-8")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// 第三步：向属性列表中添加数值
		properties.put(propertyName, propertyValue);
		try {
			// store rewrites the file with every loaded key plus the new one.
			properties.store(new FileOutputStream(file), null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
