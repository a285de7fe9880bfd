/*
 * Adds two Firebase extensions that each build a new FirebaseAnalytics wrapper: one around the
 * default SDK instance, one around the instance returned for a given Context.
 */
@file:JvmName("FirebaseAnalyticsKt")

package com.github.alreren.firebase.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.github.alreren.firebase.Firebase
import com.google.firebase.analytics.ktx.analytics

public val Firebase.analytics: FirebaseAnalytics
  get() = FirebaseAnalytics(com.google.firebase.ktx.Firebase.analytics)

@SuppressLint("MissingPermission")
public fun Firebase.analytics(context: Context): FirebaseAnalytics {
  return FirebaseAnalytics(com.google.firebase.analytics.FirebaseAnalytics.getInstance(context))
}
