package lib.windmill.core.env.bundle.launcher;

/**
 * The failure of a launcher job: its code and message, and the server's own texts for it when the
 * app info gave them. The launcher turns it into the error page's texts.
 */
public class JobError extends LaunchErrorInfo {
    public String errorMessage;
    /**
     * When set, these replace the default title and the message.
     */
    public String errorInfo;
    public String errorSubInfo;
    public String errorLogo;
}
