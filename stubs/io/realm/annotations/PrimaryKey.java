/* Stand-in for Realm's @PrimaryKey: marks the model field the in-memory Realm stand-in keys objects by
 * (kept at run time so the store can find it by reflection). */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
