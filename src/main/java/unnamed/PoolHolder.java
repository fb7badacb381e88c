/*
 * Base class that keeps one Pool and lets subclasses encode values through resolve. The
 * constructors fall back to the static defaultPool, and if that is null they create a
 * DefaultEncodePool and store it as the default for later holders.
 */
package unnamed;

/**
 * 是一个持有Pool的抽象类
 * 有两个构造函数，一个没有参数，使用默认的Pool
 * 另一个带有参数，可以指定一个Pool（为空时使用默认的Pool）
 */
public abstract class PoolHolder {

    private Pool pool; // 当前使用的Pool

    protected PoolHolder(Pool encodePool) {
        if (encodePool == null) // 如果encodePool为空，则使用默认的defaultPool
            encodePool = defaultPool;
        pool = encodePool; // 设置成员变量pool为encodePool
        if (encodePool == null) // 默认值也为空时，新建一个DefaultEncodePool并同时作为默认值
            pool = defaultPool = new DefaultEncodePool();
    }

    public Pool getPool() {
        return pool;
    }

    /**
     * 将任意类型的值交给当前的Pool编码
     * 并返回一个EncodedResult类型的结果
     */
    protected final EncodedResult resolve(Object value) throws EncodingException {
        // Any EncodingException from the pool reaches the caller uncaught.
        return pool.encode(value);
    }

    protected PoolHolder() {
        this(PoolHolder.defaultPool); //因为定义变量的时候defaultPool属于static的，所以可以直接按照名字引用
    }

    private static Pool defaultPool = DefaultEncodePool.INSTANCE;//默认使用DefaultEncodePool实例

}
