package com.calsalio.ib.devicesdk.base.device.utils;

import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive's entries into a target directory.
 */
public final class ZipUtil {


    /**
     * zip解压缩，默认 4096长度
     *
     * @param sourceFile :需要解压的文件路径
     * @param destDir    :解压到的路径
     * @return false when the archive could not be read or an entry could not be written
     */
    public static boolean Unzip(String sourceFile, String destDir) {
        boolean done = true;
        try {
            FileInputStream fInput = new FileInputStream(sourceFile);
            ZipInputStream zInput = new ZipInputStream(new BufferedInputStream(fInput));// 利用压缩输入流，和缓存流
            ZipEntry entry = null;
            // Each entry has its own try, so one failed entry does not stop the rest. Errors are
            // printed and make the result false.
            while ((entry = zInput.getNextEntry()) != null) {
                try {
                    int count;
                    Logc.i("Unzip: =" + entry);
                    byte data[] = new byte[4096];
                    String entryName = entry.getName();
                    File file = new File(destDir + File.separator + entryName);
                    // 跳过解压后会落在目标目录之外的条目
                    if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                        // Appending the separator stops a sibling directory sharing the same name
                        // prefix from passing the check.
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    File dir = new File(file.getParent());
                    if (!dir.exists()) {
                        // Creates missing parent directories, since entries may arrive before
                        // their folders.
                        dir.mkdirs();
                    }
                    FileOutputStream fo = new FileOutputStream(file);
                    BufferedOutputStream dest;
                    dest = new BufferedOutputStream(fo, 4096);
                    // Here -1 means the end of the current entry, not of the archive.
                    while ((count = zInput.read(data, 0, 4096)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();// 缓存流关闭后，底层的fo流即输出流也会被关闭
                } catch (Exception e) {
                    e.printStackTrace();
                    done = false;
                }
            }
            zInput.close();// 关闭总的输入流
        } catch (Exception e) {
            e.printStackTrace();
            done = false;
        }
        return done;
    }

}
