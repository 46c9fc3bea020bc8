/* Stand-in for Realm's RealmQuery: equalTo conditions on the model's fields (read by reflection),
 * all of which must hold; findFirst/findAll scan the store in insertion order and give the stored
 * objects themselves. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // The field's type is not checked: on a non-String field the condition matches only when
        // both values are null, while Realm throws IllegalArgumentException for the type mismatch.
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public E findFirst() {
        for (E object : realm.store.all(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.store.all(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(clazz, found);
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.get(fields.get(i), object), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
