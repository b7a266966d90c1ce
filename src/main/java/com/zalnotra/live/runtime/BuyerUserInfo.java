/*
 * Holds a buyer's session and profile as a tree of plain Serializable beans: BuyerUserInfo pairs a
 * LoginSession (cookies, sid, expiry, user id) with a GlobalUserDTO (profile strings,
 * certification, creation and modification times, extension data). Every class in the tree exposes
 * public fields plus getters and setters that only read or assign them, so field access and bean
 * access always see the same value. Nothing validates, copies or converts data, and the leaf
 * values are Strings or lists, including numbers and flags, so any parsing is left to callers.
 * Because each nested type implements Serializable, the whole graph can go through Java
 * serialization as long as list elements are serializable too.
 */
package com.zalnotra.live.runtime;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so Java serialization computes one
 * from each class's shape; adding, removing or retyping a field makes previously serialized
 * instances fail to read back with InvalidClassException.
 */
public class BuyerUserInfo implements Serializable {
    /**
     * Either part may be null; nothing here requires both to be set, so callers must check before
     * dereferencing.
     */
    public GlobalUserDTO globalUserDTO;
    public LoginSession loginSession;

    /**
     * Returns the stored object itself, so changes made through it are seen by this BuyerUserInfo.
     */
    public GlobalUserDTO getGlobalUserDTO() {
        return globalUserDTO;
    }

    public LoginSession getLoginSession() {
        return loginSession;
    }

    /**
     * Stores the reference as given, without copying; later edits to the passed object show
     * through the getter.
     */
    public void setGlobalUserDTO(GlobalUserDTO globalUserDTO) {
        this.globalUserDTO = globalUserDTO;
    }

    public void setLoginSession(LoginSession loginSession) {
        this.loginSession = loginSession;
    }

    /**
     * Holds cookies both as plain strings in cookies and as CookieList entries in cookieList; no
     * code here derives one from the other, so setting one leaves the other untouched and the two
     * can disagree.
     */
    public static class LoginSession implements Serializable {
        public List<String> cookies;
        public List<CookieList> cookieList;
        /**
         * Kept as an unparsed String; nothing here turns it into a time, so any expiry check must
         * parse it first.
         */
        public String sessionExpiredTime;
        /**
         * Independent of GlobalUserDTO.userId; nothing keeps the two equal, so code reading one
         * should not assume it matches the other.
         */
        public String userId;
        /**
         * Held apart from the cookie data; nothing keeps it in step with any cookie value.
         */
        public String sid;

        /**
         * Returns the list itself rather than a copy, so adding to or removing from it alters this
         * session.
         */
        public List<String> getCookies() {
            return cookies;
        }

        public List<CookieList> getCookieList() {
            return cookieList;
        }

