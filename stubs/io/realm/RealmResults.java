/* Stand-in for Realm's RealmResults: the objects a query found, as they were when it ran (not a live
 * view); sort gives a new result ordered by one field's values, nulls first when ascending. */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public boolean load() {
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        Comparator<E> comparator = new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Comparable x = (Comparable) Realm.get(field, a);
                Comparable y = (Comparable) Realm.get(field, b);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            }
        };
        List<E> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        return new RealmResults<>(clazz, sorted);
    }
}
