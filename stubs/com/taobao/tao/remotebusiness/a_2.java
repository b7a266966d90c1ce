// Stand-in for the maker's API gateway client (outside code, obfuscated name kept as callers use it): a call built from a
// request object (IMTOPDataObject: API_NAME, VERSION, NEED_ECODE, NEED_SESSION; its other fields are the params).
package com.taobao.tao.remotebusiness;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class a_2 extends MtopBusiness {
    private a_2(MtopRequest request) {
        super(Mtop.instance(null), request, null);
    }

    public static a_2 v1(IMTOPDataObject input) {
        MtopRequest request = new MtopRequest();
        JSONObject data = (JSONObject) JSON.toJSON(input);
        request.setApiName(String.valueOf(read(input, "API_NAME")));
        Object version = read(input, "VERSION");
        request.setVersion(version == null ? "1.0" : version.toString());
        request.setNeedEcode(Boolean.TRUE.equals(read(input, "NEED_ECODE")));
        request.setNeedSession(Boolean.TRUE.equals(read(input, "NEED_SESSION")));
        data.remove("API_NAME");
        data.remove("VERSION");
        data.remove("NEED_ECODE");
        data.remove("NEED_SESSION");
        request.setData(data.toJSONString());
        return new a_2(request);
    }

    private static Object read(Object input, String name) {
        for (Class<?> c = input.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(input);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public a_2 A1(MtopListener listener) {
        registerListener(listener);
        return this;
    }

    public void m1(int requestType, Class<?> clazz) {
        startRequest(requestType, clazz);
    }
}
