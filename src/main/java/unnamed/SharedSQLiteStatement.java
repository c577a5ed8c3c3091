package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SQLiteStatement wrapper to ensure that concurrent usage is correct.
 */
public abstract class SharedSQLiteStatement {

	public final RoomDatabase database;

	/**
	 * Guards the single cached statement. Only one caller holds it at a time.
	 */
	public final AtomicBoolean inUse = new AtomicBoolean(false);

	/**
	 * Used to keep lambda that would return new statement reusable.
	 */
	public final ActionTemplate statement;

	public SharedSQLiteStatement(RoomDatabase database) {
		super();
		if (database == null) {
			throw new NullPointerException();
		}
		this.database = database;
		statement = LazyFactory.lazy(new SwitchLambda(this, 7));
	}

	public abstract String createQuery();

	/**
	 * Call when a statement is locked and needed to run. Must eventually be balanced with {@link
	 * #release(SqlStatement)}.
	 */
	public final SqlStatement acquire() {
		// Must not be called on the main thread.
		database.assertNotMainThread();
		final boolean compareAndSet = inUse.compareAndSet(false, true);
		// The first caller gets the cached statement. A caller arriving while it is in use gets a
		// new statement, which is never cached.
		return compareAndSet ? ((SqlStatement) statement.getValue()) : createNewStatement();
	}

	private SqlStatement createNewStatement() {
		String query = createQuery();
		RoomDatabase database = this.database;
		database.assertNotMainThread();
		database.assertNotSuspendingTransaction();
		SupportSQLiteDatabase openHelper = database.getOpenHelper().getWritableDatabase();

		return openHelper.n(query);
	}

	/**
	 * Call when a statement is no longer used.
	 *
	 * @param statement Call with the statement that was returned by acquire.
	 */
	public final void release(SqlStatement statement) {
		if (statement == null) {
			throw new NullPointerException();
		} else {
			// Only releasing the cached statement clears inUse. Uncached statements just leave
			// inUse as it is.
			final boolean b = statement == (SqlStatement) this.statement.getValue();
			if (b) {
				inUse.set(false);
			}
		}
	}

}
