/*
 * Single-method contract for objects that build the Intent to launch; SchemaAction and its
 * subclasses implement it.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Intent;

public interface IntentProvider {
    Intent buildIntent();
}
