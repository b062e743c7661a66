/*
 * Builds an immutable pair of fetch timeout and debug flag; each setter returns the same Builder,
 * so calls chain before build().
 */
package com.daltedex.privacywrapper

class ConfigSettings private constructor(val timeout: Long, val debug: Boolean) {

    class Builder {
        /**
         * Defaults to GdprWrapper.FETCH_TIMEOUT when setFetchTimeout is never called.
         */
        private var timeout: Long = GdprWrapper.FETCH_TIMEOUT
        private var debug: Boolean = false

        fun setFetchTimeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun setDebugModeEnabled(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun build(): ConfigSettings {
            return ConfigSettings(timeout, debug)
        }
    }
}
