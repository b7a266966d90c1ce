/*
 * Lets page script pick one phone contact from the system picker and get back its name and number.
 * choosePhoneContact first asks for READ_CONTACTS, then choose registers a ContactsReceiver on the
 * local broadcast bus and starts the picker. The receiver listens for a broadcast carrying the
 * request code, the result code and the result URI as extras. It takes the picked row id from that
 * URI, looks the row up through getPhoneContacts and answers the same JSInvokeContext that started
 * the call.
 */
package com.taobao.windmill.api.basic.contact;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.windmill.framework.module.permission.PermissionHelper;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBridge extends JSBridge {
    public static final String TAG = "ContactBridge";

    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";
    public static final int REQUEST_PICK_PHONE = 1;
    public static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * A grant runs choose. A denial fails the call with {"msg": "NO_PERMISSION"}. Any exception
     * thrown while building or running the permission task is caught here, and the caller then
     * gets no answer.
     */
    @JSBridgeMethod
    public void choosePhoneContact(final Map<String, Object> params, final JSInvokeContext context) {
        try {
            PermissionHelper.buildPermissionTask(context.getContext(), new String[]{Manifest.permission.READ_CONTACTS})
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            choose(params, context);
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("msg", "NO_PERMISSION");
                            context.failed((Object)data);
                        }
                    })
                    .execute();
        } catch (Exception ex) {

        }
    }

    /**
     * This only acts when the context is an Activity, since startActivityForResult needs one. For
     * any other context the call is neither answered nor failed. Each call registers a fresh
     * receiver, and that receiver carries its own invoke context.
     */
    private void choose(Map<String, Object> params, final JSInvokeContext context) {
        final Context ctx = context.getContext();
        // 从通讯录跳转
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

        if (ctx instanceof Activity) {
            // The receiver is registered before the picker starts, so it is already listening when
            // the result broadcast is sent.
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                new ContactsReceiver(context),
                new IntentFilter("windmill.ACTION_ON_ACTIVITY_RESULT_FILTER")
            );

            try {
                ((Activity) ctx).startActivityForResult(intent, REQUEST_PICK_PHONE);
            } catch (Exception reason) {
                Log.e(TAG, "open pick activity fail, " + reason.getMessage());
                context.failed((Object) new HashMap<>());
            }
        }
    }

    /**
     * Builds a Phone-table query from the first usable key. A non-empty id is matched exactly
     * against _id. Otherwise a non-empty name and phone are both matched as substrings. Otherwise
     * a non-empty name alone is matched, and if the name is empty the phone alone is matched. For
     * example, name "Li" with no id or phone gives "display_name like ?" with the argument "%Li%".
     * The result is null if the cursor is null or the query throws, and an empty list if no row
     * matches.
     */
    private List<ContactInfo> getPhoneContacts(Context ctx, String id, String name, String phone) {
        Cursor cursor = null;
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        try {
            String[] selections;
            // This default is kept only by the id branch. Every other branch replaces it.
            String selection = "_id= ?";
            if (!TextUtils.isEmpty(id)) {
                selections = new String[]{id};
            } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ? AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?";
                selections = new String[]{"%" + name + "%", "%" + phone + "%"};
            } else if (TextUtils.isEmpty(name)) {
                selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?";
                selections = new String[]{"%" + phone + "%"};
            } else {
                selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
                selections = new String[]{"%" + name + "%"};
            }
            cursor = ctx.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONES_PROJECTION, selection, selections,
                    null);
            if (cursor == null) {
                Log.w(TAG, "cursor is null.");
                return null;
            }
            Log.d(TAG, "find contacts record " + (cursor.getCount()));
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the column order of PHONES_PROJECTION: display name, then
                // number.
                String displayName = cursor.getString(0);
                String phoneNumber = cursor.getString(1);
                // A row is dropped only when both its name and its number are empty. A row with
                // just one of them is kept.
                if (!TextUtils.isEmpty(displayName) || !TextUtils.isEmpty(phoneNumber)) {
                    ContactInfo info = new ContactInfo();
                    info.name = displayName;
                    info.phone = phoneNumber;
                    contacts.add(info);
                }
                Log.d(TAG, "displayName: " + displayName + " phoneNumber: " + phoneNumber);
            }
            return contacts;
        } catch (Exception reason) {
            Log.e(TAG, "query phone error, " + reason.getMessage());
        } finally {
            // The finally block runs on every exit, including the early null return and the catch
            // path, so an opened cursor is always closed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception reason) {
                    reason.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Holds one result row from getPhoneContacts. Either field may be null or empty.
     */
    public class ContactInfo {
        public String name;
        public String phone;
    }

    public class ContactsReceiver extends BroadcastReceiver {
        public JSInvokeContext invokeContext;

        public ContactsReceiver(JSInvokeContext invokeContext_) {
            invokeContext = invokeContext_;
        }

        /**
         * The receiver unregisters first, so it handles at most one broadcast. This holds even
         * when the request code belongs to another caller, in which case nothing is answered.
         * Missing extras read as 0. A code of 0 matches neither REQUEST_PICK_PHONE (1) nor
         * RESULT_OK (-1).
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            int requestCode = intent.getIntExtra("windmill.ACTION_request_code", 0);
            int resultCode = intent.getIntExtra("windmill.ACTION_result_code", 0);
            if (requestCode == REQUEST_PICK_PHONE) {
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(intent.getStringExtra("windmill.ACTION_result_uri"))) {
                    Uri result = null;
                    try {
                        result = Uri.parse(intent.getStringExtra("windmill.ACTION_result_uri"));
                    } catch (Exception reason) {

                    }
                    if (result == null) {
                        invokeContext.failed((Object) new HashMap<>());
                        return;
                    }
                    // The last path segment of the picked URI is the row id. For a URI ending in
                    // "/42", the id is "42", and it is then matched against _id.
                    String id = result.getLastPathSegment();
                    if (!TextUtils.isEmpty(id)) {
                        List<ContactInfo> infoList = getPhoneContacts(context, id, null, null);
                        if (infoList == null || infoList.isEmpty()) {
                            invokeContext.failed((Object) new HashMap<>());
                            return;
                        }
                        // Only the first matching row is used. Success also needs a non-empty
                        // phone; a row with a name but no number falls through to the failure
                        // below.
                        ContactInfo selected = infoList.get(0);
                        if (!TextUtils.isEmpty(selected.phone)) {
                            Map<String, String> callResult = new HashMap<String, String>();
                            callResult.put(KEY_NAME, selected.name);
                            callResult.put(KEY_PHONE, selected.phone);
                            invokeContext.success((Object) callResult);
                            return;
                        }
                    }
                }
                // Each unsuccessful path for this request code ends here with an empty map: a
                // canceled pick, an empty URI, an empty id, or a row without a phone number.
                invokeContext.failed((Object) new HashMap<>());
            }
        }
    }

}
