// Stand-in for the device's dex files under Robolectric (the host here): ARouter finds its route tables by listing the
// classes in the app's dex (dalvik.system.DexFile); here the app's classes, with its libraries', are the build's class folder.
package com.cybezo.stubhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

@Implements(value = DexFile.class, isInAndroidSdk = false)
public class DexFileShadow {
    private static final String MARK = "com/cybezo/BuildConfig.class";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        try {
            Path root = Paths.get(DexFileShadow.class.getClassLoader().getResource(MARK).toURI()).getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                List<String> names = files.map(p -> root.relativize(p).toString())
                        .filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                        .collect(Collectors.toList());
                return Collections.enumeration(names);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void close() {
    }
}
