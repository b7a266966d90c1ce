/*
 * Turns tracking calls from JS into UT analytics hits and tracker updates. commitut reads the
 * common keys and dispatches on "type" to click, expose, enter, custom, updateNextProp or
 * clickWithPageName, and commit presets eventId to -1 before reusing commitut. commitEvent and
 * customAdvance send hits directly, while the page methods change the tracker's page state for the
 * host context. No method here calls context.success; JS hears back only when a required value is
 * missing or the type is unknown.
 */
package com.taobao.windmill.api.alibaba.usertrack;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UserTrackBridge extends JSBridge {

    public static final String EVENT_ID = "eventId";

    /**
     * These are the accepted values of the "type" key in commitut; CUSTOM is matched by the string
     * "other".
     */
    public static final String CLICK = "click";
    public static final String CLICK_WITH_PAGENAME = "clickWithPageName";
    public static final String UPDATE_NEXT_PROP = "updateNextProp";
    public static final String ENTER = "enter";
    public static final String EXPOSE = "expose";
    public static final String CUSTOM = "other";

    /**
     * Builds a fresh String-to-String map. A null param gives an empty map, null values are
     * dropped, and other non-String values go through String.valueOf, so {a=1, b=null, c="x"}
     * becomes {a="1", c="x"}. The unchecked casts in callers mean the values may not really be
     * Strings at runtime.
     */
    private Map<String,String> getProperties(Map<String, String> param){
        Map<String, String> properties = new HashMap<>();
        if(param != null){
            for(Map.Entry<String, ?> entry:param.entrySet()){
                if(entry.getValue() instanceof String){
                    properties.put(entry.getKey(), (String)entry.getValue());
                }else if(entry.getValue() != null){
                    properties.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        return properties;
    }

    public void click(String pageName,String controlName,Map<String,String> param, JSInvokeContext context){
        // A click without a control name sends nothing.
        if(TextUtils.isEmpty(controlName)){
            return ;
        }
        UTHitBuilders.UTHitBuilder builder;
        // With a page name the hit is tied to that page; otherwise the single-argument builder is
        // used.
        if(!TextUtils.isEmpty(pageName)){
            builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        }else{
            builder = new UTHitBuilders.UTControlHitBuilder(controlName);
        }

        Map<String, String> properties = getProperties(param);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    /**
     * possible keys:
     * key                value
     * eventId            int
     * arg1               String
     * arg2               String
     * arg3               String
     * type               expose/click/enter/other/updateNextProp/clickWithPageName
     * expose 曝光
     */
    @JSBridgeMethod
    public void commitut(Map<String, Object> map, JSInvokeContext context) {
        // eventId is checked before type, so it is required even for types that never use it, such
        // as click or enter.
        if(map.get("eventId") == null){
            context.failed("eventId参数为空");
            return;
        }
        String type = (String) map.get("type");
        // Going through toString accepts an Integer or numeric text, for example 2101 or "2101".
        // Text such as "2101.0" or "abc" makes parseInt throw NumberFormatException out of this
        // method.
        int eventId = Integer.parseInt(map.get("eventId").toString());
        // "name" wins whenever the key exists, even with a null value; "pageName" is read only
        // when "name" is absent.
        String name = !map.containsKey("name") ? (String) map.get("pageName") : (String) map.get("name");
        String controlName = (String) map.get("comName");
        String arg1 = (String) map.get("arg1");
        String arg2 = (String) map.get("arg2");
        String arg3 = (String) map.get("arg3");
        Map<String,String> param =(Map<String, String>) map.get("param");
        if(CLICK.equals(type)){
            click(name, controlName, param,context);
        }else if(EXPOSE.equals(type)){
            // Only expose uses eventId and arg1 to arg3.
            expose(name,eventId,arg1,arg2,arg3,param);
        }else if(ENTER.equals(type)){
            enter(name, controlName, param,context);
        }else if(CUSTOM.equals(type)){
             // For custom hits, arg1 serves as the event name.
             custom(name, arg1, param);
        }else if(UPDATE_NEXT_PROP.equals(type)){
            updateNextProp(param);
        }else if(CLICK_WITH_PAGENAME.equals(type)){
            // The literal "click" is passed as the view name.
            clickWithPageName(name,"click",controlName,param);
        }else {
            // Reached for a missing type as well as for any unrecognised value.
            context.failed("type参数为空");
        }
    }

    @JSBridgeMethod
    public void commit(Map<String, Object> map, JSInvokeContext context) {
        // The value -1 passes commitut's eventId check, and on the expose path it makes expose
        // fall back to its default id. The caller's map is modified in place.
        map.put("eventId",-1);
        map.put("args1","");
        map.put("args1","");
        map.put("args1","");
        commitut(map,context);
    }

    public void expose(String pageName,int eventId,String arg1,String arg2,String arg3,Map<String,String> param){
        // Any negative id, such as the -1 written by commit, is replaced by 2201.
        if(eventId < 0){   //Undefined
            eventId = 2201;
        }
        // param goes to the builder as given, not through getProperties.
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId,arg1,arg2,arg3, param);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }



    /**
     * key          value
     * pageName     String
     * comName      String
     * arg1         String
     * arg2         String
     * arg3         String
     * param        Map
     */
    @JSBridgeMethod
    public void commitEvent(Map<String, Object> map, JSInvokeContext context) {
        String pageName = (String) map.get("pageName");
        String comName = (String) map.get("comName");
        String arg1 = (String) map.get("arg1");
        String arg2 = (String) map.get("arg2");
        String arg3 = (String) map.get("arg3");
        Map<String,String> param =(Map<String, String>) map.get("param");
        // Sends a custom hit whose event name is arg1 and whose page is pageName.
        custom(pageName, arg1, param);

    }

    public void custom(String pageName,String eventName,Map<String,String> param){
        UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        hitBuilder.setEventPage(pageName);
        // Passing param through getProperties means a null param still yields an empty property
        // map.
        Map<String, String> properties = getProperties(param);
        hitBuilder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }


    /**
     * key              value
     * eventid/eventId  int
     * arg1             String
     * arg2             String
     * arg3             String
     * pageName         String
     * param            Map
     */
    @JSBridgeMethod
    public void customAdvance(Map<String, Object> map, JSInvokeContext context) {
        // The null check accepts either "eventId" or "eventid"; "eventid" takes priority below.
        if(map.get("eventId") == null && map.get("eventid") == null){
            // Fails only when both spellings are absent or null.
            context.failed("eventId参数为空");
            return;
        }
        String type = (String) map.get("type");
        // "eventid" is preferred whenever that key is present, so {eventid: 2101, eventId: 19999}
        // gives 2101.
        int eventId = map.containsKey("eventid") ? Integer.parseInt(map.get("eventid").toString()) : Integer.parseInt(map.get("eventId").toString());

        String pageName = (String) map.get("pageName");
        String comName = (String) map.get("comName");
        String arg1 = (String) map.get("arg1");
        String arg2 = (String) map.get("arg2");
        String arg3 = (String) map.get("arg3");
        Map<String,String> param =(Map<String, String>) map.get("param");
        // Unlike expose, a negative id is sent unchanged and no default is applied.
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId,arg1,arg2,arg3, param);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @JSBridgeMethod
    public void pageAppear(Map<String, Object> map, JSInvokeContext context) {
        // pageAppearDonotSkip, pageDisAppear and skipPage all act on the host Context of the JS
        // call.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(context.getContext());
    }

    @JSBridgeMethod
    public void pageDisappear(Map<String, Object> map, JSInvokeContext context) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(context.getContext());
    }

    @JSBridgeMethod
    public void skipPage(Map<String, Object> map, JSInvokeContext context) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(context.getContext());
    }

    @JSBridgeMethod
    public void updateNextPageUtparam(Map<String, Object> map, JSInvokeContext context) {
        // "utParamJson" is preferred and "utParam" is the fallback; whichever is found is sent in
        // its toString form.
        Object utParamJson = map.get("utParamJson");
        if(utParamJson == null){
            utParamJson = map.get("utParam");
        }
        if(utParamJson == null){
            context.failed("utParamJson 为空");
            return;
        }
        String str = utParamJson.toString();
        // The string is applied to the next page, while updatePageUtparam below targets the page
        // of the current context.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(str);
    }

    @JSBridgeMethod
    public void updatePageUtparam(Map<String, Object> map, JSInvokeContext context) {
        Object utParamJson = map.get("utParamJson");
        if(utParamJson == null){
            utParamJson = map.get("utParam");
        }
        if(utParamJson == null){
            context.failed("utParamJson 为空");
            return;
        }

        String str = utParamJson.toString();
        UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(context.getContext(), str);
    }

    /**
     * Count Button click
     *
     * @param controlName Button name
     */
    @Deprecated
    public void clickWithPageName(String pageName,String viewName, String controlName, Map<String, String> param) {
        try {
            // All four values must be non-null, so a click with a null param is silently dropped
            // here.
            if (pageName != null && viewName != null && controlName != null && param != null) {
                StringBuffer buffer = new StringBuffer();
                for (Map.Entry<String, String> entry : param.entrySet()){
                    buffer.append(entry.getKey());
                    buffer.append("=");
                    buffer.append(entry.getValue());
                    // Builds "key=value," pairs, so {a=1, b=2} becomes "a=1,b=2," with a trailing
                    // comma and in the map's iteration order.
                    buffer.append(",");
                }

                TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, controlName,
                        buffer.toString());
            }
        } catch (Throwable e) {
            // Any error from building or sending the click is only printed and is never reported
            // to JS.
            e.printStackTrace();
        }
    }

    public void updateNextProp(Map<String,String> param){
        // param is passed as given and may be null when JS omitted it.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(param);
    }

    public void enter(String pageName,String refPage,Map<String,String> param, JSInvokeContext context){
        // A host context that implements IBasicContext also gets the new page name, before the
        // tracker is updated.
        if(context.getContext() instanceof IBasicContext){
            ((IBasicContext)context.getContext()).updatePageName(pageName);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(context.getContext(), pageName);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context.getContext(), param);
        // refPage, which commitut fills from comName, becomes the page URL only when it is
        // non-empty.
        if(!TextUtils.isEmpty(refPage)){
            UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(context.getContext(), Uri.parse(refPage));
        }
    }


}
