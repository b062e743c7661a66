package com.calvofen.call.flash.colorphone.themex.incomingcall

import android.service.notification.NotificationListenerService

/**
 * The app's notification listener: with its access granted, CallController reaches telecom's
 * media session through it to answer a call.
 */
class CallNotificationListener : NotificationListenerService()
