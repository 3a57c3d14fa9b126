/*
 * Zips and unzips files using the zip4j library, with optional password encryption. Unzipping goes
 * through extractFiles, which validates the archive, creates the target directory, supplies the
 * password if the archive is encrypted, and returns File objects for the extracted non-directory
 * entries. Zipping flows through zip, then zipWithPassword, then zipTo, into zipInternal. That
 * method gets the output path from resolveZipPath, builds DEFLATE parameters, and adds the source
 * file or folder. Zip failures are logged and reported as a null path, while unzip failures
 * propagate as ZipException.
 */
package com.dorletix.android.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jConstants;

/***
 * 压缩解压工具类
 *
 */
public class ZipUtils {
	
	/**
	 * 解压文件.
	 * 文件解压到destDirPath目录
	 * 
	 * @param zipFilePath
	 * @param destDirPath
	 * @param password
	 * @return File[] 解压后的文件
	 * @throws ZipException
	 */
	public static File[] unzip(String zipFilePath, String destDirPath, String password)
			throws ZipException {
		File zipFile = new File(zipFilePath);
        return  extractFiles(zipFile, destDirPath, password);
    }
	
	/**
	 * 解压文件.
	 * 文件解压到压缩文件所在目录
	 * @param zipFilePath
	 * @param password
	 * @throws ZipException
	 */
	public static File[] unzip(String zipFilePath, String password)
            throws ZipException {
		File zipFile = new File(zipFilePath);
		// Extracts beside the archive: an archive in some directory unpacks into that same
		// directory.
		String destDirPath = zipFile.getParentFile().getAbsolutePath();
        return  extractFiles(zipFile, destDirPath, password);
    }

	/**
	 * 解压文件实现核心方法。
	 * @param zipFile
	 * @param destDirPath
	 * @param password
	 * @throws ZipException
	 */
	private static File[] extractFiles(File zipFile, String destDirPath, String password)
            throws ZipException {
		ZipFile zFile = new ZipFile(zipFile);
		// Entry names are decoded as UTF-8, which affects the names of the returned File objects.
		zFile.setFileNameCharset("utf-8");
        if (!zFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File destDir = new File(destDirPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        if (zFile.isEncrypted()) {
        	// An encrypted archive requires a non-null password here. An unencrypted archive
        	// ignores the argument, so null is accepted.
        	zFile.setPassword(password.toCharArray());
        }
        zFile.extractAll(destDirPath);
        List<?> fileHeaderList = zFile.getFileHeaders();
        List<File> extractedFileList = new ArrayList<File>();
        for (Object obj : fileHeaderList) {
            FileHeader fileHeader = (FileHeader) obj;
            // 只收集文件，跳过目录项
            if (!fileHeader.isDirectory()) {
                // Paths are built from each entry name relative to destDir, mirroring where
                // extractAll placed it. Entries in subfolders keep their folder prefix.
                extractedFileList.add(new File(destDir, fileHeader.getFileName()));
            }
        }
        File[] extractedFiles = new File[extractedFileList.size()];
        extractedFileList.toArray(extractedFiles);
        return extractedFiles;
    }
	
	/**
	 * 压缩文件，返回压缩后的文件路径。
	 * 
	 * @param zipSourceFilePath
	 */
	public static String zip(String zipSourceFilePath){
		// A null password leaves the archive unencrypted, because zipInternal encrypts only for
		// non-empty passwords.
		return zipWithPassword(zipSourceFilePath, null);
	}
	
	/**
	 * 带密码压缩.
	 * @param zipSourceFilePath
	 * @param password
	 */
	public static String zipWithPassword(String zipSourceFilePath,String password){
		// A null target makes resolveZipPath place the archive beside the source.
		return zipTo(zipSourceFilePath, null, password);
	}

	/**
	 * 压缩文件到指定目录
	 * @param zipSourceFilePath
	 * @param zipToFilePath
	 * @param password
	 */
	public static String zipTo(String zipSourceFilePath, String zipToFilePath,
			String password) {
		// Always passes true, so a source directory is added as a folder with its own name as the
		// top-level entry.
		return zipInternal(zipSourceFilePath, zipToFilePath, true, password);
	}

	private static String zipInternal(String zipSourceFilePath, String zipToFilePath,
			boolean containSubPath, String password) {
		File zipSourceFile = new File(zipSourceFilePath);
        // The output path is resolved before any zip work, and this may create parent directories
        // even if zipping later fails.
        String resultFilePath = resolveZipPath(zipSourceFile, zipToFilePath);

        ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			
		// Standard zip encryption is turned on only for a non-empty password. Empty and null both
		// give a plain archive.
		if (!TextUtils.isEmpty(password)) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(password.toCharArray());
		}

		try {
			ZipFile zipFile = new ZipFile(resultFilePath);
			if (zipSourceFile.isDirectory()) {
				if (!containSubPath) {
					File[] childSourceFiles = zipSourceFile.listFiles();
					ArrayList<File> files = new ArrayList<File>();
					Collections.addAll(files, childSourceFiles);
					zipFile.addFiles(files, parameters);
				} else {
					zipFile.addFolder(zipSourceFile, parameters);
				}
			} else {
				zipFile.addFile(zipSourceFile, parameters);
			}
		} catch (ZipException e) {
			e.printStackTrace();
            // On failure, null tells the caller that no archive path is available.
            resultFilePath = null;
        }
        return resultFilePath;
	}

    /**
     * 解决最终的压缩文件的存储地址。
     * @param zipSourceFile 待压缩源文件。
     * @param zipToFilePath 待压缩的文件保存到的地址
     */
    private static String resolveZipPath(File zipSourceFile, String zipToFilePath) {
        String resultFilePath = "";
        if (TextUtils.isEmpty(zipToFilePath)) {
            if(zipSourceFile.isDirectory()){
                // With no target, a directory dir becomes dir.zip beside it. A file is named after
                // its text up to the last dot, so notes.txt becomes notes.zip in the same folder.
                resultFilePath = zipSourceFile.getParent() + File.separator + zipSourceFile.getName()+ ".zip";
            }else{
                String fileName = zipSourceFile.getName().substring(0,zipSourceFile.getName().lastIndexOf("."));
                resultFilePath = zipSourceFile.getParent() + File.separator + fileName + ".zip";
            }
        } else {
            ensureParentDir(zipToFilePath);
            // A target ending in the separator is treated as a directory, and the archive gets a
            // name derived from the source. Any other target is used as the full archive path.
            if (zipToFilePath.endsWith(File.separator)) {
                String fileName = zipSourceFile.isDirectory()?zipSourceFile.getName():zipSourceFile.getName().substring(0,zipSourceFile.getName().lastIndexOf("."));
                resultFilePath = zipToFilePath + fileName + ".zip";
            } else {
                resultFilePath = zipToFilePath;
            }
        }
        return resultFilePath;
    }

    /**
     * 确保上级目录创建了。
     * @param zipToFilePath 待压缩的文件保存到的地址
     */
    private static void ensureParentDir(String zipToFilePath) {
        File zipToFile;
        if(zipToFilePath.endsWith(File.separator)){
            zipToFile  = new File(zipToFilePath);
        }else{
            // For a full file path, the segment after the last separator is dropped, so only its
            // directory is created.
            zipToFile  = new File(zipToFilePath.substring(0,zipToFilePath.lastIndexOf(File.separator)));
        }
        if(!zipToFile.exists()){
            zipToFile.mkdirs();
        }
    }

}
