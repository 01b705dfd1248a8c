/*
 * Storage contract: load all protections, create the table, flush a container's pending changes,
 * close.
 */
package me.PelteTec.data;

import java.util.ArrayList;

import me.PelteTec.obj.Protection;

public abstract class Database {

    public abstract ArrayList<Protection> getProtections();

    public abstract void prepareDatabase();

    public abstract void write(ProtectionsContainer protections);

    public abstract void close();
}
