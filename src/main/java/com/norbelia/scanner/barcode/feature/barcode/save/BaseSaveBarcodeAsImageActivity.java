/*
 * Injects SaveBarcodeAsImageActivity when its context becomes available, through a listener the
 * constructor adds. The holder for the generated component is made on first request and kept for
 * the lifetime of the activity. Injection, the default view-model factory, saved-state
 * initialisation in onCreate and release in onDestroy all go through that single holder.
 */
package com.norbelia.scanner.barcode.feature.barcode.save;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentHolder;
import unnamed.BaseAppActivity;
import unnamed.Casts;
import unnamed.GeneratedComponentHolder;
import unnamed.SaveBarcodeAsImageActivityInjector;
import unnamed.ViewModelFactoryProvider;

public abstract class BaseSaveBarcodeAsImageActivity extends BaseAppActivity implements GeneratedComponentHolder {
    private volatile ActivityComponentHolder componentManager;
    /**
     * Guards inject() so that the component injects this activity only the first time it is
     * called.
     */
    private boolean injected = false;
    private final Object componentManagerLock = new Object();

    BaseSaveBarcodeAsImageActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseSaveBarcodeAsImageActivity.this.inject();
            }
        });
    }

    private void initSavedStateHandleHolders() {
        componentManager().initSavedStateHandles();
    }

    public final ActivityComponentHolder componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ActivityComponentHolder createComponentManager() {
        return new ActivityComponentHolder(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the factory from the superclass instead of replacing it, so the returned factory
        // is built with the activity and that base factory as inputs.
        return ViewModelFactoryProvider.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((SaveBarcodeAsImageActivityInjector) generatedComponent()).injectSaveBarcodeAsImageActivity((SaveBarcodeAsImageActivity) Casts.cast(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Called after super.onCreate, which may already have asked for the holder;
        // componentManager() returns the same instance either way.
        initSavedStateHandleHolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the base class tears down first and the holder is
        // released last.
        componentManager().release();
    }
}
