/*
 * Robolectric checks of ImageUploader with the slowlife.oss.dir property pointed at a temporary
 * folder: each test uploads to bucket "bucket", object "dir/object.png", waits for onUploadResult
 * and compares what lands under <folder>/bucket/dir/object.png.
 */
package com.eltavo.slowlife.util;

import static org.junit.Assert.*;

import com.eltavo.slowlife.ApiServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File oss;
	/**
	 * Stays null until onUploadResult runs, which is what upload waits on; JUnit makes a new
	 * instance for each test, so it starts null every time.
	 */
	private Boolean result;

	@Before
	public void pointStorageAtTemp() throws Exception {
		oss = tmp.newFolder("oss");
		System.setProperty("slowlife.oss.dir", oss.getPath());
	}

	@After
	public void clearStorage() {
		System.clearProperty("slowlife.oss.dir");
	}

	private void upload(File file) {
		new ImageUploader("bucket", "dir/object.png") {
			@Override
			protected void onUploadResult(boolean ok) {
				result = ok;
			}
		}.upload(file);
		ApiServerRule.waitFor(() -> result != null);
	}

	private void uploadAndCompare(int size) throws Exception {
		byte[] bytes = new byte[size];
		// Seeding Random with the size keeps each file's bytes the same from run to run.
		new Random(size).nextBytes(bytes);
		File file = tmp.newFile();
		Files.write(file.toPath(), bytes);
		upload(file);
		assertTrue(result);
		assertArrayEquals(bytes, Files.readAllBytes(new File(oss, "bucket/dir/object.png").toPath()));
	}

	@Test
	public void smallFileIsStored() throws Exception {
		uploadAndCompare(3000);
	}

	@Test
	public void fileOverFiveMegabytesIsStoredInParts() throws Exception {
		// 5 × 1048576 + 7 = 5,242,887 bytes, 7 bytes past five mebibytes.
		uploadAndCompare(5 * 1048576 + 7);
	}

	@Test
	public void missingFileReportsFailure() {
		upload(new File(tmp.getRoot(), "missing.png"));
		assertFalse(result);
		assertFalse(new File(oss, "bucket/dir/object.png").exists());
	}
}
