/*
 * Keeps integer scores as string properties in score.properties under the directory it is given.
 * getConfigProperties reads one key, while writeDateToLocalFile loads the whole file, sets one key
 * and stores everything back.
 */
package com.sysazo.hotskin.util;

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
	// 存储当前路径
	String FILE_PATH = null;
	public ReportFileRW(Context context,String strPath) {
		mContext = context;
		FILE_PATH = strPath+"/score.properties";
	}
	
	/**
	 * A missing file or key gives 0; a present value must be a decimal integer.
	 */
	public int getConfigProperties(String strKey) {
		
		File datafile = new File(FILE_PATH);
		if(!datafile.exists()) {
			return 0;
		}
		Properties prop = new Properties();
		FileInputStream is = null;
		try {
			is = new FileInputStream(FILE_PATH);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 通过文件输入流加载配置文件中的内容到Properties对象
		try {
			prop.load(new BufferedReader(new InputStreamReader(is, "UTF-8")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String strItem = prop.getProperty(strKey);
		if(strItem==null) return 0;
		return Integer.parseInt(strItem);
	}
	
	public void writeDateToLocalFile(String strKey, String strDesc) {
		File datafile = new File(FILE_PATH);
		if(!datafile.exists()) {
			try {
				datafile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Properties prop = new Properties();
		
		try {
			FileInputStream fis = new FileInputStream(datafile);
			prop.load(new BufferedReader(new InputStreamReader(fis, "UTF-8")));  
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Other keys are kept, because the whole file was loaded before this put.
		prop.put(strKey, strDesc);
		try {
			prop.store(new FileOutputStream(datafile), null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
