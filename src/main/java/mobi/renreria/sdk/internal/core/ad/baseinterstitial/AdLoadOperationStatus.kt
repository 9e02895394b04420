/*
 * The four ways an ad load operation can end, timeout included.
 */
package mobi.renreria.sdk.internal.core.ad.baseinterstitial

enum class AdLoadOperationStatus { AdLoadSuccess, AdLoadFailed, AdLoadOperationUnavailable, AdLoadTimeout }
