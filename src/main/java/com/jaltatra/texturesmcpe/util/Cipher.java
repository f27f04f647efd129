/*
 * Wraps javax.crypto AES to turn strings into Base64 ciphertext and back with a key given as text.
 * Encrypt takes the UTF-8 bytes, encrypts them and Base64-encodes the result. Decrypt undoes the
 * Base64 and the encryption, then reads the bytes as UTF-8. correctKeyPhrase normalizes a phrase
 * to exactly 16 characters.
 */
package com.jaltatra.texturesmcpe.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.spec.SecretKeySpec;

public class Cipher {

    javax.crypto.Cipher cipher = null;
    private SecretKeySpec secretKey = null;
    private byte[] key = null;

    public Cipher(String key) throws IllegalArgumentException {
        // Uses the platform default charset, and AES accepts only 16, 24 or 32 byte keys.
        this.key = key.getBytes();
    }

    protected byte[] EncryptToByteArray(String strToEncrypt) {
        byte[] result = null;
        try {
            // Decrypt uses the same transformation string, so it reverses Encrypt under the same
            // key.
            cipher = javax.crypto.Cipher.getInstance("AES");
            secretKey = new SecretKeySpec(key, "AES");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey);
            result = cipher.doFinal(strToEncrypt.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encode(result, Base64.DEFAULT);

    }

    public String Encrypt(String strToEncrypt) {
        return new String(EncryptToByteArray(strToEncrypt));
    }

    protected byte[] DecryptToByteArray(String strToDecrypt) {
        byte[] result = null;
        try {
            cipher = javax.crypto.Cipher.getInstance("AES");
            secretKey = new SecretKeySpec(key, "AES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey);
            result = cipher.doFinal(Base64.decode(strToDecrypt.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when Base64 decoding or decryption fails.
        return result;

    }

    public String Decrypt(String strToDecrypt) {
        return new String(DecryptToByteArray(strToDecrypt), Charset.forName("UTF-8"));
    }

    public static String correctKeyPhrase(String keyPhrase) {

        String kp = "";

        if (keyPhrase != null) {
            String key = new String(keyPhrase.trim());
            // Removes runs of spaces anywhere: " my key " becomes "mykey", and padding then yields
            // "mykey00000000000".
            key = key.replaceAll("\\ +", "");
            // rellena si tiene menos de 16 caracteres
            if (key.length() < 16) {
                while (key.length() < 16) key += "0";
            } else if (key.length() > 16) {
                // corta a 16 si tiene mas que 16 chars
                key = key.substring(0, 16);
            }
            // A null phrase skips all of this and returns an empty string.
            kp = key;
        }

        return kp;

    }


}
