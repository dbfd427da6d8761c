/*
 * Derives an AES key from a string and encrypts text with it; a key from generateKey is what
 * encryptMsg takes.
 */
package com.pe.rupees.AEPSICICI;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** AES for the micro ATM order: the key is the first 16 bytes of the SHA-256 of the key material. */
public class UTLsData {

    public static SecretKey generateKey(String material) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // SHA-256 always yields 32 bytes whatever the material length, and keeping the first 16
        // gives a 128-bit AES key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(material.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static byte[] encryptMsg(String message, SecretKey secret) throws GeneralSecurityException {
        // PKCS5 padding always adds 1 to 16 bytes, so the output is the next multiple of 16 above
        // the UTF-8 length; 20 bytes give 32, and 16 bytes also give 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        return cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
    }
}
