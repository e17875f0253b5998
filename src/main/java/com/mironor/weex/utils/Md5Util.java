/*
 * Computes MD5 digests as 32-character lowercase hex strings, one over a file's contents and one
 * over a string's UTF-8 bytes. Failures are swallowed: the file variant prints the stack trace and
 * returns null, while the string variant returns an empty string.
 */
package com.mironor.weex.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String getFileMD5(File file){
        InputStream fis = null;
        byte byteBuffer[] = new byte[1024*8];
        int length = 0;
        try {
            fis = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks until read returns -1, so a file of any size is hashed without
            // being loaded whole.
            while ((length = fis.read(byteBuffer)) > 0) {
                md5.update(byteBuffer, 0, length);
            }
            byte[] md5Bytes  = md5.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                // Pads single-digit bytes, so 0x0a is written as 0a rather than a, which would
                // shift the later digits.
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getMd5code(String data) {
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        // Null and empty input both return the empty string without hashing.
        if (TextUtils.isEmpty(data)){
            return "";
        }
        MessageDigest messageDigest=null;
        byte[] bs;
        try {
            bs = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset.
            bs = data.getBytes();
        }

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        messageDigest.update(bs);
        byte[] md = messageDigest.digest();

        char str[]=new char[md.length*2];
        int k=0;
        for (byte byte0 : md) {
            // >>> binds tighter than &, so this takes the high nibble, and the mask clears
            // sign-extended bits; byte 0xAB gives 'a' then 'b'.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }
}
