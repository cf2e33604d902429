/*
 * Tests helpers of the common package: FileUtils writing a string to a file, the input rules of
 * CheckWebserviceInterface, and ShowMessage lookups while another thread switches locale.
 */
package cn.com.velrezo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writeFromStringWritesTheContentAndSkipsBlankContent() throws Exception {
		// The folder out does not exist yet, so writeFromString must create it.
		String dir = folder.getRoot().getPath() + File.separator + "out" + File.separator;
		FileUtils fileUtils = new FileUtils();
		assertTrue(fileUtils.writeFromString(dir, "a.txt", "hello"));
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(dir, "a.txt").toPath()));
		// Blank content still returns true but writes no file.
		assertTrue(fileUtils.writeFromString(dir, "b.txt", "  "));
		assertFalse(new File(dir, "b.txt").exists());
	}

	@Test
	public void inputRules() {
		// The word null and whitespace count as empty, but NULL in capitals does not.
		assertTrue(CheckWebserviceInterface.isNullStr("null"));
		assertTrue(CheckWebserviceInterface.isNullStr(" \t"));
		assertFalse(CheckWebserviceInterface.isNullStr("NULL"));
		assertFalse(CheckWebserviceInterface.checkStrLength(" ab ", 3));
		assertTrue(CheckWebserviceInterface.checkStrLength("abc", 3));
		assertTrue(CheckWebserviceInterface.checkEmail("first.last-x@mail.example.com"));
		assertFalse(CheckWebserviceInterface.checkEmail("first@example.c"));
		// A value without a country gives the default locale.
		assertEquals(new Locale("zh", "CN"), CheckWebserviceInterface.getLocale("zh_CN"));
		assertEquals(Locale.getDefault(), CheckWebserviceInterface.getLocale("zh"));
	}

	@Test
	public void messagesStayWholeWhileAnotherThreadLoadsALocale() throws Exception {
		// The main thread reads a message while the loader switches locales 3000 times; getting
		// the key back counts as a failed lookup.
		ShowMessage.initLacaleMessage("en_US");
		Thread loader = new Thread() {
			public void run() {
				for (int i = 0; i < 3000; i++) {
					ShowMessage.initLacaleMessage(i % 2 == 0 ? "zh_CN" : "en_US");
				}
			}
		};
		loader.start();
		while (loader.isAlive()) {
			assertFalse("download.failure".equals(ShowMessage.getMessage("download.failure")));
		}
		ShowMessage.initLacaleMessage("en_US");
		assertEquals("Download failed", ShowMessage.getMessage("download.failure"));
	}
}
