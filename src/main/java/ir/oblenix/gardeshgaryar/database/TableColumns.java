/*
 * Holds the table and column names of the feature and application tables as string constants; both
 * tables use the same five column names, and created_at and updated_at are the columns
 * DataBaseHelper queries for the newest timestamp.
 */
package ir.oblenix.gardeshgaryar.database;

public class TableColumns {
    public class TableFeature
    {
        public static final String TABLE_NAME = "feature";

        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String IS_ACTIVE = "is_active";
        public static final String CREATED_AT = "created_at";
        public static final String UPDATED_AT = "updated_at";

    }
    public class TableApplication
    {
        public static final String TABLE_NAME = "application";

        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String IS_ACTIVE = "is_active";
        public static final String CREATED_AT = "created_at";
        public static final String UPDATED_AT = "updated_at";
    }
}
