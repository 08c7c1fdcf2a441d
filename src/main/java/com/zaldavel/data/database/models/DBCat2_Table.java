/*
 * DBFlow adapter between DBCat2 and the `category_list` table. It maps camelCase fields to
 * snake_case columns, for example mainCatId to `main_cat_id` and categoryId to `_id`. The bind
 * methods, SQL strings and loadFromCursor all list the nine columns in the same order, so adding
 * or moving a column means changing all of them together. Inserts go through
 * AutoIncrementModelSaver, which lets SQLite pick `_id` and writes it back through
 * updateAutoIncrement().
 */
package com.zaldavel.data.database.models;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DBCat2_Table extends ModelAdapter<DBCat2> {
    /**
     * The Java names end in Property, but the strings are the real column names. allProperties
     * holds all nine in table order.
     */
    public static final Property idProperty = new Property(DBCat2.class, "_id");
    public static final Property mainCatId = new Property(DBCat2.class, "main_cat_id");
    public static final Property categoryNameProperty = new Property(DBCat2.class, "category_name");
    public static final Property catCoverProperty = new Property(DBCat2.class, "cat_cover");
    public static final Property catField1Property = new Property(DBCat2.class, "cat_field1");
    public static final Property catField2Property = new Property(DBCat2.class, "cat_field2");
    public static final Property catField3Property = new Property(DBCat2.class, "cat_field3");
    public static final Property catField4Property = new Property(DBCat2.class, "cat_field4");
    public static final Property catField5Property = new Property(DBCat2.class, "cat_field5");
    public static final IProperty[] allProperties = {idProperty, mainCatId, categoryNameProperty, catCoverProperty, catField1Property, catField2Property, catField3Property, catField4Property, catField5Property};

    public DBCat2_Table(DatabaseDefinition database) {
        super(database);
    }

    public final Class getModelClass() {
        return DBCat2.class;
    }

    public final String getTableName() {
        return "`category_list`";
    }

    /**
     * Binds the eight non-id columns at start+1 through start+8. Start 0 fills
     * getInsertStatementQuery; start 1 shifts them behind the id for the compiled statement.
     * mainCatId is bound as a long and the rest as strings or NULL.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, DBCat2 model, int start) {
        statement.bindLong(start + 1, model.mainCatId);
        statement.bindStringOrNull(start + 2, model.categoryName);
        statement.bindStringOrNull(start + 3, model.catCover);
        statement.bindStringOrNull(start + 4, model.catField1);
        statement.bindStringOrNull(start + 5, model.catField2);
        statement.bindStringOrNull(start + 6, model.catField3);
        statement.bindStringOrNull(start + 7, model.catField4);
        statement.bindStringOrNull(start + 8, model.catField5);
    }

    /**
     * Binds nine placeholders: categoryId at 1, then positions 2 through 9 from
     * bindToInsertStatement.
     */
    public final void bindToStatement(DatabaseStatement statement, DBCat2 model) {
        statement.bindLong(1, model.categoryId);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Binds ten placeholders: the nine SET columns at 1 through 9, then categoryId at 10 for WHERE
     * `_id`=?. For example, categoryId 4 is bound at both 1 and 10, so the id stays unchanged.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, DBCat2 model) {
        statement.bindLong(1, model.categoryId);
        statement.bindLong(2, model.mainCatId);
        statement.bindStringOrNull(3, model.categoryName);
        statement.bindStringOrNull(4, model.catCover);
        statement.bindStringOrNull(5, model.catField1);
        statement.bindStringOrNull(6, model.catField2);
        statement.bindStringOrNull(7, model.catField3);
        statement.bindStringOrNull(8, model.catField4);
        statement.bindStringOrNull(9, model.catField5);
        statement.bindLong(10, model.categoryId);
    }

    /**
     * Ids of zero or below count as not stored and need no query; for any other id, a count over
     * `_id` decides.
     */
    public final boolean exists(DBCat2 model, DatabaseWrapper wrapper) {
        return (model.categoryId > 0 && (SQLite.selectCountOf().from(DBCat2.class).where(getPrimaryConditionClause(model)).hasData(wrapper)));
    }

    public final Number getAutoIncrementingId(DBCat2 model) {
        return (model.categoryId);
    }

    public final OperatorGroup getPrimaryConditionClause(DBCat2 model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idProperty.eq(model.categoryId));
        return clause;
    }

    public final ModelSaver createSingleModelSaver() {
        return new AutoIncrementModelSaver();
    }

    /**
     * Lookup is by name, so these names must match getCreationQuery exactly. The books list stays
     * as the empty list from its field initializer.
     */
    public final void loadFromCursor(FlowCursor cursor, DBCat2 model) {
        model.categoryId = cursor.getIntOrDefault("_id");
        model.mainCatId = cursor.getIntOrDefault("main_cat_id");
        model.categoryName = cursor.getStringOrDefault("category_name");
        model.catCover = cursor.getStringOrDefault("cat_cover");
        model.catField1 = cursor.getStringOrDefault("cat_field1");
        model.catField2 = cursor.getStringOrDefault("cat_field2");
        model.catField3 = cursor.getStringOrDefault("cat_field3");
        model.catField4 = cursor.getStringOrDefault("cat_field4");
        model.catField5 = cursor.getStringOrDefault("cat_field5");
    }

    public final String getCreationQuery() {
        // main_cat_id is a plain INTEGER with no foreign key, so nothing at the database level
        // ties it to another table.
        return "CREATE TABLE IF NOT EXISTS `category_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `main_cat_id` INTEGER, `category_name` TEXT, `cat_cover` TEXT, `cat_field1` TEXT, `cat_field2` TEXT, `cat_field3` TEXT, `cat_field4` TEXT, `cat_field5` TEXT)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `category_list`(`_id`,`main_cat_id`,`category_name`,`cat_cover`,`cat_field1`,`cat_field2`,`cat_field3`,`cat_field4`,`cat_field5`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `category_list` SET `_id`=?,`main_cat_id`=?,`category_name`=?,`cat_cover`=?,`cat_field1`=?,`cat_field2`=?,`cat_field3`=?,`cat_field4`=?,`cat_field5`=? WHERE `_id`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `category_list`(`main_cat_id`,`category_name`,`cat_cover`,`cat_field1`,`cat_field2`,`cat_field3`,`cat_field4`,`cat_field5`) VALUES (?,?,?,?,?,?,?,?)";
    }

    public final DBCat2 newInstance() {
        return new DBCat2();
    }

    /**
     * Narrows the row id of a new insert to int and stores it as categoryId, so exists() finds the
     * row afterwards.
     */
    public final void updateAutoIncrement(DBCat2 model, Number newId) {
        model.categoryId = newId.intValue();
    }
}
