/*
 * Turns named ad-lifecycle events into numeric event records for one ad unit and hands them to an
 * event recorder. The constructor fills four lookup tables, one per ad unit kind, that map each
 * event key to a pair of codes. It then builds six helper objects, each given a reference back to
 * this reporter. reportEvent picks the table for the reporter's ad unit and takes the mediation or
 * provider code according to the fixed source. It then merges extra and caller data into a JSON
 * object and passes the result to the recorder. A code of -1 marks an event that is not reported
 * for that unit and source, so such calls end with no output.
 */
package com.ironsource.mediationsdk.adunit.tracking;

import com.ironsource.mediationsdk.IronSource;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * adUnit and source are final, so every report from one instance reads the same table and the same
 * column of each code pair.
 */
public final class AdUnitEventReporter {

    /**
     * Chooses both the recorder in the constructor and the table reportEvent consults. A unit with
     * no table, such as OFFERWALL, matches no branch in reportEvent, so every event stays -1 and
     * nothing is recorded.
     */
    public final IronSource.AD_UNIT adUnit;
    /**
     * Receives every built event. It is fixed at construction from the ad unit and never
     * reassigned.
     */
    public final com.ironsource.mediationsdk.events.b_2 eventRecorder;
    /**
     * Each table maps an event key to its mediation and provider codes. reportEvent reads only the
     * one matching adUnit, yet all four are built for every instance. The maps are final
     * references but stay mutable HashMaps.
     */
    public final HashMap<b_2, EventCodes> interstitialCodes;
    public final HashMap<b_2, EventCodes> rewardedCodes;
    public final HashMap<b_2, EventCodes> bannerCodes;
    public final HashMap<b_2, EventCodes> nativeCodes;

    /**
     * Fixed per instance, so a reporter emits only one column of each code pair. Recording the
     * other column needs a second reporter built with the other source.
     */
    public final AdSource source;
    /**
     * May be null. When set, the map from its a(eventName) is copied into each event's data before
     * the caller's map. It is not final, so replacing it changes the data of later reports.
     */
    public c_2 extraDataProvider;

    /**
     * The helpers are public and reassignable. Each was given this reporter when the constructor
     * built it.
     */
    public g_2 initHelper;
    public h_2 loadHelper;
    public i showHelper;
    public e_2 reloadHelper;
    public a_2 eventTrigger;
    public j_2 tokenHelper;

    /**
     * adUnit must be non-null, because equals is called on it directly in the next statement.
     */
    public AdUnitEventReporter(IronSource.AD_UNIT adUnit, AdSource source, c_2 extraDataProvider) {
        this.adUnit = adUnit;
        this.source = source;
        this.extraDataProvider = extraDataProvider;
        // REWARDED_VIDEO and OFFERWALL use the recorder from events.i.d(). Every other unit uses
        // events.e_2.d().
        eventRecorder = adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) || adUnit.equals(IronSource.AD_UNIT.OFFERWALL)
                ? com.ironsource.mediationsdk.events.i.d() : com.ironsource.mediationsdk.events.e_2.d();

        // Interstitial table, worked example. LOAD_AD holds (2001, 2002), so a MEDIATION reporter
        // records 2001 and a PROVIDER reporter records 2002. SESSION_CAPPED holds (-1, 2401), so
        // it is recorded only for PROVIDER.
        interstitialCodes = new HashMap<>();

