package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for xUtils 2's Selector: a query for the rows of one entity class, optionally with one
 * condition "column op value". DbUtils binds the value as a parameter and checks the column
 * against the entity's fields; the operator is checked here.
 */
public class Selector {
    /**
     * xUtils also accepts in and between; this stub throws on them.
     */
    private static final Set<String> OPERATORS = new HashSet<>(Arrays.asList("=", "!=", "<", ">", "<=", ">=", "like"));

    private final Class<?> entityType;
    private String column;
    private String operator;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** A null value is allowed only with "=" (IS NULL) and "!=" (IS NOT NULL). */
    public Selector where(String columnName, String op, Object value) {
        String o = op == null ? "" : op.trim().toLowerCase(Locale.ROOT);
        if (!OPERATORS.contains(o)) {
            throw new IllegalArgumentException("operator not allowed: " + op);
        }
        if (value == null && !"=".equals(o) && !"!=".equals(o)) {
            throw new IllegalArgumentException("null value with operator " + op);
        }
        this.column = columnName;
        this.operator = o;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getColumn() {
        return column;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
