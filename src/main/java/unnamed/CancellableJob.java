/*
 * Adds to a coroutine Job a getter for the CancellationException that describes its cancellation.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import kotlinx.coroutines.Job;

public interface CancellableJob extends Job {
	CancellationException getCancellation();
}
