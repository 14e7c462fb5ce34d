/*
 * Holds a DES key read from a text file and uses it to encrypt passwords to Base64 text and to
 * decrypt them back. The constructor joins all lines of the key file into the static KEYGEN_STR,
 * so the most recently constructed instance sets the key for every instance. Each encrypt or
 * decrypt call derives the key from that string with '-' characters removed, then builds a fresh
 * DES/ECB/PKCS5Padding cipher.
 */
package com.tcs.ncs.encrypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Base64;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PassCrypt {
    
	Cipher ecipher;
    Cipher dcipher;
    protected static String KEYGEN_STR = "";

    /**
     * A missing key file only prints a stack trace and leaves KEYGEN_STR as it was, so the failure
     * shows up later when getKey runs.
     */
    public PassCrypt(String keyFile) {
        try {
        	DataInputStream dataInput = null;
            try {
            	FileInputStream fileInput = new FileInputStream(keyFile);

            	BufferedInputStream bufferedInput = new BufferedInputStream(
            			fileInput);

            	dataInput = new DataInputStream(bufferedInput);

            	String line = null;

            	StringBuffer buffer = new StringBuffer();
            	// The key string is all lines of the key file joined together
            	while ((line = dataInput.readLine()) != null) {
            		buffer.append(line);
            	}
            	KEYGEN_STR = buffer.toString();

            } catch (FileNotFoundException notFound) {
            	notFound.printStackTrace();

            }finally{
            	if (dataInput != null){
            		try {
						dataInput.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
            	}

            }
            
        } catch (Exception exception) {
           exception.printStackTrace();
        }
    }

    private SecretKey getKey() {
        try {
        	
        	byte[] bytes = getbytes(KEYGEN_STR) ;
        	
            // DESKeySpec uses the first 8 bytes and throws if fewer are given; for "ab-cd-ef-gh"
            // getbytes yields the 8 bytes of "abcdefgh". Any exception is rethrown as
            // IllegalArgumentException.
            DESKeySpec keyspec = new DESKeySpec(bytes);
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyfactory.generateSecret(keyspec);
            return secretKey;
        } catch (Exception exception) {
          throw new IllegalArgumentException(exception.getMessage(), exception);
        }
    }
    
    // Drops the '-' separators and returns the bytes of the remaining characters
    private byte[] getbytes (String keyString) {
    	
    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	
    	StringTokenizer st = new StringTokenizer(keyString,"-",false);
		
    	while (st.hasMoreTokens()){
			try {
				// getBytes uses the platform charset, so a non-ASCII character may add more than
				// one byte.
				bout.write(st.nextToken().getBytes());
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
    	return bout.toByteArray();
    }

    public String encrypt(String plaintext) {
        try {
            SecretKey secretKey = getKey();
            this.ecipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            this.ecipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] cleartext = plaintext.getBytes("UTF-8");
            // PKCS5 padding fills up to the next 8-byte block, so a 6-byte password gives 8
            // ciphertext bytes (12 Base64 characters) and an 8-byte one gives 16 (24 characters).
            byte[] ciphertext = this.ecipher.doFinal(cleartext);
            return Base64.getEncoder().encodeToString(ciphertext);
        } catch (Exception exception) {
            throw new IllegalStateException(exception.getMessage(), exception);
        }
    }
    
    public String decrypt(String ciphertext) {
        try {
            SecretKey secretKey = getKey();
            this.dcipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            this.dcipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The MIME decoder ignores line breaks, so it also accepts the single-line output of
            // encrypt.
            byte[] ciphertextBytes = Base64.getMimeDecoder().decode(ciphertext);
            byte[] clearTextBytes = this.dcipher.doFinal(ciphertextBytes);
            return new String(clearTextBytes,"UTF-8");
        } catch (Exception exception) {
            // Unlike encrypt, failures here are only printed, so a wrong key or bad input yields
            // null rather than an exception.
            exception.printStackTrace();
        }
		return null;
    }
	
}
