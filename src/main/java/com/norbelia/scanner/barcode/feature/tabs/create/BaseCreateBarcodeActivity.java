/*
 * Gives CreateBarcodeActivity its injection set-up. A listener added by the constructor calls
 * inject() as soon as a context exists. A single component holder, created on first demand, serves
 * the injector, the default view-model factory, saved-state handle set-up during onCreate and
 * release during onDestroy.
 */
package com.norbelia.scanner.barcode.feature.tabs.create;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentHolder;
import unnamed.BaseAppActivity;
import unnamed.Casts;
import unnamed.CreateBarcodeActivityInjector;
import unnamed.GeneratedComponentHolder;
import unnamed.ViewModelFactoryProvider;

public abstract class BaseCreateBarcodeActivity extends BaseAppActivity implements GeneratedComponentHolder {
    private volatile ActivityComponentHolder componentManager;
    private boolean injected = false;
    /**
     * Final and private, so only componentManager() synchronises on it and holder creation cannot
     * contend with other locks.
     */
    private final Object componentManagerLock = new Object();

    BaseCreateBarcodeActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Injection is deferred to this callback because the component cannot be used
                // before the activity has a context.
                BaseCreateBarcodeActivity.this.inject();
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
        // The holder is built around this activity; override to supply a different holder, which
        // componentManager() still creates once under its lock.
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
        // Set first so re-entry returns at once and this activity is injected only once; the cast
        // needs this object to be a CreateBarcodeActivity.
        this.injected = true;
        ((CreateBarcodeActivityInjector) generatedComponent()).injectCreateBarcodeActivity((CreateBarcodeActivity) Casts.cast(this));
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
