/*
 * Exposes the String key from AGSettingViewModel_HiltModules.KeyModule.provide(), after
 * Preconditions.checkNotNullFromProvides, through both an instance get() and the static provide().
 */
package com.norbelia.total.viewmodel;

import B.Preconditions;

import d4.Provider;

public final class AGSettingViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static AGSettingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = AGSettingViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  /**
   * Holder class: INSTANCE is created when create() first touches this class, and one stateless
   * instance serves every caller.
   */
  private static final class InstanceHolder {
    private static final AGSettingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AGSettingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
