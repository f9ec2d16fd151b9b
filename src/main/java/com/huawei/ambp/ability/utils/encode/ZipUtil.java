/*
 * Static helpers that pack files and directories into zip archives and unpack them with
 * java.util.zip streams. zip and zipMultiFile create the target through mkdirFiles and pass each
 * input to fileZip or directoryZip, which walk directories recursively. unZip copies the entries
 * of one archive into a single target file through fileUnZip, while unZipMultiFile clears a
 * directory and extracts every entry into it after a canonical-path check. The private helpers
 * turn errors into IllegalStateException, which the public methods catch and report as false.
 * bundleZip splits one file into numbered zip volumes, and bundleUnzip joins the first entry of
 * each given volume into one file.
 */
package com.huawei.ambp.ability.utils.encode;

import android.os.Environment;

import com.huawei.ambp.ability.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compression and decompression of a single file or file directory class.
 */
public class ZipUtil {
    /**
     * zip 日志标识.
     */
    private static final String TAG = "ZipUtil";

    /**
     * unzip.
     *
     * @param unZipBeforePath unzipBeforePath
     * @param unZipAfterPath  unzipAfterPath
     * @return boolean value
     */
    public static boolean unZip(String unZipBeforePath, String unZipAfterPath) {
        // Declared outside the try so the finally block can close it whichever step fails.
        ZipInputStream zis = null;
        try {
            // A missing archive path raises FileNotFoundException here, which the catch below
            // turns into false.
            zis = new ZipInputStream(new FileInputStream(unZipBeforePath));
            File f = new File(unZipAfterPath);
            // Any existing target is removed so fileUnZip starts from a fresh file; the result of
            // delete is not checked.
            if (f.exists()) {
                f.delete();
            }
            File file = new File(unZipAfterPath);
            File parentFile = file.getParentFile();
            // getParentFile returns null for a bare name with no directory part, and then nothing
            // needs creating.
            if (null != parentFile) {
                if (!parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        zis.close();
                        return false;
                    }
                }
            }
            // Errors during extraction are passed on by fileUnZip. So this method returns false
            // when opening the archive, preparing the target, creating the parent or extracting fails.
            fileUnZip(zis, file);
        } catch (Exception ex) {
            // The exception is not logged, so the caller only learns that some step failed.
            return false;
        } finally {
            if (null != zis) {
                try {
                    zis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached only when no exception escaped the try.
        return true;
    }

    /**
     * 获取或创建所需文件
     * @param zipAfterPath zipAfterPath
     * @return File
     * @throws IOException
     */
    private static File mkdirFiles(String zipAfterPath) throws IOException {
        File file = new File(zipAfterPath);
        File parent = file.getParentFile();
        // A failed mkdirs is only logged; createNewFile below then throws IOException for the
        // missing parent, and the caller catches it.
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                Logger.e(TAG, "Parentfile mkdirs fail");
            }
        }
        // createNewFile returns false when the file already exists; that is logged and the
        // existing file is still returned, so the caller's FileOutputStream truncates it.
        if (!file.createNewFile()) {
            Logger.e(TAG, "File create fail");
        }
        return file;
    }

    /**
     * Removes a file or a whole tree depth first, children before their directory, because
     * File.delete does not remove a directory that still has entries.
     */
    private static void deleteRecursively(File target) {
        // Only directories are listed; a null array, which listFiles also gives on an I/O error,
        // skips the loop.
        File[] children = target.isDirectory() ? target.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Failures are logged and not thrown, so unZipMultiFile carries on after them.
        if (!target.delete()) {
            Logger.e(TAG, "Delete old file fail");
        }
    }

