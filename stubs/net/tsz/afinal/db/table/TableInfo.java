/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served by Maven: only what this
 * project calls. Describes the table of an entity class: its name (@Table, else the class name),
 * its primary-key column (@Id) and its columns (the non-static, non-transient fields).
 */
package net.tsz.afinal.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

public class TableInfo {
    private static final HashMap<String, TableInfo> TABLES = new HashMap<>();

    private final String tableName;
    private Field idField;
    private String idColumn;
    private final List<Field> fields = new ArrayList<>();
    private boolean checkDatabese;

    private TableInfo(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        tableName = table != null ? table.name() : clazz.getName().replace('.', '_');
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
            Id id = field.getAnnotation(Id.class);
            if (id != null) {
                idField = field;
                idColumn = id.column().length() > 0 ? id.column() : field.getName();
            }
        }
        if (idField == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
        }
    }

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = TABLES.get(clazz.getName());
        if (info == null) {
            info = new TableInfo(clazz);
            TABLES.put(clazz.getName(), info);
        }
        return info;
    }

    /**
     * Forgets every "table exists" result; called when a database is opened.
     */
    public static synchronized void clearChecks() {
        for (TableInfo info : TABLES.values()) {
            info.checkDatabese = false;
        }
    }

    public String getTableName() {
        return tableName;
    }

    public Field getIdField() {
        return idField;
    }

    public String getIdColumn() {
        return idColumn;
    }

    /**
     * The column name of a field: the @Id column for the key, else the field name.
     */
    public String getColumn(Field field) {
        return field == idField ? idColumn : field.getName();
    }

    public List<Field> getFields() {
        return fields;
    }

    public boolean isCheckDatabese() {
        return checkDatabese;
    }

    public void setCheckDatabese(boolean checkDatabese) {
        this.checkDatabese = checkDatabese;
    }
}
