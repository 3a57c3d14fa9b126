/*
 * Turns an unread count into the text and visibility of a badge TextView, capping large counts at
 * a fixed label.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.view.View;
import android.widget.TextView;

public class BadgeHelper {
    /**
     * Counts of zero or below set "0" and hide the badge while keeping its layout space, 1 to 99
     * show the exact number, and 100 or more show "99+"; for example 7 shows "7" and 150 shows
     * "99+".
     */
    public static void setBadgeText(TextView tvBadge,  int badgeCounter) {
        if (badgeCounter <= 0) {
            tvBadge.setText("0");
            tvBadge.setVisibility(View.INVISIBLE);
        } else if (badgeCounter < 100) {
            tvBadge.setVisibility(View.VISIBLE);
            tvBadge.setText("" + badgeCounter);
        } else {
            tvBadge.setVisibility(View.VISIBLE);
            tvBadge.setText("99+");
        }
    }
}
