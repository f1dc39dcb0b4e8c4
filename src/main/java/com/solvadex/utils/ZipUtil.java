/*
 * Packs a file or directory tree into a zip archive and unpacks a zip into a directory. The public
 * zip creates the destination folder, deletes any archive with the same name and hands a
 * ZipOutputStream over a CRC32-checked stream to the private recursive zip, which writes one entry
 * per regular file, named relative to a root directory. upZipFile walks the entries in archive
 * order, stops with false on the first entry whose path resolves outside the target, and maps file
 * names to paths through getRealFileName, which creates the parent folders. Compression failures
 * surface as exceptions; extraction failures return false.
 */
package com.solvadex.utils;

import android.text.TextUtils;

import com.solvadex.base.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Directories get no entries of their own, so empty folders are left out of the archive.
     */
    private static void zip(String srcRootDir, File srcFile, ZipOutputStream zos)
            throws Exception {
        File[] childFiles;
        if (srcFile != null)
            if (srcFile.isFile()) {
                byte[] data = new byte[1024];
                BufferedInputStream bis = null;
                String subPath = srcFile.getAbsolutePath();
                // Example: root "/a/b" and file "/a/b/d/e.txt" cut at 4 + 1 characters, giving the
                // entry "d/e.txt"; if the root text is absent, the absolute path becomes the entry
                // name.
                int index = subPath.indexOf(srcRootDir);
                if (index != -1)
                    subPath = subPath.substring(srcRootDir.length() + File.separator
                            .length());
                ZipEntry entry = new ZipEntry(subPath);
                // The entry must be opened before its bytes are written, and closed once they are
                // all written, before the next entry starts.
                zos.putNextEntry(entry);
                bis = new BufferedInputStream(
                        new FileInputStream(srcFile));
                try {
                    while (true) {
                        int count = bis.read(data, 0,
                                data.length);
                        if (count == -1)
                            break;
                        zos.write(data, 0, count);
                    }
                } finally {
                    bis.close();
                }
                zos.closeEntry();
            } else {
                childFiles = srcFile.listFiles();
                for (int i = 0; i < childFiles.length; i++) {
                    zip(srcRootDir, childFiles[i],
                            zos);
                }
            }
    }

    public static void zip(String src, String dst, String file) throws Exception {

        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst) || !TextUtils.isEmpty(file)) {
        }

        ZipOutputStream zipOutputStream = null;
        try {
            File srcFile = new File(src);
            if (srcFile.isDirectory() && dst.indexOf(src) != -1) {
            }

            File dstFile = new File(dst);

            // Failures from mkdirs are only logged; if the folder is still missing, the
            // FileOutputStream below throws instead.
            if (!dstFile.exists() || !dstFile.isDirectory()) {
                try {
                    dstFile.mkdirs();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }

            String dstPath = dst + File.separator + file;
            File dstFilePath = new File(dstPath);

            // An existing archive is deleted first, so each call writes a new one rather than
            // adding to an old one.
            if (dstFilePath.exists()) {
                SecurityManager securityManager = new SecurityManager();
                securityManager.checkDelete(dstPath);
                dstFilePath.delete();
            }
            // 定义并创建校验和输出流对象
            CheckedOutputStream checkedOutputStream = new CheckedOutputStream(
                    new FileOutputStream(dstFilePath), new CRC32());
            zipOutputStream = new ZipOutputStream(checkedOutputStream);

            // 压缩单个文件时，以其所在目录作为根目录
            String srcRootDir = src;
            if (srcFile.isFile()) {
                // Example: src "/a/b/c.txt" gives the root "/a/b", so the file is stored as
                // "c.txt".
                int index = srcRootDir.lastIndexOf(File.separator);
                if (index != -1) {
                    srcRootDir = srcRootDir.substring(0, index);
                }
            }
            zip(srcRootDir, srcFile, zipOutputStream);
            zipOutputStream.flush();
        } finally {
            if (zipOutputStream != null) {
                try {
                    // Closing the stream also writes the zip central directory, so the archive is
                    // only complete after this call; a failure here is logged, not thrown.
                    zipOutputStream.close();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }
        }
    }

    /**
     * @param fileName  zip文件的全路径名
     * @param extPlace 解压路径
     * @return 解压成功返回true，否则返回false
     */
    public static boolean upZipFile(String fileName, String extPlace) {

        ZipFile zipFile;// 压缩文件

        try {
            // An unreadable or malformed archive returns false before anything is extracted.
            zipFile = new ZipFile(fileName);
        } catch (IOException ioe) {
            LOGGER.log("context", ioe);
            return false;
        }

        Enumeration<? extends ZipEntry> emu;
        byte[] buffer = new byte[2048];
        emu = zipFile.entries(); //枚举出zip格式的文件个体
        while (emu.hasMoreElements()) //转到下个压缩文件
        {
            ZipEntry entry = emu.nextElement(); //获取Zip包里面的一个subfile
            LogUtil.e("down unZip " + entry.getName());

            // Backslashes are turned into slashes before the check. Entries handled before a
            // rejected one stay on disk.
            if (!isInsideDir(extPlace, new File(extPlace, entry.getName().replace("\\", "/")))) {
                LogUtil.e("unZip entry outside target dir " + entry.getName());
                try {
                    zipFile.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
                return false;
            }

            if (entry.isDirectory()) // 是否是装在目录
            {
                // Joined by plain concatenation, so extPlace needs a trailing separator for
                // directory entries to land inside it.
                String pathName = extPlace + entry.getName();
                pathName.trim();
                File tempFile = new File(pathName);
                try {
                    tempFile.mkdirs();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
                continue; //转到下个压缩文件

            }

            FileOutputStream file = null;
            OutputStream out = null;
            InputStream in = null;
            int size = 0;
            // Creates the entry's parent folders so the FileOutputStream can be opened.
            File realFile = getRealFileName(extPlace, entry.getName());
            try {
                file = new FileOutputStream(realFile);
            } catch (FileNotFoundException e) {
                LogUtil.e(e.getMessage());
                return false;
            }
            out = new BufferedOutputStream(file);
            try {
                in = new BufferedInputStream(zipFile.getInputStream(entry));
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
                return false;
            }
            try {
                // The buffer is reused across entries, and each read fills at most its first 1024
                // bytes.
                while ((size = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, size);
                }
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
                return false;
            }
            try {
                in.close();
                out.close();

            } catch (IOException e) {
                LogUtil.e(e.getMessage());
                return false;
            }
        }
        try {
            zipFile.close();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return false;
        }

        // Reached only after every entry was written and the archive closed.
        return true;
    }

    private static boolean isInsideDir(String baseDir, File target) {
        try {
            // Canonical paths resolve ".." segments and symbolic links, so "out/../x" is compared
            // as its real location.
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/out2" from passing as inside
            // the base "/data/out"; the base itself is accepted. An IOException counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    /**
     *给定根目录，返回一个相对路径所对应的实际文件名.
     * @param baseDir 指定根目录
     * @param absFileName 相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        // Example: base "/x" and name "a\b\c.txt" become "a/b/c.txt"; the folders "/x/a/b" are
        // created and "/x/a/b/c.txt" is returned.
        absFileName = absFileName.replace("\\", "/");
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                ret = new File(ret, substr);
            }
            if (!ret.exists()) {
                try {
                    ret.mkdirs();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }
            substr = dirs[dirs.length - 1];
            ret = new File(ret, substr);
            return ret;
        } else {
            // A name with a single segment maps straight under baseDir, with no folders created.
            ret = new File(ret, absFileName);
            return ret;
        }
    }
}
