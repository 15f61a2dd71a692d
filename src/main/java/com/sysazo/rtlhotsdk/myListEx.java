/*
 * Helpers for finding a two-byte marker and copying bytes in and out of ArrayLists whose elements
 * are boxed Byte values. The search and copy methods work on the list passed to them, not on this
 * list; only myRemoveRange acts on this list. A caller can append incoming bytes with
 * copyToEndOfArray, locate a marker, copy a slice out with objectToBaseType, then drop consumed
 * elements.
 */
package com.sysazo.rtlhotsdk;

import android.util.Log;

import java.util.ArrayList;

public class myListEx extends ArrayList {
    /**
     * Only gates the Log.v output; nothing shown sets it to true.
     */
    private boolean bIsDebug = false;

    /**
     * Returns the index of the last bytes[0] that is directly followed by one or more bytes[1], or
     * -1 if there is none. Elements must be Byte, since the cast unboxes them.
     */
    public int LastIndexOfArrayList(ArrayList arrayList, byte[] bytes) {

        // Both the marker and the list need at least two bytes, or the result is -1.
        if(bytes.length!=2) return -1;
        if(arrayList.size()<2) return -1;
        boolean IsBytes1=false;
        // Scanning backwards, a run of bytes[1] sets the flag, and any other byte clears it unless
        // it is bytes[0]. For example, [01, AA, 55, 55] with marker {AA, 55} returns 1. If
        // bytes[0] equals bytes[1], the first test always wins, so the result is -1.
        for(int i=arrayList.size()-1;i>=0;i--){
            byte curByte = (byte) arrayList.get(i);
            if (curByte==bytes[1]){
                IsBytes1=true;
                continue;
            }

            if(IsBytes1){
                if(curByte==bytes[0]){

                    if(bIsDebug) {
                        Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(bytes[0]));
                        Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(bytes[1]));
                        Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(curByte));
                        Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString((byte)arrayList.get(i+1)));
                    }
                    return i;
                }else{
                    IsBytes1=false;
                }
            }
        }

        return -1;
    }
    /**
     * Same backward search as LastIndexOfArrayList, over a plain byte array.
     */
    public int LastIndexOfArray(byte[] byteList, byte[] bytes) {

        if(bytes.length!=2) return -1;
        if(byteList.length<2) return -1;
        boolean IsBytes1=false;
        for(int i=byteList.length-1;i>=0;i--){
            byte curByte = byteList[i];
            if (curByte==bytes[1]){
                IsBytes1=true;
                continue;
            }

            if(IsBytes1){
                if(curByte==bytes[0]){

                    if(bIsDebug) {
                        Log.v("myList", "myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(bytes[0]));
                        Log.v("myList", "myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(bytes[1]));
                        Log.v("myList", "myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(curByte));
                        Log.v("myList", "myList--LastIndexOfArrayList==last====" + Integer.toHexString(byteList[i + 1]));
                    }
                    return i;
                }else{
                    IsBytes1=false;
                }
            }
        }

        return -1;
    }
    /**
     * The forward search differs: it returns the index of the bytes[1] that ends the marker, not
     * the index of bytes[0]. For [AA, 55], this returns 1, while LastIndexOfArrayList returns 0.
     */
    public int firstIndexOfArrayList(ArrayList arrayList, byte[] bytes) {

        if(bytes.length!=2) return -1;
        if(arrayList.size()<2) return -1;
        boolean IsBytes1=false;
        if(bIsDebug) {
            Log.v("myList", "myList--firstIndexOfArrayList==" + "test"+"====" + "1");
        }
        for(int i=0;i<arrayList.size();i++){
            byte curByte = (byte) arrayList.get(i);
            if (curByte==bytes[0]){
                IsBytes1=true;
                continue;
            }

            // A byte other than bytes[0] right after a run of bytes[0] either completes the match
            // or resets the search.
            if(IsBytes1){
                if(curByte==bytes[1]){

                    if(bIsDebug) {
                        Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(bytes[0]));
                        Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(bytes[1]));
                        Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(curByte));
                        Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString((byte)arrayList.get(i+1)));
                    }
                    return i;
                }else{
                    IsBytes1=false;
                }
            }
        }

        return -1;
    }
    /**
     * Same forward search as firstIndexOfArrayList, over a byte array; it also returns the index
     * of the second marker byte.
     */
    public int firstIndexOfArray(byte[] byteList, byte[] bytes) {

        if(bytes.length!=2) return -1;
        if(byteList.length<2) return -1;
        boolean IsBytes1=false;
        if(bIsDebug) {
            Log.v("myList", "myList--firstIndexOfArray==" + "test"+"====" + "1");
        }
        for(int i=0;i<byteList.length;i++){
            byte curByte = byteList[i];
            if (curByte==bytes[0]){
                IsBytes1=true;
                continue;
            }

            if(IsBytes1){
                if(curByte==bytes[1]){

                    if(bIsDebug) {
                        Log.v("myList", "myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(bytes[0]));
                        Log.v("myList", "myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(bytes[1]));
                        Log.v("myList", "myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(curByte));
                        Log.v("myList", "myList--firstIndexOfArrayList==last====" + Integer.toHexString(byteList[i+1]));
                    }
                    return i;
                }else{
                    IsBytes1=false;
                }
            }
        }

        return -1;
    }
    /**
     * Appends every byte, boxed as Byte, and returns the list's new size.
     */
    public int copyToEndOfArray(ArrayList arrayList, byte[] bytes) {

        if(bIsDebug) {
            Log.v("myList", "myList--copyToEndOfArray-entry");
        }
        // A null list adds nothing and returns 0.
        if(arrayList==null) return 0;
        int len = bytes.length;
        if(bIsDebug) {
            Log.v("myList", "myList--copyToEndOfArray-len=" + len);
        }
        for(int i=0;i<len;i++){
            arrayList.add(bytes[i]);
        }

        return (arrayList.size());
    }

    /**
     * Makes ArrayList's protected removeRange callable on this list. It removes indexes ls up to
     * ld, with ld excluded.
     */
    public void myRemoveRange(int ls, int ld){

        this.removeRange(ls,ld);
    }

    /**
     * Fills bytes[0..len) from the list, starting at Index.
     */
    public int objectToBaseType(ArrayList arrayList, int Index, byte[] bytes,int len) {

        // copies len bytes of arrayList, starting at Index, into bytes
        if(bytes.length<len) return 0;
        // Rejects a slice that runs past the list's end. For example, size 10, Index 7 and len 4
        // need 11 elements, so the result is 0.
        if(arrayList.size()<Index+len) return 0;
        // Lets an index of -1 from the search methods be passed in directly; it yields 0.
        if(Index==-1) return 0;
        if(bIsDebug) {
            Log.v("myList", "myList--objectToBaseType-len=" + len);
        }
        int j=0;
        for(int i=Index;i<len+Index;i++){

            bytes[j]=(byte) arrayList.get(i);
            j=j+1;
        }
        if(bIsDebug) {
            Log.v("myList", "myList--objectToBaseType==last-1====" + Integer.toHexString(bytes[len-2]));
            Log.v("myList", "myList--objectToBaseType==last====" + Integer.toHexString(bytes[len-1]));
        }


        // On success, returns the list's size rather than the number of bytes copied, so 0 is the
        // failure signal.
        return (arrayList.size());
    }

}
