/*
 * Collects device and app facts for request parameters: identifiers, MAC address, build and
 * version info, network type, SIM state, memory and storage. getDeviceId tries several sources in
 * turn and finally falls back to InstallationId's file-based UUID. getMacAddress tries Wi-Fi info,
 * then named network interfaces, then the sysfs address files through readFile. addDeviceParams
 * combines several getters into one RequestParams. Many getters swallow failures and return a
 * placeholder such as "-", "", 0, false or "none".
 */
package com.dorletix.android.corerest.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 获取一些设备信息
 */
public class DeviceUtils {

    // 不应被实例化
    private DeviceUtils() {
    }

    /*deviceid 备选,先从imei取，取不到用androidid,否则mac地址,*/
    public static String getDeviceId(Context context) {

        // Each result carries a parenthesized prefix naming its source, so ids from different
        // sources never compare equal. A missing telephony service goes straight to ANDROID_ID.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String imei = telephonyManager != null ? telephonyManager.getDeviceId() : null;
        if (imei != null)
            return "(IMEI)" + imei;

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null)
            return "(ANDROID_ID)" + androidId;

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final String mac = wm.getConnectionInfo().getMacAddress();
        if (mac != null)
            return "(MAC)" + mac;

        // The last resort may create the INSTALLATION file through InstallationId, which throws an
        // unchecked exception if the file I/O fails.
        return "(UUID)" + InstallationId.getInstallationId(context);
    }

    /**
     * Tries Wi-Fi info first, then interface eth0, then wlan0, uppercasing and trimming the first
     * non-empty result; the answer is "-" when none of them yields a value.
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase().trim();
        } else {
            final String macSearchFiles[] = {"eth0", "wlan0"};
            macAddress = readMacFromInterface(macSearchFiles[0]);
            if (!TextUtils.isEmpty(macAddress)) {
                macAddress = macAddress.toUpperCase().trim();
            } else {
                macAddress = readMacFromInterface(macSearchFiles[1]);
                if (!TextUtils.isEmpty(macAddress)) {
                    macAddress = macAddress.toUpperCase().trim();
                } else {
                    macAddress = "-";
                }
            }
        }
        return macAddress;
    }

    @SuppressLint("NewApi")
    private static String readMacFromInterface(String interfaceName) {
        String macAddress = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null name accepts the first interface listed; otherwise interfaces are skipped
                // until one matches the name, ignoring case.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // A matching interface with no hardware address ends the search with null, and the
                // sysfs fallback is not tried.
                if (mac == null) return null;
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    // %02X prints a byte as two unsigned hex digits, so bytes 0x0A and -1 give
                    // "0A:FF:", and removing the trailing colon leaves "0A:FF".
                    buf.append(String.format("%02X:", mac[idx]));
                }
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                macAddress = buf.toString();
                break;
            }
        } catch (Exception ignored) {
            try {
                // The fallback reads /sys/class/net/<name>/address; if that also fails, the method
                // returns null.
                macAddress = DeviceUtils.readFile("/sys/class/net/" + interfaceName + "/address").toUpperCase().trim();
            } catch (IOException ioexception) {
            }
        }
        return macAddress;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; the stream is closed in finally even
     * when reading throws.
     */
    public static String readFile(String file) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file), 1024);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            boolean hasBom = false;
            int len = 0;
            int readCount = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                // Only the first chunk is checked, because a BOM can appear only at offset 0.
                if (readCount == 0) {
                    // 跳过 UTF-8 BOM
                    if ((buffer[0] == -17) && (buffer[1] == -69) && (buffer[2] == -65)) {
                        outputStream.write(buffer, 3, len - 3);
                        hasBom = true;
                    } else {
                        outputStream.write(buffer, 0, len);
                    }
                } else {
                    outputStream.write(buffer, 0, len);
                }
                readCount += len;
            }
            // With a BOM the bytes are decoded as UTF-8, otherwise with the platform default
            // charset.
            return hasBom ? new String(outputStream.toByteArray(), "UTF-8") : new String(outputStream.toByteArray());
        } finally {
            try {
                inputStream.close();
            } catch (Exception exception) {
            }
        }
    }

    /*品牌*/
    public static String getBrand() {
        String brand = Build.BRAND;
        return TextUtils.isEmpty(brand) ? "-" : brand;
    }

    /*型号*/
    public static String getModel() {
        String model = Build.MODEL;
        return TextUtils.isEmpty(model) ? "-" : model;
    }

    /*sdk版本号*/
    public static String getSdkVersion() {
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        return TextUtils.isEmpty(sdkVersion) ? "-" : sdkVersion;
    }

    /*App版本号*/
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info ---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
        } catch (Exception ignored) {

        }
        return versionCode;
    }

    /*App版本号*/
    public static String getVersionName(Context context) {
        // Stays "" when the lookup fails.
        String versionName = "";
        try {
            // ---get the package info ---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (Exception ignored) {

        }
        return versionName;
    }


    /**
     * Looks up this app's own package info, so the result is the package name the context reports;
     * "" on failure.
     */
    public static String getPackageName(Context context) {
        String name = "";
        final PackageManager manager = context.getPackageManager();
        try {
            final PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            name = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * wifi,2g,3g,4g,none
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            String type = info.getTypeName();
            // Type and subtype names are compared in lowercase. A mobile subtype in none of the
            // lists falls through to "none", as does having no active network. For example,
            // "HSPA+" lowercases to "hspa+", fails the exact "hspa" test and returns "4g".
            if (type.toLowerCase().equals("wifi")) {
                return "wifi";
            } else if (type.toLowerCase().equals("mobile")) {
                String subType = info.getSubtypeName();
                if (subType.toLowerCase().equals("gsm")
                        || subType.toLowerCase().equals("gprs")
                        || subType.toLowerCase().equals("edge")) {
                    return "2g";
                } else if (subType.toLowerCase().startsWith("cdma")
                        || subType.toLowerCase().equals("umts")
                        || subType.toLowerCase().equals("1xrtt")
                        || subType.toLowerCase().equals("ehrpd")
                        || subType.toLowerCase().equals("hsupa")
                        || subType.toLowerCase().equals("hsdpa")
                        || subType.toLowerCase().equals("hspa")) {
                    return "3g";
                } else if (subType.toLowerCase().equals("lte")
                        || subType.toLowerCase().equals("umb")
                        || subType.toLowerCase().equals("hspa+")) {
                    return "4g";
                }
            }
        }
        return "none";
    }

    /**
     * 判断是否有sim卡
     */
    public static boolean isSimReady(final Context context) {

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, including a missing telephony service, gives false.
            return TelephonyManager.SIM_STATE_READY == tm.getSimState();
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns "height*width" in real pixels, such as "2340*1080", by calling getRealMetrics
     * through reflection; if the reflective call fails, the fixed default string is returned.
     */
    String getScreenSize(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        String screenSize = "768,1024";
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);

            /** 取得屏幕真实高度 */
            /** 取得屏幕真实宽度 */
            screenSize = String.valueOf(dm.heightPixels)
                    + "*" + String.valueOf(dm.widthPixels);
        } catch (Exception e) {
        }

        return screenSize;
    }

    /**
     * 获取可用内存
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // The value is in bytes, as ActivityManager.MemoryInfo reports it.
        activityManager.getMemoryInfo(memoryInfo);
        // 返回当前系统的可用内存
        return memoryInfo.availMem;
    }

    public static String getDeviceModel() {
        // Brand and model are joined with no separator, so brand "abc" and model "X1" give
        // "abcX1".
        return getBrand() + getModel();
    }

    /**
     * Two newline-terminated lines: the device model, then the primary CPU ABI.
     */
    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        sb.append(getDeviceModel()).append('\n');
        sb.append("CPU: " + Build.CPU_ABI).append('\n');
        return sb.toString();
    }

    /**
     * 补充一些设备和应用信息
     */
    public static RequestParams addDeviceParams(Context context, RequestParams params) {
        // Changes and returns the same params object; asid may create the installation file
        // through getDeviceId.
        params.put("platform", "Android");
        params.put("packageName", getPackageName(context));
        params.put("appVersion", getVersionName(context));
        params.put("asid", getDeviceId(context));
        params.put("platformVersion", getSdkVersion());
        params.put("deviceDesc", getDeviceModel());
        params.put("deviceInfo", getDeviceInfo());

        return params;
    }

    /**
     * 得到sd卡剩余空间
     */
    public static long getSdCardFreeMb() {

        long freeSize;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Example: 262144 available blocks of 4096 bytes is 1073741824 bytes, and dividing by
            // 1024 twice gives 1024 MB; integer division drops any remainder.
            freeSize = availCount * blockSize / 1024 / 1024;
        } else {
            // -1 marks storage that is not mounted, which keeps it apart from a real 0 MB.
            freeSize = -1;
        }
        return freeSize;
    }

    /**
     * 取到当前sd卡的路径.
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

}
