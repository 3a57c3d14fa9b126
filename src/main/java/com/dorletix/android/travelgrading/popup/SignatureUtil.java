/*
 * Signs a request parameter map. It adds the source and, unless is_test is 1, a Unix timestamp in
 * seconds, then percent-encodes each key and value, sorts the pairs by encoded key and joins them
 * into a query string. The HMAC-SHA256 of that string, as lowercase hex, is stored under _sign.
 * The map passed in is modified and returned. The public helpers can also be used on their own to
 * build the unsigned query string.
 */
package com.dorletix.android.travelgrading.popup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 生成带签名的请求参数
 */
public class SignatureUtil {

    private static final String CHARSET = "utf-8";
    private static final String HMAC_ALGORITHM = "HmacSHA256";

    /**
     * Order matters here: _from and _time are added before the string is built, so the signature
     * covers both. _sign is added only afterwards, so it is not part of what is signed. is_test is
     * compared through String.valueOf, so either the string "1" or the number 1 leaves _time out.
     * The map must accept new keys and must not hold null values.
     */
    public static Map<java.lang.String, java.lang.Object> signParams(Map<String, Object> params, String from, String secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        params.put("_from", from);
        if (!params.containsKey("is_test") || !String.valueOf(params.get("is_test")).equals("1")) {
            params.put("_time", currentTimeSeconds());
        }
        String unsigned = buildQueryString(toNameValuePairs(params));
        params.put("_sign", hmacSha256(unsigned, secretKey));
        return params;
    }

    /**
     * Each value goes through toString, so a null value throws NullPointerException. Sorting uses
     * the encoded keys, so "_from" sorts before "a" but after "A", following character order.
     */
    public static List<NameValuePair> toNameValuePairs(Map<String, Object> unsignedParams) throws UnsupportedEncodingException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (String key : unsignedParams.keySet()) {
            String value = unsignedParams.get(key).toString();
            params.add(new BasicNameValuePair(urlEncode(key), urlEncode(value)));
        }
        Collections.sort(params, new ParamNameComparator());
        return params;
    }

    /**
     * Converts URLEncoder's form encoding to RFC 3986 style: a space becomes %20 rather than +, *
     * is encoded, and ~ stays literal. A + in the input is already %2B, so only spaces are
     * affected by the first replace. Example: "a b*~" becomes a%20b%2A~.
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, CHARSET).
                    replace("+", "%20").
                    replace("*", "%2A").
                    replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * An empty list gives an empty string. Names and values are joined exactly as they are, so
     * they must already be encoded.
     */
    public static String buildQueryString(List<NameValuePair> nameValuePairs) throws UnsupportedEncodingException {
        String queryString = "";
        if (nameValuePairs.size() > 0) {
            List<String> kv = new ArrayList<String>();
            for (NameValuePair nvp : nameValuePairs) {
                kv.add(nvp.getName() + "=" + nvp.getValue());
            }
            queryString += join(kv, "&");
        }
        return queryString;
    }


    /**
     * Here secret is the HMAC key. The message is percent-encoded ASCII, so
     * the default charset in getBytes() yields the same bytes.
     */
    private static String hmacSha256(String message, String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        byte[] secretBytes = secret.getBytes(CHARSET);
        SecretKeySpec keySpec = new SecretKeySpec(secretBytes, HMAC_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(keySpec);
        byte[] digest = mac.doFinal(message.getBytes());
        return toHex(digest);
    }

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds, so 1500 ms becomes 1.
        return System.currentTimeMillis() / 1000;
    }

    //字符连接
    public static String join(List<String> values, String delimiter) {
        // The delimiter follows every item except the last. Null or empty input gives an empty
        // string.
        StringBuilder retVal = new StringBuilder();
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                if (i < values.size() - 1) {
                    retVal.append(values.get(i) + delimiter);
                } else {
                    retVal.append(values.get(i));
                }
            }
        }
        return retVal.toString();
    }
    //16进制字符串

    public static String toHex(byte[] bytes) {
        String retVal = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, and a single digit gets a
            // leading zero, so every byte yields two characters: -1 gives ff and 10 gives 0a.
            String tmp = Integer.toHexString(bytes[i] & 0XFF);
            if (tmp.length() == 1) {
                retVal += "0";
            }
            retVal += tmp;
        }
        return retVal;
    }

    /**
     * A raw Comparator that casts both arguments to NameValuePair and compares names only, using
     * String.compareTo.
     */
    public static class ParamNameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByName((NameValuePair) lhs, (NameValuePair) rhs);
        }

        public int compareByName(NameValuePair nameValuePair1, NameValuePair nameValuePair2) {
            return nameValuePair1.getName().compareTo(nameValuePair2.getName());
        }
    }
}
