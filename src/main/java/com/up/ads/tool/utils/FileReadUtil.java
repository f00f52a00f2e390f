/*
 * Helpers for files on the local file system and in the app's assets: listing a tree as paths
 * relative to a base directory, copying streams, single files and whole folders, reading text as
 * UTF-8 with CRLF turned into LF, writing strings as UTF-8, and deleting folders. Streams a method
 * opens itself are closed in finally blocks, while a stream passed in is closed only when the
 * caller asks. Error handling differs per method: some return false or null, some only print the
 * stack trace, and copyAssetFile, copyFile(InputStream, ...) and saveFileAsText rethrow.
 */
package com.up.ads.tool.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class FileReadUtil {

    /**
     * Recursively adds each regular file under file to fileList, depth first in the order list()
     * gives names; directories themselves are not added. list() returns null for a directory that
     * cannot be read, and the loop then throws. Paths are cut by relativePath, so baseDir must be
     * a prefix of each absolute path.
     */
    public static void generateFileList(List<String> fileList, String baseDir, File file) {
        if (file.isFile()) {
            fileList.add(relativePath(baseDir, file.getAbsolutePath()));
        } else if (file.isDirectory()) {
            String[] subFiles = file.list();
            for (String subFile : subFiles) {
                generateFileList(fileList, baseDir, new File(file, subFile));
            }
        }
    }

    /**
     * Drops baseDir plus one separator from the front: for baseDir "/a/b" and "/a/b/c/d.txt" the
     * start index is 4 + 1 = 5, giving "c/d.txt"; with "/a/b/" it is already 5. The prefix itself
     * is not compared.
     */
    private static String relativePath(String baseDir, String absolutePath) {
        int relativeStartIndex = baseDir.length();
        if (!baseDir.endsWith("/") && !baseDir.endsWith("\\")) {
            relativeStartIndex += 1;
        }

        return absolutePath.substring(relativeStartIndex);
    }

    /**
     * assets下面的文件拷贝到目标文件
     */
    public static boolean copyAssetFile(Context context, String dataFile, String targetFile) throws IOException {
        // The asset stream goes to copyFile with closeInput true, so it is closed there; any
        // failure is printed and rethrown.
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(dataFile);
            if (null == inputStream) {
                return false;
            }
            return copyFile(inputStream, targetFile, true);
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Writes the whole stream to targetFile, replacing existing content, after creating missing
     * parent folders. The result is whether the target exists after the loop, which holds once the
     * output stream has opened. getParentFile() is null for a bare file name, and that exception,
     * like any I/O error, is rethrown through sneakyThrow. The output is always closed; the input
     * only when closeInput is true.
     */
    public static boolean copyFile(InputStream inputStream, String targetFile, boolean closeInput) {
        boolean isSuccess;
        if (inputStream == null) return false;
        FileOutputStream fileOutputStream = null;
        try {
            File copyFile = new File(targetFile);
            if (!copyFile.getParentFile().exists()) {
                copyFile.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteCount);
            }
            isSuccess = new File(targetFile).exists();
        } catch (Throwable e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        } finally {
            if (inputStream != null && closeInput) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * copy转发文件到目标文件
     */
    public static void copyFolder(String sourceFile, String destFile) {
        // Mirrors sourceFile onto destFile recursively: directories are created and walked, every
        // other path goes to copyFile(String, String). That call returns false for a missing
        // source and the result is dropped, so a missing source copies nothing and gives no
        // signal.
        File src = new File(sourceFile);
        if (src.isDirectory()) {
            File dest = new File(destFile);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            String[] strfile = src.list();
            for (String s : strfile) {
                File file = new File(src, s);
                String newSrc = file.getAbsolutePath();
                String newDest = new File(destFile, s).getAbsolutePath();
                copyFolder(newSrc, newDest);
            }
        } else {
            FileReadUtil.copyFile(sourceFile, destFile);
        }
    }

    /**
     * 文件复制
     * <p>
     * Copy a file.
     *
     * @return boolean
     */
    public static boolean copyFile(String sourceFileStr, String destinationFileStr) {
        // Returns false when the source does not exist or when any step throws (printed only), and
        // true after every byte has been written; missing destination parents are created and both
        // streams are closed.
        boolean isSuccess;
        InputStream in = null;
        FileOutputStream out = null;
        File inputFile = new File(sourceFileStr);
        if (!inputFile.exists()) {
            return false;
        }
        try {
            File copyFile = new File(destinationFileStr);
            if (!copyFile.getParentFile().exists()) {
                copyFile.getParentFile().mkdirs();
            }
            in = new FileInputStream(sourceFileStr);
            out = new FileOutputStream(destinationFileStr);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteCount);
            }
            isSuccess = true;
        } catch (Throwable e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Names starting with "/", "\\" or the external storage path are read from the file system,
     * anything else is opened as an asset. The helper gets close false because the finally block
     * here closes the stream. Returns null on any failure.
     */
    public static String readFileAsText(String headerTextFileName, Resources res) {
        InputStream in = null;
        String result = null;
        try {
            if (headerTextFileName.startsWith("/") || headerTextFileName.startsWith("\\") || headerTextFileName.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                in = new FileInputStream(new File(headerTextFileName));
            } else {
                in = res.getAssets().open(headerTextFileName);
            }
            result = readFileAsText(in, false);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * 将本地文件作为文本返回
     */
    public static String readFileAsText(File file) {
        // Returns null when the file does not exist or cannot be opened; otherwise the helper
        // reads and closes the stream.
        InputStream in;
        try {
            if (!file.exists()) return null;
            in = new FileInputStream(file);
            return readFileAsText(in, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one byte at a time to the end, decodes as UTF-8 and turns each CRLF pair into LF, so
     * "a\r\nb" becomes "a\nb" while a lone "\r" stays. Any error is printed and gives null. With
     * close true the stream is closed even on failure; with false it is left to the caller.
     */
    public static String readFileAsText(InputStream in, boolean close) {
        String result = null;
        try {
            ByteArrayOutputStream bufferArray = new ByteArrayOutputStream();
            int value;
            while ((value = in.read()) != -1) {
                bufferArray.write(value);
            }
            byte[] buffer = bufferArray.toByteArray();
            bufferArray.close();

            result = new String(buffer, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (close) {
                try {
                    if (null != in) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Overwrites destFile with the strings written back to back in UTF-8, with no separator or
     * line break between them. A null list returns before the file is opened, so nothing changes;
     * write errors are only printed.
     */
    public static void saveListStringAsText(List<String> list, File destFile) {
        OutputStreamWriter writer = null;
        BufferedWriter bw = null;
        try {
            if (null == list) {
                return;
            }
            writer = new OutputStreamWriter(new FileOutputStream(destFile), "UTF-8");
            bw = new BufferedWriter(writer);
            for (String s : list) {
                bw.write(s);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将String作为文本保存到本地文件
     */
    public static boolean saveFileAsText(String value, File destFile) {
        // Returns false for a null value without touching the file, true once the write succeeds;
        // an open or write failure is wrapped in a RuntimeException naming the file's path. Errors
        // while closing are only printed and do not change a true result.
        boolean result = false;
        Throwable error = null;
        OutputStreamWriter writer = null;
        BufferedWriter bw = null;
        try {
            if (null == value) {
                return result;
            }
            writer = new OutputStreamWriter(new FileOutputStream(destFile), "UTF-8");
            bw = new BufferedWriter(writer);
            bw.write(value);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error = e;
        } catch (Throwable e) {
            error = e;
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (error != null) {
            throw new RuntimeException("saveFileAsText() " + destFile.getAbsolutePath(), error);
        }
        return result;
    }

    /**
     * 遍历删除空文件夹
     */
    public static void delEmptyFolder(String dir) {
        // Deletes each direct subfolder whose tree holds no files, then deletes dir itself if it
        // is left empty. A subfolder holding any file is kept whole, including any empty folders
        // inside it.
        final File fileFolder = new File(dir);
        if (!fileFolder.exists()) return;

        File[] subFolders = fileFolder.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                }
                return false;
            }
        });

        if (subFolders != null && subFolders.length > 0) {
            for (File folder : subFolders) {
                if (FileReadUtil.isEmptyFolderTree(folder)) {
                    FileReadUtil.delFolder(folder.getAbsolutePath());
                }
            }
        }

        // Listed again after the deletions so the check sees the current state; a null result from
        // a folder that cannot be listed is also treated as empty.
        File[] subFiles = fileFolder.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            // 如果当前目录为空，删除当前目录。
            fileFolder.delete();
        }
    }

    /**
     * 判断当前目录是否是空树
     */
    private static boolean isEmptyFolderTree(File folder) {
        // True only when no file exists anywhere in the tree. A folder that cannot be listed gives
        // null and counts as empty. Direct files are checked before recursing, and recursion stops
        // at the first subfolder that is not empty.
        if (folder.isFile()) {
            return false;
        }
        File[] subFolders = folder.listFiles();
        if (subFolders == null || subFolders.length == 0) {
            return true;
        }

        File[] subFiles = folder.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile()) {
                    return true;
                }
                return false;
            }
        });
        if (subFiles != null && subFiles.length > 0) {
            return false;
        }

        boolean isUp = true;
        for (File subFolder : subFolders) {
            if (!FileReadUtil.isEmptyFolderTree(subFolder)) {
                isUp = false;
                break;
            }
        }

        return isUp;
    }

    /**
     * 删除目录(文件夹)以及目录下的文件
     *
     * @param folderPath 被删除目录的文件路径
     */
    public static void delFolder(String folderPath) {
        // Empties the folder and then deletes it; File.delete fails without throwing on a folder
        // that is still not empty, and any exception is printed.
        try {
            FileReadUtil.delAllFile(folderPath); // 删除完里面所有内容
            File myFilePath = new File(folderPath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件夹下所有文件 参数：path 文件夹完整绝对路径
     */
    public static void delAllFile(String path) {
        // Does nothing for a missing path or a plain file. Files in the folder are deleted
        // directly; each subfolder is emptied and then removed through delFolder, which empties it
        // once more before deleting it.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }

        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                FileReadUtil.delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                FileReadUtil.delFolder(path + "/" + tempList[i]);// 再删除空文件夹
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