    /**
     * zip compression.
     *
     * @param zipBeforePath zipBeforePath
     * @param zipAfterPath  zipAfterPath
     * @param callBack callBack
     */
    public static boolean zip(String zipBeforePath, String zipAfterPath, IZipCallBack callBack) {
        ZipOutputStream zos = null;
        try {
            // mkdirFiles creates the parent directories and the empty file before the stream opens
            // it.
            zos = new ZipOutputStream(new FileOutputStream(mkdirFiles(zipAfterPath)));
            // For a single file the entry takes the file's name and progress is reported; for a
            // directory its contents sit at the archive root and callBack is not used.
            fileZip(zos, new File(zipBeforePath), callBack);
        } catch (Exception ex) {
            // IllegalStateException thrown by fileZip or directoryZip ends up here.
            Logger.e(TAG, "Zip file  fail" + ex.toString());
            return false;
        } finally {
            if (null != zos) {
                try {
                    zos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 读取Zip包中的文件列表
     *
     * @param zipFileString  zip包路径
     * @param bContainFolder 是否包含文件夹
     * @param bContainFile   是否包含文件
     * @return 文件列表
     */
    public static List<File> listFilesFromZipPkg(String zipFileString, boolean bContainFolder,
                                           boolean bContainFile) {
        Logger.d(TAG, "listFilesFromZipPkg");
        // Returned empty when the archive cannot be opened or holds no entries.
        List<File> fileList = new ArrayList<File>();
        ZipInputStream inZip = null;

        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));

        } catch (FileNotFoundException e) {
            Logger.e(TAG, "", e);
            return fileList;

        } catch (IOException e) {
            Logger.e(TAG, "", e);
            return fileList;
        }

        try {
            while (true) {
                // getNextEntry moves to the next entry's header and returns null after the last
                // one.
                ZipEntry zipEntry = inZip.getNextEntry();

                if (zipEntry == null) {
                    break;
                }

                // Names keep their paths inside the archive, so the File objects are relative:
                // "docs/a.txt" is not resolved against any directory.
                String szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // strip the trailing separator from the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    // A directory entry "docs/" becomes File("docs").
                    File folder = new File(szName);

                    // The two flags pick folders, files, both or neither; with both false every
                    // entry is still read but the list stays empty.
                    if (bContainFolder) {
                        fileList.add(folder);
                    }

                } else {
                    File file = new File(szName);

                    if (bContainFile) {
                        fileList.add(file);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "", e);

        } catch (IOException e) {
            Logger.e(TAG, "", e);

        } finally {
            try {
                // inZip cannot be null here, because a failed open has already returned.
                inZip.close();
            } catch (IOException e) {
                Logger.e(TAG, "", e);
            }
        }

        return fileList;
    }

    /**
     * zip some files compression.
     *
     * @param files        files
     * @param zipAfterPath zipAfterPath
     */
    public static boolean zipMultiFile(List<File> files, String zipAfterPath) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(mkdirFiles(zipAfterPath)));
            // Each input is stored under its own name, so a directory "logs" yields "logs/" and
            // "logs/..." entries, unlike zip, which drops the directory name.
            for (File file : files) {
                // Two inputs with the same name give a duplicate entry name, which ZipOutputStream
                // rejects with ZipException, and the method returns false.
                directoryZip(zos, file, file.getName());
            }
        } catch (Exception ex) {
            Logger.e(TAG, "Zip file  fail" + ex.toString());
            return false;
        } finally {
            if (null != zos) {
                try {
                    zos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * unzip all entries of a zip file into a directory.
     *
     * @param zipFile  path of a zip file package
     * @param saveFile unzip a directory path
     */
    public static boolean unZipMultiFile(String zipFile, String saveFile) {
        InputStream in = null;
        OutputStream out = null;
        ZipFile zf = null;
        //如果该目录已存在 删除旧的目录
        File desDir = new File(saveFile);
        // Whatever already sits at saveFile is deleted in full, so its old contents are gone even
        // if the extraction below fails.
        if (desDir.exists()) {
            deleteRecursively(desDir);
        }

        //创建目录
        File file = new File(saveFile);

        //如果目录不存在则创建目录
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger.i(TAG, "Unzip file mkdirs fail");
                // A directory that cannot be created stops the method before the archive is
                // opened.
                return false;
            }
        }

        //目录结尾加上 /
        if (!saveFile.endsWith(File.separator)) {
            // The trailing separator lets entry names be appended directly: "/data/out" and
            // "a/b.txt" give "/data/out/a/b.txt".
            saveFile += File.separator;
        }
        try {
            // The canonical path resolves ".." and symbolic links; the appended separator stops a
            // sibling such as "/data/out2" from passing the prefix check for "/data/out".
            String saveDirPath = new File(saveFile).getCanonicalPath() + File.separator;
            zf = new ZipFile(zipFile);
            Enumeration<?> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                in = zf.getInputStream(entry);
                // An entry named "../x" resolves outside saveDirPath and fails the check below.
                String str = saveFile + entry.getName();
                File desFile = new File(str);
                // reject entries that would be written outside the target directory
                if (!desFile.getCanonicalPath().startsWith(saveDirPath)) {
                    // One such entry aborts the whole extraction with false, and files already
                    // written stay on disk.
                    throw new IOException("Illegal zip entry path");
                }
                // A directory entry only creates the directory, and its stream is closed at once
                // because it carries no data.
                if (entry.isDirectory()) {
                    in.close();
                    in = null;
                    desFile.mkdirs();
                    continue;
                }
                // File entries may come before their directory entry or have none at all, so the
                // parent is created here.
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    desFile.createNewFile();
                }

                out = new FileOutputStream(desFile);
                byte[] buffer = new byte[1024];
                int realLength;
                // Copies the entry in 1024-byte chunks until read reports the end of the entry.
                while ((realLength = in.read(buffer)) > 0) {
                    out.write(buffer, 0, realLength);
                }
                // Streams are closed and set to null for each entry so the finally block only
                // closes what an exception left open.
                out.close();
                out = null;
                in.close();
                in = null;

            }
        } catch (Exception e) {
            // Errors are not logged; the caller only gets false.
            return false;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (null != zf) {
                try {
                    zf.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
        return true;
    }

    /**
     * zip some files compression.
     *
     * @param out  ZipOutputStream out
     * @param f    f
     * @param base base
     */
    private static void directoryZip(ZipOutputStream out, File f, String base) {
        FileInputStream fis = null;
        try {
            if (f.isDirectory()) {
                File[] fl = f.listFiles();
                // With base "logs" this adds "logs/", and children follow as "logs/a.txt". With
                // base "" no root entry is added and children sit at the archive root.
                if (base.length() > 0) {
                    out.putNextEntry(new ZipEntry(base + "/"));
                }
                // Adds the "/" that joins this directory's path to each child's name.
                base = base.length() == 0 ? "" : base + "/";

                for (File file : fl) {
                    // The recursion builds full entry paths, so a file two levels down gets an
                    // entry such as "logs/sub/a.txt".
                    directoryZip(out, file, base + file.getName());
                }
            } else {
                // For a file, base already holds the whole entry path.
                out.putNextEntry(new ZipEntry(base));
                fis = new FileInputStream(f);
                int readLength = 0;
                byte readByte[] = new byte[10240];
                while ((readLength = fis.read(readByte)) != -1) {
                    out.write(readByte, 0, readLength);
                }
            }
        } catch (Exception e) {
            // Errors are printed and passed on, so the callers return false after a file fails.
            e.printStackTrace();
            // Each level of the recursion catches and wraps again, so a failure deep in a tree
            // arrives wrapped once per directory level, with a stack trace printed at each.
            throw new IllegalStateException(e);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * single file loop compression when the folder loop compression.
     *
     * @param zos      ZipOutputStream
     * @param file     file
     * @param callBack callBack
     */
    private static void fileZip(ZipOutputStream zos, File file, IZipCallBack callBack) {
        FileInputStream fis = null;
        try {
            // Running count of bytes written so far, passed to the callback together with the
            // file's total length.
            long cur = 0L;
            if (file.isDirectory()) {
                // A directory is stored without its own name. "logs" holding "a.txt" gives the
                // entry "a.txt".
                directoryZip(zos, file, "");
            } else {
                // The entry name is the bare file name, with no directory part.
                zos.putNextEntry(new ZipEntry(file.getName()));
                fis = new FileInputStream(file);
                byte readByte[] = new byte[10240];
                int readLength = 0;
                while ((readLength = fis.read(readByte)) != -1) {
                    zos.write(readByte, 0, readLength);
                    if (callBack != null) {
                        // For a 25,000-byte file read in full chunks the callback gets 10240,
                        // 20480 and 25000, each against a total of 25000.
                        cur = cur + (long) readLength;
                        callBack.onProgress(cur, file.length());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * single file decompression.
     *
     * @param zis  ZipInputStream
     * @param file file
     */
    private static void fileUnZip(ZipInputStream zis, File file) {
        FileOutputStream fos = null;
        try {
            // Entries are read one at a time in a loop. Every file entry is written
            // to the same target, so with several file entries only the last one's bytes remain.
            ZipEntry zip;
            while ((zip = zis.getNextEntry()) != null) {
                if (zip.isDirectory()) {
                    // A directory entry makes the target path itself a directory; mkdirs returns
                    // false when it already exists, which is only logged.
                    if (!file.mkdirs()) {
                        Logger.e(TAG, "Unzip file mkdirs fail");
                    }
                } else {
                    if (file.exists()) {
                        // Drops the previous content of the target before this entry's bytes are
                        // written.
                        if (!file.delete()) {
                            Logger.e(TAG, "Unzip file delete fail");
                        }
                    }
                    if (!file.createNewFile()) {
                        Logger.e(TAG, "Unzip file create fail");
                    }
                    fos = new FileOutputStream(file);
                    byte[] b = new byte[10240];
                    // zis.read returns -1 at the end of the current entry, not of the archive, so
                    // each entry's bytes are copied separately.
                    for (int realLength = 0; (realLength = zis.read(b)) != -1;) {
                        fos.write(b, 0, realLength);
                    }
                    // Closed and set to null at once so the next file entry can reopen the target
                    // and the finally block does not close it twice.
                    fos.close();
                    fos = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * split a file into zip volumes, each holding 10240 bytes of the input.
     *
     * @param path     path
     * @param fileSize fileSize
     */
    public static void bundleZip(String path, int fileSize) {
        // Reads come in chunks of up to bufferSize bytes, and a new volume starts every size
        // counted bytes.
        int bufferSize = 1024;
        int size = 1024 * 10;
        int dataSize = bufferSize;
        // When fileSize is positive it only sets the length of the data array; every read still
        // asks for at most bufferSize bytes.
        if (fileSize > 0) {
            dataSize = fileSize;
        }
        ZipOutputStream out = null;
        byte data[] = new byte[dataSize];
        int count;
        // Counts bufferSize per read, not the bytes actually read, and so decides when volumes
        // start and end.
        int i = 0;
        FileInputStream fi = null;
        BufferedInputStream origin = null;
        try {
            File file = new File(path);
            ZipEntry entry = null;
            fi = new FileInputStream(file);
            origin = new BufferedInputStream(fi, bufferSize);
            while ((count = origin.read(data, 0, bufferSize)) != -1) {
                // i equal to 0, 10240 and 20480 opens volumes 001, 002 and 003, since the index is
                // i / size + 1.
                if (i % size == 0) {
                    // Volume names are the input's absolute path plus ".zip." and a 1-based
                    // index padded to three digits, e.g. "a.vcf.zip.001". Each volume holds one
                    // entry named after the input file.
                    String filePathsString = file.getAbsolutePath() + ".zip" + "."
                            + String.format(Locale.ROOT, "%03d", i / (size) + 1);
                    FileOutputStream dest = new FileOutputStream(filePathsString);
                    out = new ZipOutputStream(new BufferedOutputStream(dest));
                    entry = new ZipEntry(file.getName());
                    out.putNextEntry(entry);
                }
                if (null != out) {
                    out.write(data, 0, count);
                }
                // Advances by 1024 whatever count was, so each volume spans ten reads.
                i += bufferSize;
                // After the tenth read of a volume i is a multiple of 10240 and the volume is
                // closed; the next read opens the following one.
                if (i % size == 0 && (0 != i) && (null != out)) {
                    try {
                        out.close();
                        out = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Closes the last, partly filled volume; when every read fills its chunk, a
            // 25,000-byte input gives volumes of 10240, 10240 and 4520 bytes.
            if (null != out) {
                try {
                    out.close();
                    out = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the method returns nothing, so callers cannot tell
            // whether it failed.
            e.printStackTrace();
        } finally {
            if (null != origin) {
                try {
                    origin.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // out is only still set when an exception left a volume open.
            if (null != out) {
                try {
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (null != fi) {
                try {
                    fi.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * join the first entries of the given zip volumes into one file.
     *
     * @param path path
     */
    public static void bundleUnzip(String[] path) {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        ZipInputStream unzipfile = null;
        // Output always goes to one fixed file in the external storage root and is overwritten on
        // each call.
        String outPutFilePathString = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/new.vcf";
        try {
            int i = 0;
            FileInputStream fileInputStream;
            File outFile = new File(outPutFilePathString);
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] data = new byte[1024];
            // Volumes are joined in array order, so path must list them in sequence, such as 001,
            // 002, 003.
            while (i < path.length) {
                File zipFile = new File(path[i]);
                // Paths that do not exist are skipped without notice.
                if (zipFile.exists()) {
                    fileInputStream = new FileInputStream(zipFile.getAbsolutePath());
                    unzipfile = new ZipInputStream(fileInputStream);
                    in = new BufferedInputStream(unzipfile);
                    // Only the first entry of each volume is read.
                    ZipEntry unzipentry = unzipfile.getNextEntry();
                    unzipentry.setMethod(ZipEntry.STORED);
                    int count;
                    // in reads through the ZipInputStream, which reports -1 at the end of the
                    // current entry.
                    while ((count = in.read(data, 0, 1024)) != -1) {
                        out.write(data, 0, count);
                    }
                    // Closing the buffered stream also closes the ZipInputStream and the file
                    // stream beneath it.
                    in.close();
                    in = null;
                }
                i = i + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered output flushes its remaining bytes into the file.
            if (null != out) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
