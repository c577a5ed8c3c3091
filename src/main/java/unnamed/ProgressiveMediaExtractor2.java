/*
 * Chooses a container extractor for a media stream and gives it the output sink. init wraps the
 * reader in a new BufferedExtractorInput on every call but picks an extractor only once. A single
 * candidate from the factory is used without sniffing. Otherwise the candidates are sniffed in
 * order, the first match wins, and failure details are collected along the way. If nothing
 * matches, an ExtractorReadException naming the candidates is thrown. getPosition reports the
 * current input position.
 */
package unnamed;

import android.net.Uri;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.EOFException;
import java.util.Map;

public final class ProgressiveMediaExtractor2 implements StreamExtractor {
    public ContainerExtractor extractor;
    public BufferedExtractorInput input;
    public final ExtractorsFactory2 extractorsFactory;

    public ProgressiveMediaExtractor2(ExtractorsFactory2 extractorsFactory) {
        this.extractorsFactory = extractorsFactory;
    }

    public final long getPosition() {
        BufferedExtractorInput extractorInput = this.input;
        if (extractorInput != null) {
            return extractorInput.position;
        }
        // Returns -1 until init has run once.
        return -1L;
    }

    public final void init(DataSourceReader dataReader, Uri uri, Map map, long position, long length, ExtractorOutputSink output) {
        try {
            BufferedExtractorInput extractorInput = new BufferedExtractorInput(dataReader, position, length);
            this.input = extractorInput;
            // Once an extractor has been chosen, later calls only replace the input and do not run
            // extractor.init again.
            if (this.extractor != null) {
                return;
            }
            ContainerExtractor[] extractors = this.extractorsFactory.createExtractors_2(uri, map);
            ImmutableList.Builder failureDetails = ImmutableList.builderWithExpectedSize(extractors.length);
            // With exactly one candidate, sniffing is skipped and the candidate is trusted as is.
            if (extractors.length != 1) {
                for (ContainerExtractor candidate : extractors) {
                    try {
                        if (candidate.sniff(extractorInput)) {
                            this.extractor = candidate;
                            break;
                        }
                        // Collects the reasons each rejecting candidate gives, so they are
                        // available when no candidate matches.
                        failureDetails.addAll(candidate.sniffFailureDetails());
                    } catch (Exception e) {
                        // Running out of input only means this extractor can't read the stream.
                        if (!(e instanceof EOFException)) {
                            // Any exception other than EOFException aborts the selection and
                            // propagates.
                            throw e;
                        }
                    } finally {
                        // Sniffing may only peek. Unless an extractor has been chosen, the read
                        // position must still equal the start position. Resetting peekPosition
                        // lets the next candidate peek from the start again.
                        StateChecks.checkState(this.extractor != null || extractorInput.position == position);
                        extractorInput.peekPosition = 0;
                    }
                }
                if (this.extractor == null) {
                    // The message lists each candidate after it is mapped through
                    // TransformFunction.
                    String message = "None of the available extractors ("
                            + Joiner.on(", ").join(Lists.transform(ImmutableList.copyOf(extractors), new TransformFunction(1)))
                            + ") could read the stream.";
                    uri.getClass();
                    ImmutableList details = failureDetails.build();
                    ExtractorReadException exception = new ExtractorReadException(message, null, false, 1);
                    ImmutableList.copyOf(details);
                    throw exception;
                }
            } else {
                this.extractor = extractors[0];
            }
            // Runs only after a candidate has been selected, whether by sniffing or because it was
            // the only one.
            this.extractor.init(output);
        } catch (Throwable error) {
            // Rethrows checked exceptions such as IOException unchanged, without declaring them.
            throw rethrow$(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable error) throws T {
        throw (T) error;
    }
}
