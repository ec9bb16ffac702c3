/*
 * The GarraVio servers the SDK talks to, which also choose the Google Pay environment.
 */
package com.garravio.sdk.core.model

enum class ServerType {
    Production,
    Sandbox,
}
