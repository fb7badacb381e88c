// Stand-in for XUpdate (relocated here as com.norbelia.total.xupdate; the library is not in the
// tree): only the members this code calls.
package com.norbelia.total.xupdate.logs;

public interface ILogger {
    void log(int priority, String tag, String message, Throwable t);
}
