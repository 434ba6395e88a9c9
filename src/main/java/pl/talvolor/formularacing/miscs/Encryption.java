/*
 * Turns strings into DES-encrypted bytes and back, using ECB mode with PKCS5 padding and UTF-8
 * text. The key comes from the user uuid held by GamePreferences. It is built on first use and
 * cached for the life of the class, so both directions share it. Bytes decrypt only under a key
 * made from the same uuid. The first call also creates the GamePreferences singleton if it does
 * not exist yet.
 */
package pl.talvolor.formularacing.miscs;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

	/**
	 * With PKCS5 padding the output is always a multiple of 8 bytes: a 5-byte message becomes 8
	 * bytes, and an 8-byte message becomes 16.
	 */
	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";
	private static SecretKey secretKey = null;
	
	// key built from the first 8 characters of a prefixed user uuid
	private static SecretKey getSecretKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Built lazily and never rebuilt, so a userUuid changed after the first call does not
		// change the key.
		if (secretKey==null) {
			// The two-character prefix plus the first six uuid characters gives exactly 8
			// characters, the 8-byte key length DES needs.
			String password = ("RH" + GamePreferences.getInstance().userUuid).substring(0, 8);
			secretKey = new SecretKeySpec( password.getBytes() , "DES");
		}
		
		return secretKey;
	}
	
	/** Encrypt message */
	public static byte[] encryptMsg(String message) 
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeySpecException{   
		Cipher cipher = Cipher.getInstance(ALGORITHM);   
		//encrypt the message
		cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
		byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
		return cipherText;
	}
	/** Decrypt message */
	public static String decryptMsg(byte[] cipherText) 
			throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidParameterSpecException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidKeySpecException{ 
		//create new cipher
		Cipher cipher = Cipher.getInstance(ALGORITHM);   
		//decrypt the message
		cipher.init(Cipher.DECRYPT_MODE, getSecretKey());
		// A wrong key or corrupted bytes normally fail in doFinal with BadPaddingException, which
		// reaches the caller.
		String decryptString = new String(cipher.doFinal(cipherText),"UTF-8");
		return decryptString;
	}
}
