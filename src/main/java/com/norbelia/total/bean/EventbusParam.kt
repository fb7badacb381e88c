package com.norbelia.total.bean

/**
 * Holder of the EventBus event classes.
 */
class EventbusParam {
    /** Posted after the app language changes, so open activities recreate themselves. */
    class LanguageChanged
}
