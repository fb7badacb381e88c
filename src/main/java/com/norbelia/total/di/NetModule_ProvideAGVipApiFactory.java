/*
 * Supplies AGVipApi objects: get() resolves Retrofit, and the static provideAGVipApi obtains the
 * service from NetModule.INSTANCE and applies Preconditions.checkNotNullFromProvides.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGVipApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGVipApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGVipApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Calls retrofitProvider.get() before the module is consulted, so a failure there surfaces here
   * and no AGVipApi is built.
   */
  @Override
  public AGVipApi get() {
    return provideAGVipApi(retrofitProvider.get());
  }

  public static NetModule_ProvideAGVipApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGVipApiFactory(retrofitProvider);
  }

  public static AGVipApi provideAGVipApi(Retrofit retrofit) {
    AGVipApi api = NetModule.INSTANCE.provideAGVipApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