        interstitialCodes.put(b_2.INIT_STARTED, new EventCodes(82312, -1));
        interstitialCodes.put(b_2.INIT_ENDED, new EventCodes(82313, -1));
        interstitialCodes.put(b_2.SESSION_CAPPED, new EventCodes(-1, 2401));
        interstitialCodes.put(b_2.PLACEMENT_CAPPED, new EventCodes(2400, -1));
        interstitialCodes.put(b_2.AUCTION_REQUEST, new EventCodes(2000, -1));
        interstitialCodes.put(b_2.AUCTION_SUCCESS, new EventCodes(2301, -1));
        interstitialCodes.put(b_2.AUCTION_FAILED, new EventCodes(2300, -1));
        interstitialCodes.put(b_2.AUCTION_REQUEST_WATERFALL, new EventCodes(2310, -1));
        interstitialCodes.put(b_2.AUCTION_RESULT_WATERFALL, new EventCodes(2311, -1));
        // Both columns are -1, so reportEvent drops INIT_SUCCESS and INIT_FAILED for either
        // source. The entry still makes containsKey true, so the chain stops in this branch.
        interstitialCodes.put(b_2.INIT_SUCCESS, new EventCodes(-1, -1));
        interstitialCodes.put(b_2.INIT_FAILED, new EventCodes(-1, -1));
        interstitialCodes.put(b_2.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
        interstitialCodes.put(b_2.AD_OPENED, new EventCodes(-1, 2005));
        interstitialCodes.put(b_2.AD_CLOSED, new EventCodes(-1, 2204));
        interstitialCodes.put(b_2.AD_CLICKED, new EventCodes(-1, 2006));
        interstitialCodes.put(b_2.LOAD_AD, new EventCodes(2001, 2002));
        interstitialCodes.put(b_2.LOAD_AD_SUCCESS, new EventCodes(2004, 2003));
        interstitialCodes.put(b_2.LOAD_AD_FAILED_WITH_REASON, new EventCodes(2110, 2200));
        interstitialCodes.put(b_2.LOAD_AD_NO_FILL, new EventCodes(-1, 2213));
        interstitialCodes.put(b_2.SHOW_AD, new EventCodes(2100, 2201));
        interstitialCodes.put(b_2.SHOW_AD_FAILED, new EventCodes(2111, 2203));
        interstitialCodes.put(b_2.AD_UNIT_CAPPED, new EventCodes(2303, -1));
        interstitialCodes.put(b_2.COLLECT_TOKEN, new EventCodes(2320, -1));
        interstitialCodes.put(b_2.COLLECT_TOKENS_COMPLETED, new EventCodes(2321, -1));
        interstitialCodes.put(b_2.COLLECT_TOKENS_FAILED, new EventCodes(2322, -1));
        interstitialCodes.put(b_2.INSTANCE_COLLECT_TOKEN, new EventCodes(2020, -1));
        interstitialCodes.put(b_2.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(2021, -1));
        interstitialCodes.put(b_2.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(2022, -1));
        interstitialCodes.put(b_2.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(2023, -1));
        // Troubleshooting entries carry the same code in both columns, so the source makes no
        // difference to the recorded id.
        interstitialCodes.put(b_2.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(82040, 82040));
        interstitialCodes.put(b_2.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(82041, 82041));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(82050, 82050));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(82051, 82051));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(82060, 82060));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(82061, 82061));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(82070, 82070));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(82071, 82071));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(82074, 82074));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(82075, 82075));
        interstitialCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(82073, 82073));
        interstitialCodes.put(b_2.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(82072, 82072));
        // 88001 and 88002 are the same in all four tables. The other troubleshooting codes differ
        // from table to table.
        interstitialCodes.put(b_2.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        interstitialCodes.put(b_2.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        // Mediation-only entry: a PROVIDER reporter gets -1 here and skips the event.
        interstitialCodes.put(b_2.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(82317, -1));


        // Rewarded table. It holds keys found in no other table, such as AD_REWARDED, AD_STARTED,
        // AD_ENDED, AD_VISIBLE, the availability pair, SHOW_AD_CHANCE, LOAD_AD_FAILED and
        // TROUBLESHOOT_AD_EXPIRED. Those events are therefore reported only for REWARDED_VIDEO.
        rewardedCodes = new HashMap<>();
        rewardedCodes.put(b_2.INIT_STARTED, new EventCodes(81312, -1));
        rewardedCodes.put(b_2.INIT_ENDED, new EventCodes(81313, -1));
        rewardedCodes.put(b_2.SESSION_CAPPED, new EventCodes(-1, 1401));
        rewardedCodes.put(b_2.PLACEMENT_CAPPED, new EventCodes(1400, -1));
        rewardedCodes.put(b_2.AUCTION_REQUEST, new EventCodes(1300, -1));
        rewardedCodes.put(b_2.AUCTION_SUCCESS, new EventCodes(1302, -1));
        rewardedCodes.put(b_2.AUCTION_FAILED, new EventCodes(1301, -1));
        rewardedCodes.put(b_2.AUCTION_REQUEST_WATERFALL, new EventCodes(1310, -1));
        rewardedCodes.put(b_2.AUCTION_RESULT_WATERFALL, new EventCodes(1311, -1));
        rewardedCodes.put(b_2.INIT_SUCCESS, new EventCodes(-1, -1));
        rewardedCodes.put(b_2.INIT_FAILED, new EventCodes(-1, -1));
        rewardedCodes.put(b_2.AD_VISIBLE, new EventCodes(-1, 1206));
        rewardedCodes.put(b_2.AD_OPENED, new EventCodes(-1, 1005));
        rewardedCodes.put(b_2.AD_CLOSED, new EventCodes(-1, 1203));
        rewardedCodes.put(b_2.AD_STARTED, new EventCodes(-1, 1204));
        rewardedCodes.put(b_2.AD_ENDED, new EventCodes(-1, 1205));
        rewardedCodes.put(b_2.AD_CLICKED, new EventCodes(-1, 1006));
        rewardedCodes.put(b_2.AD_REWARDED, new EventCodes(-1, 1010));
        // Both columns are set, so an availability change is recorded as 1111/1112 under MEDIATION
        // and 1207/1208 under PROVIDER.
        rewardedCodes.put(b_2.AD_AVAILABILITY_CHANGED_TRUE, new EventCodes(1111, 1207));
        rewardedCodes.put(b_2.AD_AVAILABILITY_CHANGED_FALSE, new EventCodes(1112, 1208));
        rewardedCodes.put(b_2.LOAD_AD, new EventCodes(1000, 1001));
        rewardedCodes.put(b_2.LOAD_AD_SUCCESS, new EventCodes(1003, 1002));
        rewardedCodes.put(b_2.LOAD_AD_FAILED, new EventCodes(-1, 1200));
        rewardedCodes.put(b_2.LOAD_AD_FAILED_WITH_REASON, new EventCodes(1220, 1212));
        rewardedCodes.put(b_2.LOAD_AD_NO_FILL, new EventCodes(-1, 1213));
        rewardedCodes.put(b_2.SHOW_AD, new EventCodes(1100, 1201));
        rewardedCodes.put(b_2.SHOW_AD_CHANCE, new EventCodes(-1, 1209));
        rewardedCodes.put(b_2.SHOW_AD_FAILED, new EventCodes(1113, 1202));
        rewardedCodes.put(b_2.AD_UNIT_CAPPED, new EventCodes(1303, -1));
        rewardedCodes.put(b_2.COLLECT_TOKEN, new EventCodes(1320, -1));
        rewardedCodes.put(b_2.COLLECT_TOKENS_COMPLETED, new EventCodes(1321, -1));
        rewardedCodes.put(b_2.COLLECT_TOKENS_FAILED, new EventCodes(1322, -1));
        rewardedCodes.put(b_2.INSTANCE_COLLECT_TOKEN, new EventCodes(1020, -1));
        // The interstitial table has -1 in the provider column for the per-instance token results.
        // Here they carry a provider code, so a PROVIDER reporter records them too.
        rewardedCodes.put(b_2.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(1021, 1021));
        rewardedCodes.put(b_2.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(1022, 1022));
        rewardedCodes.put(b_2.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(1023, 1023));
        rewardedCodes.put(b_2.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(81040, 81040));
        rewardedCodes.put(b_2.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(81041, 81041));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(81050, 81050));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(81051, 81051));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(81060, 81060));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(81061, 81061));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(81070, 81070));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(81071, 81071));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(81074, 81074));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(81073, 81073));
        rewardedCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(81075, 81075));
        rewardedCodes.put(b_2.TROUBLESHOOT_LOAD_FAILED, new EventCodes(81001, 81001));
        rewardedCodes.put(b_2.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(81072, 81072));
        rewardedCodes.put(b_2.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        rewardedCodes.put(b_2.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        rewardedCodes.put(b_2.TROUBLESHOOTING_WATERFALL_OVERHEAD, new EventCodes(81318, 81318));
        rewardedCodes.put(b_2.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(81317, -1));
        rewardedCodes.put(b_2.TROUBLESHOOT_AD_EXPIRED, new EventCodes(81323, 81323));

        // Banner table. It alone has the RELOAD_* and SKIP_RELOAD_AD keys and the screen present,
        // dismiss and left-application keys. It has no SESSION_CAPPED, so that key yields -1 for
        // banners.
        bannerCodes = new HashMap<>();
        bannerCodes.put(b_2.INIT_STARTED, new EventCodes(83312, -1));
        bannerCodes.put(b_2.INIT_ENDED, new EventCodes(83313, -1));
        bannerCodes.put(b_2.PLACEMENT_CAPPED, new EventCodes(3400, -1));
        bannerCodes.put(b_2.AUCTION_REQUEST, new EventCodes(3500, -1));
        bannerCodes.put(b_2.AUCTION_SUCCESS, new EventCodes(3502, -1));
        bannerCodes.put(b_2.AUCTION_FAILED, new EventCodes(3501, -1));
        bannerCodes.put(b_2.AUCTION_REQUEST_WATERFALL, new EventCodes(3510, -1));
        bannerCodes.put(b_2.AUCTION_RESULT_WATERFALL, new EventCodes(3511, -1));
        bannerCodes.put(b_2.INIT_SUCCESS, new EventCodes(-1, -1));
        bannerCodes.put(b_2.INIT_FAILED, new EventCodes(-1, -1));
        bannerCodes.put(b_2.AD_OPENED, new EventCodes(3119, 3009));
        bannerCodes.put(b_2.AD_CLICKED, new EventCodes(3112, 3008));
        bannerCodes.put(b_2.LOAD_AD, new EventCodes(3001, 3002));
        bannerCodes.put(b_2.RELOAD_AD, new EventCodes(3011, 3012));
        bannerCodes.put(b_2.LOAD_AD_SUCCESS, new EventCodes(3110, 3005));
        bannerCodes.put(b_2.RELOAD_AD_SUCCESS, new EventCodes(3116, 3015));
        bannerCodes.put(b_2.LOAD_AD_FAILED_WITH_REASON, new EventCodes(3111, 3300));
        bannerCodes.put(b_2.RELOAD_AD_FAILED_WITH_REASON, new EventCodes(3201, 3301));
        // The no-fill keys are provider-only for banners, with 3306 for a load and 3307 for a
        // reload.
        bannerCodes.put(b_2.LOAD_AD_NO_FILL, new EventCodes(-1, 3306));
        bannerCodes.put(b_2.RELOAD_AD_NO_FILL, new EventCodes(-1, 3307));
        bannerCodes.put(b_2.AD_UNIT_CAPPED, new EventCodes(3506, -1));
        bannerCodes.put(b_2.COLLECT_TOKEN, new EventCodes(3520, -1));
        bannerCodes.put(b_2.COLLECT_TOKENS_COMPLETED, new EventCodes(3521, -1));
        bannerCodes.put(b_2.COLLECT_TOKENS_FAILED, new EventCodes(3522, -1));
        bannerCodes.put(b_2.INSTANCE_COLLECT_TOKEN, new EventCodes(3020, -1));
        bannerCodes.put(b_2.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(3021, 3021));
        bannerCodes.put(b_2.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(3022, 3022));
        bannerCodes.put(b_2.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(3023, 3023));
        bannerCodes.put(b_2.DESTROY_AD, new EventCodes(3100, 3305));
        bannerCodes.put(b_2.SKIP_RELOAD_AD, new EventCodes(3200, -1));
        bannerCodes.put(b_2.AD_LEFT_APPLICATION, new EventCodes(3115, 3304));
        bannerCodes.put(b_2.AD_PRESENT_SCREEN, new EventCodes(3113, 3302));
        bannerCodes.put(b_2.AD_DISMISS_SCREEN, new EventCodes(3114, 3303));
        bannerCodes.put(b_2.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(83040, 83040));
        bannerCodes.put(b_2.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(83041, 83041));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(83050, 83050));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(83051, 83051));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(83060, 83060));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(83061, 83061));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(83070, 83070));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(83071, 83071));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_RELOAD_SUCCESS, new EventCodes(83074, 83074));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_RELOAD_FAILED, new EventCodes(83075, 83075));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(83073, 83073));
        bannerCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCodes(83076, 83076));
        bannerCodes.put(b_2.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(83072, 83072));
        bannerCodes.put(b_2.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        bannerCodes.put(b_2.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        bannerCodes.put(b_2.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(83317, -1));

        // Native table. It follows the banner one but has no reload, skip-reload or screen keys.
        // DESTROY_AD maps to 4100 for MEDIATION and 4305 for PROVIDER.
        nativeCodes = new HashMap<>();
        nativeCodes.put(b_2.INIT_STARTED, new EventCodes(84312, -1));
        nativeCodes.put(b_2.INIT_ENDED, new EventCodes(84313, -1));
        nativeCodes.put(b_2.PLACEMENT_CAPPED, new EventCodes(4400, -1));
        nativeCodes.put(b_2.AUCTION_REQUEST, new EventCodes(4500, -1));
        nativeCodes.put(b_2.AUCTION_SUCCESS, new EventCodes(4502, -1));
        nativeCodes.put(b_2.AUCTION_FAILED, new EventCodes(4501, -1));
        nativeCodes.put(b_2.AUCTION_REQUEST_WATERFALL, new EventCodes(4510, -1));
        nativeCodes.put(b_2.AUCTION_RESULT_WATERFALL, new EventCodes(4511, -1));
        nativeCodes.put(b_2.INIT_SUCCESS, new EventCodes(-1, -1));
        nativeCodes.put(b_2.INIT_FAILED, new EventCodes(-1, -1));
        nativeCodes.put(b_2.AD_OPENED, new EventCodes(4119, 4009));
        nativeCodes.put(b_2.AD_CLICKED, new EventCodes(4112, 4008));
        nativeCodes.put(b_2.LOAD_AD, new EventCodes(4001, 4002));
        nativeCodes.put(b_2.LOAD_AD_SUCCESS, new EventCodes(4110, 4005));
        nativeCodes.put(b_2.LOAD_AD_FAILED_WITH_REASON, new EventCodes(4111, 4300));
        nativeCodes.put(b_2.LOAD_AD_NO_FILL, new EventCodes(-1, 4306));
        nativeCodes.put(b_2.AD_UNIT_CAPPED, new EventCodes(4506, -1));
        nativeCodes.put(b_2.COLLECT_TOKEN, new EventCodes(4520, -1));
        nativeCodes.put(b_2.COLLECT_TOKENS_COMPLETED, new EventCodes(4521, -1));
        nativeCodes.put(b_2.COLLECT_TOKENS_FAILED, new EventCodes(4522, -1));
        nativeCodes.put(b_2.INSTANCE_COLLECT_TOKEN, new EventCodes(4020, -1));
        nativeCodes.put(b_2.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(4021, 4021));
        nativeCodes.put(b_2.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(4022, 4022));
        nativeCodes.put(b_2.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(4023, 4023));
        nativeCodes.put(b_2.DESTROY_AD, new EventCodes(4100, 4305));
        nativeCodes.put(b_2.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(84040, 84040));
        nativeCodes.put(b_2.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(84041, 84041));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(84050, 84050));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(84051, 84051));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(84060, 84060));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(84061, 84061));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(84070, 84070));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(84071, 84071));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(84073, 84073));
        nativeCodes.put(b_2.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCodes(84076, 84076));
        nativeCodes.put(b_2.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(84072, 84072));
        nativeCodes.put(b_2.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        nativeCodes.put(b_2.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        nativeCodes.put(b_2.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(84317, -1));


        // The helpers are built last, after every field and table is assigned. Each one receives
        // this reporter.
        initHelper = new g_2(this);
        loadHelper = new h_2(this);
        showHelper = new i(this);
        reloadHelper = new e_2(this);
        eventTrigger = new a_2(this);
        tokenHelper = new j_2(this);
    }

    /**
     * Resolves eventName to a numeric id, builds the payload and records it. It returns silently
     * when no id applies. The timestamp is passed through unchanged.
     */
    public final void reportEvent(b_2 eventName, HashMap<String, String> additionalData, long timestamp) {
        // -1 doubles as the "do not report" marker. It stays -1 when no branch matches or the
        // lookup throws.
        int eventId = -1;
        try {

            // Each branch needs both the matching unit and a key present in that unit's table. A
            // missing key falls through to later branches, whose unit checks fail, so -1 remains.
            // Example: BANNER with RELOAD_AD and PROVIDER gives 3012.
            if (IronSource.AD_UNIT.INTERSTITIAL.equals(this.adUnit) && interstitialCodes.containsKey(eventName)) {
                eventId = interstitialCodes.get(eventName).getCode(this.source);
            } else if (IronSource.AD_UNIT.REWARDED_VIDEO.equals(this.adUnit) && rewardedCodes.containsKey(eventName)) {
                eventId = rewardedCodes.get(eventName).getCode(this.source);
            } else if (IronSource.AD_UNIT.BANNER.equals(this.adUnit) && bannerCodes.containsKey(eventName)) {
                eventId = bannerCodes.get(eventName).getCode(this.source);
            } else if (IronSource.AD_UNIT.NATIVE_AD.equals(this.adUnit) && nativeCodes.containsKey(eventName)) {
                eventId = nativeCodes.get(eventName).getCode(this.source);
            }
        } catch (Exception e) {
            // A failure during lookup is only printed. eventId keeps -1 and the event is dropped
            // below.
            e.printStackTrace();
        }

        // This check covers unknown units, missing keys, -1 entries for the chosen source and
        // lookup failures alike.
        if (-1 == eventId) {
            return;
        }

        // A fresh map is made on each call, so the merge changes neither the provider's map nor
        // the caller's map.
        HashMap<String, String> data = new HashMap<>();

        if (extraDataProvider != null) {
            // The provider's data is copied first so the caller's entries overwrite it. If both
            // supply the same key, the caller's value is kept.
            data.putAll(extraDataProvider.a(eventName));
        }

        // append the additional data
        if (additionalData != null && !additionalData.isEmpty()) {
            // A null or empty caller map leaves only the provider's entries. With no provider as
            // well, the event carries an empty JSON object.
            data.putAll(additionalData);
        }

        // The JSON object is built from the merged map of strings, paired with the resolved id and
        // the caller's timestamp.
        com.ironsource.environment.c.a_2 providerEvent = new com.ironsource.environment.c.a_2(eventId, timestamp, new JSONObject(data));
        // The event goes to the recorder chosen in the constructor. Nothing is returned to the
        // caller, so the caller cannot tell whether an event was dropped.
        eventRecorder.b(providerEvent);
    }


    /**
     * Holds the two ids for one event key. A -1 in a column means the event is not recorded for
     * that source.
     */
    public static final class EventCodes {
        public final int mediationCode;
        public final int providerCode;

        /**
         * No values are checked. -1 is the only value reportEvent treats specially.
         */
        public EventCodes(int mediationCode, int providerCode) {
            this.mediationCode = mediationCode;
            this.providerCode = providerCode;
        }

        // mediation-level code for MEDIATION, provider-level code otherwise
        public final int getCode(AdSource source) {
            // Any source other than MEDIATION, null included, takes providerCode, since
            // AdSource.MEDIATION.equals(null) is false.
            return AdSource.MEDIATION.equals(source) ? this.mediationCode : this.providerCode;
        }
    }

    /**
     * Chosen once per reporter and used only to pick a column in EventCodes.
     */
    public enum AdSource {
        MEDIATION,
        PROVIDER
    }
}
