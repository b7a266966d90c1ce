// Stand-in for the mini-app engine's request client (outside code, obfuscated name kept as callers use it):
// one call's outcome: a_6 success, a the parsed data, a_5 / b_5 the error code and message, b the failure data.
package c.c.i.r.d.f;

public class b_2<R, E> {
    public boolean a_6;
    public R a;
    public String a_5;
    public String b_5;
    public E b;
}
