/*
 * Builds the SDK's analytics and ad-mediation components once per process and holds them for the
 * rest of the code to read. init must run first. It stores the application context, resolves the
 * endpoint and registers a foreground-activity tracker. It then creates storage, session, events
 * client, device info, event repository, remote debug log and analytics, in that order, because
 * each later object takes earlier ones. When mediation info is present, initializeAdsComponents
 * goes on to build config, mediation initializer, ad instance manager, loading strategy, adapter,
 * loaders and the ads facade. Many collaborators receive lambdas such as { remoteDebugLog }
 * instead of values, so they read the current field when called, after any later reassignment.
 */
package com.garsavan.internal.di

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.sdk.AppLovinSdk
import com.garsavan.GarsavanAnalytics
import com.garsavan.GarsavanInitConfig
import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.GarsavanAdsInternal
import com.garsavan.ads.GarsavanMediationInfo
import com.garsavan.ads.internal.ConsentSnapshotProvider
import com.garsavan.ads.internal.GarsavanAdsImpl
import com.garsavan.ads.internal.PrivacySettings
import com.garsavan.ads.internal.adapter.AdInstanceManagerImpl
import com.garsavan.ads.internal.adapter.ContinuousLoadingStrategy
import com.garsavan.ads.internal.adapter.FullscreenAdapter
import com.garsavan.ads.internal.adapter.FullscreenAdapterImpl
import com.garsavan.ads.internal.adapter.MediationInitializer
import com.garsavan.ads.internal.adapter.applovin.AppLovinAdReviewReporter
import com.garsavan.ads.internal.adapter.applovin.AppLovinExpirationReporter
import com.garsavan.ads.internal.adapter.applovin.ApplovinFunctions
import com.garsavan.ads.internal.adapter.applovin.ApplovinInitializer
import com.garsavan.ads.internal.adapter.levelplay.LevelPlayInitializer
import com.garsavan.ads.internal.service.FullscreenAdLoader
import com.garsavan.ads.mediation.GarsavanApplovinFunctions
import com.garsavan.internal.AnalyticsImpl
import com.garsavan.internal.ApplicationLifecycleObserver
import com.garsavan.internal.backend.ConfigApiClient
import com.garsavan.internal.backend.EventsApiClient
import com.garsavan.internal.coroutines.DispatcherProvider
import com.garsavan.internal.debug.AxiomDebugLogClient
import com.garsavan.internal.debug.RemoteDebugLog
import com.garsavan.internal.debug.RemoteDebugLogImpl
import com.garsavan.internal.debug.UserSampler
import com.garsavan.internal.initialization.CustomDomain
import com.garsavan.internal.initialization.ProdOrDevEnvironment
import com.garsavan.internal.network.ConnectivityMonitor
import com.garsavan.internal.repository.ConfigCache
import com.garsavan.internal.repository.ConfigRepository
import com.garsavan.internal.repository.ConfigRepositoryImpl
import com.garsavan.internal.repository.EventRepository
import com.garsavan.internal.service.CachedGaidProvider
import com.garsavan.internal.service.DefaultGaidProvider
import com.garsavan.internal.service.DeviceInfoProvider
import com.garsavan.internal.service.SessionManager
import com.garsavan.internal.service.SystemTimeProvider
import com.garsavan.internal.service.TestUserChecker
import com.garsavan.internal.service.TimeProvider
import com.garsavan.internal.service.UniqueIdGenerator
import com.garsavan.internal.storage.InMemoryLocalStorage
import com.garsavan.internal.storage.LocalStorage
import com.garsavan.internal.storage.LocalStorageImpl
import com.garsavan.internal.util.AndroidHandler
import com.garsavan.internal.util.GarsavanLogger
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal object DependencyContainer {
    private const val TAG = "DependencyContainer"
    /**
     * Passed as the percentage argument to UserSampler.isSampled in createRemoteDebugLog.
     */
    private const val REMOTE_DEBUG_SAMPLE_PERCENT = 1
    /**
     * Read with Boolean.parseBoolean, so only a case-insensitive "true" enables forcing; a missing
     * property or any other text counts as false.
     */
    private const val PROPERTY_REMOTE_DEBUG_LOG_FORCE = "debug.garsavan.remote_log_force"

    /**
     * Two separate scopes, each with its own SupervisorJob, so a failed child coroutine cancels
     * neither its siblings nor the other scope. Both are created when this object is first touched
     * and are never cancelled here.
     */
    val sdkScope: CoroutineScope = CoroutineScope(DispatcherProvider().io + SupervisorJob())
    val adsScope: CoroutineScope = CoroutineScope(DispatcherProvider().io + SupervisorJob())
    /**
     * A single lazy instance shared by every component built below, so all of them read the same
     * clock.
     */
    val timeProvider: TimeProvider by lazy { SystemTimeProvider() }

    /**
     * Lazy, so ProcessLifecycleOwner is first queried when init builds the EventsApiClient rather
     * than when this object loads.
     */
    val applicationLifecycleObserver by lazy {
        ApplicationLifecycleObserver(sdkScope, ProcessLifecycleOwner.get().lifecycle)
    }
    val testUserChecker by lazy { TestUserChecker() }

    /**
     * Starts as Noop and is replaced once in init after the event repository exists. Consumers
     * hold { remoteDebugLog } lambdas, so they pick up the replacement.
     */
    var remoteDebugLog: RemoteDebugLog = RemoteDebugLog.Noop
        private set;

    /**
     * These flags are read and written only inside the synchronized init, including its call into
     * initializeAdsComponents.
     */
    private var isInitialized = false
    private var isAdsInitialized = false
    private var storedConfig: GarsavanInitConfig? = null

    /**
     * Returns null before init, or when the stored config carries no internal user id.
     */
    fun getInternalUserId(): String? = storedConfig?.internalUserId

    /**
     * Evaluated on each call and reads context only then, so it can be declared before init
     * assigns context; calling it earlier throws because context is lateinit.
     */
    private val applovinSdk: () -> AppLovinSdk = { AppLovinSdk.getInstance(context) }
    /**
     * Gets providers rather than values for the same reason as applovinSdk.
     * initializeAdsComponents reuses this one instance as the mediation initializer for MAX.
     */
    val applovinInitializer by lazy { ApplovinInitializer(applovinSdk, { context }) }
    val uniqueIdGenerator by lazy { UniqueIdGenerator() }
    val privacySettings by lazy { PrivacySettings() }

    // SDK components
    lateinit var connectivityMonitor: ConnectivityMonitor
        private set
    lateinit var context: Context
        private set
    lateinit var storage: LocalStorage
        private set
    lateinit var baseEndpoint: String
        private set
    lateinit var sessionManager: SessionManager
        private set
    lateinit var deviceInfoProvider: DeviceInfoProvider
        private set
    lateinit var eventsApiClient: EventsApiClient
        private set
    lateinit var eventRepository: EventRepository
        private set
    /**
     * Unlike most fields here, it has a public setter; init assigns an AnalyticsImpl in both
     * analytics-only and full mode.
     */
    lateinit var analytics: GarsavanAnalytics

    // Mediation components
    lateinit var configApiClient: ConfigApiClient
        private set
    lateinit var interstitialAdLoader: FullscreenAdLoader
        private set
    lateinit var rewardedAdLoader: FullscreenAdLoader
        private set
    lateinit var configRepository: ConfigRepository
        private set
    lateinit var mediationInitializer: MediationInitializer
        private set
    lateinit var garsavanAds: GarsavanAdsInternal
    lateinit var fullscreenAdapter: FullscreenAdapter
        private set
    /**
     * Stays null in analytics-only mode; it is set first thing in initializeAdsComponents.
     */
    var mediationType: GarsavanMediationInfo.GarsavanMediationType? = null
        private set

    /**
     * Built for every mediation type, LevelPlay included, and handed to the ads facade.
     */
    lateinit var applovinFunctions: GarsavanApplovinFunctions

    // Activity reference for AppLovin operations
    var currentActivityProvider: (() -> Activity?)? = null
    /**
     * Held weakly so this singleton does not keep a finished activity alive.
     */
    private var trackedActivityRef: WeakReference<Activity>? = null

    private var unitySdkVersion: String? = null

    /**
     * Only the resumed and paused callbacks do anything: together they keep a reference to
     * whichever activity is currently in the foreground.
     */
    private val foregroundActivityTracker =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                trackedActivityRef = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // The identity check stops a late pause of an older activity from clearing the
                // reference to a newer one that has already resumed.
                if (trackedActivityRef?.get() === activity) {
                    trackedActivityRef = null
                }
            }

            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?,
            ) {
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle,
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {}
        }

    @Synchronized
    fun init(
        context: Context,
        config: GarsavanInitConfig,
        mediationInfo: GarsavanMediationInfo?,
        unitySdkVersion: String? = null,
    ) {
        // A repeat call never rebuilds anything. A different config is only logged. The one
        // allowed change is adding ads components to an analytics-only setup, and it uses the
        // stored config, not the new one.
        if (isInitialized) {
            if (storedConfig != config) {
                GarsavanLogger.error(TAG, "init called with a different GarsavanInitConfig than the original; keeping the original config")
            }
            val existingConfig = storedConfig
            if (mediationInfo != null && !isAdsInitialized && existingConfig != null) {
                GarsavanLogger.info(TAG, "Upgrading from analytics-only to full mode with ads")
                initializeAdsComponents(existingConfig, mediationInfo)
                isAdsInitialized = true
            }
            return
        }
        // Stored before any component is built, so getInternalUserId already answers while the
        // rest of init runs.
        storedConfig = config
        this.unitySdkVersion = unitySdkVersion

        GarsavanLogger.info(
            TAG,
            if (unitySdkVersion != null) {
                "Garsavan SDK: native v2.5.3, unity v$unitySdkVersion"
            } else {
                "Garsavan SDK: v2.5.3"
            },
        )
        // Only the application context is kept, so the singleton never holds an Activity passed in
        // by the caller.
        this.context = context.applicationContext
        // The lambda gives resolveEndpoint the production endpoint for this appId as its
        // alternative to a custom domain from the parameters.
        baseEndpoint = CustomDomain.resolveEndpoint(config.parameters) { ProdOrDevEnvironment.PROD.provide(config.appId) }

        // A failure here is only logged and init continues; activity-based features then have no
        // default activity provider.
        runCatching {
            val application = context.applicationContext as? Application
            if (application != null) {
                // Unregistering first means the same callback object is never registered twice,
                // which would deliver every event twice.
                application.unregisterActivityLifecycleCallbacks(foregroundActivityTracker)
                application.registerActivityLifecycleCallbacks(foregroundActivityTracker)
                // Seeds the reference when the caller passed an Activity, because that activity's
                // resume may already have happened before registration.
                if (context is Activity) {
                    trackedActivityRef = WeakReference(context)
                }
                if (currentActivityProvider == null) {
                    currentActivityProvider = { trackedActivityRef?.get() }
                }
            }
        }.onFailure { e ->
            GarsavanLogger.warn(TAG, "Failed to register ActivityLifecycleCallbacks: ${e.message}", e)
        }

        // Initialize connectivity monitor
        connectivityMonitor = ConnectivityMonitor(this.context)

        // Initialize SDK components — fall back to in-memory storage on DataStore failure
        storage =
            try {
                // If DataStore-backed storage fails to build, everything falls back to in-memory
                // storage, which keeps nothing after the process ends.
                LocalStorageImpl(context)
            } catch (e: Exception) {
                GarsavanLogger.error(TAG, "DataStore init failed, falling back to in-memory storage", e)
                InMemoryLocalStorage()
            }
        sessionManager =
            try {
                // If construction throws, the session manager gets its own fresh in-memory
                // storage, while the storage field keeps the instance chosen above.
                SessionManager(storage, timeProvider)
            } catch (e: Exception) {
                GarsavanLogger.error(TAG, "SessionManager init failed, falling back to defaults", e)
                SessionManager(InMemoryLocalStorage(), timeProvider)
            }

        // Built before remoteDebugLog is replaced, so it reads the log through a lambda rather
        // than capturing the Noop value.
        eventsApiClient =
            EventsApiClient(
                scope = sdkScope,
                apiKey = config.apiKey,
                baseEndpoint = baseEndpoint,
                timeProvider = timeProvider,
                applicationLifecycleObserver = applicationLifecycleObserver,
                localStorage = storage,
                connectivityMonitor = connectivityMonitor,
                appId = config.appId,
                sdkVersion = "2.5.3",
                internalUserId = config.internalUserId,
                remoteDebugLogProvider = { remoteDebugLog },
            )
        // The ad-id provider is wrapped in a cache that runs on sdkScope.
        deviceInfoProvider =
            DeviceInfoProvider(
                context,
                sessionManager,
                CachedGaidProvider(DefaultGaidProvider(context), sdkScope),
                unitySdkVersion,
            )
        eventRepository =
            EventRepository(
                eventApiClient = eventsApiClient,
                appId = config.appId,
                timeProvider = timeProvider,
                garsavanInternalUserId = config.internalUserId,
                sdkVersion = "2.5.3",
                deviceInfoProvider = deviceInfoProvider,
                uniqueIdGenerator = uniqueIdGenerator,
            )

        // Wire remoteDebugLog now that all analytics deps are ready.
        remoteDebugLog = createRemoteDebugLog(config.appId, config.internalUserId)

        // Create analytics impl regardless of mediation presence
        analytics = AnalyticsImpl(sdkScope, eventRepository)

        // Analytics-only mode: no ads components are built. A later init call that passes
        // mediation info upgrades through the branch above.
        if (mediationInfo == null) {
            isInitialized = true
            return
        }

        // Ads components are built before either flag is set, so if this throws, both flags stay
        // false.
        initializeAdsComponents(config, mediationInfo)
        isAdsInitialized = true

        isInitialized = true
    }

    /**
     * Builds and returns the [RemoteDebugLog] for this session, or [RemoteDebugLog.Noop] when the
     * user is not sampled. The `debug.garsavan.remote_log_force` system property enables it for
     * users that are not sampled.
     */
    private fun createRemoteDebugLog(appId: String, userId: String?): RemoteDebugLog {
        // Any exception while sampling, reading the property or building the client yields Noop,
        // so init itself never fails here.
        return try {
            val sampled = UserSampler.isSampled(userId, REMOTE_DEBUG_SAMPLE_PERCENT)
            // The && short-circuits: the system property is read only for unsampled users, so
            // force being true always means an override, which is why it gets the warning.
            val force = !sampled && java
                .lang
                .Boolean
                .parseBoolean(AndroidHandler.getAndroidSystemProperty(PROPERTY_REMOTE_DEBUG_LOG_FORCE))
            if (force) {
                GarsavanLogger.warn(TAG, "remoteDebugLog forced via $PROPERTY_REMOTE_DEBUG_LOG_FORCE")
            }
            if (!sampled && !force) {
                RemoteDebugLog.Noop
            } else {
                // The environment resolved from appId supplies the dataset and credentials for the
                // debug log client.
                val env = ProdOrDevEnvironment.resolve(appId)
                RemoteDebugLogImpl(
                    sdkScope = sdkScope,
                    axiomClient =
                        AxiomDebugLogClient(
                            edgeUrl = "https://eu-central-1.aws.edge.axiom.co",
                            dataset = env.axiomDataset,
                            token = env.axiomToken,
                        ),
                    eventRepository = eventRepository,
                    appId = appId,
                    userId = userId,
                    sdkVersion = "2.5.3",
                    holdoutProvider = { if (::configRepository.isInitialized) configRepository.isHoldout() else null },
                    sessionMonoNowMs = { timeProvider.currentTimeMillis() },
                )
            }
        } catch (e: Exception) {
            GarsavanLogger.warn(TAG, "remoteDebugLog init failed; using Noop", e)
            RemoteDebugLog.Noop
        }
    }

    /**
     * Called from init under its lock, either on the first run or on an upgrade from
     * analytics-only. Several lambdas below refer to mediationInitializer before it is assigned.
     * This works only because they run after this method returns.
     */
    private fun initializeAdsComponents(
        config: GarsavanInitConfig,
        mediationInfo: GarsavanMediationInfo,
    ) {
        // Set first, so mediationType is no longer null once ads setup has begun.
        mediationType = mediationInfo.mediationType
        val mediatorName = mediationInfo.mediationType.mediatorName
        configApiClient =
            ConfigApiClient(
                apiKey = config.apiKey,
                appId = config.appId,
                baseEndpoint = baseEndpoint,
                remoteDebugLogProvider = { remoteDebugLog },
            )

        val configCache =
            ConfigCache(
                localStorage = storage,
                timeProvider = timeProvider,
                internalUserId = config.internalUserId,
            )

        configRepository =
            ConfigRepositoryImpl(
                configApiClient = configApiClient,
                configCache = configCache,
                mediationType = mediationInfo.mediationType,
                internalUserId = config.internalUserId,
                sdkVersion = "2.5.3",
                unitySdkVersion = unitySdkVersion,
                platformTimeZone = TimeZone.getDefault(),
                platformLocale = Locale.getDefault(),
                timeProvider = timeProvider,
                deviceInfoProvider = deviceInfoProvider,
                isOnlineProvider = { connectivityMonitor.isOnline() },
                uniqueIdProvider = { uniqueIdGenerator() },
                remoteDebugLogProvider = { remoteDebugLog },
            )

        // The holdout, init-outcome and country lambdas resolve configRepository and
        // mediationInitializer when called, not now.
        val appLovinAdReviewReporter =
            AppLovinAdReviewReporter(
                eventRepository = eventRepository,
                scope = adsScope,
                isHoldoutConfig = { configRepository.isHoldout() },
                initOutcomeProvider = { configRepository.initOutcome },
                applovinCountryCodeProvider = { mediationInitializer.countryCode },
            )

        // Only MAX gets an expiration reporter; for any other type, null is passed to the ad
        // instance manager and the facade.
        val appLovinExpirationReporter =
            when (mediationInfo.mediationType) {
                GarsavanMediationInfo.GarsavanMediationType.MAX -> {
                    AppLovinExpirationReporter(isHoldoutProvider = { configRepository.isHoldout() })
                }

                else -> {
                    null
                }
            }

        // Wraps currentActivityProvider in a lambda so a later reassignment is seen; a null
        // provider yields a null activity.
        applovinFunctions =
            ApplovinFunctions(
                context = context,
                applovinSdkProvider = applovinSdk,
                mediationInfo = mediationInfo,
                currentActivityProvider = { currentActivityProvider?.invoke() },
                applovinAdReviewReporter = appLovinAdReviewReporter,
            )

        val consentSnapshotProvider =
            ConsentSnapshotProvider(mediationInfo.mediationType, context, privacySettings)
        // One bound method reference shared by the ad instance manager, both loaders and the
        // facade, so all of them take consent snapshots from the same provider.
        val consentProvider = consentSnapshotProvider::snapshot

        // An exhaustive when over the two mediation types. MAX reuses the lazy applovinInitializer
        // instance, and LevelPlay gets a new initializer.
        mediationInitializer =
            when (mediationInfo.mediationType) {
                GarsavanMediationInfo.GarsavanMediationType.MAX -> {
                    applovinInitializer
                }

                GarsavanMediationInfo.GarsavanMediationType.LevelPlay -> {
                    LevelPlayInitializer(
                        context = context,
                        getDeviceCountry = { deviceInfoProvider.getCountry() ?: "" },
                        remoteDebugLogProvider = { remoteDebugLog },
                    )
                }
            }

        // setMediationCountry writes the country back into the mediation initializer, and the
        // loaders later read it through their countryCode lambdas.
        val adInstanceManager =
            AdInstanceManagerImpl(
                mediationType = mediationInfo.mediationType,
                context = context,
                uniqueIdGenerator = uniqueIdGenerator,
                setMediationCountry = { mediationInitializer.updateCountryCode(it) },
                configRepository = configRepository,
                appLovinAdReviewReporter = appLovinAdReviewReporter,
                appLovinExpirationReporter = appLovinExpirationReporter,
                consentSnapshotProvider = consentProvider,
                remoteDebugLogProvider = { remoteDebugLog },
            )

        // The loading strategy, adapter and loaders all run on adsScope, apart from the analytics
        // work on sdkScope.
        val adLoadingStrategy =
            ContinuousLoadingStrategy(
                scope = adsScope,
                adInstanceManager = adInstanceManager,
                configRepository = configRepository,
                connectivityMonitor = connectivityMonitor,
            )

        fullscreenAdapter =
            FullscreenAdapterImpl(
                scope = adsScope,
                configRepository = configRepository,
                adInstanceManager = adInstanceManager,
                adLoadingStrategy = adLoadingStrategy,
            )

        // The two loaders differ only in adFormat, INTER here and REWARD below, and share one
        // fullscreenAdapter.
        interstitialAdLoader =
            FullscreenAdLoader(
                scope = adsScope,
                eventRepository = eventRepository,
                fullscreenAdapter = fullscreenAdapter,
                adFormat = GarsavanAdFormatType.INTER,
                countryCodeProvider = { mediationInitializer.countryCode },
                mediatorName = mediatorName,
                configRepository = configRepository,
                consentSnapshotProvider = consentProvider,
            )

        rewardedAdLoader =
            FullscreenAdLoader(
                scope = adsScope,
                eventRepository = eventRepository,
                fullscreenAdapter = fullscreenAdapter,
                adFormat = GarsavanAdFormatType.REWARD,
                countryCodeProvider = { mediationInitializer.countryCode },
                mediatorName = mediatorName,
                configRepository = configRepository,
                consentSnapshotProvider = consentProvider,
            )

        // Built last because it takes nearly every ads component created above.
        garsavanAds =
            GarsavanAdsImpl(
                context = context,
                applovinFunctions = applovinFunctions,
                scope = adsScope,
                eventRepository = eventRepository,
                mediationInitializer = mediationInitializer,
                fullscreenAdapter = fullscreenAdapter,
                interstitialAdLoader = interstitialAdLoader,
                rewardedAdLoader = rewardedAdLoader,
                uniqueIdGenerator = uniqueIdGenerator,
                configRepository = configRepository,
                mediationInfo = mediationInfo,
                appLovinAdReviewReporter = appLovinAdReviewReporter,
                appLovinExpirationReporter = appLovinExpirationReporter,
                consentSnapshotProvider = consentProvider,
            )
    }
}
