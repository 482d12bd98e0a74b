// Stand-in for the host, not the real class.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    /** Suggests each word that starts with what is typed, or has a part after '_' that does. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String word : words) {
            String lower = word.toLowerCase(Locale.ROOT);
            boolean matches = lower.startsWith(typed);
            for (int i = lower.indexOf('_'); !matches && i >= 0; i = lower.indexOf('_', i + 1))
                matches = lower.startsWith(typed, i + 1);
            if (matches) builder.suggest(word);
        }
        return builder.buildFuture();
    }
}
