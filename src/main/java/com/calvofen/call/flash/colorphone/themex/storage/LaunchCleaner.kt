package com.calvofen.call.flash.colorphone.themex.storage

import com.bumptech.glide.Glide
import com.daltedex.business.bbase

/**
 * Frees what only the splash held: its blurred background in Glide's memory cache.
 */
object LaunchCleaner {

    fun release() {
        // Clears Glide's whole memory cache, not only the splash image. Glide requires the main
        // thread for this.
        Glide.get(bbase.app()).clearMemory()
    }
}
