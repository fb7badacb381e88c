/*
 * Supplies AGApi instances: get() takes a Retrofit from the injected provider and passes it to
 * provideAGApi, which obtains the service from NetModule.INSTANCE and runs it through
 * Preconditions.checkNotNullFromProvides before returning it.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Nothing is cached here; each call fetches Retrofit again and calls NetModule anew.
   */
  @Override
  public AGApi get() {
    return provideAGApi(retrofitProvider.get());
  }

  public static NetModule_ProvideAGApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGApiFactory(retrofitProvider);
  }

  public static AGApi provideAGApi(Retrofit retrofit) {
    AGApi api = NetModule.INSTANCE.provideAGApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
