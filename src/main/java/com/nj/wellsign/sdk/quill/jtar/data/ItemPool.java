/*
 * Hands out PoolItem objects only through newItem, which records each one in itemRefs by weak
 * reference so the pool does not keep items alive; duplicate takes the same path before filling
 * the new item.
 */
package com.nj.wellsign.sdk.quill.jtar.data;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ItemPool {

    private LinkedList<WeakReference<PoolItem>> itemRefs = new LinkedList<WeakReference<PoolItem>>();

    public ItemPool() {
        new LinkedList<>();
        new LinkedList<>();
    }

    public PoolItem newItem() {
        PoolItem item = new PoolItem();
        itemRefs.add(new WeakReference(item));
        return item;
    }
    
    public class PoolItem {
        protected LinkedList<Object> items = new LinkedList<Object>();
        
        /**
         * 复制一份数据item，并添加到itemRefs中。
         * @return 返回添加到ItemPool的item
         */
        public PoolItem duplicate() {
            PoolItem d = newItem();
            // Shallow copy: both items then share the same element objects.
            d.items.addAll(items);
            return d;
        }

        private PoolItem() {
        }
    }
}
