/*
 * Base activity that injects its dependencies once a context becomes available. The constructor
 * registers a listener that calls injectActivity. That method casts J() to ActivityInjector and
 * hands it this activity, where J() comes from an ActivityComponentManager built lazily, at most
 * once. The injected flag limits injection to a single run.
 */
package com.norbelia.total.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import th.b_2;
import th.d_2;

public abstract class Hilt_AGMoreFunctionActivity extends AGBaseActivity implements b_2 {

    /**
     * Volatile so a thread passing the unlocked null check sees a fully constructed manager.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    Hilt_AGMoreFunctionActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public final Object J() {
        return componentManager().J();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return rh.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (lock) {
                // Re-checked under the lock so two threads racing past the first check create only
                // one manager.
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectActivity() {
        // Set before injecting, so a second context callback skips injection.
        if (!injected) {
            injected = true;
            ((ActivityInjector) J()).injectAGMoreFunctionActivity((AGMoreFunctionActivity) d_2.a(this));
        }
    }

}
