/*
 * Singleton coroutine scope, reached through INSTANCE, whose context is always
 * CoroutineContexts.DEFAULT.
 */
package unnamed;

public final class AppCoroutineScope implements CoroutineScope {

    public static final AppCoroutineScope INSTANCE = new AppCoroutineScope();

    private AppCoroutineScope(){}

    @Override
    public CoroutineContext getCoroutineContext(){
        return (CoroutineContexts.DEFAULT);
    }
}
