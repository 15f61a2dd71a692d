/*
 * Byte helpers built on ArrayList: they find a two-byte pattern in a list of Byte or in a byte
 * array, append an array to a list, copy a range of a list into an array and remove a range from
 * this list. The search methods differ in which index they return: the backward list search and
 * the forward array search return the index of the first byte, while the forward list search and
 * the backward array search return the index of the second. Every search returns -1 when the
 * pattern is not two bytes long, the input is shorter than two, or there is no match, and
 * objectToBaseType rejects pos -1, so a failed search can be passed straight in.
 */
package com.sysazo.hotskin.util;

import android.util.Log;

import java.util.ArrayList;

public class ArrayListEx extends ArrayList<Object> {
	 
	private static final long serialVersionUID = 1L;
	/**
	 * Gates the Log.v tracing in each helper; the constructor sets it false.
	 */
	private boolean bIsDebug ;
	
	public ArrayListEx()
	{
		bIsDebug = false;
		
	}
    /**
     * Scans backward: a byte equal to al[1] arms the match, and if the next earlier byte equals
     * al[0] that index is returned. A run of al[1] bytes keeps it armed. Example: [5, 1, 2, 7]
     * with al {1, 2} arms at 2 and returns 1. Each element must be a Byte, or the cast throws
     * ClassCastException.
     */
    public int lastIndexOfArrayList(ArrayList<?> list, byte[] al) { 
    	if((al.length != 2) || (list.size() < 2))
    		return -1;
      int last = list.size()-1; 
      int  	lastzero = -1;
      int  	haveone = 0;
      while(last >= 0)
      { 
          int now = (Byte) list.get(last);
          
          if(now == al[1])
          {
        	  lastzero = last;
        	  haveone = 1;
        	  last-- ;
        	  continue;
          }
          else
          {
        	  if(haveone==1)
        	  {
        		  if(now == al[0])
        		  {
        			  if(bIsDebug == true)
        			  {
	        			  Log.v("myList","myList--LastIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
	        			  Log.v("myList","myList--LastIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
	        			  Log.v("myList","myList--LastIndexOfArrayList==last-1====" + Integer.toHexString(now));
	        			  Log.v("myList","myList--LastIndexOfArrayList==last====" + Integer.toHexString((Byte) list.get(last+1)));
        			  }
        			  return last;
        		  }
        		  else
        		  {
        			  haveone = 0;
        			  lastzero = -1;
        		  }
        	  }
          }
          last-- ;  
      }
      return -1; 

	}
    
    /**
     * Checks each byte from the end against al[1] and the byte before it against al[0], returning
     * the al[1] index. Example: {5, 1, 2, 7} with {1, 2} returns 2. Stopping at last < 1 keeps
     * last-1 in range.
     */
    public int lastIndexOfArray(byte[] bl, byte[] al) {
    	if((al.length != 2) || (bl.length < 2))
    		return -1;
      int last = bl.length-1; 
      int  	lastzero = -1;
      while(true)
      {
    	  if(last < 1)
    		  break;
          if(bl[last] == al[1])
          {
        	  int now = bl[last-1];
        	  if(now == al[0])
        	  {
        		  lastzero = last;
        		  break;
        	  }
          }
          last-- ;  
      }
      return lastzero; 

	}

    
	/*
    注意al.length一定要是2
    */
   public int firstIndexOfArrayList(ArrayList<?> list, byte[] al) { 
 	 if((al.length != 2) || (list.size() < 2))
 		return -1;
 	  int  first = 0;
 	  boolean  	havezero = false;
 	  if(bIsDebug == true)
 		  Log.v("myList","myList--firstIndexOfArrayList==test====1");
 	  
 	  while(first < list.size())
       { 
 		 int now =(Byte) list.get(first); 
           
           if(now == al[0])
           {
         	  havezero = true;
           }
           else
           {
         	  if(havezero==true)
         	  {
         		  if(now == al[1])
         		  {
         			  if(bIsDebug == true)
         			  {
	         			  Log.v("myList","myList--firstIndexOfArrayList==al[0]====" + Integer.toHexString(al[0]));
	         			  Log.v("myList","myList--firstIndexOfArrayList==al[1]====" + Integer.toHexString(al[1]));
	         			  Log.v("myList","myList--firstIndexOfArrayList==last-1====" + Integer.toHexString(now));
	         			  Log.v("myList","myList--firstIndexOfArrayList==last====" + Integer.toHexString((Byte) list.get(first+1)));
         			  }
         			  return first;
         		  }
         		  else
         		  {
         			  havezero = false;
         		  }
         	  }
           }
           first++ ;  
       }
       return -1; 

	}	
  	
	/*
	為了加大效率，設定開始位置pos
	注意al.length一定要是2
	*/
    public int firstIndexOfArray(byte[] bl, byte[] al,int pos) {
    	// Returns the index of al[0], starting the search at pos. For example, with a length of 4,
    	// a pair at 2..3 is found at 2.
    	if((al.length != 2) || (bl.length < 2))
    		return -1;
    	int  first = pos;
    	if(bIsDebug == true)
    		Log.v("myList","myList--firstIndexOfArray==test====1");
    	 
        // Stopping one short of the end keeps bl[first+1] in range.
        while(first < bl.length-1)
        { 
          if(bl[first] == al[0])
          {
        	  int now = bl[first+1];
        	  if(now == al[1])
        	  {
        		  return first;
        	  }
          }
          first++ ;  
        }
        return -1; 
  	}	
    /*将byte[] 复制到arraylist*/
    
    public int copyToEndOfArray(ArrayList<Byte> al, byte[] bl)
    {
    	if(bIsDebug == true)
    	  Log.v("myList","myList--copyToEndOfArray-entry");
    	if(al == null)
    		return 0;
    	
		  int len = bl.length;
	    	if(bIsDebug == true)
	    	  Log.v("myList","myList--copyToEndOfArray-len=" + len);
	        for(int i=0;i<len;i++)
	        {
	        	al.add(bl[i]);    		    	
	        }
    	return al.size();
    	
    }
    /*将arraylist 复制到byte[]*/
    
    public int objectToBaseType(ArrayList<?> al, int pos,byte[] bl,int len)
    {
    	if((bl.length < len) || (al.size() < pos + len) || (pos == -1))
    		return 0;
    	if(bIsDebug == true)
    		Log.v("myList","myList--objectToBaseType-len=" + len);
	    for(int i=pos,j=0;j<len;i++,j++)
	    {
	    	bl[j] =(Byte) al.get(i) ;
	    }
	    if(bIsDebug == true)
		{
			  Log.v("myList","myList--objectToBaseType==last-1====" + Integer.toHexString(bl[len-2]));
			  Log.v("myList","myList--objectToBaseType==last====" + Integer.toHexString(bl[len-1]));
		}
    	return al.size();    	
    }
    /**
     * Exposes ArrayList's protected removeRange on this list, removing indices i up to but not
     * including j.
     */
    public void myRemoveRange(int i,int j)
    {
    	this.removeRange(i, j);
    }
    
}
