/*
 * Finds two-byte markers in byte data held either as a list of boxed Byte values or as a byte
 * array, and copies bytes between the two forms. Every method works on the list or array passed
 * in, except myRemoveRange, which trims this list itself. Each search method returns -1 when
 * values does not hold exactly two bytes or the data holds fewer than two.
 */
package com.sysazo.hotscalp.util;

import android.util.Log;

import java.util.ArrayList;

public class ArrayListEx extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
	private boolean bIsDebug = false;
	
	/**
	 * 在数组列表list对象中查找指定字节数组values最后出现的位置
	 * @param list
	 * @param values
	 * @return 找到指定字节数组的位置,找不到时返回待匹配的values[1]位置或-1
	 */
	public int lastIndexOfArrayList(ArrayList<?> list, byte[] values) {
		// Scans from the end and returns the index of the pair's first byte: for list [3, 7, 9]
		// and values {7, 9}, i=2 matches 9, i=1 matches 7 and 1 is returned. If a values[1] byte
		// sits at index 0, the loop ends and returns 0.
		if( (values.length != 2) || list.size() < 2)
			return -1;
		byte last;
		boolean bIsNeedNext = false;
		int index = -1;
		int iLen = 0;
		iLen = list.size() -1;
		// 遍历数组,从后向前查
		for(int i=iLen; i >= 0; i--) {
			// Each element must be a Byte, or the cast throws ClassCastException.
			last = (Byte) list.get(i);
			if(last == values[1]) {
				bIsNeedNext = true;
				index = i;
			} else if(bIsNeedNext && last == values[0]) {
				if(bIsDebug) {
					Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(values[0]));
					Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(values[1]));
					Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(last));
					last = (Byte)list.get(i + 1);
					Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString(last));
				}
				return i;
			} else {
				// A byte that matches neither side breaks any pending pair and clears the
				// candidate index.
				bIsNeedNext = false;
				index = -1;
			}
		}
		return index;
	}
	
	/**
	 * 在字节数组bytes对象中查找指定字节数组values最后出现的位置
	 * @param bytes
	 * @param values
	 * @return
	 */
	public int lastIndexOfArray(byte[] bytes, byte[] values) {
		if( (values.length != 2) || bytes.length < 2) 
			return -1;
		int index = -1;
		// Unlike the list version, this returns the index of the pair's second byte: for {3, 7, 9}
		// and values {7, 9} the result is 2.
		for(int i = bytes.length-1; i >= 1; i--) {
			if(bytes[i] == values[1] && bytes[i-1] == values[0]) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	/**
	 * 在数组列表list对象中查找指定字节数组values首次出现的位置
	 * @param list
	 * @param values
	 * @return
	 */
	public int firstIndexOfArrayList(ArrayList<?> list, byte[] values) {
		if( (values.length != 2) || list.size() < 2)
			return -1;
		byte last;
		boolean bIsNeedNext = false;
		int iLen = 0;
		iLen = list.size();
		if(bIsDebug) {
			Log.v("myList", "myList--firstIndexOfArrayList==test====1");
		}
		// 遍历数组,从前向后查
		for(int i=0; i < iLen; i++) {
			last = (Byte) list.get(i);
			// Searching forward, a match returns the index of the second byte: for [3, 7, 9] and
			// values {7, 9}, i=1 sets the flag and i=2 is returned.
			if(last == values[0])
				bIsNeedNext = true;
			else if(bIsNeedNext && last == values[1]) {
				if(bIsDebug) {
					Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(values[0]));
					Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(values[1]));
					Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(last));
					last = (Byte)list.get(i+1);
					Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString(last));
				}
				return i;
			} else {
				bIsNeedNext = false;
			}
		}
		return -1;
	}
	
	/**
	 * 在字节数组bytes对象中查找指定字节数组values首次出现的位置
	 * @param bytes
	 * @param values
	 * @return
	 */
	public int firstIndexOfArray(byte[] bytes, byte[] values, int start) {
		if( (values.length != 2) || bytes.length < 2) 
			return -1;
		int index = -1; 
		if(bIsDebug) {
			Log.v("myList", "myList--firstIndexOfArray==test====1");
		}
		// Starts at start, which must be 0 or more, and returns the index of the pair's first
		// byte, e.g. 1 for {3, 7, 9} and values {7, 9}.
		for(int i = start; i < bytes.length-1; i++) {
			if(bytes[i] == values[0] && bytes[i+1] == values[1]) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	/**
	 * 拷贝字节数组成对象数组列表,拷贝到数组列表的尾部
	 * @param list
	 * @param bytes
	 * @return
	 */
	public int copyToEndOfArray(ArrayList<Byte> list, byte[] bytes) {
		int len = 0;
		if(bIsDebug)
			Log.v("myList", "myList--copyToEndOfArray-entry");
		// A null list returns 0 without reading bytes; otherwise the returned size includes the
		// bytes just appended.
		if(null == list) return 0;
		len = bytes.length;
		if(bIsDebug)
			Log.v("myList", "myList--copyToEndOfArray-len=" + len);
		for(int i=0; i < len; i++) {
			list.add(bytes[i]);
		}
		return list.size();
	}
	
	/**
	 * 根据指定的值将对象数组拷贝成字节数组
	 * @param list 目标对象数组
	 * @param index 开始索引
	 * @param values 字节数组
	 * @param len 要拷贝元素个数
	 * @return
	 */
	
	public int objectToBaseType(ArrayList<?> list, int index, byte[] values, int len) {
		byte val;
		int i, j;
		// Returns 0 without copying when values is too short, the list lacks len elements from
		// index, or index is -1; for a list of 5, index 3 with len 2 copies elements 3 and 4,
		// while len 3 is refused.
		if(values.length < len || (list.size() < index + len) ||
				(index == -1))
			return 0;
		if(bIsDebug) 
			Log.v("myList", "myList--objectToBaseType-len=" + len);
		for(i=index, j=0; i < (len+index); i++, j++) {
			val = (Byte) list.get(i);
			values[j] = val;
		}
		if(bIsDebug) {
			Log.v("myList", "myList--objectToBaseType==last-1====" + Integer.toHexString(values[len-2]));
			Log.v("myList", "myList--objectToBaseType==last====" + Integer.toHexString(values[len-1]));
		}
		return list.size();
	}
	
	/**
	 * Exposes the protected ArrayList.removeRange, removing indexes fromIndex up to but not
	 * including toIndex from this list.
	 */
	public void myRemoveRange(int fromIndex, int toIndex){
		this.removeRange(fromIndex, toIndex);
	}

}
