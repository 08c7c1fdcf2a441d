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

  public static final IProperty[] allProperties = {id, categoryId, bookFilePath, bookName, authorName, coverPath, stylePath, bookField1, bookField2, bookField3, bookField4, bookField5};

  public DBCat3_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DBCat3> h() {
    return DBCat3.class;
  }

  @Override
  public final String b() {
    return "`book_list`";
  }

  @Override
  public final void n(FlowCursor cursor, DBCat3 model) {
    model.bookId = cursor.t("_id");
    model.catId = cursor.t("category_id");
    model.bookPath = cursor.v("book_file_path");
    model.bookName = cursor.v("book_name");
    model.bookAuthor = cursor.v("author_name");
    model.bookCover = cursor.v("cover_path");
    model.bookStyle = cursor.v("style_path");
    model.bookField1 = cursor.v("book_field1");
    model.bookField2 = cursor.v("book_field2");
    model.bookField3 = cursor.v("book_field3");
    model.bookField4 = cursor.v("book_field4");
    model.bookField5 = cursor.v("book_field5");
  }

  @Override
  public final boolean f(DBCat3 model, DatabaseWrapper wrapper) {
    return model.bookId > 0 && SQLite.c().a(DBCat3.class).u(k(model)).f(wrapper);
  }

  @Override
  public final OperatorGroup k(DBCat3 model) {
    OperatorGroup clause = OperatorGroup.A();
    clause.y(id.a(model.bookId));
    return clause;
  }

  // Binds every column except the id, starting after the given offset.
  @Override
  public final void c(DatabaseStatement statement, DBCat3 model, int position) {
    statement.k(1 + position, model.catId);
    statement.b(2 + position, model.bookPath);
    statement.b(3 + position, model.bookName);
    statement.b(4 + position, model.bookAuthor);
    statement.b(5 + position, model.bookCover);
    statement.b(6 + position, model.bookStyle);
    statement.b(7 + position, model.bookField1);
    statement.b(8 + position, model.bookField2);
    statement.b(9 + position, model.bookField3);
    statement.b(10 + position, model.bookField4);
    statement.b(11 + position, model.bookField5);
  }

  @Override
  public final void a(DatabaseStatement statement, DBCat3 model) {
    statement.k(1, model.bookId);
    statement.k(2, model.catId);
    statement.b(3, model.bookPath);
    statement.b(4, model.bookName);
    statement.b(5, model.bookAuthor);
    statement.b(6, model.bookCover);
    statement.b(7, model.bookStyle);
    statement.b(8, model.bookField1);
    statement.b(9, model.bookField2);
    statement.b(10, model.bookField3);
    statement.b(11, model.bookField4);
    statement.b(12, model.bookField5);
    statement.k(13, model.bookId);
  }

  @Override
  public final ModelSaver r() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Number t(DBCat3 model) {
    return model.bookId;
  }

  @Override
  public final DBCat3 o() {
    return new DBCat3();
  }

  @Override
  public final void H(DBCat3 model, Number id) {
    model.bookId = id.intValue();
  }

  @Override
  public final String z() {
    return "INSERT INTO `book_list`(`category_id`,`book_file_path`,`book_name`,`author_name`,`cover_path`,`style_path`,`book_field1`,`book_field2`,`book_field3`,`book_field4`,`book_field5`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String D() {
    return "UPDATE `book_list` SET `_id`=?,`category_id`=?,`book_file_path`=?,`book_name`=?,`author_name`=?,`cover_path`=?,`style_path`=?,`book_field1`=?,`book_field2`=?,`book_field3`=?,`book_field4`=?,`book_field5`=? WHERE `_id`=?";
  }

  // Binds the id first, then the remaining columns after it.
  @Override
  public final void q(DatabaseStatement statement, DBCat3 model) {
    statement.k(1, model.bookId);
    c(statement, model, 1);
  }

  @Override
  public final String w() {
    return "CREATE TABLE IF NOT EXISTS `book_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `category_id` INTEGER, `book_file_path` TEXT, `book_name` TEXT, `author_name` TEXT, `cover_path` TEXT, `style_path` TEXT, `book_field1` TEXT, `book_field2` TEXT, `book_field3` TEXT, `book_field4` TEXT, `book_field5` TEXT)";
  }

  @Override
  public final String v() {
    return "INSERT INTO `book_list`(`_id`,`category_id`,`book_file_path`,`book_name`,`author_name`,`cover_path`,`style_path`,`book_field1`,`book_field2`,`book_field3`,`book_field4`,`book_field5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
