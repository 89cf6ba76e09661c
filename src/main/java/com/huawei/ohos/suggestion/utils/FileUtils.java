/*
 * Manages log files on disk: creating a file in a directory, gzip-compressing one file, and ageing
 * a directory of compressed logs. ageLogFile lists the files whose names end with the given
 * suffix. It first deletes those whose timestamp in the name is older than the validity window,
 * then removes the lowest-sorting names until at most maxCount are left. Both steps work from the
 * file name alone: getLogBean takes the third dot-separated segment as the timestamp, and the
 * count limit sorts names case-insensitively. Failures the code catches are logged and end as an
 * empty Optional, a false result or a skipped file.
 */
package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.logprinter.DiskLogPrinterHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.zip.GZIPOutputStream;

/**
 * 工具文件类
 *
 */
public class FileUtils {
    private static final int READ_FILE_SIZE = 1024; // 每次读取的文件大小
    private static final String TAG = "FileUtils";
    private static final int INDEX_OF_DATE = 2; // 文件名按"."分割后日期所在的位置
    private FileUtils () {
    }

    /**
     * 创建文件对象
     *
     * @param filePath 文件保存路径
     * @param fileName 文件名
     * @return 创建成功或已存在时返回文件，失败时返回空
     */
    public static Optional<File> createFile(String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return Optional.empty();
        }
        // The result of mkdirs is only logged. If the directory still cannot be made,
        // createNewFile below fails and the method returns empty.
        File path = new File(filePath);
        if (!path.exists()) {
            boolean isSuccess = path.mkdirs();
            LogUtil.info(TAG, "createFile isSuccess=" + isSuccess);
        }
        File file = new File(path, fileName);
        // An existing file is returned as is, so repeated calls with the same names give the same
        // File without clearing its contents.
        if (!file.exists()) {
            try {
                boolean isCreateSuc = file.createNewFile();
                if (!isCreateSuc) {
                    LogUtil.error(TAG, "createFile: file create failed");
                    return Optional.empty();
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "file create exception");
                return Optional.empty();
            }
        }
        return Optional.of(file);
    }

    /**
     * 日志压缩
     *
     * @param file 需要压缩的文件
     * @param compressSuffix 压缩文件后缀
     * @return 是否压缩成功
     */
    public static boolean compressFile(File file, String compressSuffix) {
        if (file == null || TextUtils.isEmpty(compressSuffix)) {
            LogUtil.error(TAG, "file is null");
            return false;
        }
        if (!file.exists()) {
            LogUtil.error(TAG, "file not exist");
            return false;
        }
        // The output path is the parent directory's path with the suffix appended: a file in
        // "/data/log" with suffix ".gz" writes "/data/log.gz". Any file already there is deleted
        // first.
        File compressFile = new File(file.getParent() + compressSuffix);
        if (compressFile.exists()) {
            boolean isDelete = compressFile.delete();
            LogUtil.info(TAG, "isDelete=" + isDelete);
        }
        try (FileInputStream in = new FileInputStream(file.getPath());
             GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(compressFile))) {
            // 不是最后一次读取
            byte[] buffer = new byte[READ_FILE_SIZE];
            // 读取压缩源文件内容，生成压缩文件
            while (in.available() > READ_FILE_SIZE && in.read(buffer) > 0) {
                gzip.write(buffer);
            }
            // 最后一次读取
            int remain = in.available();
            if (remain > 0) {
                in.read(buffer, 0, remain);
                gzip.write(buffer, 0, remain);
            }
        } catch (FileNotFoundException e) {
            LogUtil.error(TAG, "compress failed");
            return false;
        } catch (IOException e) {
            LogUtil.error(TAG, "compress IOException");
            return false;
        } catch (SecurityException e) {
            LogUtil.error(TAG, "compress SecurityException ");
            return false;
        }
        return true;
    }

    /**
     * 对文件进行降序排列
     *
     * @param files 文件集合
     */
    public static void sortFilesDesc(File[] files) {
        if (files == null) {
            return;
        }
        // Sorts the caller's array in place by name, from high to low, ignoring case.
        Arrays.sort(files, (file1, file2) -> {
            String fileName = file1.getName();
            String fileName2 = file2.getName();
            return fileName2.compareToIgnoreCase(fileName);
        });
    }

    /**
     * 获取日志bean对象
     *
     * @param file 文件
     * @return 文件对应的日志对象
     */
    public static Optional<DiskLogPrinterHelper.LogBean> getLogBean(File file) {
        if (file == null) {
            return Optional.empty();
        }
        String fileName = file.getName();
        DiskLogPrinterHelper.LogBean logBean = new DiskLogPrinterHelper.LogBean();
        logBean.setFileName(fileName);
        // For a name like "a.b.<stamp>.gz", the split gives four parts and part 2 is the stamp. A
        // name with two or fewer dot-separated parts has no date, so the result is empty.
        String[] fileParts = fileName.split("\\.");
        if (fileParts.length <= INDEX_OF_DATE) {
            return Optional.empty();
        }
        String fileDate = fileParts[INDEX_OF_DATE];
        logBean.setFileDate(fileDate);
        LogUtil.info(TAG, "fileDate is " + fileDate + ", file name= " + fileName);
        return Optional.of(logBean);
    }

    /**
     * 删除过期的日志文件
     *
     * @param filePath 文件路径
     * @param validityDays 有效日期天数
     * @param maxCount 总文件数量的最大限制
     * @param zipExt 日志文件后缀
     */
    public static void ageLogFile(File filePath, int validityDays, int maxCount, String zipExt) {
        LogUtil.info(TAG, "age Log File start");
        if (filePath == null || TextUtils.isEmpty(zipExt)) {
            return;
        }
        // listFiles returns null when the path is not a readable directory. That case and an empty
        // match both end the ageing run here.
        File[] contentFiles = filePath.listFiles((dir, name) -> name.endsWith(zipExt));
        if (contentFiles == null || contentFiles.length <= 0) {
            LogUtil.error(TAG, "ageLogFile failed");
            return;
        }
        // The date pass runs before the count pass, and both receive the same array.
        delFileByFileDate(contentFiles, validityDays);
        delFileByFileSize(contentFiles, maxCount);
        LogUtil.info(TAG, "age Log File end");
    }

    /**
     * 根据有效期对日志进行删除
     *
     * @param files 文件数组
     * @param validityDays int 有效日期
     */
    public static void delFileByFileDate(File[] files, int validityDays) {
        if (files == null || files.length <= 0) {
            return;
        }
        // The stamp must match yyyyMMdd-HHmmss. A segment that fails to parse is logged and that
        // file is kept.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        for (File file : files) {
            DiskLogPrinterHelper.LogBean logBean = getLogBean(file).orElse(null);
            if (logBean == null) {
                continue;
            }
            String fileDateStr = logBean.getFileDate();
            try {
                Date fileDate = sdf.parse(fileDateStr);
                Date deadTime = CalendarUtils.getDateBefore(validityDays).getTime();
                // Only files strictly older than the cutoff are deleted. The cutoff comes from
                // CalendarUtils.getDateBefore for validityDays and is recomputed for each file.
                if (fileDate != null && fileDate.before(deadTime)) {
                    boolean isDelete = file.delete();
                    LogUtil.info(TAG, "delFileByFileDate isDelete=" + isDelete);
                }
            } catch (ParseException e) {
                LogUtil.error(TAG, "delFileByFileDate date parse failed");
            }
        }
    }

    /**
     * 删除文件以限制文件总数量
     *
     * @param files 日志文件
     * @param maxCount 总文件数量最大限制
     */
    public static void delFileByFileSize(File[] files, int maxCount) {
        // A maxCount of zero or less disables the limit rather than deleting everything.
        if (files == null || files.length <= 0 || maxCount <= 0) {
            return;
        }
        int count = files.length;
        if (count > maxCount) {
            // With 12 files and a maxCount of 10, the two names that sort lowest are deleted.
            List<File> waitDeleteFileList = getFileBySortAsc(files, count - maxCount);
            for (File file : waitDeleteFileList) {
                boolean isDelete = file.delete();
                LogUtil.info(TAG, "delFileByFileSize isDelete=" + isDelete);
            }
        }
    }

    private static List<File> getFileBySortAsc(File[] files, int num) {
        // Sorts the caller's array in place, ascending by name and ignoring case, so the caller's
        // array order changes as a side effect.
        Arrays.sort(files, (lhs, rhs) -> {
            String lhsName = lhs.getName();
            String rhsName = rhs.getName();
            return lhsName.compareToIgnoreCase(rhsName);
        });

        List<File> fileList = new ArrayList<>();
        for (File file : files) {
            int size = fileList.size();
            // Stops once num files are collected. A num of zero or less returns an empty list.
            if (size >= num) {
                break;
            }
            fileList.add(file);
        }
        return fileList;
    }
}
