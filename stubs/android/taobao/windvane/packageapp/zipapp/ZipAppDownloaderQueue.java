// Stand-in for the maker's hybrid web container (outside code): the download queue of offline page packages; there is no package server here.
package android.taobao.windvane.packageapp.zipapp;

public class ZipAppDownloaderQueue {

    private static final ZipAppDownloaderQueue INSTANCE = new ZipAppDownloaderQueue();
    private boolean appBackground;

    public static ZipAppDownloaderQueue getInstance() {
        return INSTANCE;
    }

    public void setAppBackground(boolean background) {
        appBackground = background;
    }
}
