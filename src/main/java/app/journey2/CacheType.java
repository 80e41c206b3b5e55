/*
 * Constant order fixes ordinal(): __main_cache__ is 0 and __single_cache__ is 1.
 */
package app.journey2;

/**
 * Which cache a journey row belongs to; rows store ordinal().
 */
public enum CacheType {
    __main_cache__,
    __single_cache__
}
