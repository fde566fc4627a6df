/*
 * Writes zero-filled files of known sizes under a temporary folder, then checks that
 * GetFileSizeUtil sums nested folders and formats the total with a unit.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetFileSizeUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(File f, int bytes) throws IOException {
		// The nested paths do not exist yet, so the parent folders are made before the stream
		// opens.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void folderSizeCountsNestedFilesWithUnit() throws Exception {
		File root = tmp.newFolder("dgweather");
		write(new File(root, "head/1_.jpg"), 1024);
		write(new File(root, "tempimage/a/b.jpg"), 512);
		assertEquals(1536, GetFileSizeUtil.getFilesSize(root.getPath() + "/"));
		// 1024 + 512 = 1536 bytes, and 1536 / 1024 = 1.5, printed with two decimals and a KB unit.
		assertEquals("1.50KB", GetFileSizeUtil.getAutoFileOrFilesSize(root.getPath() + "/"));

		write(new File(root, "big.apk"), 3 * 1024 * 1024);
		// 3 × 1048576 + 1536 = 3147264 bytes, about 3.0015 MB, which rounds to 3.00MB; a path
		// without the trailing slash works as well.
		assertEquals("3.00MB", GetFileSizeUtil.getAutoFileOrFilesSize(root.getPath()));
		// A missing folder counts as zero bytes instead of failing.
		assertEquals("0.00B", GetFileSizeUtil.getAutoFileOrFilesSize(root.getPath() + "/missing/"));
	}
}
