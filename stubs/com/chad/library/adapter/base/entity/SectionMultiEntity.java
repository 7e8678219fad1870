/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): section row whose data rows also have an item type. */
package com.chad.library.adapter.base.entity;

public class SectionMultiEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionMultiEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
