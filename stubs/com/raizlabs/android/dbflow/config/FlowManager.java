// Stand-in for DBFlow's FlowManager: holds the context and the model adapters of the app's databases.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.zaldavel.data.database.BookDatabase;
import com.zaldavel.data.database.LibraryDatabase;
import com.zaldavel.data.database.SectionDatabase;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();
    private static Context context;

    public static void init(FlowConfig config) {
        context = config.context;
        // The annotation processor's generated holder is absent: the app's database definitions are listed here.
        DatabaseDefinition[] databases = {new BookDatabase(), new SectionDatabase(), new LibraryDatabase()};
        for (DatabaseDefinition database : databases) {
            if (config.openDatabasesOnInit) {
                database.getWritableDatabase();
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    static void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }
}
