/*
 * Supplies AGWeatherApi objects by resolving the stored Retrofit provider on demand and delegating
 * to NetModule.INSTANCE.provideAGWeatherApi.
 */
package com.norbelia.total.di;

import B.Preconditions;

import com.norbelia.total.interfacee.net.AGWeatherApi;

import d4.Provider;

import f5.Retrofit;

public final class NetModule_ProvideAGWeatherApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideAGWeatherApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AGWeatherApi get() {
    return provideAGWeatherApi(retrofitProvider.get());
  }

  public static NetModule_ProvideAGWeatherApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideAGWeatherApiFactory(retrofitProvider);
  }

  /**
   * Takes a ready Retrofit, so it can be called without going through the provider; the module's
   * value is passed through Preconditions.checkNotNullFromProvides and returned as is.
   */
  public static AGWeatherApi provideAGWeatherApi(Retrofit retrofit) {
    AGWeatherApi api = NetModule.INSTANCE.provideAGWeatherApi(retrofit);
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
