/*
 * Supplies AGContactApi objects: the Retrofit provider is stored at construction and only queried
 * inside get(), which routes through the static provideAGContactApi.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGContactApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGContactApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGContactApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AGContactApi get() {
    return provideAGContactApi(retrofitProvider.get());
  }

  public static NetModule_ProvideAGContactApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGContactApiFactory(retrofitProvider);
  }

  /**
   * Usable without a factory instance when a Retrofit is already at hand; the module result goes
   * through Preconditions.checkNotNullFromProvides before being returned.
   */
  public static AGContactApi provideAGContactApi(Retrofit retrofit) {
    AGContactApi api = NetModule.INSTANCE.provideAGContactApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
