// Stand-in for the host, not the real class.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.FormattedText;

/** English text of every loaded namespace, read from assets/<namespace>/lang/en_us.json. */
public final class Language {
    private static final Language INSTANCE = new Language();
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final Map<String, String> text = new HashMap<>();

    public static Language m_128107_() { return INSTANCE; }

    public void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                text.put(e.getKey(), e.getValue().getAsString());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public String m_6834_(String key) { return text.getOrDefault(key, key); }

    /** The key's text with %s and %n$s replaced by the arguments; an unknown key shows as itself. */
    public String format(String key, Object... args) {
        Matcher m = ARGUMENT.matcher(m_6834_(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value = "%";
            if (m.group(2).equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument gives an empty string here; the game then leaves the whole
                // translated text unformatted.
                Object arg = index < args.length ? args[index] : "";
                value = arg instanceof FormattedText t ? t.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }
}
