/*
 * Splits a schema URL into scheme, host and query parameters, but only when it starts with
 * SchemeConstants.SCHEME; any other URL leaves every field null. LeanCloudPushReceiver accepts a
 * push only when both the host and the parameter map come out non-null.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.util.Log;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scheme  解析器
 */
public class SchemeUrlParser {
    public static final String QUERY_SEPARATOR_REGEX = "\\?";
    public static final String PARAM_SEPARATOR = "&";

    private String url;
    private String type;
    private String query;
    private String[] paramPairs;
    private String scheme;
    private String host;
    private HashMap<String, String> params;

    public SchemeUrlParser(String url) {
        if (url.startsWith(SchemeConstants.SCHEME)) {
            this.url = url;
        } else {
            return;
        }

        String patternStr="(\\w+://)(\\w+)/?.*";
        Pattern pattern=Pattern.compile(patternStr);
        Matcher matcher=pattern.matcher(url);
        boolean isFind=matcher.matches();
        int count=matcher.groupCount();
        if (isFind) {
            scheme=matcher.group(1);
            host=matcher.group(2);
        }
        Log.e("pattern",isFind+" .. "+count+".."+ scheme+".."+type+".. "+host);
        if (url.contains("?")) {

            // The map is created as soon as a '?' is present, so a URL ending in '?' yields an
            // empty map, while a URL with no '?' leaves it null.
            params=new HashMap<>();
            // Only the text between the first and second '?' is parsed.
            String[] split = url.split(QUERY_SEPARATOR_REGEX);
            if (split.length < 2) {
                return;
            }
            query = split[1];
            paramPairs = split[1].split(PARAM_SEPARATOR);
            for (String pair : paramPairs) {
                    String[] param = pair.split("=");
                    // Pairs with no '=' or an empty value are skipped, because split drops
                    // trailing empty strings: "a=" gives a single element. A value that itself
                    // holds '=' is cut at it, a repeated key keeps its last value, and nothing is
                    // URL-decoded.
                    if (param.length < 2) {
                        continue;
                    }
                    params.put(param[0],param[1]);
            }
        }

    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }


    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public String[] getParamPairs() {
        return paramPairs;
    }

    /**
     * @return The KV of the query, or null if no parameters were given.
     */
    public HashMap<String, String> getParams() {
        return params;
    }


}
