// Stand-in for the mini-app engine (outside code): what a loading screen shows of the app (its name and icon).
package com.alibaba.ariver.app.api;

public class EntryInfo {
    public String title;
    public String iconUrl;
}
