package com.daltedex.tark.serverlocating;

/**
 * Where the SDK's servers are: the API server and the CDN, as hosts ("host" or "host:port"),
 * located through the assist handed to {@link #initialize}.
 */
public class ServerLocator {

    private static Assist sAssist;

    /**
     * Must run before either getter. Passing null returns the locator to the uninitialized state.
     */
    public static void initialize(Assist assist) {
        sAssist = assist;
    }

    public static String getServerAddress() {
        return assist().getServerAddress();
    }

    public static String getCDNServerAddress() {
        return assist().getCDNServerAddress();
    }

    private static Assist assist() {
        if (sAssist == null) {
            // Thrown on every address request until initialize() has set an assist.
            throw new IllegalStateException("ServerLocator is not initialized");
        }
        return sAssist;
    }

    public interface Assist {
        String getServerAddress();

        String getCDNServerAddress();
    }
}
