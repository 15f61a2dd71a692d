/*
 * Supplies two-byte marker searches over lists of Byte and over byte arrays, plus helpers that
 * copy bytes between lists and arrays, in a generic ArrayList<Object> subclass. A search yields an
 * index or -1, and objectToBaseType accepts that result directly as its start, returning 0 when it
 * is -1. lastIndexOfArrayList differs from the other searches in what it returns when no full pair
 * exists, so not every non-negative result it gives is a complete match.
 */
package com.sysazo.rtlhotsdk;

import android.util.Log;

import java.util.ArrayList;

public class ArrayListEx extends ArrayList<Object>
{
	/**
	 * Fixed serialization version, since ArrayList is Serializable and so is this subclass.
	 */
	private static final long serialVersionUID = 1L;
	private boolean bIsDebug = false;

	/**
	 * lastIdx follows the lowest index of the current run of al[1] bytes and is reset by any other
	 * byte. If the scan reaches index 0 without a full pair, it returns 0 when the list starts
	 * with al[1], and -1 otherwise. Example: with al = {A, B}, [B, 5, 7] returns 0 without a
	 * match, and [A, B, 7] also returns 0 as a real match at 0.
	 */
	public int lastIndexOfArrayList(ArrayList<?> arrList, byte[] al)
	{
		if ((al.length != 2) || (arrList.size() < 2))
			return -1;
		boolean bFind1st = false;
		int lastIdx = -1;
		for (int index = arrList.size() - 1; index >= 0; index--)
		{
			byte b = (Byte) arrList.get(index);
			if (b == al[1])
			{
				lastIdx = index;
				bFind1st = true;
			}
			else if (b == al[0])
			{
				if (bFind1st == true)
				{
					if (bIsDebug)
					{
						Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString((Byte) arrList.get(index + 1)));
					}
					// Returns the al[0] position, so a pair found here ends the scan before
					// lastIdx is used.
					return index;
				}
				else
				{
					lastIdx = -1;
					bFind1st = false;
				}
			}
			else
			{
				lastIdx = -1;
				bFind1st = false;
			}
		}
		return lastIdx;
	}

	/**
	 * Backward array search with no lastIdx tracking: a leading al[1] without an al[0] before it
	 * gives -1, and equal marker bytes never match.
	 */
	public int lastIndexOfArray(byte[] srcArray, byte[] al)
	{
		if ((al.length != 2) || (srcArray.length < 2))
			return -1;
		boolean bFind1st = false;
		for (int index = srcArray.length - 1; index >= 0; index--)
		{
			byte b = srcArray[index];
			if (b == al[1])
			{
				bFind1st = true;
			}
			else if (b == al[0])
			{
				if (bFind1st == true)
				{
					if (bIsDebug)
					{
						Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString(srcArray[index + 1]));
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
	 * Forward search returning the index of al[1] in the first al[0], al[1] pair. The flag
	 * survives repeated al[0] bytes, so [A, A, B] returns 2.
	 */
	public int firstIndexOfArrayList(ArrayList<?> arrList, byte[] al)
	{
		if ((al.length != 2) || (arrList.size() < 2))
			return -1;
		if (bIsDebug)
			Log.v("myList", "myList--firstIndexOfArrayList==test====" + 1);
		boolean bFind1st = false;
		for (int index = 0; index < arrList.size(); index++)
		{
			byte b = (Byte) arrList.get(index);
			if (b == al[0])
			{
				bFind1st = true;
			}
			else if (b == al[1])
			{
				if (bFind1st == true)
				{
					if (bIsDebug)
					{
						Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString((Byte) arrList.get(index + 1)));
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
	 * Same forward rule over a plain array; a marker that is not exactly two bytes, or a source
	 * under two bytes, yields -1.
	 */
	public int firstIndexOfArray(byte[] srcArray, byte[] al)
	{
		if ((al.length != 2) || (srcArray.length < 2))
			return -1;
		if (bIsDebug)
			Log.v("myList", "myList--firstIndexOfArray==test====" + 1);
		boolean bFind1st = false;
		for (int index = 0; index < srcArray.length; index++)
		{
			byte b = srcArray[index];
			if (b == al[0])
			{
				bFind1st = true;
			}
			else if (b == al[1])
			{
				if (bFind1st == true)
				{
					if (bIsDebug)
					{
						Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
						Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
						Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(b));
						Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString(srcArray[index + 1]));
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
	 * Adds to the list argument, not to this instance, and returns that list's resulting size, or
	 * 0 for a null list.
	 */
	public int copyToEndOfArray(ArrayList<Byte> myArray, byte[] byteInfo)
	{
		if (bIsDebug)
			Log.v("myList", "myList--copyToEndOfArray-entry");

		if (myArray == null)
			return 0;
		final int len = byteInfo.length;
		if (bIsDebug)
			Log.v("myList", "myList--copyToEndOfArray-len=" + len);
		for (int index = 0; index < len; index++)
		{
			myArray.add(Byte.valueOf(byteInfo[index]));
		}
		return myArray.size();
	}

	/**
	 * Fills byteInfo[0..len-1] from fromIdx onward and returns the list size. It returns 0 if
	 * byteInfo, or the list from fromIdx on, is shorter than len, or if fromIdx is -1 from a
	 * failed search.
	 */
	public int objectToBaseType(ArrayList<?> myArray, int fromIdx, byte[] byteInfo, int len)
	{
		if ((byteInfo.length < len) || (myArray.size() < fromIdx + len) || (fromIdx == -1))
			return 0;
		if (bIsDebug)
			Log.v("myList", "myList--objectToBaseType-len=" + len);
		int dest = 0;

		// Example: fromIdx 3 and len 4 copy elements 3, 4, 5 and 6 into byteInfo[0] through
		// byteInfo[3].
		for (int src = fromIdx; src < fromIdx + len; src++, dest++)
		{
			byteInfo[dest] = (Byte) myArray.get(src);
		}
		if (bIsDebug)
		{
			Log.v("myList", "myList--objectToBaseType==last-1====" + Integer.toHexString(byteInfo[len - 2]));
			Log.v("myList", "myList--objectToBaseType==last====" + Integer.toHexString(byteInfo[len - 1]));
		}
		return myArray.size();
	}

	/**
	 * Public wrapper over protected removeRange; both ends must lie within 0 to size, with
	 * fromIndex not above toIndex, or IndexOutOfBoundsException is thrown.
	 */
	public void myRemoveRange(int fromIndex, int toIndex)
	{
		removeRange(fromIndex, toIndex);
	}
}
