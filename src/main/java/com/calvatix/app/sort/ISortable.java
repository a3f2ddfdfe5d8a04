package com.calvatix.app.sort;

/**
 * An item that AppSortManager can order by its launch records.
 */
public interface ISortable
{
    String getPackageName();

    String getComponentName();
}
