package com.belravia;

/**
 * The analytics platforms that {@link BelraVia} can report to, one tracker each.
 */
public enum RichMobPlatform {
    /** Google Analytics, through com.belravia.mobadapter.GoogleTracker. */
    RichMobPlatFormGoogle,
    /** MobileAgent, through com.belravia.mobadapter.MobileAgentTracker. */
    RichMobPlatFormMobileAgent,
    /** Umeng, through com.belravia.mobadapter.UMengTracker. */
    RichMobPlatFormUMeng
}
