package com.dorletix.android.dorletixBase;

/**
 * 本模块用到的资源 id，指向 R 中的同名资源
 */
public final class Resources {

    public static final class IdRes {
        public static final int llBottomTabs = R.id.llBottomTabs;
        public static final int vpContainer = R.id.vpContainer;
        public static final int loadStateContainer = R.id.loadStateContainer;
        public static final int lvContent = R.id.lvContent;
    }

    public static final class ColorRes {
        public static final int light_blue = R.color.light_blue;
        public static final int gray = R.color.gray;
    }

    public static final class LayoutRes {
        public static final int fragment_pull_to_refresh = R.layout.fragment_pull_to_refresh;
    }

    public static final class StringRes {
        public static final int msg_no_network = R.string.msg_no_network;
    }
}
