/*
 * Finds a two-byte marker in bytes held either as Byte elements of a list or as a raw byte array,
 * returning an index or -1, and moves bytes between lists and arrays. The list helpers act on the
 * list passed in, not on this instance; only myRemoveRange changes this list. Every list read
 * casts to Byte, so a non-Byte element throws ClassCastException and a null one throws
 * NullPointerException.
 */
package com.sysazo.mtkhotsdk;

import android.util.Log;

import java.util.ArrayList;

public class myListEx extends ArrayList
{	
	/**
	 * Gates the Log.v tracing in every helper below.
	 */
	private boolean bIsDebug = false;
	
	 /**
	  * Walks backward, and bFind1st stays true only while the element just after the current index
	  * equals al[1]. The first al[0] seen while it is set is therefore the start of the last
	  * al[0], al[1] pair, and that al[0] index is returned. Example: [5, A, B, 7, A, B] with al =
	  * {A, B} returns 4. If al[0] equals al[1], the first branch always wins and the result is -1.
	  */
	 public int LastIndexOfArrayList(ArrayList arrList, byte[] al)
	 {
		if((al.length != 2)||(arrList.size()<2))
				return  -1;
		boolean bFind1st = false;
		for(int index = arrList.size()-1; index >= 0; index--)
		{
		    byte b = (Byte) arrList.get(index);
		    if(b == al[1])
		    {
		    	bFind1st = true;
		    }
		    else if(b == al[0])
		    {
		    	if(bFind1st == true)
		    	{
		    		if(bIsDebug)
					{
						Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString(  (Byte)arrList.get(index+1)  ));
					}	
		    		return index;
		    	}
		    	else
		    	{
			    	bFind1st = false;
		    	}
		    }
		    else
		    {
		    	bFind1st = false;
		    }
		}
		return -1;
	 }
	 
	 /**
	  * Array counterpart of LastIndexOfArrayList, returning the al[0] index of the last pair, or
	  * -1 when the pair is absent or the marker is not two bytes.
	  */
	 public int LastIndexOfArray(byte[] srcArray, byte[] al)
	 {
		if((al.length != 2) || (srcArray.length < 2))
				return  -1;
		boolean bFind1st = false;
		for(int index = srcArray.length-1; index >= 0; index--)
		{
			byte b = srcArray[index];
		    if(b == al[1])
		    {
		    	bFind1st = true;
		    }
		    else if(b == al[0])
		    {
		    	if(bFind1st == true)
		    	{
		    		if(bIsDebug)
					{
						Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString(   srcArray[index+1]   ));
					}	
		    		return index;
		    	}
		    	else
		    	{
			    	bFind1st = false;
		    	}
		    }
		    else
		    {
		    	bFind1st = false;
		    }
		}
		return -1;
	 }
	 
	 /**
	  * Walks forward and, unlike the backward searches, returns the index of the al[1] byte of the
	  * first pair. Example: [7, A, B, A, B] with al = {A, B} sets the flag at 1 and returns 2.
	  */
	 public int firstIndexOfArrayList(ArrayList arrList, byte[] al)
	{
		if((al.length != 2)||(arrList.size()<2))
			return  -1;
		if(bIsDebug)
			Log.v("myList", "myList--firstIndexOfArrayList==test====" + 1);
		boolean bFind1st = false;
		for(int index = 0; index < arrList.size(); index++)
		{
		    byte b = (Byte) arrList.get(index);
		    if(b == al[0])
		    {
		    	bFind1st = true;
		    }
		    else if(b == al[1])
		    {
		    	if(bFind1st == true)
		    	{
		    		if(bIsDebug)
					{
						Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString(  (Byte)arrList.get(index+1)  ));
					}	
		    		return index;
		    	}
		    	else
		    	{
			    	bFind1st = false;
		    	}
		    }
		    else
		    {
		    	bFind1st = false;
		    }
		}
		return -1;
	}
	 
	 /**
	  * Array counterpart of firstIndexOfArrayList, also returning the index of the second marker
	  * byte.
	  */
	 public int firstIndexOfArray(byte[] srcArray, byte[] al)
	{
		if((al.length != 2)||(srcArray.length<2))
			return  -1;
		if(bIsDebug)
			Log.v("myList", "myList--firstIndexOfArray==test====" + 1);
		boolean bFind1st = false;
		for(int index = 0; index < srcArray.length; index++)
		{
		    byte b = srcArray[index];
		    if(b == al[0])
		    {
		    	bFind1st = true;
		    }
		    else if(b == al[1])
		    {
		    	if(bFind1st == true)
		    	{
		    		if(bIsDebug)
					{
						Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString(  srcArray[index+1]  ));
					}	
		    		return index;
		    	}
		    	else
		    	{
			    	bFind1st = false;
		    	}
		    }
		    else
		    {
		    	bFind1st = false;
		    }
		}
		return -1;
	}
	 
	/**
	 * Appends the bytes of byteInfo, boxed and in order, to the end of the given list and returns
	 * its new size. A null list gives 0, and an empty byteInfo leaves the size unchanged.
	 */
	public int copyToEndOfArray(ArrayList myArray, byte[] byteInfo)
	{
		if(bIsDebug)
			Log.v("myList", "myList--copyToEndOfArray-entry");
		
		if(myArray==null)
			return 0;
		final int len = byteInfo.length;
		if(bIsDebug)
			Log.v("myList", "myList--copyToEndOfArray-len=" +len);
		for(int index=0; index<len; index++)
		{
			myArray.add(Byte.valueOf(byteInfo[index]));
		}
		return myArray.size();
	}
	
	/**
	 * Copies len elements, starting at fromIdx, into byteInfo[0..len-1] and returns the list size.
	 * It returns 0 without copying when byteInfo is shorter than len, the list ends before
	 * fromIdx + len, or fromIdx is -1, the not-found result of the searches above.
	 */
	public int objectToBaseType(ArrayList myArray, int fromIdx, byte[] byteInfo, int len)
	{
		// Example: with 10 elements, fromIdx 4 and len 6 pass because 10 is not below 10, and
		// elements 4 to 9 are copied; len 7 returns 0.
		if((byteInfo.length < len)||(myArray.size()<fromIdx + len)||(fromIdx == -1))
			return 0;
		if(bIsDebug)
			Log.v("myList", "myList--objectToBaseType-len=" +len);
		int dest = 0;
		
		for(int src = fromIdx; src < fromIdx + len; src++, dest++)
		{
			byteInfo[dest] = (Byte) myArray.get(src);
		}
		if(bIsDebug)
		{
			Log.v("myList", "myList--objectToBaseType==last-1====" + Integer.toHexString(byteInfo[len-2]));
			Log.v("myList", "myList--objectToBaseType==last====" + Integer.toHexString(byteInfo[len-1]));
		}	
		// On success this is the whole list size, at least fromIdx + len, not the number of bytes
		// copied.
		return myArray.size();
	}
	
	/**
	 * Exposes protected ArrayList.removeRange, which deletes elements from fromIndex up to but not
	 * including toIndex and shifts later ones down.
	 */
	public void myRemoveRange(int fromIndex, int toIndex) 
	{
		 removeRange(fromIndex, toIndex);
	}
}
