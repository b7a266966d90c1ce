/*
 * Downloads one HTTP resource synchronously, either into a file through a hidden temp file that is
 * moved into place at the end, or into a byte array. Each call resets the per-download fields and
 * opens a GET with automatic redirects turned off. handleRedirect then follows at most one 302 by
 * hand, after which the call records length, type and charset and streams the body. Progress and
 * completion go to an optional DownloadListener. cancel() may run on another thread: it sets a
 * volatile flag, closes the shared connection, stream and file, and deletes the temp file.
 * Connection state lives in instance fields, so each instance runs one download at a time.
 */
package com.global.seller.center.foundation.plugin.dependency.download;

import app.shared.lib.core.base.util.net.media.MimeType;
import app.shared.lib.core.base.util.download.DownloadUtils;
import com.global.seller.center.middleware.log.DebugLog;
import com.global.seller.center.middleware.log.DebugLogger;
import com.global.seller.center.middleware.kit.utils.StringUtils;

import com.global.seller.center.middleware.log.LZDLogBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CommonSyncDownloader {

    public final static String TAG = "CommonSyncDownloader";

    /**
     * Both timeouts are in milliseconds, so the defaults are ten seconds; HttpURLConnection treats
     * zero as no timeout at all.
     */
    public final static int DEFAULT_CONNECT_TIMEOUT = 10000;
    public final static int DEFAULT_READ_TIMEOUT = 10000;

    public String url = null;
    public boolean useCaches = true;

    public int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    public int readTimeout = DEFAULT_READ_TIMEOUT;

    /**
     * Connection in use. handleRedirect may swap it for the connection to the redirect target, and
     * closeConnection sets it back to null.
     */
    public HttpURLConnection con;

    public InputStream inputStream;
    public RandomAccessFile tmpFile;
    /**
     * These three are volatile because cancel() and the getters may run on another thread while a
     * download loop updates them.
     */
    public volatile long downloadedSize;
    public volatile long contentLength;
    public volatile boolean cancelled;
    public DownloadListener listener;
    public String savePath;
    public String contentType;
    public String charset;
    /**
     * Becomes true only after the body has been fully read and, for file downloads, moved onto
     * savePath.
     */
    public boolean success;

    public void setListener(DownloadListener l) {
        listener = l;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Closes the temp file, then the stream, then the connection, and nulls each one so a second
     * call (cancel followed by the finally block) does nothing. Exceptions are printed rather than
     * thrown, so cleanup in a finally block never replaces the download's own exception.
     */
    private void closeConnection() {
        try {
            if (tmpFile != null) {
                tmpFile.close();
                tmpFile = null;
            }

            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }

            if (con != null) {
                con.disconnect();// 关闭链接
                con = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the temp path from savePath with buildTempPath, so it targets the same hidden file
     * the download writes. Nothing happens when no save path is set.
     */
    private void deleteTempFile() {
        if (savePath != null) {
            String tmpPath = buildTempPath(savePath);
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                boolean result = tmpFile.delete();
                log("cancel -- tmpFile.delete " + result);
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getContentType() {
        return contentType;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getCharset() {
        return charset;
    }

    public boolean isUseCaches() {
        return useCaches;
    }


    /**
     * Called after connecting, before every read in transferData, and first thing in each catch
     * block. This order means an I/O failure caused by cancel() closing the resources is reported
     * as CancelException rather than as an I/O error.
     */
    private void checkCancelled() throws CancelException {
        if (cancelled) {
            throw new CancelException();
        }
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public boolean download(String url, File file) throws CancelException, ErrorException {
        return download(url, file.getAbsolutePath());
    }
    private void log(String msg) {
        DebugLog.log(new StringBuilder().append(TAG).toString(), msg);
    }
    /**
     * 同步类型下载接口
     * 注意：该接口抛出异常，需要在最外层自己Catch
     */
    public boolean download(String url, String savePath) throws CancelException, ErrorException {
        log("download -- begin");
        // Resetting the flag here means a cancel() issued before this call starts is forgotten.
        cancelled = false;
        downloadedSize = 0;
        contentLength = 0;
        contentType = "";
        charset = "";

        this.url = url;
        this.savePath = savePath;
        success = false;

        try {
            // The check runs inside try, so finally still runs. ErrorException matches none of the
            // catch clauses, so it reaches the caller unchanged.
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(savePath)) {
                throw new ErrorException(new DownloadResult(DownloadResult.ERROR_URL_OR_PATH_IS_NULL));
            }

            openConnection(url);
            // Redirects are handled in handleRedirect so that Set-Cookie values from the 302
            // response can be sent on the follow-up request.
            con.setInstanceFollowRedirects(false);//不自动处理302跳转
            con.connect();

            // Catches a cancel() that arrived while connect() was blocking.
            checkCancelled();

            // Null means a non-2xx status other than 302, or a 302 that can't be followed to a 2xx.
            con = handleRedirect();
            if (con == null) {
                throw new ErrorException(new DownloadResult(DownloadResult.ERROR_CONNECT_ERROR));
            }

            // HttpURLConnection reports -1 when the length is unknown or exceeds an int. A
            // negative value makes setUpTempFile truncate the file and makes transferData skip its
            // short-body check.
            contentLength = con.getContentLength();
            log("download -- left length" + contentLength);
            parseContentType(con.getContentType());

            // 保存文件
            inputStream = con.getInputStream();
            // The temp file sits beside the target with a dot prefix, e.g. "/data/a/b.zip" becomes
            // "/data/a/.b.zip".
            String tempFilePath = buildTempPath(savePath);
            log("download -- tmpPath" + tempFilePath);
            setUpTempFile(tempFilePath, contentLength);
            transferData(contentLength);

            log("downloaded size" + downloadedSize);
            // 更新任务完成状态，并返回任务完成标识
            boolean rename = DownloadUtils.moveFile(tempFilePath, savePath, true);
            if (!rename) {
                log("download -- renameFile ");
                throw new ErrorException(new DownloadResult(DownloadResult.ERROR_SAVE_FILE_ERROR));
            }
            success = true;
        } catch (IOException e) {
            DebugLogger.error(LZDLogBase.Module.QAP,"download -- IOException ", e.getMessage());
            checkCancelled();
            throw new ErrorException(new DownloadResult(DownloadResult.ERROR_IO_ERROR));
        } catch (NullPointerException e) {
            DebugLogger.error(LZDLogBase.Module.QAP,"download -- NullPointerException ", e.getMessage());
            checkCancelled();
            throw new ErrorException(new DownloadResult(DownloadResult.ERROR_IO_ERROR));
        } catch (IllegalStateException e) {
            DebugLogger.error(LZDLogBase.Module.QAP,"download -- IllegalStateException ", e.getMessage());
            checkCancelled();
            throw new ErrorException(new DownloadResult(DownloadResult.ERROR_IO_ERROR));
        } finally {
            // Runs on every path, success included, so the connection and file handle are released
            // before the method returns or throws.
            closeConnection();
        }

        // Every failure path throws, so the only value ever returned is true.
        return true;

    }

    /**
     * Timeouts are applied to each new connection, including the one opened for a redirect target.
     */
    private void openConnection(String url) throws IOException {
        con = createConnection(new URL(url), "GET");
        con.setReadTimeout(readTimeout);
        con.setConnectTimeout(connectTimeout);
    }

    /**
     * Uses the same connect and redirect flow as download(), but collects the body in memory. It
     * leaves savePath alone, calls no listener and skips the content-length check. Its read loop
     * never checks the flag, so cancel() stops it only through the exception raised by the closed
     * stream.
     */
    public byte[] downloadBytes(String url) throws CancelException, ErrorException {
        log("download -- begin");
        cancelled = false;
        downloadedSize = 0;
        contentLength = 0;
        contentType = "";
        charset = "";

        this.url = url;
        success = false;

        try {
            if (StringUtils.isEmpty(url)) {
                throw new ErrorException(new DownloadResult(DownloadResult.ERROR_URL_OR_PATH_IS_NULL));
            }

            openConnection(url);
            con.setInstanceFollowRedirects(false);//不自动处理302跳转
            con.connect();

            checkCancelled();

            con = handleRedirect();
            if (con == null) {
                throw new ErrorException(new DownloadResult(DownloadResult.ERROR_CONNECT_ERROR));
            }

            contentLength = con.getContentLength();
            log("download -- left length" + contentLength);
            parseContentType(con.getContentType());

            // 保存文件
            inputStream = con.getInputStream();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int len = -1;
            byte[] buffer = new byte[100];
            // read returns -1 at end of stream. With a nonzero request length it does not return
            // 0, so the loop ends only at end of stream or on an exception.
            while ((len = inputStream.read(buffer, 0, 100)) > 0) {
                os.write(buffer, 0, len);
            }

            // 更新任务完成状态，并返回任务完成标识
            success = true;
            return os.toByteArray();
        } catch (IOException e) {
            log("download -- IOException " + e.getMessage());
            checkCancelled();
            throw new ErrorException(new DownloadResult(DownloadResult.ERROR_IO_ERROR));
        } catch (NullPointerException e) {
            log("download -- NullPointerException " + e.getMessage());
            checkCancelled();
            throw new ErrorException(new DownloadResult(DownloadResult.ERROR_IO_ERROR));
        } catch (IllegalStateException e) {
            log("download -- IllegalStateException " + e.getMessage());
            checkCancelled();
            throw new ErrorException(new DownloadResult(DownloadResult.ERROR_IO_ERROR));
        } finally {
            closeConnection();
        }
    }

    /**
     * Keeps only "type/subtype" and drops any parameters; charset holds the charset's name or
     * null. A missing header leaves charset at the "" set by the caller's reset, while an
     * unparseable header sets contentType to "" and charset to null.
     */
    private void parseContentType(String contentType) {
        if (contentType == null) {
            this.contentType = "";
            return;
        }

        MimeType mime = MimeType.parse(contentType);
        this.contentType = "";
        this.charset = null;
        if (mime != null) {
            this.contentType = mime.getType() + "/" + mime.getSubtype();
            if (mime.getCharset() != null) {
                this.charset = mime.getCharset().name();
            }
        }
    }

    /**
     * Writes chunks of up to 1024 bytes sequentially from offset 0 of the freshly opened temp
     * file, overwriting any preallocated or stale bytes. Progress goes to the listener after every
     * chunk. For example, with a content length of 5000, a stream that ends after 3000 bytes
     * throws IOException, while a length of -1 accepts any amount.
     */
    private void transferData(long leftLength) throws CancelException, IOException {
        downloadedSize = 0;
        byte[] buffer = new byte[1024];

        int count = -1;
        while (true) {
            checkCancelled();

            count = inputStream.read(buffer);
            if (count <= 0)
                break;
            tmpFile.write(buffer, 0, count);
            downloadedSize += count;

            if (listener != null) {
                listener.onDownloading(url, contentLength, downloadedSize);
            }
        }

        if (leftLength > 0 && downloadedSize < leftLength) {
            throw new IOException("stream ended before content length");
        }

        // A null fail argument marks success. This runs before download() moves the temp file, so
        // the file at savePath may not be in place yet when the listener runs.
        if (listener != null) {
            listener.onFinish(url, savePath, contentLength, null);
        }
    }

    /**
     * Prefixes the file name with a dot in the same directory. "/data/a/b.zip" gives
     * "/data/a/.b.zip", and a bare "b.zip" with no separator gives ".b.zip".
     */
    private String buildTempPath(String savePath) {
        int i = savePath.lastIndexOf(File.separatorChar);
        if (i < 0) {
            return "." + savePath;
        }
        String path = savePath.substring(0, i);
        path += File.separatorChar;
        String name = savePath.substring(i + 1, savePath.length());
        path += ".";
        path += name;
        return path;
    }

    /**
     * 取消任务，进行清理
     */
    public void cancel() {
        log("cancel -- begin ");
        cancelled = true;
        closeConnection();
        deleteTempFile();
    }

    /**
     * Creates the file if it is absent and reuses it otherwise. A positive rangeLength
     * preallocates the whole body, e.g. 2048 gives a 2048-byte file before any write, and the
     * length also cuts down a larger stale file from an earlier attempt.
     */
    private void setUpTempFile(String path, long rangeLength) throws ErrorException, IOException {
        File f = new File(path);
        if (!f.exists()) {
            if (!DownloadUtils.createFile(path)) {
                throw new ErrorException(new DownloadResult(DownloadResult.ERROR_SAVE_FILE_ERROR));
            }
        }
        tmpFile = new RandomAccessFile(path, "rw");

        // Unknown or zero length: the file is emptied and only grows as data is written.
        if (rangeLength <= 0) {
            tmpFile.setLength(0);
            return;
        }
        try {
            tmpFile.setLength(rangeLength);// 一次性设置好文件 rangeLength的大小,就不用再追加了
        } catch (IOException e) {
            // setLength failed must delete the temporary file
            boolean delete = f.delete();
            log("setUpTempFile setLength failed ,del tmp file " + delete);
            throw new ErrorException(new DownloadResult(DownloadResult.ERROR_SAVE_FILE_ERROR));
        }
    }

    /**
     * 处理302跳转，返回可用的连接，失败返回null
     */
    private HttpURLConnection handleRedirect() {
        try {
            if (con.getResponseCode() / 100 != 2) {
                if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String redirectUrl = con.getHeaderField("Location");
                    if (redirectUrl == null) {
                        return null;
                    }
                    Map<String, List<String>> headerField = con.getHeaderFields();
                    con.disconnect();
                    // openConnection reassigns the con field, so from here on con refers to the
                    // redirect target's connection.
                    openConnection(redirectUrl);
                    if (headerField != null) {
                        List<String> cookies = headerField.get("Set-Cookie");
                        if (cookies != null) {
                            // Set-Cookie values are joined with ";" and nothing else, e.g. ["a=1;
                            // Path=/", "b=2"] becomes "a=1; Path=/;b=2".
                            StringBuilder allCookies = new StringBuilder("");
                            for (String cookie : cookies) {
                                if ("".equals(allCookies.toString())) {
                                    allCookies = new StringBuilder(cookie);
                                } else {
                                    allCookies.append(";");
                                    allCookies.append(cookie);
                                }
                            }
                            con.setRequestProperty("Cookie", allCookies.toString());
                        }
                    }
                    con.connect();
                    if (con.getResponseCode() / 100 != 2) {
                        con.disconnect();
                        return null;
                    }
                    return con;
                }
                con.disconnect();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return con;
    }

    /**
     * Any exception, including one thrown inside DownloadUtils.openConnection, is rethrown as a
     * bare IOException without a message or cause. download() then reports it as ERROR_IO_ERROR.
     * Output is enabled only for POST; this class itself only ever passes "GET".
     */
    private HttpURLConnection createConnection(URL url, String method) throws IOException {
        HttpURLConnection ret = null;
        try {
            ret = DownloadUtils.openConnection(url);
            ret.setUseCaches(useCaches);
            ret.setRequestMethod(method);
            ret.setDoInput(true);
            if ("post".equalsIgnoreCase(method)) {
                ret.setDoOutput(true);
            }
        } catch (Exception e) {
            throw new IOException();
        }
        return ret;

    }

    /**
     * Carries the DownloadResult whose code tells callers which step failed.
     */
    public static class ErrorException extends Exception {
        public DownloadResult error;

        public ErrorException(DownloadResult error) {
            this.error = error;
        }

    }

    /**
     * A separate exception type so callers can tell a user cancel apart from a failure, which
     * arrives as ErrorException.
     */
    public static class CancelException extends Exception {


        public CancelException() {
        }
    }

}
