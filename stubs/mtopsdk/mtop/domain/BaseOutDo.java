// Stand-in for the maker's API gateway client (outside code): base of the objects a response body is bound into (its "data").
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {
    public String api;
    public String v;
    public String[] ret;

    public abstract Object getData();
}
