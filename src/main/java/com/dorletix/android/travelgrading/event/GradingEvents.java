/*
 * Groups small event holder classes. Some carry a user, a count, a flag or a position, while
 * Logout, Dismiss, Cancel, Retry and Refresh carry nothing, so their type alone is the signal.
 */
package com.dorletix.android.travelgrading.event;

import com.dorletix.android.corerest.pojo.UserInfo;

public class GradingEvents {
    public static class UserSelected {
        public UserInfo user;
        /**
         * Stays 0 when the one-argument constructor is used; only the two-argument form sets it.
         */
        public int count = 0;

        public UserSelected(UserInfo user) {
            this.user = user;
        }

        public UserSelected(UserInfo user, int count) {
            this.user = user;
            this.count = count;
        }
    }

    public static class FollowChanged {
        public boolean enabled;

        public FollowChanged(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class UserUpdate {
        public UserInfo user;

        public UserUpdate(UserInfo user) {
            this.user = user;
        }
    }

    public static class UserLoaded {
        public UserInfo user;

        public UserLoaded(UserInfo user) {
            this.user = user;
        }
    }

    public static class Position {
        public int position;

        public Position(int position) {
            this.position = position;
        }
    }

    public static class Logout {

    }

    public static class Dismiss {

    }

    public static class Cancel {

    }

    public static class Retry {

    }

    public static class Refresh {

    }

    /**
     * Five int constants valued 1 to 5, each equal to the number in its name.
     */
    public static final int kindOne = 1;
    public static final int kindTwo = 2;
    public static final int kindThree = 3;
    public static final int kindFour = 4;
    public static final int kindFive = 5;
}
