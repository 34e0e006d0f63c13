package com.evtatix.demo.connect.baimi;

import com.evtatix.demo.secure.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
	
	
	/**
	 * Encrypt by DES
	 */
	public static String encrypt(String result,String pwd){
    	
    	String encStr = null;
    	
    	if(result!=null && result.length() > 0){
    		
    		try {
    			byte[] rlt = encrypt(result.getBytes("UTF-8"),pwd );
    			encStr = Base64.encode(rlt);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return encStr;
	}
	
    public static byte[] encrypt(byte[] src, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 获取DES的密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 指定密钥规则
        byte[] data = key.getBytes();
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(data));
        // 获取Cipher
        Cipher cipher = Cipher.getInstance("DES");
        // 加密
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(src);
    }
    
    /**
     * Decrypt by DES
     */
    public static String decrypt(String result,String pwd){
    	
    	String desStr = null;
    	
    	if(result!=null && result.length() > 0){
    		
    		try {
    			byte[] rlt = decrypt(Base64.decode(result),pwd );
    			desStr = new String(rlt,"UTF-8");
			} catch (Exception e) {
			
				e.printStackTrace();
			}
    	}
    	return desStr;
	
    }
    
    public static byte[] decrypt(byte[] src, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 获取DES的密钥工厂
    	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 指定密钥规则
    	byte[] data = key.getBytes();
    	SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(data));
        // 获取Cipher
        Cipher cipher = Cipher.getInstance("DES");
        // 解密
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(src);
    }
}
