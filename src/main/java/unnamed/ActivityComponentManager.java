/*
 * Lazily builds a retained component and keeps it in a ViewModel held by the owning activity's
 * ViewModelStore, so later lookups through that store find the same component. generatedComponent
 * creates it once through createComponent, which asks a ViewModelProvider for ComponentViewModel.
 * The provider's factory runs only when the store has no such ViewModel yet. It builds the
 * component from the builder entry point found on the context, plus a SavedStateHandleHolder made
 * from the creation extras. When the ViewModel is cleared, it tells the component's retained
 * lifecycle to dispatch its cleared callbacks.
 */
package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

final class ActivityComponentManager implements GeneratedComponentManager {
  private final Object lock = new Object();
  private final ViewModelStoreOwner owner;
  private final Context context;
  /**
   * Volatile so that a thread taking the unlocked fast path sees a fully built component and not a
   * partly published reference.
   */
  private volatile RetainedComponent component;

  protected ActivityComponentManager(ComponentActivity owner) {
    this.owner = owner;
    this.context = owner;
  }
  /** Entry point that exposes the builder of the retained component. */
  public interface ComponentBuilderEntryPoint {
    RetainedComponentBuilder getComponentBuilder();
  }

  /**
   * Lazily creates the retained component; double-checked under the lock.
   */
  @Override
  public RetainedComponent generatedComponent() {
    if (component == null) {
      synchronized (lock) {
        // Checked again under the lock so that two threads that both passed the first check don't
        // each call createComponent.
        if (component == null) {
          component = createComponent();
        }
      }
    }
    return component;
  }

  /** Entry point that exposes the retained lifecycle of a component. */
  public interface RetainedEntryPoint {
    RetainedLifecycle getRetainedComponent();
  }

  /**
   * A new provider is made on each call, but get returns the ComponentViewModel already in the
   * owner's store, so the factory and the component builder run only once per store.
   */
  protected RetainedComponent createComponent() {
    return createViewModelProvider(owner, context)
        .get(ComponentViewModel.class)
        .getComponent();
  }

  private ViewModelProvider createViewModelProvider(
      ViewModelStoreOwner owner, Context context) {
    return new ViewModelProvider(
        owner,
        new ViewModelProvider.Factory() {
          @Override
          @SuppressWarnings("unchecked")
          public <T extends ViewModel> T create(Class<T> modelClass,
              CreationExtras extras) {
            // The same holder goes into the component builder and into the ViewModel, so
            // getSavedStateHandle returns the holder the component was built with.
            SavedStateHandleHolder handle = new SavedStateHandleHolder(extras);
            return (T) new ComponentViewModel(
                ((ComponentBuilderEntryPoint) ContextEntryPoints.get(context,
                    ComponentBuilderEntryPoint.class))
                    .getComponentBuilder()
                    .savedStateHandleHolder(handle)
                    .build(), handle);
          }
        });
  }

  /**
   * Goes through the same ViewModel lookup, so if it is called before generatedComponent it
   * creates the ViewModel and the component early.
   */
  public SavedStateHandleHolder getSavedStateHandle() {
    return createViewModelProvider(owner, context)
        .get(ComponentViewModel.class)
        .getHandle();
  }

  abstract static class RetainedModule {
    static RetainedLifecycle createRetainedComponent() {
      // Each call returns a new RetainedLifecycleImpl instance.
      return new RetainedLifecycleImpl();
    }
  }
  /**
   * Holds the component in a ViewModel of the owner and clears its retained lifecycle in
   * ViewModel#onCleared().
   */
  static final class ComponentViewModel extends ViewModel {
    private final RetainedComponent component;
    private final SavedStateHandleHolder handle;

    ComponentViewModel(RetainedComponent component, SavedStateHandleHolder handle) {
      this.component = component;
      this.handle = handle;
    }

    RetainedComponent getComponent() {
      return component;
    }

    SavedStateHandleHolder getHandle() {
      return handle;
    }

    @Override
    protected void onCleared() {
      // The cast below succeeds only for a RetainedLifecycleImpl, the type that
      // RetainedModule.createRetainedComponent returns; any other implementation throws
      // ClassCastException.
      super.onCleared();
      ((RetainedLifecycleImpl) ((RetainedEntryPoint) ComponentEntryPoints.get(component,
          RetainedEntryPoint.class))
              .getRetainedComponent()).dispatchOnCleared();
    }
  }
}
