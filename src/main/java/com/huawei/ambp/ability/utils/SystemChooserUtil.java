/*
 * Builds a system share chooser for plain text and can narrow which apps appear in it.
 * openSystemShareChooser makes an ACTION_SEND intent. When the config has a strategy and at least
 * one non-empty filter list, it asks PackageManager for every activity that handles that intent.
 * Each activity is kept or dropped by substring match on its package or activity name, and the
 * kept ones become package-targeted intents. The first becomes the chooser's target and the rest
 * go in as initial intents; with none left, nothing is started. The two public filter methods
 * expose that same filtering step on its own.
 */
package com.huawei.ambp.ability.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Util of system chooser intent
 */
public final class SystemChooserUtil {
    private SystemChooserUtil() {
    }

    /**
     * Filter necessary items in system chooser intent
     *
     * @param context android context
     * @param chooserIntent android intent
     * @param packageNameFilters package name filter
     * @param activityNameFilters activity name filter
     * @return items filtered by given strategy
     */
    public static List<Intent> filterNecessaryItemsInChooserIntent(
        Context context, Intent chooserIntent,
        List<String> packageNameFilters,
        List<String> activityNameFilters
    ) {
        return filterChooserIntentItems(context, chooserIntent,
            packageNameFilters, activityNameFilters,
            ChooserItemFilterStrategy.CHOOSE_NECESSARY_ITEMS);
    }

    /**
     * Filter unnecessary items in system chooser intent
     *
     * @param context android context
     * @param chooserIntent android intent
     * @param packageNameFilters package name filter
     * @param activityNameFilters activity name filter
     * @return items filtered by given strategy
     */
    public static List<Intent> filterUnnecessaryItemsInChooserIntent(
        Context context, Intent chooserIntent,
        List<String> packageNameFilters,
        List<String> activityNameFilters
    ) {
        return filterChooserIntentItems(context, chooserIntent,
            packageNameFilters, activityNameFilters,
            ChooserItemFilterStrategy.REMOVE_UNNESSARY_ITEMS);
    }

    /**
     * Open system share chooser dialog
     *
     * @param context android context
     * @param shareConfig The config of share
     * @return true if share chooser dialog opened
     */
    public static boolean openSystemShareChooser(Context context, SystemShareConfig shareConfig) {
        // Base intent that serves both as the unfiltered share target and as the query used to
        // resolve candidate apps.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareConfig.content);
        shareIntent.setType("text/plain");
        Intent chooserIntent = null;
        // Without a strategy or any non-empty filter list, every app that handles the share intent
        // is offered.
        if (!hasFilters(shareConfig)) {
            chooserIntent = Intent.createChooser(shareIntent, shareConfig.title);
        } else {
            List<Intent> targetIntents = null;
            // hasFilters has already ruled out a null strategy, so switching on it cannot throw
            // here. If the filter step yields null or an empty list, chooserIntent stays null and
            // the method returns false.
            switch (shareConfig.filterStrategy) {
                case CHOOSE_NECESSARY_ITEMS: {
                    targetIntents = filterNecessaryItemsInChooserIntent(context,
                        shareIntent, shareConfig.packageNameFilters,
                        shareConfig.activityNameFilters);
                    break;
                }
                case REMOVE_UNNESSARY_ITEMS: {
                    targetIntents = filterUnnecessaryItemsInChooserIntent(context,
                        shareIntent, shareConfig.packageNameFilters,
                        shareConfig.activityNameFilters);
                    break;
                }
                default:
                    break;
            }
            // createChooser takes one intent, so the list is split: with matches A, B and C, A
            // becomes the chooser's target, and B and C are passed as EXTRA_INITIAL_INTENTS to be
            // shown alongside it.
            if (targetIntents != null && !targetIntents.isEmpty()) {
                chooserIntent = Intent.createChooser(targetIntents.remove(0),
                    shareConfig.title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetIntents.toArray(new Parcelable[0]));
            }
        }
        if (chooserIntent != null) {
            // Starting an activity from a non-Activity context needs a new task, so the flag is
            // added to the chooser intent itself and not only to the wrapped share intent.
            if (!(context instanceof Activity)) {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooserIntent);
            return true;
        }
        return false;
    }

    private static List<Intent> filterChooserIntentItems(Context context, Intent rawIntent,
        List<String> packageNameFilters, List<String> activityNameFilters,
        ChooserItemFilterStrategy filterStrategy) {
        // Stays null when both filter lists are empty or no activity resolves; becomes an empty
        // list when activities resolve but none pass the strategy.
        List<Intent> targetIntentList = null;
        if ((packageNameFilters != null && !packageNameFilters.isEmpty())
            || (activityNameFilters != null && !activityNameFilters.isEmpty())) {
            // Get all app items
            PackageManager pckManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pckManager.queryIntentActivities(rawIntent, 0);
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                targetIntentList = new ArrayList<>();
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    boolean isMatch = isMatchChooserItem(activityInfo,
                        packageNameFilters, activityNameFilters);
                    // && binds tighter than ||, so this reads (choose and matched) or (remove and
                    // not matched).
                    if (filterStrategy == ChooserItemFilterStrategy.CHOOSE_NECESSARY_ITEMS
                        && isMatch
                        || filterStrategy == ChooserItemFilterStrategy.REMOVE_UNNESSARY_ITEMS
                        && !isMatch) {
                        // Each kept item gets a fresh intent that carries over only the action,
                        // MIME type and EXTRA_TEXT and is pinned to the app's package, so other
                        // extras on rawIntent are not copied.
                        Intent targeted = new Intent(rawIntent.getAction());
                        targeted.setType(rawIntent.getType());
                        targeted.putExtra(Intent.EXTRA_TEXT, rawIntent.getExtras()
                            .getString(Intent.EXTRA_TEXT));
                        targeted.setPackage(activityInfo.packageName);
                        targetIntentList.add(targeted);
                    }
                }
            }
        }
        return targetIntentList;
    }

    private static boolean hasFilters(SystemShareConfig shareConfig) {
        return shareConfig.filterStrategy != null && ((shareConfig.packageNameFilters != null
            && !shareConfig.packageNameFilters.isEmpty())
            || (shareConfig.activityNameFilters != null && !shareConfig.activityNameFilters
            .isEmpty()));
    }

    private static boolean isMatchChooserItem(ActivityInfo activityInfo,
        List<String> packageNameFilters, List<String> activityNameFilters) {
        boolean isMatch = false;
        // Matching is by substring: a filter "mail" matches package com.example.mailer. Activity
        // names are checked only if no package filter hit, and a hit in either list counts as a
        // match.
        if (packageNameFilters != null) {
            for (String pageName : packageNameFilters) {
                if (activityInfo.packageName.contains(pageName)) {
                    isMatch = true;
                }
            }
        }
        if (!isMatch && activityNameFilters != null) {
            for (String activityName : activityNameFilters) {
                if (activityInfo.name.contains(activityName)) {
                    isMatch = true;
                }
            }
        }
        return isMatch;
    }

    /**
     * Chooser item filter strategy, can be choose items need or remove items needn't
     */
    public enum ChooserItemFilterStrategy {
        CHOOSE_NECESSARY_ITEMS,
        REMOVE_UNNESSARY_ITEMS
    }
}
