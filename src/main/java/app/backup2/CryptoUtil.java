package app.backup2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.log.CrashReportManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * AES/CBC/PKCS5, Base64-encoded. Key and IV are the UTF-8 bytes of the strings. The key must
     * be 16, 24 or 32 bytes and the IV exactly 16, or init throws and "" is returned.
     */
    public static String encrypt(Context context, String content, String key, String iv) {
        String encryptString = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] b = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            encryptString = Base64.encodeToString(b, 2);
        } catch (Exception e) {
            CrashReportManager.getInstance().writeException(context, e);
        }
        return encryptString;
    }

    /**
     * Inverse of encrypt with the same key and IV rules. A wrong key, IV or bad input gives ""
     * rather than an exception.
     */
    public static String decrypt(Context context, String content, String key, String iv) {
        String decryptString = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] c = cipher.doFinal(Base64.decode(content, 0));
            decryptString = new String(c);

        } catch (Exception e) {
            CrashReportManager.getInstance().writeException(context, e);
        }
        return decryptString;
    }

    private static String signature = null;

    /**
     * Cached after the first successful lookup. If the package lookup fails it stays null, so the
     * next call tries again.
     */
    public static String getSignature(Context context) {
        if (signature == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] sign = info.signatures;
                // Each pass overwrites the value, so with several signatures the last one is kept.
                for (Signature signature1 : sign) {
                    signature = signature1.toCharsString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                CrashReportManager.getInstance().writeException(context, e);
            }
        }
        return signature;
    }

}
