/*
 * Rewrites ability calls before they reach the next invoker, using rules loaded once from a
 * bundled JSON asset. A call whose ability has no rule passes through untouched. Otherwise the
 * ability name may be replaced, and for a matching method the API name too; the positional or map
 * arguments under "params" may be remapped to new keys, and the callback wrapped so result, error
 * and progress types arrive as index strings from the method's callbackType list.
 */
package com.alibaba.aliweex.weexv2;

import android.text.TextUtils;

import com.alibaba.ability.callback.IOnCallbackListener;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.middleware.IAbilityInvoker;
import com.alibaba.ability.middleware.IAbilityMiddleware;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.ability.result.ExecutingResult;
import com.alibaba.ability.result.FinishResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MuiseAbilityMiddleware implements IAbilityMiddleware {

    private static final String PARAMS_CONVERT_CONFIG_JSON = "muise_ability_params_convert.json";
    /**
     * Rules per ability, read by every invoke; it stays an empty list when the asset is missing,
     * empty or fails to parse.
     */
    private static List<AbilityStruct> paramsCovertConfigs;

    static {
        // Runs once at class load; an exception is logged and leaves the empty list in place, so
        // every call then passes through unchanged.
        try {
            paramsCovertConfigs = new ArrayList<>();
            String json = WXFileUtils.loadAsset(PARAMS_CONVERT_CONFIG_JSON, WXEnvironment.getApplication());
            if (!TextUtils.isEmpty(json)) {
                paramsCovertConfigs = JSON.parseArray(json, AbilityStruct.class);
            }
        } catch (Exception e) {
            WXLogUtils.e(e.getMessage());
        }

    }

    /**
     * Linear search; the first rule whose abilityName equals the name wins, so later duplicates
     * are ignored.
     */
    private AbilityStruct getConvertAbilityDefine(String abilityName) {
        if (paramsCovertConfigs == null || paramsCovertConfigs.isEmpty()) {
            return null;
        }
        for (AbilityStruct abilityStruct : paramsCovertConfigs) {
            if (TextUtils.equals(abilityStruct.abilityName, abilityName)) {
                return abilityStruct;
            }
        }
        return null;
    }

    /**
     * Same first-match search over the ability's methods, comparing apiName.
     */
    private AbilityMethodStruct getConvertAbilityMethodsDefine(AbilityStruct abilityStruct, String apiName) {
        for (AbilityMethodStruct convertAbilityMethod : abilityStruct.methods) {
            if (TextUtils.equals(convertAbilityMethod.apiName, apiName)) {
                return convertAbilityMethod;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public ExecuteResult invoke(@NotNull final String abilityName, @NotNull final String apiName, @NotNull IAbilityContext iAbilityContext, @NotNull Map<String, ?> paramsMap, @NotNull final IOnCallbackListener iOnCallbackListener, @NotNull IAbilityInvoker iAbilityInvoker) {
        AbilityStruct abilityStruct = getConvertAbilityDefine(abilityName);
        if (abilityStruct == null) {
            return iAbilityInvoker.invoke(abilityName, apiName, iAbilityContext, paramsMap, iOnCallbackListener);
        }

        // Starts from the original call; each step below replaces a value only when its rule
        // provides one.
        String convertAbility = abilityName;
        String convertApiName = apiName;
        Map<String, ?> convertParamsMap = paramsMap;
        IOnCallbackListener convertCallbackListener = iOnCallbackListener;

        if (!TextUtils.isEmpty(abilityStruct.convertName)) {
            convertAbility = abilityStruct.convertName;
        }

        final AbilityMethodStruct convertAbilityMethod = getConvertAbilityMethodsDefine(abilityStruct, apiName);
        if (convertAbilityMethod == null) {
            // The ability has a rule but this method does not, so only the ability rename applies.
            return iAbilityInvoker.invoke(convertAbility, convertApiName, iAbilityContext, paramsMap, iOnCallbackListener);
        }

        if (!TextUtils.isEmpty(convertAbilityMethod.convertName)) {
            convertApiName = convertAbilityMethod.convertName;
        }
        try {
            // Arguments are expected as a list under "params"; without it the original params map
            // is forwarded.
            List list = (List) paramsMap.get("params");
            if (list != null) {
                JSONObject newParams = new JSONObject();
                // In map mode the first list element is the argument object; it becomes the
                // forwarded params even when there are no rules, and its keys are copied so rules
                // can read them.
                if (TextUtils.equals(convertAbilityMethod.originParamMode, "map")) {
                    JSONObject jsonObject = (JSONObject) list.get(0);
                    convertParamsMap = jsonObject;
                    newParams.putAll(jsonObject);
                }

                if (convertAbilityMethod.paramsConvertRules != null && !convertAbilityMethod.paramsConvertRules.isEmpty()) {
                    // Each rule stores a value under its "value" name. In list mode the value is
                    // the element at the rule's index, e.g. params ["a", 3] with value names name
                    // and count give {name: "a", count: 3}, and rules past the list end store
                    // null. Other modes read newParams by the rule's "key", so map mode keeps the
                    // old keys beside the renamed ones, while any other mode starts empty and
                    // stores only nulls.
                    for (int paramsIndex = 0; paramsIndex < convertAbilityMethod.paramsConvertRules.size(); paramsIndex++) {
                        Object value;
                        if (TextUtils.equals(convertAbilityMethod.originParamMode, "list")) {
                            value = paramsIndex < list.size() ? list.get(paramsIndex) : null;
                        } else {
                            value = newParams.get(convertAbilityMethod.paramsConvertRules.get(paramsIndex).getString("key"));
                        }
                        newParams.put(convertAbilityMethod.paramsConvertRules.get(paramsIndex).getString("value"), value);
                    }
                    convertParamsMap = newParams;
                }
            }

        } catch (Exception e) {
            WXLogUtils.e("convert params failed");
        }

        // Wrapping happens only with a non-empty callbackType list; a matched type is delivered
        // through onCallback with its position in that list as the new type string, e.g.
        // ["success", "failure", "progress"] turns a progress event into "2".
        if (convertAbilityMethod.callbackType != null && !convertAbilityMethod.callbackType.isEmpty()) {
            convertCallbackListener = new IOnCallbackListener() {
                @Override
                public void onCallback(@NotNull FinishResult finishResult) {
                    // "result" maps to the index of "success", or to "0" when the list has no
                    // success entry; other types that are not listed pass through as they came.
                    if ("result".equals(finishResult.getType())) {
                        if (convertAbilityMethod.callbackType.contains("success")) {
                            iOnCallbackListener.onCallback(new FinishResult(finishResult.getData(), String.valueOf(convertAbilityMethod.callbackType.indexOf("success"))));
                        } else {
                            iOnCallbackListener.onCallback(new FinishResult(finishResult.getData(), String.valueOf(0)));
                        }
                    } else {
                        for (int index = 0; index < convertAbilityMethod.callbackType.size(); index++) {
                            if (TextUtils.equals(convertAbilityMethod.callbackType.get(index), finishResult.getType())) {
                                iOnCallbackListener.onCallback(new FinishResult(finishResult.getData(), String.valueOf(index)));
                                return;
                            }
                        }
                        iOnCallbackListener.onCallback(finishResult);
                    }
                }

                @Override
                public void onErrorCallback(@NotNull ErrorResult errorResult) {
                    // With a failure entry the error is delivered as a normal finish carrying the
                    // formatted error data, so the caller's error path is not used.
                    if (convertAbilityMethod.callbackType.contains("failure")) {
                        iOnCallbackListener.onCallback(new FinishResult(errorResult.toFormattedData(), String.valueOf(convertAbilityMethod.callbackType.indexOf("failure"))));
                        return;
                    }
                    iOnCallbackListener.onErrorCallback(errorResult);
                }

                @Override
                public void ongoingCallback(@NotNull ExecutingResult executingResult) {
                    // Ongoing events follow the same mapping, but a matched one is delivered as a
                    // finish; only types that are not listed stay ongoing.
                    if ("result".equals(executingResult.getType())) {
                        if (convertAbilityMethod.callbackType.contains("success")) {
                            iOnCallbackListener.onCallback(new FinishResult(executingResult.getData(), String.valueOf(convertAbilityMethod.callbackType.indexOf("success"))));
                        } else {
                            iOnCallbackListener.onCallback(new FinishResult(executingResult.getData(), String.valueOf(0)));
                        }
                    } else {
                        for (int index = 0; index < convertAbilityMethod.callbackType.size(); index++) {
                            if (TextUtils.equals(convertAbilityMethod.callbackType.get(index), executingResult.getType())) {
                                iOnCallbackListener.onCallback(new FinishResult(executingResult.getData(), String.valueOf(index)));
                                return;
                            }
                        }

                        iOnCallbackListener.ongoingCallback(executingResult);
                    }
                }
            };
        }
        return iAbilityInvoker.invoke(convertAbility, convertApiName, iAbilityContext, convertParamsMap, convertCallbackListener);
    }
}
