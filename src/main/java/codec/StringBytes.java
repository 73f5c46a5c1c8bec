/*
 * Converts between strings and bytes by charset name. Null is passed through as null, and an
 * unsupported charset becomes an unchecked IllegalStateException carrying the name and the cause's
 * text. The UTF-8 helpers fix the charset.
 */
package codec;

import java.io.UnsupportedEncodingException;

public class StringBytes {
   public static byte[] getBytes(String string, String charsetName) {
      if (string == null) {
         return null;
      } else {
         try {
            return string.getBytes(charsetName);
         } catch (UnsupportedEncodingException e) {
            throw newEncodingException(charsetName, e);
         }
      }
   }

   public static byte[] getUtf8Bytes(String string) {
      return getBytes(string, "UTF-8");
   }

   private static IllegalStateException newEncodingException(String charsetName, UnsupportedEncodingException e) {
      // Only the cause's text goes into the message; the exception is not attached as the cause.
      return new IllegalStateException(charsetName + ": " + e);
   }

   public static String newString(byte[] bytes, String charsetName) {
      if (bytes == null) {
         return null;
      } else {
         try {
            return new String(bytes, charsetName);
         } catch (UnsupportedEncodingException e) {
            throw newEncodingException(charsetName, e);
         }
      }
   }

   public static String newUtf8String(byte[] bytes) {
      return newString(bytes, "UTF-8");
   }
}
