/*
 * Holds a buyer's profile and login session as a tree of plain Serializable beans whose every
 * scalar, including flags, counts and date parts, is kept as a String. The only behavior is
 * getters and setters: each setter stores the reference it is given and each getter hands back
 * that same reference, so no copying, validation or parsing happens anywhere. LazLivePushSDKModule
 * passes an instance to fastjson's JSON.toJSON, which reads these getters, so a getter's name
 * minus "get" with its first letter lowered, such as getSessionExpiredTime to sessionExpiredTime,
 * becomes a key in the JSON a Weex page receives.
 */
package com.zalnotra.live.anchor.runtime;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the tree: there is no constructor beyond the implicit no-argument one, so both fields
 * start null and readers must null-check each part. No serialVersionUID is declared, so Java
 * serialization derives one from the class shape; adding, removing or retyping a field makes bytes
 * written earlier unreadable by the new class.
 */
public class BuyerUserInfo implements Serializable {

    /**
     * Profile half of the buyer; it is set independently of loginSession, so one may be present
     * while the other is null.
     */
    private GlobalUserDTO globalUserDTO;
    /**
     * Session half, holding cookies, the session identifier and an expiry string; nothing ties its
     * user to the one in globalUserDTO.
     */
    private LoginSession loginSession;

    /**
     * Returns the stored object itself, so changes a caller makes to the returned profile show up
     * in this holder and in any later JSON conversion of it.
     */
    public GlobalUserDTO getGlobalUserDTO() {
        return globalUserDTO;
    }

    public LoginSession getLoginSession() {
        return loginSession;
    }


    /**
     * Accepts null and overwrites any earlier profile wholesale, without merging fields from it.
     */
    public void setGlobalUserDTO(GlobalUserDTO globalUserDTO) {
        this.globalUserDTO = globalUserDTO;
    }

    /**
     * Same contract as setGlobalUserDTO: the passed session replaces the old one entirely, and
     * null clears it.
     */
    public void setLoginSession(LoginSession loginSession) {
        this.loginSession = loginSession;
    }


    /**
     * Being a static nested class it holds no reference to an enclosing BuyerUserInfo, so it can
     * be built and serialized on its own.
     */
    public static class LoginSession implements Serializable {
        /**
         * Structured cookies, one CookieList element per cookie, kept alongside the plain string
         * list below; nothing keeps the two lists consistent, so code that updates one must update
         * the other itself.
         */
        private List<CookieList> cookieList;
        /**
         * Cookies as raw strings; the class neither parses them nor derives them from cookieList.
         */
        private List<String> cookies;
        /**
         * Expiry kept as text with no format enforced here; whoever compares it with a clock must
         * parse it and handle null or malformed values.
         */
        private String sessionExpiredTime;
        private String sid;
        /**
         * A separate copy from GlobalUserDTO.userId; the two can disagree because no code links
         * them.
         */
        private String userId;

        /**
         * Hands out the live list: adding or removing cookies through it alters this session, and
         * null is returned if no list was set rather than an empty list.
         */
        public List<CookieList> getCookieList() {
            return cookieList;
        }

        public List<String> getCookies() {
            return cookies;
        }

        public String getSessionExpiredTime() {
            return sessionExpiredTime;
        }

