/*
 * Creates AGSplashViewModel instances from three repositories, each held behind its own provider
 * field. get() resolves all three and passes them to newInstance, which calls the constructor
 * directly. create() and the constructor only store the providers, so no repository is requested
 * until get() runs.
 */
package com.norbelia.total.viewmodel;

import com.norbelia.total.repository.AGIntegralRepository;
import com.norbelia.total.repository.AGRepository;
import com.norbelia.total.repository.AGVipRepository;

import d4.Provider;

public final class AGSplashViewModel_Factory implements Provider {
  private final Provider<AGRepository> mRepositoryProvider;

  private final Provider<AGVipRepository> mVipRepositoryProvider;

  private final Provider<AGIntegralRepository> mIntegralRepositoryProvider;

  public AGSplashViewModel_Factory(Provider<AGRepository> mRepositoryProvider,
      Provider<AGVipRepository> mVipRepositoryProvider,
      Provider<AGIntegralRepository> mIntegralRepositoryProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.mVipRepositoryProvider = mVipRepositoryProvider;
    this.mIntegralRepositoryProvider = mIntegralRepositoryProvider;
  }

  /**
   * Providers are resolved in argument order: AGRepository, then AGVipRepository, then
   * AGIntegralRepository; a new view model is built on every call.
   */
  @Override
  public AGSplashViewModel get() {
    return newInstance(mRepositoryProvider.get(), mVipRepositoryProvider.get(), mIntegralRepositoryProvider.get());
  }

  public static AGSplashViewModel_Factory create(
      Provider<AGRepository> mRepositoryProvider,
      Provider<AGVipRepository> mVipRepositoryProvider,
      Provider<AGIntegralRepository> mIntegralRepositoryProvider) {
    return new AGSplashViewModel_Factory(mRepositoryProvider, mVipRepositoryProvider, mIntegralRepositoryProvider);
  }

  /**
   * Lets callers that already hold the three repositories build the view model without going
   * through any provider.
   */
  public static AGSplashViewModel newInstance(AGRepository mRepository,
      AGVipRepository mVipRepository, AGIntegralRepository mIntegralRepository) {
    return new AGSplashViewModel(mRepository, mVipRepository, mIntegralRepository);
  }
}
