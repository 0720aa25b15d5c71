/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment;

/**
 * Hands plugins the DataFetcher the host installed.
 */
public final class DataFetcherFactory {

    private static DataFetcher fetcher;

    private DataFetcherFactory() {
    }

    public static void install(DataFetcher dataFetcher) {
        fetcher = dataFetcher;
    }

    public static DataFetcher get() {
        return fetcher;
    }
}
