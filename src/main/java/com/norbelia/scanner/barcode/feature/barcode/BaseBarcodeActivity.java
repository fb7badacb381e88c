/*
 * Sets up dependency injection for BarcodeActivity: the constructor registers a listener so that,
 * once the activity has a context, inject() passes this instance to the component's injector. The
 * component holder is created lazily on first use and is shared by injection, the view-model
 * factory, saved-state setup in onCreate and release in onDestroy.
 */
package com.norbelia.scanner.barcode.feature.barcode;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentHolder;
import unnamed.BarcodeActivityInjector;
import unnamed.BaseAppActivity;
import unnamed.Casts;
import unnamed.GeneratedComponentHolder;
import unnamed.ViewModelFactoryProvider;

public abstract class BaseBarcodeActivity extends BaseAppActivity implements GeneratedComponentHolder {
    /**
     * Volatile so that the double-checked creation in componentManager() gives any thread that
     * reads it without the lock a fully built holder.
     */
    private volatile ActivityComponentHolder componentManager;
    private boolean injected = false;
    private final Object componentManagerLock = new Object();

    /**
     * Package-private, so only classes in this package can extend it; the listener is registered
     * here so it exists before any context arrives.
     */
    BaseBarcodeActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseBarcodeActivity.this.inject();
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
        return ViewModelFactoryProvider.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (this.injected) {
            return;
        }
        // The flag is set before the injector call, so a repeated context-available callback
        // returns early and members are injected at most once; the cast requires this object to
        // actually be a BarcodeActivity.
        this.injected = true;
        ((BarcodeActivityInjector) generatedComponent()).injectBarcodeActivity((BarcodeActivity) Casts.cast(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initSavedStateHandleHolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        componentManager().release();
    }
}
