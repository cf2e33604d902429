package cn.com.velrezo.environment;

import cn.com.velrezo.common.CheckWebserviceInterface;
import cn.com.velrezo.common.ShowMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The program's environment on a plain JVM: logging, writing files and reading the bundled
 * assets.
 */
public class EnvironmentUtil {

	/**
	 * 输出日志
	 */
	public static void log(String tag, String msg, LogType type) {
		System.out.println(type + " " + tag + ": " + msg);
	}

	/**
	 * 把输入流写入到指定目录的文件中; an empty dir means the working directory.
	 */
	public static boolean writeFromInput(String dir, String fileName, InputStream input) {
		File file = new File(CheckWebserviceInterface.isNullStr(dir) ? "." : dir, fileName);
		return write(file, input);
	}

	/**
	 * 把输入流写入到程序自己的存储中, which on the JVM is the working directory. Mode 1 makes the
	 * file readable by everyone.
	 */
	public static boolean writeMemoryFileFromInput(String fileName, InputStream input, int mode) {
		File file = new File(fileName);
		if (!write(file, input)) {
			return false;
		}
		if (mode == 1) {
			file.setReadable(true, false);
		}
		return true;
	}

	/**
	 * 读取程序自带的资源文件, null when it is missing.
	 */
	public static InputStream getAssetsInputStream(String name) {
		return EnvironmentUtil.class.getClassLoader().getResourceAsStream(ShowMessage.SDCLOUD_ASSETS + "/" + name);
	}

	private static boolean write(File file, InputStream input) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			int len;
			while ((len = input.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
