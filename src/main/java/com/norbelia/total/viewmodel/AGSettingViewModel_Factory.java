/*
 * Creates AGSettingViewModel instances: get() pulls an AGRepository from the held provider and
 * passes it to newInstance, which calls the view model's constructor.
 */
package com.norbelia.total.viewmodel;

import com.norbelia.total.repository.AGRepository;

import d4.Provider;

public final class AGSettingViewModel_Factory implements Provider {
  private final Provider<AGRepository> mAGRepositoryProvider;

  public AGSettingViewModel_Factory(Provider<AGRepository> mAGRepositoryProvider) {
    this.mAGRepositoryProvider = mAGRepositoryProvider;
  }

  /**
   * A new AGSettingViewModel is constructed on every call; only the repository may be shared,
   * depending on what its provider returns.
   */
  @Override
  public AGSettingViewModel get() {
    return newInstance(mAGRepositoryProvider.get());
  }

  public static AGSettingViewModel_Factory create(Provider<AGRepository> mAGRepositoryProvider) {
    return new AGSettingViewModel_Factory(mAGRepositoryProvider);
  }

  public static AGSettingViewModel newInstance(AGRepository mAGRepository) {
    return new AGSettingViewModel(mAGRepository);
  }
}
