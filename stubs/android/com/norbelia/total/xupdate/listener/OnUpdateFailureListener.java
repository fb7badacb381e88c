// Stand-in for XUpdate (relocated here as com.norbelia.total.xupdate; the library is not in the
// tree): only the members this code calls.
package com.norbelia.total.xupdate.listener;

import com.norbelia.total.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
