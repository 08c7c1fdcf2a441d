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
    public static final Property _Id_Property = new Property(DBCat1.class, "_id");
    public static final Property titleProperty = new Property(DBCat1.class, "title");
    public static final IProperty[] allProperties = {_Id_Property, titleProperty};

    public DBCat1_Table(DatabaseDefinition database) {
        super(database);
    }

    public final Class h() {
        return DBCat1.class;
    }

    public final String b() {
        return "`main_category_list`";
    }

    public final void c(DatabaseStatement statement, DBCat1 model, int start) {
        statement.b(start + 1, model.title);
    }

    public final void q(DatabaseStatement statement, DBCat1 model) {
        statement.k(1, model.categoryId);
        c(statement, model, 1);
    }

    public final void a(DatabaseStatement statement, DBCat1 model) {
        statement.k(1, model.categoryId);
        statement.b(2, model.title);
        statement.k(3, model.categoryId);
    }

    public final boolean f(DBCat1 model, DatabaseWrapper wrapper) {
        return (model.categoryId > 0 && (SQLite.c().a(DBCat1.class).u(k(model)).f(wrapper)));
    }

    public final Number t(DBCat1 model) {
        return (model.categoryId);
    }

    public final OperatorGroup k(DBCat1 model) {
        OperatorGroup clause = OperatorGroup.A();
        clause.y(_Id_Property.a(model.categoryId));
        return clause;
    }

    public final ModelSaver r() {
        return new AutoIncrementModelSaver();
    }

    public final void n(FlowCursor cursor, DBCat1 model) {
        model.categoryId = cursor.t("_id");
        model.title = cursor.v("title");
    }

    public final String w() {
        return "CREATE TABLE IF NOT EXISTS `main_category_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT)";
    }

    public final String v() {
        return "INSERT INTO `main_category_list`(`_id`,`title`) VALUES (?,?)";
    }

    public final String D() {
        return "UPDATE `main_category_list` SET `_id`=?,`title`=? WHERE `_id`=?";
    }

    public final String z() {
        return "INSERT INTO `main_category_list`(`title`) VALUES (?)";
    }

    public final DBCat1 o() {
        return new DBCat1();
    }

    public final void H(DBCat1 model, Number newId) {
        model.categoryId = newId.intValue();
    }
}
