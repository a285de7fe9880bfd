@file:JvmName("FirebaseAnalyticsKt")

package com.github.alreren.firebase.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.github.alreren.firebase.Firebase
import com.google.firebase.analytics.ktx.analytics

/**
 * DSL for com.google.firebase.analytics.
 */
public fun Firebase.getAnalytics(): FirebaseAnalytics {
  // Wraps the analytics instance of the default app and needs no Context.
  return FirebaseAnalytics(com.google.firebase.ktx.Firebase.analytics)
}

/**
 * Silences the lint permission check raised by getInstance; the manifest must still declare those
 * permissions.
 */
@SuppressLint("MissingPermission")
public fun Firebase.analytics(context: Context): FirebaseAnalytics {
  return FirebaseAnalytics(com.google.firebase.analytics.FirebaseAnalytics.getInstance(context))
}
