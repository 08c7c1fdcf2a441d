/*
 * DBFlow adapter between DBCat1 and the `main_category_list` table, whose primary key column is
 * `_id` and whose only other column is title. The bind methods, SQL strings and cursor reader must
 * list the columns in the same order. The categories list is not among them, so it is never
 * written or read.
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

public final class DBCat1_Table extends ModelAdapter<DBCat1> {
    public static final Property id = new Property(DBCat1.class, "_id");
    public static final Property title = new Property(DBCat1.class, "title");
    public static final IProperty[] allProperties = {id, title};

    public DBCat1_Table(DatabaseDefinition database) {
        super(database);
    }

    public final Class getModelClass() {
        return DBCat1.class;
    }

    public final String getTableName() {
        return "`main_category_list`";
    }

    /**
     * Binds title at start+1. Start 0 serves the single placeholder of getInsertStatementQuery;
     * start 1 places it after the id in the compiled statement.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, DBCat1 model, int start) {
        statement.bindStringOrNull(start + 1, model.title);
    }

    public final void bindToStatement(DatabaseStatement statement, DBCat1 model) {
        statement.bindLong(1, model.categoryId);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Binds three placeholders: id at 1 and title at 2 for the SET clause, then id again at 3 for
     * WHERE `_id`=?.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, DBCat1 model) {
        statement.bindLong(1, model.categoryId);
        statement.bindStringOrNull(2, model.title);
        statement.bindLong(3, model.categoryId);
    }

    /**
     * Skips the count query for ids of zero or below, which is the value an unsaved DBCat1 holds
     * in its int field.
     */
    public final boolean exists(DBCat1 model, DatabaseWrapper wrapper) {
        return (model.categoryId > 0 && (SQLite.selectCountOf().from(DBCat1.class).where(getPrimaryConditionClause(model)).hasData(wrapper)));
    }

    public final Number getAutoIncrementingId(DBCat1 model) {
        return (model.categoryId);
    }

    public final OperatorGroup getPrimaryConditionClause(DBCat1 model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.categoryId));
        return clause;
    }

    public final ModelSaver createSingleModelSaver() {
        return new AutoIncrementModelSaver();
    }

    /**
     * Reads by column name; the `_id` column feeds categoryId, so the Java field name and the
     * column name differ here.
     */
    public final void loadFromCursor(FlowCursor cursor, DBCat1 model) {
        model.categoryId = cursor.getIntOrDefault("_id");
        model.title = cursor.getStringOrDefault("title");
    }

    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `main_category_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `main_category_list`(`_id`,`title`) VALUES (?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `main_category_list` SET `_id`=?,`title`=? WHERE `_id`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `main_category_list`(`title`) VALUES (?)";
    }

    public final DBCat1 newInstance() {
        return new DBCat1();
    }

    /**
     * Stores the row id of a new insert in categoryId, so exists() can find that row on a later
     * save.
     */
    public final void updateAutoIncrement(DBCat1 model, Number newId) {
        model.categoryId = newId.intValue();
    }
}
