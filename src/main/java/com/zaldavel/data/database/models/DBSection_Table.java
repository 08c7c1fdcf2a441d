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
  public final Class<DBSection> h() {
    return DBSection.class;
  }

  @Override
  public final String b() {
    return "`sections_list`";
  }

  @Override
  public final void n(FlowCursor cursor, DBSection model) {
    model.id = cursor.t("_id");
    model.bookName = cursor.v("book_name");
    model.bookFileName = cursor.v("book_file_name");
    model.sectionName = cursor.v("section_name");
    model.sectionUri = cursor.v("section_uri");
  }

  @Override
  public final boolean f(DBSection model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.c().a(DBSection.class).u(k(model)).f(wrapper);
  }

  @Override
  public final OperatorGroup k(DBSection model) {
    OperatorGroup clause = OperatorGroup.A();
    clause.y(id.a(model.id));
    return clause;
  }

  // Binds every column except the id, starting after the given offset.
  @Override
  public final void c(DatabaseStatement statement, DBSection model, int position) {
    statement.b(1 + position, model.bookName);
    statement.b(2 + position, model.bookFileName);
    statement.b(3 + position, model.sectionName);
    statement.b(4 + position, model.sectionUri);
  }

  @Override
  public final void a(DatabaseStatement statement, DBSection model) {
    statement.k(1, model.id);
    statement.b(2, model.bookName);
    statement.b(3, model.bookFileName);
    statement.b(4, model.sectionName);
    statement.b(5, model.sectionUri);
    statement.k(6, model.id);
  }

  @Override
  public final ModelSaver r() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Number t(DBSection model) {
    return model.id;
  }

  @Override
  public final DBSection o() {
    return new DBSection();
  }

  @Override
  public final void H(DBSection model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final String z() {
    return "INSERT INTO `sections_list`(`book_name`,`book_file_name`,`section_name`,`section_uri`) VALUES (?,?,?,?)";
  }

  @Override
  public final String D() {
    return "UPDATE `sections_list` SET `_id`=?,`book_name`=?,`book_file_name`=?,`section_name`=?,`section_uri`=? WHERE `_id`=?";
  }

  // Binds the id first, then the remaining columns after it.
  @Override
  public final void q(DatabaseStatement statement, DBSection model) {
    statement.k(1, model.id);
    c(statement, model, 1);
  }

  @Override
  public final String w() {
    return "CREATE TABLE IF NOT EXISTS `sections_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_name` TEXT, `book_file_name` TEXT, `section_name` TEXT, `section_uri` TEXT)";
  }

  @Override
  public final String v() {
    return "INSERT INTO `sections_list`(`_id`,`book_name`,`book_file_name`,`section_name`,`section_uri`) VALUES (?,?,?,?,?)";
  }
}
