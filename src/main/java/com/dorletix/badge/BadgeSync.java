/*
 * Declares an empty class with no fields or methods.
 */
package com.dorletix.badge;

public class BadgeSync {
}
