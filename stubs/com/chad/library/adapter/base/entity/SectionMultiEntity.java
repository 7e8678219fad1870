/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): section row whose data rows also have an item type. */
package com.chad.library.adapter.base.entity;

public class SectionMultiEntity<T> extends SectionEntity<T> {
    public SectionMultiEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionMultiEntity(T t) {
        super(t);
    }
}
