/*
 * Stand-in for the outside library ren.yale.android.cachewebviewlib, which no registry here
 * serves: only the members WebManager calls.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>();

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public boolean isCacheExtension(String extension) {
        return extensions.contains(extension.toLowerCase());
    }
}
