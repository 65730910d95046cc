/*
 * Wraps the native library "epub-jni", whose loadFile returns a book's content as bytes. The
 * constructor stores five keys and derives a checksum of at most four hex digits from the last
 * three. readFileText derives two more four-digit hashes, one from the date numbers and one from
 * username, app id and site. It averages these with the checksum, passes everything to loadFile,
 * and decodes the result as UTF-8. The library is loaded in a static block, so it must be present
 * before the class is first used.
 */
package com.belroto.meb;

import com.twmacinta.util.MD5;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

public class EpubJni {
	private String keyOne, keyTwo, keyThree, keyFour, keyFive, checksum;
	static {
		System.loadLibrary("epub-jni");
	}

	public EpubJni(String keyOne, String keyTwo, String keyThree, String keyFour, String keyFive) {
		this.keyOne = keyOne;
		this.keyTwo = keyTwo;
		this.keyThree = keyThree;
		this.keyFour = keyFour;
		this.keyFive = keyFive;
		
		// Each of keyThree to keyFive is hashed, and the first five hex digits of each hash are
		// parsed (at most 0xFFFFF) and summed. For example, three prefixes of 0x10000 sum to
		// 0x30000, which becomes "30000" and is cut below to "3000".
		this.checksum = Integer.toHexString(
			Integer.parseInt(md5Hex(this.keyThree).substring(0,5), 16) + 
			Integer.parseInt(md5Hex(this.keyFour).substring(0,5), 16) + 
			Integer.parseInt(md5Hex(this.keyFive).substring(0,5), 16) 
		);
		
		if (this.checksum.length() > 4) {
			this.checksum = this.checksum.substring(0, 4);
		}
	}
	
	private static String md5Hex(String message) {
        // A null key and an empty key are both hashed as the text "null", so they give the same
        // hash.
        if (message == null || message.equals("")) {
        	message = "null";
        } 
        
        MD5 md5Object = new MD5();
       try {
           md5Object.Update(message, null);
       } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
	   }
       
       return md5Object.asHex();
	}
	

	
	public final String readFileText(String bookName, String bookPath, String bookSite, String username, String appId, 
			int day1, int month1, int year1, int year2) {
		String bo = "ByteOrder: " + ByteOrder.nativeOrder().toString();
		GlobalVariables.noOpB();
		
		
		// For example, day1 15, month1 3, year1 2020 and year2 2025 give abs(12 * 10000) + 5 =
		// 120005, which is then hashed as "date-120005".
		int randm = Math.abs(((day1 - month1) % 10000) * 10000) + ((year2 - year1) % 10000);
        String datem = EpubJni.md5Hex("date-" + randm);
        if (datem.length() > 4) {
            datem = datem.substring(0, 4);
        }
        
        String mebm = EpubJni.md5Hex("meb-" + username + appId + bookSite);
        if (mebm.length() > 4) {
            mebm = mebm.substring(0, 4);
        }
        
        // Each of the three values has at most four hex digits, so the sum fits in an int. Integer
        // division by 3 then gives their average, written in hex.
        String chk = Integer.toHexString((Integer.parseInt(checksum, 16) + Integer.parseInt(datem, 16) + Integer.parseInt(mebm, 16)) / 3);
        
        byte resultCode[];
		String result = null;
        
		try {
			// The arguments are positional and must match loadFile's parameter order; the last one
			// is the book name with ".txt" appended.
			resultCode = loadFile(bookName, keyOne, keyTwo, bookPath, keyThree, keyFour, keyFive, checksum,
		    		bookSite, username, appId, mebm, day1, month1, year1, year2, randm, datem, chk, bookName + ".txt");
		    String codeLength = "get result from native " + resultCode.length + " bytes";
		    GlobalVariables.noOpB();
		    // If decoding throws, result stays null and null is returned.
		    result = new String(resultCode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	

    public native byte[] loadFile(String bookName, String key1, String key2, String bookPath, String key3,
        String key4, String key5, String checksum, String UserNmae, String UserID, String Site, String MEBUSER, int dd, int mm, 
        int y1, int y2, int randm, String datem, String chk, String outPath);
}
