package kd.tmc.bdim.common.helper;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;

/**
 * Filters on bd_country rows by region; countries are told apart by their ISO two-letter code in
 * number.
 */
public class CountryHelper {

    /** Mainland China. */
    public static QFilter getChinaFilter() {
        return new QFilter("number", "=", "CN");
    }

    /** Hong Kong, Macao and Taiwan. */
    public static QFilter getHMTFilter() {
        return new QFilter("number", "in", Arrays.asList("HK", "MO", "TW"));
    }

    /** Every country outside mainland China, Hong Kong, Macao and Taiwan. */
    public static QFilter getOverSeasFilter() {
        return new QFilter("number", "not in", Arrays.asList("CN", "HK", "MO", "TW"));
    }
}
