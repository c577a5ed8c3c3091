package unnamed;

/**
 * A listener for completion.
 */
public interface CompletionListener {

	/**
	 * Called when an object completed some work.
	 */
	void onCompleted();

}
