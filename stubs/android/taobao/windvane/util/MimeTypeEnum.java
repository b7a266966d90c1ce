// Stand-in for the maker's hybrid web container (outside code): the mime types of the file extensions pages load.
package android.taobao.windvane.util;

public enum MimeTypeEnum {
    HTML("text/html"), HTM("text/html"), JS("application/javascript"), CSS("text/css"), JSON("application/json"),
    PNG("image/png"), JPG("image/jpeg"), JPEG("image/jpeg"), GIF("image/gif"), WEBP("image/webp"), SVG("image/svg+xml"),
    ICO("image/x-icon"), TTF("font/ttf"), WOFF("font/woff"), WOFF2("font/woff2");

    private final String mimeType;

    MimeTypeEnum(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
