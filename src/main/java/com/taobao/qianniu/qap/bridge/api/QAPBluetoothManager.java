/*
 * Bridges plugin calls to Android's Bluetooth Low Energy API through one shared instance. open2
 * fetches the default adapter and registers an adapter-state receiver; startDiscovery2 fills
 * foundDevices from LE scan results; connect2 looks up a found device by address and opens a GATT
 * connection. Reads, writes, service discovery and disconnects store the caller's CallbackContext
 * in a field. GattCallback later reposts the stack's callback onto the main-thread handler, and
 * the resolve methods answer the stored caller. Progress is also pushed as JSON events through
 * LocalBroadcastManager, either globally or to an action suffixed with the owning plugin id.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Holds all Bluetooth state in public mutable fields of one instance, owned by one plugin id at a
 * time. No method takes a lock. Scan and GATT callbacks repost their work onto the main-looper
 * handler before they read or change these fields.
 */
public class QAPBluetoothManager {

    public static final String TAG = "QAPBluetoothManager";

    /**
     * Eagerly created instance returned by getInstance. Its fields are switched between plugins by
     * open2 and cleared by closeForPlugin.
     */
    public static final QAPBluetoothManager INSTANCE = new QAPBluetoothManager();

    public static final String OPEN_BLUETOOTH_METHOD = "openBluetooth";

    // 事件名
    public static final String ACTION_GATT_CONNECTED
        = "com.qap.bluetooth.le.ACTION_GATT_CONNECTED";
    /**
     * These action names, together with the connected action above, are only compared with equals
     * inside this class and are not sent as intents. The GATT connection and discovery actions are
     * routed to resolveGattAction.
     */
    public static final String ACTION_GATT_DISCONNECTED
        = "com.qap.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED
        = "com.qap.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    /**
     * The characteristic-changed, data-available and write-success actions are routed to
     * resolveCharacteristicAction together with the characteristic they concern.
     */
    public static final String ACTION_GATT_CHARACTERISTICS_CHANGED
        = "com.qap.bluetooth.le.ACTION_GATT_CHARACTERISTICS_CHANGED";
    public static final String ACTION_DATA_AVAILABLE
        = "com.qap.bluetooth.le.ACTION_DATA_AVAILABLE";

    public static final String ACTION_DATA_WRITE_SUCCESS
        = "com.qap.bluetooth.le.ACTION_DATA_WRITE_SUCCESS";

    public static final String EXTRA_DATA
        = "com.qap.bluetooth.le.EXTRA_DATA";
    /**
     * These codes go into PluginResult.setCode. Whether the caller sees success or failure is
     * chosen separately, by calling success() or fail() on the CallbackContext, so each answer
     * sets both.
     */
    public static final String RESULT_FAILURE = "QAP_FAILURE";
    public static final String RESULT_SUCCESS = "QAP_SUCCESS";

    /**
     * These values match the platform's BluetoothProfile connection states, so newState from
     * onConnectionStateChange can be compared directly. Connecting (1) and disconnecting (3) both
     * fall into the else branch there.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Null until open2 succeeds and again after releaseResources. Most entry points check it first
     * and answer with the "call open() first" failure when it is null.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * Keyed by device address. Entries are added on the main thread by ScanCallback, cleared at
     * the start of each discovery and by releaseResources. connect2 can only connect to devices
     * listed here.
     */
    public HashMap<String, FoundDevice> foundDevices = new HashMap<>();

    /**
     * Holds a ScanCallback, stored as Object and cast to BluetoothAdapter.LeScanCallback at each
     * use. A non-null value shows that discovery was started since the last release, which
     * listFoundDevices and stopDiscovery check.
     */
    public Object scanCallback;

    /**
     * Set by connect2 before the link is up, so it names the device being connected as well as the
     * one connected. The retry path and the connection-change events read it, and disconnect
     * events clear it.
     */
    public FoundDevice connectedDevice;

    public String pluginId;

    /**
     * Bound to the main looper. Scan and GATT callbacks post here so that shared fields are
     * touched on one thread, and connection retries are delayed through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True between a successful startLeScan and stopDiscovery. It is ORed with isDiscovering when
     * reporting the discovering flag, because an LE scan is not counted by isDiscovering.
     */
    public boolean scanning = false;

    /**
     * Pending connect request with its retry count. It is null when no connect is waiting, and it
     * is cleared once that request is answered with success or failure.
     */
    public ConnectAttempt connectAttempt;

    /**
     * Current GATT connection; null means there is none. Service, characteristic and disconnect
     * calls require it, and it is closed and nulled on disconnect events and by releaseResources.
     */
    public BluetoothGatt gatt;
    /**
     * Created on the first connect after a release and reused for later connects and retries. It
     * therefore keeps the context and plugin id of that first connectGatt call.
     */
    public BluetoothGattCallback gattCallback;

    /**
     * Each of these four fields holds one pending caller per operation. The matching GATT result
     * answers whichever caller is stored at that moment and then sets the field back to null.
     */
    public CallbackContext servicesCallback;
    public CallbackContext readCallback;
    public CallbackContext writeCallback;
    public CallbackContext disconnectCallback;

    /**
     * Adapter on/off receiver. Non-null while registered; registerStateReceiver and
     * unregisterStateReceiver keep the two in step.
     */
    public BluetoothStateChangedReceiver stateReceiver;

    public static QAPBluetoothManager getInstance() {
        return INSTANCE;
    }

    /**
     * When the plugin id differs from the current owner, all state is released first. The adapter
     * is fetched, the receiver registered and a state event sent only when no adapter is held, so
     * repeated opens by the same plugin just answer success. Example: plugin A opens, then plugin
     * B opens; A's scan and connection are torn down and B gets a fresh adapter and event.
     */
    public void open2(String pluginId, Context mContext, String paramStr, CallbackContext callbackContext) {

        // TextUtils.equals treats two nulls as equal. On the very first call the stored id is
        // null, so any non-null id triggers a release, which has nothing to free at that point.
        if (!TextUtils.equals(this.pluginId, pluginId)) {
            releaseResources(mContext);
            this.pluginId = pluginId;
        }

        // After a release, or on first use, the adapter is fetched again. Otherwise the existing
        // adapter is kept.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // 如果不支持，返回错误
            if (bluetoothAdapter == null) {
                // Failure leaves bluetoothAdapter null. The plugin id has already been switched,
                // so a later open2 by the same plugin skips the release.
                failAdapterUnavailable(callbackContext);
                return;
            }

            // The receiver is registered on the context given here. releaseResources later
            // unregisters it through whatever context it receives.
            registerStateReceiver(mContext);

            // Available is reported as true once an adapter exists; isEnabled is not consulted for
            // this event.
            JSONObject object = new JSONObject();
            object.put("available", true);
            object.put("discovering", false);
            object.put("event", "BluetoothStateChange");

            sendGlobalEventBroadcast2(mContext, "BluetoothStateChange", object);
        }

        // Success is answered both on first acquisition and when the adapter was already held.
        PluginResult s = new PluginResult();
        s.setData("");
        s.setMessage("");
        s.setCode(RESULT_SUCCESS);

