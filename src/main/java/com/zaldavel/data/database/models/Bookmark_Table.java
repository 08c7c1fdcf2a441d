/*
 * Maps Bookmark to the SQLite table `Bookmark` for DBFlow. It supplies the column properties, the
 * create, insert and update SQL, and the binders and cursor reader that move each field between a
 * Bookmark and those statements. The placeholder positions in every bind method must follow the
 * column order of the matching SQL string. Saving uses AutoIncrementModelSaver, which writes the
 * new row id back through updateAutoIncrement().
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

public final class Bookmark_Table extends ModelAdapter<Bookmark> {
    /**
     * Typed column handles for DBFlow queries; allProperties lists all seven in table column
     * order.
     */
    public static final Property id = new Property(Bookmark.class, "id");
    public static final Property fileName = new Property(Bookmark.class, "fileName");
    public static final Property bookPath = new Property(Bookmark.class, "bookPath");
    public static final Property bookName = new Property(Bookmark.class, "bookName");
    public static final Property navIndex = new Property(Bookmark.class, "navIndex");
    public static final Property scrollPercent = new Property(Bookmark.class, "scrollPercent");
    public static final Property firstWord = new Property(Bookmark.class, "firstWord");
    public static final IProperty[] allProperties = {id, fileName, bookPath, bookName, navIndex, scrollPercent, firstWord};

    public Bookmark_Table(DatabaseDefinition database) {
        super(database);
    }

    public final Class getModelClass() {
        return Bookmark.class;
    }

    public final String getTableName() {
        return "`Bookmark`";
    }

    /**
     * Binds the six non-id columns at start+1 through start+6. With start 0 they fill the six
     * placeholders of getInsertStatementQuery, which leaves the id to SQLite's AUTOINCREMENT.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, Bookmark model, int start) {
        statement.bindStringOrNull(start + 1, model.fileName);
        statement.bindStringOrNull(start + 2, model.bookPath);
        statement.bindStringOrNull(start + 3, model.bookName);
        statement.bindLong(start + 4, model.navIndex);
        statement.bindDouble(start + 5, model.scrollPercent);
        statement.bindStringOrNull(start + 6, model.firstWord);
    }

    /**
     * Fills the seven placeholders of getCompiledStatementQuery: the id goes at 1, and
     * bindToInsertStatement with start 1 puts the other columns at 2 through 7.
     */
    public final void bindToStatement(DatabaseStatement statement, Bookmark model) {
        statement.bindLong(1, model.bookmarkId);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Binds the eight placeholders of getUpdateStatementQuery: the seven SET values at 1 through
     * 7, then the current id again at 8 for the WHERE clause. The update therefore rewrites id to
     * the value it already has.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, Bookmark model) {
        statement.bindLong(1, model.bookmarkId);
        statement.bindStringOrNull(2, model.fileName);
        statement.bindStringOrNull(3, model.bookPath);
        statement.bindStringOrNull(4, model.bookName);
        statement.bindLong(5, model.navIndex);
        statement.bindDouble(6, model.scrollPercent);
        statement.bindStringOrNull(7, model.firstWord);
        statement.bindLong(8, model.bookmarkId);
    }

    /**
     * An id of zero or less counts as never inserted and returns false without a query; otherwise
     * a count query on the id checks that the row is still present.
     */
    public final boolean exists(Bookmark model, DatabaseWrapper wrapper) {
        return (model.bookmarkId > 0 && (SQLite.selectCountOf().from(Bookmark.class).where(getPrimaryConditionClause(model)).hasData(wrapper)));
    }

    public final Number getAutoIncrementingId(Bookmark model) {
        return (model.bookmarkId);
    }

    public final OperatorGroup getPrimaryConditionClause(Bookmark model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.bookmarkId));
        return clause;
    }

    public final ModelSaver createSingleModelSaver() {
        return new AutoIncrementModelSaver();
    }

    /**
     * Reads columns by name, not position, so the column order of the result set does not matter;
     * a missing or null column yields the cursor's default value.
     */
    public final void loadFromCursor(FlowCursor cursor, Bookmark model) {
        model.bookmarkId = cursor.getIntOrDefault("id");
        model.fileName = cursor.getStringOrDefault("fileName");
        model.bookPath = cursor.getStringOrDefault("bookPath");
        model.bookName = cursor.getStringOrDefault("bookName");
        model.navIndex = cursor.getIntOrDefault("navIndex");
        model.scrollPercent = cursor.getFloatOrDefault("scrollPercent");
        model.firstWord = cursor.getStringOrDefault("firstWord");
    }

    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op for an existing table. The column types
        // match the bindLong, bindDouble and bindStringOrNull calls above.
        return "CREATE TABLE IF NOT EXISTS `Bookmark`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fileName` TEXT, `bookPath` TEXT, `bookName` TEXT, `navIndex` INTEGER, `scrollPercent` REAL, `firstWord` TEXT)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Bookmark`(`id`,`fileName`,`bookPath`,`bookName`,`navIndex`,`scrollPercent`,`firstWord`) VALUES (?,?,?,?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `Bookmark` SET `id`=?,`fileName`=?,`bookPath`=?,`bookName`=?,`navIndex`=?,`scrollPercent`=?,`firstWord`=? WHERE `id`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `Bookmark`(`fileName`,`bookPath`,`bookName`,`navIndex`,`scrollPercent`,`firstWord`) VALUES (?,?,?,?,?,?)";
    }

    public final Bookmark newInstance() {
        return new Bookmark();
    }

    /**
     * Called with the row id of an insert; intValue() narrows it to the int field, and exists()
     * then finds the row on a later save.
     */
    public final void updateAutoIncrement(Bookmark model, Number newId) {
        model.bookmarkId = newId.intValue();
    }
}
