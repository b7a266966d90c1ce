package lib.seller.app.base.middleware.storage.db;

/**
 * The app's shared database: its file name and the authority of the content provider serving it.
 */
public class DBConfig {
    /**
     * Changing the name opens a different database file, and the old data is not carried over.
     */
    public static final String DATABASE_NAME = "seller_center.db";
    public static final String AUTHORITY = "com.sc.lazada.db";
}
