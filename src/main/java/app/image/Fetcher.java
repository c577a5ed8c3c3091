/*
 * Loads image data through a call that takes a Kotlin Continuation. Factory builds a fetcher from
 * a source result, a context and a loader.
 */
package app.image;

import fetch.SourceResult;
import loader.ImageLoader;
import request.ConverterContext;

import kotlin.coroutines.Continuation;

public interface Fetcher {
    Object fetch(Continuation continuation);

    public interface Factory {
        Fetcher create(SourceResult result, ConverterContext context, ImageLoader imageLoader);
    }
}
