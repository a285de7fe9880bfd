/*
 * Unit tests checking that the Kotlin `FirebaseAnalytics` wrapper forwards each call, with its
 * arguments unchanged, to the SDK analytics object it wraps. Most tests build the wrapper around a
 * relaxed MockK mock and then verify the delegated SDK call. Two tests instead stub the static
 * `getInstance` to check the `Firebase.analytics` entry points. Robolectric supplies the Android
 * context and a working `Bundle`.
 */
package com.github.alreren.firebase.analytics

import android.os.Bundle
import com.github.alreren.firebase.Firebase
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import io.mockk.every
import io.mockk.mockk
import io.mockk.mockkStatic
import io.mockk.slot
import io.mockk.unmockkAll
import io.mockk.verify
import io.mockk.verifyOrder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.google.firebase.analytics.FirebaseAnalytics as SdkAnalytics

@RunWith(RobolectricTestRunner::class)
class FirebaseAnalyticsTest {
  /**
   * A relaxed mock returns default values for unstubbed calls, so the Unit-returning forwarding
   * methods need no `every` block.
   */
  private val sdk = mockk<SdkAnalytics>(relaxed = true)
  private val analytics = FirebaseAnalytics(sdk)

  @After
  fun tearDown() {
    // Static mocks are global rather than per test instance, so the `getInstance` stubs must be
    // undone here or they would leak into later tests.
    unmockkAll()
  }

  @Test
  fun analyticsWrapsTheDefaultAppInstance() {
    val context = RuntimeEnvironment.getApplication()
    // A default `FirebaseApp` is initialized with minimal options before `Firebase.analytics` is
    // accessed.
    val options = FirebaseOptions.Builder()
      .setApplicationId("1:123:android:abc").setApiKey("test-key").setProjectId("test-project").build()
    FirebaseApp.initializeApp(context, options)
    mockkStatic(SdkAnalytics::class)
    // `any()` is used because the context handed to `getInstance` comes from the wrapper, not from
    // this test.
    every { SdkAnalytics.getInstance(any()) } returns sdk

    Firebase.analytics.setUserId("user")

    verify { sdk.setUserId("user") }
  }

  @Test
  fun analyticsOfContextWrapsThatContextsInstance() {
    val context = RuntimeEnvironment.getApplication()
    mockkStatic(SdkAnalytics::class)
    // The stub matches only this exact context, so the verify passes only if the wrapper hands the
    // given context through.
    every { SdkAnalytics.getInstance(context) } returns sdk

    Firebase.analytics(context).setUserId("user")

    verify { sdk.setUserId("user") }
  }

  @Test
  fun logEventWithNameOnlySendsNullBundle() {
    analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN)

    // The name-only overload sends null rather than an empty bundle, and the `APP_OPEN` constant
    // resolves to "app_open".
    verify { sdk.logEvent("app_open", null) }
  }

  @Test
  fun logEventWithBuilderSendsEachParameterAndStartsEmptyEachCall() {
    val sent = mutableListOf<Bundle?>()
    // `captureNullable` appends each bundle in call order, so `sent[0]` belongs to the first
    // `logEvent` call.
    every { sdk.logEvent(any(), captureNullable(sent)) } returns Unit

    analytics.logEvent(FirebaseAnalytics.Event.LOGIN) {
      param(FirebaseAnalytics.Param.METHOD, "email")
      param(FirebaseAnalytics.Param.LEVEL, 3L)
    }
    analytics.logEvent(FirebaseAnalytics.Event.LOGIN) {}

    verify(exactly = 2) { sdk.logEvent("login", any()) }
    assertEquals(setOf("method", "level"), sent[0]!!.keySet())
    assertEquals("email", sent[0]!!.getString("method"))
    assertEquals(3L, sent[0]!!.getLong("level"))
    // An empty builder yields an empty bundle, which shows that each call starts a fresh bundle
    // rather than reusing the one holding method and level.
    assertTrue(sent[1]!!.isEmpty)
  }

  @Test
  fun logEventWithBundleHandsItOver() {
    val bundle = Bundle()

    analytics.logEvent("custom", bundle)
    analytics.logEvent("custom", null)

    verifyOrder {
      // `refEq` compares identity, so the wrapper must pass this same `Bundle` object.
      sdk.logEvent("custom", refEq(bundle))
      sdk.logEvent("custom", null)
    }
  }

  @Test
  fun setAnalyticsCollectionEnabledForwardsBothValues() {
    analytics.setAnalyticsCollectionEnabled(true)
    analytics.setAnalyticsCollectionEnabled(false)

    verifyOrder {
      sdk.setAnalyticsCollectionEnabled(true)
      sdk.setAnalyticsCollectionEnabled(false)
    }
  }

  @Test
  fun setUserIdSetsAndClears() {
    analytics.setUserId("user-42")
    analytics.setUserId(null)

    verifyOrder {
      sdk.setUserId("user-42")
      sdk.setUserId(null)
    }
  }

  @Test
  fun setSessionTimeoutDurationPassesMilliseconds() {
    // 1,800,000 ms is 30 minutes, and the value must arrive unchanged, with no unit conversion.
    analytics.setSessionTimeoutDuration(1_800_000L)

    verify { sdk.setSessionTimeoutDuration(1_800_000L) }
  }

  @Test
  fun getAppInstanceIdAwaitsTheTask() {
    every { sdk.appInstanceId } returns Tasks.forResult("instance-1")
    // `Tasks.forResult` gives an already completed task, so awaiting it inside `runBlocking`
    // returns at once.
    assertEquals("instance-1", runBlocking { analytics.getAppInstanceId() })

    val failure = IllegalStateException("no id")
    every { sdk.appInstanceId } returns Tasks.forException(failure)
    // `assertSame` shows the task's exception is rethrown as the same object, not wrapped in
    // another exception.
    assertSame(failure, assertThrows(IllegalStateException::class.java) {
      runBlocking { analytics.getAppInstanceId() }
    })
  }

  @Test
  fun resetAnalyticsDataForwards() {
    analytics.resetAnalyticsData()

    verify { sdk.resetAnalyticsData() }
  }

  @Test
  fun setUserPropertyForwardsNameAndValue() {
    analytics.setUserProperty("favorite_food", "pizza")

    verify { sdk.setUserProperty("favorite_food", "pizza") }
  }

  @Test
  fun setDefaultEventParametersSetsAndClears() {
    val bundle = Bundle()

    analytics.setDefaultEventParameters(bundle)
    analytics.setDefaultEventParameters(null)

    verifyOrder {
      sdk.setDefaultEventParameters(refEq(bundle))
      sdk.setDefaultEventParameters(null)
    }
  }

  @Test
  fun getFirebaseInstanceIdReturnsTheSdksId() {
    every { sdk.firebaseInstanceId } returns "firebase-id"

    assertEquals("firebase-id", analytics.getFirebaseInstanceId())
  }

  @Test
  fun setConsentHandsTheMapOver() {
    val consent = mapOf(ConsentType.ANALYTICS_STORAGE to ConsentStatus.DENIED)

    analytics.setConsent(consent)

    verify { sdk.setConsent(refEq(consent)) }
  }
}