        public String getSessionExpiredTime() {
            return sessionExpiredTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getSid() {
            return sid;
        }

        /**
         * Keeps the caller's list instance; later changes the caller makes to it appear here, and
         * null is stored as is.
         */
        public void setCookies(List<String> cookies) {
            this.cookies = cookies;
        }

        public void setCookieList(List<CookieList> cookieList) {
            this.cookieList = cookieList;
        }

        public void setSessionExpiredTime(String sessionExpiredTime) {
            this.sessionExpiredTime = sessionExpiredTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        /**
         * One structured cookie; every attribute, including secure, httpOnly, maxAge and version,
         * is a String, so flags and numbers arrive as text and must be parsed by the caller.
         */
        public static class CookieList implements Serializable {
            public String path;

            public String name;

            public String secure;

            public String domain;

            /**
             * A String, so a value such as "3600" needs Integer.parseInt to become 3600; a null or
             * empty value throws NumberFormatException there.
             */
            public String maxAge;

            /**
             * Text rather than boolean; Boolean.parseBoolean maps anything but a case-insensitive
             * "true" to false, null included.
             */
            public String httpOnly;

            public String value;

            public String version;

            public String getPath() {
                return path;
            }

            public String getName() {
                return name;
            }

            public String getSecure() {
                return secure;
            }

            public String getDomain() {
                return domain;
            }

            public String getMaxAge() {
                return maxAge;
            }

            public String getHttpOnly() {
                return httpOnly;
            }

            public String getValue() {
                return value;
            }

            public String getVersion() {
                return version;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSecure(String secure) {
                this.secure = secure;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public void setMaxAge(String maxAge) {
                this.maxAge = maxAge;
            }

            public void setHttpOnly(String httpOnly) {
                this.httpOnly = httpOnly;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }

    /**
     * Profile record; besides its String fields it nests UserCertification, GmtModified, GmtCreate
     * and BizExt, each of which may be null independently of the others.
     */
    public static class GlobalUserDTO implements Serializable {
        public String userStatus;
        public String fullName;
        public String alipayUserId;
        public String userType;
        public String contactEmail;
        public String countryCode;
        public String email;
        public String havanaId;
        public String firstName;
        public String siteId;
        /**
         * Stored as a String, not a boolean, so its truth value depends on how the caller reads
         * the text.
         */
        public String hasPassword;
        public String userId;
        public String membershipStatus;
        public UserCertification userCertification;
        public String liveUpUser;
        public String adminUser;
        public String avatar;
        public GmtModified gmtModified;
        public GmtCreate gmtCreate;
        public BizExt bizExt;

        /**
         * Each getter here returns the stored field directly, so an unset field yields null rather
         * than a default.
         */
        public String getUserStatus() {
            return userStatus;
        }

        public String getFullName() {
            return fullName;
        }

        public String getAlipayUserId() {
            return alipayUserId;
        }

        public String getUserType() {
            return userType;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getEmail() {
            return email;
        }

        public String getHavanaId() {
            return havanaId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getSiteId() {
            return siteId;
        }

        public String getHasPassword() {
            return hasPassword;
        }

        public String getUserId() {
            return userId;
        }

        public String getMembershipStatus() {
            return membershipStatus;
        }

        public UserCertification getUserCertification() {
            return userCertification;
        }

        public String getLiveUpUser() {
            return liveUpUser;
        }

        public String getAdminUser() {
            return adminUser;
        }

        public String getAvatar() {
            return avatar;
        }

        public GmtModified getGmtModified() {
            return gmtModified;
        }

        public GmtCreate getGmtCreate() {
            return gmtCreate;
        }

        public BizExt getBizExt() {
            return bizExt;
        }

        /**
         * Setters assign without checks, so null, empty or repeated values overwrite silently, and
         * setting the same value twice changes nothing.
         */
        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setAlipayUserId(String alipayUserId) {
            this.alipayUserId = alipayUserId;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHavanaId(String havanaId) {
            this.havanaId = havanaId;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public void setHasPassword(String hasPassword) {
            this.hasPassword = hasPassword;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setMembershipStatus(String membershipStatus) {
            this.membershipStatus = membershipStatus;
        }

        public void setUserCertification(UserCertification userCertification) {
            this.userCertification = userCertification;
        }

        public void setLiveUpUser(String liveUpUser) {
            this.liveUpUser = liveUpUser;
        }

        public void setAdminUser(String adminUser) {
            this.adminUser = adminUser;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Nothing keeps gmtModified at or after gmtCreate; either can be set alone or left null.
         */
        public void setGmtModified(GmtModified gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setGmtCreate(GmtCreate gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setBizExt(BizExt bizExt) {
            this.bizExt = bizExt;
        }

        /**
         * Declares no fields, so an instance carries no data; it can only show, by being non-null,
         * that a value was set.
         */
        public static class UserCertification implements Serializable {

        }
        /**
         * GmtModified and GmtCreate declare the same fields, but each owns its nested types
         * (ChronologyX, ZoneX and OffsetX with RulesXXX and RulesXX here; Chronology, Zone and
         * Offset with RulesX and Rules in GmtCreate). Because these are distinct classes, a value
         * of one cannot be assigned to the other, and shared handling code must be written per
         * type or copy field by field.
         */
        public static class GmtModified implements Serializable {

            /**
             * Every time part is a separate String, not a number; an hour of "9" and a minute of
             * "5" must each be parsed and recombined by the caller.
             */
            public String hour;

            /**
             * offset and zone each carry a rules object of the same shape; nothing keeps their
             * contents consistent with each other.
             */
            public OffsetX offset;

            public ZoneX zone;

            public String minute;

            /**
             * month and monthValue are two separate Strings; nothing here ties them together or
             * checks that they agree.
             */
            public String month;

            public String monthValue;

            public String year;

            public String nano;

            public String dayOfYear;

            public String dayOfWeek;

            public ChronologyX chronology;

            public String second;

            public String dayOfMonth;

            /**
             * Returns the raw text; there is no range check, so a value outside 0 to 23 passes
             * through unchanged.
             */
            public String getHour() {
                return hour;
            }

            public OffsetX getOffset() {
                return offset;
            }

            public ZoneX getZone() {
                return zone;
            }

            public String getMinute() {
                return minute;
            }

            public String getMonth() {
                return month;
            }

            public String getMonthValue() {
                return monthValue;
            }

            public String getYear() {
                return year;
            }

            public String getNano() {
                return nano;
            }

            public String getDayOfYear() {
                return dayOfYear;
            }

            public String getDayOfWeek() {
                return dayOfWeek;
            }

            public ChronologyX getChronology() {
                return chronology;
            }

            public String getSecond() {
                return second;
            }

            public String getDayOfMonth() {
                return dayOfMonth;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            public void setOffset(OffsetX offset) {
                this.offset = offset;
            }

            public void setZone(ZoneX zone) {
                this.zone = zone;
            }

            public void setMinute(String minute) {
                this.minute = minute;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public void setMonthValue(String monthValue) {
                this.monthValue = monthValue;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public void setNano(String nano) {
                this.nano = nano;
            }

            public void setDayOfYear(String dayOfYear) {
                this.dayOfYear = dayOfYear;
            }

            public void setDayOfWeek(String dayOfWeek) {
                this.dayOfWeek = dayOfWeek;
            }

            public void setChronology(ChronologyX chronology) {
                this.chronology = chronology;
            }

            public void setSecond(String second) {
                this.second = second;
            }

            public void setDayOfMonth(String dayOfMonth) {
                this.dayOfMonth = dayOfMonth;
            }


            public static class ChronologyX implements Serializable {

                public String calendarType;

                public String id;

                public String getCalendarType() {
                    return calendarType;
                }

                public String getId() {
                    return id;
                }

                public void setCalendarType(String calendarType) {
                    this.calendarType = calendarType;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            /**
             * Pairs a zone id string with a rules object; nothing checks that the id and the rules
             * describe the same zone.
             */
            public static class ZoneX implements Serializable {

                public String id;

                public RulesXXX rules;

                public String getId() {
                    return id;
                }

                public RulesXXX getRules() {
                    return rules;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setRules(RulesXXX rules) {
                    this.rules = rules;
                }

                /**
                 * RulesXXX, RulesXX, RulesX and Rules have the same three fields, yet none can
                 * stand in for another where a field is typed as a different one.
                 */
                public static class RulesXXX implements Serializable {

                    public String fixedOffset;

                    /**
                     * List<?> leaves the element type open, so callers must check and cast each
                     * element before use. For Java serialization to succeed every element must
                     * itself be Serializable, and after reading back the elements are whatever
                     * objects were written.
                     */
                    public List<?> transitionRules;

                    public List<?> transitions;

                    public String getFixedOffset() {
                        return fixedOffset;
                    }

                    public List<?> getTransitionRules() {
                        return transitionRules;
                    }

                    public List<?> getTransitions() {
                        return transitions;
                    }

                    public void setFixedOffset(String fixedOffset) {
                        this.fixedOffset = fixedOffset;
                    }

                    public void setTransitionRules(List<?> transitionRules) {
                        this.transitionRules = transitionRules;
                    }

                    public void setTransitions(List<?> transitions) {
                        this.transitions = transitions;
                    }
                }
            }
            public static class OffsetX implements Serializable {

                public RulesXX rules;

                /**
                 * Text, so arithmetic needs parsing first; "-18000" parses with Integer.parseInt,
                 * while "1.5", null or an empty string throws NumberFormatException.
                 */
                public String totalSeconds;

                public String id;

                public RulesXX getRules() {
                    return rules;
                }

                public String getTotalSeconds() {
                    return totalSeconds;
                }

                public String getId() {
                    return id;
                }

                public void setRules(RulesXX rules) {
                    this.rules = rules;
                }

                public void setTotalSeconds(String totalSeconds) {
                    this.totalSeconds = totalSeconds;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public static class RulesXX implements Serializable {

                    public String fixedOffset;

                    public List<?> transitionRules;

                    public List<?> transitions;

                    public String getFixedOffset() {
                        return fixedOffset;
                    }

                    public List<?> getTransitionRules() {
                        return transitionRules;
                    }

                    public List<?> getTransitions() {
                        return transitions;
                    }

                    public void setFixedOffset(String fixedOffset) {
                        this.fixedOffset = fixedOffset;
                    }

                    public void setTransitionRules(List<?> transitionRules) {
                        this.transitionRules = transitionRules;
                    }

                    public void setTransitions(List<?> transitions) {
                        this.transitions = transitions;
                    }
                }
            }
        }

        /**
         * Same fields as GmtModified but built from its own nested types; see the note on
         * GmtModified for why values cannot be shared.
         */
        public static class GmtCreate implements Serializable {

            public String hour;

            public Offset offset;

            public Zone zone;

            public String minute;

            public String month;

            public String monthValue;

            public String year;

            public String nano;

            public String dayOfYear;

            public String dayOfWeek;

            public Chronology chronology;

            public String second;

            public String dayOfMonth;

            public String getHour() {
                return hour;
            }

            public Offset getOffset() {
                return offset;
            }

            public Zone getZone() {
                return zone;
            }

            public String getMinute() {
                return minute;
            }

            public String getMonth() {
                return month;
            }

            public String getMonthValue() {
                return monthValue;
            }

            public String getYear() {
                return year;
            }

            public String getNano() {
                return nano;
            }

            public String getDayOfYear() {
                return dayOfYear;
            }

            public String getDayOfWeek() {
                return dayOfWeek;
            }

            public Chronology getChronology() {
                return chronology;
            }

            public String getSecond() {
                return second;
            }

            public String getDayOfMonth() {
                return dayOfMonth;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            public void setOffset(Offset offset) {
                this.offset = offset;
            }

            public void setZone(Zone zone) {
                this.zone = zone;
            }

            public void setMinute(String minute) {
                this.minute = minute;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public void setMonthValue(String monthValue) {
                this.monthValue = monthValue;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public void setNano(String nano) {
                this.nano = nano;
            }

            public void setDayOfYear(String dayOfYear) {
                this.dayOfYear = dayOfYear;
            }

            public void setDayOfWeek(String dayOfWeek) {
                this.dayOfWeek = dayOfWeek;
            }

            public void setChronology(Chronology chronology) {
                this.chronology = chronology;
            }

            public void setSecond(String second) {
                this.second = second;
            }

            public void setDayOfMonth(String dayOfMonth) {
                this.dayOfMonth = dayOfMonth;
            }

            public static class Chronology implements Serializable {

                public String calendarType;

                public String id;

                public String getCalendarType() {
                    return calendarType;
                }

                public String getId() {
                    return id;
                }

                public void setCalendarType(String calendarType) {
                    this.calendarType = calendarType;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            public static class Zone implements Serializable {

                public String id;

                public RulesX rules;

                public String getId() {
                    return id;
                }

                public RulesX getRules() {
                    return rules;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setRules(RulesX rules) {
                    this.rules = rules;
                }

                public static class RulesX implements Serializable {

                    public String fixedOffset;

                    public List<?> transitionRules;

                    public List<?> transitions;

                    public String getFixedOffset() {
                        return fixedOffset;
                    }

                    public List<?> getTransitionRules() {
                        return transitionRules;
                    }

                    public List<?> getTransitions() {
                        return transitions;
                    }

                    public void setFixedOffset(String fixedOffset) {
                        this.fixedOffset = fixedOffset;
                    }

                    public void setTransitionRules(List<?> transitionRules) {
                        this.transitionRules = transitionRules;
                    }

                    public void setTransitions(List<?> transitions) {
                        this.transitions = transitions;
                    }
                }
            }

            public static class Offset implements Serializable {

                public Rules rules;

                public String totalSeconds;

                public String id;

                public Rules getRules() {
                    return rules;
                }

                public String getTotalSeconds() {
                    return totalSeconds;
                }

                public String getId() {
                    return id;
                }

                public void setRules(Rules rules) {
                    this.rules = rules;
                }

                public void setTotalSeconds(String totalSeconds) {
                    this.totalSeconds = totalSeconds;
                }

                public void setId(String id) {
                    this.id = id;
                }

                /**
                 * A value of Rules fits only Offset.rules; RulesX, RulesXX and RulesXXX are
                 * separate classes even though their fields match.
                 */
                public static class Rules implements Serializable {

                    public String fixedOffset;

                    public List<?> transitionRules;

                    public List<?> transitions;

                    public String getFixedOffset() {
                        return fixedOffset;
                    }

                    public List<?> getTransitionRules() {
                        return transitionRules;
                    }

                    public List<?> getTransitions() {
                        return transitions;
                    }

                    public void setFixedOffset(String fixedOffset) {
                        this.fixedOffset = fixedOffset;
                    }

                    public void setTransitionRules(List<?> transitionRules) {
                        this.transitionRules = transitionRules;
                    }

                    public void setTransitions(List<?> transitions) {
                        this.transitions = transitions;
                    }
                }
            }
        }

        /**
         * Like UserCertification, declares no fields, so this class has no place to keep any
         * extension data.
         */
        public static class BizExt implements Serializable {

        }
    }
}
