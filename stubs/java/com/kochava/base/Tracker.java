/*
 * Sends nothing: events, identity links and consent are only recorded or kept on the device, and
 * whether consent is required comes from the locale's country rather than from Kochava's servers,
 * as in the real Tracker.
 */
package com.kochava.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.StandIns;

/**
 * Stand-in for the Kochava Tracker (attribution, not reachable here). configure makes the
 * device id on first use and keeps it, with the consent given, in the app's preferences. With
 * intelligent consent management, consent is required when the country of the device's locale
 * is in the EU, and the consent listener is told on the main thread after configure. Events and
 * identity links are recorded.
 */
public final class Tracker {

    public interface ConsentStatusChangeListener {
        void onConsentStatusChange();
    }

    private static final Set<String> EU = new HashSet<>(Arrays.asList("AT", "BE", "BG", "CY", "CZ",
            "DE", "DK", "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT",
            "NL", "PL", "PT", "RO", "SE", "SI", "SK"));

    private static SharedPreferences prefs;
    private static boolean consentRequired;

    static {
        StandIns.onReset(() -> {
            prefs = null;
            consentRequired = false;
        });
    }

    private Tracker() {}

    public static void configure(Configuration configuration) {
        StandIns.record("Tracker.configure", configuration.appGuid);
        prefs = configuration.context.getSharedPreferences("kochava", Context.MODE_PRIVATE);
        if (prefs.getString("device_id", "").isEmpty()) {
            prefs.edit().putString("device_id", "KA" + UUID.randomUUID().toString().replace("-", "")).apply();
        }
        String country = configuration.context.getResources().getConfiguration().getLocales().get(0).getCountry();
        consentRequired = configuration.intelligentConsentManagement && EU.contains(country);
        ConsentStatusChangeListener listener = configuration.listener;
        // With consent management on, the listener is told after every configure, whether or not
        // the consent status changed.
        if (configuration.intelligentConsentManagement && listener != null) {
            StandIns.post(listener::onConsentStatusChange);
        }
    }

    /** "" until configured. */
    public static String getDeviceId() {
        return prefs == null ? "" : prefs.getString("device_id", "");
    }

    public static boolean isConsentRequired() {
        return consentRequired;
    }

    public static boolean isConsentGrantedOrNotRequired() {
        return !consentRequired || (prefs != null && prefs.getBoolean("consent_granted", false));
    }

    public static void setConsentGranted(boolean granted) {
        StandIns.record("Tracker.setConsentGranted", granted);
        if (prefs != null) prefs.edit().putBoolean("consent_granted", granted).apply();
    }

    public static void sendEvent(String eventName, String eventData) {
        StandIns.record("Tracker.sendEvent", eventName, eventData);
    }

    public static void setIdentityLink(IdentityLink identityLink) {
        StandIns.record("Tracker.setIdentityLink", identityLink.ids);
    }

    public static final class Configuration {
        private final Context context;
        private String appGuid;
        private boolean intelligentConsentManagement;
        private ConsentStatusChangeListener listener;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setIntelligentConsentManagement(boolean enabled) {
            this.intelligentConsentManagement = enabled;
            return this;
        }

        public Configuration setConsentStatusChangeListener(ConsentStatusChangeListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public static final class IdentityLink {
        private final Map<String, String> ids = new LinkedHashMap<>();

        public IdentityLink add(String name, String value) {
            ids.put(name, value);
            return this;
        }
    }
}