        public String getSid() {
            return sid;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Keeps the caller's list reference, so the caller and this session share one list and
         * later edits to it are seen here. For Java serialization to succeed the list
         * implementation must itself be serializable, as ArrayList is.
         */
        public void setCookieList(List<CookieList> cookieList) {
            this.cookieList = cookieList;
        }

        public void setCookies(List<String> cookies) {
            this.cookies = cookies;
        }

        public void setSessionExpiredTime(String sessionExpiredTime) {
            this.sessionExpiredTime = sessionExpiredTime;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * One instance carries the attributes of a single cookie; LoginSession.cookieList holds
         * many of them.
         */
        public static class CookieList implements Serializable {
            private String domain;
            /**
             * httpOnly and secure are text, not booleans, so whatever the source supplied is kept
             * verbatim and each reader decides how to interpret it.
             */
            private String httpOnly;
            /**
             * maxAge is also text; turning it into a number, and handling a missing or non-numeric
             * value, is left to the reader.
             */
            private String maxAge;
            private String name;
            private String path;
            private String secure;
            private String value;
            private String version;

            public String getDomain() {
                return domain;
            }

            public String getHttpOnly() {
                return httpOnly;
            }

            public String getMaxAge() {
                return maxAge;
            }

            public String getName() {
                return name;
            }

            public String getPath() {
                return path;
            }

            public String getSecure() {
                return secure;
            }

            public String getValue() {
                return value;
            }

            public String getVersion() {
                return version;
            }

            /**
             * Setters store values unchanged, so an empty string and null stay distinct.
             */
            public void setDomain(String domain) {
                this.domain = domain;
            }

            public void setHttpOnly(String httpOnly) {
                this.httpOnly = httpOnly;
            }

            public void setMaxAge(String maxAge) {
                this.maxAge = maxAge;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setSecure(String secure) {
                this.secure = secure;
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
     * Profile bean; fields that read as flags or identifiers are Strings, and the two timestamps
     * are nested objects broken into parts rather than single values.
     */
    public static class GlobalUserDTO implements Serializable {
        /**
         * adminUser, hasPassword and liveUpUser are String flags: the class stores whatever text
         * it is given and interprets none of it.
         */
        private String adminUser;
        private String alipayUserId;
        private String avatar;
        private BizExt bizExt;
        private String contactEmail;
        private String countryCode;
        private String email;
        private String firstName;
        private String fullName;
        /**
         * Creation time split into separate String parts rather than held as one java.time value,
         * so no part is checked against another.
         */
        private GmtCreate gmtCreate;
        /**
         * Modification time uses a nested type with the same shape as gmtCreate's, but the types
         * are distinct, so a GmtCreate cannot be stored here.
         */
        private GmtModified gmtModified;
        private String hasPassword;
        private String havanaId;
        private String liveUpUser;
        private String membershipStatus;
        private String siteId;
        private UserCertification userCertification;
        private String userId;
        private String userStatus;
        private String userType;

        public String getAdminUser() {
            return adminUser;
        }

        public String getAlipayUserId() {
            return alipayUserId;
        }

        public String getAvatar() {
            return avatar;
        }

        public BizExt getBizExt() {
            return bizExt;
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

        public String getFirstName() {
            return firstName;
        }

        public String getFullName() {
            return fullName;
        }

        /**
         * Returns the nested creation-time object; its parts must be read one by one, since no
         * method here recombines them.
         */
        public GmtCreate getGmtCreate() {
            return gmtCreate;
        }

        public GmtModified getGmtModified() {
            return gmtModified;
        }

        public String getHasPassword() {
            return hasPassword;
        }

        public String getHavanaId() {
            return havanaId;
        }

        public String getLiveUpUser() {
            return liveUpUser;
        }

        public String getMembershipStatus() {
            return membershipStatus;
        }

        public String getSiteId() {
            return siteId;
        }

        public UserCertification getUserCertification() {
            return userCertification;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserStatus() {
            return userStatus;
        }

        public String getUserType() {
            return userType;
        }


        /**
         * Each setter overwrites one field with no cross-field checks, so, for example, email and
         * contactEmail can hold different values.
         */
        public void setAdminUser(String adminUser) {
            this.adminUser = adminUser;
        }

        public void setAlipayUserId(String alipayUserId) {
            this.alipayUserId = alipayUserId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBizExt(BizExt bizExt) {
            this.bizExt = bizExt;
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

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        /**
         * The passed object is stored as-is, so later edits to its parts through any other
         * reference change this profile's creation time too.
         */
        public void setGmtCreate(GmtCreate gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setGmtModified(GmtModified gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setHasPassword(String hasPassword) {
            this.hasPassword = hasPassword;
        }

        public void setHavanaId(String havanaId) {
            this.havanaId = havanaId;
        }

        public void setLiveUpUser(String liveUpUser) {
            this.liveUpUser = liveUpUser;
        }

        public void setMembershipStatus(String membershipStatus) {
            this.membershipStatus = membershipStatus;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public void setUserCertification(UserCertification userCertification) {
            this.userCertification = userCertification;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        /**
         * Modification timestamp as separate String parts; numeric parts such as year, dayOfYear
         * and nano stay text, so ordering two timestamps means parsing each part first, because
         * comparing the strings directly puts "9" after "10".
         */
        public static class GmtModified implements Serializable {
            private ChronologyX chronology;
            /**
             * dayOfMonth, dayOfWeek and dayOfYear sit side by side; nothing derives one from
             * another, so a changed date needs all three set.
             */
            private String dayOfMonth;
            private String dayOfWeek;
            private String dayOfYear;
            private String hour;
            private String minute;
            /**
             * month and monthValue are both stored as independent strings and can disagree if only
             * one is updated.
             */
            private String month;
            private String monthValue;
            /**
             * The sub-second part as text, with no range check.
             */
            private String nano;
            /**
             * offset and zone are separate objects, each with its own rules, and nothing checks
             * that they agree.
             */
            private OffsetX offset;
            private String second;
            private String year;
            private ZoneX zone;

            public ChronologyX getChronology() {
                return chronology;
            }

            public String getDayOfMonth() {
                return dayOfMonth;
            }

            public String getDayOfWeek() {
                return dayOfWeek;
            }

            public String getDayOfYear() {
                return dayOfYear;
            }

            public String getHour() {
                return hour;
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

            public String getNano() {
                return nano;
            }

            public OffsetX getOffset() {
                return offset;
            }

            public String getSecond() {
                return second;
            }

            public String getYear() {
                return year;
            }

            public ZoneX getZone() {
                return zone;
            }

            /**
             * Part setters are independent: setting hour alone leaves minute, second and nano at
             * their previous values, which can yield a time no source ever held.
             */
            public void setChronology(ChronologyX chronology) {
                this.chronology = chronology;
            }

            public void setDayOfMonth(String dayOfMonth) {
                this.dayOfMonth = dayOfMonth;
            }

            public void setDayOfWeek(String dayOfWeek) {
                this.dayOfWeek = dayOfWeek;
            }

            public void setDayOfYear(String dayOfYear) {
                this.dayOfYear = dayOfYear;
            }

            public void setHour(String hour) {
                this.hour = hour;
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

            public void setNano(String nano) {
                this.nano = nano;
            }

            public void setOffset(OffsetX offset) {
                this.offset = offset;
            }

            public void setSecond(String second) {
                this.second = second;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public void setZone(ZoneX zone) {
                this.zone = zone;
            }

            /**
             * Calendar-system descriptor whose id and calendar type are both plain text.
             */
            public static class ChronologyX implements Serializable {
                private String calendarType;
                private String id;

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
             * id and totalSeconds are separate strings; neither is computed from the other, so
             * updating the offset means setting both.
             */
            public static class OffsetX implements Serializable {
                private String id;
                private RulesXX rules;
                private String totalSeconds;

                public String getId() {
                    return id;
                }

                public RulesXX getRules() {
                    return rules;
                }

                public String getTotalSeconds() {
                    return totalSeconds;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setRules(RulesXX rules) {
                    this.rules = rules;
                }

                public void setTotalSeconds(String totalSeconds) {
                    this.totalSeconds = totalSeconds;
                }

                /**
                 * Rule holder whose lists are typed List<?>, so elements come back as Object and
                 * must be cast by the reader, while the setters accept a list of any element type.
                 */
                public static class RulesXX implements Serializable {
                    /**
                     * fixedOffset is text rather than a boolean.
                     */
                    private String fixedOffset;
                    /**
                     * Elements of unknown type: for Java serialization to work every element must
                     * be serializable, otherwise writing the enclosing object fails with
                     * NotSerializableException.
                     */
                    private List<?> transitionRules;
                    private List<?> transitions;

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

            /**
             * Zone with an id and its own rules object; its rules type is separate from the
             * offset's, though both carry the same three fields.
             */
            public static class ZoneX implements Serializable {
                private String id;
                private RulesXXX rules;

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
                 * Same fields as RulesXX but a distinct class, so one instance cannot be stored in
                 * both an offset and a zone.
                 */
                public static class RulesXXX implements Serializable {
                    private String fixedOffset;
                    private List<?> transitionRules;
                    private List<?> transitions;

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
         * Creation timestamp, shaped exactly like GmtModified yet built from its own nested
         * classes; a change to one shape is not carried to the other, so keeping the two JSON
         * forms alike means editing both.
         */
        public static class GmtCreate implements Serializable {
            private Chronology chronology;
            private String dayOfMonth;
            private String dayOfWeek;
            private String dayOfYear;
            private String hour;
            private String minute;
            private String month;
            private String monthValue;
            private String nano;
            private Offset offset;
            private String second;
            private String year;
            /**
             * zone, like offset and chronology, is a nested object whose own fields may be null
             * even when the reference itself is set.
             */
            private Zone zone;

            public Chronology getChronology() {
                return chronology;
            }

            public String getDayOfMonth() {
                return dayOfMonth;
            }

            public String getDayOfWeek() {
                return dayOfWeek;
            }

            public String getDayOfYear() {
                return dayOfYear;
            }

            public String getHour() {
                return hour;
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

            public String getNano() {
                return nano;
            }

            public Offset getOffset() {
                return offset;
            }

            public String getSecond() {
                return second;
            }

            public String getYear() {
                return year;
            }

            public Zone getZone() {
                return zone;
            }

            /**
             * Each setter replaces a single part; nothing recomputes dayOfWeek or dayOfYear when
             * dayOfMonth, month or year change.
             */
            public void setChronology(Chronology chronology) {
                this.chronology = chronology;
            }

            public void setDayOfMonth(String dayOfMonth) {
                this.dayOfMonth = dayOfMonth;
            }

            public void setDayOfWeek(String dayOfWeek) {
                this.dayOfWeek = dayOfWeek;
            }

            public void setDayOfYear(String dayOfYear) {
                this.dayOfYear = dayOfYear;
            }

            public void setHour(String hour) {
                this.hour = hour;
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

            public void setNano(String nano) {
                this.nano = nano;
            }

            public void setOffset(Offset offset) {
                this.offset = offset;
            }

            public void setSecond(String second) {
                this.second = second;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public void setZone(Zone zone) {
                this.zone = zone;
            }


            /**
             * Chronology for the creation time, kept apart from ChronologyX though both hold an id
             * and a calendar type.
             */
            public static class Chronology implements Serializable {
                private String calendarType;
                private String id;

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
             * Offset for the creation time; id, rules and totalSeconds are set one by one and may
             * be partly null.
             */
            public static class Offset implements Serializable {
                private String id;
                private Rules rules;
                private String totalSeconds;

                public String getId() {
                    return id;
                }

                public Rules getRules() {
                    return rules;
                }

                public String getTotalSeconds() {
                    return totalSeconds;
                }


                public void setId(String id) {
                    this.id = id;
                }

                public void setRules(Rules rules) {
                    this.rules = rules;
                }

                public void setTotalSeconds(String totalSeconds) {
                    this.totalSeconds = totalSeconds;
                }


                /**
                 * Rules of the creation offset; because the lists are List<?>, code holding them
                 * through the getters cannot add any element except null.
                 */
                public static class Rules implements Serializable {
                    private String fixedOffset;
                    private List<?> transitionRules;
                    private List<?> transitions;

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


            /**
             * Creation-time zone; id is text and rules a RulesX, each nullable.
             */
            public static class Zone implements Serializable {
                private String id;
                private RulesX rules;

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

                /**
                 * Same three fields as Rules, RulesXX and RulesXXX, yet the four are unrelated
                 * types, so code handling rules generically has to treat each one separately.
                 */
                public static class RulesX implements Serializable {
                    private String fixedOffset;
                    private List<?> transitionRules;
                    private List<?> transitions;

                    public String getFixedOffset() {
                        return fixedOffset;
                    }

                    public List<?> getTransitionRules() {
                        return transitionRules;
                    }

                    public List<?> getTransitions() {
                        return transitions;
                    }

                    /**
                     * Stores the given list, including null, which the getter then returns
                     * unchanged.
                     */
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
         * Declares no fields, so every instance is equivalent and only whether the reference is
         * null tells a reader anything.
         */
        public static class BizExt implements Serializable {
        }

        /**
         * Also field-less; adding fields here changes this class's derived serialization identity,
         * as with every class in this tree.
         */
        public static class UserCertification implements Serializable {
        }

    }
}
