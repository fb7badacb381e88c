package unnamed

/** Fails a ViewBinding whose layout lacks a required view, as generated bindings do. */
object ErrorReporter {
    @JvmStatic
    fun report(message: String): Nothing = throw NullPointerException(message)
}
