package c.w.d0.a;

import app.storage.orm.core.DaoOptions;

/**
 * The options of a steelorm database (the name its callers use for {@link DaoOptions}).
 */
public class h_2 extends DaoOptions {
}
