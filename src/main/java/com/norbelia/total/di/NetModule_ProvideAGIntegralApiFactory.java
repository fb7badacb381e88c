/*
 * Supplies AGIntegralApi objects; the only state is the Retrofit provider, which is read on each
 * get() and never replaced after construction.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGIntegralApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGIntegralApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGIntegralApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AGIntegralApi get() {
    return provideAGIntegralApi(retrofitProvider.get());
  }

  public static NetModule_ProvideAGIntegralApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGIntegralApiFactory(retrofitProvider);
  }

  /**
   * Does the actual lookup through NetModule.INSTANCE and passes the result through
   * Preconditions.checkNotNullFromProvides before handing it back.
   */
  public static AGIntegralApi provideAGIntegralApi(Retrofit retrofit) {
    AGIntegralApi api = NetModule.INSTANCE.provideAGIntegralApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
