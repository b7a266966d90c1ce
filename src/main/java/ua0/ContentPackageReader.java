/*
 * Turns a filter package directory into a parsed FilterObject. It picks the first .json file in
 * sorted order and parses it with fastjson.
 */
package ua0;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautyfilter.FilterObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Reads downloaded content packages: readFilterDescription reads a filter
 * package's description, the first .json file of its directory.
 */
public class ContentPackageReader {
    public static Object readFilterDescription(File contentDir) throws IOException {
        File[] files = contentDir.listFiles((dir, name) -> name.endsWith(".json"));
        // listFiles gives null when the directory is missing or unreadable. Both that case and
        // having no match raise FileNotFoundException.
        if (files == null || files.length == 0) {
            throw new FileNotFoundException("no description in " + contentDir);
        }
        // Sorting by path name gives a stable choice when there are several .json files.
        Arrays.sort(files);
        String json = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(json, FilterObject.class);
    }
}
