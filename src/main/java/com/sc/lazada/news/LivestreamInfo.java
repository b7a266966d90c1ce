/*
 * Holds a deserialized livestream query result: a result code, a total count and an array of Model
 * entries, each with nested cover, feature and stream details. Every nested type is Serializable,
 * so the whole result can be passed as one object. Model keeps its start and end times as strings
 * and converts them to Date only when getStartTime or getEndTime is first called, then reuses the
 * cached value.
 */
package com.sc.lazada.news;

import core.util.app.base.module.common.date.DateUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class LivestreamInfo implements Serializable{

    public ResultCode resultCode;
    public int totalCount;
    public Model[] model;

    public static class ResultCode implements Serializable{

        public int errorCode;
        public String info;
    }

    public static class Model implements Serializable{

        public long liveId;
        public long userId;
        public String userNick;
        public String uuid;
        public int channelId;
        public String startTime;
        public String endTime;
        /**
         * Cache for getStartTime. Once it is set, it is returned unchanged even if startTime is
         * reassigned later, and it is serialized along with the strings.
         */
        private Date startTimeDate;
        private Date endTimeDate;
        public String title;
        public String sysTags;
        public String bizCode;
        public String intro;
        public CoverUrlMap coverUrlMap;
        public Features features;
        public int roomType;
        public String roomStatus;
        public String location;
        public int praiseCount;
        public String gmtCreateTime;
        public String gmtModifyTime;
        public String haedPic;
        public int totalViewCount;
        public int onlineCount;
        public String appointmentTime;
        public String rotation;
        public String replayUrl;
        public int totalJoinCount;
        public boolean keepAlive;
        public StreamInfoList[] streamInfoList;

        // Parsed as a numeric timestamp first, falling back to a formatted date string
        public Date getStartTime(){
            // A numeric string such as "1000" is read as milliseconds since the epoch, giving one
            // second after it. A null or non-numeric value throws here and falls through to the
            // formatted parse.
            if (startTimeDate == null){

                try{
                    long star = Long.parseLong(startTime);
                    startTimeDate = new Date(star);
                }catch (Exception e){
                    try {
                        DateFormat df = DateUtils.getDateFormat("yyyyy-MM-dd HH:mm:ss");
                        // The formatted text is read as GMT+8 time, whatever the device's time
                        // zone.
                        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        startTimeDate = df.parse(startTime);
                    } catch(ParseException | NullPointerException p) {
                        // If the text cannot be parsed, or the parse throws a
                        // NullPointerException, the current time is used and cached, so later
                        // calls keep returning that same moment.
                        startTimeDate = new Date();
                        p.printStackTrace();
                    }
                }
            }
            return startTimeDate;
        }
        public Date getEndTime(){
            // Uses the same numeric-then-formatted fallback as getStartTime and caches the result
            // in endTimeDate; here the failed numeric parse is also logged.
            if (endTimeDate == null){
                try{
                    long end = Long.parseLong(endTime);
                    endTimeDate = new Date(end);
                }catch (Exception e){
                    e.printStackTrace();
                    try {
                        DateFormat df = DateUtils.getDateFormat("yyyyy-MM-dd HH:mm:ss");
                        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        endTimeDate = df.parse(endTime);
                    } catch(ParseException | NullPointerException p) {
                        // An unparseable or null endTime becomes the time of the first call, not
                        // an empty value.
                        endTimeDate = new Date();
                        p.printStackTrace();
                    }
                }
            }
            return endTimeDate;
        }
    }

    public static class CoverUrlMap implements Serializable{

        public String RATIO_16_9;
        public String RATIO_1_1;
    }

    public static class Features implements Serializable{

        public String app;
        public String supportAnchors;
        public String keepAlive;
        public String node;
        public String appointmentTime;
        public String appName;
        public String ip;
    }

    public static class StreamInfoList implements Serializable{

        public String liveUUID;
        public String status;
        public String liveUrlHls;
        public String inputStreamUrl;
        public int inputCodeLevel;
        public String liveUrl;
        public String playbackUrl;
        public String rotation;
        public ExtendProps extendProps;
    }

    public static class ExtendProps implements Serializable{
    }
}
