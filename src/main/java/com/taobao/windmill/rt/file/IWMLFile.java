package com.taobao.windmill.rt.file;

/**
 * File module which is used to delegate js call
 *
 */
public interface IWMLFile {
    /**
     * get WML application directory.
     *
     * @return
     */
    String getWMLAppDirectory();

    /**
     * write to the given path.
     *
     * @param shortFilePath
     */
    boolean writeToPath(String shortFilePath);

    /**
     * check directory exist.
     */
    boolean isDirExists(String dir);

    /**
     * check the filePath exist.
     */
    boolean isFileExists(String filePath);

    /**
     * create directory
     */
    boolean createDirectory(String dirPath);

    /**
     * get directory size
     */
    long getDirLength(String directory);

    /**
     * get file length.
     */
    long getFileLength(String filePath);

    /**
     * move item
     */
    boolean moveItem(String fromPath, String toPath);

    /**
     * copy item
     */
    boolean copyItem(String fromPath, String toPath);

    /**
     * delete file
     */
    boolean removeItem(String filePath);

    /**
     * delete dir
     */
    boolean deleteDir(String dir);

    /**
     * temporary dir
     */
    String getTemporaryDirectory();

    /**
     * get document's directory
     */
    String getDocumentDirectory();

    /**
     * get document's shared directory
     */
    String getSharedDocumentDirectory();

}
