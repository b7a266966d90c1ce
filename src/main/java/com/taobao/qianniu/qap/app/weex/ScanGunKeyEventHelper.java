/*
 * Turns key events from a barcode scanner that types like a keyboard into whole scan results.
 * onKeyEvent collects the characters of key-down events in scanBuffer and re-arms
 * completeScanRunnable on handler: immediately for Enter, and after SCAN_TIMEOUT_MS for any other
 * key. When the runnable runs, emitScanResult hands the text to the success listener and resets
 * the buffer and scanStarted. isExternalDevice is a separate static filter that callers use to
 * decide which events to feed in.
 */
package com.taobao.qianniu.qap.app.weex;

import android.os.Build;
import android.os.Handler;
import android.view.InputDevice;
import android.view.KeyEvent;

import qap.sdk.plugin.core.log.ErrorLog;

import java.lang.reflect.Field;

public class ScanGunKeyEventHelper {

    public static final String TAG = "ScanGunKeyEventHelper";

    /**
     * Gap in milliseconds after the last non-Enter key before the buffered characters count as one
     * finished scan.
     */
    public static final long SCAN_TIMEOUT_MS = 500;

    public StringBuffer scanBuffer;
    public final Handler handler;
    public final Runnable completeScanRunnable;

    /**
     * True from the first key-down of a scan until emitScanResult runs, so onStartScan is called
     * once per scan.
     */
    public boolean scanStarted;

    public OnStartScanListener startScanListener;
    public OnScanSuccessListener scanSuccessListener;

    public ScanGunKeyEventHelper(OnScanSuccessListener onScanSuccessListener) {
        this.scanSuccessListener = onScanSuccessListener;

        this.scanBuffer = new StringBuffer();
        this.handler = new Handler();
        this.completeScanRunnable = new Runnable() {
            @Override
            public void run() {
                emitScanResult();
            }
        };
    }

    /**
     * Enter's character is buffered too, so newlines are stripped here: keys 1, 2, 3 and Enter
     * buffer 123 plus a newline and report 123.
     */
    private void emitScanResult() {
        String code = scanBuffer.toString().replaceAll("\\n", "");
        ErrorLog.info(TAG, "扫码的结果: " + code);
        if (scanSuccessListener != null) {
            scanSuccessListener.onScanSuccess(code);
        }
        scanBuffer.setLength(0);

        scanStarted = false;
    }

    /**
     * 处理键盘事件，扫码结果由 handler 在输入结束后统一处理
     *
     * @param event 键盘事件
     */
    public void onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        int action = event.getAction();

        boolean isKeyDown = (action == KeyEvent.ACTION_DOWN);

        // Key-up events are ignored entirely. A Shift press still marks the scan as started before
        // it is skipped.
        if (isKeyDown) {
            if (!scanStarted) {
                if (startScanListener != null) {
                    startScanListener.onStartScan();
                }
                scanStarted = true;
            }

            // 忽略左右 Shift 键
            if ((keyCode == 60 || keyCode == 59)) {
                return;
            }

            char aChar = (char) event.getUnicodeChar();

            scanBuffer.append(aChar);
            // Removing before each post keeps at most one completion pending, so the timeout is
            // measured from the latest key.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                handler.removeCallbacks(completeScanRunnable);
                handler.post(completeScanRunnable);
            } else {
                handler.removeCallbacks(completeScanRunnable);
                handler.postDelayed(completeScanRunnable, SCAN_TIMEOUT_MS);
            }
        }
    }

    public void setOnStartScanListener(OnStartScanListener onStartScanListener) {
        this.startScanListener = onStartScanListener;
    }

    /**
     * Cancels any pending completion and drops the success listener; the start listener stays set.
     */
    public void release() {
        handler.removeCallbacks(completeScanRunnable);
        scanSuccessListener = null;
    }

    /**
     * Virtual devices are rejected first, or on SDK levels below 16 negative device ids. The
     * external flag is then read from InputDevice's hidden mIsExternal field by reflection, and
     * any failure of that lookup counts as not external.
     */
    public static boolean isExternalDevice(KeyEvent event) {
        InputDevice device = event.getDevice();
        if (device == null) {
            return false;
        }
        boolean external;
        if (Build.VERSION.SDK_INT >= 16) {
            if (device.isVirtual()) {
                return false;
            }
        } else {
            int deviceId = device.getId();
            if (deviceId < 0) {
                return false;
            }
        }

        try {
            Field field = InputDevice.class.getDeclaredField("mIsExternal");
            field.setAccessible(true);
            external = field.getBoolean(device);
        } catch (Exception e) {
            external = false;
        }
        return external;
    }

    public interface OnScanSuccessListener {
        void onScanSuccess(String result);
    }

    public interface OnStartScanListener {
        void onStartScan();
    }
}
