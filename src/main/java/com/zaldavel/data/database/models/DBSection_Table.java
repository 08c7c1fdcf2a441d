/*
 * Maps DBSection objects to rows of the sections_list table for the DBFlow ORM. Property constants
 * name the five columns for typed queries, loadFromCursor fills a model from a result row, and the
 * bind methods fill the statements whose SQL the query getters return, so bind order and column
 * order must stay in step. The id is auto-incremented and stays 0 on a model until a save stores
 * the generated key through updateAutoIncrement.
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

public final class DBSection_Table extends ModelAdapter<DBSection> {
  /**
   * The SQL column is _id while the model field is id, so queries must use this constant rather
   * than the field name.
   */
  public static final Property<Integer> id = new Property<Integer>(DBSection.class, "_id");

  public static final Property<String> bookName = new Property<String>(DBSection.class, "book_name");

  public static final Property<String> bookFileName = new Property<String>(DBSection.class, "book_file_name");

  public static final Property<String> sectionName = new Property<String>(DBSection.class, "section_name");

  public static final Property<String> sectionUri = new Property<String>(DBSection.class, "section_uri");

  public static final IProperty[] allProperties = {id, bookName, bookFileName, sectionName, sectionUri};

  public DBSection_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DBSection> getModelClass() {
    return DBSection.class;
  }

  @Override
  public final String getTableName() {
    return "`sections_list`";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DBSection model) {
    // Columns are looked up by name; an absent or NULL column gives 0 for the id and null for the
    // strings.
    model.id = cursor.getIntOrDefault("_id");
    model.bookName = cursor.getStringOrDefault("book_name");
    model.bookFileName = cursor.getStringOrDefault("book_file_name");
    model.sectionName = cursor.getStringOrDefault("section_name");
    model.sectionUri = cursor.getStringOrDefault("section_uri");
  }

  @Override
  public final boolean exists(DBSection model, DatabaseWrapper wrapper) {
    // Only a positive id triggers the count query; an unsaved model with id 0 returns false at
    // once.
    return model.id > 0 && SQLite.selectCountOf().from(DBSection.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DBSection model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  // Binds every column except the id, starting after the given offset.
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DBSection model, int position) {
    // With position 0 the four strings fill placeholders 1 to 4 of the insert query; null values
    // become SQL NULL.
    statement.bindStringOrNull(1 + position, model.bookName);
    statement.bindStringOrNull(2 + position, model.bookFileName);
    statement.bindStringOrNull(3 + position, model.sectionName);
    statement.bindStringOrNull(4 + position, model.sectionUri);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DBSection model) {
    // The id fills both the first SET placeholder and the sixth, which is the WHERE clause; for id
    // 3 the row with key 3 is rewritten in place.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.bookName);
    statement.bindStringOrNull(3, model.bookFileName);
    statement.bindStringOrNull(4, model.sectionName);
    statement.bindStringOrNull(5, model.sectionUri);
    statement.bindLong(6, model.id);
  }

  @Override
  public final ModelSaver createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Number getAutoIncrementingId(DBSection model) {
    return model.id;
  }

  @Override
  public final DBSection newInstance() {
    return new DBSection();
  }

  @Override
  public final void updateAutoIncrement(DBSection model, Number id) {
    // The generated key comes as a Number and is narrowed to the int field.
    model.id = id.intValue();
  }

  @Override
  public final String getInsertStatementQuery() {
    // The id column is left out so SQLite picks the next key.
    return "INSERT INTO `sections_list`(`book_name`,`book_file_name`,`section_name`,`section_uri`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `sections_list` SET `_id`=?,`book_name`=?,`book_file_name`=?,`section_name`=?,`section_uri`=? WHERE `_id`=?";
  }

  // Binds the id first, then the remaining columns after it.
  @Override
  public final void bindToStatement(DatabaseStatement statement, DBSection model) {
    statement.bindLong(1, model.id);
    // Offset 1 moves the four strings to placeholders 2 to 5, after the id, matching the five
    // placeholders of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on every open without failing when the table is already there.
    return "CREATE TABLE IF NOT EXISTS `sections_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_name` TEXT, `book_file_name` TEXT, `section_name` TEXT, `section_uri` TEXT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This insert names _id explicitly and pairs with bindToStatement.
    return "INSERT INTO `sections_list`(`_id`,`book_name`,`book_file_name`,`section_name`,`section_uri`) VALUES (?,?,?,?,?)";
  }
}
