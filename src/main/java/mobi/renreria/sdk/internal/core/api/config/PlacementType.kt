/*
 * The two placement kinds: a plain or a rewarded interstitial.
 */
package mobi.renreria.sdk.internal.core.api.config

enum class PlacementType { Interstitial, RewardedInterstitial }
