// Stand-in for the messaging kit (outside code): one colour tag a seller can put on a conversation.
package com.taobao.message.common.inter.service.model.pdo;

public class ColorTagInfo {
    private final String tagId;
    private final String tagColor;
    private final int tagIconId;
    private final int checkIcon;
    private final int backgroundId;
    private boolean check;

    public ColorTagInfo(String tagId, String tagColor, int tagIconId, int checkIcon, int backgroundId) {
        this.tagId = tagId;
        this.tagColor = tagColor;
        this.tagIconId = tagIconId;
        this.checkIcon = checkIcon;
        this.backgroundId = backgroundId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagColor() {
        return tagColor;
    }

    public int getTagIconId() {
        return tagIconId;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorTagInfo && tagId.equals(((ColorTagInfo) o).tagId);
    }

    @Override
    public int hashCode() {
        return tagId.hashCode();
    }
}
