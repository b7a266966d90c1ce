/*
 * Serializable data model for a livestream query result: an array of Model entries, a result code
 * and a total count. The nested classes mirror the JSON objects, so fastjson can fill them by
 * field name. Model keeps start and end times as raw strings and exposes lazily parsed Date
 * getters whose results are cached in private fields. Each getter first reads the string as epoch
 * milliseconds, then as a formatted time in GMT+8, and falls back to the current time when both
 * fail.
 */
package com.global.seller.center.livestream;

import core.util.app.base.module.common.date.DateUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class LivestreamInfo implements Serializable {
    public static class CoverUrlMap implements Serializable {
        public String RATIO_1_1;
        public String RATIO_16_9;
    }

    public static class Features implements Serializable {
        public String app;
        public String appName;
        public String supportAnchors;
        public String appointmentTime;
        public String node;
        public String keepAlive;
        public String ip;
    }

    public static class ExtendProps implements Serializable {
    }

    /**
     * One stream of a room; liveUrl is played in live mode and playbackUrl in video mode, and only
     * the first array entry is read by the activity.
     */
    public static class StreamInfoList implements Serializable {
        public String liveUUID;
        public String playbackUrl;
        public String status;
        public String inputStreamUrl;
        public String liveUrl;
        public String liveUrlHls;
        public String rotation;
        public int inputCodeLevel;
        public ExtendProps extendProps;
    }

    public static class Model implements Serializable {
        public String location;
        public String haedPic;
        public int roomType;
        public String bizCode;
        public CoverUrlMap coverUrlMap;
        public String rotation;
        public String replayUrl;
        public long userId;
        public String gmtModifyTime;
        public int channelId;
        public String gmtCreateTime;
        public Features features;
        /**
         * Compared against "Online" exactly before chat may be sent.
         */
        public String roomStatus;
        public String startTime;
        public String userNick;
        public String endTime;
        public String title;
        public int onlineCount;
        public int praiseCount;
        public String uuid;
        public boolean keepAlive;
        public String intro;
        public String sysTags;
        public StreamInfoList[] streamInfoList;
        public long liveId;
        public String appointmentTime;
        public int totalViewCount;
        public int totalJoinCount;

        /**
         * Caches for the Date getters; they are not transient, so they are serialized along with
         * the raw strings.
         */
        private Date startTimeDate;
        private Date endTimeDate;

        /**
         * A numeric string such as "123456" becomes new Date(123456); otherwise the string is
         * parsed with the formatter. A null string fails both parses and, like any unparsable
         * text, yields the current time, which is then cached so later calls return that same
         * moment.
         */
        public Date getStartTime() {
            if (startTimeDate == null) {
                try {
                    long startTimeInt = Long.parseLong(startTime);
                    startTimeDate = new Date(startTimeInt);
                } catch (Exception e) {
                    try {
                        DateFormat format = DateUtils.getDateFormat("yyyyy-MM-dd HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        startTimeDate = format.parse(startTime);
                    } catch (ParseException | NullPointerException e1) {
                        startTimeDate = new Date();
                        e1.printStackTrace();
                    }
                }
            }
            return startTimeDate;
        }

        /**
         * Works like getStartTime for endTime, except that the first parse failure is also
         * printed.
         */
        public Date getEndTime() {
            if (endTimeDate == null) {
                try {
                    long endTimeInt = Long.parseLong(endTime);
                    endTimeDate = new Date(endTimeInt);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        DateFormat format = DateUtils.getDateFormat("yyyyy-MM-dd HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        endTimeDate = format.parse(endTime);
                    } catch (ParseException | NullPointerException e1) {
                        endTimeDate = new Date();
                        e1.printStackTrace();
                    }
                }
            }
            return endTimeDate;
        }
    }

    public static class ResultCode implements Serializable {
        public int errorCode;
        public String info;
    }

    /**
     * Entries of the query result; the activity reads a single Model passed to it as JSON.
     */
    public Model[] model;
    public ResultCode resultCode;
    public int totalCount;
}
