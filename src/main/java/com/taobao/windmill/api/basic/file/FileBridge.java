/*
 * Exposes file operations to script callers over the JS bridge: listing and inspecting files,
 * moving a file into the document directory, and deleting a file. Callers pass paths relative to
 * the app directory from WMLFileManager. Each method joins the path onto that directory, checks
 * with isInsideDir that the canonical result stays below it, and replies once through the invoke
 * context with success or a Status failure. Returned paths are made relative again through
 * getRelativePath.
 */
package com.taobao.windmill.api.basic.file;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.wml.runtime.module.file.WMLFileManager;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileBridge extends JSBridge {
  public final static String TAG = "FileBridge";

  public static final String KEY_FILE_LIST = "fileList";
  public static final String KEY_CREATE_TIME = "createTime";
  public static final String KEY_SIZE = "size";
  public static final String KEY_FILE_PATH = "filePath";
  public static final String KEY_SAVED_FILE_PATH = "savedFilePath";
  public static final String DOC = "doc";
  public static final String SHARE = "share";
  /**
   * 10 MiB, that is 10 * 1024 * 1024 = 10485760 bytes, the cap on the document directory after a
   * save.
   */
  public static final long WMLAPP_MAX_DIR_SIZE = 10 * 1024 * 1024;
  public static final String TEMP = "tmp";

  @JSBridgeMethod
  public void getFileList(Map<String, Object> params, JSInvokeContext invokeContext) {
    List<Object> fileList = new ArrayList<>();
    Map<String, Object> returnData = new ArrayMap<>();

    // A null list is reported as FAILED; an empty list succeeds with an empty fileList.
    List<File> fileArrayList = getWMLFileManager(invokeContext).
        listFiles(getDocDir(invokeContext));
    if (fileArrayList != null) {
      for (File file : fileArrayList) {
        Map<String, Object> fileInfo = new ArrayMap<>();
        fileInfo.put(KEY_SIZE, file.length());
        fileInfo.put(KEY_CREATE_TIME, file.lastModified());
        // Paths go back relative to the app directory, the same form the other methods accept.
        fileInfo.put(KEY_FILE_PATH, getRelativePath(file.getAbsolutePath(), invokeContext));
        fileList.add(fileInfo);
      }
      returnData.put(KEY_FILE_LIST, fileList);
      invokeContext.success((Object) returnData);
    } else {
      invokeContext.fail(Status.FAILED);
    }
  }

  @JSBridgeMethod
  public void getFileInfo(Map<String, Object> params, JSInvokeContext invokeContext) {
    Map<String, Object> returnData = new ArrayMap<>();

    String filePath = (String) params.get(KEY_FILE_PATH);
    if (TextUtils.isEmpty(filePath)) {
      invokeContext.fail(Status.PARAM_ERR);
      return;
    }

    String appDir = getWMLFileManager(invokeContext).getWMLAppDirectory();
    // The joined path is checked below before use, so an input such as "../x" that resolves
    // outside appDir fails with PARAM_ERR.
    filePath = appDir + File.separator + filePath;
    if (!isInsideDir(appDir, filePath)
        || !getWMLFileManager(invokeContext).isFileExists(filePath)) {
      invokeContext.fail(Status.PARAM_ERR);
    } else {
      File file = getWMLFileManager(invokeContext).getFile(filePath);
      if (file == null) {
        invokeContext.fail(Status.PARAM_ERR);
      } else {
        returnData.put(KEY_SIZE, file.length());
        returnData.put(KEY_CREATE_TIME, file.lastModified());
        invokeContext.success((Object) returnData);
      }
    }
  }

  @JSBridgeMethod
  public void saveFile(Map<String, Object> params, JSInvokeContext invokeContext) {
    Map<String, Object> returnData = new ArrayMap<>();

    String tempFilePath = (String) params.get(KEY_FILE_PATH);
    // Only paths beginning with doc, tmp or share are accepted as sources.
    if (TextUtils.isEmpty(tempFilePath) || !isCorrectPath(tempFilePath)) {
      invokeContext.fail(Status.PARAM_ERR);
      return;
    }

    String appDir = getWMLFileManager(invokeContext).getWMLAppDirectory();
    String fullFilePath = appDir + File.separator + tempFilePath;
    if (!isInsideDir(appDir, fullFilePath)
        || !getWMLFileManager(invokeContext).isFileExists(fullFilePath)) {
      invokeContext.fail(Status.PARAM_ERR);
    } else {
      // Counts the incoming file plus the current document directory size. For example, a 2 MiB
      // file going into a 9 MiB directory gives 11 MiB, which is over the cap, so the save fails
      // before anything moves.
      if (getWMLFileManager(invokeContext).getFileLength(fullFilePath) +
          getWMLAppDirSize(invokeContext) > WMLAPP_MAX_DIR_SIZE) {
        invokeContext.fail((Object) "Exceeds the size limit");
        return;
      }
      // Strips one leading directory prefix so the file lands directly in the document directory
      // under its remaining name, e.g. "tmp/a.png" becomes "a.png". A name that only starts with
      // those letters, such as "docs.txt", does not contain "doc/" and is left whole.
      String fileName = tempFilePath;
      if (fileName.startsWith(DOC)) {
        fileName = fileName.replaceFirst(DOC + File.separator, "");
      } else if (fileName.startsWith(TEMP)) {
        fileName = fileName.replaceFirst(TEMP + File.separator, "");
      } else if (fileName.startsWith(SHARE)) {
        fileName = fileName.replaceFirst(SHARE + File.separator, "");
      }
      String docDir = getDocDir(invokeContext);
      String outFilePath = docDir + File.separator + fileName;
      // Checked again because the stripped name may still hold ".." segments that climb out of the
      // document directory.
      if (!isInsideDir(docDir, outFilePath)) {
        invokeContext.fail(Status.PARAM_ERR);
        return;
      }
      boolean result = getWMLFileManager(invokeContext).moveItem(fullFilePath, outFilePath);
      if (result) {
        returnData.put(KEY_SAVED_FILE_PATH,
                getRelativePath(outFilePath, invokeContext));
        invokeContext.success((Object) returnData);
      } else {
        invokeContext.fail(Status.FAILED);
      }
    }
  }

  @JSBridgeMethod
  public void removeFile(Map<String, Object> params, JSInvokeContext invokeContext) {
    String filePath = (String) params.get(KEY_FILE_PATH);
    if (TextUtils.isEmpty(filePath)) {
      invokeContext.fail(Status.PARAM_ERR);
      return;
    }
    String appDir = getWMLFileManager(invokeContext).getWMLAppDirectory();
    filePath = appDir + File.separator + filePath;
    if (!isInsideDir(appDir, filePath)
        || !getWMLFileManager(invokeContext).isFileExists(filePath)) {
      invokeContext.fail(Status.PARAM_ERR);
    } else {
      boolean result = getWMLFileManager(invokeContext).removeItem(filePath);
      if (result) {
        invokeContext.success(Status.SUCCESS);
      } else {
        invokeContext.fail(Status.FAILED);
      }
    }

  }

  /**
   * Returns the process-wide WMLFileManager singleton; the context argument is not used.
   */
  private WMLFileManager getWMLFileManager(JSInvokeContext invokeContext) {
    return WMLFileManager.getInstance();
  }

  private String getDocDir(JSInvokeContext invokeContext) {
    return getWMLFileManager(invokeContext).getDocumentDirectory();
  }

  private String getTempDir(JSInvokeContext invokeContext) {
    return getWMLFileManager(invokeContext).getTemporaryDirectory();
  }

  private String getSharedDir(JSInvokeContext invokeContext) {
    return getWMLFileManager(invokeContext).getSharedDocumentDirectory();
  }

  private long getWMLAppDirSize(JSInvokeContext invokeContext) {
    WMLFileManager manger = getWMLFileManager(invokeContext);
    // Only the document directory is measured, which is the directory saveFile writes into.
    return manger.getDirLength(manger.getDocumentDirectory());
  }


  /**
   * Removes the leading app directory and separator; a path without that prefix comes back
   * unchanged.
   */
  private String getRelativePath(String fullPath, JSInvokeContext invokeContext) {
    return fullPath.replaceFirst(getWMLFileManager(invokeContext).
        getWMLAppDirectory() + File.separator, "");
  }

  /**
   * Canonical paths resolve "..", "." and symbolic links before comparing. The separator is
   * appended to the base, so a sibling such as /data/app2/x does not pass for base /data/app. The
   * length check rejects the base directory itself. An IOException while resolving counts as
   * outside.
   */
  private boolean isInsideDir(String baseDir, String path) {
    try {
      String base = new File(String.valueOf(baseDir)).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix) && target.length() > prefix.length();
    } catch (IOException e) {
      return false;
    }
  }

  private boolean isCorrectPath(String filePath) {
    // Plain prefix check on the text, so "doc" also matches names such as "docs/x".
    return !TextUtils.isEmpty(filePath) && (filePath.startsWith(DOC) || filePath.startsWith(TEMP)
        || filePath.startsWith(SHARE));
  }
}
