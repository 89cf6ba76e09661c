package com.huawei.ohos.suggestion.logprinter;

import java.io.File;
import java.util.List;

/**
 * 执行回调返回文件的pathCallback
 */
public interface FilePathCallback {
    /**
     * onPathsCallBack
     *
     * @param filePaths filePaths
     */
    void onPathsCallBack(List<File> filePaths);
}
