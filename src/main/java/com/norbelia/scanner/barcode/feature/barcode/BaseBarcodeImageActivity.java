/*
 * Prepares BarcodeImageActivity for injection by registering, at construction, a listener that
 * calls inject() once a context exists. One component holder per activity is built on demand and
 * then reused for the injector lookup, the view-model factory, saved-state handle setup after
 * creation and the final release on destroy.
 */
package com.norbelia.scanner.barcode.feature.barcode;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentHolder;
import unnamed.BarcodeImageActivityInjector;
import unnamed.BaseAppActivity;
import unnamed.Casts;
import unnamed.GeneratedComponentHolder;
import unnamed.ViewModelFactoryProvider;

public abstract class BaseBarcodeImageActivity extends BaseAppActivity implements GeneratedComponentHolder {
    private volatile ActivityComponentHolder componentManager;
    private boolean injected = false;
    private final Object componentManagerLock = new Object();

    BaseBarcodeImageActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseBarcodeImageActivity.this.inject();
            }
        });
    }

    private void initSavedStateHandleHolders() {
        componentManager().initSavedStateHandles();
    }

    public final ActivityComponentHolder componentManager() {
        // The first null check skips the lock once the holder exists, and the second, inside the
        // lock, stops two threads racing here from each building one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Subclasses may override this to supply another holder; componentManager() calls it only
     * while the field is still null under the lock.
     */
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
        this.injected = true;
        ((BarcodeImageActivityInjector) generatedComponent()).injectBarcodeImageActivity((BarcodeImageActivity) Casts.cast(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, so the holder prepares saved-state handles only once the base
        // activity has finished its own creation.
        initSavedStateHandleHolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the holder after the base class finishes destroying; a later componentManager()
        // call returns this same released holder, not a new one.
        componentManager().release();
    }
}
