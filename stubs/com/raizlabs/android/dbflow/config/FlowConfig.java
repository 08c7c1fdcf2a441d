// Stand-in for DBFlow's FlowConfig: the context and whether the databases open at init.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowConfig {
    final Context context;
    final boolean openDatabasesOnInit;

    FlowConfig(Builder builder) {
        this.context = builder.context;
        this.openDatabasesOnInit = builder.openDatabasesOnInit;
    }

    public static class Builder {
        final Context context;
        boolean openDatabasesOnInit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder openDatabasesOnInit(boolean openDatabasesOnInit) {
            this.openDatabasesOnInit = openDatabasesOnInit;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
