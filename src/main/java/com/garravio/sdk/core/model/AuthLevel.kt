/*
 * The credentials a transaction token is requested with: a store's publishable key, or an agency
 * key and store code that the SDK verifies first.
 */
package com.garravio.sdk.core.model

enum class AuthLevel {
    Store,
    Agency,
}
