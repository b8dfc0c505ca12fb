/*
 * Holds a YAML configuration as a tree of nested maps addressed by dot-separated keys, with an
 * optional second ConfigFile consulted whenever a lookup finds nothing. The static load methods
 * parse YAML into that tree, and the three-argument load first copies a bundled resource into
 * place and then attaches that same resource as defaults. Every typed getter goes through
 * getValue, which walks the tree with findNode and then falls back down the defaults chain, while
 * set and createSection write into the same shared maps. save rewrites the file by merging the
 * current values into the parsed node tree so that existing comments survive.
 */
package dev.square.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class ConfigFile {

    /**
     * Backing tree; a map passed to the constructor is kept as is, not copied, so a section
     * wrapper and its parent edit the same nested map.
     */
    private final Map<String, Object> values;
    /**
     * Consulted only when the local lookup yields null; it may have its own defaults, which forms
     * a chain.
     */
    private ConfigFile defaults;

    public ConfigFile() {
        this.values = new LinkedHashMap<>();
    }

    /**
     * A null map becomes an empty one, and any other map, including one taken from inside another
     * ConfigFile's tree, is used directly.
     */
    public ConfigFile(Map<String, Object> values) {
        this.values = values != null ? values : new LinkedHashMap<>();
    }

    public void setDefaults(ConfigFile defaults) {
        this.defaults = defaults;
    }

    /**
     * Walks one map level per dot-separated part, so "a.b.c" reads values[a][b][c]; a null or
     * empty key returns the root map, and a non-map value partway along returns null. A key that
     * itself contains a dot cannot be reached.
     */
    @SuppressWarnings("unchecked")
    private Object findNode(String key) {
        if (key == null || key.isEmpty()) return values;
        String[] parts = key.split("\\.");
        Object current = values;
        for (String part : parts) {
            if (!(current instanceof Map)) return null;
            current = ((Map<String, Object>) current).get(part);
        }
        return current;
    }

    /**
     * A stored null and a missing key look the same here, so both fall through to the defaults,
     * which recurse through their own defaults.
     */
    public Object getValue(String key) {
        Object val = findNode(key);
        if (val == null && defaults != null) {
            val = defaults.getValue(key);
        }
        return val;
    }

    public Object getOrDefault(String key, Object defaultValue) {
        Object val = getValue(key);
        return val != null ? val : defaultValue;
    }

    /**
     * Creates a LinkedHashMap for each missing path part and replaces any non-map value in the
     * way: with a = 5, set("a.b", 1) turns a into {b: 1}. A null value removes the last part
     * instead of storing null, and a null or empty key changes nothing.
     */
    @SuppressWarnings("unchecked")
    public void set(String key, Object value) {
        if (key == null || key.isEmpty()) return;
        String[] parts = key.split("\\.");
        Map<String, Object> current = values;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = current.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(parts[i], next);
            }
            current = (Map<String, Object>) next;
        }
        String last = parts[parts.length - 1];
        if (value == null) {
            current.remove(last);
        } else {
            current.put(last, value);
        }
    }

    public boolean isSection(String key) {
        return getValue(key) instanceof Map;
    }

    /**
     * Replaces whatever sits at the key with a new empty map and returns a wrapper over that same
     * map, so writes through it land in this tree; the wrapper has no defaults.
     */
    public ConfigFile createSection(String key) {
        Map<String, Object> section = new LinkedHashMap<>();
        set(key, section);
        return new ConfigFile(section);
    }

    /**
     * Also true when only the defaults hold the key.
     */
    public boolean contains(String key) {
        return getValue(key) != null;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String fallback) {
        Object val = getValue(key);
        return val != null ? val.toString() : fallback;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3; strings are parsed and give the fallback
     * on a format error; any other type, or absence, gives the fallback.
     */
    public int getInt(String key, int fallback) {
        Object val = getValue(key);
        if (val instanceof Number) {
            return ((Number) val).intValue();
        }
        if (val instanceof String) {
            try { return Integer.parseInt((String) val); }
            catch (NumberFormatException e) { return fallback; }
        }
        return fallback;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Any string goes through Boolean.parseBoolean, so "yes" or "maybe" returns false rather than
     * the fallback; only "true", in any letter case, returns true.
     */
    public boolean getBoolean(String key, boolean fallback) {
        Object val = getValue(key);
        if (val instanceof Boolean) return (Boolean) val;
        if (val instanceof String) return Boolean.parseBoolean((String) val);
        return fallback;
    }

    public double getDouble(String key) {
        return getDouble(key, 0D);
    }

    /**
     * Strings such as "1e3" parse to 1000.0, while unparsable strings and non-numeric types return
     * the fallback.
     */
    public double getDouble(String key, double fallback) {
        Object val = getValue(key);
        if (val instanceof Number) {
            return ((Number) val).doubleValue();
        }
        if (val instanceof String) {
            try { return Double.parseDouble((String) val); }
            catch (NumberFormatException e) { return fallback; }
        }
        return fallback;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * A stored 2.7 yields 2 through longValue.
     */
    public long getLong(String key, long fallback) {
        Object val = getValue(key);
        if (val instanceof Number) {
            return ((Number) val).longValue();
        }
        if (val instanceof String) {
            try { return Long.parseLong((String) val); }
            catch (NumberFormatException e) { return fallback; }
        }
        return fallback;
    }

    /**
     * Builds a new list on each call: null elements are dropped, others become their toString, and
     * a missing or non-list value gives an empty list, never null.
     */
    public List<String> getStringList(String key) {
        Object val = getValue(key);
        if (val instanceof List) {
            List<String> result = new ArrayList<>();
            for (Object o : (List<?>) val) {
                if (o != null) result.add(o.toString());
            }
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Wraps the local map when there is one and gives it the defaults' section at the same key as
     * its defaults. When only the defaults have a map there, the result is a fresh empty
     * ConfigFile not linked to this tree, so values set on it reach neither this file nor save.
     * Returns null when neither side has a map.
     */
    @SuppressWarnings("unchecked")
    public ConfigFile getSection(String key) {
        Object current = findNode(key);
        ConfigFile result = null;
        
        if (current instanceof Map) {
            result = new ConfigFile((Map<String, Object>) current);
        }
        
        if (defaults != null) {
            ConfigFile defSection = defaults.getSection(key);
            if (defSection != null) {
                if (result == null) {
                    result = new ConfigFile();
                }
                result.setDefaults(defSection);
            }
        }
        
        return result;
    }

    /**
     * Lists only this file's own keys, never the defaults'. The shallow form returns the map's
     * live key view, so removing from it removes the entries themselves.
     */
    public Set<String> getKeys(boolean deep) {
        if (!deep) {
            return values.keySet();
        }
        // Gives every path in insertion order, each parent before its children: {a: {b: 1}, c: 2}
        // yields a, a.b, c.
        Set<String> allKeys = new LinkedHashSet<>();
        collectKeys("", values, allKeys);
        return allKeys;
    }

    @SuppressWarnings("unchecked")
    private void collectKeys(String prefix, Map<String, Object> map, Set<String> keys) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String fullKey = prefix.isEmpty() ? entry.getKey() : prefix + "." + entry.getKey();
            keys.add(fullKey);
            if (entry.getValue() instanceof Map) {
                collectKeys(fullKey, (Map<String, Object>) entry.getValue(), keys);
            }
        }
    }

    /**
     * Expects a mapping at the document root; an empty document loads as null and becomes an empty
     * map.
     */
    @SuppressWarnings("unchecked")
    public static ConfigFile load(InputStream inputStream) {
        Yaml yaml = new Yaml();
        Map<String, Object> map = (Map<String, Object>) yaml.load(inputStream);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigFile(map);
    }

    public static ConfigFile load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return load(in);
        }
    }

    /**
     * When the file is missing, the bundled resource is first copied there if the class loader
     * finds it. The resource is opened a second time for defaults because the first stream was
     * consumed and closed. Only IOException is caught, including FileNotFoundException when
     * neither the file nor the resource exists, and in that case an empty config without defaults
     * is returned.
     */
    public static ConfigFile load(File configFile, String resourcePath, ClassLoader classLoader) {
        try {
            if (!configFile.exists()) {
                try (InputStream in = classLoader.getResourceAsStream(resourcePath)) {
                    if (in != null) copyResource(configFile, in);
                }
            }

            ConfigFile config = load(configFile);

            try (InputStream defStream = classLoader.getResourceAsStream(resourcePath)) {
                if (defStream != null) {
                    config.setDefaults(load(defStream));
                }
            }

            return config;
        } catch (IOException e) {
            e.printStackTrace();
            return new ConfigFile();
        }
    }

    /**
     * Writes only this file's own values; keys held only by the defaults are not written.
     */
    public void save(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        
        // Comment processing is on for both reading and writing, so compose attaches comments to
        // nodes and serialize prints them back.
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setProcessComments(true);
        
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setPrettyFlow(true);
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setProcessComments(true);
        dumperOptions.setIndent(2);
        
        Representer representer = new Representer(dumperOptions);
        Yaml yaml = new Yaml(new SafeConstructor(loaderOptions), representer, dumperOptions, loaderOptions);
        
        MappingNode rootNode = null;
        // An existing non-empty file is parsed first; the read finishes and its stream closes
        // before FileOutputStream truncates that same file.
        if (file.exists() && file.length() > 0) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                Node parsedNode = yaml.compose(reader);
                if (parsedNode instanceof MappingNode) {
                    rootNode = (MappingNode) parsedNode;
                    rootNode.setTag(Tag.MAP); // a file holding only comments reads as an empty, fixed "comment" node
                    // The tuple list is copied into an ArrayList because mergeNodes sets, removes
                    // and adds tuples in it.
                    rootNode.setValue(new ArrayList<>(rootNode.getValue()));
                }
            } catch (Exception ignored) {}
        }

        // A parse failure, or a root that is not a mapping, leaves rootNode null, and the file is
        // then rewritten by a plain dump that carries no comments.
        if (rootNode != null) {
            mergeNodes(rootNode, values, representer);
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                yaml.serialize(rootNode, writer);
            }
        } else {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                yaml.dump(values, writer);
            }
        }
    }

    // Updates the parsed node tree in place so the existing file keeps its comments and layout.
    @SuppressWarnings("unchecked")
    private void mergeNodes(MappingNode node, Map<?, Object> data, Representer representer) {
        // Tuples are edited in place in file order, and a removal steps the index back so the
        // shifted next tuple is not skipped. processedKeys records each scalar key seen, so the
        // second loop appends only the keys the file lacked.
        List<NodeTuple> tuples = node.getValue();
        Set<String> processedKeys = new HashSet<>();
        Map<String, Object> byKey = new HashMap<>(); // number and boolean keys load as such; the file holds their text
        data.forEach((k, v) -> byKey.put(String.valueOf(k), v));

        for (int i = 0; i < tuples.size(); i++) {
            NodeTuple tuple = tuples.get(i);
            Node keyNode = tuple.getKeyNode();
            Node valueNode = tuple.getValueNode();

            // Non-scalar keys are left untouched and are not recorded.
            if (keyNode instanceof ScalarNode) {
                String key = ((ScalarNode) keyNode).getValue();
                processedKeys.add(key);
                
                if (byKey.containsKey(key)) {
                    Object newValue = byKey.get(key);
                    
                    // When both sides are maps the merge recurses, keeping comments on nested
                    // entries; otherwise the value is represented anew and the old node's block,
                    // inline and end comments are copied over, so "port: 25 # game" with port = 30
                    // becomes "port: 30 # game".
                    if (newValue instanceof Map && valueNode instanceof MappingNode) {
                        mergeNodes((MappingNode) valueNode, (Map<?, Object>) newValue, representer);
                    } else {
                        Node newValueNode = representer.represent(newValue);
                        if (newValueNode != null) {
                            newValueNode.setBlockComments(valueNode.getBlockComments());
                            newValueNode.setInLineComments(valueNode.getInLineComments());
                            newValueNode.setEndComments(valueNode.getEndComments());
                            
                            tuples.set(i, new NodeTuple(keyNode, newValueNode));
                        }
                    }
                } else {
                    tuples.remove(i--); // removed with set(key, null)
                }
            }
        }

        // Keys new to the file are appended at the end of their mapping, in data's order and
        // without comments.
        for (Map.Entry<?, Object> entry : data.entrySet()) {
            Object key = entry.getKey();
            if (!processedKeys.contains(String.valueOf(key))) {
                Node keyNode = representer.represent(key);
                Node valueNode = representer.represent(entry.getValue());
                if (keyNode != null && valueNode != null) {
                    tuples.add(new NodeTuple(keyNode, valueNode));
                }
            }
        }
    }

    /**
     * Overwrites any existing destination. The stream is not closed here; in load, the
     * try-with-resources that opened it closes it.
     */
    public static void copyResource(File destination, InputStream resourceStream) throws IOException {
        if (resourceStream == null) throw new IllegalArgumentException("Resource stream cannot be null");
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        Files.copy(resourceStream, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
