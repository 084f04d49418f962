package com.mm.android.mobilecommon.entity;

/**
 * A cloud storage strategy, as the cloud services hand it over.
 */
public class StrategyInfo {
    /** The kinds of cloud strategies. */
    public enum StrategyType {
    }
}
