/*
 * Exposes the String key returned by AGSplashViewModel_HiltModules.KeyModule.provide(), checked
 * with Preconditions.checkNotNullFromProvides, via both the instance get() and the static
 * provide().
 */
package com.norbelia.total.viewmodel;

import B.Preconditions;

import d4.Provider;

public final class AGSplashViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Always returns the single holder instance, created the first time this method runs, since the
   * factory carries no state.
   */
  public static AGSplashViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = AGSplashViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  private static final class InstanceHolder {
    private static final AGSplashViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AGSplashViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
