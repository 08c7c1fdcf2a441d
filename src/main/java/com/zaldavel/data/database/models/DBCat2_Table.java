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
    public static final Property idProperty = new Property(DBCat2.class, "_id");
    public static final Property mainCatIdProperty = new Property(DBCat2.class, "main_cat_id");
    public static final Property categoryNameProperty = new Property(DBCat2.class, "category_name");
    public static final Property catCoverProperty = new Property(DBCat2.class, "cat_cover");
    public static final Property catField1Property = new Property(DBCat2.class, "cat_field1");
    public static final Property catField2Property = new Property(DBCat2.class, "cat_field2");
    public static final Property catField3Property = new Property(DBCat2.class, "cat_field3");
    public static final Property catField4Property = new Property(DBCat2.class, "cat_field4");
    public static final Property catField5Property = new Property(DBCat2.class, "cat_field5");
    public static final IProperty[] allProperties = {idProperty, mainCatIdProperty, categoryNameProperty, catCoverProperty, catField1Property, catField2Property, catField3Property, catField4Property, catField5Property};

    public DBCat2_Table(DatabaseDefinition database) {
        super(database);
    }

    public final Class h() {
        return DBCat2.class;
    }

    public final String b() {
        return "`category_list`";
    }

    public final void c(DatabaseStatement statement, DBCat2 model, int start) {
        statement.k(start + 1, model.mainCatId);
        statement.b(start + 2, model.categoryName);
        statement.b(start + 3, model.catCover);
        statement.b(start + 4, model.catField1);
        statement.b(start + 5, model.catField2);
        statement.b(start + 6, model.catField3);
        statement.b(start + 7, model.catField4);
        statement.b(start + 8, model.catField5);
    }

    public final void q(DatabaseStatement statement, DBCat2 model) {
        statement.k(1, model.categoryId);
        c(statement, model, 1);
    }

    public final void a(DatabaseStatement statement, DBCat2 model) {
        statement.k(1, model.categoryId);
        statement.k(2, model.mainCatId);
        statement.b(3, model.categoryName);
        statement.b(4, model.catCover);
        statement.b(5, model.catField1);
        statement.b(6, model.catField2);
        statement.b(7, model.catField3);
        statement.b(8, model.catField4);
        statement.b(9, model.catField5);
        statement.k(10, model.categoryId);
    }

    public final boolean f(DBCat2 model, DatabaseWrapper wrapper) {
        return (model.categoryId > 0 && (SQLite.c().a(DBCat2.class).u(k(model)).f(wrapper)));
    }

    public final Number t(DBCat2 model) {
        return (model.categoryId);
    }

    public final OperatorGroup k(DBCat2 model) {
        OperatorGroup clause = OperatorGroup.A();
        clause.y(idProperty.a(model.categoryId));
        return clause;
    }

    public final ModelSaver r() {
        return new AutoIncrementModelSaver();
    }

    public final void n(FlowCursor cursor, DBCat2 model) {
        model.categoryId = cursor.t("_id");
        model.mainCatId = cursor.t("main_cat_id");
        model.categoryName = cursor.v("category_name");
        model.catCover = cursor.v("cat_cover");
        model.catField1 = cursor.v("cat_field1");
        model.catField2 = cursor.v("cat_field2");
        model.catField3 = cursor.v("cat_field3");
        model.catField4 = cursor.v("cat_field4");
        model.catField5 = cursor.v("cat_field5");
    }

    public final String w() {
        return "CREATE TABLE IF NOT EXISTS `category_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `main_cat_id` INTEGER, `category_name` TEXT, `cat_cover` TEXT, `cat_field1` TEXT, `cat_field2` TEXT, `cat_field3` TEXT, `cat_field4` TEXT, `cat_field5` TEXT)";
    }

    public final String v() {
        return "INSERT INTO `category_list`(`_id`,`main_cat_id`,`category_name`,`cat_cover`,`cat_field1`,`cat_field2`,`cat_field3`,`cat_field4`,`cat_field5`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    public final String D() {
        return "UPDATE `category_list` SET `_id`=?,`main_cat_id`=?,`category_name`=?,`cat_cover`=?,`cat_field1`=?,`cat_field2`=?,`cat_field3`=?,`cat_field4`=?,`cat_field5`=? WHERE `_id`=?";
    }

    public final String z() {
        return "INSERT INTO `category_list`(`main_cat_id`,`category_name`,`cat_cover`,`cat_field1`,`cat_field2`,`cat_field3`,`cat_field4`,`cat_field5`) VALUES (?,?,?,?,?,?,?,?)";
    }

    public final DBCat2 o() {
        return new DBCat2();
    }

    public final void H(DBCat2 model, Number newId) {
        model.categoryId = newId.intValue();
    }
}
