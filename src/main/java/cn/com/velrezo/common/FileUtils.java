/*
 * File helpers, mainly writeFromString, which creates the target directory, recreates the file and
 * writes a string's bytes into it, reporting success as a boolean.
 */
package cn.com.velrezo.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通用工具类
 */

public class FileUtils {
	/**
	 * 创建文件
	 * 
	 * @param fileName文件路径
	 */
	public File createFile(String fileName) throws IOException {
		File file = new File(fileName);
		if (file.exists()) {
			// Deleting before createNewFile discards any earlier content.
			file.delete();
		}
		file.createNewFile();
		return file;

	}

	/**
	 * 创建文件夹
	 * 
	 * @param fileName文件夹路径
	 */
	public File createDir(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			// mkdir creates only the last path element, so a missing parent leaves no directory
			// and raises no error.
			file.mkdir();
		}
		return file;

	}

	/**
	 * 验证文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();

	}

	/**
	 * 写入到内容到指定文件中;
	 * 
	 * @param filePath
	 * @param fileName
	 * @param content
	 * @return
	 */
	public boolean writeFromString(String filePath, String fileName,
			String content) {
		File file = null;
		FileOutputStream fos = null;
		boolean result = false;
		// Null, blank or "null" content counts as written without touching the disk.
		if (CheckWebserviceInterface.isNullStr(content)) {
			return true;
		} else {
			try {
				// 在指定文件写入;
				createDir(filePath);
				// Path and name are joined directly, so filePath needs its trailing separator, as
				// in "out/" + "a.txt".
				file = createFile(filePath + fileName);
				fos = new FileOutputStream(file);
				// Encoded with the platform default charset.
				byte[] buf = content.getBytes();
				fos.write(buf, 0, buf.length);
				fos.flush();
				fos.close();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return result;
	}
}
