package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;

import java.lang.Boolean;

/**
 * Loaded by FlowManager.init. Registers the Boolean converter that the adapters use to store
 * isCommit as 1 or 0, and the app's single database, which registers its own tables.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    typeConverters.put(Boolean.class, new BooleanConverter());
    new AppDataBaseCaddyDatabase_Database(this);
  }
}
