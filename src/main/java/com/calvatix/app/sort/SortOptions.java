/*
 * Holds the immutable query and matching settings for AppSortManager.sortBy, copied field by field
 * from a Builder. The Builder defaults to seven records, offset -1, descending order,
 * package-plus-component matching, and neither deletion nor include-all. Its build method is
 * package-private, so options can only be built inside this package.
 */
package com.calvatix.app.sort;

public final class SortOptions
{
    public final int limit;
    public final int offset;
    public final long minUpdateTime;
    public final long sinceTime;
    public final MatchMode matchMode;
    public final SortOrder order;
    public final boolean deleteUnmatched;
    public final boolean includeAll;

    public enum MatchMode {
        PACKAGE, PACKAGE_COMPONENT
    }

    public enum SortOrder {
        ASC, DESC
    }

    private SortOptions(Builder builder) {
        limit = builder.limit;
        offset = builder.offset;
        minUpdateTime = builder.minUpdateTime;
        sinceTime = builder.sinceTime;
        matchMode = builder.matchMode;
        order = builder.order;
        deleteUnmatched = builder.deleteUnmatched;
        includeAll = builder.includeAll;
    }

    public static final class Builder {
        int limit = 7;
        /**
         * The offset of -1 is passed unchanged to AppStartRecordDb.queryRecords.
         */
        int offset = -1;
        long minUpdateTime = 0;
        long sinceTime = 0;
        MatchMode matchMode = MatchMode.PACKAGE_COMPONENT;
        SortOrder order = SortOrder.DESC;
        boolean deleteUnmatched;
        boolean includeAll;

        SortOptions build() {
            return new SortOptions(this);
        }
    }
}