        callbackContext.success(s);
    }

    /**
     * Releases scan, connection and receiver, answers success, then broadcasts that Bluetooth is
     * unavailable. If a device was selected, it also broadcasts a connection change for it.
     * Calling close again after a release takes the else branch and still reports success, with a
     * message.
     */
    @QAPPluginAnno
    public void close(Context mContext, String paramStr, CallbackContext callbackContext) {
        if (bluetoothAdapter != null) {
            // releaseResources does not clear connectedDevice, so it is still available below for
            // the connection-change event.
            releaseResources(mContext);

            // callbackContext may be null here, which suits internal callers that want the
            // teardown and events without an answer.
            if (callbackContext != null) {
                PluginResult s = new PluginResult();
                s.setData("");
                s.setCode(RESULT_SUCCESS);
                callbackContext.success(s);
            }

            JSONObject object = new JSONObject();
            object.put("available", false);
            object.put("discovering", false);
            object.put("event", "BluetoothStateChange");

            sendGlobalEventBroadcast2(mContext, "BluetoothStateChange", object);

            // The connection event reuses the state object and adds the device to it. Its payload
            // therefore carries available false and the state-change event name, and it has no
            // connected key.
            if (connectedDevice != null) {
                JSONObject device = new JSONObject();
                device.put("uuid", connectedDevice.device.getAddress());
                device.put("name", connectedDevice.device.getName());
                device.put("type", "peripheral");
                device.put("rssi", connectedDevice.rssi);

                object.put("device", device);

                sendGlobalEventBroadcast2(mContext, "BluetoothConnectionChange", object);

                // Cleared only after the event is built, because the event payload reads the
                // device address, name and rssi.
                connectedDevice = null;
            }
        } else {
            if (callbackContext != null) {
                PluginResult s = new PluginResult();
                s.setData("");
                s.setMessage("bluetooth already closed");
                s.setCode(RESULT_SUCCESS);
                callbackContext.success(s);
            }
        }
    }

    /**
     * Needs an adapter and API 18, the level at which startLeScan exists. The previous results are
     * cleared, and an optional "services" array of UUID strings limits the scan to devices
     * advertising those services. Success is answered right away; the results arrive as
     * BluetoothDevicesFound app events and through listFoundDevices.
     */
    @QAPPluginAnno
    public void startDiscovery2(Context mContext, String paramStr, CallbackContext callbackContext, String pluginId) {

        if (bluetoothAdapter == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            failAdapterUnavailable(callbackContext);
            return;
        }

        // Cleared before scanning, so listFoundDevices and connect2 only see devices reported by
        // this scan.
        foundDevices.clear();

        JSONObject param = JSON.parseObject(paramStr);
        JSONArray services = param.getJSONArray("services");

        // Reused across scans until releaseResources. A later call with a different context or
        // plugin id still reports through the first ones.
        if (scanCallback == null) {
            scanCallback = new ScanCallback(mContext, pluginId);
        }

        boolean scanStarted = false;

        // An empty or missing array scans without a filter. With two ids, a UUID[2] is built in
        // array order and passed to the filtered overload.
        if (services != null && services.size() > 0) {
            UUID[] uuids = new UUID[services.size()];

            for (int i = 0; i < services.size(); i++) {
                uuids[i] = UUID.fromString(services.getString(i));
            }

            scanStarted = bluetoothAdapter.startLeScan(uuids, (BluetoothAdapter.LeScanCallback)scanCallback);
        } else {
            scanStarted = bluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback)scanCallback);
        }

        // scanning is set only when the platform accepted the scan. On refusal, the state stays as
        // it was and the caller gets a failure.
        if (scanStarted) {
            scanning = true;

            PluginResult s = new PluginResult();
            s.setData("");
            s.setMessage("");
            s.setCode(RESULT_SUCCESS);
            callbackContext.success(s);

            JSONObject object = new JSONObject();
            object.put("available", true);
            object.put("discovering", true);
            object.put("event", "BluetoothStateChange");

            sendGlobalEventBroadcast2(mContext, "BluetoothStateChange", object);
        } else {
            PluginResult s = new PluginResult();
            s.setData("");
            s.setMessage("start discovery failed");
            s.setCode(RESULT_FAILURE);
            callbackContext.fail(s);
        }
    }

    /**
     * Builds a snapshot of foundDevices as JSON. It needs an adapter and a scan started since the
     * last release. Order follows HashMap iteration, not discovery order or rssi. Devices reported
     * by onLeScan appear here only after their posted runnable has run.
     */
    @QAPPluginAnno
    public void listFoundDevices(String paramStr, CallbackContext callbackContext) {

        if (bluetoothAdapter == null || scanCallback == null) {
            failAdapterUnavailable(callbackContext);
            return;
        }

        JSONArray devices = new JSONArray();

        for (FoundDevice device : foundDevices.values()) {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("uuid", device.device.getAddress());
            deviceJson.put("name", device.device.getName());
            deviceJson.put("type", "peripheral");
            deviceJson.put("rssi", device.rssi);
            // advertisData carries the device address, because the scan record passed to onLeScan
            // is not kept anywhere.
            deviceJson.put("advertisData", device.device.getAddress());

            devices.add(deviceJson);
        }

        JSONObject object = new JSONObject();
        object.put("devices", devices);

        PluginResult s = new PluginResult();
        s.setCode(RESULT_SUCCESS);
        s.setMessage("");
        s.setData(object);
        callbackContext.success(s);
    }

    /**
     * Connects to a device found by the current scan. The "uuid" parameter holds the device
     * address as listFoundDevices reports it. On any early failure the call is answered and
     * connectedDevice is cleared. On a match, the answer is deferred to resolveGattAction, or
     * given at once if connectGatt cannot start.
     */
    public void connect2(Context mContext, String paramStr, CallbackContext callbackContext, String pluginId) {

        ErrorLog.logDebug(TAG, "connect() called with: mContext = [" + mContext + "], param = [" + paramStr +
            "], callbackContext = [" + callbackContext + "], pluginId = [" + pluginId + "]");

        if (bluetoothAdapter == null) {
            failAdapterUnavailable(callbackContext);
            return;
        }

        JSONObject param = JSON.parseObject(paramStr);
        String uuid = param.getString("uuid");

        // This check comes after the adapter check, so a missing adapter is reported first even on
        // an old API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("android api not support , current api is " + Build.VERSION.SDK_INT);

            callbackContext.fail(s);

            connectedDevice = null;

            return;
        }

        // Two distinct messages separate an empty scan result from an address that is not in the
        // results.
        if (foundDevices == null || foundDevices.isEmpty()) {

            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("device not found 1");

            callbackContext.fail(s);

            connectedDevice = null;

            return;

        }

        boolean found = false;

        for (FoundDevice device : foundDevices.values()) {
            // The first entry whose address equals the parameter wins. Addresses are map keys, so
            // at most one can match.
            if (TextUtils.equals(uuid, device.device.getAddress())) {
                found = true;

                // Set before connecting so that the GATT connected and disconnected events can
                // name the device and the retry path can reconnect to it.
                connectedDevice = device;

                connectDevice(this, mContext, callbackContext, device, pluginId);
                break;
            }
        }

        if (!found) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("device not found 2");

            callbackContext.fail(s);

            connectedDevice = null;
        }
    }

    /**
     * Three outcomes. With nothing selected, it succeeds at once. With a live gatt on API 18 or
     * higher, it requests a disconnect and defers the answer. With a device selected but no gatt,
     * it succeeds at once and leaves connectedDevice set.
     */
    public void disconnect2(Context context, String paramStr, CallbackContext callbackContext) {

        ErrorLog
            .logDebug(TAG, "disconnect() called with: context = [" + context + "], param = [" + paramStr + "], callbackContext " +
                "= [" + callbackContext +
                "]");

        if (connectedDevice == null) {

            PluginResult s = new PluginResult();
            s.setCode(RESULT_SUCCESS);
            s.setMessage("already disconnect or  not connected");

            callbackContext.success(s);

            return;
        }

        // 如果没有建立连接，则 gatt 必须为空
        if (gatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The answer comes from the disconnected branch of resolveGattAction, which also
                // closes gatt, clears connectedDevice and broadcasts the connection change.
                disconnectCallback = callbackContext;
                gatt.disconnect();
            } else {
                gatt = null;
            }
        } else {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_SUCCESS);
            callbackContext.success(s);
        }
    }

    /**
     * Starts service discovery and defers the answer. onServicesDiscovered answers
     * servicesCallback with the service list via sendServices, and also broadcasts services and
     * characteristics as app events.
     */
    public void getServices2(String paramStr, CallbackContext callbackContext) {

        ErrorLog.logDebug(TAG, "getServices() called with: param = [" + paramStr + "], callbackContext = [" + callbackContext +
            "]");
        // 如果没有建立连接，则 gatt 必须为空
        if (gatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("cannot get services with no connection ");
            callbackContext.fail(s);
            return;
        }

        // Stored before discoverServices so that a completion arriving quickly on the handler
        // finds the caller.
        servicesCallback = callbackContext;

        boolean success = gatt.discoverServices();

        if (!success) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("getServiceFailed ");
            callbackContext.fail(s);
        }
    }

    /**
     * Answers synchronously from the services gatt has already discovered. Before discovery
     * completes, gatt.getServices holds no services and the answer is a success with an empty
     * list. Each characteristic entry carries its flags and a nested copy of its service.
     */
    public void getCharacteristics2(String paramStr, CallbackContext callbackContext) {

        ErrorLog.logDebug(TAG, "getCharacteristics() called with: param = [" + paramStr + "], callbackContext = [" +
            callbackContext + "]");

        JSONObject param = JSON.parseObject(paramStr);

        String serviceId = null;

        // A missing key leaves serviceId null. TextUtils.isEmpty treats null and "" alike, so both
        // list characteristics of every service.
        if (param.containsKey("serviceId")) {

            serviceId = param.getString("serviceId");

        }

        if (gatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("cannot get services with no connection ");
            callbackContext.fail(s);
            return;
        }

        JSONObject object = new JSONObject();
        JSONArray resultChars = new JSONArray();

        // 提供了服务id 则只返回该服务下的特征

        if (TextUtils.isEmpty(serviceId)) {

            for (BluetoothGattService service : gatt.getServices()) {

                for (BluetoothGattCharacteristic aChar : service.getCharacteristics()) {

                    JSONObject ch = new JSONObject();
                    ch.put("uuid", aChar.getUuid().toString());
                    ch.put("type", "characteristic");
                    // The flags test bits of getProperties. Example: properties 0x1A is READ 0x02,
                    // WRITE 0x08 and NOTIFY 0x10, giving readable, writable and notifiable true
                    // and broadcast false. WRITE_NO_RESPONSE 0x04 alone also counts as writable.
                    ch.put("readable", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                    ch.put("writable", (((aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) || (
                        (aChar.getProperties() &
                            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0)));
                    ch.put("notifiable", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                    ch.put("broadcast", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                    // A fresh service object is built for each characteristic, so every entry
                    // carries its own copy of the parent service.
                    JSONObject s = new JSONObject();
                    s.put("uuid", service.getUuid().toString());
                    s.put("type", "service");
                    s.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    ch.put("service", s);

                    resultChars.add(ch);

                }
            }
        } else {

            // getService returns null for an unknown service id, which is answered as a failure.
            BluetoothGattService targetService = null;
            // A malformed id makes UUID.fromString throw IllegalArgumentException. It is logged
            // and then answered like an unknown service.
            try {
                targetService = gatt.getService(UUID.fromString(serviceId));
            } catch (IllegalArgumentException e) {
                ErrorLog.logException(TAG, "getCharacteristics: ", e);
            }
            if (targetService == null) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("can not find service with uuid " + serviceId);
                callbackContext.fail(s);
                return;
            }
            // The service looked up above is looked up again by the same UUID for the loop and for
            // each nested service field.
            for (BluetoothGattCharacteristic aChar : gatt.getService(UUID.fromString(serviceId)).getCharacteristics()) {

                JSONObject ch = new JSONObject();
                ch.put("uuid", aChar.getUuid().toString());
                ch.put("type", "characteristic");
                ch.put("readable", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                ch.put("writable", (((aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) || (
                    (aChar.getProperties() &
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0)));
                ch.put("notifiable", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                ch.put("broadcast", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                JSONObject s = new JSONObject();
                s.put("uuid", gatt.getService(UUID.fromString(serviceId)).getUuid().toString());
                s.put("type", "service");
                s.put("isPrimary", gatt.getService(UUID.fromString(serviceId)).getType() ==
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
                ch.put("service", s);

                resultChars.add(ch);

            }
        }

        // Result shape:
        // {"characteristics":[{uuid,type,readable,writable,notifiable,broadcast,service:{uuid,type,isPrimary}}]}.
        object.put("characteristics", resultChars);

        PluginResult s = new PluginResult();
        s.setCode(RESULT_SUCCESS);
        s.setData(object);
        callbackContext.success(s);
        ErrorLog.logDebug(TAG, "getCharacteristics: success  " + resultChars);

    }

    /**
     * Stops the LE scan started by startDiscovery2 and reports discovering false. Below API 18
     * there is no LE scan to stop, yet the flag is still cleared and success reported.
     * scanCallback is kept, so a later startDiscovery2 reuses it.
     */
    public void stopDiscovery(Context context, String paramStr, CallbackContext callbackContext) {
        if (bluetoothAdapter != null && scanCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback)scanCallback);
            }

            scanning = false;

            PluginResult s = new PluginResult();
            s.setCode(RESULT_SUCCESS);
            s.setMessage("");
            s.setData("");
            callbackContext.success(s);

            JSONObject object = new JSONObject();
            object.put("available", true);
            object.put("discovering", false);
            object.put("event", "BluetoothStateChange");

            sendGlobalEventBroadcast2(context, "BluetoothStateChange", object);
            return;
        }

        // No callback means no scan since the last release. Otherwise the adapter is what is
        // missing.
        if (scanCallback == null) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("call startDiscovery() first");
            s.setData("");
            callbackContext.fail(s);
        } else {
            failAdapterUnavailable(callbackContext);
        }
    }

    /**
     * Starts an asynchronous read of the first characteristic with the given UUID across all
     * discovered services. The value comes back through onCharacteristicRead, which dispatches
     * ACTION_DATA_AVAILABLE to resolveCharacteristicAction. Any exception, such as a missing
     * "characteristic" object or a malformed UUID, is answered as a failure rather than thrown.
     */
    public void readCharacteristic(String paramStr, CallbackContext callbackContext) {

        try {
            JSONObject param = JSON.parseObject(paramStr);

            String characteristicId = param.getJSONObject("characteristic").getString("uuid");

            if (gatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("cannot read characteristic with no connection or low api");
                callbackContext.fail(s);
                return;
            }

            if (!TextUtils.isEmpty(characteristicId)) {

                // Services are searched in the order gatt returns them, so a UUID present in two
                // services resolves to the one listed first.
                for (BluetoothGattService service : gatt.getServices()) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(
                        characteristicId));
                    if (characteristic != null) {
                        // Stored before the read so a completion that arrives quickly finds it;
                        // the previous one is restored if the request is refused.
                        CallbackContext previousReadCallback = readCallback;
                        readCallback = callbackContext;
                        boolean success = gatt.readCharacteristic(characteristic);

                        // must return and wait for DATA_AVAILABLE intentions
                        if (success) {
                            return;
                        } else {
                            readCallback = previousReadCallback;
                            PluginResult s = new PluginResult();
                            s.setCode(RESULT_FAILURE);
                            s.setMessage("readCharacteristic failed : " + characteristicId);
                            callbackContext.fail(s);
                            return;
                        }
                    }
                }

                // Reached when no discovered service has this characteristic, including when
                // discovery has not run yet.
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("can not find characteristic with uuid " + characteristicId);
                callbackContext.fail(s);

            } else {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("characteristic uuid is necessary");
                callbackContext.fail(s);
            }
        } catch (Exception e) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("cannot read characteristic with exception " + e);
            callbackContext.fail(s);
        }
    }

    /**
     * Encodes the string value as GBK bytes and writes it to the first characteristic with the
     * given UUID. The answer is deferred to onCharacteristicWrite and resolveCharacteristicAction.
     * An empty value is refused, so a zero-length write cannot be requested. Encoding and parsing
     * exceptions are answered as failures by the outer catch.
     */
    public void writeCharacteristic2(String paramStr, CallbackContext callbackContext) {

        ErrorLog.logDebug(TAG, "writeCharacteristic() called with: param = [" + paramStr + "], callbackContext = [" +
            callbackContext + "]");
        // Start time for the cost logged after the write request.
        long start = System.currentTimeMillis();
        try {
            JSONObject param = JSON.parseObject(paramStr);

            String characteristicId = param.getJSONObject("characteristic").getString("uuid");

            String value = param.getString("value");

            param.getString("type");

            // Checked before the connection test, so missing fields are reported even when not
            // connected.
            if (TextUtils.isEmpty(characteristicId) || TextUtils.isEmpty(value)) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("both uuid and value are necessary ");
                callbackContext.fail(s);
                return;
            }

            if (gatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("write characteristic requires api level 18 but current is  " + Build.VERSION.SDK_INT);
                callbackContext.fail(s);
                return;
            }

            for (BluetoothGattService service : gatt.getServices()) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(
                    characteristicId));
                if (characteristic != null) {

                    // GBK maps ASCII one byte per character, so "AB" becomes 0x41 0x42, while each
                    // Chinese character takes two bytes. resolveCharacteristicAction decodes
                    // notifications and reads with the same charset.
                    characteristic.setValue(value.getBytes("GBK"));

                    // The previous pending writer is restored if the platform refuses this write,
                    // so that earlier writer can still receive its answer.
                    CallbackContext previousWriteCallback = writeCallback;
                    writeCallback = callbackContext;

                    boolean success = gatt.writeCharacteristic(characteristic);

                    ErrorLog.logInfo("write :" + characteristic.getUuid().toString() + " time cost" + (System
                        .currentTimeMillis() - start) +
                        "result = " + success);

                    if (success) {
                        return;
                    } else {
                        writeCallback = previousWriteCallback;
                        PluginResult s = new PluginResult();
                        s.setCode(RESULT_FAILURE);
                        s.setMessage("write failed " + characteristicId);
                        callbackContext.fail(s);
                        return;
                    }

                }
            }

            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("can not find characteristic with uuid " + characteristicId);
            callbackContext.fail(s);

        } catch (Exception e) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("write characteristic with exception  " + e);
            callbackContext.fail(s);
        }
    }

    /**
     * Turns local notifications on or off for the first matching characteristic, then writes
     * ENABLE_NOTIFICATION_VALUE into each of its descriptors. The reply reflects only
     * setCharacteristicNotification. The descriptor writes are issued without waiting, and their
     * results only reach onDescriptorWrite, which logs them.
     */
    public void setCharacteristicNotify2(String paramStr, CallbackContext callbackContext) {

        ErrorLog.logDebug(TAG, "setCharacteristicNotify() called with: param = [" + paramStr + "], callbackContext = ["
            + callbackContext + "]");
        try {
            JSONObject param = JSON.parseObject(paramStr);
            String characteristicId = param.getJSONObject("characteristic").getString("uuid");
            String enable = param.getString("enable");

            if (TextUtils.isEmpty(characteristicId) || TextUtils.isEmpty(enable)) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("both uuid and enable are necessary ");
                callbackContext.fail(s);
                return;
            }

            if (gatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_FAILURE);
                s.setMessage("setCharacteristicNotify requires api level 18 but current is  " + Build.VERSION.SDK_INT);
                callbackContext.fail(s);
                return;
            }

            for (BluetoothGattService service : gatt.getServices()) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(
                    characteristicId));
                if (characteristic != null) {

                    // Boolean.parseBoolean returns true only for "true" in any letter case; any
                    // other text, including "1", turns notifications off.
                    boolean success = gatt
                        .setCharacteristicNotification(characteristic, Boolean.parseBoolean(enable));

                    // You must also write the
                    // BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE to the
                    // client characteristic configuration descriptor to enable
                    // notifications.
                    if (success) {
                        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                        if (descriptors != null && descriptors.size() > 0) {
                            for (BluetoothGattDescriptor descriptor : descriptors) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }
                        }
                    }

                    if (success) {
                        PluginResult s = new PluginResult();
                        s.setCode(RESULT_SUCCESS);
                        callbackContext.success(s);
                        return;
                    } else {
                        PluginResult s = new PluginResult();
                        s.setCode(RESULT_FAILURE);
                        s.setMessage("can not set characteristic with uuid " + characteristicId + " to value " + enable);
                        callbackContext.fail(s);
                        return;
                    }

                }
            }

            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("can not find characteristic with uuid " + characteristicId);
            callbackContext.fail(s);

        } catch (Exception e) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("setCharacteristicNotify with exception  " + e);
            callbackContext.fail(s);
        }
    }

    /**
     * Always answers success. With an adapter, it reports isEnabled and whether a classic
     * discovery or this class's LE scan is running. Without an adapter, it reports both flags as
     * false instead of failing.
     */
    public void getAdapterState(String paramStr, CallbackContext callbackContext) {
        if (bluetoothAdapter != null) {

            JSONObject object = new JSONObject();
            object.put("available", bluetoothAdapter.isEnabled());
            object.put("discovering", bluetoothAdapter.isDiscovering() || scanning);

            PluginResult s = new PluginResult();
            s.setCode(RESULT_SUCCESS);
            s.setData(object);
            s.setMessage("");
            callbackContext.success(s);
        } else {

            JSONObject object = new JSONObject();
            object.put("available", false);
            object.put("discovering", false);

            PluginResult s = new PluginResult();
            s.setCode(RESULT_SUCCESS);
            s.setData(object);
            s.setMessage("");
            callbackContext.success(s);

        }
    }

    /**
     * The null check keeps the receiver from being registered twice between releases.
     */
    private void registerStateReceiver(Context context) {
        if (stateReceiver == null) {
            stateReceiver = new BluetoothStateChangedReceiver();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * Stops any scan, closes the connection, drops the adapter and both callbacks, and unregisters
     * the state receiver. The scan is stopped while the adapter and callback are still set, since
     * both are needed for stopLeScan. connectedDevice, connectAttempt, pluginId and the pending
     * read, write, services and disconnect callers are left as they are; close reads
     * connectedDevice afterwards to announce the disconnection.
     */
    private void releaseResources(Context context) {
        if (bluetoothAdapter != null && (bluetoothAdapter.isDiscovering() || scanning)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback)scanCallback);
            }
        }

        bluetoothAdapter = null;
        foundDevices.clear();
        if (gatt != null) {
            // gatt is nulled on every API level. Only on API 18 and higher, where it can exist,
            // are disconnect and close called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                gatt.disconnect();
                gatt.close();
            }
            gatt = null;
        }
        // Dropping both callbacks makes the next discovery or connect build new ones carrying the
        // then-current context and plugin id.
        if (scanCallback != null) {
            scanCallback = null;
        }

        if (gattCallback != null) {
            gattCallback = null;
        }
        unregisterStateReceiver(context);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered on
     * that context. The field is cleared in both paths, so a later open2 registers a fresh
     * receiver.
     */
    private void unregisterStateReceiver(Context context) {
        if (stateReceiver != null) {
            try {
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            } catch (Exception e) {
                ErrorLog.logException(TAG, "unregisterBluetoothStateChangedReceiver: ", e);
                stateReceiver = null;
            }
        }
    }

    /**
     * Only the owning plugin's teardown releases state; calls for other plugin ids do nothing. The
     * stored pluginId is kept, so a later open2 by the same plugin skips its own release.
     */
    public void closeForPlugin(Context context, String pluginId) {
        if (TextUtils.equals(this.pluginId, pluginId)) {
            releaseResources(context);
        }
    }

    /**
     * Forwards to connectGatt on the given instance. The delayed retry in resolveGattAction
     * reconnects through this method.
     */
    private void connectDevice(final QAPBluetoothManager currentObj, final Context context, CallbackContext callbackContext, FoundDevice
        device, String
        pluginId) {
        currentObj.connectGatt(context, callbackContext, device, pluginId);
    }

    /**
     * Opens a GATT connection to the device. Any previous gatt is closed first, so at most one
     * connection is held. On API 23 and higher it uses the LE transport overload; on API 21 and 22
     * it looks that overload up by reflection; on API 18 to 20 it uses the three-argument form.
     * Success is answered later from resolveGattAction; a null gatt fails at once.
     */
    private void connectGatt(Context mContext, CallbackContext callbackContext, FoundDevice bluetoothDevice,
                             String pluginId) {

        ErrorLog.logDebug(TAG, "doConnect() called with: mContext = [" + mContext + "], callbackContext = [" +
            callbackContext + "], bluetoothDevice = [" + bluetoothDevice + "], pluginId = [" + pluginId + "]");

        // Below API 18 gattCallback stays null, which fails the request just below.
        if (gattCallback == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            gattCallback = new GattCallback(mContext, pluginId);
        }

        if (gattCallback == null) {
            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("device connect failed");
            callbackContext.fail(s);
            connectAttempt = null;
            return;
        }

        // A retry keeps the same attempt, so retryCount continues to grow. A fresh connect2 while
        // an attempt is pending reuses it too, replacing the caller who will be answered and
        // keeping the count.
        if (connectAttempt == null) {
            connectAttempt = new ConnectAttempt(callbackContext);
        } else {
            connectAttempt.callback = callbackContext;
        }

        ErrorLog.logDebug(TAG, "doConnect: " + bluetoothDevice.device.getAddress());

        // The old connection is closed before the new one replaces the field. Otherwise its client
        // would stay open with no reference left to close it.
        if (gatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            gatt.disconnect();
            gatt.close();
        }

        // autoConnect false asks for a direct connection attempt rather than waiting in the
        // background for the device to appear.
        if (Build.VERSION.SDK_INT >= 23) {
            // 设置连接的方式，自动连接还是直接连接，TRANSPORT_LE蓝牙的连接方式
            gatt = bluetoothDevice.device
                .connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

        } else if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and 22 the transport overload is not part of the public SDK, so it is
            // looked up by name with the same four parameter types.
            Method connectGatt = null;

            try {
                connectGatt = bluetoothDevice.device.getClass().getMethod("connectGatt", Context.class,
                    boolean.class, BluetoothGattCallback.class, int.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                gatt = (BluetoothGatt)connectGatt.invoke(bluetoothDevice.device, mContext, false,
                    gattCallback, BluetoothDevice.TRANSPORT_LE);
            } catch (IllegalAccessException e) {
                gatt = bluetoothDevice.device.connectGatt(mContext, false, gattCallback);
                ErrorLog.logException(TAG, "doConnect: ", e);
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                gatt = bluetoothDevice.device.connectGatt(mContext, false, gattCallback);
                e.printStackTrace();
                ErrorLog.logException(TAG, "doConnect: ", e);
            } catch (InvocationTargetException e) {
                gatt = bluetoothDevice.device.connectGatt(mContext, false, gattCallback);
                e.printStackTrace();
                ErrorLog.logException(TAG, "doConnect: ", e);
            }
        } else if (Build.VERSION.SDK_INT >= 18) {
            // API 18 to 20 have only the three-argument connectGatt.
            gatt = bluetoothDevice.device.connectGatt(mContext, false, gattCallback);
        } else {
            gatt = null;

            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("connect required api level 18 ,but current is " + Build.VERSION.SDK_INT);
            callbackContext.fail(s);

            connectAttempt = null;

            return;
        }

        // The platform returned no gatt, so no state callback will follow; the attempt is answered
        // and dropped here.
        if (gatt == null) {

            PluginResult s = new PluginResult();
            s.setCode(RESULT_FAILURE);
            s.setMessage("device connect failed");
            callbackContext.fail(s);

            connectAttempt = null;

        }
    }

    /**
     * Answers a pending service request with {"services":[{uuid,type,isPrimary}]} from gatt's
     * discovered services. The caller in onServicesDiscovered checks that gatt is non-null first.
     * Below API 18 the list is empty but still reported as success.
     */
    private void sendServices(CallbackContext callbackContext) {
        JSONObject object = new JSONObject();
        JSONArray services = new JSONArray();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            for (BluetoothGattService service : gatt.getServices()) {
                JSONObject s = new JSONObject();
                s.put("uuid", service.getUuid().toString());
                s.put("type", "service");
                s.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);

                services.add(s);
            }
        }

        object.put("services", services);

        PluginResult s = new PluginResult();
        s.setCode(RESULT_SUCCESS);
        s.setData(object);
        callbackContext.success(s);
    }

    /**
     * Sends an app-wide event inside this process through LocalBroadcastManager. The payload is
     * wrapped as {"info": object} and sent as a JSON string. Example: key BluetoothStateChange
     * carries {"info":{"available":true,"discovering":false,"event":"BluetoothStateChange"}}.
     */
    private void sendGlobalEventBroadcast2(Context mContext, String key, JSONObject object) {

        ErrorLog.logDebug(TAG, "sendGlobalEventBroadcast() called with: mContext = [" + mContext + "], key = [" +
            key + "], object = [" + object + "]");

        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", key);

        JSONObject paramObject = new JSONObject();
        paramObject.put("info", object);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", paramObject.toJSONString());

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Like the global broadcast, but the action ends with the plugin id, so only receivers
     * registered for that plugin get it. Example: pluginId p1 gives an action ending in
     * action_app_p1, with a type extra of 0 and the same {"info": ...} wrapping.
     */
    private void sendAppEventBroadcast2(Context mContext, String key, JSONObject object, String pluginId) {

        ErrorLog.logDebug(TAG, "sendAppEventBroadcast() called with: mContext = [" + mContext + "], key = [" +
            key + "], object = [" + object + "], pluginId = [" + pluginId + "]");

        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_app_" + pluginId);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", key);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.type", 0);

        JSONObject paramObject = new JSONObject();
        paramObject.put("info", object);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", paramObject.toJSONString());

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Shared failure used whenever an operation needs the adapter that open2 obtains.
     */
    private void failAdapterUnavailable(CallbackContext callbackContext) {
        failWithMessage(callbackContext, "adapter not available, call open() first ");
    }

    /**
     * Builds a failure result with the given message and answers the caller through fail().
     */
    private void failWithMessage(CallbackContext callbackContext, String message) {
        PluginResult s = new PluginResult();
        s.setCode("QAP_FAILED");
        s.setMessage(message);
        callbackContext.fail(s);
    }

    /**
     * Forwards connection-level actions to resolveGattAction on the given instance. The
     * GattCallback runnables call it with the outer instance.
     */
    private void dispatchBleAction(final QAPBluetoothManager currentObj, Context mContext, String action, String
        pluginId,
                                   final String status) {
        currentObj.resolveGattAction(mContext, action, pluginId, status);
    }

    /**
     * Forwards characteristic actions, with their characteristic, to resolveCharacteristicAction
     * on the given instance.
     */
    private void dispatchCharacteristicAction(final QAPBluetoothManager currentObj, Context mContext,
                                              String action, BluetoothGattCharacteristic characteristic, String pluginId) {
        currentObj.resolveCharacteristicAction(mContext, action, characteristic, pluginId);
    }

    /**
     * Handles three characteristic actions. A changed value is broadcast to the plugin as
     * BluetoothCharacteristicChange. Read data answers the pending read caller. A write success
     * answers the pending write caller. Values are decoded as GBK, matching the write encoding.
     * Example: bytes 0x31 0x32 give "12". Below API 18 the pending caller is failed instead.
     */
    private void resolveCharacteristicAction(Context mContext, String action, BluetoothGattCharacteristic
        characteristic, String pluginId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {

                JSONObject obj = new JSONObject();

                final byte[] data = characteristic.getValue();
                // An empty or null value leaves the "value" key out of the event entirely, rather
                // than sending an empty string.
                if (data != null && data.length > 0) {
                    obj.put("value", new String(data, Charset.forName("GBK")));
                }

                obj.put("event", "BluetoothCharacteristicChange");
                JSONObject ch = new JSONObject();
                ch.put("uuid", characteristic.getUuid().toString());
                ch.put("type", "characteristic");
                ch.put("readable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                ch.put("writable", (((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) ||
                    ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0)));
                ch.put("notifiable", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                ch.put("broadcast", (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);

                JSONObject s = new JSONObject();
                s.put("uuid", characteristic.getService().getUuid().toString());
                s.put("type", "service");
                s.put("isPrimary", characteristic.getService().getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);

                ch.put("service", s);
                obj.put("characteristic", ch);
                obj.put("event", "BluetoothCharacteristicChange");

                sendAppEventBroadcast2(mContext, "BluetoothCharacteristicChange", obj, pluginId);
            } else if (ACTION_DATA_AVAILABLE.equals(action)) {

                String value = null;

                final byte[] data = characteristic.getValue();

                // Empty or null data answers the pending read with an empty value.
                if (data != null && data.length > 0) {
                    value = data != null && data.length > 0 ? new String(data, Charset.forName("GBK")) : null;
                } else {
                    value = "";
                }

                // The caller is cleared after answering, so a late or duplicate read result is
                // only logged.
                if (readCallback != null) {
                    JSONObject object = new JSONObject();
                    object.put("value", value);

                    PluginResult s = new PluginResult();
                    s.setData(object);
                    s.setCode(RESULT_SUCCESS);
                    readCallback.success(s);
                    readCallback = null;
                } else {
                    ErrorLog.logError(TAG, "resolveBLEAction: mReadCharacteristicCallback is null");
                }
            } else if (ACTION_DATA_WRITE_SUCCESS.equals(action)) {
                // Write success carries no data. The caller only learns that the GATT write was
                // acknowledged.
                if (writeCallback != null) {
                    ErrorLog.logInfo("write success callback " + characteristic.getUuid().toString());
                    PluginResult s = new PluginResult();
                    s.setCode(RESULT_SUCCESS);
                    writeCallback.success(s);
                    writeCallback = null;
                } else {
                    ErrorLog.logError(TAG, "resolveBLEAction: mWriteCharacteristicCallback is null");
                }
            }

        } else {
            if (ACTION_GATT_CHARACTERISTICS_CHANGED.equals(action)) {
                ErrorLog.logDebug(TAG, "resolveBLEAction: android api not support" + action);
            } else if (ACTION_DATA_AVAILABLE.equals(action)) {
                if (readCallback != null) {
                    PluginResult s = new PluginResult();
                    s.setCode(RESULT_FAILURE);
                    s.setMessage("android api not support");
                    readCallback.fail(s);
                    readCallback = null;
                }

            } else if (ACTION_DATA_WRITE_SUCCESS.equals(action)) {
                if (writeCallback != null) {
                    PluginResult s = new PluginResult();
                    s.setCode(RESULT_FAILURE);
                    s.setMessage("android api not support");
                    writeCallback.fail(s);
                    writeCallback = null;
                }
            }
        }

    }

    /**
     * Turns GATT connection events into answers and broadcasts. Connected answers the pending
     * connect and announces the device. Disconnected closes gatt and either retries a pending
     * connect, fails it, or completes a pending disconnect, then announces the disconnection.
     * Services discovered broadcasts services and characteristics as two app events.
     */
    private void resolveGattAction(final Context mContext, String action, final String pluginId, final
    String
        status) {

        if (ACTION_GATT_CONNECTED.equals(action)) {
            // The event is sent before the connect caller is answered. A connected state with no
            // pending attempt, such as a late reconnect, still produces the event.
            if (connectedDevice != null) {
                JSONObject d = new JSONObject();
                d.put("connected", true);
                d.put("event", "BluetoothConnectionChange");

                JSONObject device = new JSONObject();
                device.put("uuid", connectedDevice.device.getAddress());
                device.put("name", connectedDevice.device.getName());
                device.put("type", "peripheral");
                device.put("rssi", connectedDevice.rssi);

                d.put("device", device);

                sendGlobalEventBroadcast2(mContext, "BluetoothConnectionChange", d);
            }

            if (connectAttempt != null) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_SUCCESS);
                connectAttempt.callback.success(s);
                connectAttempt = null;
            }

        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
            // A disconnected gatt is closed and dropped, so no later operation reuses it and
            // disconnect2 sees no connection.
            if (gatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                gatt.close();
                gatt = null;
            }

            if (connectAttempt != null) {
                // Status arrives as a string, so only the exact text "133" retries. retryCount is
                // read before the runnable increments it, so delays are 0, 200 and 400 ms for
                // counts 0, 1 and 2, giving at most three retries; a fourth 133 with count 3 fails
                // the request.
                if (TextUtils.equals(status, "133") && connectAttempt.retryCount <= 2) {
                    ErrorLog.logDebug(TAG, "resolveBLEAction: 133 retry times =  " + connectAttempt.retryCount);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                connectAttempt.retryCount++;
                                // Reconnects to connectedDevice, which is still set because the
                                // early return below skips the block that clears it.
                                connectDevice(QAPBluetoothManager.this, mContext, connectAttempt.callback,
                                    connectedDevice, pluginId);
                            } catch (Exception e) {
                                // A failed reconnect fails the original caller and announces the
                                // device as disconnected through the global event.
                                e.printStackTrace();
                                PluginResult s = new PluginResult();
                                s.setData("connect error with status code " + status + " and retry failed " + e.getMessage());
                                s.setCode(RESULT_FAILURE);
                                connectAttempt.callback.fail(s);
                                connectAttempt = null;

                                if (connectedDevice != null) {
                                    JSONObject d = new JSONObject();
                                    d.put("connected", false);
                                    d.put("event", "BluetoothConnectionChange");

                                    JSONObject device = new JSONObject();
                                    device.put("uuid", connectedDevice.device.getAddress());
                                    device.put("name", connectedDevice.device.getName());
                                    device.put("type", "peripheral");
                                    device.put("rssi", connectedDevice.rssi);
                                    d.put("device", device);

                                    connectedDevice = null;

                                    dispatchGlobalEvent(QAPBluetoothManager.this, mContext, "BluetoothConnectionChange",
                                        d);
                                }

                            }
                        }
                    }, 200 * connectAttempt.retryCount);
                    // Returning here hides the failed try from the caller: no connection-change
                    // event and no disconnect answer are sent while a retry is pending.
                    return;
                }

                // Any other status, or a 133 after the retries are used up, fails the connect with
                // the status in the data field.
                PluginResult s = new PluginResult();
                s.setData("connect error with status code " + status);
                s.setCode(RESULT_FAILURE);
                connectAttempt.callback.fail(s);
                connectAttempt = null;
            }

            // The connection change is announced and connectedDevice is cleared even when the
            // disconnect was not requested, for example when the device went out of range.
            if (connectedDevice != null) {
                JSONObject d = new JSONObject();
                d.put("connected", false);
                d.put("event", "BluetoothConnectionChange");

                JSONObject device = new JSONObject();
                device.put("uuid", connectedDevice.device.getAddress());
                device.put("name", connectedDevice.device.getName());
                device.put("type", "peripheral");
                device.put("rssi", connectedDevice.rssi);
                d.put("device", device);

                connectedDevice = null;

                sendGlobalEventBroadcast2(mContext, "BluetoothConnectionChange", d);
            }

            // Completes a disconnect2 request; both this and a failed connect can be answered by
            // the same event.
            if (disconnectCallback != null) {
                PluginResult s = new PluginResult();
                s.setCode(RESULT_SUCCESS);
                disconnectCallback.success(s);
                disconnectCallback = null;
            }

            // gatt disconnected
        } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && gatt != null) {
                List<BluetoothGattService> gattServices = gatt.getServices();

                // services found
                JSONArray services = new JSONArray();
                // Characteristics of every service are gathered into one flat list, each tagged
                // with its parent service.
                JSONArray characteristics = new JSONArray();
                // send by event

                for (BluetoothGattService service : gattServices) {

                    JSONObject s = new JSONObject();
                    s.put("uuid", service.getUuid().toString());
                    s.put("type", "service");
                    s.put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    services.add(s);

                    for (BluetoothGattCharacteristic aChar : service.getCharacteristics()) {

                        JSONObject ch = new JSONObject();
                        ch.put("uuid", aChar.getUuid().toString());
                        ch.put("type", "characteristic");
                        ch.put("readable", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                        ch.put("writable", (((aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                            || ((aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0))
                        );
                        ch.put("notifiable", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                        ch.put("broadcast", (aChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0);
                        // The same service JSONObject is placed both in the services list and
                        // inside each of its characteristics, so serialization repeats it.
                        ch.put("service", s);
                        characteristics.add(ch);

                    }
                }

                JSONObject obj = new JSONObject();
                obj.put("services", services);
                obj.put("event", "BluetoothServiceFound");

                // Two separate app events are sent, services first, then characteristics, to the
                // plugin id captured by GattCallback.
                sendAppEventBroadcast2(mContext, "BluetoothServiceFound", obj, pluginId);

                obj = new JSONObject();
                obj.put("characteristics", characteristics);
                obj.put("event", "BluetoothCharacteristicFound");
                sendAppEventBroadcast2(mContext, "BluetoothCharacteristicFound", obj, pluginId);

            } else {
                ErrorLog.logInfo("ACTION GATT SERVICE FOUND BUT API IS TOO LOW");
            }

        }

    }

    /**
     * Forwards to sendAppEventBroadcast2 on the given instance; the scan runnable uses it with the
     * outer instance.
     */
    private void dispatchAppEvent(final QAPBluetoothManager currentObj, Context mContext,
                                  String key, JSONObject object, final String pluginId) {
        currentObj.sendAppEventBroadcast2(mContext, key, object, pluginId);
    }

    /**
     * Forwards to sendGlobalEventBroadcast2 on the given instance; the retry failure and state
     * receiver use it.
     */
    private void dispatchGlobalEvent(final QAPBluetoothManager currentObj, Context mContext,
                                     String key, JSONObject object) {
        currentObj.sendGlobalEventBroadcast2(mContext, key, object);
    }

    /**
     * A scanned device and the rssi from its first sighting. Later sightings skip known addresses,
     * so this rssi is not refreshed.
     */
    public class FoundDevice {
        public int rssi;
        public BluetoothDevice device;

        public FoundDevice(BluetoothDevice device, int rssi) {
            this.device = device;
            this.rssi = rssi;
        }
    }

    public class ConnectAttempt {
        public CallbackContext callback;
        /**
         * Counts reconnects after status 133 for the current request. resolveGattAction compares
         * it with 2 and multiplies it by 200 ms for the delay.
         */
        public volatile int retryCount = 0;

        public ConnectAttempt(CallbackContext callback) {
            this.callback = callback;
            retryCount = 0;
        }
    }

    /**
     * Receives LE scan results and moves each new device onto the main thread. There it is added
     * to foundDevices and announced to the owning plugin as a BluetoothDevicesFound app event. The
     * context and plugin id are fixed when the callback is created.
     */
    public class ScanCallback implements BluetoothAdapter.LeScanCallback {

        public Context context;
        public String pluginId;

        public ScanCallback(Context context, String pluginId) {
            this.context = context;
            this.pluginId = pluginId;
        }

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // The containsKey check runs on the scan callback's thread before posting. Addresses
            // already in foundDevices are skipped, so their stored rssi is not refreshed.
            if (!foundDevices.containsKey(device.getAddress())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FoundDevice fd = new FoundDevice(device, rssi);

                        foundDevices.put(device.getAddress(), fd);

                        JSONObject devices = new JSONObject();
                        devices.put("uuid", device.getAddress());
                        devices.put("name", device.getName());
                        devices.put("type", "peripheral");
                        devices.put("rssi", rssi);
                        devices.put("advertisData", device.getAddress());

                        // Each event carries a single-entry devices list for the one new device,
                        // not the whole result set.
                        JSONArray deviceList = new JSONArray();
                        deviceList.add(devices);

                        JSONObject object = new JSONObject();
                        object.put("devices", deviceList);
                        object.put("event", "BluetoothDevicesFound");

                        dispatchAppEvent(QAPBluetoothManager.this, context, "BluetoothDevicesFound", object, pluginId);
                    }
                });
            }
        }
    }

    /**
     * Every callback except onDescriptorWrite reposts to the main-thread handler. Their handling
     * therefore runs in order with plugin calls that change the same fields.
     */
    public class GattCallback extends BluetoothGattCallback {

        public final Context context;

        public final String pluginId;

        public GattCallback(Context context, String pluginId) {
            this.context = context;
            this.pluginId = pluginId;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorLog.logDebug(TAG, "onConnectionStateChange() called with: gatt = [" + gatt + "], status = [" + status +
                        "], newState = [" + newState + "]");
                    if (newState == STATE_CONNECTED) {
                        dispatchBleAction(QAPBluetoothManager.this, context, ACTION_GATT_CONNECTED, pluginId, "" + status);
                    } else if (newState == STATE_DISCONNECTED) {
                        dispatchBleAction(QAPBluetoothManager.this, context, ACTION_GATT_DISCONNECTED, pluginId, status
                            + "");
                    } else {
                        if (connectAttempt != null) {
                            PluginResult s = new PluginResult();
                            s.setData("connect error with status code " + status);
                            s.setCode(RESULT_FAILURE);
                            connectAttempt.callback.fail(s);
                            connectAttempt = null;
                        }

                        if (disconnectCallback != null) {
                            PluginResult s = new PluginResult();
                            s.setData("connect error with status code " + status);
                            s.setCode(RESULT_SUCCESS);
                            disconnectCallback.fail(s);
                            disconnectCallback = null;
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorLog.logDebug(TAG, "onServicesDiscovered() called with: gatt = [" + gatt + "], status = [" +
                        status + "]");

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (servicesCallback != null && QAPBluetoothManager.this.gatt != null) {
                            sendServices(servicesCallback);
                            servicesCallback = null;
                        }
                        dispatchBleAction(QAPBluetoothManager.this, context, ACTION_GATT_SERVICES_DISCOVERED, pluginId, "" +
                            status);
                    } else if (status != 129 && status != 133) {
                        if (servicesCallback != null) {
                            PluginResult s = new PluginResult();
                            s.setData("read error with status code " + status);
                            s.setCode(RESULT_FAILURE);
                            servicesCallback.fail(s);
                            servicesCallback = null;
                        }
                    } else {
                        if (servicesCallback != null) {
                            PluginResult s = new PluginResult();
                            s.setData("read error with status code " + status);
                            s.setCode(RESULT_FAILURE);
                            servicesCallback.fail(s);
                            servicesCallback = null;
                        }
                        ErrorLog.logErrorMessage("onServicesDiscovered + status" + status);
                    }
                }
            });

        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorLog.logDebug(TAG, "onCharacteristicRead() called with: gatt = [" + gatt + "], characteristic = [" +
                        characteristic + "], status = [" + status + "]");

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        dispatchCharacteristicAction(QAPBluetoothManager.this, context, ACTION_DATA_AVAILABLE, characteristic,
                            pluginId);
                    } else {
                        if (readCallback != null) {
                            PluginResult s = new PluginResult();
                            s.setData("read error with status code " + status);
                            s.setCode(RESULT_FAILURE);
                            readCallback.fail(s);
                            readCallback = null;
                        }
                    }
                }
            });

        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                          final int status) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorLog.logDebug(TAG, "onCharacteristicWrite() called with: gatt = [" + gatt + "], characteristic = [" +
                        characteristic + "], status = [" + status + "]");
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        dispatchCharacteristicAction(QAPBluetoothManager.this, context, ACTION_DATA_WRITE_SUCCESS, characteristic,
                            pluginId);
                    } else {
                        if (writeCallback != null) {
                            PluginResult s = new PluginResult();
                            s.setCode(RESULT_FAILURE);
                            s.setData("write error with status code " + status);
                            writeCallback.fail(s);
                            writeCallback = null;
                        }
                    }
                }
            });

        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorLog.logDebug(TAG, "onCharacteristicChanged() called with: gatt = [" + gatt +
                        "], characteristic = [" + characteristic + "]");
                    dispatchCharacteristicAction(QAPBluetoothManager.this, context, ACTION_GATT_CHARACTERISTICS_CHANGED,
                        characteristic,
                        pluginId);
                }
            });

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            ErrorLog.logDebug(TAG, "onDescriptorWrite() called with: gatt = [" + gatt + "], descriptor = [" +
                descriptor + "], status = [" + status + "]");
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    }

    // 蓝牙状态监听
    public class BluetoothStateChangedReceiver extends BroadcastReceiver {
        /**
         * Forwards adapter on and off changes as global BluetoothStateChange events. The
         * turning-on and turning-off states are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to STATE_OFF, which is reported as unavailable.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    JSONObject object = new JSONObject();
                    object.put("available", state == BluetoothAdapter.STATE_ON);
                    // Discovering can only be true while the adapter is on and this class holds an
                    // adapter reference.
                    object.put("discovering", (state == BluetoothAdapter.STATE_ON) &&
                        bluetoothAdapter != null && (bluetoothAdapter.isDiscovering() || scanning));
                    object.put("event", "BluetoothStateChange");

                    dispatchGlobalEvent(QAPBluetoothManager.this, context, "BluetoothStateChange", object);
                }
            }

        }
    }

}
