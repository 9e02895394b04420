package mobi.renreria.sdk.internal.common.service

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Follows the app's activities from the moment it is made, so the SDK makes it at its start,
 * before its activity resumes.
 */
class AppLifecycleService(context: Context) {

    private val resumed = MutableStateFlow(false)

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    resumed.value = true
                }

                override fun onActivityPaused(activity: Activity) {
                    resumed.value = false
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
    }

    /**
     * Returns at once while an activity of the app is resumed, else when one next resumes.
     */
    suspend fun awaitAppResume() {
        resumed.first { it }
    }
}
