// Stand-in for the maker's file uploader SDK (outside code): what an uploader instance is set up with.
package com.uploader.export;

public interface IUploaderDependency {
}
