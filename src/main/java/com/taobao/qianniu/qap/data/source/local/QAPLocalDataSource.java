/*
 * Reads and writes plugin, page and capability rows through the application's ContentResolver,
 * using three content URIs and one authority that the constructor resolves once. Single-row
 * lookups map only the first matching row with the entity's mapEntity, while list lookups map
 * every row; both return null when nothing matches and close the cursor in a finally block.
 * Multi-row writes are built as lists of ContentProviderOperation and sent in one applyBatch call,
 * and the two refresh methods place a delete of the plugin's existing rows ahead of the inserts.
 * RemoteException and OperationApplicationException from a batch are logged through ErrorLog and
 * reported as a -1, false or null return instead of being thrown.
 */
package com.taobao.qianniu.qap.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import qap.sdk.plugin.core.log.ErrorLog;

import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPCapabilityEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPPageEntity;
import com.taobao.qianniu.qap.data.source.QAPDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QAPLocalDataSource implements QAPDataSource {

    /**
     * Tag passed to ErrorLog when a batch fails.
     */
    public String mTAG = "QAPLocalDataSource";
    /**
     * Holds the application context instead of the caller's, so the data source does not retain
     * the Context that was passed in.
     */
    public Context mContext;
    public Uri mPluginUri;
    public Uri mPageUri;
    public Uri mCapabilityUri;

    public QAPLocalDataSource(Context context){
        mContext = context.getApplicationContext();
        // The authority is kept separately because applyBatch is addressed by authority rather
        // than by URI.
        mAuthority = QAPLocalDataContract.getAuthority(context);
        mPluginUri = QAPLocalDataContract.getContentURIForPlugin(mContext);
        mPageUri = QAPLocalDataContract.getContentURIForPage(mContext);
        mCapabilityUri = QAPLocalDataContract.getContentURIForCapability(mContext);
    }
    @Override
    public int deletePlugin(String spaceId,String pluginId) {
        String where = "SPACE_ID = ? AND PLUGIN_ID = ?";
        String[] arg = new String[2];
        arg[0] = spaceId;
        arg[1] = pluginId;
        return mContext.getContentResolver().delete(mPluginUri,where,arg);
    }

    @Override
    public boolean deleteSpace(String qapId) {
        String where = "SPACE_ID = ? ";
        String[] arg = new String[1];
        arg[0] = qapId;
        return mContext.getContentResolver().delete(mPluginUri,where,arg) > 0;
    }

    @Override
    public QAPPageEntity queryAppPage(String qapId, String pluginId,String page){
        String where = "SPACE_ID = ? AND PLUGIN_ID = ? AND PAGE_VALUE = ? ";
        String[] arg = new String[3];
        arg[0] = qapId;
        arg[1] = pluginId;
        arg[2] = page;
        Cursor cursor = mContext.getContentResolver().query(mPageUri,null,where,arg,null);
        try{
            // The getCount check means an empty cursor returns null. When several rows match, only
            // the first one is mapped.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                return QAPPageEntity.mapEntity(cursor);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public QAPAppEntity queryPlugin(String qapId,String pluginId) {
        String where = "SPACE_ID = ? AND PLUGIN_ID = ?";
        String[] arg = new String[2];
        arg[0] = qapId;
        arg[1] = pluginId;
        Cursor cursor = mContext.getContentResolver().query(mPluginUri,null,where,arg,null);
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                return QAPAppEntity.mapEntity(cursor);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public QAPAppEntity queryPluginByAppKey(String qapId ,String appKey) {
        String where = "SPACE_ID = ? AND APPKEY = ?";
        String[] arg = new String[2];
        arg[0] = qapId;
        arg[1] = appKey;
        Cursor cursor = mContext.getContentResolver().query(mPluginUri,null,where,arg,null);
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                return QAPAppEntity.mapEntity(cursor);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public int insertPlugins(String qapId,List<QAPAppEntity> entities) {
        // An empty list returns -1 before the provider is contacted. A null list throws here.
        if (entities.isEmpty()){
            return -1;
        }
        try {
            // Builds one insert operation per entity, all against the plugin URI, and applies them
            // as a single batch.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(entities.size());
            for (QAPAppEntity entity : entities){
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(mPluginUri);
                builder.withValues(QAPAppEntity.toContentValues(entity));
                operations.add(builder.build());
            }
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(mAuthority, operations);
            // Returns the number of operation results, which is one per entity. For example, 3
            // entities give 3, or -1 if the batch throws.
            return results.length;
        }catch (RemoteException | OperationApplicationException e){
            ErrorLog.error(mTAG,"insert plugin failed! QAPSpace id: " + qapId,e);
        }
        return -1;
    }

    @Override
    public boolean refreshCapabilities(String qapId, String pluginId, List<QAPCapabilityEntity> capabilityEntities) {
        try {
            String where = "SPACE_ID = ? AND PLUGIN_ID = ? ";
            String[] arg = new String[2];
            arg[0] = qapId;
            arg[1] = pluginId;

            // The extra slot holds the leading delete operation.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(capabilityEntities.size()+1);
            ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(mCapabilityUri);
            deleteBuilder.withSelection(where,arg);
            // The delete must come before the inserts in the list. Placed after them, it would
            // match the new rows too, because they share the same SPACE_ID and PLUGIN_ID
            // selection. With an empty list, the batch only deletes.
            operations.add(deleteBuilder.build());
            for (QAPCapabilityEntity entity : capabilityEntities){
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(mCapabilityUri);
                builder.withValues(QAPCapabilityEntity.toContentValues(entity));
                operations.add(builder.build());
            }
            mContext.getContentResolver().applyBatch(mAuthority, operations);
           // The provider's results are not inspected, so success here only means applyBatch
           // returned normally.
           return true;
        }catch (RemoteException | OperationApplicationException e){
            ErrorLog.error(mTAG,"refreshCapabilities() failed! QAPSpace id: " + qapId + ", pluginId: " + pluginId,e);
        }
        return false;
    }

    @Override
    public int updatePlugins(String qapId,List<QAPAppEntity> entities) {
        if (entities.isEmpty()){
            return -1;
        }
        try {
            String where = "SPACE_ID = ? AND PLUGIN_ID = ?";
            String[] whereArg = new String[2];
            whereArg[0] = qapId;
            whereArg[1] = null;

            ArrayList<ContentProviderOperation> operations = new ArrayList<>(entities.size());
            for (QAPAppEntity entity : entities){
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(mPluginUri);
                // Every column from toContentValues is written, so the matched row is overwritten
                // with the entity's full set of values.
                builder.withValues(QAPAppEntity.toContentValues(entity));
                whereArg[1] = entity.getPluginId();
                builder.withSelection(where,whereArg);
                operations.add(builder.build());
            }
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(mAuthority, operations);
            return results.length;
        }catch (RemoteException | OperationApplicationException e){
            ErrorLog.error(mTAG,"Update plugin failed! QAPSpace id: " + qapId,e);
        }
        return -1;
    }

    @Override
    public boolean refreshPluginPages(String qapId,String pluginId,List<QAPPageEntity> pages) {
        try {
            Log.d("qap-app","start refreshPluginPages");
            String where = "SPACE_ID = ? AND PLUGIN_ID = ? ";
            String[] arg = new String[2];
            arg[0] = qapId;
            arg[1] = pluginId;

            ArrayList<ContentProviderOperation> operations = new ArrayList<>(pages.size()+1);
            ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(mPageUri);
            deleteBuilder.withSelection(where,arg);
            operations.add(deleteBuilder.build());
            for (QAPPageEntity entity : pages){
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(mPageUri);
                builder.withValues(QAPPageEntity.toContentValues(entity));
                operations.add(builder.build());
            }
            mContext.getContentResolver().applyBatch(mAuthority, operations);
            Log.d("qap-app","end refreshPluginPages");
            return true;
        }catch (RemoteException | OperationApplicationException e){
            ErrorLog.error(mTAG,"refreshPluginPages failed! QAPSpace id: " + qapId + ", pluginId: " + pluginId,e);
        }

        return false;
    }

    @Override
    public List<QAPAppEntity> queryPlugins(String qapId, Set<String> pluginIds) {

        String where = "SPACE_ID = ? ";
        List<String> args = new ArrayList<>();
        args.add(qapId);
        if (pluginIds != null && !pluginIds.isEmpty()){
            // plugin ids are bound as arguments rather than written into the SQL
            StringBuilder builder = new StringBuilder();
            // Each non-null id adds one "?" placeholder and one bound argument. For example, ids
            // {"a","b"} give "SPACE_ID = ?  AND PLUGIN_ID in (?,?)" with arguments
            // [qapId,"a","b"], in the set's iteration order.
            for(String id : pluginIds){
                if (builder.length() > 0){
                    builder.append(",");
                }
                // A null id is written as the literal NULL with no argument, which keeps the count
                // of placeholders equal to the count of arguments.
                if (id == null){
                    builder.append("NULL");
                }else{
                    builder.append("?");
                    args.add(id);
                }
            }
            where += " AND PLUGIN_ID in (" + builder.toString() + ")";
        }
        String[] whereArg = args.toArray(new String[0]);

        Cursor cursor = mContext.getContentResolver().query(mPluginUri,null,where,whereArg,null);
        try{
            // No matching rows returns null, not an empty list.
            if (cursor != null && cursor.getCount() > 0){
                List<QAPAppEntity> entities = new ArrayList<>(cursor.getCount());
                // The cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while(cursor.moveToNext()){
                    entities.add(QAPAppEntity.mapEntity(cursor));
                }
                return entities;
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }


    @Override
    public QAPPageEntity queryDefaultAppPage(String qapId, String pluginId){
        String where = "SPACE_ID = ? AND PLUGIN_ID = ? AND DEFAULT_PAGE = 1 ";
        String[] arg = new String[2];
        arg[0] = qapId;
        arg[1] = pluginId;
        Cursor cursor = mContext.getContentResolver().query(mPageUri,null,where,arg,null);
        try{
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                return QAPPageEntity.mapEntity(cursor);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }
    /**
     * Content provider authority, assigned in the constructor. Every applyBatch call in this class
     * uses it.
     */
    public String mAuthority;

    /**
     * Applies any caller-built operation list under this data source's authority and returns the
     * provider's results, or null when the batch throws.
     */
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> dbOperations) {
        try {
            ContentProviderResult[] ret = mContext.getContentResolver().applyBatch(
                    mAuthority, dbOperations);
            return ret;
        } catch (RemoteException | OperationApplicationException exception) {
            ErrorLog.error(mTAG,"applyBatch() failed!", exception);
        }
        return null;
    }

    @Override
    public QAPCapabilityEntity queryCapabilityPages(String qapId, String pluginId,String capability){

        String where = "SPACE_ID = ? AND PLUGIN_ID = ? AND CAPABILITY = ?";
        String[] arg = new String[3];
        arg[0] = qapId;
        arg[1] = pluginId;
        arg[2] = capability;
        Cursor cursor = mContext.getContentResolver().query(mCapabilityUri,null,where,arg,null);
        try{
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                return QAPCapabilityEntity.mapEntity(cursor);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public List<QAPCapabilityEntity> queryPluginCapabilities(String qapId, String pluginId){
        String where = "SPACE_ID = ? AND PLUGIN_ID = ?";
        String[] arg = new String[2];
        arg[0] = qapId;
        arg[1] = pluginId;
        Cursor cursor = mContext.getContentResolver().query(mCapabilityUri,null,where,arg,null);
        try{
            if (cursor != null && cursor.getCount() > 0){
                List<QAPCapabilityEntity> entities = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()){
                    entities.add(QAPCapabilityEntity.mapEntity(cursor));
                }
                return entities;
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }
}
