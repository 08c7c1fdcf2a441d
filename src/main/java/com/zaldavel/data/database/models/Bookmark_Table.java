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
    public static final Property _Id_Property = new Property(Bookmark.class, "id");
    public static final Property fileNameProperty = new Property(Bookmark.class, "fileName");
    public static final Property bookPathProperty = new Property(Bookmark.class, "bookPath");
    public static final Property bookNameProperty = new Property(Bookmark.class, "bookName");
    public static final Property navIndexProperty = new Property(Bookmark.class, "navIndex");
    public static final Property scrollPercentProperty = new Property(Bookmark.class, "scrollPercent");
    public static final Property firstWordProperty = new Property(Bookmark.class, "firstWord");
    public static final IProperty[] allProperties = {_Id_Property, fileNameProperty, bookPathProperty, bookNameProperty, navIndexProperty, scrollPercentProperty, firstWordProperty};

    public Bookmark_Table(DatabaseDefinition database) {
        super(database);
    }

    public final Class h() {
        return Bookmark.class;
    }

    public final String b() {
        return "`Bookmark`";
    }

    public final void c(DatabaseStatement statement, Bookmark model, int start) {
        statement.b(start + 1, model.fileName);
        statement.b(start + 2, model.bookPath);
        statement.b(start + 3, model.bookName);
        statement.k(start + 4, model.navIndex);
        statement.j(start + 5, model.scrollPercent);
        statement.b(start + 6, model.firstWord);
    }

    public final void q(DatabaseStatement statement, Bookmark model) {
        statement.k(1, model.bookmarkId);
        c(statement, model, 1);
    }

    public final void a(DatabaseStatement statement, Bookmark model) {
        statement.k(1, model.bookmarkId);
        statement.b(2, model.fileName);
        statement.b(3, model.bookPath);
        statement.b(4, model.bookName);
        statement.k(5, model.navIndex);
        statement.j(6, model.scrollPercent);
        statement.b(7, model.firstWord);
        statement.k(8, model.bookmarkId);
    }

    public final boolean f(Bookmark model, DatabaseWrapper wrapper) {
        return (model.bookmarkId > 0 && (SQLite.c().a(Bookmark.class).u(k(model)).f(wrapper)));
    }

    public final Number t(Bookmark model) {
        return (model.bookmarkId);
    }

    public final OperatorGroup k(Bookmark model) {
        OperatorGroup clause = OperatorGroup.A();
        clause.y(_Id_Property.a(model.bookmarkId));
        return clause;
    }

    public final ModelSaver r() {
        return new AutoIncrementModelSaver();
    }

    public final void n(FlowCursor cursor, Bookmark model) {
        model.bookmarkId = cursor.t("id");
        model.fileName = cursor.v("fileName");
        model.bookPath = cursor.v("bookPath");
        model.bookName = cursor.v("bookName");
        model.navIndex = cursor.t("navIndex");
        model.scrollPercent = cursor.m("scrollPercent");
        model.firstWord = cursor.v("firstWord");
    }

    public final String w() {
        return "CREATE TABLE IF NOT EXISTS `Bookmark`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fileName` TEXT, `bookPath` TEXT, `bookName` TEXT, `navIndex` INTEGER, `scrollPercent` REAL, `firstWord` TEXT)";
    }

    public final String v() {
        return "INSERT INTO `Bookmark`(`id`,`fileName`,`bookPath`,`bookName`,`navIndex`,`scrollPercent`,`firstWord`) VALUES (?,?,?,?,?,?,?)";
    }

    public final String D() {
        return "UPDATE `Bookmark` SET `id`=?,`fileName`=?,`bookPath`=?,`bookName`=?,`navIndex`=?,`scrollPercent`=?,`firstWord`=? WHERE `id`=?";
    }

    public final String z() {
        return "INSERT INTO `Bookmark`(`fileName`,`bookPath`,`bookName`,`navIndex`,`scrollPercent`,`firstWord`) VALUES (?,?,?,?,?,?)";
    }

    public final Bookmark o() {
        return new Bookmark();
    }

    public final void H(Bookmark model, Number newId) {
        model.bookmarkId = newId.intValue();
    }
}
