/*
 * Maps DBCat3 objects to rows of the book_list table for the DBFlow ORM. Static Property constants
 * name each column for typed queries, and loadFromCursor copies a result row into a model. The
 * bind methods fill the prepared INSERT and UPDATE statements whose SQL the query getters return,
 * so placeholder order in each bind method must match the column order in the matching query
 * string. The id is auto-incremented: a new model keeps id 0 until a save writes the generated key
 * back through updateAutoIncrement.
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

public final class DBCat3_Table extends ModelAdapter<DBCat3> {
  /**
   * Column constants also build query conditions, such as id.eq(...) in getPrimaryConditionClause;
   * the string is the SQL column name, which differs from the model field name (this one maps to
   * bookId).
   */
  public static final Property<Integer> id = new Property<Integer>(DBCat3.class, "_id");

  public static final Property<Integer> categoryId = new Property<Integer>(DBCat3.class, "category_id");

  public static final Property<String> bookFilePath = new Property<String>(DBCat3.class, "book_file_path");

  public static final Property<String> bookName = new Property<String>(DBCat3.class, "book_name");

  public static final Property<String> authorName = new Property<String>(DBCat3.class, "author_name");

  public static final Property<String> coverPath = new Property<String>(DBCat3.class, "cover_path");

  public static final Property<String> stylePath = new Property<String>(DBCat3.class, "style_path");

  public static final Property<String> bookField1 = new Property<String>(DBCat3.class, "book_field1");

  public static final Property<String> bookField2 = new Property<String>(DBCat3.class, "book_field2");

  public static final Property<String> bookField3 = new Property<String>(DBCat3.class, "book_field3");

  public static final Property<String> bookField4 = new Property<String>(DBCat3.class, "book_field4");

  public static final Property<String> bookField5 = new Property<String>(DBCat3.class, "book_field5");

  /**
   * Lists every column in table order, id first, for callers that need all of them at once.
   */
  public static final IProperty[] allProperties = {id, categoryId, bookFilePath, bookName, authorName, coverPath, stylePath, bookField1, bookField2, bookField3, bookField4, bookField5};

  public DBCat3_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DBCat3> getModelClass() {
    return DBCat3.class;
  }

  @Override
  public final String getTableName() {
    // The backticks let the name be placed into SQL as-is.
    return "`book_list`";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DBCat3 model) {
    // Each field is read by column name; a column that is absent or NULL in the cursor yields 0
    // for ints and null for strings.
    model.bookId = cursor.getIntOrDefault("_id");
    model.catId = cursor.getIntOrDefault("category_id");
    model.bookPath = cursor.getStringOrDefault("book_file_path");
    model.bookName = cursor.getStringOrDefault("book_name");
    model.bookAuthor = cursor.getStringOrDefault("author_name");
    model.bookCover = cursor.getStringOrDefault("cover_path");
    model.bookStyle = cursor.getStringOrDefault("style_path");
    model.bookField1 = cursor.getStringOrDefault("book_field1");
    model.bookField2 = cursor.getStringOrDefault("book_field2");
    model.bookField3 = cursor.getStringOrDefault("book_field3");
    model.bookField4 = cursor.getStringOrDefault("book_field4");
    model.bookField5 = cursor.getStringOrDefault("book_field5");
  }

  @Override
  public final boolean exists(DBCat3 model, DatabaseWrapper wrapper) {
    // An id of 0 or less marks an unsaved model, so the count query runs only for positive ids; a
    // fresh model with bookId 0 returns false without touching the database.
    return model.bookId > 0 && SQLite.selectCountOf().from(DBCat3.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DBCat3 model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key alone identifies a row, and this clause is the WHERE that exists uses.
    clause.and(id.eq(model.bookId));
    return clause;
  }

  // Binds every column except the id, starting after the given offset.
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DBCat3 model, int position) {
    // The int category id is bound through bindLong, and null strings are bound as SQL NULL; with
    // position 0 these calls fill placeholders 1 to 11 of the insert query.
    statement.bindLong(1 + position, model.catId);
    statement.bindStringOrNull(2 + position, model.bookPath);
    statement.bindStringOrNull(3 + position, model.bookName);
    statement.bindStringOrNull(4 + position, model.bookAuthor);
    statement.bindStringOrNull(5 + position, model.bookCover);
    statement.bindStringOrNull(6 + position, model.bookStyle);
    statement.bindStringOrNull(7 + position, model.bookField1);
    statement.bindStringOrNull(8 + position, model.bookField2);
    statement.bindStringOrNull(9 + position, model.bookField3);
    statement.bindStringOrNull(10 + position, model.bookField4);
    statement.bindStringOrNull(11 + position, model.bookField5);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DBCat3 model) {
    // Placeholders 1 to 12 are the SET values in column order and 13 is the WHERE id, so bookId is
    // bound twice; with bookId 7 the statement rewrites row 7 and keeps its key.
    statement.bindLong(1, model.bookId);
    statement.bindLong(2, model.catId);
    statement.bindStringOrNull(3, model.bookPath);
    statement.bindStringOrNull(4, model.bookName);
    statement.bindStringOrNull(5, model.bookAuthor);
    statement.bindStringOrNull(6, model.bookCover);
    statement.bindStringOrNull(7, model.bookStyle);
    statement.bindStringOrNull(8, model.bookField1);
    statement.bindStringOrNull(9, model.bookField2);
    statement.bindStringOrNull(10, model.bookField3);
    statement.bindStringOrNull(11, model.bookField4);
    statement.bindStringOrNull(12, model.bookField5);
    statement.bindLong(13, model.bookId);
  }

  @Override
  public final ModelSaver createSingleModelSaver() {
    // The auto-increment saver relies on getAutoIncrementingId and updateAutoIncrement to read the
    // model's key and store the generated one.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Number getAutoIncrementingId(DBCat3 model) {
    return model.bookId;
  }

  @Override
  public final DBCat3 newInstance() {
    return new DBCat3();
  }

  @Override
  public final void updateAutoIncrement(DBCat3 model, Number id) {
    // The generated key arrives as a Number and is narrowed to the int field.
    model.bookId = id.intValue();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out _id so SQLite assigns the next key; the 11 placeholders match
    // bindToInsertStatement called with position 0.
    return "INSERT INTO `book_list`(`category_id`,`book_file_path`,`book_name`,`author_name`,`cover_path`,`style_path`,`book_field1`,`book_field2`,`book_field3`,`book_field4`,`book_field5`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `book_list` SET `_id`=?,`category_id`=?,`book_file_path`=?,`book_name`=?,`author_name`=?,`cover_path`=?,`style_path`=?,`book_field1`=?,`book_field2`=?,`book_field3`=?,`book_field4`=?,`book_field5`=? WHERE `_id`=?";
  }

  // Binds the id first, then the remaining columns after it.
  @Override
  public final void bindToStatement(DatabaseStatement statement, DBCat3 model) {
    statement.bindLong(1, model.bookId);
    // Offset 1 shifts the other columns to placeholders 2 to 12, which lines up with the 12
    // placeholders of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless, and AUTOINCREMENT keeps SQLite from reusing
    // keys of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `book_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `category_id` INTEGER, `book_file_path` TEXT, `book_name` TEXT, `author_name` TEXT, `cover_path` TEXT, `style_path` TEXT, `book_field1` TEXT, `book_field2` TEXT, `book_field3` TEXT, `book_field4` TEXT, `book_field5` TEXT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike the insert query, this one writes an explicit _id, so it pairs with bindToStatement
    // rather than bindToInsertStatement.
    return "INSERT INTO `book_list`(`_id`,`category_id`,`book_file_path`,`book_name`,`author_name`,`cover_path`,`style_path`,`book_field1`,`book_field2`,`book_field3`,`book_field4`,`book_field5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
