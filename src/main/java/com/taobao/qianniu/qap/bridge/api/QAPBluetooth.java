/*
 * Bridges page calls for Bluetooth to the QAPBluetoothManager singleton, each on the UI thread as
 * the annotation requests. Most methods pass the raw parameter string and callback straight
 * through. open is the only one that checks adapter state: if Bluetooth is off it launches the
 * system enable dialog through startActivityForResult, tagged with the "openBluetooth" action, and
 * onActivityResult finishes the call when the dialog returns. open, connect and startDiscovery
 * also need the page context's plugin id and fail through adapterNotAvailableCallback without it.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.log.ErrorLog;

import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

public class QAPBluetooth extends ApiPlugin {
    /**
     * Set on each open call and read only by open; it stays null until open has run.
     */
    public BluetoothAdapter mBluetoothAdapter;

    public static final String TAG = "QAPBluetooth";
    public static final String QAP_SUCCESS = "QAP_SUCCESS";
    public static final String QAP_FAILED = "QAP_FAILURE";

    /**
     * Action tag given to saveRequest when the enable dialog starts; onActivityResult compares the
     * returned action with it to recognise that the result belongs to open.
     */
    public static final String OPEN_BLUETOOTH = "openBluetooth";

    @QAPPluginAnno(runOnUIThread = true)
    public void open(String paramString, CallbackContext callbackContext) {
        // getDefaultAdapter returns null on devices without Bluetooth, which ends the call with a
        // failure.
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.mBluetoothAdapter == null) {
            adapterNotAvailableCallback(callbackContext);
            return;
        }
        if (!this.mBluetoothAdapter.isEnabled()) {
            // startActivityForResult needs an Activity; with any other context the dialog can't be
            // shown, so the call fails instead.
            if (getRealContext() instanceof Activity) {
                Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                // The callback is not answered here; the outcome is reported from onActivityResult
                // once the user leaves the dialog.
                int r = saveRequest(OPEN_BLUETOOTH);
                ((Activity) getRealContext()).startActivityForResult(localIntent, r);
            } else {
                adapterNotAvailableCallback(callbackContext);
            }
        } else {
            if (getPageContext() != null) {
                // The adapter is already on, so the page's plugin id and the original parameters
                // go to the manager, which answers the callback.
                QAPBluetoothManager.getInstance().open2(getPageContext().getPluginId(), getRealContext(), paramString, callbackContext);
            } else {
                ErrorLog.logWarning(TAG, "open: ");
                adapterNotAvailableCallback(callbackContext);
            }
        }
    }

    @Override
    public void onActivityResult(CallbackContext callbackContext, String action, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(callbackContext, action, requestCode, resultCode, data);
        // Results for any other action pass through after super has handled them.
        if (OPEN_BLUETOOTH.equals(action)) {
            // The original open parameters are not at hand here, so open2 receives null for them.
            // If the user declines the dialog, resultCode is RESULT_CANCELED and the call fails
            // with "bluetooth open failed".
            if (resultCode == Activity.RESULT_OK && getPageContext() != null) {
                QAPBluetoothManager.getInstance().open2(getPageContext().getPluginId(), getRealContext(), null, callbackContext);
            } else {
                PluginResult mPluginResult = new PluginResult();
                mPluginResult.setStatus(QAP_FAILED);
                mPluginResult.setData((Object) "");
                mPluginResult.setMessage("bluetooth open failed");
                callbackContext.fail(mPluginResult);
            }
        }
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void close(String paramString, CallbackContext callbackContext) {
        // close, disconnect and stopDiscovery pass the context but no plugin id, and they don't
        // check for a page context.
        QAPBluetoothManager.getInstance().close(getRealContext(), paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void connect(String paramString, CallbackContext callbackContext) {
        if (getPageContext() != null) {
            QAPBluetoothManager.getInstance().connect2(getRealContext(), paramString, callbackContext, getPageContext().getPluginId());
        } else {
            ErrorLog.logWarning(TAG, "connect: ");
            adapterNotAvailableCallback(callbackContext);
        }
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void disconnect(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().disconnect2(getRealContext(), paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void getServices(String paramString, CallbackContext callbackContext) {
        // getServices, the characteristic calls, getState and getDevices need neither context nor
        // plugin id; they only forward the parameters and callback.
        QAPBluetoothManager.getInstance().getServices2(paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void getCharacteristics(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().getCharacteristics2(paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void writeCharacteristic(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().writeCharacteristic2(paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void readCharacteristic(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().readCharacteristic(paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void setCharacteristicNotify(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().setCharacteristicNotify2(paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void startDiscovery(String paramString, CallbackContext callbackContext) {
        if (getPageContext() != null) {
            QAPBluetoothManager.getInstance().startDiscovery2(getRealContext(), paramString, callbackContext, getPageContext().getPluginId());
        } else {
            ErrorLog.logWarning(TAG, "startDiscovery: ");
            adapterNotAvailableCallback(callbackContext);
        }
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void stopDiscovery(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().stopDiscovery(getRealContext(), paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void getState(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().getAdapterState(paramString, callbackContext);
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void getDevices(String paramString, CallbackContext callbackContext) {
        QAPBluetoothManager.getInstance().listFoundDevices(paramString, callbackContext);
    }

    /**
     * Shared failure reply with a status and message but no data, used when there is no adapter,
     * no Activity to show the dialog, or no page context.
     */
    private void adapterNotAvailableCallback(CallbackContext callbackContext) {
        PluginResult mPluginResult = new PluginResult();
        mPluginResult.setStatus("QAP_FAILED");
        mPluginResult.setMessage("adapter not available or no page context");
        callbackContext.fail(mPluginResult);
    }
}
