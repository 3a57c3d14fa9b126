/*
 * Holds the fixed web page addresses the app opens; each is a compile-time constant, so the Java
 * compiler copies its value into every class that reads it.
 */
package com.dorletix.android.travelgrading.h5;

public class H5Urls {
    public final static String START_URL = "http://www.travelsite.example/topic/special/pyramid-start_h5/";
    public final static String RANKING_ARTICLES_URL = "http://m.travelsite.example/pyramid/ranking/articles/";
    public final static String RANKING_INCOME_URL = "http://m.travelsite.example/pyramid/ranking/income/";
    public final static String INCOME_DETAIL_URL = "http://m.travelsite.example/pyramid/income/detail/";
    public final static String JOIN_URL = "http://m.travelsite.example/cps/join/";

}
