/*
 * Reports internal (data directory) and external storage capacity in bytes by querying StatFs, and
 * turns byte counts into display strings in G, M or KB and into whole percentages. Each query
 * builds a fresh StatFs for the volume's path, multiplies a block count by the block size and logs
 * both numbers. usedInternalStorage combines two of these queries, and the formatting helpers all
 * go through one DecimalFormat helper.
 */
package com.dorletix.android.common.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * 功能描述：与存储相关
 */
public class StorageUtils {
    
    /**
     * 获取系统可用内部储存容量(字节)
     * @return 可用内存的大小，总容量减去已使用的
     */
    public static long availableInternalStorage(){
        // Internal storage is measured on the file system that holds
        // Environment.getDataDirectory().
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.i("internal", String.valueOf(availableBlocks) +"   size  "+String.valueOf(blockSize));
        // Bytes are block count times block size in long arithmetic; for example, 1000 available
        // blocks of 4096 bytes give 4096000.
        return availableBlocks * blockSize;
    }
    
    /**
     * 获取系统内部存储总容量(字节)
     * @return 总容量
     */
    public static long totalInternalStorage(){
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        // Counts every block on the volume, including ones not available to the app, so the total
        // is never below the available figure.
        long totalBlocks = stat.getBlockCount();
        Log.i("internal", String.valueOf(totalBlocks) +"   size  "+String.valueOf(blockSize));
        return totalBlocks * blockSize;
    }
    
    /**
     * 获取系统可用外部储存容量(字节)
     * @return 可用内存的大小，总容量减去已使用的
     */
    public static long availableExternalStorage(){
        // External figures come from the file system at Environment.getExternalStorageDirectory().
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.i("internal", String.valueOf(availableBlocks) +"   size  "+String.valueOf(blockSize));
        return availableBlocks * blockSize;
    }
    
    /**
     * 获取系统外部存储总容量(字节)
     * @return 总容量
     */
    public static long totalExternalStorage(){
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        Log.i("internal", String.valueOf(totalBlocks) +"   size  "+String.valueOf(blockSize));
        return totalBlocks * blockSize;
    }
    
    
    /**
     * 获取系统内部已使用容量(字节)
     * @return 已使用的内存字节
     */
    public static long usedInternalStorage(){
        // Each call builds its own StatFs, so the two readings are taken one after the other
        // rather than from a single snapshot.
        return totalInternalStorage() - availableInternalStorage();
    }
    
    /**
     * 转化为G
     * @param size 字节
     * @return 计算出的G的大小
     */
    public static String formatGigabytes(double size){
       // Divides by 1024 three times, so 1610612736 bytes gives 1.5, which formats as "1.50G".
       return formatTwoDecimals(size / 1024 / 1024 / 1024) + "G";
    }
    
    /**
     * 根据存储空间大小转化为M,精确到小数点后一位
     * @param size 存储空间的大小，字节
     * @return 格式化后的带单位的存储空间
     */
    public static String formatMegabytes(long size){
        // Uses 1024-based units with double division, so 1572864 bytes gives 1.5 and "1.5M".
        double formatSize = size / 1024.0 / 1024.0;
        return formatWithPattern(formatSize, "0.0") + "M";
        
    }
    
    /**
     * 转化为KB,小数点一位,用于显示，当需要计算时，不可用
     * @param size 字节
     * @return 格式化后的带单位的存储空间
     */
    public static String formatKilobytes(long size){
        double formatSize = size / 1024.0;
        // 1536 bytes gives 1.5 and "1.5KB"; the pattern 0.0 always keeps exactly one decimal
        // digit.
        return formatWithPattern(formatSize, "0.0") + "KB";
    }
    
    /**
     * @param numerator 分子
     * @param denominator 分母
     * @return 百分比
     */
    public static int calculatePercent(double numerator, double denominator){
        // The fraction is scaled and then truncated toward zero, so (1, 3) gives 33. With a zero
        // denominator the double result is infinite or NaN, which the cast turns into
        // Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        return (int)((numerator / denominator) * 100);
    }
    
    /**
     * The pattern #0.00 keeps at least one integer digit and exactly two decimals, so 0.5 becomes
     * "0.50".
     */
    public static String formatTwoDecimals(double size){
        return formatWithPattern(size, "#0.00");
    }
    
    private static String formatWithPattern(double size, String pattern){
        // A new DecimalFormat is built on each call; it uses the default locale's symbols and
        // half-even rounding, so in some locales the decimal separator is a comma.
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(size);
    }
}
