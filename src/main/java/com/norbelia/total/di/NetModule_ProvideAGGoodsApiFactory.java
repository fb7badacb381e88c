/*
 * Supplies AGGoodsApi objects: get() resolves a Retrofit and delegates to provideAGGoodsApi, which
 * fetches the service from NetModule.INSTANCE.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGGoodsApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGGoodsApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGGoodsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AGGoodsApi get() {
    return provideAGGoodsApi(retrofitProvider.get());
  }

  public static NetModule_ProvideAGGoodsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGGoodsApiFactory(retrofitProvider);
  }

  /**
   * Returns the module's value unchanged once Preconditions.checkNotNullFromProvides has been
   * applied to it; callers can use this directly with their own Retrofit.
   */
  public static AGGoodsApi provideAGGoodsApi(Retrofit retrofit) {
    AGGoodsApi api = NetModule.INSTANCE.provideAGGoodsApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
