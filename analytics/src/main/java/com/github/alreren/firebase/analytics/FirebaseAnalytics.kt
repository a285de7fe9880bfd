/*
 * Wraps a platform Firebase Analytics instance and passes each call on to it, adding a
 * parameter-builder overload for events and a suspending lookup of the app instance ID. Callers
 * can name events and parameters with the nested Event and Param objects, whose getters return
 * fixed string keys that go to logEvent as its name and as bundle keys. The wrapper keeps no state
 * besides the wrapped instance, so any order of calls matters only as far as the underlying SDK
 * requires it.
 */
package com.github.alreren.firebase.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import com.google.firebase.analytics.ktx.ParametersBuilder
import kotlinx.coroutines.tasks.await

/**
 * The wrapped instance is the only field and every method delegates to it, so two wrappers built
 * around the same instance act on the same collection flag, user ID and default parameters.
 */
public class FirebaseAnalytics(private val analytics: com.google.firebase.analytics.FirebaseAnalytics) {
  public fun logEvent(name: String) {
    // The explicit null can only match the Bundle? overload, since the lambda parameter of the
    // other overload is non-nullable, so the event is logged with no parameters.
    logEvent(name, null)
  }

  public fun logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    // A fresh ParametersBuilder is created per call, the block fills it and its bundle goes to the
    // SDK; for example, logEvent(Event.LOGIN) { param(Param.METHOD, "email") } sends "login" with
    // a one-entry bundle.
    analytics.logEvent(name, ParametersBuilder().apply(block).bundle)
  }

  public fun setAnalyticsCollectionEnabled(enabled: Boolean) {
    analytics.setAnalyticsCollectionEnabled(enabled)
  }

  public fun setUserId(id: String?) {
    // A null id is passed through unchanged rather than being rejected here.
    analytics.setUserId(id)
  }

  public fun setSessionTimeoutDuration(milliseconds: Long) {
    // The value is given in milliseconds and goes to the SDK with no conversion or range check in
    // this wrapper.
    analytics.setSessionTimeoutDuration(milliseconds)
  }

  public suspend fun getAppInstanceId(): String {
    // Suspends until the SDK Task finishes, using the coroutines await extension; if the task
    // fails, its exception is thrown to the caller, and cancelling the coroutine ends the wait.
    return analytics.appInstanceId.await()
  }

  public fun resetAnalyticsData() {
    analytics.resetAnalyticsData()
  }

  public fun setUserProperty(name: String, value: String) {
    // Unlike setUserId, the value is non-nullable in this signature, so callers must supply a
    // string.
    analytics.setUserProperty(name, value)
  }

  public fun logEvent(name: String, parameters: Bundle?) {
    // logEvent(name) routes through this overload with a null bundle, while the builder overload
    // calls the SDK directly.
    analytics.logEvent(name, parameters)
  }

  public fun setDefaultEventParameters(parameters: Bundle?) {
    // A null bundle is forwarded as-is; the wrapper neither merges nor checks the parameters.
    analytics.setDefaultEventParameters(parameters)
  }

  public fun getFirebaseInstanceId(): String {
    // Read synchronously from the SDK property, unlike getAppInstanceId, which waits on a Task.
    return analytics.firebaseInstanceId
  }

  public fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
    // The map is handed over unchanged, so only the consent types it contains are passed to the
    // SDK.
    analytics.setConsent(consentSettings)
  }

  /**
   * Each key is a getter returning a literal rather than a const val, so these are not
   * compile-time constants and cannot appear where a constant expression is required, such as
   * annotation arguments; Param.ITEM_ID, for example, yields "item_id".
   */
  public object Param {
    public val ACHIEVEMENT_ID: String get() = "achievement_id"
    public val AD_FORMAT: String get() = "ad_format"
    public val AD_PLATFORM: String get() = "ad_platform"
    public val AD_SOURCE: String get() = "ad_source"
    public val AD_UNIT_NAME: String get() = "ad_unit_name"
    public val CHARACTER: String get() = "character"
    public val TRAVEL_CLASS: String get() = "travel_class"
    public val CONTENT_TYPE: String get() = "content_type"
    public val CURRENCY: String get() = "currency"
    public val COUPON: String get() = "coupon"
    public val START_DATE: String get() = "start_date"
    public val END_DATE: String get() = "end_date"
    public val EXTEND_SESSION: String get() = "extend_session"
    public val FLIGHT_NUMBER: String get() = "flight_number"
    public val GROUP_ID: String get() = "group_id"
    public val ITEM_CATEGORY: String get() = "item_category"
    public val ITEM_ID: String get() = "item_id"
    public val ITEM_LOCATION_ID: String get() = "item_location_id"
    public val ITEM_NAME: String get() = "item_name"
    public val LOCATION: String get() = "location"
    public val LEVEL: String get() = "level"
    public val LEVEL_NAME: String get() = "level_name"
    public val SIGN_UP_METHOD: String get() = "sign_up_method"
    public val METHOD: String get() = "method"
    public val NUMBER_OF_NIGHTS: String get() = "number_of_nights"
    public val NUMBER_OF_PASSENGERS: String get() = "number_of_passengers"
    public val NUMBER_OF_ROOMS: String get() = "number_of_rooms"
    public val DESTINATION: String get() = "destination"
    public val ORIGIN: String get() = "origin"
    public val PRICE: String get() = "price"
    public val QUANTITY: String get() = "quantity"
    public val SCORE: String get() = "score"
    public val SHIPPING: String get() = "shipping"
    public val TRANSACTION_ID: String get() = "transaction_id"
    public val SEARCH_TERM: String get() = "search_term"
    public val SUCCESS: String get() = "success"
    public val TAX: String get() = "tax"
    public val VALUE: String get() = "value"
    public val VIRTUAL_CURRENCY_NAME: String get() = "virtual_currency_name"
    public val CAMPAIGN: String get() = "campaign"
    public val SOURCE: String get() = "source"
    public val MEDIUM: String get() = "medium"
    public val TERM: String get() = "term"
    public val CONTENT: String get() = "content"
    public val ACLID: String get() = "aclid"
    public val CP1: String get() = "cp1"
    public val ITEM_BRAND: String get() = "item_brand"
    public val ITEM_VARIANT: String get() = "item_variant"
    public val ITEM_LIST: String get() = "item_list"
    public val CHECKOUT_STEP: String get() = "checkout_step"
    public val CHECKOUT_OPTION: String get() = "checkout_option"
    public val CREATIVE_NAME: String get() = "creative_name"
    public val CREATIVE_SLOT: String get() = "creative_slot"
    public val AFFILIATION: String get() = "affiliation"
    public val INDEX: String get() = "index"
    public val DISCOUNT: String get() = "discount"
    public val ITEM_CATEGORY2: String get() = "item_category2"
    public val ITEM_CATEGORY3: String get() = "item_category3"
    public val ITEM_CATEGORY4: String get() = "item_category4"
    public val ITEM_CATEGORY5: String get() = "item_category5"
    public val ITEM_LIST_ID: String get() = "item_list_id"
    public val ITEM_LIST_NAME: String get() = "item_list_name"
    public val ITEMS: String get() = "items"
    public val LOCATION_ID: String get() = "location_id"
    public val PAYMENT_TYPE: String get() = "payment_type"
    public val PROMOTION_ID: String get() = "promotion_id"
    public val PROMOTION_NAME: String get() = "promotion_name"
    public val SCREEN_CLASS: String get() = "screen_class"
    public val SCREEN_NAME: String get() = "screen_name"
    public val SHIPPING_TIER: String get() = "shipping_tier"
  }

  /**
   * Built the same way as Param; these strings are meant as the name argument of logEvent, e.g.
   * Event.PURCHASE yields "purchase".
   */
  public object Event {
    public val AD_IMPRESSION: String get() = "ad_impression"
    public val ADD_PAYMENT_INFO: String get() = "add_payment_info"
    public val ADD_TO_CART: String get() = "add_to_cart"
    public val ADD_TO_WISHLIST: String get() = "add_to_wishlist"
    public val APP_OPEN: String get() = "app_open"
    public val BEGIN_CHECKOUT: String get() = "begin_checkout"
    public val CAMPAIGN_DETAILS: String get() = "campaign_details"
    public val ECOMMERCE_PURCHASE: String get() = "ecommerce_purchase"
    public val GENERATE_LEAD: String get() = "generate_lead"
    public val JOIN_GROUP: String get() = "join_group"
    public val LEVEL_END: String get() = "level_end"
    public val LEVEL_START: String get() = "level_start"
    public val LEVEL_UP: String get() = "level_up"
    public val LOGIN: String get() = "login"
    public val POST_SCORE: String get() = "post_score"
    public val PRESENT_OFFER: String get() = "present_offer"
    public val PURCHASE_REFUND: String get() = "purchase_refund"
    public val SEARCH: String get() = "search"
    public val SELECT_CONTENT: String get() = "select_content"
    public val SHARE: String get() = "share"
    public val SIGN_UP: String get() = "sign_up"
    public val SPEND_VIRTUAL_CURRENCY: String get() = "spend_virtual_currency"
    public val TUTORIAL_BEGIN: String get() = "tutorial_begin"
    public val TUTORIAL_COMPLETE: String get() = "tutorial_complete"
    public val UNLOCK_ACHIEVEMENT: String get() = "unlock_achievement"
    public val VIEW_ITEM: String get() = "view_item"
    public val VIEW_ITEM_LIST: String get() = "view_item_list"
    public val VIEW_SEARCH_RESULTS: String get() = "view_search_results"
    public val EARN_VIRTUAL_CURRENCY: String get() = "earn_virtual_currency"
    public val SCREEN_VIEW: String get() = "screen_view"
    public val REMOVE_FROM_CART: String get() = "remove_from_cart"
    public val CHECKOUT_PROGRESS: String get() = "checkout_progress"
    public val SET_CHECKOUT_OPTION: String get() = "set_checkout_option"
    public val ADD_SHIPPING_INFO: String get() = "add_shipping_info"
    public val PURCHASE: String get() = "purchase"
    public val REFUND: String get() = "refund"
    public val SELECT_ITEM: String get() = "select_item"
    public val SELECT_PROMOTION: String get() = "select_promotion"
    public val VIEW_CART: String get() = "view_cart"
    public val VIEW_PROMOTION: String get() = "view_promotion"
  }
}
