/*
 * Wires MainActivity to its generated component: constructing the class registers a
 * context-available listener, and that listener performs injection once. The component holder is
 * built lazily under a private lock and reused by injection, the view-model factory and the
 * lifecycle hooks. onCreate sets up saved-state handles through it, and onDestroy releases it.
 */
package com.norbelia.scanner.barcode.feature.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentHolder;
import unnamed.BaseAppActivity;
import unnamed.Casts;
import unnamed.GeneratedComponentHolder;
import unnamed.MainActivityInjector;
import unnamed.ViewModelFactoryProvider;

public abstract class BaseMainActivity extends BaseAppActivity implements GeneratedComponentHolder {
    private volatile ActivityComponentHolder componentManager;
    private boolean injected = false;
    private final Object componentManagerLock = new Object();

    BaseMainActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseMainActivity.this.inject();
            }
        });
    }

    private void initSavedStateHandleHolders() {
        componentManager().initSavedStateHandles();
    }

    public final ActivityComponentHolder componentManager() {
        // Fast path: after the first call this read alone returns the holder, with no locking.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    // Reached by only one thread at a time; it builds the holder once and
                    // publishes it through the volatile field.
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
        // Marked before injecting so a repeat call does nothing; the cast to MainActivity holds
        // only when this object is a MainActivity.
        this.injected = true;
        ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) Casts.cast(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initSavedStateHandleHolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release happens after the base class's onDestroy has completed.
        componentManager().release();
    }
}
