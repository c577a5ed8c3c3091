/*
 * Runs a decoder on its own thread and passes fixed pools of input and output buffers between a
 * caller and that thread, with all shared state guarded by lock. The caller takes a free input
 * with dequeueInputBuffer, fills it and hands it back with a queue method. Each runDecodeLoop step
 * takes one queued input and one free output, decodes them outside the lock and queues the output
 * for dequeueOutputBuffer. Outputs return to their pool through releaseOutputBuffer or
 * releaseExtendedOutputBuffer. kind, set by the constructor used, picks one of two parallel buffer
 * families that share the same logic, and a stored decode error surfaces on the caller's next
 * call.
 */
package unnamed;

import java.util.ArrayDeque;

public abstract class AsyncBufferCodec implements InputQueue, OutputQueue {
    /**
     * Set by flush, then read and cleared by the decode step, which passes it on as resetDecoder;
     * if it is set again while a decode runs, that step drops its output.
     */
    public boolean flushed;
    /**
     * Guards every mutable field. The decode step waits on it, and the queue and release-output
     * paths notify it when work becomes possible.
     */
    public final java.lang.Object lock;
    /**
     * -9223372036854775807L (Long.MIN_VALUE + 1) means no start time is set. Inputs with an
     * earlier timeUs are still decoded, but their outputs are released instead of queued.
     */
    public long outputStartUs;
    /**
     * Once set by release, it makes the decode step return false.
     */
    public boolean released;
    public final java.lang.Thread decodeThread;
    /**
     * The free pools are used as stacks: slots below the matching available count are free, so a
     * pop reads [--count] and a push writes [count++].
     */
    public final java.lang.Object[] inputBuffers;
    public final java.lang.Object[] outputBuffers;
    /**
     * FIFO queues: the first holds inputs waiting for decode, the second holds decoded outputs
     * waiting for the caller.
     */
    public final java.util.ArrayDeque queuedInputs;
    public final java.util.ArrayDeque queuedOutputs;
    /**
     * The error stored by a failed decode step. The next dequeue-input, queue-input or take-output
     * call throws it, and flush does not clear it.
     */
    public java.lang.Exception pendingError;
    public int availableInputCount;
    public int availableOutputCount;
    /**
     * The one input the caller currently holds, or null when none is out.
     */
    public java.lang.Object dequeuedInput;
    /**
     * 0 selects the InputBuffer/OutputBuffer family and 1 the Extended family, fixed by the
     * constructor used.
     */
    public final int kind;

