/*
 * Parses a brace-format file into a tree and answers lookups by entry name. The calls must come in
 * order: open() creates the reader, createTree() reads it, tokenizes the text and builds the tree,
 * and close() releases the reader. Tokens become strings and each Key { } group becomes an Entry.
 * The getters search that tree, return the first plain string of a matched entry, and return null
 * until a parse has succeeded.
 */
package web.src.java.com.onyxgfx.util.fparse;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads the print server's brace format: entries of the form Key { value ... }, where a value is
 * a double-quoted string (spaces and backslashes kept), a number or word, or nested entries.
 * Tokens may be separated by any white space or line end.
 */
public class FParse {
    private String path;
    /**
     * createTree consumes the reader, so a second call without reopening reads nothing and
     * replaces the tree with an empty one.
     */
    private Reader reader = null;
    /** The top-level entries; null until createTree has parsed an opened file. */
    private Vector entries = null;

    /** One Key { ... } entry: its name and its items, each a String value or a nested Entry. */
    private static class Entry {
        String name;
        Vector items = new Vector();

        Entry(String name) {
            this.name = name;
        }
    }

    public FParse(String path) {
        this.path = path;
    }

    public void open() throws FileNotFoundException {
        reader = new FileReader(path);
    }

    /**
     * Parses the opened file; does nothing when open() failed or was not called.
     */
    public void createTree() {
        if (reader == null) {
            return;
        }
        // The whole file is read into memory before tokenizing; on a read error entries keeps what
        // it held before, which is null on a first call.
        Vector tokens = new Vector();
        try {
            StringBuffer text = new StringBuffer();
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) != -1) {
                text.append(buf, 0, len);
            }
            tokenize(text.toString(), tokens);
        } catch (IOException e) {
            System.out.println(e);
            return;
        }
        entries = new Vector();
        // The one-element array is a cursor shared by every recursive level, so each nested call
        // continues where the previous one stopped.
        parseItems(tokens, new int[] {0}, entries);
    }

    public void close() {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (IOException e) {
            System.out.println(e);
        }
        reader = null;
    }

    /**
     * Splits the text into "{", "}", quoted strings (kept with their opening quote, so that they
     * are never taken for a brace or an entry name) and bare words.
     */
    private static void tokenize(String text, Vector tokens) {
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '{' || c == '}') {
                tokens.add(String.valueOf(c));
                i++;
            } else if (c == '"') {
                // An unclosed quote runs to the end of the text. Setting i past the closing quote
                // drops it, so "ab" becomes a token holding the opening quote and ab.
                int end = text.indexOf('"', i + 1);
                if (end == -1) {
                    end = n;
                }
                tokens.add(text.substring(i, end));
                i = end + 1;
            } else {
                int start = i;
                // A word stops at white space, a brace or a quote, so Width{10} splits into Width,
                // {, 10 and }.
                while (i < n && !Character.isWhitespace(text.charAt(i))
                       && "{}\"".indexOf(text.charAt(i)) == -1) {
                    i++;
                }
                tokens.add(text.substring(start, i));
            }
        }
    }

    /**
     * Reads items until a closing brace or the end: a word followed by "{" starts a nested entry,
     * any other token is a value.
     */
    private static void parseItems(Vector tokens, int[] pos, Vector items) {
        while (pos[0] < tokens.size()) {
            String token = (String) tokens.get(pos[0]++);
            // A closing brace ends only this level; at the top level a surplus one ends the parse,
            // and later tokens are dropped.
            if (token.equals("}")) {
                return;
            }
            if (token.equals("{")) {
                // A brace without a name: its contents belong to the enclosing entry.
                parseItems(tokens, pos, items);
            } else if (!token.startsWith("\"") && pos[0] < tokens.size()
                       && tokens.get(pos[0]).equals("{")) {
                // Skips the opening brace; the recursive call consumes everything through the
                // matching closing brace. A quoted token never names an entry because the check
                // above excludes tokens that start with a quote.
                pos[0]++;
                Entry entry = new Entry(token);
                parseItems(tokens, pos, entry.items);
                items.add(entry);
            } else {
                // Only the marker quote is stripped, so a quoted Matte is stored as Matte and a
                // bare 10.0 is stored unchanged.
                items.add(token.startsWith("\"") ? token.substring(1) : token);
            }
        }
    }

    /**
     * In file order, the value of every entry named by the last key that lies inside entries
     * named by the earlier keys; null when nothing matches or nothing was parsed.
     */
    public String[] getStrings(String[] keys) {
        if (entries == null) {
            return null;
        }
        Vector found = new Vector();
        // keys needs at least one element; an empty array makes collect index past its end.
        collect(entries, keys, 0, found);
        if (found.size() == 0) {
            return null;
        }
        return (String[]) found.toArray(new String[found.size()]);
    }

    private static void collect(Vector items, String[] keys, int level, Vector found) {
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof Entry)) {
                continue;
            }
            Entry entry = (Entry) items.get(i);
            // A name other than the current key is searched at the same level, so keys match at
            // any depth: keys {Printers, Name} find Name inside Printers { Printer { Name { "A" }
            // } }.
            if (!entry.name.equals(keys[level])) {
                collect(entry.items, keys, level, found);
            } else if (level < keys.length - 1) {
                collect(entry.items, keys, level + 1, found);
            } else {
                // A matched last-level entry is not searched further, and one holding only nested
                // entries adds nothing.
                String value = firstValue(entry);
                if (value != null) {
                    found.add(value);
                }
            }
        }
    }

    private static Entry find(Vector items, String key) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Entry) {
                Entry entry = (Entry) items.get(i);
                if (entry.name.equals(key)) {
                    return entry;
                }
                // The search is depth-first: an entry's own name, then its children, then later
                // siblings, so the first match in file order wins.
                entry = find(entry.items, key);
                if (entry != null) {
                    return entry;
                }
            }
        }
        return null;
    }

    private static String firstValue(Entry entry) {
        // Nested entries are skipped, so Key { Sub { 1 } 2 } gives "2"; the result is null when
        // the entry holds no string.
        for (int i = 0; i < entry.items.size(); i++) {
            if (entry.items.get(i) instanceof String) {
                return (String) entry.items.get(i);
            }
        }
        return null;
    }

    /**
     * The first entry of that name, its value as a Double; null when absent or not a number.
     */
    public Double getValue(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            // Double.valueOf trims surrounding white space and accepts forms like 1e3; a word such
            // as Matte yields null.
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The first entry of that name, its value as text without quotes; null when absent.
     */
    public String getString(String key) {
        if (entries == null) {
            return null;
        }
        Entry entry = find(entries, key);
        return (entry == null) ? null : firstValue(entry);
    }
}
