/*
 * Unpacks a zip file into a folder, placing the content under a bundle subfolder and refusing any
 * entry whose resolved path falls outside the target folder.
 */
package com.mironor.weex.mod.ass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩文件工具类
 */
public class ZipUtil {

    /**
     * 解压缩功能。
     * 将zipFile文件解压到folderPath目录下。
     */
    public static void unZip(String zipFile, String folderPath) throws Exception {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
        ZipEntry zipEntry;
        int idx = 0;
        while ((zipEntry = zis.getNextEntry()) != null) {
            // 第一个条目不是"bundle"目录时，解压到"bundle"子目录下
            if (idx == 0 && !(zipEntry.isDirectory() && ("bundle".equals(zipEntry.getName()) || "bundle/".equals(zipEntry.getName())))) {
                folderPath += File.separator + "bundle";
            }
            idx++;
            String entryName = zipEntry.getName();

            System.out.println(entryName);
            if (!zipEntry.isDirectory()) {
                //文件
                File file = resolveEntry(folderPath, entryName);

                FileOutputStream fos = new FileOutputStream(file);
                try {
                int read = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, not the whole archive, so this
                // loop copies just one file.
                while ((read = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    fos.flush();
                }
                } finally {
                    fos.close();
                }
            } else {
                File f = resolveEntry(folderPath, entryName);
                f.mkdirs();
            }
        }
        } finally {
            zis.close();
        }
    }

    private static File resolveEntry(String folderPath, String entryName) throws IOException {
        // Both paths are canonicalized so ".." segments and links resolve before comparing; the
        // trailing separator on the prefix stops a sibling such as wx/bundle2 from passing as
        // inside wx/bundle.
        String base = new File(folderPath + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        File target = new File(folderPath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(base) && !targetPath.startsWith(prefix)) {
            // Throwing aborts the whole unzip; files already written stay on disk, and the outer
            // finally still closes the stream.
            throw new IOException("Zip entry outside target folder: " + entryName);
        }
        return target;
    }


}