    /**
     * A stored decode error is thrown first, unchecked through rethrow. After that, the method
     * pops a free input or returns null when none is free, and it records the result even when
     * that result is null.
     */
    @Override
    public final java.lang.Object dequeueInputBuffer() {
        try {
            switch (kind) {
            case 0: {
                InputBuffer result = null;
                synchronized (lock) {
                    DecodeException decodeException = (DecodeException) this.pendingError;
                    if (decodeException != null) {
                        throw decodeException;
                    }
                    // Only one input may be out at a time, so a second dequeue before queueing the
                    // first fails this check.
                    Checks.checkState(this.dequeuedInput == null);
                    if (this.availableInputCount != 0) {
                        result = ((InputBuffer[]) this.inputBuffers)[--this.availableInputCount];
                    }
                    this.dequeuedInput = result;
                }
                return result;
            }
            default: {
                ExtendedInputBuffer result = null;
                synchronized (lock) {
                    DecodeException decodeException = (DecodeException) this.pendingError;
                    if (decodeException != null) {
                        throw decodeException;
                    }
                    Assertions.checkState(this.dequeuedInput == null);
                    if (this.availableInputCount != 0) {
                        result = ((ExtendedInputBuffer[]) this.inputBuffers)[--this.availableInputCount];
                    }
                    this.dequeuedInput = result;
                }
                return result;
            }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void queueSecureInputBuffer(SecureInputBuffer rt) {
        this.queueExtendedInputBuffer(rt);
    }

    /**
     * Allowed only when every input is back in its free pool or a flush has happened; otherwise
     * checkState fails.
     */
    @Override
    public final void setOutputStartTimeUs(long l) {
        switch (kind) {
        case 0:
            synchronized (lock) {
                Checks.checkState(this.availableInputCount == ((InputBuffer[]) this.inputBuffers).length || this.flushed);
                this.outputStartUs = l;
            }
            return;
        default:
            synchronized (lock) {
                Assertions.checkState(this.availableInputCount == ((ExtendedInputBuffer[]) this.inputBuffers).length || this.flushed);
                this.outputStartUs = l;
            }
            return;
        }
    }

    /**
     * Returns the oldest decoded output, or null if none is ready yet.
     */
    @Override
    public final java.lang.Object dequeueOutputBuffer() {
        switch (kind) {
        case 0:
            return this.takeOutputBuffer();
        default:
            return this.takeExtendedOutputBuffer();
        }
    }

    /**
     * One decode step. It returns false when the codec is released or after it stores a decode
     * error, and true otherwise, so a caller repeating it stops on false.
     */
    public final boolean runDecodeLoop() throws java.lang.InterruptedException {
        switch (kind) {
        case 0:
            return this.decodeNext();
        default: {
            ExtendedInputBuffer inputBuffer;
            ExtendedOutputBuffer outputBuffer;
            boolean inputFlushed;
            synchronized (lock) {
                // Blocks until the codec is released or until a queued input and a free output
                // both exist; the condition is checked again after every wakeup.
                while (!this.released && !(!this.queuedInputs.isEmpty() && this.availableOutputCount > 0)) {
                    lock.wait();
                }
                if (this.released) {
                    return false;
                }
                inputBuffer = (ExtendedInputBuffer) this.queuedInputs.removeFirst();
                outputBuffer = ((ExtendedOutputBuffer[]) this.outputBuffers)[--this.availableOutputCount];
                // Reading and clearing flushed in one locked step means only the first input
                // decoded after a flush gets resetDecoder true.
                inputFlushed = this.flushed;
                this.flushed = false;
            }
            // An input with flag 4 only sets flag 4 on the output, with no decode call; other
            // inputs copy timeUs and flag 0x8000000 before decoding.
            if (inputBuffer.hasFlag(4)) {
                outputBuffer.addFlag(4);
            } else {
                outputBuffer.timeUs = inputBuffer.timeUs;
                if (inputBuffer.hasFlag(0x8000000)) {
                    outputBuffer.addFlag(0x8000000);
                }
                long l = inputBuffer.timeUs;
                boolean beforeStart;
                synchronized (lock) {
                    long l2 = this.outputStartUs;
                    // For example, with outputStartUs 1000000 an input at timeUs 500000 is marked
                    // skipped; with the no-start value nothing is skipped.
                    beforeStart = l2 != -9223372036854775807L && l < l2;
                }
                // Buffers before the output start time are decoded but not output
                if (beforeStart) {
                    outputBuffer.skipped = true;
                }
                DecodeException exception2;
                // Runtime exceptions and OutOfMemoryError thrown by the decoder become a
                // DecodeException, just like an error the decoder returns.
                try {
                    exception2 = this.decodeExtended(inputBuffer, outputBuffer, inputFlushed);
                } catch (RuntimeException e) {
                    exception2 = this.createExtendedDecodeError(e);
                } catch (OutOfMemoryError e) {
                    exception2 = this.createExtendedDecodeError(e);
                }
                // The error is stored for the caller and the step returns false, leaving both
                // buffers out of their pools.
                if (exception2 != null) {
                    synchronized (lock) {
                        this.pendingError = exception2;
                        return false;
                    }
                }
            }
            synchronized (lock) {
                // A flush during the decode makes the result stale, so it is released; skipped
                // outputs are released the same way.
                if (this.flushed) {
                    outputBuffer.release();
                } else if (outputBuffer.skipped) {
                    outputBuffer.release();
                } else {
                    this.queuedOutputs.addLast(outputBuffer);
                }
                // The input is cleared and pushed back onto the free pool so the caller can
                // dequeue it again.
                inputBuffer.clear();
                ((ExtendedInputBuffer[]) this.inputBuffers)[this.availableInputCount++] = inputBuffer;
                return true;
            }
        }
        }
    }

    /**
     * Throws a stored error first, then pops the oldest queued output, or returns null when the
     * queue is empty.
     */
    public OutputBuffer takeOutputBuffer() {
        try {
            synchronized (lock) {
                DecodeException decodeException = (DecodeException) this.pendingError;
                if (decodeException != null) {
                    throw decodeException;
                }
                if (!this.queuedOutputs.isEmpty()) {
                    return (OutputBuffer) this.queuedOutputs.removeFirst();
                }
            }
            return null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public ExtendedOutputBuffer takeExtendedOutputBuffer() {
        try {
            synchronized (lock) {
                DecodeException decodeException = (DecodeException) this.pendingError;
                if (decodeException != null) {
                    throw decodeException;
                }
                if (!this.queuedOutputs.isEmpty()) {
                    return (ExtendedOutputBuffer) this.queuedOutputs.removeFirst();
                }
            }
            return null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void queueSecureInputBufferExt(SecureInputBufferExt qt) {
        this.queueInputBuffer(qt);
    }

    /**
     * Sets flushed, returns the caller's dequeued input and every queued input to the free pool,
     * and releases all queued outputs. pendingError is kept, and an output still inside a decode
     * step is dropped by that step once it sees flushed.
     */
    @Override
    public final void flush() {
        switch (kind) {
        case 0:
            synchronized (lock) {
                this.flushed = true;
                InputBuffer inputBuffer = (InputBuffer) this.dequeuedInput;
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    ((InputBuffer[]) this.inputBuffers)[this.availableInputCount++] = inputBuffer;
                    this.dequeuedInput = null;
                }
                while (!this.queuedInputs.isEmpty()) {
                    InputBuffer inputBuffer2 = (InputBuffer) this.queuedInputs.removeFirst();
                    inputBuffer2.clear();
                    ((InputBuffer[]) this.inputBuffers)[this.availableInputCount++] = inputBuffer2;
                }
                while (!this.queuedOutputs.isEmpty()) {
                    ((OutputBuffer) this.queuedOutputs.removeFirst()).release();
                }
            }
            return;
        default:
            synchronized (lock) {
                this.flushed = true;
                ExtendedInputBuffer inputBuffer = (ExtendedInputBuffer) this.dequeuedInput;
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    ((ExtendedInputBuffer[]) this.inputBuffers)[this.availableInputCount++] = inputBuffer;
                    this.dequeuedInput = null;
                }
                while (!this.queuedInputs.isEmpty()) {
                    ExtendedInputBuffer inputBuffer2 = (ExtendedInputBuffer) this.queuedInputs.removeFirst();
                    inputBuffer2.clear();
                    ((ExtendedInputBuffer[]) this.inputBuffers)[this.availableInputCount++] = inputBuffer2;
                }
                while (!this.queuedOutputs.isEmpty()) {
                    ((ExtendedOutputBuffer) this.queuedOutputs.removeFirst()).release();
                }
            }
            return;
        }
    }

    /**
     * Throws a stored error first, then requires the exact buffer last dequeued. It appends that
     * buffer to the input FIFO, wakes the decode thread if a free output exists, and clears
     * dequeuedInput.
     */
    public void queueExtendedInputBuffer(ExtendedInputBuffer inputBuffer) {
        try {
            synchronized (lock) {
                DecodeException decodeException = (DecodeException) this.pendingError;
                if (decodeException != null) {
                    throw decodeException;
                }
                Assertions.checkArgument(inputBuffer == this.dequeuedInput);
                this.queuedInputs.addLast(inputBuffer);
                if (!this.queuedInputs.isEmpty() && this.availableOutputCount > 0) {
                    this.lock.notify();
                }
                this.dequeuedInput = null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Wraps a RuntimeException or OutOfMemoryError raised by decode into the error stored in
     * pendingError.
     */
    public abstract DecodeException createDecodeError(Throwable error);

    /**
     * The kind 0 form of the runDecodeLoop step, calling decode and createDecodeError on the
     * non-Extended buffers.
     */
    private final boolean decodeNext() throws java.lang.InterruptedException {
        InputBuffer inputBuffer;
        OutputBuffer outputBuffer;
        boolean inputFlushed;
        synchronized (lock) {
            while (!this.released && !(!this.queuedInputs.isEmpty() && this.availableOutputCount > 0)) {
                lock.wait();
            }
            if (this.released) {
                return false;
            }
            inputBuffer = (InputBuffer) this.queuedInputs.removeFirst();
            outputBuffer = ((OutputBuffer[]) this.outputBuffers)[--this.availableOutputCount];
            inputFlushed = this.flushed;
            this.flushed = false;
        }
        if (inputBuffer.hasFlag(4)) {
            outputBuffer.addFlag(4);
        } else {
            outputBuffer.timeUs = inputBuffer.timeUs;
            if (inputBuffer.hasFlag(0x8000000)) {
                outputBuffer.addFlag(0x8000000);
            }
            long l = inputBuffer.timeUs;
            boolean beforeStart;
            synchronized (lock) {
                long l2 = this.outputStartUs;
                beforeStart = l2 != -9223372036854775807L && l < l2;
            }
            // Buffers before the output start time are decoded but not output
            if (beforeStart) {
                outputBuffer.skipped = true;
            }
            DecodeException exception2;
            try {
                exception2 = this.decode(inputBuffer, outputBuffer, inputFlushed);
            } catch (RuntimeException e) {
                exception2 = this.createDecodeError(e);
            } catch (OutOfMemoryError e) {
                exception2 = this.createDecodeError(e);
            }
            if (exception2 != null) {
                synchronized (lock) {
                    this.pendingError = exception2;
                }
                return false;
            }
        }
        synchronized (lock) {
            if (this.flushed) {
                outputBuffer.release();
            } else if (outputBuffer.skipped) {
                outputBuffer.release();
            } else {
                this.queuedOutputs.addLast(outputBuffer);
            }
            inputBuffer.clear();
            ((InputBuffer[]) this.inputBuffers)[this.availableInputCount++] = inputBuffer;
        }
        return true;
    }

    /**
     * Clears the buffer and pushes it back onto the free output pool, then wakes the decode thread
     * if an input is waiting. Each buffer must be pushed once only, because the pool array has
     * exactly the original number of slots.
     */
    public void releaseOutputBuffer(OutputBuffer outputBuffer) {
        synchronized (lock) {
            outputBuffer.clear();
            ((OutputBuffer[]) this.outputBuffers)[this.availableOutputCount++] = outputBuffer;
            if (!this.queuedInputs.isEmpty() && this.availableOutputCount > 0) {
                this.lock.notify();
            }
            return;
        }
    }

    /**
     * Decodes one input into one output and returns null on success or the error to store;
     * resetDecoder is true for the first input after a flush.
     */
    public abstract DecodeException decode(InputBuffer inputBuffer, OutputBuffer outputBuffer, boolean resetDecoder);

    public abstract DecodeException createExtendedDecodeError(Throwable error);

    public void releaseExtendedOutputBuffer(ExtendedOutputBuffer outputBuffer) {
        synchronized (lock) {
            outputBuffer.clear();
            ((ExtendedOutputBuffer[]) this.outputBuffers)[this.availableOutputCount++] = outputBuffer;
            if (!this.queuedInputs.isEmpty() && this.availableOutputCount > 0) {
                this.lock.notify();
            }
            return;
        }
    }

    /**
     * Sets released, wakes the waiting decode thread and blocks until that thread ends. An
     * interrupt while joining is restored on the current thread instead of being thrown.
     */
    @Override
    public final void release() {
        switch (kind) {
        case 0:
            synchronized (lock) {
                this.released = true;
                this.lock.notify();
            }
            try {
                ((DecodeThread) this.decodeThread).join();
            } catch (InterruptedException interruptedException) {
                java.lang.Thread.currentThread().interrupt();
            }
            return;
        default:
            synchronized (lock) {
                this.released = true;
                this.lock.notify();
            }
            try {
                ((DecodeThread) this.decodeThread).join();
            } catch (InterruptedException interruptedException) {
                java.lang.Thread.currentThread().interrupt();
            }
            return;
        }
    }

    public abstract ExtendedInputBuffer createExtendedInputBuffer();

    public abstract OutputBuffer createOutputBuffer();

    public void queueInputBuffer(InputBuffer inputBuffer) {
        try {
            synchronized (lock) {
                DecodeException decodeException = (DecodeException) this.pendingError;
                if (decodeException != null) {
                    throw decodeException;
                }
                Checks.checkArgument(inputBuffer == this.dequeuedInput);
                this.queuedInputs.addLast(inputBuffer);
                if (!this.queuedInputs.isEmpty() && this.availableOutputCount > 0) {
                    this.lock.notify();
                }
                this.dequeuedInput = null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a kind 1 codec. The passed arrays become the pools and their lengths fix the pool
     * sizes, with every slot filled by the create methods. Those methods run before any subclass
     * constructor body, so they must not rely on subclass fields. The decode thread starts here.
     */
    public AsyncBufferCodec(ExtendedInputBuffer[] inputBuffers, ExtendedOutputBuffer[] outputBuffers) {
        int n;
        this.kind = 1;
        this.lock = new Object();
        this.outputStartUs = -9223372036854775807L;
        this.queuedInputs = new ArrayDeque();
        this.queuedOutputs = new ArrayDeque();
        this.inputBuffers = inputBuffers;
        this.availableInputCount = inputBuffers.length;
        for (n = 0; n < this.availableInputCount; ++n) {
            inputBuffers[n] = this.createExtendedInputBuffer();
        }
        this.outputBuffers = outputBuffers;
        this.availableOutputCount = outputBuffers.length;
        for (n = 0; n < this.availableOutputCount; ++n) {
            outputBuffers[n] = this.createExtendedOutputBuffer();
        }
        this.decodeThread = new DecodeThread(this, 1);
        this.decodeThread.start();
    }

    public abstract ExtendedOutputBuffer createExtendedOutputBuffer();

    public abstract DecodeException decodeExtended(ExtendedInputBuffer inputBuffer, ExtendedOutputBuffer outputBuffer, boolean resetDecoder);

    public abstract InputBuffer createInputBuffer();

    /**
     * Same as the other constructor, but for kind 0, filling the pools with createInputBuffer and
     * createOutputBuffer.
     */
    public AsyncBufferCodec(InputBuffer[] inputBuffers, OutputBuffer[] outputBuffers) {
        int n;
        this.kind = 0;
        this.lock = new Object();
        this.outputStartUs = -9223372036854775807L;
        this.queuedInputs = new ArrayDeque();
        this.queuedOutputs = new ArrayDeque();
        this.inputBuffers = inputBuffers;
        this.availableInputCount = inputBuffers.length;
        for (n = 0; n < this.availableInputCount; ++n) {
            inputBuffers[n] = this.createInputBuffer();
        }
        this.outputBuffers = outputBuffers;
        this.availableOutputCount = outputBuffers.length;
        for (n = 0; n < this.availableOutputCount; ++n) {
            outputBuffers[n] = this.createOutputBuffer();
        }
        this.decodeThread = new DecodeThread(this, 0);
        this.decodeThread.start();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
