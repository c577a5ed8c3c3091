/*
 * Callback contract for a request's events, dispatched results, errors and completion.
 */
package unnamed;

public interface ResponseListener {

    void onEvent(ProxyHolder response);

    void dispatch(Result response, DispatchContext request, ErrorResponse dispatcher);

    void onError(ErrorResponse error);

    void onComplete();
}
