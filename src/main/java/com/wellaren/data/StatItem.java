/*
 * A plain pair of strings for one displayed statistic.
 */
package com.wellaren.data;

/**
 * One statistics row: its name and its formatted value.
 */
public final class StatItem {
    public String name;
    public String value;
}
