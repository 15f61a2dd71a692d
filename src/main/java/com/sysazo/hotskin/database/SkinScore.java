/*
 * Holds one skin test result: id, date text, number label, score, type, a view flag and the path
 * of a saved report image. It is Serializable, so whole objects can be passed or stored as bytes.
 * setImage(Bitmap) writes the bitmap to external storage and keeps only the resulting path.
 */
package com.sysazo.hotskin.database;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SkinScore implements Serializable{

	private static final long serialVersionUID = 1L;
	private int _id;
	private String date = "202001011008";
	private String number = "NO.001";
	private int score = 0;
	private int type = 0;
	private boolean bViewType = false;
	/**
	 * Empty until either setImage overload runs.
	 */
	private String imagePath = "";

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String day) {
		this.date = day;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {return type;}

	public void setType(int type) {this.type = type;}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to a
	 * timestamped file under VIWIFE on external storage. Two calls in the same second get the same
	 * file name, so the later write overwrites the earlier one.
	 */
	public void setImage(Bitmap bmp){
		String imgDir = Environment.getExternalStorageDirectory()+ "/VIWIFE";
		
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = "report_"+ df.format(new Date())+".jpg";
		
		File image = new File(imgDir, fileName);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
        FileOutputStream fos;   
        try {
			fos = new FileOutputStream(image);  
			fos.write(baos.toByteArray());   
			fos.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set even if the write threw, because the IOException is only printed.
		imagePath = image.getAbsolutePath();
	}

	public void setImage(String path){
		imagePath = path;
	}

	public String getImage(){
		return imagePath;
	}

	public boolean getViewType(){
		return bViewType;
	}

	public void setbViewType(boolean bFaceView){
		bViewType = bFaceView;
	}
}
