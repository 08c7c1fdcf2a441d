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
  public final Class<TreeBookmark> h() {
    return TreeBookmark.class;
  }

  @Override
  public final String b() {
    return "`TreeBookmark`";
  }

  @Override
  public final void n(FlowCursor cursor, TreeBookmark model) {
    model.id = cursor.t("id");
    model.bookPath = cursor.v("bookPath");
    model.bookName = cursor.v("bookName");
    model.navLabel = cursor.v("navLabel");
    model.navPath = cursor.v("navPath");
  }

  @Override
  public final boolean f(TreeBookmark model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.c().a(TreeBookmark.class).u(k(model)).f(wrapper);
  }

  @Override
  public final OperatorGroup k(TreeBookmark model) {
    OperatorGroup clause = OperatorGroup.A();
    clause.y(id.a(model.id));
    return clause;
  }

  // Binds every column except the id, starting after the given offset.
  @Override
  public final void c(DatabaseStatement statement, TreeBookmark model, int position) {
    statement.b(1 + position, model.bookPath);
    statement.b(2 + position, model.bookName);
    statement.b(3 + position, model.navLabel);
    statement.b(4 + position, model.navPath);
  }

  @Override
  public final void a(DatabaseStatement statement, TreeBookmark model) {
    statement.k(1, model.id);
    statement.b(2, model.bookPath);
    statement.b(3, model.bookName);
    statement.b(4, model.navLabel);
    statement.b(5, model.navPath);
    statement.k(6, model.id);
  }

  @Override
  public final ModelSaver r() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Number t(TreeBookmark model) {
    return model.id;
  }

  @Override
  public final TreeBookmark o() {
    return new TreeBookmark();
  }

  @Override
  public final void H(TreeBookmark model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final String z() {
    return "INSERT INTO `TreeBookmark`(`bookPath`,`bookName`,`navLabel`,`navPath`) VALUES (?,?,?,?)";
  }

  @Override
  public final String D() {
    return "UPDATE `TreeBookmark` SET `id`=?,`bookPath`=?,`bookName`=?,`navLabel`=?,`navPath`=? WHERE `id`=?";
  }

  // Binds the id first, then the remaining columns after it.
  @Override
  public final void q(DatabaseStatement statement, TreeBookmark model) {
    statement.k(1, model.id);
    c(statement, model, 1);
  }

  @Override
  public final String w() {
    return "CREATE TABLE IF NOT EXISTS `TreeBookmark`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookPath` TEXT, `bookName` TEXT, `navLabel` TEXT, `navPath` TEXT)";
  }

  @Override
  public final String v() {
    return "INSERT INTO `TreeBookmark`(`id`,`bookPath`,`bookName`,`navLabel`,`navPath`) VALUES (?,?,?,?,?)";
  }
}
