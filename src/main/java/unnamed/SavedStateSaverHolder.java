/*
 * Groups a SavedStateHandle, a Compose Saver and a state-producing function as public final fields
 * for StateHolder users; it has no behavior of its own.
 */
package unnamed;

import androidx.compose.runtime.saveable.Saver;
import androidx.lifecycle.SavedStateHandle;

public final class SavedStateSaverHolder implements StateHolder {
    public final SavedStateHandle savedStateHandle;
    public final Saver saver;
    public final Function0 stateProvider;

    public SavedStateSaverHolder(SavedStateHandle savedStateHandle, Saver saver, Function0 function0) {
        this.savedStateHandle = savedStateHandle;
        this.saver = saver;
        this.stateProvider = function0;
    }
}
