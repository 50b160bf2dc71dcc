package com.fensatia.center.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The H5 page protocol: the JSON is sealed with AES/ECB/PKCS5Padding under the MD5 of
 * Gamble_AppKey and sent as URL-safe Base64 in data, with Gamble_AppID as protocol_id.
 */
public class ParamCrypto {
    public static Map<String, String> encryptParams(String json) {
        Map<String, String> result = new HashMap<>();
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(AppConfig.getValue("Gamble_AppKey").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            result.put("data", Base64.encodeToString(sealed, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            result.put("protocol_id", AppConfig.getValue("Gamble_AppID"));
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }
}
