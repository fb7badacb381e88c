// Stand-in for XUpdate's own FileProvider (relocated as com.norbelia.total.xupdate): a separate
// class so the manifest can declare the "<package>.updateFileProvider" authority beside the app's.
package com.norbelia.total.xupdate;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
