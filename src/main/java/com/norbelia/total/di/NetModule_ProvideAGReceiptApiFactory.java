/*
 * Supplies AGReceiptApi objects by asking the stored Retrofit provider for a Retrofit and giving
 * it to NetModule.INSTANCE.provideAGReceiptApi via the static helper.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGReceiptApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGReceiptApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGReceiptApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AGReceiptApi get() {
    return provideAGReceiptApi(retrofitProvider.get());
  }

  /**
   * Wraps the constructor; the provider passed here is stored without a null check and is the one
   * every later get() call reads.
   */
  public static NetModule_ProvideAGReceiptApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGReceiptApiFactory(retrofitProvider);
  }

  public static AGReceiptApi provideAGReceiptApi(Retrofit retrofit) {
    AGReceiptApi api = NetModule.INSTANCE.provideAGReceiptApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
