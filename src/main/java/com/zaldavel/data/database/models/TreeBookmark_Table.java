/*
 * Maps TreeBookmark objects to rows of a table named after the class, for the DBFlow ORM. Here the
 * column names equal the model field names. loadFromCursor fills a model from a result row, and
 * the bind methods fill the statements whose SQL the query getters return, so bind order must
 * follow column order. The id is auto-incremented and written back to the model by
 * updateAutoIncrement after a save.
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

public final class TreeBookmark_Table extends ModelAdapter<TreeBookmark> {
  /**
   * Column names match the field names, so these constants read the same as the model's fields in
   * queries.
   */
  public static final Property<Integer> id = new Property<Integer>(TreeBookmark.class, "id");

  public static final Property<String> bookPath = new Property<String>(TreeBookmark.class, "bookPath");

  public static final Property<String> bookName = new Property<String>(TreeBookmark.class, "bookName");

  public static final Property<String> navLabel = new Property<String>(TreeBookmark.class, "navLabel");

  public static final Property<String> navPath = new Property<String>(TreeBookmark.class, "navPath");

  public static final IProperty[] allProperties = {id, bookPath, bookName, navLabel, navPath};

  public TreeBookmark_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TreeBookmark> getModelClass() {
    return TreeBookmark.class;
  }

  @Override
  public final String getTableName() {
    return "`TreeBookmark`";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TreeBookmark model) {
    // Each column is read by name; an absent or NULL column leaves 0 for the id and null for the
    // strings.
    model.id = cursor.getIntOrDefault("id");
    model.bookPath = cursor.getStringOrDefault("bookPath");
    model.bookName = cursor.getStringOrDefault("bookName");
    model.navLabel = cursor.getStringOrDefault("navLabel");
    model.navPath = cursor.getStringOrDefault("navPath");
  }

  @Override
  public final boolean exists(TreeBookmark model, DatabaseWrapper wrapper) {
    // A non-positive id means the bookmark was never saved, so no count query is run and the
    // result is false.
    return model.id > 0 && SQLite.selectCountOf().from(TreeBookmark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TreeBookmark model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  // Binds every column except the id, starting after the given offset.
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TreeBookmark model, int position) {
    // Position 0 puts the four strings on placeholders 1 to 4 of the insert query, with null bound
    // as SQL NULL.
    statement.bindStringOrNull(1 + position, model.bookPath);
    statement.bindStringOrNull(2 + position, model.bookName);
    statement.bindStringOrNull(3 + position, model.navLabel);
    statement.bindStringOrNull(4 + position, model.navPath);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TreeBookmark model) {
    // Placeholder 1 sets the id and placeholder 6 is the WHERE id, so the same value goes in
    // twice; id 4 updates row 4 and keeps its key.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.bookPath);
    statement.bindStringOrNull(3, model.bookName);
    statement.bindStringOrNull(4, model.navLabel);
    statement.bindStringOrNull(5, model.navPath);
    statement.bindLong(6, model.id);
  }

  @Override
  public final ModelSaver createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Number getAutoIncrementingId(TreeBookmark model) {
    return model.id;
  }

  @Override
  public final TreeBookmark newInstance() {
    return new TreeBookmark();
  }

  @Override
  public final void updateAutoIncrement(TreeBookmark model, Number id) {
    // Stores the generated key, narrowed from Number to int, so later updates and exists checks
    // find the row.
    model.id = id.intValue();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so SQLite assigns the key.
    return "INSERT INTO `TreeBookmark`(`bookPath`,`bookName`,`navLabel`,`navPath`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TreeBookmark` SET `id`=?,`bookPath`=?,`bookName`=?,`navLabel`=?,`navPath`=? WHERE `id`=?";
  }

  // Binds the id first, then the remaining columns after it.
  @Override
  public final void bindToStatement(DatabaseStatement statement, TreeBookmark model) {
    statement.bindLong(1, model.id);
    // Offset 1 places the strings on placeholders 2 to 5 after the id, matching the five
    // placeholders of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless, and AUTOINCREMENT stops keys of deleted
    // bookmarks from being reused.
    return "CREATE TABLE IF NOT EXISTS `TreeBookmark`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookPath` TEXT, `bookName` TEXT, `navLabel` TEXT, `navPath` TEXT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This insert supplies the id explicitly and pairs with bindToStatement.
    return "INSERT INTO `TreeBookmark`(`id`,`bookPath`,`bookName`,`navLabel`,`navPath`) VALUES (?,?,?,?,?)";
  }
}
