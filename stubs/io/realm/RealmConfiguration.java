/* Stand-in for Realm's RealmConfiguration (+ Builder): the directory and name, its path, pick the
 * in-memory store (one per path for the whole process); the modules' @RealmModule classes are the schema, and a Realm opened
 * with it refuses other model classes. Schema version and migration are kept but never needed, since
 * nothing older is ever stored. */
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmConfiguration {

    final String name;
    private final File directory;
    final long schemaVersion;
    final RealmMigration migration;
    private final Set<Class<?>> schema; // null: every model class

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.directory = builder.directory;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.schema = builder.schema;
    }

    /** The file the store stands for: the name in the directory (the app's files dir where none is set). */
    public String getPath() {
        // Without a directory the path is the bare name, while Realm resolves the name inside the
        // app's files directory.
        return directory == null ? name : new File(directory, name).getAbsolutePath();
    }

    void checkInSchema(Class<?> clazz) {
        if (schema != null && !schema.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    public static class Builder {
        private String name = "default.realm";
        private File directory;
        private long schemaVersion;
        private RealmMigration migration;
        private Set<Class<?>> schema;

        public Builder() {
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String filename) {
            // The name is not checked here, while Realm throws IllegalArgumentException for a null
            // or empty name.
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            List<Object> modules = new ArrayList<>();
            modules.add(baseModule);
            modules.addAll(Arrays.asList(additionalModules));
            Set<Class<?>> classes = new HashSet<>();
            boolean all = false;
            for (Object module : modules) {
                RealmModule annotation = module == null ? null : module.getClass().getAnnotation(RealmModule.class);
                if (annotation == null) {
                    throw new IllegalArgumentException(module + " is not a RealmModule. Add @RealmModule to the class definition.");
                }
                all |= annotation.allClasses() || annotation.classes().length == 0;
                classes.addAll(Arrays.asList(annotation.classes()));
            }
            this.schema = all ? null : classes;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
