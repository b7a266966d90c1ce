// Stand-in for the maker's API gateway client (outside code, obfuscated name kept as callers use it): the login context a
// login adapter hands the client.
package c.v.a0.d.f;

public class a_2 {
    /** session id */
    public String a;
    /** user id */
    public String b;
    /** nick */
    public String c;
}
