/*
 * Builds a plain-text share. Each with/set method stores one field and returns the same request
 * for chaining. share() turns the title, link and subject into an ACTION_SEND intent and opens it
 * in a chooser titled with panelTitle. Fields are read only when share() runs, so any setter
 * called before it still takes effect.
 */
package com.zalnotra.android.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The app's share request: collects what is shared (a web link with its title, subject and image) and hands it
 * to the system share sheet.
 */
public class ShareRequest {

    public interface IShareListener {
    }

    /**
     * The context the chooser is started from; its type decides whether a new-task flag is added.
     */
    private final Context context;
    private String panelTitle;
    private String activityId;
    private String webUrl;
    private String title;
    private String subject;
    private String imageUrl;
    private String bizData;
    private int bizCode;
    private IShareListener shareListener;

    /**
     * Private, so requests are only created through build.
     */
    private ShareRequest(Context context) {
        this.context = context;
    }

    public static ShareRequest build(Context context) {
        return new ShareRequest(context);
    }

    public ShareRequest withPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
        return this;
    }

    public ShareRequest withActivityId(String activityId) {
        this.activityId = activityId;
        return this;
    }

    public ShareRequest withWeb(String url) {
        this.webUrl = url;
        return this;
    }

    public ShareRequest withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareRequest withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareRequest withImage(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareRequest withBizCode(int bizCode) {
        this.bizCode = bizCode;
        return this;
    }

    public ShareRequest setBizData(String bizData) {
        this.bizData = bizData;
        return this;
    }

    public ShareRequest setShareListener(IShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    /**
     * Opens the share sheet with the title and the link as text ("title\nlink"); the subject, when set, is the
     * message subject.
     */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // With title T and link U the text is "T\nU". Without a title it is U alone, and if no
        // link is set either, the text is null.
        String text = TextUtils.isEmpty(title) ? webUrl : title + "\n" + webUrl;
        send.putExtra(Intent.EXTRA_TEXT, text);
        // When no subject is set, the title is used as the subject.
        send.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(subject) ? title : subject);
        Intent chooser = Intent.createChooser(send, panelTitle);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
