package com.zaldavel.data.database;

public abstract class BookDatabase {
}
