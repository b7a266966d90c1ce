/*
 * Removes a tenant space: first its record in the repository, then its package directory on disk.
 */
package com.taobao.qianniu.qap.plugin;

import common.qap.runtime.base.util.FileUtils;

import com.taobao.qianniu.qap.data.source.QAPRepository;
import com.taobao.qianniu.qap.plugin.packages.QAPPackageManager;

import java.io.File;

public class QAPSpaceManager {

    public static QAPSpaceManager sInstance = new QAPSpaceManager();

    public static QAPSpaceManager getInstance() {
        return sInstance;
    }

    /**
     * The directory is deleted only after the repository delete succeeds. The method returns true
     * even when no directory existed, and on false it leaves the files untouched.
     */
    public boolean removeSpace(QAPSpace qapSpace) {
        if (QAPRepository.getInstance().deleteSpace(qapSpace.getSpaceId())) {
            File spaceFile = QAPPackageManager.getInstance().getSpaceDirectory(qapSpace.getSpaceId());
            if (spaceFile != null && spaceFile.exists()) {
                FileUtils.deleteDirectory(spaceFile);
            }
            return true;
        }
        return false;
    }
}
