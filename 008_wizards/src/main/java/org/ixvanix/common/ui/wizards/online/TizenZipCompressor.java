package org.ixvanix.common.ui.wizards.online;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a sample's project zip.
 */
public class TizenZipCompressor {

	/** Unzips the whole zip into dir/folderName. */
	public void doUnzipProject(InputStream inStream, String dir, String folderName) throws IOException {
		doUnzipSample(inStream, new File(dir, folderName).getPath(), null);
	}

	/**
	 * Unzips into toDir the entries under resourceFolderName (all entries when it is null), without
	 * that folder's prefix, leaving out the files named in filters.
	 */
	public void doUnzipSample(InputStream inStream, String toDir, String resourceFolderName, File... filters)
			throws IOException {
		String prefix = resourceFolderName == null ? "" : resourceFolderName + "/"; //$NON-NLS-1$ //$NON-NLS-2$
		ZipInputStream zip = new ZipInputStream(inStream);
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (!entry.getName().startsWith(prefix) || entry.getName().equals(prefix)) {
				continue;
			}
			File target = new File(toDir, entry.getName().substring(prefix.length()));
			if (entry.isDirectory()) {
				target.mkdirs();
			} else if (!Arrays.asList(filters).contains(target)) {
				target.getParentFile().mkdirs();
				Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
