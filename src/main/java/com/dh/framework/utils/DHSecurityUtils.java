/*
 * Hashing and RSA helpers. getMd5 hashes UTF-8 text and formats it with DHTextUtils. RSAUtils
 * builds a public key from a modulus and exponent written as text in any radix, encrypts with it,
 * and logs its parameters. The RSA methods log and return null on failure instead of throwing.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Digests and RSA for the SDK's requests.
 */
public class DHSecurityUtils {

    private DHSecurityUtils() {
    }

    /** MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits. */
    public static String getMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text throws NullPointerException here; only a missing MD5 algorithm is turned
            // into IllegalStateException.
            byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
            return DHTextUtils.byteToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RSA with the server's public key (modulus and exponent given as text in a radix).
     */
    public static class RSAUtils {

        private RSAUtils() {
        }

        /** The public key of the modulus and exponent, or null when they do not make one. */
        public static PublicKey getPublicKey(String modulus, int modulusRadix, String exponent, int exponentRadix) {
            try {
                // Exponent text 10001 in radix 16 gives 65537; text with digits invalid for its
                // radix throws NumberFormatException, caught below as null.
                RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, modulusRadix),
                        new BigInteger(exponent, exponentRadix));
                return KeyFactory.getInstance("RSA").generatePublic(spec);
            } catch (Exception e) {
                Log.e("getPublicKey: " + e);
                return null;
            }
        }

        /** RSA encryption with PKCS#1 v1.5 padding; null on failure. */
        public static byte[] encryptDataWithPadding(byte[] data, PublicKey publicKey) {
            try {
                // PKCS#1 v1.5 padding takes at least 11 bytes, so a 2048-bit key accepts at most
                // 245 bytes of data; longer input fails in doFinal and returns null.
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                return cipher.doFinal(data);
            } catch (Exception e) {
                Log.e("encryptDataWithPadding: " + e);
                return null;
            }
        }

        public static void printPublicKeyInfo(PublicKey publicKey) {
            if (publicKey instanceof RSAPublicKey) {
                RSAPublicKey key = (RSAPublicKey) publicKey;
                // Logs the full modulus and exponent in hex, plus the modulus length in bits.
                Log.d("RSA public key: " + key.getModulus().bitLength() + " bits, modulus="
                        + key.getModulus().toString(16) + ", exponent=" + key.getPublicExponent().toString(16));
            } else {
                Log.d("public key: " + publicKey);
            }
        }
    }
}
