// Stand-in for the maker's resource manager (outside code): a request for the packages of a resource id.
package resource;

import java.util.ArrayList;

public class ResourceRequest {

    public final ArrayList<String> packages;
    public final String resourceId;

    public ResourceRequest(ArrayList<String> packages, String resourceId) {
        this.packages = packages;
        this.resourceId = resourceId;
    }
}
