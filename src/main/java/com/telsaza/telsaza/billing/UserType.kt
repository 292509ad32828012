package com.telsaza.telsaza.billing

/**
 * The membership kept for the user: FREE unless the billing client reports a valid subscription.
 */
enum class UserType {
    FREE,
    AD_FREE
}
