package core.windmill.bundle.container.router.nav;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a mini app from the bottom of its stack to the top, by their paths.
 */
public class PageStack {
    public final List<String> paths = new ArrayList<>();

    /**
     * The given list is copied, not kept, so later changes to it don't show here; a null list
     * throws.
     */
    public PageStack(List<String> paths) {
        this.paths.addAll(paths);
    }

    @Override
    public String toString() {
        return paths.toString();
    }
}
