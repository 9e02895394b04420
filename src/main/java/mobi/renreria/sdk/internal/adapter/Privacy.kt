package mobi.renreria.sdk.internal.adapter

/**
 * The user's privacy choices; null where the user was not asked or the rule does not apply.
 */
data class Privacy(
    val gdprConsent: Boolean?,
    val ccpaDoNotSell: Boolean?,
    val underAgeOfConsent: Boolean?,
)
