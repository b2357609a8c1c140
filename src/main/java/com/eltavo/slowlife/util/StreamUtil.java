/*
 * Reads a stream as UTF-8 text, line by line, into one string.
 */
package com.eltavo.slowlife.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StreamUtil {
	
	public static String readStream(InputStream is) {
    	try {
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));  
	        StringBuffer sb = new StringBuffer();
    		String line = null;    		
	        // readLine drops the line breaks, so "a\nb" comes back as "ab"; any read error yields
	        // null instead of partial text.
	        while ((line = reader.readLine()) != null){
	        	sb.append(line);
	        }
	    	return sb.toString();
    	} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return null;
    }

}
