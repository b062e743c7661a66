package com.daltedex.business.config;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.ServerLocator;

/**
 * Locates the SDK's servers from its settings (the string resources bbase_server_address and
 * bbase_cdn_server_address).
 */
public class ServerLocatorAssist implements ServerLocator.Assist {

    @Override
    public String getServerAddress() {
        // bbase.app() is null until initBBaseApp runs, so this needs init first.
        return bbase.app().getString(R.string.bbase_server_address);
    }

    @Override
    public String getCDNServerAddress() {
        return bbase.app().getString(R.string.bbase_cdn_server_address);
    }
}
