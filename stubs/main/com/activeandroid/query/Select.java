// Stand-in for the ActiveAndroid ORM (com.activeandroid, not served by any registry): starts a
// query that reads rows.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Takes no column list, unlike ActiveAndroid's Select, so every column is read.
 */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
