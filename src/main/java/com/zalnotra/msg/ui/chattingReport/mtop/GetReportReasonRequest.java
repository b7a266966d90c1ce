/*
 * Describes the MTOP call that fetches report reasons. The API name and version are fixed, and the
 * encoding and session flags are on by default; setters can change all four. toRequestMap packs
 * them into a map with an empty JSON object as requestData.
 */
package com.zalnotra.msg.ui.chattingReport.mtop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetReportReasonRequest implements IMTOPDataObject {
        private String API_NAME = "mtop.global.ae.im.biz.seller.report.reason";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public String getVERSION() {
            return VERSION;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public void setAPI_NAME(String API_NAME) {
            this.API_NAME = API_NAME;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;
        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

        /**
         * Builds a new map on each call, so setter changes show up in the next map.
         */
        public Map<String, Object> toRequestMap() {
            Map<String, Object> request = new HashMap<>();
            request.put("apiVersion", VERSION);
            request.put("apiName", API_NAME);
            request.put("needEcode", NEED_ECODE);
            request.put("needSession", NEED_SESSION);
            // No parameters are added, so requestData holds an empty JSON object.
            JSONObject params = new JSONObject();
            String paramsStr = params.toJSONString(); //对象转为字符串
            request.put("requestData", paramsStr);
            return request;
        }
}
