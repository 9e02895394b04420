/*
 * Stand-in for the Vungle SDK's error (com.vungle.warren.error), see com/vungle/warren/Vungle.kt.
 */
package com.vungle.warren.error

class VungleException(message: String) : Exception(message)
