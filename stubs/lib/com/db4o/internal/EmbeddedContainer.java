// Stand-in for db4o's embedded container (no registry here serves db4o): stores objects by
// identity in a Store shared by every container opened on the same file path. Storing an object
// also stores the objects reachable from its fields (not transient/static ones), as db4o does.
// Queries (SODA) are answered by scanning the stored objects of the constrained class.
package com.db4o.internal;

import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.config.ObjectClass;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Constraint;
import com.db4o.query.Query;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmbeddedContainer implements ExtObjectContainer {

    /**
     * The objects of one database file, with the id each got when first stored.
     */
    public static class Store {
        final IdentityHashMap<Object, Long> ids = new IdentityHashMap<>();
        final LinkedHashMap<Long, Object> objects = new LinkedHashMap<>();
        long lastId;
    }

    private static final Map<Class, List<Field>> FIELDS = new HashMap<>();

    private final Store store;
    private final EmbeddedConfiguration config;
    private boolean closed;

    public EmbeddedContainer(Store store, EmbeddedConfiguration config) {
        this.store = store;
        this.config = config;
    }

    private void checkOpen() {
        if (closed) {
            throw new DatabaseClosedException();
        }
    }

    public void store(Object obj) {
        synchronized (store) {
            checkOpen();
            add(obj, new IdentityHashMap<Object, Boolean>());
        }
    }

    private void add(Object obj, IdentityHashMap<Object, Boolean> seen) {
        if (obj == null || seen.put(obj, Boolean.TRUE) != null) {
            return;
        }
        Class c = obj.getClass();
        if (c.isArray()) {
            if (!c.getComponentType().isPrimitive()) {
                for (int i = 0; i < Array.getLength(obj); i++) {
                    add(Array.get(obj, i), seen);
                }
            }
        } else if (obj instanceof Collection) {
            for (Object o : new ArrayList<Object>((Collection) obj)) {
                add(o, seen);
            }
        } else if (obj instanceof Map) {
            for (Map.Entry e : new ArrayList<Map.Entry>(((Map<Object, Object>) obj).entrySet())) {
                add(e.getKey(), seen);
                add(e.getValue(), seen);
            }
        } else if (!isValue(c)) {
            if (!store.ids.containsKey(obj)) {
                store.lastId++;
                store.ids.put(obj, store.lastId);
                store.objects.put(store.lastId, obj);
            }
            for (Field f : fields(c)) {
                add(read(f, obj), seen);
            }
        }
    }

    public void delete(Object obj) {
        synchronized (store) {
            checkOpen();
            remove(obj);
        }
    }

    private void remove(Object obj) {
        if (obj == null) {
            return;
        }
        Long id = store.ids.remove(obj);
        if (id == null) {
            return;
        }
        store.objects.remove(id);
        if (cascadesOnDelete(obj.getClass())) {
            for (Field f : fields(obj.getClass())) {
                for (Object ref : members(read(f, obj))) {
                    remove(ref);
                }
            }
        }
    }

    private boolean cascadesOnDelete(Class c) {
        for (; c != null; c = c.getSuperclass()) {
            ObjectClass oc = config.common().find(c);
            if (oc != null && oc.cascadesOnDelete()) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> members(Object value) {
        List<Object> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        if (value.getClass().isArray()) {
            if (!value.getClass().getComponentType().isPrimitive()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    list.add(Array.get(value, i));
                }
            }
        } else if (value instanceof Collection) {
            list.addAll((Collection) value);
        } else if (value instanceof Map) {
            list.addAll(((Map) value).keySet());
            list.addAll(((Map) value).values());
        } else {
            list.add(value);
        }
        return list;
    }

    public Query query() {
        checkOpen();
        return new Soda(this, null, null);
    }

    public void commit() {
        // This only checks that the container is open and writes nothing to any file, whereas
        // db4o's commit writes the transaction to the database file.
        checkOpen();
    }

    public boolean close() {
        closed = true;
        return true;
    }

    public ExtObjectContainer ext() {
        checkOpen();
        return this;
    }

    public long getID(Object obj) {
        synchronized (store) {
            checkOpen();
            Long id = store.ids.get(obj);
            return id == null ? 0 : id;
        }
    }

    public Object getByID(long id) {
        synchronized (store) {
            checkOpen();
            return store.objects.get(id);
        }
    }

    /**
     * Objects of the JDK and the platform are values kept inside the object that holds them.
     */
    private static boolean isValue(Class c) {
        String n = c.getName();
        return c.isPrimitive() || c.isEnum() || n.startsWith("java.") || n.startsWith("javax.")
                || n.startsWith("android.") || n.startsWith("dalvik.");
    }

    private static List<Field> fields(Class c) {
        synchronized (FIELDS) {
            List<Field> list = FIELDS.get(c);
            if (list == null) {
                list = new ArrayList<>();
                for (Class k = c; k != null && !isValue(k); k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                            f.setAccessible(true);
                            list.add(f);
                        }
                    }
                }
                FIELDS.put(c, list);
            }
            return list;
        }
    }

    private static Field field(Class c, String name) {
        for (Field f : fields(c)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static Object read(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static final Object MISSING = new Object();

    /**
     * The value at the end of a field path, or MISSING when a step has no such field or is null.
     */
    private static Object valueAt(Object obj, List<String> path) {
        Object v = obj;
        for (String name : path) {
            if (v == null || isValue(v.getClass())) {
                return MISSING;
            }
            Field f = field(v.getClass(), name);
            if (f == null) {
                return MISSING;
            }
            v = read(f, v);
        }
        return v;
    }

    /**
     * Numbers compare by value, strings and other comparables of one class by compareTo, booleans
     * false before true; null when the two cannot be compared.
     */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return null;
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private static boolean same(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a == MISSING) {
            return false;
        }
        if (isValue(a.getClass()) && isValue(b.getClass())) {
            Integer c = compare(a, b);
            return c != null ? c == 0 : a.equals(b);
        }
        return false;
    }

    /**
     * A query node: the root (path null) or a field reached by descend(). Constraints and orderings
     * are kept on the root.
     */
    static class Soda implements Query {
        final EmbeddedContainer container;
        final Soda root;
        final List<String> path;
        final List<Node> constraints = new ArrayList<>();
        final List<Soda> orders = new ArrayList<>();
        boolean descending;

        Soda(EmbeddedContainer container, Soda root, List<String> path) {
            this.container = container;
            this.root = root == null ? this : root;
            this.path = path;
        }

        public Constraint constrain(Object constraint) {
            Node node = new Leaf(this, constraint);
            root.constraints.add(node);
            return node;
        }

        public Query descend(String fieldName) {
            List<String> p = new ArrayList<>();
            if (path != null) {
                p.addAll(path);
            }
            p.add(fieldName);
            return new Soda(container, root, p);
        }

        public Query orderAscending() {
            descending = false;
            root.orders.add(this);
            return this;
        }

        public Query orderDescending() {
            descending = true;
            root.orders.add(this);
            return this;
        }

        public <T> ObjectSet<T> execute() {
            final Store store = container.store;
            Result<T> result = new Result<>();
            synchronized (store) {
                container.checkOpen();
                for (Object candidate : store.objects.values()) {
                    boolean match = true;
                    for (Node n : root.constraints) {
                        if (!n.matches(candidate)) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        result.add((T) candidate);
                    }
                }
                // The ordering given first decides first; ties keep the order of storing.
                Collections.sort(result, new Comparator<T>() {
                    public int compare(T a, T b) {
                        for (Soda order : root.orders) {
                            Object va = valueAt(a, order.path);
                            Object vb = valueAt(b, order.path);
                            int c = orderOf(store, va, vb);
                            if (c != 0) {
                                return order.descending ? -c : c;
                            }
                        }
                        return 0;
                    }
                });
            }
            return result;
        }

        private static int orderOf(Store store, Object a, Object b) {
            if (a == MISSING || a == null) {
                return b == MISSING || b == null ? 0 : -1;
            }
            if (b == MISSING || b == null) {
                return 1;
            }
            Integer c = EmbeddedContainer.compare(a, b);
            if (c != null) {
                return c;
            }
            Long ia = store.ids.get(a);
            Long ib = store.ids.get(b);
            return Long.compare(ia == null ? 0 : ia, ib == null ? 0 : ib);
        }
    }

    /**
     * A constraint; joined ones are replaced in the query by the node that joins them.
     */
    abstract static class Node implements Constraint {
        Soda query;
        Node parent;
        boolean not;

        abstract boolean test(Object candidate);

        boolean matches(Object candidate) {
            return test(candidate) != not;
        }

        Node top() {
            Node n = this;
            while (n.parent != null) {
                n = n.parent;
            }
            return n;
        }

        private Constraint join(Constraint with, boolean and) {
            Node a = top();
            Node b = ((Node) with).top();
            if (a == b) {
                return a;
            }
            Join j = new Join(a, b, and);
            j.query = query;
            List<Node> list = query.root.constraints;
            list.remove(a);
            list.remove(b);
            list.add(j);
            return j;
        }

        public Constraint and(Constraint with) {
            return join(with, true);
        }

        public Constraint or(Constraint with) {
            return join(with, false);
        }

        public Constraint not() {
            not = true;
            return this;
        }

        public Constraint equal() {
            return this;
        }

        public Constraint greater() {
            return this;
        }

        public Constraint smaller() {
            return this;
        }
    }

    static class Join extends Node {
        final Node a;
        final Node b;
        final boolean and;

        Join(Node a, Node b, boolean and) {
            this.a = a;
            this.b = b;
            this.and = and;
            a.parent = this;
            b.parent = this;
        }

        boolean test(Object candidate) {
            return and ? a.matches(candidate) && b.matches(candidate)
                    : a.matches(candidate) || b.matches(candidate);
        }
    }

    /**
     * On the root: the candidate is an instance of the class (or is the object given). On a field:
     * the field's value equals the given one, or is greater/smaller (or equal) when asked so.
     */
    static class Leaf extends Node {
        final Object value;
        boolean equal;
        boolean greater;
        boolean smaller;

        Leaf(Soda query, Object value) {
            this.query = query;
            this.value = value;
        }

        boolean test(Object candidate) {
            if (query.path == null) {
                // Any object other than a Class matches only itself here. db4o instead treats such
                // an object as an example and matches stored objects by its non-default field
                // values.
                return value instanceof Class ? ((Class) value).isInstance(candidate) : candidate == value;
            }
            Object v = valueAt(candidate, query.path);
            if (v == MISSING) {
                return false;
            }
            if (!greater && !smaller) {
                return same(v, value);
            }
            Integer c = v == null || value == null ? null : EmbeddedContainer.compare(v, value);
            if (c == null) {
                return false;
            }
            return (greater && c > 0) || (smaller && c < 0) || (equal && c == 0);
        }

        public Constraint equal() {
            equal = true;
            return this;
        }

        public Constraint greater() {
            greater = true;
            return this;
        }

        public Constraint smaller() {
            smaller = true;
            return this;
        }
    }

    static class Result<T> extends ArrayList<T> implements ObjectSet<T> {
        private int next;

        public boolean hasNext() {
            return next < size();
        }

        public T next() {
            return get(next++);
        }
    }
}
