// Stand-in for the ActiveAndroid ORM (com.activeandroid, not served by any registry): the table
// and where clause of a Select or Delete; the clause's ? take the given values.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] args;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = args[i] == null ? null : args[i].toString();
        }
        return this;
    }

    /** The rows found, or, for a Delete, none after deleting them. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = Model.table(type);
        if (delete) {
            ActiveAndroid.getDatabase().delete(table, where, args);
            return Collections.emptyList();
        }
        // Rows always come back in Id order here, while ActiveAndroid applies no order unless
        // orderBy is called.
        return Model.load((Class<T>) type, ActiveAndroid.getDatabase().query(table, null, where, args, null, null, "Id"));
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
