package com.umeng.union.component;

import androidx.core.content.FileProvider;

/**
 * Serves the SDK's downloaded files (res/xml/umeng_file_paths) to the package installer under the
 * authority "&lt;package&gt;.um_file_provider". A subclass of its own keeps it apart from the app's
 * FileProvider in the manifest.
 */
public class UMUnionFileProvider extends FileProvider {
}
