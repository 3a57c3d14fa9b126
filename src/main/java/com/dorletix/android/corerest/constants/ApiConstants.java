/*
 * Declares an empty class with no constants or other members.
 */
package com.dorletix.android.corerest.constants;

public class ApiConstants {
}
