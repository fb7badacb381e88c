/*
 * Supplies AGBottomApi objects by resolving a Retrofit from the held provider and delegating to
 * NetModule.INSTANCE.provideAGBottomApi.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGBottomApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGBottomApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGBottomApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AGBottomApi get() {
    return provideAGBottomApi(retrofitProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it keeps only the provider reference, so no
   * Retrofit is requested until get() runs.
   */
  public static NetModule_ProvideAGBottomApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGBottomApiFactory(retrofitProvider);
  }

  public static AGBottomApi provideAGBottomApi(Retrofit retrofit) {
    AGBottomApi api = NetModule.INSTANCE.provideAGBottomApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
