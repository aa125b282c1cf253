package com.evrinex.Sculpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.evrinex.ak.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetOffsetTest {
	private static final byte[] BRUSH = "brush data \u0000\u0001\u00ff".getBytes(StandardCharsets.ISO_8859_1);
	private CreatureApplication app;
	private File expansion;

	@Before
	public void setUp() throws Exception {
		app = (CreatureApplication) RuntimeEnvironment.getApplication();
		app.initialize();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		if (info.versionCode == 0)
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		expansion = new File(APKExpansionSupport.getAPKExpansionFiles(app, versionCode, versionCode)[0]);
	}

	/** An expansion zip with a compressed "mesh" entry followed by a STORED "brush" entry. */
	private void writeExpansion() throws IOException {
		expansion.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(expansion))) {
			zip.putNextEntry(new ZipEntry("mesh.kres.mp3"));
			zip.write(new byte[500]);
			ZipEntry stored = new ZipEntry("brush.kres.mp3");
			stored.setMethod(ZipEntry.STORED);
			stored.setSize(BRUSH.length);
			CRC32 crc = new CRC32();
			crc.update(BRUSH);
			stored.setCrc(crc.getValue());
			zip.putNextEntry(stored);
			zip.write(BRUSH);
		}
	}

	@Test
	public void storedEntryIsFoundInTheExpansionZip() throws Exception {
		writeExpansion();
		Application.CatalogFileData found = (Application.CatalogFileData) app.getAssetOffset("brush");
		assertNotNull("brush found in the expansion zip", found);
		assertEquals(expansion.getPath(), found.packageFile);
		byte[] read = new byte[BRUSH.length];
		try (RandomAccessFile file = new RandomAccessFile(found.packageFile, "r")) {
			file.seek(found.offset);
			file.readFully(read);
		}
		assertArrayEquals(BRUSH, read);
	}

	/** A compressed entry or a missing name falls back to the package, which has no such asset here. */
	@Test
	public void compressedAndMissingEntriesFallBackToThePackage() throws Exception {
		writeExpansion();
		assertNull(app.getAssetOffset("mesh"));
		assertNull(app.getAssetOffset("missing"));
	}
}
