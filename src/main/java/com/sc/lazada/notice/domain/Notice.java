/*
 * A notice as both a list API result and a row of the local NOTICE table. The Table and Column
 * annotations map each public field to a snake_case column for the ORM. The getters and setters
 * read and write those same fields, so code using either path sees the same values. Times are
 * plain long values, and the open action is kept as raw JSON text.
 */
package com.sc.lazada.notice.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * One notice of a category, as the list API returns it and as the local database keeps it.
 */
@Table(value = "NOTICE")
public class Notice implements Serializable {
    /**
     * A fixed serialization version: if it changes, notices serialized under the old value no
     * longer deserialize into this class.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The column names are the stored schema, so renaming a value changes which column the field
     * is mapped to.
     */
    @Column(value = "notice_id")
    public long noticeId;
    @Column(value = "user_id")
    public long userId;
    @Column(value = "biz_id")
    public long bizId;
    @Column(value = "category_code")
    public String categoryCode;
    @Column(value = "title")
    public String title;
    @Column(value = "name")
    public String name;
    @Column(value = "icon")
    public String icon;
    @Column(value = "picture")
    public String picture;
    @Column(value = "notice_log")
    public String noticeLog;
    @Column(value = "extra_json")
    public String extraJson;
    /**
     * The creation time as a long; the list presenter keeps the smallest one shown as the cursor
     * for loading older pages.
     */
    @Column(value = "gmt_create")
    public long gmtCreate;
    @Column(value = "content")
    public String content;
    /**
     * The notice's open action as unparsed JSON text.
     */
    @Column(value = "protocol_json")
    public String protocolJson;

    public long getNoticeId() { return noticeId; }
    public void setNoticeId(long noticeId) { this.noticeId = noticeId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getBizId() { return bizId; }
    public void setBizId(long bizId) { this.bizId = bizId; }
    public String getCategoryCode() { return categoryCode; }
    public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getNoticeLog() { return noticeLog; }
    public void setNoticeLog(String noticeLog) { this.noticeLog = noticeLog; }
    public String getExtraJson() { return extraJson; }
    public void setExtraJson(String extraJson) { this.extraJson = extraJson; }
    public long getGmtCreate() { return gmtCreate; }
    public void setGmtCreate(long gmtCreate) { this.gmtCreate = gmtCreate; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getProtocolJson() { return protocolJson; }
    public void setProtocolJson(String protocolJson) { this.protocolJson = protocolJson; }
}
