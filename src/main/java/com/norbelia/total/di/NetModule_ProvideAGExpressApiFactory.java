/*
 * Supplies AGExpressApi objects by combining a Retrofit provider that is read on demand with
 * NetModule.INSTANCE.provideAGExpressApi.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGExpressApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGExpressApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGExpressApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call resolves Retrofit again and repeats the module call, so whether callers share one
   * AGExpressApi depends on the provider and NetModule, not on this class.
   */
  @Override
  public AGExpressApi get() {
    return provideAGExpressApi(retrofitProvider.get());
  }

  public static NetModule_ProvideAGExpressApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGExpressApiFactory(retrofitProvider);
  }

  public static AGExpressApi provideAGExpressApi(Retrofit retrofit) {
    AGExpressApi api = NetModule.INSTANCE.provideAGExpressApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
