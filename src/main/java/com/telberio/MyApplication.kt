/*
 * Application subclass whose onCreate only runs the superclass startup, adding nothing.
 */
package com.telberio

import android.app.Application

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()

    }
}
