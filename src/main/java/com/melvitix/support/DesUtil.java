/*
 * Encrypts and decrypts UTF-8 text with Triple DES in CBC mode with PKCS7 padding, and turns the
 * ciphertext into a string through StringCodec. Both methods rebuild the same key and IV on every
 * call, so decrypt accepts what encrypt produced.
 */
package com.melvitix.support;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesUtil {

    public static String encrypt(String data) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // getBytes() here uses the platform default charset; DESedeKeySpec takes the first 24
        // bytes as the key and throws InvalidKeyException if fewer are given.
        DESedeKeySpec dks = new DESedeKeySpec(new String("DESEDE_KEY_PLACEHOLDER_0").getBytes());
        SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
        // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
        IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
        // CBC needs an IV of one 8-byte block, and decrypt must use the same one; a different IV
        // would garble the first decrypted block.
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] enc = cipher.doFinal(data.getBytes("utf-8"));
        return StringCodec.encode(enc);
    }

    public static String decrypt(String data) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        DESedeKeySpec dks = new DESedeKeySpec(new String("DESEDE_KEY_PLACEHOLDER_0").getBytes());
        SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
        IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // A wrong key or corrupted input usually surfaces here as BadPaddingException when the
        // padding is checked.
        byte[] dec = cipher.doFinal(StringCodec.decode(data));
        return new String(dec, "utf-8");

    }

}
