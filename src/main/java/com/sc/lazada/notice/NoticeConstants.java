package com.sc.lazada.notice;

/**
 * Names shared by the notice screens.
 */
public class NoticeConstants {
    /**
     * Same text as the list presenter's preferences name, which is declared separately; changing
     * one does not change the other.
     */
    public static final String NOTICE_LIST_PAGE = "notice_list";
}
