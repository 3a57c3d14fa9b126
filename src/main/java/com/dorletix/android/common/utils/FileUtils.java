/*
 * Static helpers for local files: reading assets and text, serializing objects, downloading,
 * copying, moving and deleting files and directories, and building per-user storage paths. Most
 * methods catch their own exceptions and report failure as false, null or an empty or partial
 * result; readTextFile and the two byte readers throw IOException instead. Where a path is built
 * as dir + fileName there is no separator between the parts, so dir must end with one.
 * downloadFile writes to a temporary file and then hands it to moveFile, and moveDirectory
 * recurses through moveFile.
 */
package com.dorletix.android.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dorletix.android.ui.template.base.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;

public class FileUtils {

	/**
	 * Scheme prefix of local file URIs; getPathFromUri strips it.
	 */
	public static final String filePrefix = "file://";

	/**
	 * 读取assets下的文件
	 * */
	public static String readAsset(Context context, String file) {
		// Characters go into an in-memory writer, so an IOException partway through returns
		// whatever was read so far, and a missing asset returns an empty string.
		Writer writer = new StringWriter();

		char[] buffer = new char[1024 * 8];
		try {
			InputStream is = context.getResources().getAssets().open(file);
			// InputStreamReader without a charset decodes with the platform default.
			Reader reader = new BufferedReader(new InputStreamReader(is));

			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return writer.toString();
	}

	public static void writeExternalText(String fileName, String text) {

		FileOutputStream fos = null;
		try {
			// Writes relative to the external storage root and replaces any existing file;
			// getBytes() uses the default charset.
			File textFile = new File(Environment.getExternalStorageDirectory(), fileName);
			fos = new FileOutputStream(textFile);
			fos.write(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 写对象到文件
	 * 
	 * @param obj
	 *            源对象
	 * @param dir
	 *            存放目录
	 * @param fileName
	 *            文件名称
	 */
	public synchronized static void writeObjectToFile(Object obj, final String dir, final String fileName) {
		// 首先保证文件夹目录存在,如果不存在就创建
		File path = new File(dir);
		if (!path.exists()) {
			path.mkdirs();
		}
		// 判断文件是否存在,若不存在就创建
		FileOutputStream out = null;
		try {
			// No separator is inserted: with dir "/data/x" and fileName "a.bin" the file is
			// "/data/xa.bin".
			out = new FileOutputStream(dir + fileName);
			ObjectOutputStream objectOutputStream;
			objectOutputStream = new ObjectOutputStream(out);
			objectOutputStream.writeObject(obj);
			objectOutputStream.flush();
			// Closing the object stream also closes out; the close in finally covers the paths
			// where an exception skipped this line.
			objectOutputStream.close();
		} catch (FileNotFoundException e) {
			LogUtils2.error(e, "File not found: %s", dir + fileName);
		} catch (IOException e) {
			LogUtils2.error(e, "Error reading file: %s", dir + fileName);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtils2.error(e, "Error opening file: %s", dir + fileName);
				}
			}
		}
	}

	/**
	 * 从文件中读取obj对象
	 * 
	 * @param dir
	 *            源文件目录
	 * @param fileName
	 *            源文件名称
	 * @return reObj 读取出来的对象源
	 */
	public static Object readObjectFromFile(final String dir, final String fileName) {
		// 首先保证文件是存在的
		Object reObj = null;
		String path = dir + fileName;
		// A missing file is logged and gives null, the same result as a read failure, so callers
		// cannot tell the two apart.
		if (fileExists(path)) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(path);
				ObjectInputStream objIn = new ObjectInputStream(in);
				// readObject needs the stored class on the classpath; otherwise
				// ClassNotFoundException is logged and null is returned.
				reObj = objIn.readObject();
				objIn.close();
			} catch (FileNotFoundException e) {
				LogUtils2.error(e, "File not found: %s", path);
			} catch (IOException e) {
				LogUtils2.error(e, "Error reading file: %s", path);
			} catch (ClassNotFoundException e) {
				LogUtils2.error(e, "Error opening file: %s", path);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtils2.error(e, "Error opening file: %s", path);
					}
				}
			}
		} else {
			LogUtils2.error("File not exists " + path);
		}
		return reObj;
	}

	public static boolean downloadFile(String url, String dir, String targetDir, String tag) {
		boolean ret = false;
		InputStream input = null;
		FileOutputStream output = null;
		File tempFile = null;
		try {
			URL downloadUrl = new URL(url);
			URLConnection connection = downloadUrl.openConnection();
			connection.connect();
			// getContentLength is -1 when the server sends no length, and then the size check
			// below never matches and the method returns false.
			long contentLength = connection.getContentLength();
			// download the file
			input = connection.getInputStream();
			// The download is staged as dir/tag, and moveFile later keeps that name under
			// targetDir.
			tempFile = new File(dir, tag);
			output = new FileOutputStream(tempFile);
			byte[] data = new byte[4096];
			int count;
			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
			}
			output.flush();
			// sync forces the bytes to storage before the length check and the rename.
			output.getFD().sync();
			output.close();
			input.close();

			// The file is moved only when the byte count on disk equals the announced length, so a
			// truncated transfer is dropped.
			if (contentLength == tempFile.length()) {
				ret = moveFile(tempFile.getAbsolutePath(), targetDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(output);
			closeQuietly(input);
			// After a successful rename this path no longer exists, so this only removes an
			// incomplete, failed or mismatched download.
			if (tempFile != null) {
				tempFile.delete();
			}
		}

		return ret;
	}

	/**
	 * Used after streams may already be closed; closing twice is harmless, and null covers streams
	 * that were never opened.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overwrites an existing file. is is closed only when the copy succeeds; the file stream is
	 * always closed.
	 */
	public static boolean copyStreamToFile(InputStream is, String dir, String fileName) {
		boolean ret = false;
		int i;
		byte[] buffer = new byte[8192];
		File file = new File(dir, fileName);
		FileOutputStream fileOutputStream = null;
		try {
			// FileOutputStream truncates an existing file before the copy starts.
			fileOutputStream = new FileOutputStream(file);
			while ((i = is.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, i);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			is.close();
			// true is set only after every byte has been written and both streams have been closed
			// without error.
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fileOutputStream);
		}

		return ret;
	}

	/**
	 * 移动文件，将文件从一个地址挪到另外一个地址
	 * 
	 * @param from
	 *            地址一
	 * @param to
	 *            地址二
	 * @return 如果移动成功返回true 反之false
	 */
	public static boolean moveFile(String from, String to) {
		// The source keeps its own name under to.
		File srcFile = new File(from);
		boolean ret = false;
		// Directories and missing paths give false without touching anything.
		if (srcFile.exists() && srcFile.isFile()) {
			File destDir = new File(to);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			// renameTo does not copy, so the move can fail, for example across file systems or
			// when the target already exists, and the result is reported as is.
			ret = srcFile.renameTo(new File(to, srcFile.getName()));
		}

		return ret;
	}

	/**
	 * 将单个文件移动到指定路径下
	 * 
	 * @param file
	 *            指定文件
	 * @param to
	 *            指定路径
	 * @return 返回结果
	 */
	public static boolean moveFileToDir(File file, String to) {
		boolean ret = false;
		if (file.exists() && file.isFile()) {
			File destDir = new File(to);
			// An existing file of the same name is deleted only when the directory already
			// existed; a directory created here cannot hold one.
			if (!destDir.exists()) {
				destDir.mkdirs();
			} else {
				File targetFile = new File(to, file.getName());
				if (targetFile.exists())
					targetFile.delete();
			}
			// The logged path has no separator between to and the name.
			LogUtils2.debug("hwr_file path " + to + file.getName());
			ret = file.renameTo(new File(to, file.getName()));
		}

		return ret;
	}

	public static boolean moveDirectory(String from, String to) {
		File srcDir = new File(from);
		boolean ret = false;
		if (srcDir.exists() && srcDir.isDirectory()) {
			File targetDir = new File(to);
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}
			// Files and subdirectories are moved one by one, and their results are ignored.
			for (File file : srcDir.listFiles()) {
				if (file.isFile()) {
					moveFile(file.getAbsolutePath(), targetDir.getAbsolutePath());
				} else if (file.isDirectory()) {
					moveDirectory(file.getAbsolutePath(), targetDir.getAbsolutePath() + File.separator + file.getName());
				}
			}
			// The result depends only on deleting the source directory, which fails while anything
			// is left in it, so one child that does not move makes the whole call return false.
			ret = srcDir.delete();
		}

		return ret;
	}

	/**
	 * Deletes children depth-first, then the directory itself.
	 */
	public static boolean deleteRecursively(File dir) {
		boolean ret = false;
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isFile()) {
						LogUtils2.debug("rowan delete file name" + dir.getAbsolutePath() + File.separator + dir.getName());
						file.delete();
					} else {
						deleteRecursively(file);
					}
				}
			}
			dir.delete();
			// true means only that dir existed; the results of the delete calls are not checked.
			ret = true;
		}

		return ret;
	}

	public static void clearDirectory(String dir) {
		File file = new File(dir);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Only direct children are removed; File.delete fails on a subdirectory that
					// is not empty, so such subdirectories stay.
					f.delete();
				}
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param file
	 *            需要删除的文件
	 */
	public static void deleteFile(String file) {
		File f = new File(file);
		if (f.exists() && f.isFile()) {
			f.delete();
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param file
	 *            需要判断的文件名称
	 * @return true 代表文件存在 false 文件不存在
	 */
	public static boolean fileExists(String file) {
		return new File(file).exists();
	}

	/**
	 * 创建文件目录
	 * 
	 * @param dir
	 *            文件夹
	 * @return true可以创建 false创建失败
	 */
	public static boolean createDirectory(String dir) {
		File d = new File(dir);
		// Returns false both when creation fails and when the directory already exists, so false
		// does not always mean failure.
		if (!d.exists()) {
			try {
				return d.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * 创建文件
	 * 
	 * @param filePath
	 *            文件名称
	 * @return true 可以创建 false 创建失败
	 */
	public static boolean createFile(String filePath) {
		File file = new File(filePath);
		// As with createDirectory, an existing file gives false.
		if (!file.exists()) {
			try {
				return file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public static String readTextFile(String fullPath) throws IOException {
		// The reader opens outside the try, so a missing file throws FileNotFoundException to the
		// caller.
		BufferedReader reader = new BufferedReader(new FileReader(fullPath));

		try {
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine removes line breaks and none are put back: "a\nb" comes back as "ab".
				sb.append(line);
			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			reader.close();
		}

		return "";
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String buildStoragePath(final String uuid, final String type, final int msgType, String msgId) {
		String path = AppContext.getStorageRoot();
		// When uuid or type is empty the storage root is returned unchanged and nothing is
		// created.
		boolean storage = !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(type);
		if (storage) {
			String msgTypeFolder = folderNameForType(msgType);
			String directoryPath = path + File.separator + uuid + File.separator + type + File.separator + msgTypeFolder;

			LogUtils2.debug("rowan path before create Directory " + directoryPath);

			// createDirectory returns false for a directory that already exists, so the "failed"
			// log also appears on every call after the first.
			if (FileUtils.createDirectory(directoryPath)) {
				LogUtils2.debug("rowan  create directory Sucess");

			} else {
				LogUtils2.debug("rowan  create directory failed");
			}

			// In debug mode the entries of the storage root are listed in the log.
			if (BaseApplication.isDebugMode()) {
				File file = new File(path);
				if (file.exists()) {
					String[] lists = file.list();
					if (lists != null) {
						for (int i = 0; i < lists.length; i++) {
							LogUtils2.debug("rowan  list dir " + lists[i]);
						}
					}
				}
			}

			// 类型 1 只返回目录，其他类型返回目录下的文件路径
			if (msgType != 1 && !TextUtils.isEmpty(msgId)) {
				int pos = msgId.lastIndexOf(".");
				// The extension is kept only when the last dot is past index 0: "a.jpg" keeps
				// ".jpg", while ".jpg" and "abc" keep nothing.
				String ext = pos > 0 ? msgId.substring(pos) : "";
				String uid = Md5Utils.md5(msgId);
				// Example: uuid "u", type "t", msgType 2 and msgId "a.jpg" give
				// root/u/t/images/<md5 of "a.jpg">.jpg.
				path = directoryPath + File.separator + uid + ext;
			} else {
				path = directoryPath;
			}
		}
		return path;
	}

	/**
	 * Maps 2, 3 and 4 to images, pdfs and audios; 1 and any other value map to timelines.
	 */
	private static String folderNameForType(int msgType) {
		String typeFolder = "timelines";
		switch (msgType) {
		case 2:
			typeFolder = "images";
			break;
		case 3:
			typeFolder = "pdfs";
			break;
		case 4:
			typeFolder = "audios";
			break;
		case 1:
		default:
			break;
		}
		return typeFolder;
	}

	/**
	 * 从路径读取字节文件
	 */
	public static byte[] readBytesFromPath(String filePath) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			throw new FileNotFoundException(filePath);
		}
		// The file length sets the buffer's starting capacity; the buffer still grows if the file
		// grows while it is read.
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len = 0;
			while (-1 != (len = in.read(buffer, 0, buf_size))) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			// The error is logged and then rethrown, so callers get the IOException and no partial
			// array.
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bos.close();
		}
	}

	/**
	 * 读取字节文件
	 */
	public static byte[] readBytes(File file) throws IOException {
		// Same read loop as readBytesFromPath, without the existence check; a missing file fails
		// when the stream opens.
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len = 0;
			while (-1 != (len = in.read(buffer, 0, buf_size))) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bos.close();
		}
	}

    /**
     * 获取指定目录的唯一子文件
     */
	public static File getOnlyChildFile(String dir) {
		File file = new File(dir);
		File[] files = file.listFiles();
		// Returns null when the directory has no entries or more than one.
		if (files.length != 1) {
			return null;
		}
		return files[0];
	}

    /**
     * 从URI获取绝对路径
     */
    public static String getPathFromUri(Context context, Uri contentUri) {

        Cursor cursor = null;
        String result = "";
        try {
	        if (contentUri.getScheme().compareTo("content") == 0) {
		        String[] proj = {"_data"};
		        cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		        cursor.moveToFirst();
		        int columnIndex = cursor.getColumnIndexOrThrow("_data");
		        result = cursor.getString(columnIndex);
	        } else if (contentUri.getScheme().compareTo("file") == 0) {
		        result = contentUri.toString().replace(filePrefix, "");
	        }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;

    }

	/**
	 * 获取文件名称
	 * 
	 * @param pathName
	 *            绝对路径
	 * @return String 如果路径为空则返回"" 否则返回文件名称
	 */
	public static String getFileName(String pathName) {
		// Takes the text after the last "/": "/a/b/c.txt" gives "c.txt", and a path without a
		// slash comes back whole.
		return TextUtils.isEmpty(pathName) ? ""
				: pathName.substring(pathName.lastIndexOf("/") + 1, pathName.length());
	}

}
