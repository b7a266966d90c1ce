// Stand-in for an open-source list adapter library that no registry here serves: the adapter made for paged lists.
package com.zalnotra.live.slimadapter;

public class SlimAdapterEx extends SlimAdapter {
}
