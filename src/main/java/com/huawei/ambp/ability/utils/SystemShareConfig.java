package com.huawei.ambp.ability.utils;

import java.util.List;

/**
 * What the system share chooser offers: the text, the chooser's title, and which targets it keeps
 * or removes.
 */
public class SystemShareConfig {

    /** The chooser's title. */
    public String title;

    /** The text shared. */
    public String content;

    /** Whether the filters below keep only the named targets or remove them. */
    public SystemChooserUtil.ChooserItemFilterStrategy filterStrategy;

    /** Package names of the targets the strategy applies to. */
    public List<String> packageNameFilters;

    /** Activity names of the targets the strategy applies to. */
    public List<String> activityNameFilters;
}
