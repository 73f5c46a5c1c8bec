// Encodes the password-retrieval payload as URL-safe Base64 text.
package com.dralavia.periodcalendar.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PayloadEncoder {

    public String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
