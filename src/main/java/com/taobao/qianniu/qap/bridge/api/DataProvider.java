/*
 * Gives page scripts a per-plugin SQLite database through three synchronized entry points: a read
 * query, a single write statement and a batch of statements. Each call parses a JSON object whose
 * "sql" array holds the statement text first and, optionally, an array of bind arguments second.
 * It passes them to a SqliteManager that is created on first use and keyed by a hash of the page's
 * space and plugin ids. The outcome goes back through the CallbackContext as fail or success. The
 * static size cap is applied only when a manager is created, and onDestroy closes that manager.
 */
package com.taobao.qianniu.qap.bridge.api;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import support.qap.runtime.core.bridge.storage.SpStorage;
import support.qap.runtime.core.bridge.storage.SqliteManager;
import support.qap.runtime.core.bridge.storage.StorageUtils;
import support.qap.runtime.core.utils.HashUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

public class DataProvider extends ApiPlugin {

    /**
     * Created on demand by getSharePreferenceManager with the same hashed key that names the
     * database.
     */
    public SpStorage mSpMananger;
    /**
     * Null until the first database call creates it, which is why onDestroy checks it before
     * closing.
     */
    public SqliteManager mSqliteManager;
    /**
     * 5 * 1024 * 1024 = 5,242,880, handed to SqliteManager.setMaxSize; being static, one value
     * serves every instance.
     */
    public static int sMaxDbSize = 5 * 1024 * 1024;


    /**
     * The key hashes spaceId, pageId and url joined with no separator, so ("ab", "c", u) and ("a",
     * "bc", u) hash the same input and remove the same entry.
     */
    public static void clearPageData(String spaceId, String pageId, String url) {
        String key = HashUtils.hash(spaceId + pageId + url);
        StorageUtils.remove(key);
    }


    /**
     * 设置 db 最大的容量
     */
    public static void setMaxDBSize(int maxSize) {
        // Managers that already exist keep their old cap; only managers created later by
        // getSQLiteManager read the new value.
        sMaxDbSize = maxSize;
    }

    private SpStorage getSharePreferenceManager() {
        if (mSpMananger == null) {
            mSpMananger = new SpStorage(getRealContext(), getSpecialKey());
        }
        return mSpMananger;
    }

    private SqliteManager getSQLiteManager() {
        // Reached only from the synchronized execute methods, so this check and the creation run
        // under the instance lock.
        if (mSqliteManager == null) {
            mSqliteManager = new SqliteManager(getRealContext(),getSpecialKey());
            // The cap is read once here, at creation.
            mSqliteManager.setMaxSize(sMaxDbSize);
        }
        return mSqliteManager;
    }

    private String getSpecialKey() {
        // Every page of one plugin in one space gets the same key; without a page context the key
        // falls back to the empty string.
        if (getPageContext() != null) {
            return HashUtils.hash(getPageContext().getSpaceId() + getPageContext().getPluginId());
        }
        return "";
    }

    /**
     * SELECT name,alias,gender FROM user where age =? and area=? "[7,'上海'"]
     */
    @QAPPluginAnno(runOnUIThread = false)
    public synchronized void executeQuery(String params, CallbackContext context) {
        PluginResult result = new PluginResult();
        JSONObject paramObject = JSON.parseObject(params);
        // Expected shape: {"sql": ["SELECT name FROM user WHERE age=? AND area=?", [7, "north"]]}.
        // Element 0 is the statement and element 1 is the optional bind array.
        JSONArray sqlParams = paramObject.getJSONArray("sql");
        // An empty "sql" array skips the query, and the result is reported with no data set.
        if (sqlParams.size() > 0) {
            String sql = sqlParams.getString(0);
            JSONArray queryParams = new JSONArray();
            // Only a length of exactly 2 supplies binds, so ["SELECT ?", [1], "x"] runs with an
            // empty argument list.
            if (sqlParams.size() == 2) {
                queryParams = sqlParams.getJSONArray(1);
            }
            // query takes String[], so each bind value is converted to its string form: 7 becomes
            // "7".
            String[] queryStrings = new String[queryParams.size()];
            for (int i = 0; i < queryParams.size(); i++) {
                queryStrings[i] = queryParams.getString(i);
            }
            try {
                result.setData(getSQLiteManager().query(sql, queryStrings));
            } catch (Exception e) {
                // Any exception from the query becomes the failure code, carrying the exception's
                // message.
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMessage(e.getMessage());
            }
        }

        if (!result.isSuccess()) {
            context.fail(result);
        } else {
            context.success(result);
        }
    }

