/*
 * Byte-buffer helpers on a list of Objects: they find a two-byte marker in a list of Byte or a
 * byte array, scanning from either end. They also append a byte array to a list, copy a run of
 * boxed bytes out into a byte array, and cut a range from this list. A search result of -1 passed
 * on to objectToBaseType copies nothing, because that method rejects offset -1. Except for
 * myRemoveRange, the helpers act on the list given as an argument, not on this instance.
 */
package com.sysazo.mtkhotsdk;

import android.util.Log;

import java.util.ArrayList;

public class ArrayListEx extends ArrayList<Object>  {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays false in the code shown, so the Log.v blocks guarded by it do not run.
	 */
	private boolean bIsDebug = false;
    public ArrayListEx(){}; //构造函数实现
    
    /**
     * Scans from the end for pattern[1] directly preceded by pattern[0] and returns the index of
     * pattern[0], the start of the last such pair. Example: list [1,2,3,2,3] with pattern {2,3}:
     * index 4 matches pattern[1] and sets flag, index 3 matches pattern[0], so 3 is returned. A
     * pattern that is not exactly two bytes long, or a list under two elements, gives -1.
     */
    public int lastIndexOfArrayList(ArrayList<?> al,
    		byte[] pattern) {
    	 if (pattern.length == 2
    			&& al.size() >= 2) {
    		
    		int last = -1;
    		boolean flag = false;
    		for (int mIndex = al.size() - 1; mIndex >= 0; mIndex--) {
    			// Each element read must be a Byte, or the cast throws ClassCastException.
    			byte mData = ((Byte) al.get(mIndex)).byteValue();
    			
    			if (mData == pattern[1]) {
    				last = mIndex;
    				flag = true;
    				continue;
    			} else if (flag) {
    				if (mData == pattern[0]) {
    					if (bIsDebug) {
    						Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(pattern[0]));
        					Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(pattern[1]));
        					Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(mData));    					
        					Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString(((Byte) al.get(mIndex+1)).byteValue()));    					
    					}
    					last = mIndex;
    					return last;
    				}
    			}
    			
    			// A byte that matches neither step breaks the pair, so the search starts over at
    			// the next lower index.
    			last = -1;
    			flag = false;
    		}
    		return last;
    	 }
    	 
    	return -1;
    }

    /**
     * Same backward scan on a plain byte array, returning the start index of the last pair or -1.
     */
    public int lastIndexOfArray(byte[] al,
    		byte[] pattern) {
    	 if (pattern.length == 2
    			&& al.length >= 2) {
    		
    		int last = -1;
    		boolean flag = false;
    		for (int mIndex = al.length - 1; mIndex >= 0; mIndex--) {
    			byte mData = al[mIndex];
    			
    			if (mData == pattern[1]) {
    				last = mIndex;
    				flag = true;
    				continue;
    			} else if (flag) {
    				if (mData == pattern[0]) {
    					if (bIsDebug) {
    						Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(pattern[0]));
        					Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(pattern[1]));
        					Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(mData));    					
        					Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString(al[mIndex+1]));    					
    					}
    					last = mIndex;
    					return last;
    				}
    			}
    			
    			last = -1;
    			flag = false;
    		}
    	 }
    	 
    	return -1;
    }
    
    /**
     * Scans forward for pattern[0] directly followed by pattern[1]; unlike the backward search, it
     * returns the index of pattern[1], the end of the pair. Example: list [5,2,3] with pattern
     * {2,3}: index 1 sets flag, index 2 matches pattern[1], so 2 is returned, not 1. No match
     * gives -1.
     */
    public int firstIndexOfArrayList(ArrayList<?> al,
    		byte[] pattern) {
    	 if (pattern.length == 2
    			&& al.size() >= 2) {
    		
    		int front = -1;
    		boolean flag = false;
    		if (bIsDebug) {
    			Log.v("myList", "myList--firstIndexOfArrayList==test====1");
    		}
    		for (int mIndex = 0; mIndex < al.size(); mIndex++) {
    			byte mData = ((Byte) al.get(mIndex)).byteValue();
    			
    			if (mData == pattern[0]) {
    				front = mIndex;
    				flag = true;
    				continue;
    			} else if (flag) {
    				if (mData == pattern[1]) {
    					if (bIsDebug) {
    						Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(pattern[0]));
        					Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(pattern[1]));
        					Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(mData));    					
        					Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString(((Byte) al.get(mIndex+1)).byteValue()));    					
    					}
    					front = mIndex;
    					return front;
    				}
    			}
    			
    			front = -1;
    			flag = false;
    		}
    	 }
    	 
    	return -1;
    }
    
    /**
     * Forward scan on a plain byte array with the same rules; it also returns the index of the
     * pair's second byte.
     */
    public int firstIndexOfArray(byte[] al,
    		byte[] pattern) {
    	if (pattern.length == 2
    			&& al.length >= 2) {
    		
    		int front = -1;
    		boolean flag = false;
    		if (bIsDebug) {
    			Log.v("myList", "myList--firstIndexOfArray==test====1");
    		}
    		for (int mIndex = 0; mIndex < al.length; mIndex++) {
    			byte mData = al[mIndex];
    			
    			if (mData == pattern[0]) {
    				front = mIndex;
    				flag = true;
    				continue;
    			} else if (flag) {
    				if (mData == pattern[1]) {
    					if (bIsDebug) {
    						Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(pattern[0]));
        					Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(pattern[1]));
        					Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(mData));    					
        					Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString(al[mIndex+1]));    					
    					}
    					front = mIndex;
    					return front;
    				}
    			}
    			
    			front = -1;
    			flag = false;
    		}
    	 }
    	 
    	return -1;
    }  

    /**
     * Appends every byte of src to the list and returns the new size. A null list returns 0 and
     * adds nothing.
     */
    public int copyToEndOfArray(ArrayList<Byte> arlist_dest,
    		byte[] src) {
    	if (bIsDebug) {
			Log.v("myList", "myList--copyToEndOfArray-entry");
		}
    	if (arlist_dest == null) {
    		return 0;
    	}
    	
    	
    	// src is read without a null check, so it must not be null.
    	int len = src.length;
    	if (bIsDebug) {
			Log.v("myList", "myList--copyToEndOfArray-len=" + len);
		}
        
        for(int i=0;i<len;i++) {  
        	arlist_dest.add(src[i]);
        }
        
        return arlist_dest.size();
    }  
    
    /**
     * Copies len elements of al, from offSet up to offSet+len exclusive, into dest starting at
     * index 0, and returns al.size(). It returns 0 if dest is shorter than len, the range runs
     * past the list, or offSet is -1. Example: size 10, offSet 3 and len 4 copy indices 3 to 6 and
     * return 10.
     */
    public int objectToBaseType(ArrayList<?> al, int offSet,
    		byte[] dest, int len) {
    	
    	if ((dest.length < len) || al.size() < offSet + len || (offSet == -1)) {
    		return 0;
    	}
    	if (bIsDebug) {
    		Log.v("myList", "myList--objectToBaseType-len=" + len);
    	}
    	
        int sub_start = offSet;
        int sub_end = offSet+len;
        for(int index = sub_start, dest_index = 0; index < sub_end; ) {  
            dest[dest_index++]=(Byte)(al.get(index));   
        	
            index++;     	
        }
        
        if (bIsDebug) {
        	Log.v("myList", "myList--objectToBaseType==last-1====" + Integer.toHexString(dest[len-2]));    					
        	Log.v("myList", "myList--objectToBaseType==last====" + Integer.toHexString(dest[len-1]));    					
        }
        
        return al.size();  
    }  
    
    /**
     * Exposes ArrayList's protected removeRange, dropping elements from sub_start inclusive to
     * sub_end exclusive from this list.
     */
    public void myRemoveRange(int sub_start,int sub_end) {
    	this.removeRange(sub_start, sub_end);
    }
}
