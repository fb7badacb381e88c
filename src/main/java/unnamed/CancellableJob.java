package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends Job {
	/**
	 * Exposes this job's cancellation as a CancellationException.
	 */
	CancellationException getCancellation();
}
