/*
 * Appends timestamped lines to a log file in the app's internal files folder and creates the
 * folder on first use. The method is synchronized, so lines written from several threads in this
 * process do not interleave.
 */
package common.support.base.core.kit.output.file;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to logs/app.log in the app's files folder.
 */
public class FileLogger {

    public static final String DIR = "logs";
    public static final String FILE = "app.log";

    public static synchronized void write(String tag, String message) {
        // Until the context holder has been filled there is no files folder, and the message is
        // dropped.
        if (AppContextHolder.getContext() == null) {
            return;
        }
        File dir = new File(AppContextHolder.getContext().getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Locale.US keeps the digits ASCII under any default locale; tag "Net" with message "ok"
        // gives a line of the time, a space, then "Net: ok".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // true opens the file for appending; on a write failure the stack trace is printed and the
        // line is lost.
        try (FileWriter writer = new FileWriter(new File(dir, FILE), true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
