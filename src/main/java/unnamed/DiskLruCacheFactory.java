/*
 * Builder takes a cache size, 300 by default, and creates the factory. build() hands memory-cache
 * sources the NoOpCache and every other source one DiskLruCache that is created on first use and
 * kept in diskCache.
 */
package unnamed;

/**
 * 按数据来源提供 ResourceRequest 的工厂：来自内存缓存的数据使用 NoOpCache，
 * 其余情况共用一个按需创建的 DiskLruCache。
 */
public class DiskLruCacheFactory implements DiskCacheFactory {
   private final int diskCacheSize;
   private final boolean useMemoryCache;
   private DiskLruCache diskCache;
   private ResourceRequest getOrCreateDiskCache() {
      DiskLruCache cache = this.diskCache;

      // Created on the first non-memory request; later calls reuse it, so its size and memory flag
      // are fixed at construction.
      if (cache == null) {
         cache = new DiskLruCache(diskCacheSize, useMemoryCache);
         this.diskCache = cache;
      }
      return cache;
   }

   @Override
   public ResourceRequest build(DataSource2 dataSource, boolean decodedCacheOnly) {

      return dataSource == DataSource2.MEMORY_CACHE ? NoOpCache.get() : (ResourceRequest) this.getOrCreateDiskCache();
   }

   protected DiskLruCacheFactory(int diskCacheSize, boolean useMemoryCache) {
      this.diskCacheSize = diskCacheSize;
      this.useMemoryCache = useMemoryCache;
   }



   public static class Builder {

      private final int diskCacheSize;
      private boolean useMemoryCache;

      public Builder() {
         this(300);
      }

      public DiskLruCacheFactory build() {

         return new DiskLruCacheFactory(diskCacheSize, useMemoryCache);
      }

      public Builder(int diskCacheSize) {
         this.diskCacheSize = diskCacheSize;
      }
   }
}
