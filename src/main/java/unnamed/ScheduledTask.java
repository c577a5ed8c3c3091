/*
 * Runs one of four jobs against the target, chosen by kind, and returns the delay in nanoseconds
 * until the next run, 0 to run again at once, or -1 for no rerun. Kind 0 processes a disk cache
 * journal under the cache's lock and rebuilds it when needed. Kind 1 sends a ping on a stream
 * connection and closes the connection with an error if the write fails. Kind 2 evicts the
 * connection that has been idle longest from a pool. Any other kind invokes the target as a
 * Function0. Both constructors do the same thing, taking name and target in opposite order.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScheduledTask extends NamedTask {
    public final int kind;
    public final Object target;

    public ScheduledTask(Object target, String name, int kind) {
        super(name, true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final long runTask() {
        int kind = this.kind;
        if (kind == 0) {
            DiskCache diskCache = (DiskCache) this.target;
            synchronized (diskCache) {
                // Only an initialized cache that is still open is worked on; otherwise the task
                // does nothing and returns -1.
                if (diskCache.initialized && !diskCache.closed) {
                    try {
                        // lets the compiler accept the IOException handler below
                        if (false) {
                            throw (IOException) null;
                        }
                        diskCache.processJournal();
                    } catch (IOException unused) {
                        // A failure while processing the journal is recorded in a flag instead of
                        // thrown, and the rebuild check below still runs.
                        diskCache.hasJournalError = true;
                    }
                    try {
                        if (diskCache.needsRebuild()) {
                            diskCache.rebuildJournal();
                            // The count is reset only after a successful rebuild.
                            diskCache.redundantOpCount = 0;
                        }
                    } catch (IOException unused) {
                        diskCache.hasWriteError = true;
                        // After a failed rebuild, the journal writer is replaced with a
                        // JournalSink over a new SinkBuffer, so later journal writes go to that
                        // replacement writer.
                        diskCache.journalWriter = new JournalSink(new SinkBuffer());
                    }
                }
            }
            return -1;
        } else if (kind == 1) {
            StreamConnection aio = (StreamConnection) this.target;
            try {
                // lets the compiler accept the IOException handler below
                if (false) {
                    throw (IOException) null;
                }
                aio.writer.ping(false, 2, 0);
            } catch (IOException e) {
                aio.closeWithError(2, 2, e);
            }
            return -1;
        } else if (kind == 2) {
            ConnectionPool pool = (ConnectionPool) this.target;
            long nanoTime = System.nanoTime();
            // Starts at Long.MIN_VALUE so that the first idle connection always becomes the
            // candidate.
            long longestIdleDuration = Long.MIN_VALUE;
            RealConnection longestIdleConnection = null;
            int idleConnectionCount = 0;
            int inUseConnectionCount = 0;
            for (RealConnection connection : (ConcurrentLinkedQueue<RealConnection>) pool.connections) {
                synchronized (connection) {
                    // A positive status counts the connection as in use; zero or less counts it as
                    // idle and measures the time since idleAtNanos.
                    if (pool.statusNanos(connection, nanoTime) > 0) {
                        inUseConnectionCount++;
                    } else {
                        idleConnectionCount++;
                        long idleDuration = nanoTime - connection.idleAtNanos;
                        if (idleDuration > longestIdleDuration) {
                            longestIdleDuration = idleDuration;
                            longestIdleConnection = connection;
                        }
                        Unit unit = Unit.INSTANCE;
                    }
                }
            }
            long keepAliveNanos = pool.keepAliveNanos;
            // Nothing is evicted while the longest idle time is below keep-alive and no more than
            // 5 connections are idle. Example: keep-alive 300 s, longest idle 120 s, 2 idle
            // connections gives a rerun in 180 s; no idle connections but some in use gives the
            // full keep-alive; an empty pool gives -1.
            if (longestIdleDuration < keepAliveNanos && idleConnectionCount <= 5) {
                if (idleConnectionCount > 0) {
                    return keepAliveNanos - longestIdleDuration;
                }
                return inUseConnectionCount > 0 ? keepAliveNanos : -1;
            }
            // This point is reached only with at least one idle connection, so the candidate is
            // non-null; it is checked again under its own lock in case it was taken since the
            // scan.
            synchronized (longestIdleConnection) {
                if (!longestIdleConnection.allocations.isEmpty()) {
                    return 0;
                } else if (longestIdleConnection.idleAtNanos + longestIdleDuration != nanoTime) {
                    return 0;
                }
                // The connection is marked before it is removed so that no new exchange starts on
                // it; its socket is then closed outside the lock.
                longestIdleConnection.noNewExchanges = true;
                ((ConcurrentLinkedQueue<RealConnection>) pool.connections).remove(longestIdleConnection);
            }
            Socket socket = longestIdleConnection.socket;
            Closeables.closeQuietly(socket);
            // The listener is told when this eviction leaves the pool empty.
            if (((ConcurrentLinkedQueue<RealConnection>) pool.connections).isEmpty()) {
                ((CleanupListener) pool.cleanupListener).onEmpty();
            }
            // 0 asks for an immediate rerun, which looks for further connections to evict.
            return 0;
        } else {
            ((Function0) this.target).invoke();
            return -1;
        }
    }

    public ScheduledTask(String name, Object target, int kind) {
        super(name, true);
        this.kind = kind;
        this.target = target;
    }
}
