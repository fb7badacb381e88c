/*
 * Hooks ScanBarcodeFromFileActivity up to its generated component. When a context becomes
 * available, the listener added by the constructor runs inject(), which casts the component and
 * calls attachTo with this activity once. The component holder is created lazily and shared by
 * that step, the view-model factory, saved-state set-up in onCreate and release in onDestroy.
 */
package com.norbelia.scanner.barcode.feature.tabs.scan.file;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentHolder;
import unnamed.BaseAppActivity;
import unnamed.Casts;
import unnamed.GeneratedComponentHolder;
import unnamed.ScanFileCallback;
import unnamed.ViewModelFactoryProvider;

public abstract class BaseScanBarcodeFromFileActivity extends BaseAppActivity implements GeneratedComponentHolder {
    private volatile ActivityComponentHolder componentManager;
    private boolean injected = false;
    private final Object componentManagerLock = new Object();

    BaseScanBarcodeFromFileActivity() {
        // Registered at construction so the listener is in place before the activity receives its
        // context.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseScanBarcodeFromFileActivity.this.inject();
            }
        });
    }

    private void initSavedStateHandleHolders() {
        componentManager().initSavedStateHandles();
    }

    public final ActivityComponentHolder componentManager() {
        // Double-checked creation: the unlocked null test keeps later calls cheap, while the
        // locked re-test lets only one holder be created.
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
        // The flag is set before attachTo, so later calls return early; the component must
        // implement ScanFileCallback, and this object must be a ScanBarcodeFromFileActivity.
        this.injected = true;
        ((ScanFileCallback) generatedComponent()).attachTo((ScanBarcodeFromFileActivity) Casts.cast(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved-state handles are set up only after the base activity's own creation has finished.
        initSavedStateHandleHolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is released after super.onDestroy, so the base class finishes tearing down
        // before the component is let go.
        componentManager().release();
    }
}