    /**
     * ("CREATE TABLE IF NOT EXISTS test(id INTEGER ,
     * name TEXT,gender TEXT,age INTEGER)",[])
     */
    @QAPPluginAnno(runOnUIThread = false)
    public synchronized void executeSql(String params, CallbackContext context) {
        PluginResult result = new PluginResult();
        JSONObject paramObject = JSON.parseObject(params);
        JSONArray sqlParams = paramObject.getJSONArray("sql");
        if (sqlParams.size() > 0) {
            String sql = sqlParams.getString(0);
            JSONArray queryParams = new JSONArray();
            if (sqlParams.size() == 2) {
                queryParams = sqlParams.getJSONArray(1);
            }
            // Unlike executeQuery, bind values keep their parsed JSON types here because execute
            // takes Object[].
            Object[] objects = new Object[queryParams.size()];
            for (int i = 0; i < queryParams.size(); i++) {
                objects[i] = queryParams.get(i);
            }
            try {
                boolean success = getSQLiteManager().execute(sql, objects);
                // A false return without an exception also gives the failure code, but with no
                // message.
                if (!success) {
                    result.setErrorCode("QAP_FAILURE");
                }
            } catch (Exception e) {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMessage(e.getMessage());
            }
        }

        if (!result.isSuccess()) {
            context.fail(result);
        } else {
            context.success(result);
        }
    }

    /**
     * Each entry of "sql" is an array of a statement and, optionally, its bind arguments.
     */
    @QAPPluginAnno(runOnUIThread = false)
    public synchronized void executeSqlBatch(String params, CallbackContext context) {
        PluginResult result = new PluginResult();
        JSONObject paramObject = JSON.parseObject(params);
        // Each element is itself an array, e.g. {"sql": [["INSERT INTO t VALUES(?)", [1]],
        // ["DELETE FROM t"]]}, which gives sqls of length 2 and objects [[1], []].
        JSONArray batchSqlParams = paramObject.getJSONArray("sql");
        if (batchSqlParams.size() > 0) {
            String[] sqls = new String[batchSqlParams.size()];
            Object[][] objects = new Object[batchSqlParams.size()][];
            for (int batch = 0; batch < batchSqlParams.size(); batch++) {
                JSONArray sqlParams = batchSqlParams.getJSONArray(batch);
                sqls[batch] = sqlParams.getString(0);
                if (sqlParams.size() == 2) {
                    JSONArray queryParams = sqlParams.getJSONArray(1);
                    Object[] obj = new Object[queryParams.size()];
                    for (int i = 0; i < queryParams.size(); i++) {
                        obj[i] = queryParams.get(i);
                    }
                    objects[batch] = obj;
                } else {
                    // Entries without exactly two elements get an empty argument array rather than
                    // null, so sqls[i] always pairs with objects[i].
                    objects[batch] = new Object[0];
                }
            }
            try {
                // The whole batch goes to the manager in a single call, and one boolean decides
                // the outcome for all statements.
                boolean success = getSQLiteManager().executeBatch(sqls, objects);
                if (!success) {
                    result.setErrorCode("QAP_FAILURE");
                }
            } catch (Exception e) {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMessage(e.getMessage());
            }
        }

        if (!result.isSuccess()) {
            context.fail(result);
        } else {
            context.success(result);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the database only if a call ever opened it; the preference store is not touched
        // here.
        if (mSqliteManager != null) {
            mSqliteManager.close();
        }
        super.onDestroy();
    }
}
