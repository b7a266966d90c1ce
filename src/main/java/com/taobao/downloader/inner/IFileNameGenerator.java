package com.taobao.downloader.inner;

/** The cache file name of a url. */
public interface IFileNameGenerator {
    String generate(String url);
}
