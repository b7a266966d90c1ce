/*
 * Describes the MTOP call that submits a chat report. It carries an API name, a version and
 * encoding and session flags, plus five report fields the caller sets. toRequestMap writes the
 * four call settings as top-level entries and serializes the five fields into a JSON string under
 * requestData. Fields the caller never sets stay null.
 */
package com.zalnotra.msg.ui.chattingReport.mtop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReportSubmitRequest implements IMTOPDataObject {
        private String API_NAME = "mtop.global.ae.im.biz.seller.report";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;

        /**
         * 举报描述
         */
        private String reportDesc = null;

        /**
         * 被举报的会话id
         */
        private String sessionViewId = null;

        /**
         * 举报人id
         */
        private String reportUserId = null;

        /**
         * 被举报人id
         */
        private String reportedUserId = null;

        /**
         * 举报类型id
         */
        private String reasonCategory = null;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public String getReasonCategory() {
            return reasonCategory;
        }

        public String getReportDesc() {
            return reportDesc;
        }

        public String getReportUserId() {
            return reportUserId;
        }

        public String getReportedUserId() {
            return reportedUserId;
        }

        public String getSessionViewId() {
            return sessionViewId;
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

        /**
         * Setters change the call settings on this object; toRequestMap reads the values current
         * at the time it is called.
         */
        public void setAPI_NAME(String API_NAME) {
            this.API_NAME = API_NAME;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;
        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;
        }

        public void setReasonCategory(String reasonCategory) {
            this.reasonCategory = reasonCategory;
        }

        public void setReportDesc(String reportDesc) {
            this.reportDesc = reportDesc;
        }

        public void setReportUserId(String reportUserId) {
            this.reportUserId = reportUserId;
        }

        public void setReportedUserId(String reportedUserId) {
            this.reportedUserId = reportedUserId;
        }

        public void setSessionViewId(String sessionViewId) {
            this.sessionViewId = sessionViewId;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

        /**
         * Creates a fresh map and JSON object on each call, so it reflects the setter values at
         * that moment.
         */
        public Map<String, Object> toRequestMap() {
            Map<String, Object> request = new HashMap<String, Object>();
            request.put("apiVersion", VERSION);
            request.put("apiName", API_NAME);
            request.put("needEcode", NEED_ECODE);
            request.put("needSession", NEED_SESSION);
            JSONObject params = new JSONObject();
            // fastjson leaves null entries out by default, so unset fields are omitted from
            // requestData rather than sent as null.
            params.put("reasonCategory", reasonCategory);
            params.put("reportDesc", reportDesc);
            params.put("reportUserId", reportUserId);
            params.put("reportedUserId", reportedUserId);
            params.put("sessionViewId", sessionViewId);
            // The report fields travel as one JSON string, not as nested map entries.
            String paramsStr = params.toJSONString(); //对象转为字符串
            request.put("requestData", paramsStr);
            return request;
        }
}
